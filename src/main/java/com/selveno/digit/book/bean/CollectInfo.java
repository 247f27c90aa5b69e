/*
 * Collection record holding the collected item id, creator, creation time and stow id.
 */
package com.selveno.digit.book.bean;

/**
 * 收藏对象
 */
public class CollectInfo {
	public  int bookId;//收藏文章ID
	public  String createPerson;
	public  String createTime;
	public  int stowId;
}
