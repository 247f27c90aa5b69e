/*
 * Sends the page's prompt() calls that carry the bridge's name to JsCallJava and returns its JSON
 * answer as prompt()'s value. Other prompts get the default handling. Each void UI event first
 * runs the base behaviour and then notifies the listener. The two events that return a value,
 * new-window requests and console messages, go to the listener alone when there is one, and its
 * answer replaces the base handling.
 */
package cn.alvotro.android.library.xwalkview.bridge.client;

import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.webkit.ValueCallback;

import cn.alvotro.android.library.xwalkview.bridge.listen.XWalkViewListener;

import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkUIClient;
import org.xwalk.core.XWalkView;

/**
 * Answers the bridge's prompt() calls through the JsCallJava (null: no bridge) and passes the
 * page's UI events on to the listener (null: none).
 */
public class InjectedXWalkUIClient extends XWalkUIClient {
    private final JsCallJava jsCallJava;
    private final XWalkViewListener listener;

    public InjectedXWalkUIClient(XWalkView view, JsCallJava jsCallJava, XWalkViewListener listener) {
        super(view);
        this.jsCallJava = jsCallJava;
        this.listener = listener;
    }

    @Override
    public boolean onJsPrompt(XWalkView view, String url, String message, String defaultValue, XWalkJavascriptResult result) {
        // The prompt's default value is used as a tag: the bridge script passes the injected name
        // there. A prompt with any other default value is a normal page prompt and falls through.
        if (jsCallJava != null && jsCallJava.getInjectedName().equals(defaultValue)) {
            // confirmWithResult makes the JSON answer the return value of prompt() in the page,
            // where the bridge script parses it; returning true marks the prompt as handled so no
            // dialog shows.
            result.confirmWithResult(jsCallJava.call(view, message));
            return true;
        }
        return super.onJsPrompt(view, url, message, defaultValue, result);
    }

    @Override
    public void onPageLoadStarted(XWalkView view, String url) {
        super.onPageLoadStarted(view, url);
        if (listener != null) listener.onPageLoadStarted(view, url);
    }

    @Override
    public void onPageLoadStopped(XWalkView view, String url, LoadStatus status) {
        super.onPageLoadStopped(view, url, status);
        if (listener != null) listener.onPageLoadStopped(view, url, status);
    }

    @Override
    public void onReceivedTitle(XWalkView view, String title) {
        super.onReceivedTitle(view, title);
        if (listener != null) listener.onReceivedTitle(view, title);
    }

    @Override
    public void onReceivedIcon(XWalkView view, String url, Bitmap icon) {
        super.onReceivedIcon(view, url, icon);
        if (listener != null) listener.onReceivedIcon(view, url, icon);
    }

    @Override
    public void onRequestFocus(XWalkView view) {
        super.onRequestFocus(view);
        if (listener != null) listener.onRequestFocus(view);
    }

    @Override
    public void onFullscreenToggled(XWalkView view, boolean enterFullscreen) {
        super.onFullscreenToggled(view, enterFullscreen);
        if (listener != null) listener.onFullscreenToggled(view, enterFullscreen);
    }

    @Override
    public boolean onCreateWindowRequested(XWalkView view, InitiateBy initiator, ValueCallback<XWalkView> callback) {
        // With a listener the base handling is skipped, so the listener alone decides whether a
        // new window is made.
        return listener != null ? listener.onCreateWindowRequested(view, initiator, callback)
                : super.onCreateWindowRequested(view, initiator, callback);
    }

    @Override
    public void onUnhandledKeyEvent(XWalkView view, KeyEvent event) {
        super.onUnhandledKeyEvent(view, event);
        if (listener != null) listener.onUnhandledKeyEvent(view, event);
    }

    @Override
    public boolean onConsoleMessage(XWalkView view, String message, int lineNumber, String sourceId,
                                    ConsoleMessageType messageType) {
        // As with window requests, a listener's return value replaces the base console handling
        // instead of adding to it.
        return listener != null ? listener.onConsoleMessage(view, message, lineNumber, sourceId, messageType)
                : super.onConsoleMessage(view, message, lineNumber, sourceId, messageType);
    }
}
