/*
 * Holds sign-in tokens and their source, with each field starting empty rather than null.
 */
package com.telravan.book.book.bean;

/**
 * 安全信息
 */

public class SafeInfo {
    public String unionid = "";
    /** 接口调用凭证 */
    public String accessToken = "";
    /** 刷新凭证 */
    public String refreshToken = "";
    public String oauthFrom = "";
}
