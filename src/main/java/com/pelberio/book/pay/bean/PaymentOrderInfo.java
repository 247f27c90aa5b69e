/*
 * Builds the payment parameters for one order by merging the server's payment answer with the
 * order it belongs to. createFromJson takes the order id, description and amount from the answer
 * and otherwise from the OrderInfo, while the pay style always comes from the order. PayStyle
 * pairs a short code with a display name for each of the two ways to pay.
 */
package com.pelberio.book.pay.bean;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import java.io.Serializable;

/**
 * 支付参数：订单和后台返回的支付参数(getPayParam)
 */
public class PaymentOrderInfo implements Serializable {

    /**
     * 支付方式
     */
    public enum PayStyle {
        ALIPAY("alipay", "支付宝"), WEIXIN("weixin", "微信");
        private String code;
        private String desc;

        PayStyle(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }

    /**
     * 订单ID(商户订单号)
     */
    public String orderId;
    /**
     * 商品描述
     */
    public String orderName;
    /**
     * 订单金额(元)
     */
    public String orderAmount;
    /**
     * 支付结果通知地址
     */
    public String notifyUrl;
    /**
     * 支付方式
     */
    public PayStyle payStyle;

    /**
     * 由订单和后台返回的支付参数生成支付信息，后台未返回的值取订单中的值
     *
     * @param json      支付参数
     * @param orderInfo 订单
     * @return 支付信息
     */
    public static PaymentOrderInfo createFromJson(JsonHashMapUtils json, OrderInfo orderInfo) {
        PaymentOrderInfo info = new PaymentOrderInfo();
        info.orderId = json.getString("tradeNO", orderInfo.orderId);
        info.orderName = json.getString("body", orderInfo.orderName);
        info.orderAmount = json.getString("totalFee", orderInfo.orderAmount);
        // The order has no notify address of its own, so a missing notifyUrl becomes an empty
        // string instead of a value taken from the order.
        info.notifyUrl = json.getString("notifyUrl", "");
        info.payStyle = orderInfo.payStyle;
        return info;
    }
}
