/*
 * Logs in on a fresh stub, then follows a notice from the main menu through the list, the detail
 * and its goods, and finally deletes it. The main menu's fetch fills the local message table that
 * NoticeActivity lists, so the test waits on that table before opening the list. Opening the
 * detail marks the notice read in the local database. The list screen stays open, so its edit,
 * mark and delete steps run on the same adapter.
 */
package com.selveno.digit.book.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.digit.book.SServer;
import com.selveno.digit.book.activities.scanCode.NetworkScanWaitActivity;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** S's notices: the main menu fetches the push list, the list opens a notice's detail (read) with its goods, and deletes it. */
@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

    @Before
    public void setUp() throws Exception {
        // The stub and databases are reset before the login.
        SServer.start();
        SServer.login("13800000001", "reader01");
    }

    @Test
    public void pushListDetailAndDelete() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        String user = ApplicationContext.getCurrentUserId();
        // Waits until the fetched notices are stored for this user, so the list built later has
        // them.
        SServer.idleUntil(() -> SQLiteUtils.getInstance().getMessageCount(user) > 0);
        main.findViewById(R.id.iv_main_notification_icon).performClick();
        Intent notices = shadowOf(main).getNextStartedActivity();
        assertEquals(NoticeActivity.class.getName(), notices.getComponent().getClassName());

        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class, notices).setup().get();
        ListView list = screen.findViewById(R.id.lv_notification_list);
        assertEquals(1, list.getAdapter().getCount());
        // getView with a null convertView inflates a fresh row to read its message text.
        assertEquals("New recitations", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_message)).getText().toString());
        // Clicks position 0 without a row view, which is enough for the list's item listener.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(screen).getNextStartedActivity();
        NoticeDetailsActivity details = Robolectric.buildActivity(NoticeDetailsActivity.class, detail).setup().get();
        WebView web = details.findViewById(R.id.wv_notice_details);
        // The read status changes from 0 only after the detail's request answers, so it is
        // awaited.
        SServer.idleUntil(() -> SQLiteUtils.getInstance().getNoticeStatus("M1", user) != 0);
        // The notice body reaches the WebView through loadDataWithBaseURL.
        assertEquals("Every poem in Songs of Autumn can now be heard.", shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertEquals("New recitations", ((TextView) details.findViewById(R.id.tv_top_title)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(R.id.iv_notice_detail_look).getVisibility()); // the notice's goods
        assertEquals(1, SQLiteUtils.getInstance().getNoticeStatus("M1", user)); // read, on the server too
        details.findViewById(R.id.iv_notice_detail_look).performClick(); // its goods, each opened by its id
        GiftPackageActivity gifts = Robolectric.buildActivity(GiftPackageActivity.class, shadowOf(details).getNextStartedActivity()).setup().get();
        ListView goods = gifts.findViewById(R.id.lv_gift_package_goods);
        shadowOf(goods).performItemClick(0);
        Intent wait = shadowOf(gifts).getNextStartedActivity();
        assertEquals(NetworkScanWaitActivity.class.getName(), wait.getComponent().getClassName());
        // The goods id is passed as the goods extra.
        assertEquals("G101", wait.getStringExtra("goods"));

        // The same top-right button enters edit mode here and deletes the marked notice two lines
        // below, so the order edit, mark, delete matters.
        screen.findViewById(R.id.iv_top_right).performClick(); // edit
        list.performItemClick(null, 0, 0); // mark
        screen.findViewById(R.id.iv_top_right).performClick(); // delete
        // A timeout shows up in the assert that follows.
        SServer.idleUntil(() -> list.getAdapter().getCount() == 0);
        assertEquals(0, list.getAdapter().getCount());
        // With the list empty, the edit button is hidden.
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.iv_top_right).getVisibility());
    }
}
