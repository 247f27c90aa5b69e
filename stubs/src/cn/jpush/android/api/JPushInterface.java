// Stand-in for JPush's cn.jpush.android.api.JPushInterface: there is no push service here, so an alias is not
// sent anywhere, and the callback (if any) hears that.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Collections;

public final class JPushInterface {

    /** The code the callback gets: the push service cannot be reached. */
    public static final int NO_SERVICE = 6002;

    private JPushInterface() {
    }

    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        if (callback != null) {
            callback.gotResult(NO_SERVICE, newAlias, Collections.<String>emptySet());
        }
    }
}
