/*
 * Book-list entry that extends BaseBookInfo with version, update flags, download progress counts
 * and lists of related goods; its public fields are read and written directly.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;
import java.util.List;

public class BookListInfo extends BaseBookInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	public String bookNumber;
	public boolean isUpdate;
	public String shortName;
	public String press;
	public String time;
	public List<DownloadZipInfo> zipInfos;
	public int totalCount;
	public int currentCount;
	public String userId;
	public String bookVersion;
	public String jsonString;
	/**
	 * Starts false, so a fresh entry reads as not needing an update until this is set.
	 */
	public boolean needUpdate = false;
	public String codePicUrl;
	public List<GoodInfo> goodInfomation;
	public List<HistoryGoods> goods;//书籍列表
	public List<GoodsInfo> goodsInfos;//所有的教材列表，包括补充书籍和图片包
}
