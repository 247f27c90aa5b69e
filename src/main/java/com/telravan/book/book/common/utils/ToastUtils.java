/*
 * Shows toasts through the application context and keeps the last plain toast in a static field,
 * so each show() cancels the previous one first. Durations other than LENGTH_SHORT or LENGTH_LONG
 * are read as milliseconds: the toast is shown as LONG, and a CancelRunnable posted on a new
 * Handler hides it after that delay. The showCustomToast overloads inflate a layout as the toast
 * view, fill in defaults and return the toast without storing it.
 */
package com.telravan.book.book.common.utils;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.telravan.book.book.ApplicationContext;

/**
 * Toast提示框工具类
 */
public class ToastUtils {
	
	/**
	 * Last toast created by show(), replaced on every call.
	 */
	private static Toast toast = null;

	/**
	 * 显示Toast
	 * @param msg
	 */
	public static void show(String msg){
		show(msg, Toast.LENGTH_LONG);
	}

	/**
	 * 显示Toast
	 * @param msg
	 */
	public static void show(int msg){
		show(msg, Toast.LENGTH_LONG);
	}

	/**
	 * 显示Toast
	 * @param msg
	 * @param time 显示时长（毫秒）
	 */
	public static void show(int msg, int time){
		show(ApplicationContext.mContext.getResources().getString(msg), time);
	}

	/**
	 * 显示Toast
	 * @param msg
	 * @param duration 自定义显示时长（毫秒）
	 */
	public static void show(String msg, int duration){
		if (toast != null) {
            toast.cancel();
		}
		toast = Toast.makeText(ApplicationContext.mContext, msg, duration);
		// For example, duration 2000 matches neither constant, so the toast gets LENGTH_LONG and
		// is cancelled 2000 ms later.
		if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
			toast.setDuration(duration);
		} else {
			toast.setDuration(Toast.LENGTH_LONG);
			// new Handler() binds to the calling thread's Looper, so the caller must be on a
			// thread that has one, such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new CancelRunnable(toast), duration);
		}
		toast.show();
	}

	/** 自定义显示Toast时间 **/
    public static Toast showCustomToast(int defStyle, int gravity, int xOffset, int yOffset, int duration) {
    	Toast toast = new Toast(ApplicationContext.mContext);
    	toast.setGravity(gravity, xOffset, yOffset);
    	// defStyle is a layout resource id, inflated with no parent.
    	toast.setView(LayoutInflater.from(ApplicationContext.mContext).inflate(defStyle, null));
		if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
			toast.setDuration(duration);
		} else {
			toast.setDuration(Toast.LENGTH_LONG);
			Handler handler = new Handler();
	    	handler.postDelayed(new CancelRunnable(toast), duration);
		}
        toast.show();
        return toast;
    }
    /** 自定义显示Toast时间 **/
  	public static Toast showCustomToast(int defStyle, int gravity, int duration) {
  		return showCustomToast(defStyle, gravity, 0, 0, duration);
  	}
    /** 自定义显示Toast **/
    public static Toast showCustomToast(int defStyle , int gravity) {
    	return showCustomToast(defStyle, gravity, Toast.LENGTH_SHORT);
    }
    /** 自定义显示Toast **/
    public static Toast showCustomToast(int defStyle) {
    	// Defaults are bottom gravity, horizontally centred, zero offsets and LENGTH_SHORT.
    	return showCustomToast(defStyle, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
    }
    /**
     * Holds one toast so it can be cancelled later from a delayed post.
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
	};
}
