package com.selveno.digit.book.bean;

import java.io.Serializable;

/**
 * A news item of the book city: its title and time in the list, its html text in the detail page.
 */
public class NewsInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String newsId;
	public String title;
	public String time;
	public String txt;
}
