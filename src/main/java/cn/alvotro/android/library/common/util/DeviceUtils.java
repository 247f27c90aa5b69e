/*
 * Answers network questions from the active NetworkInfo of ConnectivityManager. Each public method
 * fetches it again, and getCurrentNetType combines the Wi-Fi and mobile checks into one string
 * constant.
 */
package cn.alvotro.android.library.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public final class DeviceUtils {
    public static final String NET_TYPE_WIFI = "WIFI";
    public static final String NET_TYPE_MOBILE = "MOBILE";
    public static final String NET_TYPE_NONE = "NONE";

    private DeviceUtils() {
    }

    /**
     * A null context or a missing service gives null, which every check treats as not connected.
     */
    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiNet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isMobileNet(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /** WIFI, MOBILE or NONE. */
    public static String getCurrentNetType(Context context) {
        // Wi-Fi is checked first. Each check asks for the active network again.
        if (isWifiNet(context)) {
            return NET_TYPE_WIFI;
        }
        // A connected network that is neither Wi-Fi nor mobile also gives NONE.
        return isMobileNet(context) ? NET_TYPE_MOBILE : NET_TYPE_NONE;
    }
}
