/*
 * Converts dip to pixels, rounding: 3 dip at density 1.5 gives 4.5 + 0.5, so 5.
 */
package cn.alvotro.android.library.common.util;

import android.content.Context;

public final class WindowUtils {
    private WindowUtils() {
    }

    public static int dip2px(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
