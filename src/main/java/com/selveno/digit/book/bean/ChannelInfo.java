package com.selveno.digit.book.bean;

import java.util.List;

/**
 * 主频道模型
 */
public class ChannelInfo {

	/**
	 * Each trailing doc comment describes the field to its left, not the next one.
	 */
	public String channelName;/**频道名称*/
	
	public String createTime;/**频道创建时间*/

	public String channelId;/**频道编码（ID） */

	/**是否是用户订阅频道 false 未订阅  true 已经订阅 */
	public boolean isFollow;
	public List<ChannelChildInfo> categorys;
}
