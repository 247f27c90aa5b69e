// Stand-in for Crosswalk's org.xwalk.core.XWalkDownloadListener: told by XWalkView (through
// android.webkit.DownloadListener) when the page starts a download.
package org.xwalk.core;

import android.content.Context;

public abstract class XWalkDownloadListener {

    private final Context context;

    public XWalkDownloadListener(Context context) {
        this.context = context;
    }

    public abstract void onDownloadStart(String url, String userAgent, String contentDisposition,
                                         String mimetype, long contentLength);
}
