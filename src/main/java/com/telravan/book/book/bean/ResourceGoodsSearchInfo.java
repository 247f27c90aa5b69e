/*
 * Holds one goods search result with the same eight public string fields as ResourceGoodsInfo.
 */
package com.telravan.book.book.bean;

/**
 * 商品
 */
public class ResourceGoodsSearchInfo {

    public String goodsId;
    public String goodsName;
    public String shortName;
    public String price;
    public String goodsInfo;
    public String titleImg;
    public String freeStatus;
    public String codePicUrl;
    

}
