package com.pelberio.book.oauth;

import com.telravan.book.book.bean.QQLoginInfo;

/**
 * 第三方登录授权结果回调
 */
public interface OAuthCompleteCallBack {
    /**
     * QQ授权完成
     *
     * @param qqLoginInfo QQ授权返回信息
     */
    void onCompleteQQ(QQLoginInfo qqLoginInfo);

    /**
     * 新浪微博授权完成
     *
     * @param access_token 授权令牌
     * @param uid          微博用户ID
     * @param expires_in   令牌有效期
     */
    void onCompleteWB(String access_token, String uid, String expires_in);

    /**
     * 授权失败或取消
     */
    void onFailure();
}
