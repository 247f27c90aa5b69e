// Stand-in for the QQ SDK's com.tencent.tauth.Tencent: there is no QQ client to sign in with here, so every sign-in
// reports that the user cancelled, and there is never a session.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class Tencent {

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public boolean isSessionValid() {
        return false;
    }

    /** Reports the user cancelled; returns the QQ SDK's "not started" code. */
    public int login(Activity activity, String scope, IUiListener listener) {
        listener.onCancel();
        return -1;
    }

    /** No QQ screen was started, so no result is meant for the listener. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
