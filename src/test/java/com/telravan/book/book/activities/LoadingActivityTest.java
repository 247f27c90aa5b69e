/*
 * Builds T's LoadingActivity under Robolectric against the stub server and checks where the splash
 * goes from five starting states: a first run, a version unchanged for ninety days, a newer
 * version on the server, a refused third-party auto login, and no SD card. setUp starts BookServer
 * from the directory in the bookserver.dir system property and inserts an empty, mounted card.
 * Tests whose answer comes over the network wait with nextStartedActivity or Screens.waitFor,
 * which run the main looper in 100 ms steps while okhttp's threads answer.
 */
package com.telravan.book.book.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import bookserver.BookServer;
import bookserver.ServerData;
import com.telravan.book.R;
import com.telravan.book.book.GuideActivity;
import com.telravan.book.book.Screens;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.common.utils.PackageUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** T's start: the Application and LoadingActivity from the manifest, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @Before
    public void setUp() throws Exception {
        // The bookserver.dir system property must be set by the build; without it new File(null)
        // throws a NullPointerException.
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        // insertEmpty mounts the card; the no-card test overrides that state before building the
        // activity.
        SdCard.insertEmpty();
    }

    /** Runs the main looper while the okhttp threads answer; up to 10 s. */
    private static Intent nextStartedActivity() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Each round runs 100 ms of looper time and then sleeps 100 ms of real time so the network
        // threads can post their answers, for 100 rounds.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Unlike Screens.nextScreen, this reads the application's started activities and keeps
            // intents without a component.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void firstRunAsksForAGuestAndTheVersionThenShowsTheGuide() throws Exception {
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        Intent next = nextStartedActivity();
        assertNotNull("no screen followed the splash", next);
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        // The splash finishes itself once the guide is started.
        assertTrue(activity.isFinishing());
        // the guest login's answer is kept: the visitor's id and session, and the visitor in the user table
        String visitor = SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId");
        assertFalse(visitor.isEmpty());
        assertFalse(SharedPreferencesUtils.getStringPreferences("local_config", "guest_session").isEmpty());
        // get(0) throws if the user table is empty, which also fails the test.
        assertEquals(visitor, SQLiteUtils.getInstance().getAllUser(true).get(0).userId);
    }

    @Test
    public void aVersionUnchangedForNinetyDaysAsksForAnUpdate() throws Exception {
        SharedPreferencesUtils.setStringPreferences("local_config", "visitor_userId", "V1");
        SharedPreferencesUtils.setStringPreferences("local_config", "old_version", PackageUtils.getVersionCode() + "");
        // Ninety-one days is 7,862,400,000 ms, beyond int's range, hence the long literal; it puts
        // the last check one day past ninety.
        SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond",
                System.currentTimeMillis() - 91L * 24 * 60 * 60 * 1000);

        // The dialog is asserted straight after setup with no waiting, so the update prompt must
        // be shown during setup.
        Robolectric.buildActivity(LoadingActivity.class).setup();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertTrue(shownText(dialog).contains(RuntimeEnvironment.getApplication().getString(R.string.please_update)));
    }

    /** The server offers a newer version (the shipped entry, numbered 2): the offer opens with its size. */
    @Test
    public void aNewerVersionIsOfferedWithItsSize() throws Exception {
        // ServerData.start rewrites the shipped data text, changing the sskAPP entry's version
        // number from 1 to 2.
        ServerData.start(data -> data.replace("\"sskAPP\", \"versionNum\": \"1\"", "\"sskAPP\", \"versionNum\": \"2\""));

        Robolectric.buildActivity(LoadingActivity.class).setup();

        // waitFor returns the first dialog that appears, or null after 10 s, which fails the next
        // assertion.
        Dialog offer = Screens.waitFor(ShadowDialog::getLatestDialog);
        assertNotNull(offer);
        assertTrue(offer.isShowing());
        assertTrue(shownText(offer).contains("18.20MB"));
    }

    /** Auto login by a WeChat account the server no longer knows: the splash still opens the app. */
    @Test
    public void aRefusedThirdPartyAutoLoginStillOpensTheApp() throws Exception {
        // The preferences are written before the activity is built so that LoadingActivity reads
        // them when it starts.
        SharedPreferencesUtils.setBooleanPreferences("user_info", "auto_login", true);
        SharedPreferencesUtils.setStringPreferences("third_party", "third_party_unionid", "wx-union-unbound");
        SharedPreferencesUtils.setIntPreferences("third_party", "third_party_code", 1);

        Robolectric.buildActivity(LoadingActivity.class).setup();

        // Only that some screen follows is checked, not which one.
        assertNotNull("the splash never moved on", nextStartedActivity());
    }

    /** The server's next start reads the data as it ships. */
    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    @Test
    public void withoutAnSdCardTheSplashSaysSoAndCloses() {
        // Set after setUp's mount, so the splash sees the card as removed.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);

        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();

        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.activity_loading_not_sdcard), ShadowToast.getTextOfLatestToast());
        // No screen is started at all when the card is missing.
        assertNull(shadowOf(activity.getApplication()).getNextStartedActivity());
    }

    private static String shownText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(android.view.View view, StringBuilder text) {
        // Buttons are TextViews too, so their labels are collected; each text ends with a newline.
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }
}
