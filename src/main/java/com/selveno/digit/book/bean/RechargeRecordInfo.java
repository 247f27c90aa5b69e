package com.selveno.digit.book.bean;

/**
 * 充值记录
 */
public class RechargeRecordInfo { 
	 /**
	  * Each trailing doc comment describes the field to its left, not the next one.
	  */
	 public String userId;/**充值用户ID*/
	 public String rechargeTime;/**充值时间*/
	 public String rechargeId;/**充值项编号*/
	 public String recharge;/**充值金额 单位为金币*/
	 
	 public String tradoNO;/**交易流水号*/
	 public String subject;/**商品名称*/
	 public String body;/**商品详情*/
	 public String totalFee;/**商品费用*/
	 public String pay;/**付款结果 */

}
