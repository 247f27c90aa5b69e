/*
 * Callback that receives a download item click as an item id and download type.
 */
package com.telravan.book.book.activities.download.listener;

public interface DownKeyListener {

	void onDownClick(int itemID, int downType);
}
