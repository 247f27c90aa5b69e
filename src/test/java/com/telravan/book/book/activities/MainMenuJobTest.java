/*
 * Builds MainMenuActivity as a guest against the stub server, waits until the ad carousel holds
 * both ads, and clicks each page. The goods ad starts GoodsDetailActivity with G100's info in its
 * extras; the URL ad starts ADWebView, which is then built from that intent to check its title.
 * The title text under the carousel follows the current page.
 */
package com.telravan.book.book.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.telravan.book.book.Screens.nextScreen;
import static com.telravan.book.book.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.ADInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main menu fetches the stub server's ads into its carousel; a goods ad opens the goods, a URL ad the ad page. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        // isLogin is static and could be left true by an earlier test; false makes this run as a
        // guest.
        ApplicationContext.isLogin = false;
    }

    @Test
    public void theCarouselShowsTheAdsAndOpensAGoodsAndAnAdPage() throws Exception {
        MainMenuActivity menu = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        ViewPager pager = menu.findViewById(R.id.vp_mainpage_viewpager);
        TextView title = menu.findViewById(R.id.tv_main_text);
        // The waitFor result is ignored: after 10 s without both ads the assertions below fail
        // instead; both pages exist as children because the pager keeps the neighbour of the
        // current page.
        waitFor(() -> pager.getAdapter().getCount() == 2 && pager.getChildCount() == 2);
        assertEquals("New: The River Town", title.getText().toString());

        // the goods ad: a guest opens the free goods G100 in the native detail
        pager.getChildAt(0).performClick();
        // nextScreen waits up to 10 s, since the goods click may fetch before starting the detail.
        Intent goods = nextScreen(menu);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("G100", ((GoodsDetailInfo) goods.getSerializableExtra("GoodsInfo")).getGoodsId());

        // the carousel turns to the URL ad, whose page shows its title
        pager.setCurrentItem(1);
        // The title is read right after setCurrentItem, without running the looper, so it must
        // change at once.
        assertEquals("Reading week", title.getText().toString());
        pager.getChildAt(1).performClick();
        // Here the main looper is run once and the intent read directly, so the ad page must start
        // without any network wait.
        shadowOf(Looper.getMainLooper()).idle();
        Intent ad = shadowOf(menu).getNextStartedActivity();
        assertNotNull(ad);
        // ADWebView is built from the captured intent so its title comes from the ad passed in the
        // extras.
        ADWebView page = Robolectric.buildActivity(ADWebView.class, ad).setup().get();
        assertEquals("Reading week", ((TextView) page.findViewById(R.id.tv_roll_top_title)).getText().toString());
        assertTrue(((ADInfo) ad.getSerializableExtra(ADWebView.AD_INFO)).getContent().endsWith("page?goodsId=G100"));
    }
}
