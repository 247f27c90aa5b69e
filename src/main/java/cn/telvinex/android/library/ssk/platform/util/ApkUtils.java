/*
 * Starts the system package installer for an APK given as a Uri or a File, and can end the app's
 * own process right after. The File overloads build a content Uri through FileProvider on Android
 * 7.0 and later, and a file Uri before that. Overloads without a Context use
 * SskSdk.mCurrentActivity.
 */
package cn.telvinex.android.library.ssk.platform.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;

import cn.telvinex.android.library.ssk.platform.SskSdk;

import java.io.File;

/**
 * apk工具类集合
 */
public class ApkUtils {

    public static void installApk(@NonNull Context context, @NonNull Uri uri, boolean isFinish) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N the Uri comes from FileProvider, so read permission is granted to the
        // installer. NEW_TASK lets a non-Activity context start the installer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(intent);
        if (isFinish) {
            // The process is killed as soon as startActivity returns, so the caller's code after
            // this call does not run when isFinish is true.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    public static void installApk(@NonNull Context context, @NonNull File file, boolean isFinish) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The authority must match a FileProvider declared in the manifest, or getUriForFile
            // throws IllegalArgumentException.
            uri = FileProvider.getUriForFile(context, "cn.telvinex.android.library.ssk.platform.fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        installApk(context, uri, isFinish);
    }

    public static void installApk(@NonNull Context context, @NonNull File file) {
        // Defaults isFinish to true, so the app process ends after the installer is launched.
        installApk(context, file, true);
    }

    public static void installApk(@NonNull Uri uri, boolean isFinish) {
        installApk(SskSdk.mCurrentActivity, uri, isFinish);
    }

    public static void installApk(@NonNull File file, boolean isFinish) {
        installApk(SskSdk.mCurrentActivity, file, isFinish);
    }

    public static void installApk(@NonNull File file) {
        installApk(SskSdk.mCurrentActivity, file);
    }


}
