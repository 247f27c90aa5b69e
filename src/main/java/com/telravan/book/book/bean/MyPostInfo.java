/*
 * Holds one post as listed for its author: the detail fields plus a comments info string, a review
 * flag and a cover path, all strings. The accessor pairs read and write the public fields
 * directly, and the images, comments, type and update fields have none.
 */
package com.telravan.book.book.bean;

public class MyPostInfo {


	public String id;
	public String postText;
	public String postsImagesInfo;
	public String postsCommentsInfo;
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
	public String postCheck;//文章审核是否通过。0代表审核不通过。1代表审核通过，默认为0
	public String sourcePath;//封面路径

	/**
	 * Returns the review flag as stored, with "1" meaning approved and "0" not approved, per the
	 * field note. A new object holds null here until the field is assigned, and null matches
	 * neither value, so a check for "0" alone does not catch an unset flag.
	 */
	public String getPostCheck() {
		return postCheck;
	}
	public void setPostCheck(String PostCheck) {
		this.postCheck = PostCheck;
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
