package com.selveno.digit.book.pay;

/**
 * The Alipay values of the recharge. The partner and seller ids are not held by this code, so
 * they stay empty and UserRechargeActivity refuses to pay. The callback and return pages follow
 * the server chosen in UrlConstans.setHeadUrl.
 */
public class Keys {

	public static final String PARTNER = "";

	public static final String SELLER = "";

	public static String NOTIFY_URL = "";

	public static String RETURN_URL = "";
}
