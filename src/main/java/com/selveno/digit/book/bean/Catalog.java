/*
 * Minimal catalog entry that pairs a numeric id with a title.
 */
package com.selveno.digit.book.bean;

public class Catalog{
	public int id;
	public String title;
}
