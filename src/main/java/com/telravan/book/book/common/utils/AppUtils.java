package com.telravan.book.book.common.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 应用工具类: unread message counts (one preferences file a kind) and installed sign-in clients.
 */
public class AppUtils {

	private static final String COUNT = "count";

	/** Adds count new messages of a kind and returns how many are unread now */
	public static int addMsg(String table, int count) {
		int total = getMsgNo(table) + count;
		SharedPreferencesUtils.setIntPreferences(table, COUNT, total);
		return total;
	}

	public static int getMsgNo(String table) {
		return SharedPreferencesUtils.getIntPreferences(table, COUNT, 0);
	}

	public static void clearMsg(String table) {
		SharedPreferencesUtils.setIntPreferences(table, COUNT, 0);
	}

	public static boolean isWeixinAvilible(Context context) {
		return isInstalled(context, "com.tencent.mm");
	}

	public static boolean isQQClientAvailable(Context context) {
		return isInstalled(context, "com.tencent.mobileqq");
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
