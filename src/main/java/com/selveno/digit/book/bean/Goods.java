/*
 * Serializable single goods item with id, name, intro, price, cover and order id; GoodsInfo holds
 * a list of these.
 */
package com.selveno.digit.book.bean;

import java.io.Serializable;

public class Goods implements Serializable{
	private static final long serialVersionUID = 1L;
	public String goodsId;//商品ID
	public String goodsName;//商品名称
	public String goodsIntro;//描述
	public String goodsPrice;//价格
	public String coverUrl;//LOGO
	public String orderId;
}
