/*
 * Second registration step: shows the phone number from the UserInfo in the "regist_bundle_name"
 * bundle, requests an SMS code, and submits registration with it. A send click calls
 * submitVerificationCode. On a reply, ValidateCodeConnect stores the returned uuid, greys the send
 * button, and starts a 60-second CountDown on the shared Handler. When the countdown ends, the
 * button works again. The finish click needs both a typed code and a uuid before submitRegist
 * sends the UserInfo.
 */
package com.telravan.book.book.activities.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

public class ValidateCodeActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView tvPhoneNumber;
    private EditText etCode;
    private ImageButton ibtnSend;
    private ImageView ibtnFinish;
    private TextView tvCountDown;
    private Context context;
    private ImageView mBackImage;
    /**
     * Stays empty until a code request succeeds. The finish click treats empty as "no code
     * requested yet".
     */
    private String uuid = "";
    /**
     * Chooses the grey image after a successful send: one image for the first send, another for
     * later ones.
     */
    private boolean isFirst = true;
    private HttpConnect connect;
    private UserInfo userInfo;
    /**
     * Built on the main thread, so CountDown runs on the UI thread and may change views. onDestroy
     * removes every pending callback so no tick runs after the activity is gone.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_validate_code);
        init();
        setListener();
        initValue();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void init() {
        tvPhoneNumber = (TextView) findViewById(R.id.tv_validte_code_telphone);
        etCode = (EditText) findViewById(R.id.et_validate_code_input_code);
        ibtnSend = (ImageButton) findViewById(R.id.ibtn_validate_code_send);
        ibtnFinish = (ImageView) findViewById(R.id.ibtn_validate_code_finish);
        tvCountDown = (TextView) findViewById(R.id.tv_validate_code_timer_count);
        mBackImage = (ImageView) findViewById(R.id.validate_code_back);
    }

    private void setListener() {
        ibtnSend.setOnClickListener(this);
        ibtnFinish.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
    }

    private void initValue() {
        context = this;
        // If the intent lacks this bundle or entry, the next lines fail on null.
        userInfo = (UserInfo) getIntent().getBundleExtra("regist_bundle_name")
                .getSerializable("user_info");
        connect = new HttpConnect(context, new ValidateCodeConnect(context));

        tvPhoneNumber.setText(userInfo.userName);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.validate_code_back:
                finish();
                break;
            case R.id.ibtn_validate_code_send:
                // The button is disabled only after a successful reply, so each tap before then
                // sends another request.
                connect.submitVerificationCode(userInfo.userName);
                break;
            case R.id.ibtn_validate_code_finish:
                if (!etCode.getText().toString().equals("") && !uuid.equals("")) {
                    String mobileNum = userInfo.userName;
                    String password = userInfo.pass;
                    // shenFen carries the uuid from the code request and mobileUserInfo the typed
                    // code. Phone and password are also passed separately.
                    userInfo.shenFen = uuid;
                    userInfo.mobileUserInfo = etCode.getText().toString();
                    connect.submitRegist(userInfo, mobileNum, password);
                } else {
                    // When both are missing, the uuid message takes priority.
                    if (uuid.equals("")) {
                        ToastUtils
                                .show(R.string.activity_modify_paypass_uuid_not_null);
                    } else {
                        ToastUtils.show(R.string.activity_vcode_input_null);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 收起软键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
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
     * Each run shows time, decrements it and reschedules itself one second later. Trace: it shows
     * 60 down to 0 over 61 runs, then time is -1, so the counter hides and send is re-enabled with
     * the repeat image. Each send posts a fresh instance starting at 60.
     */
    class CountDown implements Runnable {
        int time = 60;

        @Override
        public void run() {
            tvCountDown.setText(time + "");
            time--;
            if (time >= 0) {
                handler.postDelayed(this, 1000);
            } else {
                tvCountDown.setVisibility(View.GONE);
                handler.removeCallbacks(this);
                ibtnSend.setClickable(true);
                ibtnSend.setImageDrawable(getResources().getDrawable(
                        R.drawable.btn_repeat_push_sel));
            }
        }
    }

    private class ValidateCodeConnect extends ConnectImpl {

        public ValidateCodeConnect(Context context) {
            super(context);
        }

        @Override
        public void failure(Object... failure) {
            // A second element is shown as the error text; otherwise ConnectImpl handles the
            // failure.
            if (failure.length > 1) {
                ToastUtils.show(failure[1].toString());
            } else {

                super.failure(failure);
            }
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            Log.e("success", success[0].toString());
            if (UrlConstans.DYNAMICCODE_URL.equals(success[0])) {
                Log.e("DYNAMICCODE_URL", success[0].toString());
                // For the code request, success[1] is the uuid that the finish click later puts
                // into userInfo.shenFen.
                uuid = (String) success[1];
                if (isFirst) {
                    isFirst = false;
                    ibtnSend.setImageResource(R.drawable.btn_fastpush_gray);
                } else {
                    ibtnSend.setImageResource(R.drawable.btn_repeat_gray);
                }
                ToastUtils.show(R.string.activity_vcode_input_code_send_success);
                tvCountDown.setText("");
                tvCountDown.setVisibility(View.VISIBLE);
                ibtnSend.setClickable(false);
                // Removing pending callbacks first stops any running countdown, so two countdowns
                // never tick at once.
                handler.removeCallbacksAndMessages(null);
                handler.post(new CountDown());
            } else if (UrlConstans.REGIST_URL.equals(success[0])) {
                ToastUtils.show(R.string.activity_regist_success);
                int flag = getIntent().getBundleExtra("regist_bundle_name")
                        .getInt("login_flag");
                // Flag 100 returns to the previous screen and marks isValidata so PhoneActivity
                // closes in onResume. Any other flag opens the login screen with that flag.
                if (flag == 100) {
                    ApplicationContext.isValidata = true;
                    ValidateCodeActivity.this.finish();
                } else {
                    ActivityLauncher.showLogin(context, flag);
                }
            }
        }
    }

}
