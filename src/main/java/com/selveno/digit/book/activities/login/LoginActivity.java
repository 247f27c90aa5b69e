/*
 * Logs a user in by phone number and password, then decides what happens on exit from a flag
 * passed in the launching intent. onCreate binds views and listeners, reads login_flag (and
 * login_code when the flag is -1) and creates an HttpConnect whose LoginCallBack handles replies.
 * A valid login click calls submitLogin with the remember choice. On a LOGIN_URL success the
 * callback opens the book city or shows a toast, depending on the flag, then calls finish(). The
 * overridden finish() sets the result or download state by flag, so each close that goes through
 * finish() reports back to the caller.
 */
package com.selveno.digit.book.activities.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.activities.scanCode.NetworkScanWaitActivity;
import com.telravan.book.book.bean.UserInfo;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.LocalAnimationUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

/**
 * 登陆界面,登录成功之后,根据intent当中的flag决定后续跳转
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, Animation.AnimationListener {

    private final String TAG = getClass().getSimpleName();
    /**
     * Values acted on here are -1, 1, 2 and 10. Any other value only sets RESULT_OK on exit when
     * logged in.
     */
    private int flag;
    /**
     * Read from the intent only when flag is -1; otherwise it stays -1.
     */
    private int requestCode = -1;
    private HttpConnect connect;
    private Context context;

    private ImageButton ibtnBack;
    private RelativeLayout rltLoginTip;
    private EditText etUsername;
    private EditText etPassword;
    private CheckBox cbRemember;
    private TextView tvForgetPass;
    private ImageButton ibtnLogin;
    private ImageButton ibtnRegist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        init();
        setListener();
        initValue();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //填入本地保存的账号密码
        etUsername.setText(SharedPreferencesUtils.getStringPreferences("user_info", "username"));
        etPassword.setText(SharedPreferencesUtils.getStringPreferences("user_info", "password"));
        cbRemember.setChecked(true);
    }

    private void init() {
        ibtnBack = (ImageButton) findViewById(R.id.ibtn_login_back);
        rltLoginTip = (RelativeLayout) findViewById(R.id.rlt_login_tip_layout);
        etUsername = (EditText) findViewById(R.id.et_login_username);
        etPassword = (EditText) findViewById(R.id.et_login_password);
        cbRemember = (CheckBox) findViewById(R.id.cb_login_remember);
        tvForgetPass = (TextView) findViewById(R.id.tv_login_forget_password);
        ibtnLogin = (ImageButton) findViewById(R.id.ibtn_login);
        ibtnRegist = (ImageButton) findViewById(R.id.ibtn_login_regist);
    }

    private void setListener() {
        ibtnBack.setOnClickListener(this);
        ibtnLogin.setOnClickListener(this);
        ibtnRegist.setOnClickListener(this);
        tvForgetPass.setOnClickListener(this);
    }

    private void initValue() {
        context = this;
        // The intent must carry the login_bundle extra; getBundleExtra returns null without it,
        // and this line then throws. A missing login_flag key reads as 0.
        flag = this.getIntent().getBundleExtra("login_bundle").getInt("login_flag");
        if (flag == -1) {//如果是扫描过来的,则会有个请求码
            requestCode = getIntent().getBundleExtra("login_bundle").getInt("login_code");
        }
        rltLoginTip.startAnimation(LocalAnimationUtils.getAnimation(R.anim.login_activity_welcome_close_anim,this));
        connect = new HttpConnect(context, new LoginCallBack(context));
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibtn_login_back:
                this.finish();
                // Closing goes through the overridden finish(), so the result for the caller is
                // still set.
                break;
            case R.id.tv_login_forget_password:
                ActivityLauncher.showForgetPass(context);
                break;
            case R.id.ibtn_login:
                // Validation happens in checkLogin, and nothing is sent for bad input.
                checkLogin(etUsername.getText().toString(), etPassword.getText().toString());
                break;
            case R.id.ibtn_login_regist:
                //注册
                UserInfo userInfo = new UserInfo();
                // Registration starts with head number 1 and sex 0 already set, and the current
                // flag is passed along to the phone step.
                userInfo.picNum = 1;
                userInfo.mobileSex = 0;
                ActivityLauncher.showPhone(context, userInfo,flag);
                break;
        }
    }

    @Override
    public void finish() {
        //如果是扫描过来的,则需要通知加载wait页面
        if (flag == -1) {
            // The result intent carries back the request code read in initValue.
            Intent intent = new Intent(LoginActivity.this, NetworkScanWaitActivity.class);
            intent.putExtra("requestCode", requestCode);
            setResult(RESULT_OK, intent);
        } else if (flag == 10) {//如果是从下载页面过来的
            if (!ApplicationContext.isLogin) {//如果没有登陆
                // Calls updateAllDownload with the current user id and 0 when the user leaves
                // without a login.
                SQLiteUtils.getInstance().updateAllDownload(ApplicationContext.getCurrentUserId(), 0);
            }
        } else {
            // Other flags report RESULT_OK only after a login; otherwise the result stays at its
            // default, RESULT_CANCELED.
            if (ApplicationContext.isLogin) {//如果已经登陆
                this.setResult(RESULT_OK);
            }
        }
        // super.finish() runs last, after the result for the caller has been set above.
        super.finish();
    }

    private void checkLogin(String userName, String pass) {
        // The username must be a non-empty phone number and the password non-empty; any failure
        // shows one toast and writes a debug log.
        if (StringUtils.isEmpty(userName)
                || StringUtils.isEmpty(pass) || !StringUtils.isPhoneNumber(userName)) {
            ToastUtils.show(R.string.activity_login_username_or_pass_is_null);
            Log.d(TAG, "提示账号密码不能为空");
        } else {
            UserInfo userInfo = new UserInfo();
            userInfo.phoneNum = userName;
            userInfo.pass = pass;
            connect.submitLogin(userInfo, cbRemember.isChecked());
        }
    }

    /**
     * 登录请求的回调
     */
    class LoginCallBack extends ConnectImpl {

        public LoginCallBack(Context context) {
            super(context);
        }

        @Override
        public void success(Object... objects) {
            // Only LOGIN_URL replies act. Flag 1 opens the book city before this screen closes,
            // flag 2 shows a toast, and every flag then closes through the overridden finish().
            if (objects[0].toString().equals(UrlConstans.LOGIN_URL)) {
                if (flag == 1) {
                    ActivityLauncher.showBookCity(context);
                } else if (flag == 2) {
                    ToastUtils.show(R.string.activity_login_success);
                }
                ((Activity) context).finish();
            }
        }

        @Override
        public void failure(Object... failure) {
            // Failures for other URLs are ignored. A login failure shows the server message in
            // failure[1] when present, otherwise it gets the base handling.
            if (failure[0].toString().equals(UrlConstans.LOGIN_URL)) {
                if (failure.length > 1) {
                    ToastUtils.show(failure[1].toString());
                } else {
                    super.failure(failure);
                }
            }
        }
    }

    /**
     * 触摸屏幕时隐藏输入法
     */
    public boolean onTouchEvent(MotionEvent m) {
        // Hides the keyboard on a touch-down that no view consumed, as long as a focused view with
        // a window token exists.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (m.getAction() == MotionEvent.ACTION_DOWN && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(m);
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The welcome tip layout is hidden once its animation ends.
        rltLoginTip.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
