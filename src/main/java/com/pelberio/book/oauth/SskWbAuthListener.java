/*
 * Adapts Weibo auth events to OAuthCompleteCallBack, passing the token, uid and expiry for a valid
 * session and calling onFailure in every other case.
 */
package com.pelberio.book.oauth;

import android.os.Bundle;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * 新浪微博授权回调监听，把授权结果交给OAuthCompleteCallBack
 */
public class SskWbAuthListener implements WeiboAuthListener {
    private final OAuthCompleteCallBack callBack;

    public SskWbAuthListener(OAuthCompleteCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onComplete(Bundle values) {
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        // An answer that parses but has no valid session goes to onFailure, the same as a cancel.
        if (accessToken != null && accessToken.isSessionValid()) {
            // expires_in is read straight from the bundle and defaults to an empty string.
            callBack.onCompleteWB(accessToken.getToken(), accessToken.getUid(), values.getString("expires_in", ""));
        } else {
            callBack.onFailure();
        }
    }

    @Override
    public void onCancel() {
        callBack.onFailure();
    }

    @Override
    public void onWeiboException(WeiboException e) {
        callBack.onFailure();
    }
}
