/*
 * Version-check result for one goods item, kept in private fields behind getter and setter pairs;
 * isNull, downEnable and status are held as strings, while free is a real boolean.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class CheckGoodsVersionInfo implements Serializable {
	/**
	 * Fixed serial ID keeps serialized instances readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 6574852259880548674L;

	private String ver;
	private String goodsId;
	private String isNull;
	private String downEnable;
	private String goodsName;
	private String status;
	/**
	 * Defaults to false until setFree is called; its getter follows the isFree boolean naming.
	 */
	private boolean free;

	public boolean isFree() {
		return free;
	}

	public void setFree(boolean free) {
		this.free = free;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getIsNull() {
		return isNull;
	}

	public void setIsNull(String isNull) {
		this.isNull = isNull;
	}

	public String getDownEnable() {
		return downEnable;
	}

	public void setDownEnable(String downEnable) {
		this.downEnable = downEnable;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

}
