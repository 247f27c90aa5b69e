package com.telravan.book.book.download;

/**
 * A file that a goods needs: its url and version.
 */
public class BaseDownloadInfo {

	public String url;
	public String ver;
	public String userId;
}
