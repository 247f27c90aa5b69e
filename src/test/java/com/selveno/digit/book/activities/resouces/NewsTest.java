/*
 * Drives the news flow on Robolectric for a logged-in user. A tap on the news icon of
 * ResourceIndexActivity starts NewsActivity. The test waits until that screen's pull-to-refresh
 * list holds the server's item. A click on the item starts NewDetailsActivity, whose WebView
 * content is checked. Each screen is built from the intent the one before it started, so the steps
 * must run in this order.
 */
package com.selveno.digit.book.activities.resouces;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selveno.digit.book.SServer;
import com.telravan.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S's news from the book city's side menu: the list from the server, and a news item's page. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void setUp() throws Exception {
        // The server is started first because the login that follows is made against it, and both
        // run before each test.
        SServer.start();
        SServer.login("13800000001", "reader01");
    }

    @Test
    public void theNewsListOpensANewsPage() throws Exception {
        ResourceIndexActivity city = Robolectric.buildActivity(ResourceIndexActivity.class).setup().get();
        city.findViewById(R.id.iv_resouce_news).performClick();
        // Robolectric records the started intent rather than launching the screen, so the test
        // builds the next activity from it by hand.
        Intent news = shadowOf(city).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());

        NewsActivity screen = Robolectric.buildActivity(NewsActivity.class, news).setup().get();
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.xlv_news_list)).getRefreshableView();
        // The list fills after setup, so the test waits until the adapter passes one row. Position
        // 0 is the header, which gives the count of 2 and index 1 below.
        SServer.idleUntil(() -> list.getAdapter().getCount() > 1);
        assertEquals(2, list.getAdapter().getCount()); // the header row and the one news item
        TextView title = list.getAdapter().getView(1, null, list).findViewById(R.id.tv_new_adapter_title);
        assertEquals("New books this month", title.getText().toString());

        // Position 1 is the news item, not the header, so this click starts the details screen.
        list.performItemClick(null, 1, 1);
        Intent page = shadowOf(screen).getNextStartedActivity();
        NewDetailsActivity details = Robolectric.buildActivity(NewDetailsActivity.class, page).setup().get();
        WebView web = details.findViewById(R.id.webView_news);
        // The page body is loaded with loadDataWithBaseURL, so the shadow's record of the last
        // such call holds the text.
        assertEquals("Twelve new titles are in the book city.", shadowOf(web).getLastLoadDataWithBaseURL().data);
    }
}
