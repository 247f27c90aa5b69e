// Stand-in for Crosswalk's org.xwalk.core.XWalkJavascriptResult: the answer to a page's alert, confirm or prompt,
// handed on to android.webkit.JsResult by XWalkView.
package org.xwalk.core;

public interface XWalkJavascriptResult {
    void confirm();

    void confirmWithResult(String value);

    void cancel();
}
