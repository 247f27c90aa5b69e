/*
 * Downloaded or purchased book record used in book lists, with its download, update and permission
 * state held as public fields. Unlike most beans beside it, the class is not Serializable.
 */
package com.telravan.book.book.bean;

public class HistoryGoods {
	/**
	 * 书籍Id
	 */
	public String goodsId;
	/**
	 * 下载更新时间
	 */
	public String time;
	/**
	 * 书籍的名称
	 */
	public String goodsName;
	/**
	 * 书籍的阅读状态
	 */
	public int readStatus;
	/**
	 * 书籍的类型 type 0－纸质教材；type 1－电子教材
	 */
	public int type;
	/**
	 * 书籍的文件总大小
	 */
	public int totalSize;
	/**
	 * 书籍的文件已下载的大小
	 */
	public int currentSize;
	/**
	 * 书籍授权码
	 */
	public String codeNumber;
	/**
	 * 书籍版本号
	 */
	public String ver;
	/**
	 * 书籍下载状态：totalSize等于currentSize并同时等于１下载完成，大于0小于totalSize下载中断
	 * ，大于totalSize授权过期
	 */
	public int downloadStatus;
	/**
	 * 书籍更新状态 0-未更新，1－有更新
	 */
	public int isUpdate;
	/**
	 * 书籍的维护scopeId 11－不可查看，12－可查看，21－不可下载，22-可下载，31-不可更新，32-可更新
	 */
	public String permission;
	/**
	 * Has no description, and like isNull it holds its flag as a string rather than a boolean.
	 */
	public String downEnable;
	/**
	 * 书籍所属用户ID
	 */
	public String userId;
	/**
	 * true－书籍存在，false－书籍不存在
	 */
	public String isNull;
	/**
	 * 目录展开，关闭状态
	 */
	public boolean unflodStatus = false;
	/**
	 * 书籍的简称
	 */
	public String goodsShortName;
	/**
	 * 是否被选中用于批量更新
	 */
	public boolean isCheck = false;
	/**
	 * Omits downEnable, goodsShortName and isCheck, so two objects that print the same text can
	 * still differ in those fields.
	 */
	@Override
	public String toString() {
		return "HistoryGoods [goodsId=" + goodsId + ", time=" + time
				+ ", goodsName=" + goodsName + ", readStatus=" + readStatus
				+ ", type=" + type + ", totalSize=" + totalSize
				+ ", currentSize=" + currentSize + ", codeNumber=" + codeNumber
				+ ", ver=" + ver + ", downloadStatus=" + downloadStatus
				+ ", isUpdate=" + isUpdate + ", permission=" + permission
				+ ", userId=" + userId + ", isNull=" + isNull
				+ ", unflodStatus=" + unflodStatus + "]";
	}

}
