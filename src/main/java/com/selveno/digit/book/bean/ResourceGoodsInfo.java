package com.selveno.digit.book.bean;

/**
 * 资源可订阅的商品列表数据类型
 */
public class ResourceGoodsInfo {
	/** COURSE_PACKAGE表中GOODSID, 唯一id(HASHID)*/
	public String goodsId;
	/** 资源名称*/
	public String goodsName;
	/**简称 */
	public String shortName; //简短名称
	/**免费状态*/
	public String freeStatus;
	/**价格*/
	public String price;
	/**矢量封面图片地址（可下载）*/
	public String titleImg;
	/**简介*/
	public String goodsInfo;
	/**
	 * price and freeStatus are Strings, so compare them as text or parse them first.
	 */
	public  String codePicUrl;

}
