/*
 * Static get and save wrappers over a private SharedPreferences file chosen per call by name;
 * overloads pick the stored type from the value or default argument, so 5 saves an int and 5L a
 * long.
 */
package cn.alvotro.android.library.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes one named SharedPreferences file. Saves commit at once and return the result.
 */
public final class SharedPreferencesUtils {
    private SharedPreferencesUtils() {
    }

    private static SharedPreferences sp(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean save(Context context, String name, String key, int value) {
        // commit writes synchronously and returns false if the write to disk fails, so calling it
        // on the main thread blocks on file I/O.
        return sp(context, name).edit().putInt(key, value).commit();
    }

    public static boolean save(Context context, String name, String key, long value) {
        return sp(context, name).edit().putLong(key, value).commit();
    }

    public static boolean save(Context context, String name, String key, String value) {
        return sp(context, name).edit().putString(key, value).commit();
    }

    public static boolean save(Context context, String name, String key, boolean value) {
        return sp(context, name).edit().putBoolean(key, value).commit();
    }

    public static int get(Context context, String name, String key, int defaultValue) {
        // Reading a key stored under another type, such as an int read through the long overload,
        // throws ClassCastException.
        return sp(context, name).getInt(key, defaultValue);
    }

    public static long get(Context context, String name, String key, long defaultValue) {
        return sp(context, name).getLong(key, defaultValue);
    }

    public static String get(Context context, String name, String key, String defaultValue) {
        return sp(context, name).getString(key, defaultValue);
    }

    public static boolean get(Context context, String name, String key, boolean defaultValue) {
        return sp(context, name).getBoolean(key, defaultValue);
    }

    public static boolean clearDB(Context context, String name) {
        // Removes every key in the named file only; other names stay untouched.
        return sp(context, name).edit().clear().commit();
    }
}
