/*
 * Login methods keyed by a lowercase code, with parse mapping a code string back to its constant.
 */
package com.pelberio.book.bean;

import android.support.annotation.NonNull;

/**
 * 登录方式
 * mobile / qq / weixin / sina_weibo
 */
public enum LoginType {
    MOBILE("mobile","手机号"),
    QQ("qq","QQ"),
    WEIXIN("weixin","微信"),
    SINA_WEIBO("sina_weibo","新浪微博"),
    UNKNOWN("unknown","未知"),
    ;

    /* ---------- 信息 ---------- */
    private String code;
    private String desc;

    private LoginType(String code,String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /* ---------- 解析 ---------- */

    @NonNull
    public static LoginType parse(@NonNull String _type) {
        // Scans values() in declaration order comparing case-insensitively, so "WeiXin" gives
        // WEIXIN; an unmatched code falls back to UNKNOWN.
        for (LoginType type : values()) {
            if (type.code.equalsIgnoreCase(_type)) {
                return type;
            }
        }
        return UNKNOWN;
    }
}
