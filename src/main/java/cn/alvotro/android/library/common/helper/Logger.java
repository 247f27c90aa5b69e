/*
 * Filters log output by one minimum priority, held in a static field that setLevel changes and
 * every method reads. Each method forwards to the matching android.util.Log call only when that
 * minimum is at or below the method's own priority.
 */
package cn.alvotro.android.library.common.helper;

import android.util.Log;

/**
 * Log wrapper: messages below the set level (android.util.Log priorities) are dropped.
 */
public final class Logger {
    /**
     * DEBUG by default, so only v is silent. setLevel(Log.ERROR) would leave only the two e
     * methods.
     */
    private static int level = Log.DEBUG;

    private Logger() {
    }

    public static void setLevel(int logLevel) {
        level = logLevel;
    }

    public static void v(String tag, String msg) {
        if (level <= Log.VERBOSE) Log.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        if (level <= Log.DEBUG) Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        if (level <= Log.DEBUG) Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        if (level <= Log.INFO) Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (level <= Log.WARN) Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        if (level <= Log.ERROR) Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        if (level <= Log.ERROR) Log.e(tag, msg, tr);
    }
}
