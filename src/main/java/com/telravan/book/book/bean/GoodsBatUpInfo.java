/*
 * Serializable record of a goods id, its version and a user id.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class GoodsBatUpInfo implements Serializable {
	private static final long serialVersionUID = -2130217224246829015L;

	public String id;
	public String ver;
	public String userId; 

}
