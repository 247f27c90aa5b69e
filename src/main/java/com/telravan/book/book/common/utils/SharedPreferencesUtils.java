/*
 * Reads and writes single values in private preferences files, with the file opened by name
 * through the application context on each call. Getters fall back to a default of "", 0, false or
 * 0L when a key is missing. Setters and clearPreferences write synchronously with commit and
 * return whether the write succeeded.
 */
package com.telravan.book.book.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.telravan.book.book.ApplicationContext;

/**
 * SharedPreferences工具类: each value lives in the preferences file named by the first argument.
 */
public class SharedPreferencesUtils {

	private static SharedPreferences get(String name) {
		// MODE_PRIVATE limits the file to this app; Android caches the instance per name, so
		// calling this for every read is cheap.
		return ApplicationContext.mContext.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getStringPreferences(String name, String key) {
		return getStringPreferences(name, key, "");
	}

	public static String getStringPreferences(String name, String key, String defValue) {
		return get(name).getString(key, defValue);
	}

	public static boolean setStringPreferences(String name, String key, String value) {
		// commit blocks the calling thread until the write finishes, which is why these can return
		// a result.
		return get(name).edit().putString(key, value).commit();
	}

	public static int getIntPreferences(String name, String key) {
		return getIntPreferences(name, key, 0);
	}

	public static int getIntPreferences(String name, String key, int defValue) {
		// A key stored with another type makes getInt throw ClassCastException rather than return
		// the default.
		return get(name).getInt(key, defValue);
	}

	public static boolean setIntPreferences(String name, String key, int value) {
		return get(name).edit().putInt(key, value).commit();
	}

	public static boolean getBooleanPreferences(String name, String key) {
		return getBooleanPreferences(name, key, false);
	}

	public static boolean getBooleanPreferences(String name, String key, boolean defValue) {
		return get(name).getBoolean(key, defValue);
	}

	public static boolean setBooleanPreferences(String name, String key, boolean value) {
		return get(name).edit().putBoolean(key, value).commit();
	}

	public static long getLongPreferences(String name, String key) {
		return get(name).getLong(key, 0L);
	}

	public static boolean setLongPreferences(String name, String key, long value) {
		return get(name).edit().putLong(key, value).commit();
	}

	/** Removes every value of the preferences file name */
	public static boolean clearPreferences(String name) {
		return get(name).edit().clear().commit();
	}
}
