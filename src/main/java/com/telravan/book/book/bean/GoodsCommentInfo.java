/*
 * Holds one comment on a goods: the writer's id, login and shown names and picture, the text, and
 * the creation time. When the comment answers another one, replyCommentId and the two reply name
 * fields describe the comment and person being answered. Nothing here fills them, so for a
 * top-level comment they may stay null. Every field is a String behind a plain getter and setter,
 * and Serializable lets a comment be passed on whole.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * A comment on a goods, or a reply to one
 */
public class GoodsCommentInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String commentId;
	private String goodsId;
	private String userId;
	private String userName;
	private String userImg;
	private String commentContent;
	/**
	 * The time is kept as text, so sorting by it works only as well as the format the sender uses.
	 */
	private String createTime;
	/**
	 * Null unless set. Code that shows a reply target should check this before using replyUserName
	 * or replyLoginName.
	 */
	private String replyCommentId;
	private String replyUserName;
	private String replyLoginName;
	/**
	 * Stored alongside goodsId so the name can be read straight from the comment. Nothing keeps
	 * the two consistent.
	 */
	private String goodsName;
	private String loginName;

	public String getCommentId() {
		return commentId;
	}

	public void setCommentId(String commentId) {
		this.commentId = commentId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getCommentContent() {
		return commentContent;
	}

	public void setCommentContent(String commentContent) {
		this.commentContent = commentContent;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getReplyCommentId() {
		return replyCommentId;
	}

	public void setReplyCommentId(String replyCommentId) {
		this.replyCommentId = replyCommentId;
	}

	public String getReplyUserName() {
		return replyUserName;
	}

	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}

	public String getReplyLoginName() {
		return replyLoginName;
	}

	public void setReplyLoginName(String replyLoginName) {
		this.replyLoginName = replyLoginName;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}
}
