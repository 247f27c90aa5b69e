package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * 红包: a red envelope the user can spend on a purchase
 */
public class RedEvn implements Serializable {

	private static final long serialVersionUID = 1L;

	public String redEnvelopeId;
	public String redEnvelopeName;
	public String redEnvelopeAmount; // 金额
	public String simpleIntroduction;
	public String startDate;
	public String endDate;
	public String leastBuyAmount; // 最低消费金额
	public String leastBuyCount; // 最少购买数量
}
