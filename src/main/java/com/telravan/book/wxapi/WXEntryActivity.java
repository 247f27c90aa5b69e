/*
 * Receives the result that WeChat sends back to the app. onCreate builds a WeChat API object and
 * hands it the launching intent, which makes the SDK call onReq or onResp on this activity. For a
 * login (SendAuth) response, success stores the returned authorization code in two static fields
 * that are read elsewhere, while denial, cancel or any other error code shows a toast. The
 * activity finishes itself after every response.
 */
package com.telravan.book.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.alvotro.android.library.common.helper.Logger;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.pelberio.book.activity.login.LoginActivity;
import com.telravan.book.book.ApplicationContext;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    public static final String TAG = WXEntryActivity.class.getName();

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        // Must come after the API object is created; without this call neither callback is invoked
        // for this launch.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.d(TAG,"onReq=" + req.toString());
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.d(TAG,"onResp=" + resp.toString());
        // Responses of any other type skip the switch and only reach finish().
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    ToastUtils.show("微信登录请求被拒绝");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    // Hand the authorization code over to P's login screen and to T's (login and binding)
                    if(resp instanceof SendAuth.Resp){
                        // A successful response of some other class leaves both stored codes
                        // unchanged.
                        LoginActivity.oAuthWeixinCode = ((SendAuth.Resp)resp).code;
                        ApplicationContext.mWxLoginCode = ((SendAuth.Resp)resp).code;
                    }
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    ToastUtils.show("用户取消微信登录");
                    break;
                default:
                    ToastUtils.show("未知错误");
                    break;
            }
        }
        // Runs for every response, whatever its type or error code.
        finish();
    }

    public void onGetMessageFromWXReq(WXMediaMessage wxMediaMessage) {
        // Brings up the app's own launch activity when WeChat forwards a media message.
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        startActivity(intent);
    }
}
