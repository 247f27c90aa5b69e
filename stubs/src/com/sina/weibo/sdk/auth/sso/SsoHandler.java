// Stand-in for the Weibo SDK's com.sina.weibo.sdk.auth.sso.SsoHandler: there is no Weibo client to sign in with
// here, so every sign-in reports that the user cancelled.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

public class SsoHandler {

    public SsoHandler(Activity activity) {
    }

    public SsoHandler(Activity activity, AuthInfo authInfo) {
    }

    public void authorize(WeiboAuthListener listener) {
        listener.onCancel();
    }

    /** No Weibo screen was started, so no result is meant for this handler. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
