/*
 * Hosts a Crosswalk XWalkView page with a JavaScript bridge. On each visited-history update it
 * injects the interface script that JsCallJava builds under the name SskSdkJsBridge, then the
 * bundled hybrid/SskSdk.js asset. Its resource client drives the loading bar from page progress.
 * For logged-in users, it also rewrites navigation to group domains so the URL carries userId and
 * S. A JsCallback stored through setJsCallback is applied each time the activity returns to the
 * front after its first resume.
 */
package com.pelberio.book.activity.common;

import android.view.View;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.xwalkview.bridge.client.InjectedXWalkResourceClient;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallJava;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallback;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallbackException;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.hybrid.SskSdkJsScope;
import com.pelberio.book.hybrid.SskV1SupportJsScope;

import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

public class SskBridgeWebviewActivity extends BaseWebviewActivity {
    /**
     * Counts onResume calls so the first one, which follows creation, can be told apart from later
     * returns to the activity.
     */
    private int resumeCount = 0;

    @Override
    public void doActivityBusiness() {
    }

    @Override
    protected void doCustomerDataAndListener() {
    }

    /**
     * Scope class exposed to page scripts through the bridge; a subclass may supply another
     * SskSdkJsScope.
     */
    protected Class<? extends SskSdkJsScope> getInjectClass() {
        return SskV1SupportJsScope.class;
    }

    protected final String getInjectName() {
        return "SskSdkJsBridge";
    }

    protected boolean isLocalMode() {
        return false;
    }

    @Override
    protected JsCallJava getJsCallJava() {
        return new JsCallJava(getInjectName(), getInjectClass());
    }

    /**
     * The generated interface script is evaluated before the asset script. If the asset cannot be
     * read, the IOException is logged and only the interface script has run.
     */
    protected void injectJs(XWalkView view) {
        try {
            view.evaluateJavascript(getJsCallJava().getPreloadInterfaceJS(), null);
            Logger.d(TAG, "inject bridge js success");
            InputStream ins = getAssets().open("hybrid/SskSdk.js");
            // Reads the asset into a buffer sized by available() and decodes it as UTF-8.
            byte[] buffer = new byte[ins.available()];
            ins.read(buffer);
            ins.close();
            String scriptContent = new String(buffer, "utf-8");
            view.evaluateJavascript(scriptContent, null);
            Logger.d(TAG, "inject common js success");
        } catch (IOException e) {
            Logger.e(TAG, "inject js exception", e);
        }
    }

    @Override
    protected XWalkResourceClient getXWalkResourceClient(XWalkView view) {
        return new InjectedXWalkResourceClient(view, isLocalMode()) {
            @Override
            public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
                // The full message, including the failing URL, goes to the log, while the toast
                // leaves the URL out.
                String error = String.format(Locale.getDefault(), "网页加载失败[错误码=%s,错误提示=%s,失败URL=%s]",
                        errorCode, description, failingUrl);
                Logger.e(TAG, error);
                ToastUtils.show(String.format(Locale.getDefault(), "网页加载失败[错误码=%s,错误提示=%s]",
                        errorCode, description));
            }

            @Override
            public void onProgressChanged(XWalkView view, int progressInPercent) {
                super.onProgressChanged(view, progressInPercent);
                loading.setProgress(progressInPercent);
                // At 100 percent the bar is hidden; doUpdateVisitedHistory shows it again on the
                // next navigation.
                if (progressInPercent >= 100) {
                    Logger.d(TAG, "View.GONE: onProgressChanged=" + progressInPercent);
                    loading.setVisibility(View.GONE);
                }
            }

            @Override
            public void doUpdateVisitedHistory(XWalkView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Injection repeats on every history update because scripts evaluated earlier
                // belong to the previous document.
                injectJs(view);
                loading.setVisibility(View.VISIBLE);
                Logger.d(TAG, "View.VISIBLE: onLoadStarted=" + url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
                // File URLs, URLs that already carry userId, and sessions without a login get the
                // default handling. The userId test also keeps the rewritten URL loaded below from
                // being rewritten a second time.
                if (url.startsWith("file://")
                        || url.contains("userId")
                        || !SskAppGlobalVariables.isLogin()) {
                    return super.shouldOverrideUrlLoading(view, url);
                }
                // When offline, the navigation is cancelled and about:blank is loaded in its
                // place.
                if (!DeviceUtils.isNetworkAvailable(view.getContext())) {
                    ToastUtils.show("网络不可用");
                    view.loadUrl("about:blank");
                    return true;
                }
                if (!SskAppHelper.isSskGroupDomain(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                if (url.contains("?")) {
                    url += "&";
                } else {
                    url += "?";
                }
                url += String.format("userId=%s&S=%s",
                        SskAppGlobalVariables.getLoginUserId(),
                        SskAppGlobalVariables.getLoginInfo().getS());
                view.loadUrl(url);
                return true;
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeCount++;
        // Skips the first resume; on later ones it applies the stored callback if one has been
        // set, and a JsCallbackException is only logged.
        if (resumeCount > 1) {
            try {
                if (getJsCallback() != null) {
                    getJsCallback().apply();
                }
            } catch (JsCallbackException e) {
                Logger.e(TAG, "onResume: " + e.getMessage(), e);
            }
        }
    }

    /**
     * Callback set through setJsCallback and applied on each resume after the first; while it is
     * null, nothing is applied.
     */
    private JsCallback jsCallback;

    public JsCallback getJsCallback() {
        return jsCallback;
    }

    public void setJsCallback(JsCallback jsCallback) {
        this.jsCallback = jsCallback;
    }
}
