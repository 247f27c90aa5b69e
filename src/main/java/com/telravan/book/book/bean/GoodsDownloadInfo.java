/*
 * Download progress record for one goods item, with counts and status as ints and its json data as
 * a string.
 */
package com.telravan.book.book.bean;

public class GoodsDownloadInfo {
	public String time;
	public String goodsId;
	public String goodsName;
	public String codeNumber;
	public String ver;
	public int isDownloadFinish;
	public int totalCount;
	public int currentCount;
	public int downloadStatus;
	public String json;
	public String downloadAllUrl;
}
