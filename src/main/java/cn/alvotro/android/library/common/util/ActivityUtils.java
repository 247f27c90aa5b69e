/*
 * Starts or finishes activities with matching slide animations. createIntent copies each map entry
 * into an extra. The start methods play a slide in from the right, and finishActivityWithAnim
 * plays the reverse.
 */
package cn.alvotro.android.library.common.util;

import android.app.Activity;
import android.content.Intent;

import cn.alvotro.android.library.common.R;

import java.io.Serializable;
import java.util.Map;

/**
 * Starts activities with the map's entries as Serializable extras, sliding in from the right;
 * finishing slides back out to the right.
 */
public final class ActivityUtils {
    private ActivityUtils() {
    }

    /**
     * A null map gives an Intent with no extras. Each value is added through putExtra(String,
     * Serializable).
     */
    private static Intent createIntent(Activity activity, Class<? extends Activity> next, Map<String, Serializable> map) {
        Intent intent = new Intent(activity, next);
        if (map != null) {
            for (Map.Entry<String, Serializable> entry : map.entrySet()) {
                intent.putExtra(entry.getKey(), entry.getValue());
            }
        }
        return intent;
    }

    public static void startActivity(Activity activity, Class<? extends Activity> next, Map<String, Serializable> map) {
        activity.startActivity(createIntent(activity, next, map));
        // overridePendingTransition must come right after startActivity to apply to that
        // transition.
        activity.overridePendingTransition(R.anim.f_library_common_in_from_right, R.anim.f_library_common_out_to_left);
    }

    public static void startActivityForResult(Activity activity, int requestCode, Class<? extends Activity> next,
                                              Map<String, Serializable> map) {
        activity.startActivityForResult(createIntent(activity, next, map), requestCode);
        activity.overridePendingTransition(R.anim.f_library_common_in_from_right, R.anim.f_library_common_out_to_left);
    }

    public static void finishActivityWithAnim(Activity activity) {
        activity.finish();
        // Called after finish, so the slide applies to closing this activity.
        activity.overridePendingTransition(R.anim.f_library_common_in_from_left, R.anim.f_library_common_out_to_right);
    }
}
