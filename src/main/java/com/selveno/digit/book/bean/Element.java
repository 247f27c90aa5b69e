/*
 * Serializable base class for content elements such as audio, images, GIFs, PDFs and text sets,
 * carrying their shared fields.
 */
package com.selveno.digit.book.bean;

import java.io.Serializable;

/**
 * 元素，jd所有的元素类的基类。
 */
public class Element  implements Serializable{

	private static final long serialVersionUID = 1L;
	/**元素类型*/
	public  String type;
	/**元素ID（当图文同时存在时，可以使用GUID来关联。）*/
	public  String goodsId;
	/**用户ID*/
	public  String userId;
	/**版本号 */
	public String ver;
	/**是否是本地图片*/
	public boolean isLocal;
}
