// Stand-in for Crosswalk's org.xwalk.core.XWalkResourceClient: the page's loading events, called by XWalkView
// from android.webkit.WebViewClient / WebChromeClient. The defaults let the web view load as it would.
package org.xwalk.core;

import android.webkit.WebResourceResponse;

public class XWalkResourceClient {

    private final XWalkView view;

    public XWalkResourceClient(XWalkView view) {
        this.view = view;
    }

    public void onLoadStarted(XWalkView view, String url) {
    }

    public void onLoadFinished(XWalkView view, String url) {
    }

    public void onProgressChanged(XWalkView view, int progressInPercent) {
    }

    public void onReceivedLoadError(XWalkView view, int errorCode, String description, String failingUrl) {
    }

    public void doUpdateVisitedHistory(XWalkView view, String url, boolean isReload) {
    }

    public boolean shouldOverrideUrlLoading(XWalkView view, String url) {
        return false;
    }

    /** Null lets the web view fetch the resource itself. */
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        return null;
    }
}
