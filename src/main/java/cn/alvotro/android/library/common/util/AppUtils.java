package cn.alvotro.android.library.common.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Reports whether either of two fixed messaging packages is installed on the device, by asking the
 * PackageManager for its package info.
 */
public final class AppUtils {
    private AppUtils() {
    }

    public static boolean isWeixinAvilible(Context context) {
        return isInstalled(context, "com.tencent.mm");
    }

    public static boolean isQQClientAvailable(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, and that exception is
     * the "not installed" answer.
     */
    private static boolean isInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
