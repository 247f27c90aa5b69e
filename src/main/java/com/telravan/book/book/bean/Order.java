package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * 订单
 */

public class Order implements Serializable {
    /** 订单编号 */
    public String orderId;
    /** 订单时间 */
    public String ordertime;
    /** 电子书Id */
    public String pay;
    /** 支付金额 */
    public String orderAmount;
    /** 电子书名 */
    public String orderName;
    /** 订单是否已支付 */
    public boolean isPaied;
}
