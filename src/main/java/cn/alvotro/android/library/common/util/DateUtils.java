package cn.alvotro.android.library.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats the current moment in the fixed pattern DEFAULT_PATTERN, using the device's default
 * locale and time zone.
 */
public final class DateUtils {
    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private DateUtils() {
    }

    /** The current time as yyyy-MM-dd HH:mm:ss. */
    public static String getCurrentDateString() {
        // A new formatter on each call, because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat(DEFAULT_PATTERN, Locale.getDefault()).format(new Date());
    }
}
