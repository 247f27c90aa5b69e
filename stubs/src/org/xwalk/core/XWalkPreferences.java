// Stand-in for Crosswalk's org.xwalk.core.XWalkPreferences: process-wide web view switches. XWalkView applies
// them to android.webkit.WebSettings; remote debugging goes to WebView.setWebContentsDebuggingEnabled.
package org.xwalk.core;

import android.webkit.WebView;

import java.util.HashMap;
import java.util.Map;

/**
 * Any key is accepted, and a key that was never set reads false, unlike Crosswalk, which throws a
 * RuntimeException for keys it does not know.
 */
public class XWalkPreferences {

    public static final String REMOTE_DEBUGGING = "remote-debugging";
    public static final String ALLOW_UNIVERSAL_ACCESS_FROM_FILE = "allow-universal-access-from-file";
    public static final String JAVASCRIPT_CAN_OPEN_WINDOW = "javascript-can-open-window";

    private static final Map<String, Boolean> VALUES = new HashMap<>();

    public static synchronized void setValue(String key, boolean enabled) {
        VALUES.put(key, enabled);
        if (REMOTE_DEBUGGING.equals(key)) {
            WebView.setWebContentsDebuggingEnabled(enabled);
        }
    }

    public static synchronized boolean getValue(String key) {
        Boolean value = VALUES.get(key);
        return value != null && value;
    }
}
