package com.telravan.book.book.download;

/**
 * A scattered code's row (tb_scattered): the goods, its json, version and download counts.
 */
public class GoodsBaseInfo {

	public String codeNumber;
	public String goodsId;
	public String jsonString;
	public String goodsName;
	public String ver;
	public String total_count;
	public String current_count;
	public int downloadStatus;
}
