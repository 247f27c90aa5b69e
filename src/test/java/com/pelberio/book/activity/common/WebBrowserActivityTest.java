/*
 * Opens WebBrowserActivity on a URL through PTestSupport.start, then calls its WebViewClient's
 * shouldOverrideUrlLoading directly. Logged out, a link is left for the view to load. After a
 * login, a link to the second group site is loaded with userId and S appended. A link to an
 * outside site leaves the last loaded URL unchanged.
 */
package com.pelberio.book.activity.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.pelberio.book.PTestSupport;
import com.pelberio.book.SskAppGlobalVariables;
import com.telravan.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xwalk.core.XWalkView;

/** The in-app browser opens the URL it is given; a logged-in user's link to a group site carries the login. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserActivityTest extends PTestSupport {

    @Test
    public void opensItsUrlAndHandsTheLoginToGroupSites() throws Exception {
        String start = "https://www.group-one.example/news.htm";
        WebBrowserActivity browser = PTestSupport.start(WebBrowserActivity.class,
                new Intent().putExtra(WebBrowserActivity.EXTRA_URL, start));
        WebView web = (WebView) ((XWalkView) browser.findViewById(R.id.activity_base_webview_wv)).getChildAt(0);
        assertEquals(start, shadowOf(web).getLastLoadedUrl());
        // logged out, a link loads as it is
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.group-two.example/a.htm"));
        assertEquals(start, shadowOf(web).getLastLoadedUrl());

        PTestSupport.login("13800000001", "reader01");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.group-two.example/a.htm?p=1");
        assertEquals("https://www.group-two.example/a.htm?p=1&userId=U1001&S=" + SskAppGlobalVariables.getLoginInfo().getS(),
                shadowOf(web).getLastLoadedUrl());
        // other sites get no login
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://elsewhere.example/b.htm");
        // The group-two address still being the last loaded URL shows the outside link was not
        // loaded by the client.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("https://www.group-two.example/"));
    }
}
