/*
 * An Element subtype describing a video: title, path, subtitle file path, resolution and cover
 * image.
 */
package com.telravan.book.book.bean;

/**
 * 视频
 */
public class VideoInfo extends Element {
    private static final long serialVersionUID = 1L;
    /** 标题 */
    public String title;
    public String path;
    public String subtitles;  //字幕文件存储路径
    public String res;        //视频分辨率
    public String coverImg;


}
