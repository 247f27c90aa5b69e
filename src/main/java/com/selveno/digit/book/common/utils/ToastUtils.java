package com.selveno.digit.book.common.utils;

import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.Toast;

import com.telravan.book.book.ApplicationContext;

public class ToastUtils {

	/**
	 * Shared by the text overloads so a new message cancels the one still showing rather than
	 * queueing behind it. Custom toasts are not stored here.
	 */
	private static Toast toast = null;

	/** Show toast message with the system long duration. */
	public static void show(String msg) {
		show(msg, Toast.LENGTH_LONG);
	}

	/** Show toast message from a string resource with the system long duration. */
	public static void show(int msgId) {
		show(msgId, Toast.LENGTH_LONG);
	}

	public static void show(int msgId, int duration) {
		String msg = ApplicationContext.mContext.getResources().getString(
				msgId);
		show(msg, duration);
	}

	/**
	 * Show toast message with the duration. If duration is
	 * Toast.LENGTH_LONG or Toast.LENGTH_SHORT the system duration is used,
	 * otherwise the toast is cancelled after duration milliseconds.
	 */
	public static void show(String msg, int duration) {

		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(ApplicationContext.mContext, msg, duration);

		// Only the exact constants count as system durations. LENGTH_SHORT is 0 and LENGTH_LONG is
		// 1, so show(msg, 1) gives the long system duration, not 1 ms.
		if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
			toast.setDuration(duration);
		} else {

			// The delayed cancel can only cut this long toast short. For example, duration 1500
			// hides it after 1.5 s.
			toast.setDuration(Toast.LENGTH_LONG);

			// Binds to the calling thread's Looper, so this path must run on a thread that has
			// one.
			Handler handler = new Handler();

			// Cancels this toast object, not the shared field, so an earlier timer never cuts off
			// a later toast.
			handler.postDelayed(new CancelRunnable(toast), duration);
		}

		toast.show();
	}

	/**
	 * Show custom Toast with android view.
	 * <p>
	 * Note: <b>Custom View not support MATCH_PARENT</b>
	 * 
	 * @param defStyle
	 *            custom toast layout
	 * @param gravity
	 * @param xOffset
	 * @param yOffset
	 * @param duration
	 *            Toast.LENGTH_LONG or Toast.LENGTH_SHORT use the system
	 *            duration, other values cancel the toast after that many
	 *            milliseconds
	 * @return custom toast
	 */
	public static Toast showCustomToast(int defStyle, int gravity, int xOffset,
			int yOffset, int duration) {
		// Not kept in the shared field, so show() never cancels it. Callers keep the returned
		// toast if they need to cancel it.
		Toast ct = new Toast(ApplicationContext.mContext);

		ct.setGravity(gravity, xOffset, yOffset);

		ct.setView(LayoutInflater.from(ApplicationContext.mContext).inflate(
				defStyle, null));

		if (duration == Toast.LENGTH_LONG || duration == Toast.LENGTH_SHORT) {
			ct.setDuration(duration);
		} else {

			ct.setDuration(Toast.LENGTH_LONG);

			Handler handler = new Handler();

			handler.postDelayed(new CancelRunnable(ct), duration);
		}

		ct.show();

		return ct;
	}

	/**
	 * Show custom Toast with android view.
	 * <p>
	 * Note: <b>Custom View not support MATCH_PARENT</b>
	 * 
	 * @param defStyle
	 *            custom toast layout
	 * @param gravity
	 * @param duration
	 * @return custom toast
	 */
	public static Toast showCustomToast(int defStyle, int gravity, int duration) {
		return showCustomToast(defStyle, gravity, 0, 0, duration);
	}

	/**
	 * Show custom Toast with android view.
	 * <p>
	 * Note: <b>Custom View not support MATCH_PARENT</b>
	 * 
	 * @param defStyle
	 *            custom toast layout
	 * @param gravity
	 * @return custom toast
	 */
	public static Toast showCustomToast(int defStyle, int gravity) {
		return showCustomToast(defStyle, gravity, Toast.LENGTH_SHORT);
	}

	/**
	 * Show custom Toast with android view.
	 * <p>
	 * Note: <b>Custom View not support MATCH_PARENT</b>
	 * 
	 * @param defStyle
	 *            custom toast layout
	 * @return custom toast
	 */
	public static Toast showCustomToast(int defStyle) {
		return showCustomToast(defStyle, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
	}

	static class CancelRunnable implements Runnable {

		private Toast toast;

		public CancelRunnable(Toast toast) {
			this.toast = toast;
		}

		@Override
		public void run() {
			this.toast.cancel();
		}
	}
}
