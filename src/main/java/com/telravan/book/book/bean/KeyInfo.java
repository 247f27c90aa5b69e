package com.telravan.book.book.bean;

/**
 * 此类数据在sp中存储，用于存放密钥相关信息
 */

public class KeyInfo {
    /** 购买记录——赠送记录表的id */
    public String id;
    /** 用户Id */
    public String userId;
    /** 密钥 */
    public String key;
    /** 当前密钥获得的更新时间 */
    public long time;
}
