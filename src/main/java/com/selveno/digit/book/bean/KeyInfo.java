package com.selveno.digit.book.bean;

public class KeyInfo {
	public String id;//主键
	public String userId;//用户ID
	public String key;//key
	/**
	 * time is a long, unlike the String timestamps in the other models.
	 */
	public long time;
}
