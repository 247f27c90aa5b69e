/*
 * Builds the WeChat Pay requests of an app payment from the merchant constants. genProductArgs
 * turns a PaymentOrderInfo into the signed unified-order XML, genPayReq turns a prepay id into a
 * signed PayReq, and decodeXml flattens an XML reply into a name-to-text map. Both signatures come
 * from genSign, which signs a key-sorted TreeMap with API_KEY, so the key names in each map must
 * be exactly the ones WeChat expects.
 */
package com.pelberio.book.pay.wx;

import android.util.Xml;

import com.pelberio.book.pay.bean.PaymentOrderInfo;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.StringReader;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TreeMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 微信支付：统一下单参数、调起支付的请求和返回XML的解析
 */
public final class WXManager {
    /**
     * 微信开放平台AppID、商户号和商户API密钥(未配置)
     */
    public static final String APP_ID = "WX_APP_ID_PLACEHOLDER";
    public static final String MCH_ID = "WX_MCH_ID_PLACEHOLDER";
    public static final String API_KEY = "WX_API_KEY_PLACEHOLDER";

    private WXManager() {
    }

    /**
     * 统一下单参数(XML)
     *
     * @param paymentOrderInfo 支付信息
     * @param count            购买数量
     * @return 下单XML
     */
    public static String genProductArgs(PaymentOrderInfo paymentOrderInfo, int count) {
        // Converts the yuan amount to fen and multiplies it by count, and longValue drops any
        // fraction. Example: "12.34" with count 2 gives 1234 × 2 = 2468.
        long totalFee = new BigDecimal(paymentOrderInfo.orderAmount).multiply(new BigDecimal(100))
                .multiply(new BigDecimal(count)).longValue();
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", APP_ID);
        params.put("mch_id", MCH_ID);
        params.put("nonce_str", genNonceStr());
        params.put("body", paymentOrderInfo.orderName);
        params.put("out_trade_no", paymentOrderInfo.orderId);
        params.put("total_fee", String.valueOf(totalFee));
        params.put("spbill_create_ip", "127.0.0.1");
        params.put("notify_url", paymentOrderInfo.notifyUrl);
        params.put("trade_type", "APP");
        // sign is computed from the map before it is put in, so it never signs itself. The TreeMap
        // then places it among the other keys in sorted order in the XML.
        params.put("sign", genSign(params));

        StringBuilder xml = new StringBuilder("<xml>");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            xml.append('<').append(entry.getKey()).append("><![CDATA[").append(entry.getValue())
                    .append("]]></").append(entry.getKey()).append('>');
        }
        return xml.append("</xml>").toString();
    }

    /**
     * 调起微信支付的请求
     *
     * @param prepayId 预支付交易会话ID
     * @return 支付请求
     */
    public static PayReq genPayReq(String prepayId) {
        PayReq req = new PayReq();
        req.appId = APP_ID;
        req.partnerId = MCH_ID;
        req.prepayId = prepayId;
        req.packageValue = "Sign=WXPay";
        req.nonceStr = genNonceStr();
        // WeChat's timestamp is in seconds, hence the millisecond clock divided by 1000.
        req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);

        // The signed keys are WeChat's lowercase names (partnerid, noncestr and so on), not the
        // PayReq field names, and they must carry exactly the values set on req above.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("appid", req.appId);
        params.put("noncestr", req.nonceStr);
        params.put("package", req.packageValue);
        params.put("partnerid", req.partnerId);
        params.put("prepayid", req.prepayId);
        params.put("timestamp", req.timeStamp);
        req.sign = genSign(params);
        return req;
    }

    /**
     * 解析微信返回的XML
     *
     * @param content XML
     * @return 各节点的值，解析失败时为null
     */
    public static Map<String, String> decodeXml(String content) {
        try {
            Map<String, String> xml = new HashMap<>();
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(new StringReader(content));
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // The root xml element is skipped, and each other start tag's text is stored under
                // its name. A repeated name keeps its last value. An element that has child
                // elements makes nextText throw, and the method then returns null.
                if (event == XmlPullParser.START_TAG && !"xml".equals(parser.getName())) {
                    String name = parser.getName();
                    xml.put(name, parser.nextText());
                }
                event = parser.next();
            }
            return xml;
        } catch (Exception e) {
            return null;
        }
    }

    private static String genNonceStr() {
        return md5(String.valueOf(new Random().nextLong()));
    }

    /**
     * 签名：按参数名排序的 key=value 用&连接，加上商户密钥后MD5并转大写
     */
    private static String genSign(TreeMap<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append("key=").append(API_KEY);
        return md5(sb.toString()).toUpperCase();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("utf-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff keeps a negative byte from printing with a sign-extended
                // prefix. Each byte gives two lowercase hex digits, 32 characters in all.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
