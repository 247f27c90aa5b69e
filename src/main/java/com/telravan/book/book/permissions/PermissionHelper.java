/*
 * Wraps Android runtime permission checks and requests for an activity or fragment and reports the
 * outcome through a PermissionCallback. Callers can request permissions directly with
 * activityPerssion or fragmentPerssion. They can also call checkPermissions, which requests only
 * the permissions still needing a prompt and reports success at once when there are none. The host
 * must forward its own onRequestPermissionsResult to this helper, which reduces the grant array to
 * one success or failure call. The activity, fragment and callback stay in fields until releaseAll
 * clears them.
 */
package com.telravan.book.book.permissions;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import com.telravan.book.book.common.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private Activity activity;
    private Fragment fragment;

    /**
     * Default request code, 0, used by the code-less activityPerssion and by checkPermissions;
     * callbacks from those requests receive 0.
     */
    private static int PERMISSON_REQUESTCODE = 0;

    private PermissionCallback callback;

    public PermissionHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * A helper built this way has a null activity until activityPerssion sets one, and
     * checkPermissions reads only the activity field.
     */
    public PermissionHelper(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Uses the activity argument, not the field. Returns true only when perms is non-null and
     * every entry is granted; for example, two granted and one denied gives false.
     */
    public boolean checkPermission(Activity activity, String... perms){
        boolean flag = false;
        if (perms != null) {
            boolean flags[] = new boolean[perms.length];
            for (int i = 0; i < perms.length; i++) {
                if (ContextCompat.checkSelfPermission(activity, perms[i])
                        == PackageManager.PERMISSION_GRANTED) {
                    flags[i] = true;
                } else {
                    flags[i] = false;
                }
            }

            // Starts true and turns false at the first denied entry, so an empty perms array
            // returns true while a null one returns false.
            flag = true;
            for (int i = 0; i < flags.length; i++) {
                if (!flags[i]) {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }


    public void activityPerssion(Activity context, int reqCode, String... pers) {
        if (pers == null) {
            ToastUtils.show("请求权限不能为空");
        } else {
            // Storing the activity here lets later checkPermissions calls work on it.
            this.activity = context;
            ActivityCompat
                    .requestPermissions(context, pers, reqCode);
        }
    }

    public void activityPerssion(Activity context, String... pers) {
        if (pers == null) {
            ToastUtils.show("请求权限不能为空");
        } else {
            this.activity = context;
            ActivityCompat
                    .requestPermissions(context, pers, PERMISSON_REQUESTCODE);
        }
    }

    public void fragmentPerssion(Fragment context, int reqCode, String... pers) {
        if (pers == null) {
            ToastUtils.show("请求权限不能为空");
        } else {
            // Fragment requests are routed through the fragment itself, so the result is delivered
            // to that fragment's onRequestPermissionsResult.
            this.fragment = context;
            context.requestPermissions(pers, reqCode);
        }
    }

    /**
     * Needs the activity field set. If all of {A, B, C} are granted and none needs a rationale, no
     * dialog appears and permissionSuccess(0) is called at once; if only B needs a prompt, the
     * system is asked for B alone.
     */
    public void checkPermissions(String... permissions) {
        List<String> needRequestPermissonList = findDeniedPermissions(
                permissions);
        if (null != needRequestPermissonList
                && needRequestPermissonList.size() > 0) {
            ActivityCompat.requestPermissions(activity,
                    needRequestPermissonList.toArray(
                            new String[needRequestPermissonList.size()]),
                    PERMISSON_REQUESTCODE);
        } else {
            if (null != callback) {
                // Success here is synchronous and does not pass through
                // onRequestPermissionsResult.
                callback.permissionSuccess(PERMISSON_REQUESTCODE);
            }
        }
    }

    private List<String> findDeniedPermissions(String[] permissions) {
        List<String> needRequestPermissonList = new ArrayList<String>();
        for (String perm : permissions) {
            // A permission is listed when it is not granted, or when the rationale check returns
            // true even if it is granted.
            if (ContextCompat.checkSelfPermission(activity,
                    perm) != PackageManager.PERMISSION_GRANTED
                    || ActivityCompat
                    .shouldShowRequestPermissionRationale(activity,
                            perm)) {
                needRequestPermissonList.add(perm);
            }
        }
        return needRequestPermissonList;
    }

    /**
     * An empty grantResults array counts as not granted.
     */
    private boolean verifyPermissions(int[] grantResults) {
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * The request code is passed straight through so the listener can tell requests apart; the
     * permissions array is not read, only the grant results.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (!verifyPermissions(grantResults)) {
            if (null != callback) {
                callback.permissionFailed(requestCode);
            }
        } else {
            if (null != callback) {
                callback.permissionSuccess(requestCode);
            }
        }
    }

    /**
     * After this, results reach no listener and checkPermissions has no activity until
     * activityPerssion is called again.
     */
    public void releaseAll() {
        callback = null;
        fragment = null;
        activity = null;
    }
}
