package com.selveno.digit.book.bean;

/**
 * 子频道信息
 */
public class ChannelChildInfo {

	/** 频道编码 主键*/
	public String categoryId;
	/** 频道名称*/
	public String categoryName;
	/** 频道父编码 */
	public String parentId;
	/**显示顺序*/
	public  String displayOrder;
	/**是否是用户订阅频道 false 未订阅  true 已经订阅 */
	public boolean isFollow;
}
