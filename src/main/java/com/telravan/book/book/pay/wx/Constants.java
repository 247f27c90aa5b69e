/*
 * Fixed values for WeChat Pay: app and merchant ids, the API key, the unified-order endpoint that
 * returns a prepay id, and the server callback address.
 */
package com.telravan.book.book.pay.wx;

public class Constants {

     public static final String APP_ID = "YOUR_WECHAT_APP_ID";

     public static final String MCH_ID = "YOUR_WECHAT_MCH_ID";

     public static final String API_KEY = "YOUR_WECHAT_API_KEY";

     public static final String GET_PREPAY_ID_URL = "https://api.mch.weixin.qq.com/pay/unifiedorder";

    public static final String NOTIFY_URL = "https://www.bookshop.example/pay-web/mobile/pay/weixinCallBack";
}
