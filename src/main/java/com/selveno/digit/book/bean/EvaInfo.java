package com.selveno.digit.book.bean;

/**
 * 评论类
 * */
public class EvaInfo
{
	/**
	 * Each trailing doc comment describes the field to its left, not the next one.
	 */
	public String loginName;/**登陆名*/
	public String evatime;/**评论时间*/
	public String eva;/**评论内容*/
	public int picNum;/**坐标*/
	public String userId;/**用户ID*/
	public String goodsId;/**该评论对应的书的HASHID(该书在服务端的ID)*/
}
