package com.selveno.digit.book.impl;

import com.selveno.digit.book.callback.ConnectCallBack;

/**
 * A request callback that does nothing by itself: the screens override the steps they need.
 */
public class BaseConnectImpl implements ConnectCallBack {

	@Override
	public void start(Object... params) {
	}

	@Override
	public void success(Object... params) {
	}

	@Override
	public void failure(Object... params) {
	}

	@Override
	public void finish(Object... params) {
	}
}
