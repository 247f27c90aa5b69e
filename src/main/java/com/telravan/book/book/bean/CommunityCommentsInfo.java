/*
 * Comment on a community post, with public fields that can be set directly or through the accessor
 * pairs defined for some of them.
 */
package com.telravan.book.book.bean;

public class CommunityCommentsInfo {

	public String id;
	public String commentsPerson;

	public String commentPersonName;
	public String commentsTime;
	public String commentPersonSmallPortrait;
	public String commentsText;
	public String postId;
	public String updatePerson;
	public String updateTime;
	/**
	 * pid, postId, updatePerson and updateTime have no accessors and are reached only as public
	 * fields.
	 */
	public String pid;

	public String getCommentsTime() {
		return commentsTime;
	}

	public void setCommentsTime(String CommentsTime) {
		this.commentsTime = CommentsTime;
	}

	public String getId() {
		return id;
	}

	public void setId(String Id) {
		this.id = Id;
	}

	public String getCommentsPerson() {
		return commentsPerson;
	}

	public void setCommentsPerson(String CommentsPerson) {
		this.commentsPerson = CommentsPerson;
	}

	public String getCommentPersonName() {
		return commentPersonName;
	}

	/**
	 * Setter for commentPersonName; its name carries an extra c, so callers must use
	 * setcCommentPersonName exactly as spelled.
	 */
	public void setcCommentPersonName(String CommentPersonName) {
		this.commentPersonName = CommentPersonName;
	}

	public String getCommentsText() {
		return commentsText;
	}

	public void setCommentsText(String CommentsText) {
		this.commentsText = CommentsText;
	}

	public String getCommentPersonSmallPortrait() {
		return commentPersonSmallPortrait;
	}

	public void setCommentPersonSmallPortrait(String CommentPersonSmallPortrait) {
		this.commentPersonSmallPortrait = CommentPersonSmallPortrait;
	}

}
