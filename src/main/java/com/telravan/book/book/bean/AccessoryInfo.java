/*
 * Element subtype adding titles, a path and a file name to the fields it inherits.
 */
package com.telravan.book.book.bean;

public class AccessoryInfo extends Element {
	private static final long serialVersionUID = 1L;
	public String titles;
	public String path;
	public String fileName;
}
