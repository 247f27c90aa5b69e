/*
 * Holds one sub-category row: its id and name, the id of the channel above it, and two flags that
 * page code sets. ResourceLeftAdapter reads selected to draw the chosen row in orange on white.
 */
package com.telravan.book.book.bean;

/**
 * A sub-category of a ChannelInfo (parentId is its categoryId)
 */
public class ChannelChildInfo {

	private String categoryId;
	private String categoryName;
	private String parentId;
	/**
	 * Both flags start false and are only changed through their setters. Nothing here keeps fav
	 * and selected in step with each other.
	 */
	private boolean fav;
	private boolean selected;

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

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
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
}
