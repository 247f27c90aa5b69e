/*
 * Element subclass for a GIF: caption, downloadable path, and display width and height.
 */
package com.selveno.digit.book.bean;

/**
 * GIF
 * */
public class GifInfo extends Element{

	private static final long serialVersionUID = 1L;
	/**描述性文字*/
	public String title;
    /**URL地址(下载路径,可下载)*/
    public String path;

    /**宽度*/
    public int width;
    /** 高度*/
    public int height;
}
