/*
 * Element subtype for an image with size, URLs, titles and a goto id; its own ver field hides
 * Element.ver, so access through an Element reference reads the other one.
 */
package com.telravan.book.book.bean;

public class ImageInfo extends Element {
	private static final long serialVersionUID = 1L;

	public int height;

	public String goods_id;
	public String ver;
	public String url;
	public String goods_url;
	public String titles;
	public String goto_id;
	public int width;
}
