package com.selveno.digit.book.bean;

/**
 *
 *更新书籍  批量更新
 */
public class GoodsBatUpInfo {
	
	/**用户ID*/
	public String userId;
	/**bookId*/
	public String id;
	/**最新版本*/
	public  String ver;
}
