// Stand-in for the Weibo SDK's com.sina.weibo.sdk.WbSdk: there is no Weibo client here to set up.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public final class WbSdk {

    private WbSdk() {
    }

    public static void install(Context context, AuthInfo info) {
    }
}
