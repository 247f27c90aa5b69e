package com.telravan.book.book.impl;

import android.content.Context;

import com.telravan.book.R;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.LoadingProgressDialog;

/**
 * A request callback for a screen: a failure shows its message (the second value), or the
 * connection-failed message when there is none.
 */
public class ConnectImpl extends BaseConnectImpl {

	protected Context context;
	/** A screen's loading and failure dialogs, when its callback makes them */
	protected LoadingProgressDialog progressDialog;
	protected CommonTipsDialog failDialog;

	public ConnectImpl(Context context) {
		this.context = context;
	}

	@Override
	public void failure(Object... failmsg) {
		if (failmsg.length > 1 && failmsg[1] instanceof String) {
			ToastUtils.show((String) failmsg[1]);
		} else {
			ToastUtils.show(R.string.toast_connect_internel_fail);
		}
	}

	/** Lets go of the screen when it is destroyed */
	public void destory() {
		context = null;
	}
}
