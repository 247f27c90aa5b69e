/*
 * Element for an image group: a title, its ImageInfo list, and currentPos, the focused image
 * index, which starts at 0.
 */
package com.selveno.digit.book.bean;

import java.util.List;

/**
 *@description 组图
 */
public class ImageSetInfo extends Element {
	private static final long serialVersionUID = 1L;
    /**
     * 标题
     * */
    public String title;
    /**包含的组图列表*/
    public List<ImageInfo> imageInfos;

       /**当前显示的焦点位置图片*/
    public int currentPos = 0;
}
