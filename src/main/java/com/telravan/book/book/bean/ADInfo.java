/*
 * Describes one banner that can be passed whole, since it is Serializable. It keeps an id, an
 * owner, a title, an image address, and what the banner leads to: either inline text in content,
 * or a kind and an id in contentType and contentId. Every field is a String behind a plain getter
 * and setter, and nothing here checks or links them.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * 广告: a banner with the content it opens
 */
public class ADInfo implements Serializable {

	/**
	 * Fixed serialization version. Serialized banners stay readable only while the stored form of
	 * the fields keeps matching this number.
	 */
	private static final long serialVersionUID = 1L;

	private String adId;
	private String userId;
	private String title;
	private String imgUrl;
	private String content;
	private String contentType;
	private String contentId;

	public String getAdId() {
		return adId;
	}

	public void setAdId(String adId) {
		this.adId = adId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
}
