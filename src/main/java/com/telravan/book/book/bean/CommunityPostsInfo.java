/*
 * Serializable summary of a community post as shown in a list: author, title, text, type, support
 * and comment counts, plus image and comment data held as plain strings. Every field is public,
 * and most also have getter and setter pairs over the same field, so both access styles reach one
 * shared value.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class CommunityPostsInfo implements Serializable {
	/**
	 * Fixed serial ID ties stored or passed instances to this field layout, so incompatible field
	 * changes need this value reviewed.
	 */
	private static final long serialVersionUID = -6402865353219634446L;

	/**
	 * Defaults to false; isHasSupported and setHasSupported wrap it.
	 */
	public boolean hasSupported;
	/**
	 * commentsNum and postSupport are strings, so any numeric use needs parsing by the reader.
	 */
	public String commentsNum;
	public String updatePerson;
	public String updateTime;
	public String id;
	public String postText;
	public String postTitle;
	public String postType;
	public String postTypeName;
	public String createPerson;

	public String getCreatePerson() {
		return createPerson;
	}

	public void setCreatePerson(String createPerson) {
		this.createPerson = createPerson;
	}

	/**
	 * Declared after the createPerson accessors, but field order has no effect on behaviour here.
	 */
	public String createPersonName;
	public String createPersonImg;

	public String postSupport;
	/**
	 * Held as raw strings rather than lists, so any structure inside them has to be decoded by the
	 * caller.
	 */
	public String postsCommentsInfo;
	public String postsImagesInfo;
	/**
	 * This sourcePath belongs to the post itself and is separate from the sourcePath of any
	 * CommunityPostsImagesInfo record.
	 */
	public String sourcePath;
	public String createTime;

	public String getPostType() {
		return postType;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public String getPostTypeName() {
		return postTypeName;
	}

	public void setPostTypeName(String postTypeName) {
		this.postTypeName = postTypeName;
	}

	public String getPostsCommentsInfo() {
		return postsCommentsInfo;
	}

	public void setPostsCommentsInfo(String postsCommentsInfo) {
		this.postsCommentsInfo = postsCommentsInfo;
	}

	public String getUpdatePerson() {
		return updatePerson;
	}

	public void setUpdatePerson(String updatePerson) {
		this.updatePerson = updatePerson;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getPostsImagesInfo() {
		return postsImagesInfo;
	}

	public void setPostsImagesInfo(String postsImagesInfo) {
		this.postsImagesInfo = postsImagesInfo;
	}

	public boolean isHasSupported() {
		return hasSupported;
	}

	public void setHasSupported(boolean hasSupported) {
		this.hasSupported = hasSupported;
	}

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String SourcePath) {
		this.sourcePath = SourcePath;
	}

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

	public void setCreatePersonImg(String CreatePersonImg) {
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
