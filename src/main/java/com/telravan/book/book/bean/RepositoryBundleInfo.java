/*
 * Holds a goods bundle's ids, version, JSON detail and needUpdate state. needUpdate is an int that
 * defaults to 0, so a new object reads as matching the server until it is set to 1 or -1.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * 仓储包信息
 */
public class RepositoryBundleInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    public String goodsId;
    public String goodsName;
    public String codeNumber;
    /** 用户id */
    public String userId;
    /** 仓储id(版本id) */
    public String repository_id;
    /** 仓储ver */
    public String ver;
    /** 仓储内容详细json信息 */
    public String json;
    /**
     * 0: 本地和服务器版本一致
     * 1：有更新内容
     * -1：本地没有，或者本地文件有损坏
     */
    public int needUpdate;
}
