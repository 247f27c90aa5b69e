/*
 * Serializable base for AccessoryInfo, AudioInfo and ImageInfo, carrying a type, goods id, user
 * id, local flag and version.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class Element implements Serializable {
	private static final long serialVersionUID = 7694279139421025078L;
	public String type;
	public String goodsId;
	public String userId;
	public boolean isLocal;
	public String ver;
}
