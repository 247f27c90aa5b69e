/*
 * Download-list book model that adds progress counters, owner, press, an update flag and the
 * book's goods lists to the base book fields.
 */
package com.selveno.digit.book.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 下载列表中书的模型类（BooksDAO.java中使用该模型类）
 *
 */
public class BookListInfo extends BaseBookInfo  implements Serializable{

	private static final long serialVersionUID = 1L;
	/** phone_user_resource表中 HASHID */
	public String bookNumber;
	/**当前云资源目前的阅读进度*/
	public int currentCount;
	/**
	 * LocalBookAdapter compares this with currentCount to pick the read-state icon.
	 */
	public int totalCount;
	public  String userId;
	/** 出版社*/
	public String press;
	public  String codePicUrl;
	public boolean isUpdate;
	/** 资源列表 */
	public List<GoodsInfo> goodsInfos;
	public List<HistoryGoods> goods;
}
