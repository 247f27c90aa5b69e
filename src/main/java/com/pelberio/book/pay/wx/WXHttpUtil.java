/*
 * Sends one XML body by HTTP POST and returns the raw response bytes, or null on a non-200 status
 * or on any exception, logging either case.
 */
package com.pelberio.book.pay.wx;

import cn.alvotro.android.library.common.helper.Logger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 微信支付下单的HTTP请求
 */
public final class WXHttpUtil {
    private static final String TAG = WXHttpUtil.class.getName();

    private WXHttpUtil() {
    }

    /**
     * POST请求
     *
     * @param url    地址
     * @param entity 请求内容(XML)
     * @return 返回内容，失败时为null
     */
    public static byte[] httpPost(String url, String entity) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
            // The body is written and its stream closed before getResponseCode, which is where the
            // request is completed and the status is read.
            OutputStream out = connection.getOutputStream();
            out.write(entity.getBytes("utf-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Logger.e(TAG, "httpPost fail, responseCode=" + connection.getResponseCode());
                return null;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads the body in 4096-byte chunks until read returns -1. A 10000-byte reply takes
            // three reads (4096, 4096, 1808) and then the final -1.
            byte[] bytes = new byte[4096];
            int len;
            while ((len = in.read(bytes)) != -1) {
                buffer.write(bytes, 0, len);
            }
            in.close();
            return buffer.toByteArray();
        } catch (Exception e) {
            Logger.e(TAG, "httpPost exception", e);
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
