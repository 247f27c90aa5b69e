/*
 * Stores one goods zip package for a user together with its place in the download list: codes,
 * version, entry page, name, sizes, file name and address. It is a plain holder. No method checks
 * or changes any other field, so the status codes listed above hold only as far as whoever calls
 * setIsFinished keeps them. The booleans needUpdate, fav and check all start false.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * A goods' zip package (tb_downloadzip). isFinished: 0 finished, 1 downloading, 3 paused, 4 waiting, 5 failed
 */
public class DownloadZipInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String userId;
	private String goodsId;
	private String codeNum;
	private String version;
	private String indexpage;
	/**
	 * An int defaults to 0, which under the listed codes already reads as finished. A freshly
	 * built object must therefore have its real status set before it is shown or stored.
	 */
	private int isFinished;
	private String goodsName;
	/**
	 * Both sizes are held as text, unlike the long downloadSize in DownLoadingInfo. Any arithmetic
	 * or percentage needs parsing first.
	 */
	private String totalSize;
	private String downloadSize;
	private boolean needUpdate;
	private boolean fav;
	private String downFileName;
	private String zipUrl;
	/**
	 * A plain selection flag with no behaviour here. It starts false and changes only through
	 * setCheck.
	 */
	private boolean check;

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

	public String getCodeNum() {
		return codeNum;
	}

	public void setCodeNum(String codeNum) {
		this.codeNum = codeNum;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getIndexpage() {
		return indexpage;
	}

	public void setIndexpage(String indexpage) {
		this.indexpage = indexpage;
	}

	public int getIsFinished() {
		return isFinished;
	}

	public void setIsFinished(int isFinished) {
		this.isFinished = isFinished;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getTotalSize() {
		return totalSize;
	}

	public void setTotalSize(String totalSize) {
		this.totalSize = totalSize;
	}

	public String getDownloadSize() {
		return downloadSize;
	}

	public void setDownloadSize(String downloadSize) {
		this.downloadSize = downloadSize;
	}

	public boolean isNeedUpdate() {
		return needUpdate;
	}

	public void setNeedUpdate(boolean needUpdate) {
		this.needUpdate = needUpdate;
	}

	public boolean isFav() {
		return fav;
	}

	public void setFav(boolean fav) {
		this.fav = fav;
	}

	public String getDownFileName() {
		return downFileName;
	}

	public void setDownFileName(String downFileName) {
		this.downFileName = downFileName;
	}

	public String getZipUrl() {
		return zipUrl;
	}

	public void setZipUrl(String zipUrl) {
		this.zipUrl = zipUrl;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}
}
