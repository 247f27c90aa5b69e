package com.telravan.book.book.impl;

import com.telravan.book.book.callback.ConnectCallBack;

/**
 * A request callback that does nothing: subclasses override the calls they need. It is also S's
 * (com.selveno.digit.book) callback type, whose four calls are the same.
 */
public class BaseConnectImpl implements ConnectCallBack, com.selveno.digit.book.callback.ConnectCallBack {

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
