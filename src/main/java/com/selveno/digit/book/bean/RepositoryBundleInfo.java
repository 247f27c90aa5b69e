package com.selveno.digit.book.bean;

import java.io.Serializable;

/**
 * 资源库更新版本信息 
 */
public class RepositoryBundleInfo implements Serializable{

	/**
	 * Keep this value fixed so that instances written earlier still deserialize after field
	 * changes.
	 */
	private static final long serialVersionUID = 1L;
	public String userId;     // 预留做操作人ID
    public String goodsId;  //预留，商品ID
    public String goodsName; // 预留这里不使用
    public String ver;        // 商品版本（预留，商品版本需要，这里不使用）
    /**商品资源 编码    --》 更新资源库 item中的 ID */
    public String repository_id;
    /**
     * needUpdate is an int, not a boolean, so compare it with 1.
     */
    public  String codeNumber;
    /** 0 不需要更新  1需要更新 -- A版本  要入数据库 
     * 服务端第一个版本  B（新）  当App提出更新请求的时候， 服务端必须返回  一个包含有那么内容更新的  B（真正A需要更新的版本）  而不是直接返回    B的版本
     *  */
    public int needUpdate;
    /**需要更新部分更新内容  JSON 数据 */
    public String json;
}
