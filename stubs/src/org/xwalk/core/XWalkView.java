// Stand-in for Crosswalk's org.xwalk.core.XWalkView: hands every call on to Android's own android.webkit.WebView,
// which it holds as its only child, and reports the web view's events to the XWalkUIClient / XWalkResourceClient.
package org.xwalk.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

/**
 * Pages run in the device's own system WebView, so engine behaviour and the web features on offer
 * follow that WebView and not the Chromium runtime that Crosswalk bundles.
 */
public class XWalkView extends FrameLayout {

    public static final int RELOAD_NORMAL = 0;
    public static final int RELOAD_IGNORE_CACHE = 1;

    private final WebView webView;
    private final XWalkNavigationHistory navigationHistory;
    private XWalkUIClient uiClient;
    private XWalkResourceClient resourceClient;
    private WebChromeClient.CustomViewCallback fullscreenCallback;

    public XWalkView(Context context) {
        this(context, (AttributeSet) null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    public XWalkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        navigationHistory = new XWalkNavigationHistory(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        applyPreferences();
        uiClient = new XWalkUIClient(this);
        resourceClient = new XWalkResourceClient(this);
        webView.setWebViewClient(new Client());
        webView.setWebChromeClient(new ChromeClient());
    }

    /** Applies the values set through XWalkPreferences to the web view's settings. */
    void applyPreferences() {
        WebSettings settings = webView.getSettings();
        settings.setAllowUniversalAccessFromFileURLs(
                XWalkPreferences.getValue(XWalkPreferences.ALLOW_UNIVERSAL_ACCESS_FROM_FILE));
        settings.setJavaScriptCanOpenWindowsAutomatically(
                XWalkPreferences.getValue(XWalkPreferences.JAVASCRIPT_CAN_OPEN_WINDOW));
    }

    public void load(String url, String content) {
        // Preferences reach this view only here and in the constructor, unlike Crosswalk, which
        // passes each change to existing views as it is set.
        applyPreferences();
        if (content == null) {
            webView.loadUrl(url);
        } else {
            webView.loadDataWithBaseURL(url, content, "text/html", "utf-8", null);
        }
    }

    public void loadUrl(String url) {
        load(url, null);
    }

    public void reload(int mode) {
        // Ignoring the cache here clears only the in-memory cache, because clearCache(false) keeps
        // disk files, and then does an ordinary reload.
        if (mode == RELOAD_IGNORE_CACHE) {
            webView.clearCache(false);
        }
        webView.reload();
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    public String getUrl() {
        return webView.getUrl();
    }

    public String getOriginalUrl() {
        return webView.getOriginalUrl();
    }

    public String getTitle() {
        return webView.getTitle();
    }

    public void evaluateJavascript(String script, ValueCallback<String> callback) {
        webView.evaluateJavascript(script, callback);
    }

    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    public void removeJavascriptInterface(String name) {
        webView.removeJavascriptInterface(name);
    }

    public XWalkNavigationHistory getNavigationHistory() {
        return navigationHistory;
    }

    public void setUIClient(XWalkUIClient client) {
        uiClient = client != null ? client : new XWalkUIClient(this);
    }

    public void setResourceClient(XWalkResourceClient client) {
        resourceClient = client != null ? client : new XWalkResourceClient(this);
    }

    public void setDownloadListener(final XWalkDownloadListener listener) {
        webView.setDownloadListener(listener == null ? null : new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition,
                                        String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }

    public String getUserAgentString() {
        return webView.getSettings().getUserAgentString();
    }

    public void setUserAgentString(String userAgent) {
        webView.getSettings().setUserAgentString(userAgent);
    }

    public String getXWalkVersion() {
        // Returns the Android API level as text and not a Crosswalk version, so on API level 21
        // the result is "21".
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public void clearCache(boolean includeDiskFiles) {
        webView.clearCache(includeDiskFiles);
    }

    public void pauseTimers() {
        webView.pauseTimers();
    }

    public void resumeTimers() {
        webView.resumeTimers();
    }

    public void onHide() {
        webView.onPause();
    }

    public void onShow() {
        webView.onResume();
    }

    public void onDestroy() {
        removeView(webView);
        webView.destroy();
    }

    /** The file chooser's result is answered by the ValueCallback handed to XWalkUIClient.openFileChooser. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing in an intent is meant for the web view here. */
    public boolean onNewIntent(Intent intent) {
        return false;
    }

    public boolean hasEnteredFullscreen() {
        return fullscreenCallback != null;
    }

    public void leaveFullscreen() {
        if (fullscreenCallback != null) {
            WebChromeClient.CustomViewCallback callback = fullscreenCallback;
            fullscreenCallback = null;
            callback.onCustomViewHidden();
            uiClient.onFullscreenToggled(this, false);
        }
    }

    private class Client extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return resourceClient.shouldOverrideUrlLoading(XWalkView.this, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            resourceClient.onLoadStarted(XWalkView.this, url);
            uiClient.onPageLoadStarted(XWalkView.this, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            resourceClient.onLoadFinished(XWalkView.this, url);
            uiClient.onPageLoadStopped(XWalkView.this, url, XWalkUIClient.LoadStatus.FINISHED);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            resourceClient.onReceivedLoadError(XWalkView.this, errorCode, description, failingUrl);
            uiClient.onPageLoadStopped(XWalkView.this, failingUrl, XWalkUIClient.LoadStatus.FAILED);
        }

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            resourceClient.doUpdateVisitedHistory(XWalkView.this, url, isReload);
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            return resourceClient.shouldInterceptLoadRequest(XWalkView.this, url);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            uiClient.onUnhandledKeyEvent(XWalkView.this, event);
        }
    }

    private class ChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            resourceClient.onProgressChanged(XWalkView.this, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            uiClient.onReceivedTitle(XWalkView.this, title);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            // Passes the page's URL where Crosswalk passes the icon's own URL.
            uiClient.onReceivedIcon(XWalkView.this, view.getUrl(), icon);
        }

        @Override
        public void onRequestFocus(WebView view) {
            uiClient.onRequestFocus(XWalkView.this);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage message) {
            XWalkUIClient.ConsoleMessageType type;
            switch (message.messageLevel()) {
                case ERROR:
                    type = XWalkUIClient.ConsoleMessageType.ERROR;
                    break;
                case WARNING:
                    type = XWalkUIClient.ConsoleMessageType.WARNING;
                    break;
                case DEBUG:
                    type = XWalkUIClient.ConsoleMessageType.DEBUG;
                    break;
                case TIP:
                    type = XWalkUIClient.ConsoleMessageType.INFO;
                    break;
                default:
                    type = XWalkUIClient.ConsoleMessageType.LOG;
            }
            return uiClient.onConsoleMessage(XWalkView.this, message.message(), message.lineNumber(),
                    message.sourceId(), type);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return uiClient.onJsAlert(XWalkView.this, url, message, new Result(result));
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            return uiClient.onJsConfirm(XWalkView.this, url, message, new Result(result));
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                  JsPromptResult result) {
            return uiClient.onJsPrompt(XWalkView.this, url, message, defaultValue, new Result(result));
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // The view handed in is never added to the layout, so nothing is shown fullscreen.
            // Only the callback is kept and the client told, unlike Crosswalk, which puts the
            // content into fullscreen itself.
            fullscreenCallback = callback;
            uiClient.onFullscreenToggled(XWalkView.this, true);
        }

        @Override
        public void onHideCustomView() {
            if (fullscreenCallback != null) {
                fullscreenCallback = null;
                uiClient.onFullscreenToggled(XWalkView.this, false);
            }
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, final Message resultMsg) {
            return uiClient.onCreateWindowRequested(XWalkView.this,
                    isUserGesture ? XWalkUIClient.InitiateBy.BY_USER_GESTURE : XWalkUIClient.InitiateBy.BY_JAVASCRIPT,
                    new ValueCallback<XWalkView>() {
                        @Override
                        public void onReceiveValue(XWalkView newView) {
                            if (newView != null) {
                                ((WebView.WebViewTransport) resultMsg.obj).setWebView(newView.webView);
                            }
                            resultMsg.sendToTarget();
                        }
                    });
        }

        @Override
        public boolean onShowFileChooser(WebView view, final ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams params) {
            String[] types = params.getAcceptTypes();
            StringBuilder acceptType = new StringBuilder();
            for (int i = 0; types != null && i < types.length; i++) {
                if (i > 0) {
                    acceptType.append(',');
                }
                acceptType.append(types[i]);
            }
            uiClient.openFileChooser(XWalkView.this, new ValueCallback<Uri>() {
                @Override
                public void onReceiveValue(Uri uri) {
                    filePathCallback.onReceiveValue(uri == null ? null : new Uri[]{uri});
                }
            }, acceptType.length() == 0 ? "*/*" : acceptType.toString(), String.valueOf(params.isCaptureEnabled()));
            return true;
        }
    }

    /** Answers a page's alert, confirm or prompt. */
    private static class Result implements XWalkJavascriptResult {
        private final JsResult result;

        Result(JsResult result) {
            this.result = result;
        }

        @Override
        public void confirm() {
            result.confirm();
        }

        @Override
        public void confirmWithResult(String value) {
            if (result instanceof JsPromptResult) {
                ((JsPromptResult) result).confirm(value);
            } else {
                result.confirm();
            }
        }

        @Override
        public void cancel() {
            result.cancel();
        }
    }
}
