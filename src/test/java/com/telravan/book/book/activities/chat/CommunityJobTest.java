/*
 * Runs one community session against the local book server. It lists posts, searches them, opens a
 * post and comments on it, and writes a new post whose picture comes from the album. It then finds
 * that post under my posts, likes it and comments on it. The await and awaitAnswers helpers are
 * public and static, and other job tests import them to pump the main looper while okhttp works on
 * its own threads. Several steps depend on earlier ones: the new post must exist before my posts
 * can show it, and the detail's like and comment must reach the server before the resumed list can
 * count them.
 */
package com.telravan.book.book.activities.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import bookserver.BookServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lzy.okhttputils.OkHttpUtils;
import com.telravan.book.R;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The community: categories and posts, search, a post's detail with a new comment, a new post with a picture, my posts. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobTest {

    @Before
    public void setUp() throws Exception {
        // Stopping first means the start below reloads the data as it ships, so the comment counts
        // asserted below start from the same values on every run.
        BookServer.stopServer(); // the data as it ships: this test writes to it
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
    }

    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    /** Runs the main looper while okhttp's threads answer; up to 10 s. */
    public static boolean await(BooleanSupplier done) throws InterruptedException {
        // A round advances the main looper's clock by 100 ms and runs whatever is due, then sleeps
        // 20 ms of real time so okhttp's threads can post their answers. After 100 rounds it gives
        // up; for example, a condition that is never met costs about 2 s of real sleep.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so a condition met in the last round
        // still returns true.
        return done.getAsBoolean();
    }

    /** Waits until no request is out and the answers have reached the screens. */
    public static void awaitAnswers() throws InterruptedException {
        // okhttp's dispatcher counts the calls still running. awaitAnswers ignores the result of
        // await, so after its time limit it carries on even if calls are still open.
        await(() -> OkHttpUtils.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // Answers posted while the last call finished still sit in the main looper's queue, so one
        // more idle delivers them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ListView list(Activity activity, int id) {
        // The pull-to-refresh widget wraps a ListView, and the rows, adapter and clicks all belong
        // to that inner view.
        return ((PullToRefreshListView) activity.findViewById(id)).getRefreshableView();
    }

    private static View row(ListView list) {
        // The adapter is asked for a fresh view rather than a child on screen. Position 1 holds
        // the first post, so the waits below ask for more than one item before reading it.
        return list.getAdapter().getView(1, null, list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent popupChoice(CommunityActivity community, int id) {
        // The top-right view opens a popup menu. Its latest PopupWindow is taken from the
        // application's shadow, and the clicked entry starts an activity whose intent is returned.
        community.findViewById(R.id.iv_top_right).performClick();
        PopupWindow popup = shadowOf(community.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(id).performClick();
        return shadowOf(community).getNextStartedActivity();
    }

    @Test
    public void listSearchDetailCommentNewPostAndMyPosts() throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        CommunityActivity.FromMainFlag = true;
        // The static flag is set before the activity is built, so it is already in place when the
        // screen sets itself up.
        CommunityActivity community = Robolectric.buildActivity(CommunityActivity.class).setup().get();
        ListView posts = list(community, R.id.plv_lyl_list);
        // The count starts at one or less, so more than one item means posts have arrived.
        assertTrue("no posts", await(() -> posts.getCount() > 1));
        assertEquals("The second chapter reads best aloud.", text(row(posts), R.id.tv_lyl_jinghua_content));

        CommunitySearchActivity search = Robolectric.buildActivity(CommunitySearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.et_top_search_title)).setText("River");
        // The search is sent only by this click, not by typing.
        search.findViewById(R.id.tv_top_search_right).performClick();
        ListView found = list(search, R.id.plv_lyl_search_list);
        assertTrue("nothing found", await(() -> found.getCount() > 1));

        // Position 1 is passed as both position and id, matching the row read by row().
        posts.performItemClick(posts.getChildAt(1), 1, 1);
        Intent open = shadowOf(community).getNextStartedActivity();
        assertEquals("P1", open.getStringExtra("id"));
        CommunityDetailActivity detail = Robolectric.buildActivity(CommunityDetailActivity.class, open).setup().get();
        TextView text = detail.findViewById(R.id.tv_lyl_detail_main_content);
        TextView comments = detail.findViewById(R.id.tv_lyl_detail_pinglun_m);
        assertTrue(await(() -> "The second chapter reads best aloud.".equals(text.getText().toString())));
        // The post's comment count starts at 1 in the shipped data, so the new comment should
        // raise it to 2.
        assertEquals("1", comments.getText().toString());
        ((EditText) detail.findViewById(R.id.et_lyl_detail_release_input)).setText("Read it twice");
        detail.findViewById(R.id.tv_lyl_detail_release_button).performClick();
        assertTrue("the comment was not counted", await(() -> "2".equals(comments.getText().toString())));

        // This popup entry leads to the screen for writing a post, FTActivity, as the class check
        // confirms.
        Intent write = popupChoice(community, R.id.ll_lyl_popup_ft);
        assertEquals(FTActivity.class.getName(), write.getComponent().getClassName());
        FTActivity ft = Robolectric.buildActivity(FTActivity.class, write).setup().get();
        EditText content = ft.findViewById(R.id.et_lyl_ft_content);
        content.setText("Loved it!!");
        // "Loved it!!" is 10 characters, so selecting 8 to 10 covers the two "!". Replacing them
        // with the emoji removes the selection and refuses the emoji, which leaves "Loved it" (8
        // characters).
        content.setSelection(8, 10);
        content.getText().replace(8, 10, "\uD83D\uDE00"); // an emoji typed over a selection is refused with it
        assertEquals("Loved it", content.getText().toString());
        ft.findViewById(R.id.iv_lyl_ft_image).performClick();
        Dialog choose = ShadowDialog.getLatestDialog();
        // The picture dialog offers a choice, and the album entry asks for a picture from outside
        // the app.
        choose.findViewById(R.id.tv_upload_pictures_dialog_album).performClick();
        // The album request is started through the main looper, so it must be idled before the
        // started intent can be read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = shadowOf(ft).getNextStartedActivity();
        File picture = new File(SdCard.DIR, "page.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A real 40×30 PNG is written so the post has a readable file to upload.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The album's answer is handed over as if the picker had returned this file's Uri.
        shadowOf(ft).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ft.findViewById(R.id.tv_top_right).performClick();
        // The writing screen finishes only once the server has taken the post.
        assertTrue("the post was not sent", await(ft::isFinishing));

        // The controller is kept so the my-posts screen can be paused and resumed later, which
        // makes it fetch again.
        ActivityController<MyPostActivity> myPostsScreen = Robolectric.buildActivity(MyPostActivity.class, popupChoice(community, R.id.ll_lyl_popup_wd));
        MyPostActivity mine = myPostsScreen.setup().get();
        ListView myPosts = list(mine, R.id.plv_lyl_wd_list);
        assertTrue("my post is not listed", await(() -> myPosts.getCount() > 1));
        View myPost = row(myPosts);
        assertEquals("Loved it", text(myPost, R.id.tv_wd_content));
        // The picture view is visible only when the post came back with a picture.
        assertEquals("the picture went with the post", View.VISIBLE, myPost.findViewById(R.id.iv_wd_content_image).getVisibility());

        // my post's detail: I like it and comment on it; back on my posts, its row counts both
        myPosts.performItemClick(myPosts.getChildAt(1), 1, 1);
        // The row click starts the detail screen, and its intent is read from the my-posts
        // activity's shadow.
        MyPostDetailActivity myDetail = Robolectric.buildActivity(MyPostDetailActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        TextView likes = myDetail.findViewById(R.id.tv_lyl_detail_zan_m);
        TextView myComments = myDetail.findViewById(R.id.tv_lyl_detail_pinglun_m);
        assertTrue(await(() -> "Loved it".equals(((TextView) myDetail.findViewById(R.id.tv_lyl_detail_main_content)).getText().toString())));
        myDetail.findViewById(R.id.iv_lyl_detail_zan).performClick();
        // A new post starts with no likes, so one like shows as "1".
        assertTrue("the like was not counted", await(() -> "1".equals(likes.getText().toString())));
        assertEquals("点赞成功", ShadowToast.getTextOfLatestToast()); // the server's message
        EditText note = myDetail.findViewById(R.id.et_lyl_detail_release_input);
        note.requestFocus();
        note.setText("My own note");
        myDetail.findViewById(R.id.tv_lyl_detail_release_button).performClick();
        assertTrue("the comment was not counted", await(() -> "1".equals(myComments.getText().toString())));
        ListView notes = myDetail.findViewById(R.id.plv_lyl_detail_list);
        // Here the first comment is at position 0, with no offset as in the post lists.
        assertEquals("My own note", text(notes.getAdapter().getView(0, null, notes), R.id.tv_lyl_detail_list_bottom_content));
        myDetail.findViewById(R.id.iv_top_left).performClick();
        // Pausing and resuming makes the list refetch, so the row reflects the like and the
        // comment just sent.
        myPostsScreen.pause().resume();
        View counted = row(myPosts);
        assertEquals("1", text(counted, R.id.tv_wd_zan_m));
        assertEquals("1", text(counted, R.id.tv_wd_pinglun_m));
    }
}
