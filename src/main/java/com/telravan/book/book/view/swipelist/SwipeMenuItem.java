/*
 * Plain settings for one menu button. SwipeMenuListView reads them once when it builds a row, sums
 * the widths into the menu width and skips the background when it is 0.
 */
package com.telravan.book.book.view.swipelist;

import android.content.Context;

/**
 * One button of a SwipeMenu: its background resource, width in pixels, title, title colour and size (sp).
 */
public class SwipeMenuItem {

	private final Context mContext;
	private int background;
	private int width;
	private String title;
	private int titleColor;
	private int titleSize;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int resId) {
		this.background = resId;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The resource string is resolved at once through the constructor's context and stored as
	 * text.
	 */
	public void setTitle(int resId) {
		this.title = mContext.getString(resId);
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public int getTitleSize() {
		return titleSize;
	}

	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}
}
