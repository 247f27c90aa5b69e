package com.selveno.digit.book.download;

/**
 * 
 * @Title: BaseDownloadInfo.java
 * @Desc: 传递的下载任务参数
 */
public class BaseDownloadInfo {
	/**
	 * DownloadRequest copies url, ver and userId from this in its constructor.
	 */
	public String url;
	public String ver;
	public String userId;
}
