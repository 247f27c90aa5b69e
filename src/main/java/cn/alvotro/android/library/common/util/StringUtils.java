/*
 * Null-or-empty checks for any CharSequence; a string of spaces counts as not empty.
 */
package cn.alvotro.android.library.common.util;

public final class StringUtils {
    private StringUtils() {
    }

    /** Null or "" is empty. */
    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence str) {
        return !isEmpty(str);
    }
}
