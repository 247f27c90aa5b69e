/*
 * Adapts QQ login listener events to OAuthCompleteCallBack. A completed authorisation is parsed
 * into a QQLoginInfo and handed on. An error, a cancel or an unparsable response all end in
 * onFailure.
 */
package com.pelberio.book.oauth;

import cn.alvotro.android.library.common.helper.Logger;

import com.telravan.book.book.bean.QQLoginInfo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * QQ授权回调监听，把授权结果交给OAuthCompleteCallBack
 */
public class SskQQUiListener implements IUiListener {
    private static final String TAG = SskQQUiListener.class.getName();
    private final OAuthCompleteCallBack callBack;

    public SskQQUiListener(OAuthCompleteCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onComplete(Object response) {
        try {
            // The response is turned into text and parsed again, so a null response becomes
            // "null", fails to parse and goes to onFailure.
            JSONObject json = new JSONObject(String.valueOf(response));
            QQLoginInfo qqLoginInfo = new QQLoginInfo();
            // optString gives an empty string for a missing key, so absent fields become empty
            // rather than null.
            qqLoginInfo.setRet(json.optString("ret"));
            qqLoginInfo.setOpenid(json.optString("openid"));
            qqLoginInfo.setAccess_token(json.optString("access_token"));
            qqLoginInfo.setExpires_in(json.optString("expires_in"));
            qqLoginInfo.setPay_token(json.optString("pay_token"));
            qqLoginInfo.setPf(json.optString("pf"));
            qqLoginInfo.setPfkey(json.optString("pfkey"));
            qqLoginInfo.setMsg(json.optString("msg"));
            qqLoginInfo.setLogin_cost(json.optString("login_cost"));
            qqLoginInfo.setQuery_authority_cost(json.optString("query_authority_cost"));
            qqLoginInfo.setAuthority_cost(json.optString("authority_cost"));
            callBack.onCompleteQQ(qqLoginInfo);
        } catch (JSONException e) {
            Logger.e(TAG, "QQ授权返回信息解析失败", e);
            callBack.onFailure();
        }
    }

    @Override
    public void onError(UiError uiError) {
        // The UiError detail is dropped; the callback learns only that it failed.
        callBack.onFailure();
    }

    @Override
    public void onCancel() {
        callBack.onFailure();
    }
}
