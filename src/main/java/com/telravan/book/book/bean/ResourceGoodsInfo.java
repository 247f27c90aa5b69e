package com.telravan.book.book.bean;

/**
 * 商品
 */
public class ResourceGoodsInfo {

    /**
     * Same fields as ResourceGoodsSearchInfo. price is held as a string.
     */
    public String goodsId;//商品Id
    public String goodsName;//商品名字
    public String shortName;//商品别名
    public String price;//价格
    public String goodsInfo;//介绍
    public String titleImg;//图片
    public String freeStatus;//状态
    public String codePicUrl;//小程序二维码
    

}
