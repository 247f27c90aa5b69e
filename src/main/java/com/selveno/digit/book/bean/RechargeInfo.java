package com.selveno.digit.book.bean;

/**
 * 充值信息
 */
public class RechargeInfo {
	
	public String id;//充值项编号
	/**
	 * Amounts are Strings, so parse rmb and virtualCurrency before doing arithmetic.
	 */
	public String rmb;//充值金额 单位为人民币
	public String virtualCurrency;//虚拟货币（金币）
	public String createTime;//创建时间
}
