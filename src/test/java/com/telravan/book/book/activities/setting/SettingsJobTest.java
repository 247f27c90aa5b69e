/*
 * Drives the settings screen against the local book server with a logged-in account, one setting
 * after another on the same screen. texts walks a view tree collecting every text and clicks a
 * view by its label, which is how the test confirms dialogs; started reads which screen the
 * settings opened. The cache file is written before the screen is built, so the size shown at
 * start already counts it. Logging out comes last, since it finishes the screen and clears the
 * user.
 */
package com.telravan.book.book.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.MainMenuActivity;
import com.telravan.book.book.activities.login.LoginJobTest;
import com.telravan.book.book.activities.login.RegisterJobTest;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings: the Wi-Fi only switch, clearing the cache, the update check, about, contact, e-mail and logging out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        HttpConnectTest.logIn("13800000001", "reader01");
    }

    /** All the text a view shows; clicks the view whose text is click (when not null). */
    static String texts(View view, String click) {
        // Depth first: a text view adds its text and a newline, a group adds its children's texts
        // in order, any other view adds nothing. Every text view whose text equals click is
        // clicked, buttons included since they are text views; with null no text equals it, so
        // nothing is clicked.
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString();
            all.append(text).append('\n');
            if (text.equals(click)) view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all.append(texts(((ViewGroup) view).getChildAt(i), click));
        }
        return all.toString();
    }

    private static String started(SettingActivity settings) {
        // The intent is taken off the shadow's queue, so each call sees the next screen started;
        // null when nothing was started.
        Intent next = shadowOf(settings).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void sendEmailGivesTheMailAppAMailtoAddress() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rlt_setting_send_email).performClick();
        Intent mail = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@books-service.example", mail.getDataString());
    }

    @Test
    public void everySettingDoesItsWork() throws Exception {
        // 2048 zero bytes under SSKNEW/Image in the storage directory are what the cache size
        // shown below counts.
        File picture = new File(StorageUtils.getStorageDirectory(), "SSKNEW/Image/cover.png");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[2048]);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        TextView cacheSize = settings.findViewById(R.id.tv_setting_cache_size);
        assertEquals(Formatter.formatFileSize(settings, 2048), cacheSize.getText().toString());

        CheckBox wifiOnly = settings.findViewById(R.id.iv_network_set_only_wifi);
        // Wi-Fi only starts on; one click turns it off and stores network_type 1, where 0 is only
        // the default for a missing value.
        assertTrue(wifiOnly.isChecked());
        settings.findViewById(R.id.rlt_setting_network_set).performClick();
        assertFalse(wifiOnly.isChecked());
        assertEquals(1, SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0));

        settings.findViewById(R.id.rlt_clear_image_cache).performClick();
        // Clearing completes after the click returns, so the test waits for its toast; afterwards
        // the file is gone and the size reads as 0 formatted.
        LoginJobTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(settings.getString(R.string.activity_setting_clear_toast_success), ShadowToast.getTextOfLatestToast());
        assertFalse(picture.exists());
        assertEquals(Formatter.formatFileSize(settings, 0), cacheSize.getText().toString());

        settings.findViewById(R.id.rlt_setting_check_update).performClick();
        String latest = settings.getString(R.string.activity_setting_soft_version_is_new_how_much, "1");
        // The update check answers with a dialog whose text includes the version message built
        // with 1; the wait reads the whole dialog through texts.
        LoginJobTest.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null).contains(latest));
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null).contains(latest));

        settings.findViewById(R.id.rlt_setting_about_us).performClick();
        AboutActivity about = RegisterJobTest.next(settings, AboutActivity.class);
        // About shows the version the settings screen reports, formatted into its resource string.
        assertEquals(about.getString(R.string.about_activity_version, settings.getVersion()),
                ((TextView) about.findViewById(R.id.tv_about_version)).getText().toString());
        settings.findViewById(R.id.rlt_setting_contact_us).performClick();
        ConstactActivity contact = RegisterJobTest.next(settings, ConstactActivity.class);
        assertEquals(contact.getString(R.string.activity_setting_constact_us),
                ((TextView) contact.findViewById(R.id.tv_top_title)).getText().toString());

        settings.findViewById(R.id.rlt_logoff).performClick();
        Dialog logOut = ShadowDialog.getLatestDialog();
        assertNotNull(logOut);
        // Confirms the log-out by clicking the text view labelled sure.
        texts(logOut.getWindow().getDecorView(), settings.getString(R.string.dialog_common_btn_positive_sure));
        LoginJobTest.waitUntil(settings::isFinishing);
        assertEquals(MainMenuActivity.class.getName(), started(settings));
        // Logging out leaves no user info, turns auto login off and opens the main menu as the
        // settings screen finishes.
        assertNull(ApplicationContext.mUserInfo);
        assertFalse(SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login"));
    }
}
