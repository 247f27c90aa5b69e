package com.selveno.digit.book.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源库
 */
public class RepositoryInfo {

	/**资源库编码（主键）*/
	public int id;
	/**父ID （最上层的父节点必须设置为 999 ）*/
	public int parentId;
	/**一级名称*/
	public String title;
	/** 是否是根节点*/
	public boolean isRoot;
	/**下层节点*/
	public ArrayList<RepositoryInfo> childs;
	/**元素（或是二级名称列表（暂无用） ）*/
	public List<Element> elements;
	/**版本号*/
	public String  ver;
}
