/*
 * Serializable feedback list row with an id and a shopping user id, each public and also wrapped
 * by a getter and setter.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class FeedbackListInfo implements Serializable{
	private static final long serialVersionUID = 6677581046698097840L;
	public String id;
	public String shopingUserId;
	
	
	public String getId() {
		return id;
	}
	public void setId(String Id) {
		this.id = Id;
	}
	public String getShopingUserId() {
		return shopingUserId;
	}
	public void setShopingUserId(String ShopingUserId) {
		this.shopingUserId = ShopingUserId;
	}

}
