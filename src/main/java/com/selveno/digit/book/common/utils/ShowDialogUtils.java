package com.selveno.digit.book.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.view.View;

/**
 * S's plain dialogs: an alert with one or two buttons, a dialog holding a view and a loading
 * spinner. Each is returned unshown; the caller calls show().
 */
public class ShowDialogUtils {

	/** A title, a message and two buttons; a null listener just closes the dialog. */
	public static Dialog alertConfirm(Context context, int title, int message, int positive, int negative,
			OnClickListener positiveListener, OnClickListener negativeListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, positiveListener)
				.setNegativeButton(negative, negativeListener).create();
	}

	public static Dialog alertInfo(Context context, int title, int message, int positive) {
		return alertInfo(context, title, message, positive, null);
	}

	public static Dialog alertInfo(Context context, int title, int message, int positive,
			OnClickListener positiveListener) {
		return alertInfo(context, context.getString(title), context.getString(message),
				context.getString(positive), positiveListener);
	}

	public static Dialog alertInfo(Context context, String title, String message, String positive) {
		return alertInfo(context, title, message, positive, null);
	}

	public static Dialog alertInfo(Context context, String title, String message, String positive,
			OnClickListener positiveListener) {
		return new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(positive, positiveListener).create();
	}

	/** A dialog that shows the given view, cancelable with the back key. */
	public static Dialog alertInfo(Context context, View view) {
		return new AlertDialog.Builder(context).setView(view).create();
	}

	/** A spinner with the given text. */
	public static Dialog showLoadingDialog(Context context, int message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage(context.getString(message));
		return dialog;
	}
}
