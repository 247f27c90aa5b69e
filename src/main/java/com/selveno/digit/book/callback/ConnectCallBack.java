/*
 * Lifecycle callback for a connection, with start, success, failure and finish methods that each
 * take varargs.
 */
package com.selveno.digit.book.callback;

public interface ConnectCallBack {
	public void start(Object... params);
	public void success(Object... params);
	public void failure(Object... params);
	public void finish(Object... params);

}
