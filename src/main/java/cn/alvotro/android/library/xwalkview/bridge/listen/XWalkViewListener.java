/*
 * Receives the page events that InjectedXWalkUIClient forwards, each after the client's own
 * default handling except the two that return a value.
 */
package cn.alvotro.android.library.xwalkview.bridge.listen;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * The page's UI events that InjectedXWalkUIClient passes on to its screen.
 */
public interface XWalkViewListener {
    void onFullscreenToggled(XWalkView view, boolean enterFullscreen);

    void onPageLoadStarted(XWalkView view, String url);

    void onPageLoadStopped(XWalkView view, String url, XWalkUIClient.LoadStatus status);

    void onReceivedIcon(XWalkView view, String url, Bitmap icon);

    void onRequestFocus(XWalkView view);

    void onReceivedTitle(XWalkView view, String title);

    /**
     * The value returned is used instead of the default handling of the new-window request.
     */
    boolean onCreateWindowRequested(XWalkView view, XWalkUIClient.InitiateBy initiator, ValueCallback<XWalkView> callback);

    void onUnhandledKeyEvent(XWalkView view, KeyEvent event);

    /**
     * The value returned is used instead of the default console handling.
     */
    boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId,
                             XWalkUIClient.ConsoleMessageType messageType);
}
