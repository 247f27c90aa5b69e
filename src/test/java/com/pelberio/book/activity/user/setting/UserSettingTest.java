/*
 * Walks a signed-in user's settings screen in one test, in an order the steps depend on. It flips
 * the two Wi-Fi switches and checks the global configure flags, then clears a cache file it
 * planted and checks the version. It opens each list entry's screen, then submits, lists, views
 * and deletes a feedback. Logout comes last because it ends the session and finishes the settings
 * screen the earlier steps use. Each asynchronous step is awaited by its toast or by a screen
 * finishing before the next begins.
 */
package com.pelberio.book.activity.user.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.pelberio.book.PTestSupport;
import com.pelberio.book.SskAppGlobalVariables;
import com.telravan.book.R;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Settings: Wi-Fi switches, clear cache, version check, the pages it opens, feedback (submit, list, detail) and logout. */
@RunWith(RobolectricTestRunner.class)
public class UserSettingTest extends PTestSupport {

    @Test
    public void settingsFeedbackAndLogout() throws Exception {
        login("13800000001", "reader01");
        UserSettingActivity settings = start(UserSettingActivity.class, null);
        CompoundButton autoDownload = settings.findViewById(R.id.activity_user_setting_in_wifi_auto_download_sw);
        // The value is read before the click, so the test checks that it toggles and works
        // whatever state the stored configure starts in.
        boolean wasAuto = SskAppGlobalVariables.configure.isInWifiAutoDownload();
        autoDownload.performClick();
        ShadowLooper.idleMainLooper(); // ButterKnife takes the next click once the looper has run
        assertNotEquals(wasAuto, SskAppGlobalVariables.configure.isInWifiAutoDownload());
        CompoundButton wifiOnly = settings.findViewById(R.id.activity_user_setting_in_wifi_view_media_sw);
        boolean wasWifiOnly = SskAppGlobalVariables.configure.isInWifiViewAndDownMedia();
        // Without the looper run above, this second click could be dropped.
        wifiOnly.performClick();
        ShadowLooper.idleMainLooper();
        assertNotEquals(wasWifiOnly, SskAppGlobalVariables.configure.isInWifiViewAndDownMedia());

        // A file placed in tempDir makes the clearing visible: it must be gone afterwards.
        File cached = new File(SskAppGlobalVariables.tempDir, "page.tmp");
        assertTrue(cached.createNewFile());
        RecyclerView items = settings.findViewById(R.id.activity_user_setting_normal_irv);
        // Adapter position 1 is the clear-cache entry.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertFalse(cached.exists());
        assertEquals("缓存清理完毕", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.activity_user_setting_version_ll).performClick();
        // The version answer arrives from the network after the click, so the toast is awaited
        // rather than read at once.
        waitFor(() -> "当前版本已是最新版".equals(ShadowToast.getTextOfLatestToast()));

        // The index is the list's adapter position; null marks position 1, the clear-cache entry,
        // which starts no screen.
        Class<?>[] opened = {FeedbackActivity.class, null, ChangePasswordH5Activity.class, AboutUsActivity.class,
                HelpH5Activity.class, ContactUsActivity.class};
        for (int i = 0; i < opened.length; i++) {
            if (opened[i] != null) {
                items.findViewHolderForAdapterPosition(i).itemView.performClick();
                // getNextStartedActivity removes the intent it returns, so each assert sees only
                // the screen its own click started.
                assertEquals(opened[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
            }
        }

        FeedbackSubmitActivity submit = start(FeedbackSubmitActivity.class, null);
        ((EditText) submit.findViewById(R.id.activity_user_setting_feedback_submit_content_et)).setText("The audio skips on page 3.");
        submit.findViewById(R.id.activity_user_setting_feedback_submit_commit_btn).performClick();
        // The toast is only checked once the submit screen is finishing.
        waitFor(submit::isFinishing);
        assertEquals("感谢您的反馈,我们将尽快处理", ShadowToast.getTextOfLatestToast());
        FeedbackActivity feedback = start(FeedbackActivity.class, null);
        final ListView list = feedback.findViewById(R.id.activity_user_setting_feedback_lv);
        // Exactly one entry is expected: the feedback just submitted for this account.
        waitFor(() -> list.getAdapter().getCount() == 1);
        shadowOf(list).performItemClick(0);
        // The list's own intent is used, so the detail screen gets the clicked item's extras.
        Intent detailIntent = shadowOf(feedback).getNextStartedActivity();
        FeedbackDetailActivity detail = start(FeedbackDetailActivity.class, detailIntent);
        final TextView content = detail.findViewById(R.id.activity_user_setting_feedback_detail_content_tv);
        // The detail's text comes from a request, so it is awaited.
        waitFor(() -> "The audio skips on page 3.".equals(content.getText().toString()));
        detail.findViewById(R.id.f_library_common_top_right_tv).performClick(); // delete
        waitFor(detail::isFinishing);
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(2003, shadowOf(detail).getResultCode());

        // The logout state and toast are read straight after the click, with no wait.
        settings.findViewById(R.id.activity_user_setting_logout_btn).performClick();
        assertFalse(SskAppGlobalVariables.isLogin());
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(settings.isFinishing());
    }
}
