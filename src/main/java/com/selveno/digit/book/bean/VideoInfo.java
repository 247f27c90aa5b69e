package com.selveno.digit.book.bean;

/**
 *@description 视频
 */
public class VideoInfo extends Element {
	/**
	 * This class adds its own path field, since Element itself has none.
	 */
	private static final long serialVersionUID = 1L;

	/**视频播放路径URL*/
	public String path;
	/**标题（暂不使用）*/
	public String title;
	/** 封面*/
	public String coverImg;
	/**资源*/
	public String res;

	public String subtitles;
}
