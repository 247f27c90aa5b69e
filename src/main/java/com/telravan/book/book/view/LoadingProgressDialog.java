package com.telravan.book.book.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;

/**
 * A progress dialog that shows the layout it is given.
 */
public class LoadingProgressDialog extends ProgressDialog {

	private final int mLayoutId;

	public LoadingProgressDialog(Context context, int layoutId) {
		super(context);
		mLayoutId = layoutId;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(mLayoutId);
	}
}
