/*
 * An Element subtype holding a PDF's title and file path.
 */
package com.telravan.book.book.bean;

/**
 * pdf
 */
public class PdfInfo extends Element {
    private static final long serialVersionUID = 1L;
    /** 标题 */
    public String title;
    /** 路径 */
    public String path;
}
