package cn.alvotro.android.library.xwalkview.bridge.client;

/**
 * A JsCallback could not reach its page.
 */
public class JsCallbackException extends Exception {
    public JsCallbackException(String message) {
        super(message);
    }
}
