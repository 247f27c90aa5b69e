/*
 * Holds one styled text run: content, link, font and background colours, style, size, goods_Id and
 * goto_Id, all strings.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * 富文本
 */

public class RichTextInfo implements Serializable {
    private static final long serialVersionUID = 1287634188380875367L;
    public String content;
    public String url;
    public String fontColor;
    public String bgColor;
    public String fontStyle;
    public String fontSize;
    public String goods_Id;
    public String goto_Id;
}
