/*
 * Web bridge scope that adds one call for V1 pages to SskSdkJsScope, returning the device
 * parameters that SskAppRequest builds for V1 requests.
 */
package com.pelberio.book.hybrid;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallback;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallbackException;

import com.pelberio.book.http.SskAppRequest;

import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * 网页注入的桥接作用域：提供SskSdkJsScope的全部方法，并支持V1版本页面的接口
 */
@SuppressWarnings("unused")
public class SskV1SupportJsScope extends SskSdkJsScope {

    /**
     * 获取V1版本接口需要的设备信息入参
     *
     * @param xWalkView  XWalkView
     * @param json       入参
     * @param jsCallback 桥接回调
     */
    public static void getMobileOsParams(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        try {
            // The view and the json input are not read. A failed callback is only logged, so the
            // page gets no error reply.
            jsCallback.apply(new JSONObject(SskAppRequest.getMobileOsParams4V1()));
        } catch (JsCallbackException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }
}
