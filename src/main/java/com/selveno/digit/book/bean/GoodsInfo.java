package com.selveno.digit.book.bean;

import java.io.Serializable;
import java.util.List;

public class GoodsInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean isGroup;//是否是组合商品----拼装code_list数据的时候判断是否是组合商品，如果是，异步初始化。
	public String goodsId;
	public String codeName;
	public String codeNumber;//资源存放路径!
	public String codeVer;//资源版本!
	/**
	 * freeStatus is a String, so compare it as text, for example "2", not as an int.
	 */
	public String freeStatus;// 0 免费  1 探索  2 收费
	/**
	 * Counts are Strings here but ints in BookListInfo and HistoryGoods, so parse them before
	 * comparing.
	 */
	public String currentCount;
	public String totalCount;
	public String memo;//拿来放置 code_list 的 json 数据!
	public String flowStatus;// 答案解析出错 标示
	public String money;// 资源价格
	public boolean buy;//是否购买
	public List<Goods> list;//组合商品中的单个商品列表
	public String titleImg;//封面LOGO
	public int readStatus;//当前阅读进度
	public boolean isSelect;//是否选中
}
