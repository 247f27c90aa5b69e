/*
 * Collects a phone number and password for registration, checks them locally, then asks the server
 * through HttpConnect to validate the number. A TextWatcher on the password field strips a leading
 * space, removes just-typed emoji or characters that StringUtils.checkPassword rejects, and cuts
 * input longer than 12 characters. A next-button click runs check(), which lazily creates the
 * HttpConnect with a PhoneCallBack. On success the callback copies both fields into the UserInfo
 * from the "regist_bundle_name" intent bundle and opens the validate-code screen with the same
 * login_flag.
 */
package com.telravan.book.book.activities.login;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

public class PhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUsername;
    private EditText etPassword;
    private ImageView ivNext;
    private Context context;
    private ImageView mBackImage;

    /**
     * Created on the first passing check() and reused afterwards, so every later submission
     * reports to the same PhoneCallBack.
     */
    private HttpConnect connect;

    @Override
    protected void onResume() {
        super.onResume();
        // ValidateCodeActivity sets this flag and finishes when registration succeeds with
        // login_flag 100, so on return this screen closes too. Resetting it first keeps the next
        // instance of this screen from closing at once.
        if (ApplicationContext.isValidata) {
            ApplicationContext.isValidata = false;
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_pass);
        init();
        setListener();
        initValue();
    }

    private void init() {
        etUsername = (EditText) findViewById(R.id.et_phone_input_username);
        etPassword = (EditText) findViewById(R.id.et_phone_input_password);
        ivNext = (ImageView) findViewById(R.id.iv_phone_pass_next);
        mBackImage = (ImageView) findViewById(R.id.phone_back);
    }

    private void setListener() {
        ivNext.setOnClickListener(this);
        mBackImage.setOnClickListener(this);

        etPassword.addTextChangedListener(new TextWatcher() {
            // onTextChanged receives the whole field text, so afterTextChanged checks the full
            // password and not only the typed part.
            private CharSequence temp;  //变化后的文本

            private int selectionStart;
            private int selectionEnd;
            private int tempEnd;
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                  temp = s;
            }
            // The selection start before the edit, so in afterTextChanged the span from here to the
            // new cursor end is exactly the text just typed.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempEnd = Math.min(etPassword.getSelectionStart(), etPassword.getSelectionEnd())  ;//返回光标所在的位置，用在设置删除特殊字符之前
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Cursor positions after the edit. With tempEnd from before the edit,
                // s.delete(tempEnd, selectionEnd) removes exactly what was typed or pasted.
                selectionStart = etPassword.getSelectionStart();
                selectionEnd = etPassword.getSelectionEnd();
               // Only a leading space triggers this, but trim() also drops trailing spaces.
               // setText fires this watcher again with the trimmed text.
               if (temp.toString().startsWith(" ")) {
                   etPassword.setText(s.toString().trim());
                   etPassword.setSelection(s.toString().trim().length());
               }
                //如果输入的字符含有emoji或者不支持的字符
                if (StringUtils.containsEmoji(temp.toString()) || !(StringUtils.checkPassword(temp.toString()))) {
                    ToastUtils.show("密码只支持数字、英文及基本符号！");
                    // Example: field "abc" with the cursor at 3, then an emoji is pasted. tempEnd
                    // is 3 and selectionEnd is 3 plus the emoji's length, so only the emoji goes
                    // and "abc" stays.
                    s.delete(tempEnd, selectionEnd);
                    int tempSelection = selectionStart;
                    // setText re-enters the watcher with the cleaned text. That text passes the
                    // checks, so the nesting stops after one level.
                    etPassword.setText(s);
                    etPassword.setSelection(tempSelection);
                }
                // Caps the password at 12 characters by cutting everything from index 12 onward.
                if (temp.length() > 12) {
                    // Example: a 14-character entry keeps indices 0–11. The cursor is clamped to
                    // the new length so setSelection is never past the end.
                    s.delete(Math.min(12, s.length()), s.length());
                    int tempSelection = selectionStart;
                    etPassword.setText(s.toString().trim());
                    etPassword.setSelection(Math.min(tempSelection, etPassword.getText().length()));
                }
            }
        });
    }

    private void initValue() {
        // check() and PhoneCallBack both read this field, so it must be set before a click can
        // reach check().
        context = this;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.phone_back:
                finish();
                break;
            case R.id.iv_phone_pass_next:
                check(etUsername.getText().toString(), etPassword.getText()
                        .toString());
                break;
            default:
                break;
        }
    }

    /**
     * The rules run in order: both fields non-empty, a valid phone format, then at least 6
     * password characters. Only the first failing rule shows a toast. Passing all three sends the
     * number to submitValidateMobile, whose reply arrives in PhoneCallBack.
     */
    public void check(String phone, String pass) {

        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pass)) {
            if (!StringUtils.isPhoneNumber(phone)) {
                ToastUtils.show(R.string.activity_phone_password_is_phoneNumber);
            } else if (pass.length() < 6) {
                ToastUtils.show(R.string.password_set_at_least_six);
            } else {
                if (connect == null) {
                    connect = new HttpConnect(context, new PhoneCallBack(
                            context));
                }
                connect.submitValidateMobile(phone);
            }
        } else {
            ToastUtils.show(R.string.activity_phone_password_null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 收起软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Touches not consumed by a child view hide the keyboard of the focused view on
        // ACTION_DOWN. The event still goes to the superclass.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (getCurrentFocus() != null
                    && getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * success[0] carries the URL constant of the finished request and selects the branch. For
     * failures, a second element is a server message shown as is.
     */
    private class PhoneCallBack extends ConnectImpl {

        public PhoneCallBack(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // Both branches fill the bundled UserInfo with the fields' text at reply time and
            // forward the incoming login_flag. The first branch compares success[0] itself; the
            // second compares its toString().
            if (UrlConstans.CHECK_PHONE_NUMBER_IS_REPEAT.equals(success[0])) {
                UserInfo userInfo = (UserInfo) getIntent().getBundleExtra(
                        "regist_bundle_name").getSerializable("user_info");
                userInfo.userName = etUsername.getText().toString();
                userInfo.pass = etPassword.getText().toString();
                ActivityLauncher.showValidateCode(context, userInfo,
                        getIntent().getBundleExtra("regist_bundle_name")
                                .getInt("login_flag"));
            } else if (UrlConstans.VALIDATE_MOBILE.equals(success[0]
                    .toString())) {
                UserInfo userInfo = (UserInfo) getIntent().getBundleExtra(
                        "regist_bundle_name").getSerializable("user_info");
                userInfo.userName = etUsername.getText().toString();
                userInfo.pass = etPassword.getText().toString();
                int flag = getIntent().getBundleExtra("regist_bundle_name")
                        .getInt("login_flag");
                ActivityLauncher.showValidateCode(context, userInfo, flag);
            }
        }

        @Override
        public void failure(Object... failure) {
            // Without a message element, ConnectImpl's default failure handling runs.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
        }

    }

}
