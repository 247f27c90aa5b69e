/*
 * Has the same four fields as MyPostListPostsImagesInfo, for one post image; only sourcePath has
 * accessors.
 */
package com.telravan.book.book.bean;

public class MyPostPostsImagesInfo {


	public String id;
	public String postId;//文章id
	public String zoomPath;//缩略图路径
	public String sourcePath;//源图片路径

	public String getSourcePath() {
		return sourcePath;
	}
	public void setSourcePath(String SourcePath) {
		this.sourcePath = SourcePath;
	}
	


}
