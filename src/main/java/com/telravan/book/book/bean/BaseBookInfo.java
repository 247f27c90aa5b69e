/*
 * Serializable base record of a book's id, name, cover URL, intro and author, extended by
 * BookListInfo.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class BaseBookInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	public String bookId;
	public String bookName;
	public String coverUrl;
	public String bookIntro;
	public String author;
}
