/*
 * Serializable community post category record with public string fields and two booleans, flag and
 * selected.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

public class CommunityPostCategoryInfo implements Serializable {
	private static final long serialVersionUID = -8217537445187080056L;
	public String delFlag;
	public String productCategoryId;
	public String productCategoryName;
	public String parentId;
	public String displayOrder;
	public String createPersonName;
	public String updateTime;
	public String xpath;
	public String updatePersonName;
	public String createTime;
	public String templateId;
	public String isDisplay;
	public String isDisplayDisp;

	/**
	 * Public and starts false; it is separate from selected, which is private and reached through
	 * isSelected and setSelected.
	 */
	public boolean flag = false;

	public String getProductCategoryId() {
		return productCategoryId;
	}

	public void setProductCategoryId(String ProductCategoryId) {
		this.productCategoryId = ProductCategoryId;
	}

	public String getProductCategoryName() {
		return productCategoryName;
	}

	public void setProductCategoryName(String ProductCategoryName) {
		this.productCategoryName = ProductCategoryName;
	}

	/**
	 * Declared after the other members but still an ordinary instance field, defaulting to false
	 * for every new object.
	 */
	private boolean selected;

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
