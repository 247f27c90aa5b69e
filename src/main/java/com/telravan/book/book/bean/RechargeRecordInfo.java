package com.telravan.book.book.bean;

/**
 *  充值记录
 */

public class RechargeRecordInfo {
	
	public String rechargeId;//充值Id
	public String recharge;//充值
	public String userId;//用户Id
	public String payStyle;//支付方式
	public String tradoNO;//交易号
	public String rechargeTime;//充值时间
    /**
     * The success flag and totalFee are held as strings, not as boolean or number.
     */
    public String pay;//充值是否成功
    public String body;//描述
    public String subject;//商品名
    public String totalFee;//金额
    
    
	

}
