package com.selveno.digit.book.impl;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.telravan.book.R;

/**
 * A request callback that shows a cancellable loading dialog while the request runs and says
 * when the network failed. Cancelling the dialog cancels the screen's requests.
 */
public class ConnectImpl extends BaseConnectImpl {

	protected Context context;
	protected ProgressDialog progressDialog;
	/** The screens' "loading failed" dialog, made on their first failure. */
	protected Dialog failDialog;
	/** Set when the user cancelled the loading dialog: the screens then drop the failure. */
	protected boolean isCancel;

	public ConnectImpl(Context context) {
		this.context = context;
	}

	@Override
	public void start(Object... params) {
		if (progressDialog == null) {
			progressDialog = CustomShowDialogUtils.loading(context);
		}
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				isCancel = true;
				HttpUtils.getClient().cancelRequests(context, true);
			}
		});
		progressDialog.show();
	}

	@Override
	public void failure(Object... params) {
		ToastUtils.show(R.string.toast_connect_internel_fail);
	}

	@Override
	public void finish(Object... params) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
