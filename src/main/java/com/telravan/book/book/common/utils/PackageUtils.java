package com.telravan.book.book.common.utils;

import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.telravan.book.book.ApplicationContext;

import java.io.File;

/**
 * 应用与设备信息
 */
public class PackageUtils {

	/** The app's version name (for example "2.4"), or "" */
	public static String getVersionCode() {
		try {
			return ApplicationContext.mContext.getPackageManager()
					.getPackageInfo(ApplicationContext.mContext.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** The device's id: the Android id (the IMEI needs a permission apps no longer get) */
	public static String getIMEI() {
		String id = Settings.Secure.getString(ApplicationContext.mContext.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	public static String GetDeviceName() {
		return Build.MODEL;
	}

	public static String GetDeviceVersion() {
		return Build.VERSION.RELEASE;
	}

	/** true when an su binary is on the device */
	public static boolean isRootSystem() {
		for (String dir : new String[] { "/system/bin/", "/system/xbin/", "/sbin/", "/system/sd/xbin/" }) {
			if (new File(dir + "su").exists()) {
				return true;
			}
		}
		return false;
	}
}
