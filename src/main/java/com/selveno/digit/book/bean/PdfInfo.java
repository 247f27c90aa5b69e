/*
 * Element for a PDF, whose path serves as both the load address and the download address.
 */
package com.selveno.digit.book.bean;

/**
 * PDF
 */
public class PdfInfo extends Element{
	private static final long serialVersionUID = 1L;
	/** pdf的文件名称   （项目暂无用）*/
	public  String title;
    /** 正式文件的URL地址（URL或本地存储路径）（作为加载PDF地址和下载地址）*/
  	public String path;
}
