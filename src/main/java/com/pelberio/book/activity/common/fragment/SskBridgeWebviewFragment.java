/*
 * Web view fragment that adds a JavaScript bridge: getJsCallJava exposes the class from
 * getInjectClass under the name SskSdkJsBridge. On each visited-history update, the resource
 * client runs the bridge's preload script and then the bundled hybrid/SskSdk.js asset in the page.
 * A stored JsCallback is applied on every resume after the first.
 */
package com.pelberio.book.activity.common.fragment;

import android.view.View;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.xwalkview.bridge.client.InjectedXWalkResourceClient;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallJava;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallback;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallbackException;

import com.pelberio.book.hybrid.SskSdkJsScope;
import com.pelberio.book.hybrid.SskV1SupportJsScope;

import java.io.IOException;
import java.io.InputStream;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class SskBridgeWebviewFragment extends BaseWebViewFragment {

    /**
     * Counts onResume calls; the first one comes with the initial display, so only later resumes
     * apply the callback.
     */
    private int resumeCount = 0;
    private JsCallback jsCallback;

    @Override
    public void onResume() {
        super.onResume();
        resumeCount++;
        if (resumeCount > 1) {
            try {
                // The callback stays stored after apply, so it runs again on each later resume
                // until it is replaced.
                if (getJsCallback() != null) {
                    getJsCallback().apply();
                }
            } catch (JsCallbackException e) {
                Logger.e(TAG, "onResume: " + e.getMessage(), e);
            }
        }
    }

    @Override
    protected JsCallJava getJsCallJava() {
        // A new JsCallJava is built on every call, including once per history update below.
        return new JsCallJava(getInjectName(), getInjectClass());
    }

    /**
     * 重写 getXWalkResourceClient
     */
    @Override
    protected XWalkResourceClient getXWalkResourceClient(final XWalkView view) {
        // Local mode is read once, when doOnCreateView builds this client.
        return new InjectedXWalkResourceClient(view, isLocalMode()) {
            @Override
            public void onProgressChanged(XWalkView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                loading.setProgress(newProgress);
                if (newProgress >= 100) {
                    Logger.d(TAG, "View.GONE: onProgressChanged=" + newProgress);
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void doUpdateVisitedHistory(XWalkView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                String jsContent;
                try {
                    //设置 Js 通道
                    jsContent = getJsCallJava().getPreloadInterfaceJS();
                    view.evaluateJavascript(jsContent, null);
                    Logger.d(TAG, "inject bridge js success");
                    //注入本地 Js
                    InputStream stream = getActivity().getAssets().open("hybrid/SskSdk.js");
                    // The buffer is sized from available() and filled by one read before being
                    // decoded as UTF-8.
                    byte[] buffer = new byte[stream.available()];
                    stream.read(buffer);
                    stream.close();
                    jsContent = new String(buffer, "utf-8");
                    view.evaluateJavascript(jsContent, null);
                    Logger.d(TAG, "inject common js success");
                } catch (IOException e) {
                    // A failed asset read is logged and the page carries on, possibly with the
                    // bridge script already in.
                    Logger.e(TAG, "inject js exception", e);
                }
                // Shows the progress bar on every history update; it is hidden again at 100
                // percent progress or when loading stops.
                loading.setVisibility(View.VISIBLE);
                Logger.d(TAG, "View.VISIBLE: onPageLoadStarted=" + url);
            }
        };
    }

    /**
     * 是否是本地离线页面
     *
     * @return true:是,false:否
     */
    protected boolean isLocalMode() {
        return false;
    }

    protected Class<? extends SskSdkJsScope> getInjectClass() {
        return SskV1SupportJsScope.class;
    }

    protected final String getInjectName() {
        // final so the JavaScript name is the same in every subclass.
        return "SskSdkJsBridge";
    }

    public JsCallback getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(JsCallback jsCallback) {
        // Whichever callback is stored last is the one applied on the next resume.
        this.jsCallback = jsCallback;
    }
}
