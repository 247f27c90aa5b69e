package cn.alvotro.android.library.xwalkview.bridge.client;

import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

import java.lang.ref.WeakReference;

/**
 * A JavaScript function that the page handed to a bridge call. apply() runs it in the page with
 * the given arguments; it may be applied any number of times, from any thread.
 */
public class JsCallback {
    private final WeakReference<XWalkView> viewRef;
    private final String injectedName;
    private final int index;

    public JsCallback(XWalkView view, String injectedName, int index) {
        this.viewRef = new WeakReference<>(view);
        this.injectedName = injectedName;
        this.index = index;
    }

    /**
     * Strings are passed as JavaScript strings, numbers, booleans, JSONObject and JSONArray as
     * themselves.
     */
    public void apply(Object... args) throws JsCallbackException {
        final XWalkView view = viewRef.get();
        if (view == null) {
            throw new JsCallbackException("the XWalkView of this callback is gone");
        }
        StringBuilder script = new StringBuilder(injectedName).append(".callback(").append(index).append(",[");
        for (int i = 0; i < args.length; i++) {
            if (i > 0) {
                script.append(',');
            }
            Object arg = args[i];
            if (arg == null || arg instanceof Number || arg instanceof Boolean
                    || arg instanceof JSONObject || arg instanceof JSONArray) {
                script.append(arg);
            } else {
                script.append(JSONObject.quote(arg.toString()));
            }
        }
        final String js = script.append("]);").toString();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            view.evaluateJavascript(js, null);
        } else {
            view.post(new Runnable() {
                @Override
                public void run() {
                    view.evaluateJavascript(js, null);
                }
            });
        }
    }
}
