/*
 * Detail record for one goods item; most fields are package-private and reached through getters
 * and setters, while isNull is also public. Flags come in three forms: strings such as hasPaid, a
 * nullable Boolean fav, and primitive booleans for download, discussion and support.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class GoodsDetailInfo implements Serializable{
	private static final long serialVersionUID = 1L;
	String coverImg;
	String goodsContent;
	String goodsDesc;
	String goodsId;
	String goodsName;
	String goodsPrice;
	String hasPaid;
	/**
	 * Starts as an empty string rather than null, so getCodeNumber returns a non-null value until
	 * a caller sets null.
	 */
	String codeNumber="";
	String supportNum;
	/**
	 * Boxed Boolean, so getFav returns null when nothing was set; unboxing that result into a
	 * boolean would throw a NullPointerException.
	 */
	Boolean fav;
	public String isNull;
	/**
	 * These primitive flags default to false and are exposed only through their is and set
	 * accessors.
	 */
	private boolean downEnable;
	private boolean discussEnable;
	private boolean hasSupport;
	
	
	public boolean isHasSupport() {
		return hasSupport;
	}
	public void setHasSupport(boolean hasSupport) {
		this.hasSupport = hasSupport;
	}
	public boolean isDiscussEnable() {
		return discussEnable;
	}
	public void setDiscussEnable(boolean discussEnable) {
		this.discussEnable = discussEnable;
	}
	public boolean isDownEnable() {
		return downEnable;
	}
	public void setDownEnable(boolean downEnable) {
		this.downEnable = downEnable;
	}
	public String getCodeNumber() {
		return codeNumber;
	}
	public void setCodeNumber(String codeNumber) {
		this.codeNumber = codeNumber;
	}
	public String getIsNull() {
		return isNull;
	}
	public void setIsNull(String IsNull) {
		this.isNull = IsNull;
	}
	public Boolean getFav() {
		return fav;
	}
	public void setFav(Boolean fav) {
		this.fav = fav;
	}
	public String getSupportNum() {
		return supportNum;
	}
	public void setSupportNum(String supportNum) {
		this.supportNum = supportNum;
	}
	public String getCoverImg() {
		return coverImg;
	}
	public void setCoverImg(String coverImg) {
		this.coverImg = coverImg;
	}
	public String getGoodsContent() {
		return goodsContent;
	}
	public void setGoodsContent(String goodsContent) {
		this.goodsContent = goodsContent;
	}
	public String getGoodsDesc() {
		return goodsDesc;
	}
	public void setGoodsDesc(String goodsDesc) {
		this.goodsDesc = goodsDesc;
	}
	public String getGoodsId() {
		return goodsId;
	}
	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}
	public String getGoodsName() {
		return goodsName;
	}
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}
	public String getGoodsPrice() {
		return goodsPrice;
	}
	public void setGoodsPrice(String goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public String getHasPaid() {
		return hasPaid;
	}
	public void setHasPaid(String hasPaid) {
		this.hasPaid = hasPaid;
	}


	
	

}
