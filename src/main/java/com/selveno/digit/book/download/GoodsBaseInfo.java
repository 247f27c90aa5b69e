/*
 * Plain holder for a goods item's JSON text, name, ids, download and update status, counts and
 * version.
 */
package com.selveno.digit.book.download;

/**
 *
 * @Title: GoodsBaseInfo.java
 * @Desc: 开启下载任务的时候，需要得到的相关信息
 */
public class GoodsBaseInfo {
	public String jsonString;
	public String goodsName;
	public String goodsId;
	public String codeNumber;
	public int downloadStatus;
	public int isUpdate;
	public String current_count;
	public String total_count;
	public String ver;
}
