package com.telravan.book.book.view;

import android.content.Context;

/**
 * The dialog shown while a file downloads: a LoadingProgressDialog.
 */
public class DownProgressDialog extends LoadingProgressDialog {

	public DownProgressDialog(Context context, int layoutId) {
		super(context, layoutId);
	}
}
