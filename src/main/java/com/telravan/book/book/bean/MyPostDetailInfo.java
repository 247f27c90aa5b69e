/*
 * Holds the detail of one post, all as strings: its text, images info, type, author details,
 * times, title, like count and comment count. Counts such as postSupport stay strings, so a caller
 * must parse them before adding or comparing, and an unset count is null, not zero. The accessors
 * read and write the public fields without checks, and the type, image, createPerson and update
 * fields have none.
 */
package com.telravan.book.book.bean;

public class MyPostDetailInfo {


	public String id;
	public String postText;
	public String postsImagesInfo;
	public String postType;
	public String postTypeName;//文章类型名称
	public String createPerson;//创建人
	public String createPersonImg;//创建人头像
	public String createPersonName;//创建人姓名
	public String createTime;//创建时间
	public String updatePerson;//最后更新人
	public String updateTime;//最后更新时间
	public String postTitle;//文章标题
	public String postSupport;//点赞数
	public String commentsNum;//评论数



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
	 * Writes createPersonImg, the field getCreatePersonImg returns; no field carries the Id
	 * suffix.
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
