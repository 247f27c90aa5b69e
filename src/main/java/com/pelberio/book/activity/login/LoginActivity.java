/*
 * Runs the login screen, offering account and password login through the platform request plus
 * third-party login by WeChat, QQ or Weibo. Every path that succeeds ends in
 * loginSuccessSaveAndReloadLoginInfo, which stores the login, saves the auto-login settings,
 * refreshes the user info and closes the screen. Pending third-party logins are tracked through
 * the static oAuthType. WeChat is finished in onResume using the code held in the static
 * oAuthWeixinCode. QQ and Weibo results arrive in onActivityResult and are passed to their SDK
 * handlers, whose listeners are given this activity as the OAuthCompleteCallBack that receives
 * onCompleteQQ, onCompleteWB or onFailure.
 */
package com.pelberio.book.activity.login;

import android.content.Intent;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.AppUtils;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.dialog.material.FMaterialDialogUtils;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;
import cn.telvinex.android.library.ssk.platform.http.handler.IFLoginResponseHandler;
import cn.telvinex.android.library.ssk.platform.http.handler.IFOAuth2LoginResponseHandler;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.BaseActivity;
import com.pelberio.book.bean.LoginType;
import com.pelberio.book.http.response.SskAppBaseResponseHandler;
import com.pelberio.book.oauth.OAuthCompleteCallBack;
import com.telravan.book.book.bean.QQLoginInfo;
import com.pelberio.book.oauth.SskQQUiListener;
import com.pelberio.book.oauth.SskWbAuthListener;
import com.telravan.book.R;
import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.net.ConnectException;
import java.util.List;
import java.util.Locale;

/**
 * 备注：登录界面
 */
public class LoginActivity extends BaseActivity implements OAuthCompleteCallBack{

    // 通过WXAPIFactory工厂，获取IWXAPI的实例
    private IWXAPI mWxApi;

    /**
     * Holds the WeChat authorization code, which is set outside this class. onResume reads it once
     * and then clears it to an empty string.
     */
    public static String oAuthWeixinCode;

    /**
     * Kept after Weibo authorization starts so onActivityResult can forward the returned data to
     * it.
     */
    private SsoHandler mSsoHandler;

    /**
     * Static, so the pending third-party login type belongs to the class rather than to one
     * instance. Null means no third-party result is awaited.
     */
    private static LoginType oAuthType;


    /**
     * Loading dialog shown while a third-party app authorizes. It is dismissed when the result
     * comes back or on failure.
     */
    private MaterialDialog waiting;

    @BindView(R.id.activity_login_ctv)
    CommonTopView commonTopView;

    @BindView(R.id.activity_login_username_et)
    EditText usernameEt;

    @BindView(R.id.activity_login_password_et)
    EditText passwordEt;

    @BindView(R.id.activity_login_auto_cb)
    CheckBox loginAutoCb;



    @Override
    public void initContentView() {
        setContentView(R.layout.activity_login);
    }

