package com.selveno.digit.book.bean;

/**
 *@description  附件
 */
public class AccessoryInfo extends Element {
    /**
     * Keep this value fixed so that stored or passed instances still deserialize.
     */
    private static final long serialVersionUID = 1L;
    /**路径  URL或本地存储路径地址*/
    public String path;
    /** 描述性文字*/
    public String titles;
    /**文件名*/
    public String fileName;
}
