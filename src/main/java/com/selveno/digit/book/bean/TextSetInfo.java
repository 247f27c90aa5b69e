/*
 * Element that groups RichTextInfo runs in a list, with an optional background image.
 */
package com.selveno.digit.book.bean;

import java.util.List;

/**
 *@description 文本集合 
 */
public class TextSetInfo extends Element {
	private static final long serialVersionUID = 1L;
	/** 文本集合 */
    public List<RichTextInfo> textInfos;
    /**背景图片*/
    public String bgImg;
}
