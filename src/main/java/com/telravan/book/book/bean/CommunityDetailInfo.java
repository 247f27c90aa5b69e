/*
 * Detail view of a single community post, with all fields public and accessors for only some of
 * them; counts such as commentsNum and postSupport are kept as strings.
 */
package com.telravan.book.book.bean;

public class CommunityDetailInfo {
	
	/**
	 * Plain boolean with no accessor, so it stays false unless assigned directly.
	 */
	public boolean hasSupported;
	public String commentsNum;
	public String updatePerson;
	public String updateTime;
	public String id;
	public String postText;
	public String postTitle;
	public String postType;
	public String postTypeName;
	public String createPerson;
	public String createPersonName;
	public String createPersonImg;
	public String postSupport;
	/**
	 * Held as a single string; this class does no parsing of it into image records.
	 */
	public String postsImagesInfo;
	public String createTime;
	
	public String getId() {
		return id;
	}
	public void setId(String Id) {
		this.id = Id;
	}
	public String getCreateTime() {
		return createTime;
	}
	public void setCreateTime(String CreateTime) {
		this.createTime = CreateTime;
	}
	
	public String getCreatePersonImg() {
		return createPersonImg;
	}
	/**
	 * Named with an Id suffix, but it stores into createPersonImg, the same field
	 * getCreatePersonImg returns.
	 */
	public void setCreatePersonImgId(String CreatePersonImg) {
		this.createPersonImg = CreatePersonImg;
	}
	public String getPostTitle() {
		return postTitle;
	}
	public void setPostTitle(String PostTitle) {
		this.postTitle = PostTitle;
	}
	
	public String getCreatePersonName() {
		return createPersonName;
	}
	public void setCreatePersonName(String CreatePersonName) {
		this.createPersonName = CreatePersonName;
	}
	
	public String getPostText() {
		return postText;
	}
	public void setPostText(String PostText) {
		this.postText = PostText;
	}
	
	public String getPostSupport() {
		return postSupport;
	}
	public void setPostSupport(String PostSupport) {
		this.postSupport = PostSupport;
	}
	
	public String getCommentsNum() {
		return commentsNum;
	}
	public void setCommentsNum(String CommentsNum) {
		this.commentsNum = CommentsNum;
	}
	
	
}
