package com.telravan.book.book.impl;

import android.content.Context;

/**
 * The book city's request callback: a ConnectImpl.
 */
public class MyConnectImpl extends ConnectImpl {

	public MyConnectImpl(Context context) {
		super(context);
	}
}
