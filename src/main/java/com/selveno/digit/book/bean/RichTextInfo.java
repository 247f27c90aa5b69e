package com.selveno.digit.book.bean;

/**
 * 基本文本类
 */
public class RichTextInfo {

	/** 文本内容 */
	public String content;
    /** 字体 size*/
	public String fontSize;
    /**字体颜色*/
    public String fontColor;
    /** 字体类型*/
    public String fontStyle;
    /**背景颜色*/
    public String bgColor;
    /**跳转url*/
    public String url;  
    /**跳转到ID*/
    public String goto_Id;
    /**代码编号*/
    public String goods_Id;
}
