package com.selveno.digit.book.bean;

/**
 * 订单
 */
public class Order {
	public String orderId;//订单编号
	public String orderName;//订单名称
	public String ordertime; //下单时间
	public boolean isPaied; //是否已支付
	/**
	 * The amount is kept as a String, so parse it before arithmetic or comparison.
	 */
	public String pay;//支付金额
	
}
