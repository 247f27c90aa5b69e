/*
 * Exercises the book city, reached from the main menu, against the server after logging in as
 * reader01. It checks the followed channel's goods list and that tapping a goods starts the wait
 * screen. On the channel page, following a channel and reporting back to the book city adds that
 * channel's goods, and unfollowing shows the matching toast. Search results open the online book
 * info screen. A second test stops the server and checks that the channel picker still opens,
 * holding one entry.
 */
package com.selveno.digit.book.activities.resouces;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selveno.digit.book.SStub;
import com.selveno.digit.book.SServer;
import com.selveno.digit.book.activities.MainMenuActivity;
import com.selveno.digit.book.activities.scanCode.NetworkScanWaitActivity;
import com.telravan.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S's book city from the main menu: the followed channels' goods, the channel page (follow / unfollow), search. */
@RunWith(RobolectricTestRunner.class)
public class BookCityTest {

    @Before
    public void setUp() throws Exception {
        // Starts the server and logs in before each test, so the book city loads the followed
        // channels of account 13800000001.
        SServer.start();
        SServer.login("13800000001", "reader01");
    }

    @Test
    public void bookCityChannelsAndSearch() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        main.findViewById(R.id.iv_main_book_city_icon).performClick();
        Intent city = shadowOf(main).getNextStartedActivity();
        assertEquals(ResourceIndexActivity.class.getName(), city.getComponent().getClassName());

        ResourceIndexActivity index = Robolectric.buildActivity(ResourceIndexActivity.class, city).setup().get();
        ListView books = ((PullToRefreshListView) index.findViewById(R.id.xlv_book_city_show_list)).getRefreshableView();
        // Waits until goods have loaded, then checks the exact count; if the wait alone decided
        // the count, a partly filled list could pass.
        SServer.idleUntil(() -> books.getAdapter().getCount() > 2);
        assertEquals(4, books.getAdapter().getCount()); // the list's header row, the three goods of the followed channel C1
        assertEquals("The River Town", ((TextView) books.getAdapter().getView(1, null, books).findViewById(R.id.book_name)).getText().toString());
        // Position 1 is the first goods because row 0 is the list's header.
        books.performItemClick(null, 1, 1);
        Intent wait = shadowOf(index).getNextStartedActivity();
        assertEquals(NetworkScanWaitActivity.class.getName(), wait.getComponent().getClassName());
        // The wait screen receives the tapped goods' code in the "goods" extra.
        assertEquals("G100", wait.getStringExtra("goods"));

        index.findViewById(R.id.iv_resource_channel).performClick();
        Intent channel = shadowOf(index).getNextStartedActivity();
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class, channel).setup().get();
        ListView list = channels.findViewById(R.id.lv_channels);
        SServer.idleUntil(() -> list.getAdapter() != null);
        // Two channels; row 1, Science, is not followed at the start, because only C1's goods are
        // listed.
        assertEquals(2, list.getAdapter().getCount());
        CheckBox science = list.getAdapter().getView(1, null, list).findViewById(R.id.cBox_channel_name);
        assertEquals("Science", science.getText().toString());
        // Checking the box sends the follow request; the toast shows it was answered.
        science.setChecked(true);
        SServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(channels.getString(R.string.activity_channel_attention_success), ShadowToast.getTextOfLatestToast());
        // Reporting RESULT_OK from the channel page makes the book city reload. The count goes
        // from 4 to 5: the header, C1's three goods, and one goods from Science.
        shadowOf(index).receiveResult(channel, Activity.RESULT_OK, null); // back in the book city: both channels' goods
        SServer.idleUntil(() -> books.getAdapter().getCount() > 4);
        assertEquals(5, books.getAdapter().getCount());
        science.setChecked(false);
        // More than one toast is needed because the follow toast was the first; the latest is then
        // the unfollow answer.
        SServer.idleUntil(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(channels.getString(R.string.activity_channel_cancel_attention_success), ShadowToast.getTextOfLatestToast());

        index.findViewById(R.id.iv_resouce_search).performClick();
        Intent find = shadowOf(index).getNextStartedActivity();
        CategoryFindActivity search = Robolectric.buildActivity(CategoryFindActivity.class, find).setup().get();
        ((TextView) search.findViewById(R.id.auto_serarch_up_input_search)).setText("Night");
        search.findViewById(R.id.iv_search_up_search).performClick();
        ListView found = ((PullToRefreshListView) search.findViewById(R.id.lv_search_result_list)).getRefreshableView();
        SServer.idleUntil(() -> found.getAdapter().getCount() > 1);
        // Two rows: the header and the one goods matching "Night".
        assertEquals(2, found.getAdapter().getCount());
        found.performItemClick(null, 1, 1);
        Intent info = shadowOf(search).getNextStartedActivity();
        assertEquals(OnlineBookInfoActivity.class.getName(), info.getComponent().getClassName());
        // The info screen gets the goods id inside the "book_content" bundle.
        assertEquals("G200", info.getBundleExtra("book_content").getString("goodsId"));
    }

    @Test
    public void channelPickerOpensWhenTheChannelsFailedToLoad() throws Exception {
        BookServer.stopServer(); // offline: the channel list fails
        ResourceIndexActivity index = Robolectric.buildActivity(ResourceIndexActivity.class).setup().get();
        // The failed load shows an alert; its positive button is pressed before the screen is
        // used.
        SStub.alertAfter(null).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        index.findViewById(R.id.tv_city_channel_name).performClick();
        // With no channels loaded, the grid still holds a single entry.
        assertEquals(1, ((GridView) index.findViewById(R.id.gridview)).getAdapter().getCount()); // "all channels" only
    }
}
