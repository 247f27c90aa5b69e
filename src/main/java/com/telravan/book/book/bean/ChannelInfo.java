/*
 * Describes one top-level channel with its id, name, two flags and the sub-categories under it.
 * ResourceChannelAdapter draws a channel orange when selected is true and black otherwise.
 */
package com.telravan.book.book.bean;

import java.util.List;

/**
 * 书城的频道: a category with its sub-categories; fav when the user follows it, selected when it is shown
 */
public class ChannelInfo {

	private String categoryId;
	private String categoryName;
	private boolean fav;
	private boolean selected;
	/**
	 * Stored exactly as passed to setChildren, with no copy, so later edits to that list show
	 * here. It stays null until set, so callers must check it before iterating.
	 */
	private List<ChannelChildInfo> children;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<ChannelChildInfo> getChildren() {
		return children;
	}

	public void setChildren(List<ChannelChildInfo> children) {
		this.children = children;
	}
}
