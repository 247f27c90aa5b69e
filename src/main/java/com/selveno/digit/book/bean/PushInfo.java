package com.selveno.digit.book.bean;

import java.util.List;

/**推送消息*/
public class PushInfo {
	/**
	 * The doc comment after userId describes userId itself, not messageId.
	 */
	public String userId; 	/** 当前登录用户ID  和服务端 数据库user_id关联 */
	public String messageId; //消息ID
	public String title;//标题
	public String content;
	public String pushTime;
	public boolean delete;//是否删除
	public int status; //阅读状态  0未读 1已读
	public List<GoodsInfo> goodsList;

}
