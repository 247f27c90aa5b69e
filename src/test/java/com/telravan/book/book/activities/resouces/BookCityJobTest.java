/*
 * Logs in reader 01 and drives the book city screen: the channel strip, the category list and the
 * goods list of the followed channels. It then opens a goods, searches by name, narrows the search
 * scope through a popup, and follows another channel in ChannelActivity. Finally, pausing and
 * resuming the book city shows the new channel. setUp logs in before each test, and tearDown stops
 * the server and clears the login flag and session so the next test starts logged out. waitFor
 * from Screens polls each asynchronous load.
 */
package com.telravan.book.book.activities.resouces;

import static com.telravan.book.book.Screens.nextScreen;
import static com.telravan.book.book.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import bookserver.BookServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.ResourceGoodsInfo;
import com.telravan.book.book.bean.ResourceGoodsSearchInfo;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The book city: followed channels, their sub-categories and goods, search, and following another channel. */
@RunWith(RobolectricTestRunner.class)
public class BookCityJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        // The flag is reset before logIn, so it is the login itself that sets it again.
        ApplicationContext.isLogin = false;
        HttpConnectTest.logIn("13800000001", "reader01");
    }

    /** The server's next start reads its data afresh; its sessions go, so the user is logged out. */
    @After
    public void tearDown() {
        BookServer.stopServer();
        ApplicationContext.isLogin = false;
        ApplicationContext.session = "";
    }

    @Test
    public void channelsCategoriesGoodsSearchAndFollowingAChannel() throws Exception {
        ActivityController<ResourceIndexActivity> controller = Robolectric.buildActivity(ResourceIndexActivity.class).setup();
        ResourceIndexActivity city = controller.get();
        RecyclerView channels = city.findViewById(R.id.recyclerview_horizontal_channel);
        ListView categories = city.findViewById(R.id.lv_verchel_channel);
        ListView goods = ((PullToRefreshListView) city.findViewById(R.id.lv_content)).getRefreshableView();
        assertTrue(waitFor(() -> channels.getAdapter().getItemCount() == 1)); // Literature
        assertEquals(1, categories.getAdapter().getCount()); // Literature: only Novels is followed
        // The goods list counts its header, so 3 means two goods, with G100 at index 1.
        assertTrue(waitFor(() -> goods.getAdapter().getCount() == 3 // the pull-to-refresh header, then The River Town and Tides
                && "G100".equals(((ResourceGoodsInfo) goods.getAdapter().getItem(1)).goodsId)));

        // Clicking the category reloads the goods list, so the count is awaited again.
        categories.performItemClick(categories.getChildAt(0), 0, 0);
        assertTrue(waitFor(() -> goods.getAdapter().getCount() == 3));
        // Position 1 skips the header, so the click opens G100's detail.
        goods.performItemClick(goods.getChildAt(1), 1, 0);
        Intent free = nextScreen(city);
        assertEquals(GoodsDetailActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("G100", ((GoodsDetailInfo) free.getSerializableExtra("GoodsInfo")).getGoodsId());

        EditText search = city.findViewById(R.id.cet_top);
        search.requestFocus();
        shadowOf(city).setCurrentFocus(search); // Robolectric's activity reports only the focus it is told
        search.setText("Tides");
        city.findViewById(R.id.tv_top_search_right).performClick();
        ListView found = ((PullToRefreshListView) city.findViewById(R.id.lv_search)).getRefreshableView();
        // 2 means the header plus a single result.
        assertTrue(waitFor(() -> found.getAdapter().getCount() == 2));
        assertEquals("Tides of the Harbour", ((ResourceGoodsSearchInfo) found.getAdapter().getItem(1)).goodsName);

        // in the followed channels: Watching the Night Sky (Science, not followed) is left out
        city.findViewById(R.id.iv_top_search_img).performClick();
        // The search image opens a popup of search scopes; Robolectric's application shadow
        // returns the latest popup window, and row 1 of its list picks the scope used next.
        ListView scopes = shadowOf(city.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_popup);
        scopes.performItemClick(scopes.getChildAt(1), 1, 1);
        search.setText("h");
        city.findViewById(R.id.tv_top_search_right).performClick();
        // 3 means the header and two results, with "Tides of the Harbour" second at index 2.
        assertTrue(waitFor(() -> found.getAdapter().getCount() == 3
                && "Tides of the Harbour".equals(((ResourceGoodsSearchInfo) found.getAdapter().getItem(2)).goodsName)));

        // following Science in the channel list adds it to the book city
        city.findViewById(R.id.open).performClick();
        ChannelActivity channelList = Robolectric.buildActivity(ChannelActivity.class, nextScreen(city)).setup().get();
        ListView all = channelList.findViewById(R.id.lv_channels);
        // The adapter is null until the channels load, so it is checked before its count.
        assertTrue(waitFor(() -> all.getAdapter() != null && all.getAdapter().getCount() == 2));
        CheckBox science = all.getAdapter().getView(1, null, all).findViewById(R.id.cBox_channel_name);
        assertEquals("Science", science.getText().toString());
        // Checking the box follows the channel; finishing the screen then returns to the book
        // city.
        science.setChecked(true);
        channelList.finish();
        assertTrue(waitFor(channelList::isFinishing));
        // Pausing and resuming the book city makes it reload its channels, which now number two.
        controller.pause().resume();
        assertTrue(waitFor(() -> channels.getAdapter().getItemCount() == 2)); // and Science
    }
}
