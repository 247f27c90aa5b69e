/*
 * Receives the results of a finished login, either a QQLoginInfo object or token, uid and expiry
 * strings.
 */
package com.telravan.book.book.callback;

import com.telravan.book.book.bean.QQLoginInfo;

public interface AccountCallBack {
	void onCompleteQQ(QQLoginInfo info);
	void onCompleteWB(String token,String uid,String expires_in);
}
