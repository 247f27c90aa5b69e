/*
 * Logs in as reader 02 and checks the message centre against a freshly restarted BookServer. The
 * new-reply, comment and praise badges each read 1, and each list screen, reached through open,
 * shows its first message through firstLine. The test also checks that the row reply buttons start
 * intents carrying the comment id or the goods id, and that the other list is empty. Finally, a
 * rebuilt message screen hides its badges once the lists have been opened. setUp restarts the
 * server with its shipped data because opening the lists marks messages as seen.
 */
package com.telravan.book.book.activities.msg;

import static com.telravan.book.book.activities.chat.CommunityJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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
import org.robolectric.shadows.ShadowDialog;

/** Messages: the new counts, then the reply, comment, praise and other lists (U1002 wrote P1 and CM1, which U1001 answered). */
@RunWith(RobolectricTestRunner.class)
public class MessagesJobTest {

    @Before
    public void setUp() throws Exception {
        // Opening the lists changes the seen state on the server, so each run starts from the
        // shipped data.
        BookServer.stopServer(); // the data as it ships: this test writes to it
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
    }

    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    /** Opens a row of the message screen and returns the list screen it starts, once its first line has come. */
    private static <T extends Activity> T open(MessageActivity messages, int row, Class<T> screen) throws Exception {
        messages.findViewById(row).performClick();
        // The click starts the list screen synchronously, so the intent is read without polling.
        Intent next = shadowOf(messages).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static String firstLine(Activity screen) throws Exception {
        // PullToRefreshListView wraps a plain ListView, which getRefreshableView returns.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // Position 0 is the pull-to-refresh header, so a count above 1 means at least one message
        // has arrived.
        assertTrue("no messages", await(() -> list.getCount() > 1));
        // Passing a null convertView makes the adapter inflate a fresh row, which does not depend
        // on the list having been laid out.
        View row = list.getAdapter().getView(1, null, list);
        // The user name and nickname fields are joined with a space, and callers search the result
        // with contains or startsWith.
        return ((TextView) row.findViewById(R.id.tv_msg_item_username)).getText() + " "
                + ((TextView) row.findViewById(R.id.tv_msg_item_nickname)).getText();
    }

    @Test
    public void newCountsAndTheReplyCommentPraiseAndOtherLists() throws Exception {
        HttpConnectTest.logIn("13800000002", "reader02");
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        TextView replies = messages.findViewById(R.id.tv_msg_reply_hint);
        // The counts arrive asynchronously; once the reply badge reads 1, the other badges are
        // read directly.
        assertTrue("no new counts", await(() -> "1".equals(replies.getText().toString())));
        assertEquals("1", ((TextView) messages.findViewById(R.id.tv_msg_comment_hint)).getText().toString());
        assertEquals("1", ((TextView) messages.findViewById(R.id.tv_msg_praise_hint)).getText().toString());

        MessageReplyActivity replyList = open(messages, R.id.rl_msg_reply, MessageReplyActivity.class);
        assertTrue(firstLine(replyList).contains("The reading is very clear."));
        // the row's reply button opens the reply screen on that comment
        ListView list = ((PullToRefreshListView) replyList.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        // A freshly inflated row still carries the adapter's click listener on its reply view, so
        // tapping it starts the reply screen.
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_msg_item_reply).performClick();
        Intent reply = shadowOf(replyList).getNextStartedActivity();
        assertEquals(MessageCommReplyActivity.class.getName(), reply.getComponent().getClassName());
        // The comment id is passed as the string extra "replyCommentId", here "2".
        assertEquals("2", reply.getStringExtra("replyCommentId"));
        // comments on the goods she commented on; the row's reply button answers one on that goods
        MessageCommentActivity commentList = open(messages, R.id.rl_msg_comment, MessageCommentActivity.class);
        assertTrue(firstLine(commentList).contains("The reading is very clear."));
        list = ((PullToRefreshListView) commentList.findViewById(R.id.pull_refresh_list)).getRefreshableView();
        list.getAdapter().getView(1, null, list).findViewById(R.id.tv_msg_item_reply).performClick();
        // The comment list's reply button starts a screen with the goods id G100 in "goodsId".
        assertEquals("G100", shadowOf(commentList).getNextStartedActivity().getStringExtra("goodsId"));
        assertTrue(firstLine(open(messages, R.id.rl_msg_praise, MessagePraiseActivity.class)).startsWith("Lin Shu"));
        MessageOtherActivity other = open(messages, R.id.rl_msg_other, MessageOtherActivity.class);
        assertEquals(View.VISIBLE, other.findViewById(R.id.tv_msg_empty).getVisibility());

        // opened lists are seen: the counts are gone on return
        messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        // The rebuilt screen shows a loading dialog while it fetches counts; waiting for it to
        // close ensures the counts are applied before the hint's visibility is read.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(await(() -> !loading.isShowing()));
        assertEquals(View.GONE, messages.findViewById(R.id.tv_msg_comment_hint).getVisibility());
    }
}
