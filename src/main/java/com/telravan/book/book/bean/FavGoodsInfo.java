/*
 * Favourited goods entry whose getNewTime reformats the stored favourite time for display through
 * DateUtil.
 */
package com.telravan.book.book.bean;

import com.telravan.book.book.common.utils.DateUtil;

import java.io.Serializable;

public class FavGoodsInfo implements Serializable {
	public String createTime;
	public String goodsId;
	public String favTime;
	public String goodsName;
	public String shortName;
	public String coverUrl;
	public String goodsIntro;

	public String getFavTime() {
		return favTime;
	}

	public void setFavTime(String favTime) {
		this.favTime = favTime;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String CreateTime) {
		this.createTime = CreateTime;
	}

	public String getShortName() {
		return shortName;
	}

	public void setShortName(String ShortName) {
		this.shortName = ShortName;
	}
	
	/**
	 * Parses favTime with the pattern yyyy-MM-dd HH:mm:ss, then formats that result with
	 * yyyy-MM-dd, dropping the time of day; favTime must match the first pattern.
	 */
	public String getNewTime(){
		return DateUtil.formatDate(DateUtil.getFormatDate(favTime, "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd");
	}

}
