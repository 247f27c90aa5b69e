package com.telravan.book.book.impl;

import android.content.Context;

import com.telravan.book.R;
import com.telravan.book.book.common.utils.ToastUtils;

/**
 * A request callback for a screen: a failure shows its message (the second value), or the
 * connection-failed message when there is none.
 */
public class ConnectImpl extends BaseConnectImpl {

	protected Context context;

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
}
