package cn.alvotro.android.library.xwalkview.bridge.client;

import android.net.Uri;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * The resource client of bridge pages. In local mode (offline pages unpacked on the device) a
 * file:// request is answered from the file itself, so the page's scripts, styles and media load
 * even where the web view refuses file access.
 */
public class InjectedXWalkResourceClient extends XWalkResourceClient {
    private final boolean localMode;

    public InjectedXWalkResourceClient(XWalkView view, boolean localMode) {
        super(view);
        this.localMode = localMode;
    }

    @Override
    public WebResourceResponse shouldInterceptLoadRequest(XWalkView view, String url) {
        if (localMode && url != null && url.startsWith("file://")) {
            String path = Uri.parse(url).getPath();
            String extension = MimeTypeMap.getFileExtensionFromUrl(url);
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
            try {
                return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType, "UTF-8",
                        new FileInputStream(path));
            } catch (FileNotFoundException e) {
                return super.shouldInterceptLoadRequest(view, url);
            }
        }
        return super.shouldInterceptLoadRequest(view, url);
    }
}
