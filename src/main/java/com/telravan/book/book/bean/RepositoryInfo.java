package com.telravan.book.book.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 仓储信息
 */

public class RepositoryInfo {

    /** 电子书id */
    public int id;
    /** 电子书名称 */
    public String title;
    /** 电子书父id */
    public int parentId;
    /** 电子书版本 */
    public String ver;
    /** 是否是根电子书 */
    public boolean isRoot;

    /** 书籍子级 */
    public ArrayList<RepositoryInfo> childs;

    /** xml解析出来的书籍包含的书籍元素列表 */
    public List<Element> elements;

}
