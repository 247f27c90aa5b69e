/*
 * Plain model for a favorited goods item: id, name, intro, cover and time.
 */
package com.selveno.digit.book.bean;

/**
 * 我的收藏商品
 */
public class FavGoodsInfo extends Object {

	public String goodsId;
	public String goodsName;
	public String goodsIntro;
	/**矢量图封面图片地址（可下载）*/
	public String coverUrl;
	public String createTime;
}
