/*
 * Shows text or layout toasts from the application context, taking either one of the two standard
 * duration constants or a custom length in milliseconds. Text toasts share one static field, so
 * each new one cancels the previous one. Custom-layout toasts are independent of it and are
 * returned to the caller. A custom duration is shown as a long toast and then cut short by a
 * delayed CancelRunnable.
 */
package cn.telvinex.android.library.ssk.platform.util;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import cn.telvinex.android.library.ssk.platform.SskSdk;

/**
 * Toast 控制类
 */
public class ToastUtils {

    /**
     * The last text toast shown; only show(String, int) writes it.
     */
    private static Toast toast;


    public static void show(String content){
        show(content, Toast.LENGTH_LONG);
    }

    public static void show(int id){
        show(id, Toast.LENGTH_LONG);
    }

    public static void show(int id, int duration){
        show(SskSdk.getApplication().getResources().getString(id), duration);
    }

    public static void show(String content, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(SskSdk.getApplication(), content, duration);

        // Any value other than LENGTH_SHORT (0) or LENGTH_LONG (1) is taken as milliseconds. For
        // example, show("Saved", 1500) displays a long toast and posts a cancel after 1500 ms. The
        // cancel can only shorten the display, never extend it past the long duration. new
        // Handler() binds to the calling thread's Looper, so this branch must run on a thread that
        // has one, such as the main thread.
        if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
            toast.setDuration(Toast.LENGTH_LONG);
            Handler handler = new Handler();
            handler.postDelayed(new CancelRunnable(toast), duration);
        } else {
            toast.setDuration(duration);
        }
        toast.show();
    }

    /**
     * 自定义Toast
     * @param layoutId  布局id
     * @param gravity   位置
     * @param xOffset   水平偏移
     * @param yOffset   垂直偏移
     * @param duration  显示时间 长显示
     * @return 返回自定义Toast
     */
    public static Toast showCustomToast(int layoutId, int gravity, int xOffset, int yOffset, int duration){
        Toast customToast = new Toast(SskSdk.getApplication());
        customToast.setGravity(gravity, xOffset, yOffset);
        customToast.setView(LayoutInflater.from(SskSdk.getApplication()).inflate(layoutId, null));
        // Uses the same duration rule as text toasts, but this toast is not stored in the shared
        // field, so it does not cancel, and is not cancelled by, other toasts.
        if (duration != Toast.LENGTH_SHORT && duration != Toast.LENGTH_LONG) {
            customToast.setDuration(Toast.LENGTH_LONG);
            Handler handler = new Handler();
            handler.postDelayed(new CancelRunnable(customToast), duration);
        } else {
            customToast.setDuration(duration);
        }
        customToast.show();
        return customToast;
    }

    /**
     * 自定义Toast
     * @param layoutId  布局id
     * @param gravity   位置
     * @param duration  显示时间  长显示
     * @return 返回自定义Toast
     */
    public static Toast showCustomToast(int layoutId, int gravity, int duration){
        return showCustomToast(layoutId, gravity, 0, 0, duration);
    }

    /**
     * 自定义Toast
     * @param layoutId  布局id
     * @param gravity   位置
     * @return 返回自定义Toast
     */
    public static Toast showCustomToast(int layoutId, int gravity){
       // The chained defaults are short duration here, zero offsets in the three-argument
       // overload, and bottom-centre gravity in the one-argument overload.
       return showCustomToast(layoutId, gravity, Toast.LENGTH_SHORT);
    }

    /**
     * 自定义Toast
     * @param layoutId  布局id
     * @return 返回自定义Toast
     */
    public static Toast showCustomToast(int layoutId){
        return showCustomToast(layoutId, Gravity.BOTTOM | Gravity.CENTER);
    }

    /**
     * Keeps its own reference to one toast, so the delayed cancel hides that toast even after the
     * shared field points to a newer one.
     */
    static class CancelRunnable implements Runnable {
        private Toast toast;

        public CancelRunnable(Toast toast) {
            this.toast = toast;
        }

        @Override
        public void run() {
            toast.cancel();
        }
    }
}
