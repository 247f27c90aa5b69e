/*
 * Serializable base model for a book, holding id, name, cover, author and intro; BookListInfo and
 * OnlineBookInfo extend it.
 */
package com.selveno.digit.book.bean;

import java.io.Serializable;

public class BaseBookInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 阅读地址（资源的HASHID）*/
	public String bookId;
	/** 书名*/
	public String bookName;
	/** 封面 */
	public String coverUrl;
	/**漫画作者*/
	public String author;
	/** 内容简介*/
	public String bookIntro;

}
