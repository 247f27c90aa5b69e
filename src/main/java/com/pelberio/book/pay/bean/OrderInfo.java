package com.pelberio.book.pay.bean;

import java.io.Serializable;

/**
 * 创建订单返回的订单信息
 */
public class OrderInfo implements Serializable {
    /**
     * 订单ID
     */
    public String orderId;
    /**
     * 订单名称
     */
    public String orderName;
    /**
     * 支付信息
     */
    public String pay;
    /**
     * 下单时间
     */
    public String ordertime;
    /**
     * 订单金额(元)
     */
    public String orderAmount;
    /**
     * 是否已经支付
     */
    public boolean isPaied;
    /**
     * 支付方式
     */
    public PaymentOrderInfo.PayStyle payStyle;
}
