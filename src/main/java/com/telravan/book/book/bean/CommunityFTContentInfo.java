/*
 * Content of a new community post: its text, a list of picture strings, and category ids held as
 * one string.
 */
package com.telravan.book.book.bean;

import java.util.List;

public class CommunityFTContentInfo {
	
	public String postText;
	public List<String> contentPicList;
	public String categoryIds;
	
	public String getCategoryIds() {
		return categoryIds;
	}
	public void setCategoryIds(String CategoryIds) {
		this.categoryIds = CategoryIds;
	}
	public String getPostText() {
		return postText;
	}
	public void setPostText(String PostText) {
		this.postText = PostText;
	}
	public List<String> getContentPicList() {
		return contentPicList;
	}
	/**
	 * Keeps the caller's list reference, so later changes to that list show through
	 * getContentPicList.
	 */
	public void setContentPicList(List<String> contentPicList) {
		this.contentPicList = contentPicList;
	}
	
}
