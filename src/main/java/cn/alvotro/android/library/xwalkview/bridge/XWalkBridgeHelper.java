package cn.alvotro.android.library.xwalkview.bridge;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkResourceClient;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Sets up an XWalkView for the JavaScript bridge.
 */
public final class XWalkBridgeHelper {
    private XWalkBridgeHelper() {
    }

    /** Remote debugging of the pages (chrome://inspect). */
    public static void enableDebugging(boolean enable) {
        XWalkPreferences.setValue(XWalkPreferences.REMOTE_DEBUGGING, enable);
    }

    /**
     * The bridge needs no switch beyond those the caller sets: it talks to the page through
     * prompt(), which every web view handles.
     */
    public static void initPreferences() {
    }

    /** Hands the view the clients that carry the bridge. */
    public static void injectWebView(XWalkView view, XWalkUIClient uiClient, XWalkResourceClient resourceClient) {
        view.setUIClient(uiClient);
        view.setResourceClient(resourceClient);
    }
}
