/*
 * Records the state of one file in a goods download: where it is fetched from, where it lands, how
 * much has arrived and whether it is complete. The class only stores values. Whatever fills and
 * persists it sets each field through a setter, and Serializable lets a record be passed on whole.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * A file of a goods being downloaded (tb_downloading): its url, path, sizes and whether it finished
 */
public class DownLoadingInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String goodsId;
	private String name;
	private String url;
	private String path;
	private String downLoadPath;
	/**
	 * The two sizes are kept as text, while downloadSize is a long count. No conversion or unit is
	 * fixed by this class, so callers must parse before comparing them.
	 */
	private String size;
	private String totalSize;
	/**
	 * A long id that defaults to 0 until set. The class does not check that it refers to a running
	 * download.
	 */
	private long downloadId;
	private long downloadSize;
	/**
	 * An int flag rather than a boolean. The class puts no limit on its value, and it starts at 0.
	 */
	private int hasFinished;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getDownLoadPath() {
		return downLoadPath;
	}

	public void setDownLoadPath(String downLoadPath) {
		this.downLoadPath = downLoadPath;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public long getDownloadId() {
		return downloadId;
	}

	public void setDownloadId(long downloadId) {
		this.downloadId = downloadId;
	}

	public long getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	public int getHasFinished() {
		return hasFinished;
	}

	public void setHasFinished(int hasFinished) {
		this.hasFinished = hasFinished;
	}
}
