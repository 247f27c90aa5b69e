/*
 * Runs the forgotten payment password screen. The user asks for an SMS code for the stored phone
 * number, types it in with a new password twice, and the code is checked before the reset is sent.
 * Clicks go out through HttpConnect, and every server reply comes back through
 * ForgetPassConnect.success, which picks a branch by the request URL passed as its first argument.
 * The code-send reply stores the uuid that the later check must send back, and starts a CountDown
 * on the shared Handler that keeps the resend button disabled. A passing check then calls
 * forgetPass, and its reply closes the screen.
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

public class ForgetPayPassActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvTimeDown;
    private ImageView ivSendCode;
    private Context context;
    private HttpConnect connect;
    private Handler handler;
    /**
     * Token taken from the code-send reply's second argument; checkCode sends it back with the
     * typed code, so it keeps its initial value until a code has been sent.
     */
    private String uuid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate, so it posts to the main thread's looper and CountDown can change
        // views directly.
        handler = new Handler();
        setContentView(R.layout.activity_modify_pay_pass);
        // Order matters: init finds the views that setListener uses, and initValue builds connect
        // before any click can reach onClick.
        init();
        initValue();
        setListener();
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
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_forget_pay_pass_title);
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        // The layout is shared with the modify screen; hiding the old-password field leaves only
        // the code and new-password inputs.
        findViewById(R.id.et_modify_pass_old_pass).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_modify_pay_pass_phone)).setText(ApplicationContext.mUserInfo.phoneNum);
        // Every request from this screen reports back through ForgetPassConnect.
        connect = new HttpConnect(context, new ForgetPassConnect(context));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_modify_pay_pass_get_vcode:
                // This only sends the request; the button is disabled and the countdown started in
                // success, once the server confirms.
                connect.submitVerificationCode(ApplicationContext.mUserInfo.phoneNum);
                break;
            case R.id.iv_modify_pay_pass_cancel:
                finish();
                break;
            case R.id.iv_modify_pay_pass_sure:
                    String random = ((EditText) findViewById(R.id.et_modify_pass_vcode)).getText().toString();
                    String newPass = ((EditText) findViewById(R.id.et_modify_pass_new_pass)).getText().toString();
                    String sureNewPass = ((EditText) findViewById(R.id.et_modify_pass_sure_new_pass)).getText().toString();
                    // Checks run in order and only the first failure is toasted. For example, an
                    // empty code with mismatched passwords shows only the empty-code message.
                    // Passwords are compared exactly, so a trailing space counts as a mismatch.
                    if(random.equals("")){
                        ToastUtils.show(R.string.activity_modify_pay_pass_input_code_not_null);
                    }else if(newPass.equals("")){
                        ToastUtils.show(R.string.activity_modify_pay_pass_input_new_pass_not_null);
                    }else if(!newPass.equals(sureNewPass)){
                        ToastUtils.show(R.string.activity_modify_pay_pass_input_new_pass_not_equ_sure);
                    }else{
                        // The reset itself is not sent here; it waits for the CHECK_VCODE success,
                        // which reads the new password field again.
                        connect.checkCode(random,uuid,ApplicationContext.mUserInfo.phoneNum);
                    }
                break;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager inputMethodManager=(InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Activity.onTouchEvent only receives touches that no view consumed, so a press on empty
        // screen area hides the soft keyboard.
        if(event.getAction()==MotionEvent.ACTION_DOWN){
            if(getCurrentFocus()!=null&&getCurrentFocus().getWindowToken()!=null){
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Ticks once a second on handler. Starting at 60 it shows 60, 59, ..., 1; after showing 1,
     * time drops to 0, so the label hides and resend is re-enabled about 59 seconds after the
     * first post.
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

    private class ForgetPassConnect extends ConnectImpl{

        public ForgetPassConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // success[0] is the URL of the finished request and selects the branch; replies for
            // any other URL get only the base handling.
            if(UrlConstans.DYNAMICCODE_URL.equals(success[0])){
                uuid = (String)success[1];
                ivSendCode.setImageResource(R.drawable.btn_repeat_gray);
                ToastUtils.show(R.string.activity_vcode_input_code_send_success);
                tvTimeDown.setText("");
                tvTimeDown.setVisibility(View.VISIBLE);
                // Blocks repeat sends until CountDown re-enables the button.
                ivSendCode.setClickable(false);
                // Each successful send starts a fresh CountDown at 60.
                handler.post(new CountDown());
            }else if(UrlConstans.FORGET_PASS_URL.equals(success[0])){
                ToastUtils.show(R.string.activity_forget_pay_pass_input_update_success);
                ForgetPayPassActivity.this.finish();
            }else if (UrlConstans.CHECK_VCODE.equals(success[0])) {
                UserInfo userInfo = new UserInfo();
                userInfo.phoneNum = ApplicationContext.mUserInfo.phoneNum;
                // Read when the reply arrives, so this is the field's current text, not
                // necessarily the value that passed validation in onClick.
                userInfo.pass = ((EditText) findViewById(R.id.et_modify_pass_new_pass)).getText().toString();
                userInfo.address = "02";
                // Second request in the chain; its FORGET_PASS_URL reply shows the success toast
                // and finishes the activity.
                connect.forgetPass(userInfo);

            }
        }

        @Override
        public void failure(Object... failure) {
            // A second element is cast to String and shown as the message; a failure without one
            // is left to the base class.
            if(failure.length>1){
                ToastUtils.show((String)failure[1]);
            }else{
                super.failure(failure);
            }
        }
    }
}
