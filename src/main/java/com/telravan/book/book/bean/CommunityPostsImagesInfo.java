/*
 * Serializable image record for a post, holding its id, owning post id and two image paths; only
 * sourcePath has accessors.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class CommunityPostsImagesInfo implements Serializable {
	private static final long serialVersionUID = 2604281978418120949L;
	public String postId;
	public String id;
	public String sourcePath;
	public String zoomPath;

	public String getSourcePath() {
		return sourcePath;
	}

	public void setSourcePath(String SourcePath) {
		this.sourcePath = SourcePath;
	}
}
