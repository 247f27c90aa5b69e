/*
 * Runs a password change that needs both an SMS code and the old password, with the boolean intent
 * extra flag choosing the title and the address value sent. It follows a request chain:
 * submitVerificationCode stores a uuid and starts the CountDown, checkCode sends the code, uuid
 * and phone, and a passing check triggers updatePass, whose reply finishes the activity. All
 * replies arrive in ModifyPassConnect, keyed by the request URL in the first argument. The shared
 * Handler drives the countdown and is cleared in onDestroy.
 */
package com.selveno.digit.book.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.telravan.book.book.bean.UserInfo;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

public class ModifyPayPassActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvTimeDown;
    private ImageView ivSendCode;
    private Context context;
    private HttpConnect connect;
    private Handler handler;
    /**
     * Filled from the code-send reply and sent back with checkCode; it keeps its initial value if
     * no code was sent.
     */
    private String uuid="";
    /**
     * Read once from the "flag" extra, default false; it picks the title in initValue and the
     * address value in the CHECK_VCODE reply.
     */
    private boolean flag=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        setContentView(R.layout.activity_modify_pay_pass);
        init();
        initValue();
        setListener();
    }

    @Override
    protected void onDestroy() {
        // A null token removes every pending post, so a running CountDown stops once the activity
        // is destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        tvTimeDown = (TextView) findViewById(R.id.tv_validate_code_timer_count);
        ivSendCode = (ImageView) findViewById(R.id.iv_modify_pay_pass_get_vcode);
    }

    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        ivSendCode.setOnClickListener(this);
        findViewById(R.id.iv_modify_pay_pass_cancel).setOnClickListener(this);
        findViewById(R.id.iv_modify_pay_pass_sure).setOnClickListener(this);
    }

    private void initValue() {
        context = this;
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.tv_modify_pay_pass_phone)).setText(ApplicationContext.mUserInfo.phoneNum);
        // connect exists before any click can happen, since setListener runs after initValue.
        connect = new HttpConnect(context, new ModifyPassConnect(context));
        flag=getIntent().getBooleanExtra("flag",false);
        if(!flag){
            ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_modify_pay_pass_title);
        }else{
            ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_modify_login_pass_title);
        }

    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_modify_pay_pass_get_vcode:

                connect.submitVerificationCode(ApplicationContext.mUserInfo.phoneNum);
                break;
            case R.id.iv_modify_pay_pass_cancel:
                finish();
                break;
            case R.id.iv_modify_pay_pass_sure:
                    String random = ((EditText) findViewById(R.id.et_modify_pass_vcode)).getText().toString();
                    String oldPass = ((EditText) findViewById(R.id.et_modify_pass_old_pass)).getText().toString();
                    String newPass = ((EditText) findViewById(R.id.et_modify_pass_new_pass)).getText().toString();
                    String sureNewPass = ((EditText) findViewById(R.id.et_modify_pass_sure_new_pass)).getText().toString();
                    // Only the first failing check is shown, in the order code, old password, new
                    // password, then match. For example, code "1234", an empty old password and
                    // new "a"/"b" toasts only the old-password message.
                    if(random.equals("")){
                        ToastUtils.show(R.string.activity_modify_pay_pass_input_code_not_null);
                    }else if(oldPass.equals("")){
                        ToastUtils.show(R.string.activity_modify_pay_pass_input_old_pass_not_null);
                    }else if(newPass.equals("")){
                        ToastUtils.show(R.string.activity_modify_pay_pass_input_new_pass_not_null);
                    }else if(!newPass.equals(sureNewPass)){
                        ToastUtils.show(R.string.activity_modify_pay_pass_input_new_pass_not_equ_sure);
                    }else{
                        // Passing validation sends only the code check; the change itself waits
                        // for the CHECK_VCODE reply.
                        connect.checkCode(random,uuid,ApplicationContext.mUserInfo.phoneNum);
                    }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Reached only for touches no view consumed, so a press on empty area hides the keyboard.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Shows 60 down to 1, one step per second, then hides the label and restores the resend button
     * once time reaches 0.
     */
    class CountDown implements Runnable{
        int time=60;
        @Override
        public void run() {
            tvTimeDown.setText(time+"");
            time--;
            if(time>0){
                handler.postDelayed(this, 1000);
            }else{
                tvTimeDown.setVisibility(View.GONE);
                handler.removeCallbacks(this);
                ivSendCode.setClickable(true);
                ivSendCode.setImageResource(R.drawable.selector_resend);
            }
        }
    }

    private class ModifyPassConnect extends ConnectImpl{

        public ModifyPassConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // The first argument is the request URL and selects the branch; any other URL gets
            // only the base handling.
            if(UrlConstans.DYNAMICCODE_URL.equals(success[0])){
                uuid = (String)success[1];
                ivSendCode.setImageResource(R.drawable.btn_repeat_gray);
                ToastUtils.show(R.string.activity_vcode_input_code_send_success);
                tvTimeDown.setText("");
                tvTimeDown.setVisibility(View.VISIBLE);
                ivSendCode.setClickable(false);
                // A new CountDown starting at 60 is posted each time a code is sent.
                handler.post(new CountDown());

            }else if(UrlConstans.MODIFY_PASS_URL.equals(success[0])){
                ToastUtils.show(R.string.activity_modify_pay_pass_input_update_success);
                ModifyPayPassActivity.this.finish();
            }else if (UrlConstans.CHECK_VCODE.equals(success[0])) {
                UserInfo userInfo = new UserInfo();
                // Unlike the forgotten-password flow, this request identifies the user by userId,
                // not phone number.
                userInfo.userId = ApplicationContext.mUserInfo.userId;
                // Both password fields are read again now, so their current text is what gets
                // sent.
                userInfo.pass = ((EditText) findViewById(R.id.et_modify_pass_new_pass)).getText().toString();
                // The old password is carried in UserInfo's school field.
                userInfo.school = ((EditText) findViewById(R.id.et_modify_pass_old_pass)).getText().toString();
                    // flag true sends "01", false sends "02".
                    userInfo.address = flag?"01":"02";
                // Its MODIFY_PASS_URL reply toasts success and closes the screen.
                connect.updatePass(userInfo);
            }
        }

        @Override
        public void failure(Object... failure) {
            // A second element is shown as the message text; otherwise the base class handles the
            // failure.
            if(failure.length>1){
                ToastUtils.show((String)failure[1]);
            }else{
                super.failure(failure);
            }
        }
    }
}
