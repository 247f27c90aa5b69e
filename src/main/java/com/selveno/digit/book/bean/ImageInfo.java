package com.selveno.digit.book.bean;

/**
 * 图片
 * */
public class ImageInfo extends Element{

	/**
	 * This ver hides Element.ver, so code holding an Element reference reads the other field.
	 */
	private static final long serialVersionUID = 1L;
	/**描述性文字*/
	public String titles;
    /** URL地址（URL或本地存储路径） */
    public String url;
    public String goto_id;
    /** ID */
    public String goods_id;
    /**跳转URL  优先级 >1*/
    public String goods_url;
    /**版本号 */
    public String ver;
    
    /**宽度*/
    public int width;
    /** 高度*/
    public int height;
}
