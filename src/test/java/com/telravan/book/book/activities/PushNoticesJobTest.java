/*
 * Opens the notice list as the login screen does, checks its one notice, opens that notice's
 * detail, and reopens the list to see the icon switch to the read one. It then deletes the notice
 * and reopens the list a third time to check that it is empty. Each list is a new NoticeActivity
 * that fetches from the local book server. The read state and the deletion are both checked on the
 * next fetched list, so they only count as done once the server has kept them.
 */
package com.telravan.book.book.activities;

import static com.telravan.book.book.activities.chat.CommunityJobTest.await;
import static com.telravan.book.book.activities.chat.CommunityJobTest.awaitAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Push notices: the list from the server, a notice's detail (then shown as read), deleting it. */
@RunWith(RobolectricTestRunner.class)
public class PushNoticesJobTest {

    @Before
    public void setUp() throws Exception {
        // Stopping any server still running makes the start below load the data afresh, so a
        // deletion from an earlier run is gone.
        BookServer.stopServer(); // the data as it ships: this test writes to it
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
    }

    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    /** NoticeActivity as the login screen opens it, once its list has come. */
    private static ListView notices(int expected) throws Exception {
        Intent start = new Intent().putExtra("FromMain", false);
        // setup() takes the activity through create, start and resume, so the fetch of the list is
        // already under way when this returns.
        NoticeActivity screen = Robolectric.buildActivity(NoticeActivity.class, start).setup().get();
        ListView list = screen.findViewById(R.id.lv_notification_list);
        // The rows only appear once the HTTP answer has reached the main thread, so the count is
        // read after the wait.
        awaitAnswers();
        assertEquals(expected, list.getChildCount());
        return list;
    }

    private static int icon(ListView list) {
        // Gives the resource id the first row's icon was made from, which tells the unread icon
        // (btn_new_book_y) from the read one (btn_new_book_t).
        return shadowOf(((ImageView) list.getChildAt(0).findViewById(R.id.iv_notice_image)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void listDetailReadAndDelete() throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        ListView list = notices(1);
        assertEquals("New recitations", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString());
        assertEquals(R.drawable.btn_new_book_y, icon(list));

        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click does not show the detail by itself; it starts an activity, and the intent
        // carries the notice's id, here M1.
        Intent open = shadowOf((NoticeActivity) list.getContext()).getNextStartedActivity();
        assertEquals("M1", open.getStringExtra("message_id"));
        NoticeDetailsActivity detail = Robolectric.buildActivity(NoticeDetailsActivity.class, open).setup().get();
        TextView title = detail.findViewById(R.id.tv_top_title);
        // The title is filled in only from the server's answer, so the check polls for it.
        assertTrue(await(() -> "New recitations".equals(title.getText().toString())));

        // A new screen fetches the list again, so the read icon shows that the server marked the
        // notice as read when its detail was fetched.
        list = notices(1);
        assertEquals("read", R.drawable.btn_new_book_t, icon(list));
        NoticeActivity screen = (NoticeActivity) list.getContext();
        View delete = screen.findViewById(R.id.iv_top_right);
        // The deletion takes three steps: this click, then picking the row, then the same
        // top-right view clicked again.
        delete.performClick();
        list.performItemClick(list.getChildAt(0), 0, 0);
        delete.performClick();
        // The test takes the top-right view turning invisible as the sign that the deletion came
        // back from the server.
        assertTrue("not deleted", await(() -> delete.getVisibility() == View.INVISIBLE));
        notices(0);
    }
}
