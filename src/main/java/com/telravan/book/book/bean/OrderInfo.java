/*
 * Groups a paid order's total, payment time and the goods bought in it. All three are set and read
 * through plain accessors.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A paid order: its amount, payment time and goods
 */
public class OrderInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String orderAmount;
	private String payTime;
	/**
	 * Stored as passed to setGoods, so later changes to the caller's list show here. It is null
	 * until set.
	 */
	private List<Goods> goods;

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getPayTime() {
		return payTime;
	}

	public void setPayTime(String payTime) {
		this.payTime = payTime;
	}

	public List<Goods> getGoods() {
		return goods;
	}

	public void setGoods(List<Goods> goods) {
		this.goods = goods;
	}
}
