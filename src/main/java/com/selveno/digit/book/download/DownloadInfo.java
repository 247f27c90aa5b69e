/*
 * Plain public-field holder for a download's URL, version, goods id, book id and goods type.
 */
package com.selveno.digit.book.download;

/**
 *
 * @Title: DownloadInfo.java
 * @Desc: 传递的下载任务参数
 */
public class DownloadInfo {
    public String url;
    public String ver;
    public String goodsId;
    public String bookId;
    public int goods_type;
}
