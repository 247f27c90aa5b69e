package com.telravan.book.book.impl;

import com.telravan.book.book.callback.ConnectCallBack;

/**
 * A request callback that does nothing: subclasses override the calls they need.
 */
public class BaseConnectImpl implements ConnectCallBack {

	@Override
	public void start(Object... params) {
	}

	@Override
	public void success(Object... data) {
	}

	@Override
	public void failure(Object... failmsg) {
	}

	@Override
	public void finish(Object... params) {
	}
}
