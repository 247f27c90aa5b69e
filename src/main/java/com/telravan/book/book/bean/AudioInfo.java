/*
 * Element subtype holding an audio entry's titles, path and cover URL, and the width and height of
 * its main picture and two sub pictures.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class AudioInfo extends Element implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String subtitles;
	public String path;
	public int width;
	public int height;
	public String mp3CoverUrl;
	public int subPicWidth;
	public int subPicHeight;
	public String subPic1;
	public String subPic2;

}
