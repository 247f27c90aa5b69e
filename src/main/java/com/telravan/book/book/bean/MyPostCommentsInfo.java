/*
 * Holds one comment on a post as public string fields: ids, the commenter's account, name and
 * portrait, the text, and the creation and update details. The getter and setter pairs read and
 * write those same fields with no checks, so assigning a field directly has the same effect.
 * postId, updateTime, updatePerson and pid have no accessors.
 */
package com.telravan.book.book.bean;

public class MyPostCommentsInfo {

	public String id;
	public String postId;
	public String commentsPerson;//评论人
	public String commentsText;//评论内容
	public String commentsTime;//日期
	public String commentPersonSmallPortrait;//评论人头像
	public String commentPersonName;//评论人姓名
	public String updateTime;//最后更新时间
	public String updatePerson;//最后更新人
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
	 * Writes commentPersonName, the value getCommentPersonName returns; callers must use the
	 * spelling setcCommentPersonName.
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
