/*
 * Serializable order line for one goods item: order, goods id, name, price, intro, short name,
 * cover and time.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class Goods implements Serializable {
	private static final long serialVersionUID = 1L;

	public String orderId;
	public String goodsId;
	public String goodsName;
	public String goodsPrice;
	public String goodsIntro;
	public String goodsShortName;
	public String coverUrl;
	public String orderTime;
}