    @Override
    public void doActivityBusiness() {

    }

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);
        // The form is prefilled from the saved auto-login settings: checkbox, username and
        // password.
        loginAutoCb.setChecked(SskAppGlobalVariables.configure.isAutoLogin());
        usernameEt.setText(SskAppGlobalVariables.configure.getAutoLoginUserName());
        passwordEt.setText(SskAppGlobalVariables.configure.getAutoLoginPassword());

        // 将该app注册到微信
        mWxApi = WXAPIFactory.createWXAPI(this, null);
        mWxApi.registerApp("WEIXIN_APP_ID");

        // The QQ listener is created here with this activity as its callback and reused for both
        // login and result forwarding.
        mQQUiListener = new SskQQUiListener(this);
    }



    /**
     * 初始化自定义布局
     *
     * @param commonTopLayout
     */
    @Override
    public void initCommonTopLayout(LinearLayout commonTopLayout) {
        commonTopLayout.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Called on success of every login path. It saves the login under the given type and stores
     * the checkbox state together with the current username and password fields, even for
     * third-party logins. It then refreshes the login info. The activity finishes on success, on
     * any other response code and on an exception alike, so the screen closes whatever the refresh
     * returns.
     */
    private void loginSuccessSaveAndReloadLoginInfo(LoginType loginType, @NonNull final IFLoginResponseHandler.Response response) {
        String username = usernameEt.getText().toString();
        String password = passwordEt.getText().toString();

        SskAppGlobalVariables.setLoginInfo(loginType, response);
        SskAppGlobalVariables.configure.setAutoLogin(loginAutoCb.isChecked(), username, password);


        SskAppGlobalVariables.refreshLoginInfo(new SskAppBaseResponseHandler(){
            @Override
            public void handleCode200(List<JsonHashMapUtils> data) {
                super.handleCode200(data);
                finishActivityWithAnim();
            }

            @Override
            public void handleCodeOther(String code, String message) {
                super.handleCodeOther(code, message);
                finishActivityWithAnim();
            }

            @Override
            public void handleException(Integer requestCode, Exception e) {
                super.handleException(requestCode, e);
                finishActivityWithAnim();
            }
        });
    }

    private SskQQUiListener mQQUiListener;

    @OnClick(R.id.activity_login_btn)
    public void onLoginBtnClick() {
        final String username = usernameEt.getText().toString();
        // Both fields must be non-empty. The first empty one shows a toast and returns before any
        // request is sent.
        if (StringUtils.isEmpty(username)){
            ToastUtils.show("请输入账号");
            return;
        }
        String password = passwordEt.getText().toString();
        if (StringUtils.isEmpty(password)){
            ToastUtils.show("请输入密码");
            return;
        }
        SskPlatformRequest.getTelvinexInstance().execLogin(username, password, null, new IFLoginResponseHandler() {
            @Override
            protected MaterialDialog createWaitingDialog() {
                return FMaterialDialogUtils.loadingDialog(LoginActivity.this, "正在登录");
            }

            @Override
            public boolean doHandleError(final Integer requestCode, final Exception e,  String code, String message) {
                // A connection failure shows a network hint and returns true, which skips the
                // default error handling. Every other error goes to the default handler.
                if (null != e && e instanceof ConnectException){
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("连接服务器失败，请确认网络正常且授权扫扫看使用网络");
                        }
                    });

                    return true;
                }
                return super.doHandleError(requestCode, e, code, message);

            }

            @Override
            public void handleCodeOther(final String code, final String message) {
                // Any other server code shows the server message in an alert, posted to the UI
                // thread, without calling the default handler.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                       DialogUtils.alert(message, null);
                    }
                });
            }
            @Override
            public void doHandlerSuccess(final IFLoginResponseHandler.Response response) {
                // Account and password logins are saved under LoginType.MOBILE.
                loginSuccessSaveAndReloadLoginInfo(LoginType.MOBILE,  response);
            }
        });
    }


    @OnClick(R.id.activity_login_regist_btn)
    public void onRegistBtnClick() {
       startActivity(UserRegisterH5Activity.class, null);
    }



    @OnClick(R.id.activity_login_forget_password_tv)
    public void onForgetPasswordClick() {
        startActivity(UserForgetPasswordH5Activity.class, null);
    }


    /**
     * 微信登录
     */
    @OnClick(R.id.activity_login_weixin_ll)
    public void onLoginWeixinClick() {
        if (AppUtils.isWeixinAvilible(this)) {
            waiting = DialogUtils.loading("正在等待微信登录授权");
            // oAuthType is set before the request is sent, so that onResume, which runs when the
            // user returns from WeChat, knows a WeChat result is pending.
            oAuthType = LoginType.WEIXIN;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "扫扫看";
            mWxApi.sendReq(req);
        } else {
            DialogUtils.alert("未检测到微信客户端", null);
        }
    }



    /**
     * QQ登录
     */
    @OnClick(R.id.activity_login_qq_ll)
    public void onLoginQQClick() {

        if (AppUtils.isQQClientAvailable(this)){
            waiting = DialogUtils.loading("正在等待QQ登录授权");
            oAuthType = LoginType.QQ;

            Tencent tencent = Tencent.createInstance("QQ_APP_ID", getApplicationContext());
            // Login starts only when this Tencent instance has no valid session. The result goes
            // to mQQUiListener.
            if (!tencent.isSessionValid()){
                tencent.login(this,"get_user_info", mQQUiListener);
            }

        }else{
            ToastUtils.show("未检测到QQ客户端");
        }
    }


    /**
     * 新浪微博登录
     */
    @OnClick(R.id.activity_login_sina_weibo_ll)
    public void onLoginSinaClick() {

        // The type is set first so that onActivityResult closes the waiting dialog when Weibo
        // returns.
        oAuthType = LoginType.SINA_WEIBO;

        waiting = DialogUtils.loading("正在等待新浪微博登录授权");
        WbSdk.install(this, new AuthInfo(this, "WEIBO_APP_KEY", "http://www.redirect.example", "email,direct_messages_read,direct_messages_write,"
                +"friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                +"follow_app_official_microblog,"
                + "invitation_write"));

        // The handler is stored in mSsoHandler because onActivityResult must forward the returned
        // data to it.
        mSsoHandler = new SsoHandler(this);
        mSsoHandler.authorize( new SskWbAuthListener(this) );
    }




    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.d(TAG, "-->onActivityResult " + requestCode + " resultCode=" + resultCode);

        // For QQ and Weibo, the pending type is cleared and the waiting dialog closed as soon as
        // any activity result arrives, whatever its request code. A WeChat login is left pending
        // for onResume.
        if (LoginType.QQ == oAuthType   || LoginType.SINA_WEIBO == oAuthType){
            oAuthType = null;
            if (null != waiting){
                waiting.dismiss();
            }
        }

        // 11101、10102 为QQ登录的请求码
        if (requestCode == 11101 ||
                requestCode == 10102) {
            Tencent.onActivityResultData(requestCode, resultCode, data, mQQUiListener);
        }else if (null != mSsoHandler){
            // SSO 授权回调
            // 重要：发起 SSO 登陆的 Activity 必须重写 onActivityResults
            mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // WeChat returns by resuming this activity rather than through onActivityResult, so the
        // pending login is finished here.
        if (LoginType.WEIXIN == oAuthType){
            // The log shows only whether a code is present, masking its value.
            Logger.d(TAG, "微信登录返回：oAuthWeixinCode=" + (StringUtils.isNotEmpty(LoginActivity.oAuthWeixinCode) ? "***" : ""));

            if (null != waiting){
                waiting.dismiss();
            }

            // The code is copied and both statics are reset before the request, so a later
            // onResume cannot reuse it. An empty code sends no request.
            final String thisCode = LoginActivity.oAuthWeixinCode;
            oAuthType = null;
            LoginActivity.oAuthWeixinCode = "";


            if (StringUtils.isNotEmpty(thisCode)){
                SskPlatformRequest.getTelvinexInstance().execOAuth2LoginWX(thisCode, "", new IFOAuth2LoginResponseHandler() {
                    @Override
                    protected MaterialDialog createWaitingDialog() {
                        return FMaterialDialogUtils.loadingDialog(SskSdk.mCurrentActivity, "网络请求加载中");
                    }

                    // The default handling runs first; a toast on the UI thread then shows the
                    // error code and message.
                    @Override
                    public void handleCodeOther(final String code, final String message) {
                        super.handleCodeOther(code, message);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(String.format(Locale.getDefault(), "微信登录失败[错误码=%s,错误提示=%s]", code, message));
                            }
                        });

                    }

                    @Override
                    public void doHandlerSuccess(Response response) {
                        Logger.e(TAG, "response=" + response);
                        // A successful WeChat login is saved under LoginType.WEIXIN.
                        loginSuccessSaveAndReloadLoginInfo(LoginType.WEIXIN,  response);
                    }
                });
            }
        }
    }

    @Override
    public void onCompleteQQ(QQLoginInfo qqLoginInfo) {
        // Exchanges the QQ openid and access token for a platform login. On success it is saved
        // under LoginType.QQ, and other codes show a toast with the code and message.
        SskPlatformRequest.getTelvinexInstance().execOAuth2LoginQQ(qqLoginInfo.getOpenid(), qqLoginInfo.getAccess_token(),  new IFOAuth2LoginResponseHandler() {
            @Override
            protected MaterialDialog createWaitingDialog() {
                return FMaterialDialogUtils.loadingDialog(SskSdk.mCurrentActivity, "网络请求加载中");
            }
            @Override
            public void handleCodeOther(final String code, final String message) {
                super.handleCodeOther(code, message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(String.format(Locale.getDefault(), "QQ登录失败[错误码=%s,错误提示=%s]", code, message));
                    }
                });

            }
            @Override
            public void doHandlerSuccess(IFOAuth2LoginResponseHandler.Response response) {
                loginSuccessSaveAndReloadLoginInfo(LoginType.QQ, response);
            }
        });
    }

    @Override
    public void onCompleteWB(String access_token,String uid,String expires_in) {
        // Passes the Weibo access token, uid and expiry to the platform login in the same way.
        // Success is saved under LoginType.SINA_WEIBO.
        SskPlatformRequest.getTelvinexInstance().execOAuth2LoginSinaWeibo(access_token, uid, expires_in, new IFOAuth2LoginResponseHandler() {
            @Override
            protected MaterialDialog createWaitingDialog() {
                return FMaterialDialogUtils.loadingDialog(SskSdk.mCurrentActivity, "网络请求加载中");
            }
            @Override
            public void handleCodeOther(final String code, final String message) {
                super.handleCodeOther(code, message);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.show(String.format(Locale.getDefault(), "微博登录失败[错误码=%s,错误提示=%s]", code, message));
                    }
                });

            }
            @Override
            public void doHandlerSuccess(IFOAuth2LoginResponseHandler.Response response) {
                loginSuccessSaveAndReloadLoginInfo(LoginType.SINA_WEIBO ,response);
            }
        });
    }



    @Override
    public void onFailure() {
        Logger.d(TAG, "第三方登录onFailure");
        if (null != waiting){
            waiting.dismiss();
        }
    }


}
