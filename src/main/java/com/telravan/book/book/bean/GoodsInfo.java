/*
 * Serializable goods entry with purchase, status and progress fields and a list of Goods; toString
 * prints every field for logging.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public int readStatus;
	public String codeName;
	public String codeNumber;
	public String codeVer;
	public String freeStatus;
	public String money;
	public boolean buy;
	public String flowStatus;
	public String goodsId;
	public String memo;
	public String titleImg;
	public String codePicUrl;
	/**
	 * Progress counts are strings here, unlike the int counts in GoodsDownloadInfo.
	 */
	public String totalCount;
	public String currentCount;
	public boolean isGroup;
	public boolean isSelect;
	public List<Goods> list;
	
	/**
	 * Prints readStatus, isGroup and isSelect near the end rather than in declaration order; Goods
	 * has no toString override, so list entries print as class name and hash code.
	 */
	@Override
	public String toString() {
		return "GoodsInfo [codeName=" + codeName + ", codeNumber="
				+ codeNumber + ", codeVer=" + codeVer + ", freeStatus="
				+ freeStatus + ", money=" + money + ", buy=" + buy
				+ ", flowStatus=" + flowStatus + ", goodsId=" + goodsId
				+ ", memo=" + memo + ", titleImg=" + titleImg + ", codePicUrl="
				+ codePicUrl + ", totalCount=" + totalCount + ", currentCount="
				+ currentCount + ", readStatus=" + readStatus + ", isGroup="
				+ isGroup + ", list=" + list + ", isSelect=" + isSelect + "]";
	}
}
