/*
 * Serializable media element for an audio track: its title, playback path, background and
 * secondary background image sizes, and an MP3 cover image URL.
 */
package com.selveno.digit.book.bean;

import java.io.Serializable;

public class AudioInfo extends Element implements Serializable{

	private static final long serialVersionUID = 1L;

	public String title;//标题

	public  String path;//音频播放地址
	
	public  int width;//背景图片宽度
	
	public  int height;//背景图片高度
	
	public String subPic;//次级背景图片
	
	public String mp3CoverUrl;//MP3音频封面图片
	
	public String subtitles;
	
	public int subPicWidth;//次级背景图片宽度
	
	public int subPicHeight;//次级背景图片高度
}
