/*
 * Tests the feedback screens against the local book server, logged in as one phone account. The
 * tests play the other apps themselves: picture writes a small PNG where the camera, album or crop
 * would, and answer returns a reply to the screen's pending request for a result. A reply must
 * follow the click that made its request, and any file the screen reads must exist before that
 * reply. The second test carries one feedback from an empty list through the form, the list and
 * its detail to deletion.
 */
package com.telravan.book.book.activities.setting;

import static com.telravan.book.book.Screens.popupView;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.login.LoginJobTest;
import com.telravan.book.book.activities.login.RegisterJobTest;
import com.telravan.book.book.common.utils.ImageUtils;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the settings: write it with a picture from the album (or the camera), see it in the list and in detail, delete it. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackJobTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts the server from the directory named by the bookserver.dir system
        // property; tearDown stops it, so no test sees another's feedback.
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        // Logs in before any screen is built, so each screen starts with the account's session.
        HttpConnectTest.logIn("13800000001", "reader01");
    }

    /** The server's next start reads its data afresh. */
    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    /** Answers the screen's latest request for a result as the other app would. */
    private static void answer(Activity screen, int resultCode, Intent data) {
        // The request is taken off the shadow's queue, so successive calls answer requests in the
        // order they were made; null means the screen never asked, and the test fails here.
        ShadowActivity.IntentForResult request = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(request);
        shadowOf(screen).receiveResult(request.intent, resultCode, data);
    }

    /**
     * Parent folders are made first, because FileOutputStream fails when the folder is missing.
     */
    private static File picture(File file) throws Exception {
        file.getParentFile().mkdirs();
        picture(new FileOutputStream(file));
        return file;
    }

    private static void picture(OutputStream to) throws Exception {
        // A blank 40 by 30 PNG is enough, since only a decodable picture is needed; closing the
        // stream, including one from a content resolver, flushes the bytes before the reply is
        // sent.
        try (OutputStream out = to) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    @Test
    public void aCameraPictureReachesTheFormThroughAContentUri() throws Exception {
        FeedbackActivity write = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        write.findViewById(R.id.iv_feedback_add_picture_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_pictures_dialog_photograph).performClick();
        // Running the main looper's pending work lets the dialog's click finish starting the
        // camera before its request is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Peeking leaves the request queued, so answer can still take it below.
        Uri output = shadowOf(write).peekNextStartedActivityForResult().intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("content", output.getScheme());
        picture(write.getContentResolver().openOutputStream(output)); // the camera writes through the uri
        // Null data, as a camera that wrote to EXTRA_OUTPUT replies; the form has to find the
        // picture through the uri it handed out.
        answer(write, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, write.findViewById(R.id.iv_feedback_delete_picture_one).getVisibility());
        assertEquals(2, new File(ImageUtils.urlString).getParentFile().list().length); // the picture and the form's copy of it
    }

    @Test
    public void feedbackWithAPictureIsListedShownAndDeleted() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rlt_setting_advice_return).performClick();
        FeedbackListActivity list = RegisterJobTest.next(settings, FeedbackListActivity.class);
        TextView empty = list.findViewById(R.id.tv_feedback_list_no_data);
        // The list fills from the server after the screen is built, so the test waits for the
        // empty view instead of reading it at once.
        LoginJobTest.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, empty.getVisibility());
        list.findViewById(R.id.iv_top_right).performClick();

        FeedbackActivity write = RegisterJobTest.next(list, FeedbackActivity.class);
        write.findViewById(R.id.iv_feedback_add_picture_one).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_upload_pictures_dialog_album).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File chosen = picture(new File(SdCard.DIR, "DCIM/page.png"));
        // The first reply is the album's pick of a file uri; the form then asks for a crop, which
        // the second reply answers.
        answer(write, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(chosen)));
        picture(new File(ImageUtils.urlString)); // the crop writes where it was asked to
        answer(write, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, write.findViewById(R.id.iv_feedback_delete_picture_one).getVisibility());
        ((EditText) write.findViewById(R.id.et_content)).setText("The star charts are lovely.");
        write.findViewById(R.id.btn_feedback_submit).performClick();

        // A one-slot array lets the lambda keep the dialog it found, since a lambda can't assign a
        // local variable.
        Dialog[] done = new Dialog[1];
        // Waits for the dialog that has the continue button, because until the submit's reply
        // arrives another dialog may be the latest one.
        LoginJobTest.waitUntil(() -> (done[0] = ShadowDialog.getLatestDialog()) != null
                && done[0].findViewById(R.id.rlv_list_dialog_view_continue) != null);
        done[0].findViewById(R.id.rlv_list_dialog_view_continue).performClick();
        FeedbackListActivity mine = RegisterJobTest.next(write, FeedbackListActivity.class);
        ListView rows = ((PullToRefreshListView) mine.findViewById(R.id.lv_feedback_list_new)).getRefreshableView();
        // The header counts as a row, so a count above 1 means the feedback has arrived; position
        // 1 below is that feedback.
        LoginJobTest.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertEquals(2, rows.getAdapter().getCount()); // the header and the feedback
        shadowOf(rows).performItemClick(1);

        FeedbackDetailActivity detail = RegisterJobTest.next(mine, FeedbackDetailActivity.class);
        TextView text = detail.findViewById(R.id.tv_my_advice);
        LoginJobTest.waitUntil(() -> text.getText().length() > 0);
        assertEquals("The star charts are lovely.", text.getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_feedback_detail_pics).getVisibility());

        // a long press offers the delete button; confirming deletes it on the server and the list is empty again
        View row = rows.getChildAt(1);
        // The long-click listener is called directly with the second child row, position 1, to
        // open the delete popup.
        rows.getOnItemLongClickListener().onItemLongClick(rows, row, 1, 0);
        popupView(mine, R.id.iv_popdelete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // texts clicks the dialog's text view that shows the sure label, which confirms the
        // delete.
        SettingsJobTest.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                mine.getString(R.string.dialog_common_btn_positive_sure));
        TextView noData = mine.findViewById(R.id.tv_feedback_list_no_data);
        LoginJobTest.waitUntil(() -> noData.getVisibility() == View.VISIBLE);
        assertEquals(mine.getString(R.string.activity_user_history_success), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, noData.getVisibility());
    }
}
