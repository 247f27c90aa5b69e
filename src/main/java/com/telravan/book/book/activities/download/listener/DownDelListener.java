/*
 * Callback a download-management delete calls to report success, with no arguments.
 */
package com.telravan.book.book.activities.download.listener;

/**
 * 下载管理删除的回调
 */
public interface DownDelListener {

	void delSuccess();
	
}
