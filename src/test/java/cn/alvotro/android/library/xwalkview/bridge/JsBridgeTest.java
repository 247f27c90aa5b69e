/*
 * Drives the JavaScript-to-Java bridge with no page loaded. A JsCallJava built over Scope's static
 * methods answers the prompt strings that InjectedXWalkUIClient receives. The test captures the
 * JSON reply through a hand-made XWalkJavascriptResult and the callback script through the inner
 * WebView's shadow.
 */
package cn.alvotro.android.library.xwalkview.bridge;

import android.webkit.WebView;

import cn.alvotro.android.library.xwalkview.bridge.client.InjectedXWalkUIClient;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallJava;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallback;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallbackException;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkView;

import static org.junit.Assert.*;

/** A page's prompt() call reaches the scope's static method, and its JsCallback answers the page. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeTest {

    public static class Scope {
        /**
         * The parameters follow the prompt's types array: "object" becomes json and "function"
         * becomes a callback with id 3, whose apply sends its arguments back to the page as a
         * script call.
         */
        public static String greet(XWalkView view, JSONObject json, JsCallback callback) throws JsCallbackException {
            callback.apply("hello " + json.optString("name"), 2);
            return "sent";
        }
    }

    @Test
    public void promptCallsScopeAndCallbackAnswers() throws Exception {
        XWalkView view = new XWalkView(RuntimeEnvironment.getApplication());
        JsCallJava jsCallJava = new JsCallJava("Bridge", Scope.class);
        assertTrue(jsCallJava.getPreloadInterfaceJS().contains("bridge.greet="));
        InjectedXWalkUIClient client = new InjectedXWalkUIClient(view, jsCallJava, null);
        final String[] answer = new String[1];
        XWalkJavascriptResult result = new XWalkJavascriptResult() {
            public void confirm() {
            }

            public void confirmWithResult(String value) {
                answer[0] = value;
            }

            public void cancel() {
            }
        };

        // With the bridge name as the default value, the client handles the prompt and returns
        // true. The last call, a plain prompt with an empty default, is left unhandled and returns
        // false.
        assertTrue(client.onJsPrompt(view, "file:///a.html",
                "{\"method\":\"greet\",\"types\":[\"object\",\"function\"],\"args\":[{\"name\":\"Ann\"},3]}", "Bridge", result));
        JSONObject reply = new JSONObject(answer[0]);
        assertEquals(200, reply.getInt("code"));
        assertEquals("sent", reply.getString("result"));
        WebView webView = (WebView) view.getChildAt(0);
        // The callback runs as script in the XWalkView's first child WebView, with its arguments
        // as a JSON array: "hello Ann" and 2 become ["hello Ann",2] for callback id 3.
        assertEquals("Bridge.callback(3,[\"hello Ann\",2]);", Shadows.shadowOf(webView).getLastEvaluatedJavascript());

        client.onJsPrompt(view, "file:///a.html", "{\"method\":\"missing\",\"types\":[],\"args\":[]}", "Bridge", result);
        // An unknown method is answered with code 500 through the same result rather than
        // throwing.
        assertEquals(500, new JSONObject(answer[0]).getInt("code"));
        assertFalse(client.onJsPrompt(view, "file:///a.html", "Your name?", "", result));
    }
}
