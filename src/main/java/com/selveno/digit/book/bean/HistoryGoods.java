package com.selveno.digit.book.bean;

/**
 * 历史记录
 => 商品下载或者查看到历史
 */
public class HistoryGoods{

	public String codeNumber;//资源路径
	public String goodsName;//商品名称
	/**商品编码（ID）*/
	public String goodsId;
	public String time;//订阅或操作的时间
	public String ver;//操作后的版本信息
	/**
	 * DownloadAdapter shows currentSize*100/totalSize, so 30 of 120 gives 25. A zero totalSize
	 * shows 0.
	 */
	public int totalSize;//总共页数
	public int currentSize;//当前阅读到的页数
	/** 1 表示连环画，0表示普通，2 表示AR，3表示AR连环画 */
	public int type;
	/** 书籍阅读状态*/
	public int readStatus;
	/**书籍当前下载状态  0 表示未下载完  1表示下载完*/
	public int downloadStatus;
	 /** 当前登录用户ID  和服务端 数据库user_id关联 */
	public String userId;
	/**该商品是否有权限伸缩，  false 表示未伸缩 true 表示伸缩了 */
 	public boolean unflodStatus = false;
	/** 该类书籍是否有更新  1 表示有更新  其他表示无更新 */
 	public int isUpdate;
 	/** 权限  授权码 */
 	public String permission;
 }
