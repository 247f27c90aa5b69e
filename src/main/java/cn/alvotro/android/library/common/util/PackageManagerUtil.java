/*
 * Static lookups of app metadata from the PackageManager, device and OS fields from Build, the
 * default Locale, permission state and a file-based check for an su binary. Each call reads fresh
 * values; nothing is cached.
 */
package cn.alvotro.android.library.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.Locale;

/**
 * Facts about this app and the device it runs on.
 */
public final class PackageManagerUtil {
    private PackageManagerUtil() {
    }

    /** versionName of this app, "" when unknown. */
    public static String getAppVersion(Context context) {
        // Any failure, including a missing package, is turned into "" rather than thrown.
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = context.getPackageManager().getApplicationLabel(info);
        return label == null ? "" : label.toString();
    }

    /**
     * A device id: apps may no longer read the IMEI, so this is the ANDROID_ID ("" when unknown).
     */
    @SuppressLint("HardwareIds")
    public static String getIMEI(Context context) {
        if (context == null) {
            return "";
        }
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null lookup result becomes "", so callers only need to check for empty.
        return id == null ? "" : id;
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getSystemVersionRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getSystemVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getLanguage() {
        // Reads the default locale at call time, so results follow a locale change, e.g. "zh" and
        // "CN" for Simplified Chinese in China.
        return Locale.getDefault().getLanguage();
    }

    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static boolean hasPermission(Context context, String permission) {
        // ContextCompat also covers releases before runtime permissions, where a permission
        // declared at install time reports as granted.
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** True when an su binary is found in the usual places. */
    public static boolean isRootSystem() {
        String[] dirs = {"/system/bin/", "/system/xbin/", "/system/sbin/", "/sbin/", "/vendor/bin/"};
        for (String dir : dirs) {
            // Only existence is tested, e.g. /system/xbin/su; the first hit ends the loop and
            // nothing is run.
            if (new File(dir + "su").exists()) {
                return true;
            }
        }
        return false;
    }
}
