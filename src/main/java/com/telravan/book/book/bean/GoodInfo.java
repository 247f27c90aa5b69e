/*
 * Per-goods record inside a book listing; flags like free, status and downEnable are strings,
 * while isCheck starts false and needUpdate defaults to false.
 */
package com.telravan.book.book.bean;

public class GoodInfo {
	public String goodsCodeUrl;
	public String isNull;
	public String goodsShortName;
	public String ver;
	public String fav;
	public String goodsDesc;
	public String codeUrl;
	public String id;
	public String status;
	public String displayOrder;
	public String bookId;
	public String chapter;
	public String goodsName;
	public String downEnable;
	public String deleteflag;
	public String goodsId;
	public String free;
	public String bookGoodsCode;
	public String codePicUrl;
	public boolean isCheck = false;
	public boolean needUpdate;

}
