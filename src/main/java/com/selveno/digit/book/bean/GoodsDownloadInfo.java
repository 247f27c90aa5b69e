/*
 * Model for an unfinished book download: ids, name, page progress, download URL, finish and
 * pause/start flags, time, a JSON payload and a version.
 */
package com.selveno.digit.book.bean;

/**
 * 未下载完成的书籍模型类
 */
public class GoodsDownloadInfo {
	
    public String goodsId;
    public String codeNumber; //phone_user_resource中对应的HASHID
    public String goodsName;
	public int totalCount;
	public int currentCount;
	public String downloadAllUrl;//下载地址
	public int isDownloadFinish;//是否下载完成
	public int downloadStatus;//  0 暂停 1开始
	public String time;
	public String json;
	public String ver;
}
