/*
 * Four callback hooks named for the stages of a connection, each taking untyped varargs.
 */
package com.telravan.book.book.callback;

public interface ConnectCallBack {
	void start(Object... params);
	
	void success(Object... data);
	
	void failure(Object... failmsg);
	
	void finish(Object... params);
}
