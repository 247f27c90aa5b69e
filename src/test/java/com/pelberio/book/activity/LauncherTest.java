/*
 * Drives LauncherActivity under Robolectric against the stub book server. The class setup restarts
 * that server with a newer app version added to its data, and the teardown puts the default data
 * back. The first test runs the launcher twice. With no active network it expects a toast and a
 * start of MainActivity. With a saved mobile login it expects the user and app info reloaded and
 * the version offer shown, and once the offer is accepted, a downloaded APK handed to the
 * installer. The second test builds a launcher that is not the task root and checks that it only
 * finishes.
 */
package com.pelberio.book.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import bookserver.BookServer;
import bookserver.ServerData;

import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.bean.LoginType;
import com.telravan.book.R;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher: network check, reload of the saved user, start-up, version check, and the offer of a newer APK. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    /**
     * The default data directory from the bookserver.dir system property, which restoreServer
     * starts the server on again after this class.
     */
    private static final File DEFAULT = new File(System.getProperty("bookserver.dir"));

    /** The stub server with a newer version of the app in its data. */
    @BeforeClass
    public static void startServerWithNewerVersion() throws Exception {
        // The edit is plain text: the new version object goes right after the opening bracket of
        // the "versions" array, so it becomes the first entry and its trailing comma joins it to
        // the existing ones. If the data lacked that exact text, replace would change nothing and
        // no offer would appear.
        ServerData.start(data -> data.replace("\"versions\": [", "\"versions\": [{\"appCode\": \"ssk\", \"versionNum\": \"2.0\", \"isCoercion\": false,"
                + " \"isFormal\": true, \"size\": \"1K\", \"memo\": \"Faster pages.\","
                + " \"path\": \"https://www.platform.example/ssk-platform-mobile/download/ssk-2.0.apk\"},"));
    }

    /**
     * Stops the server that serves the edited data and starts it again on DEFAULT, so test classes
     * run later in this JVM see the default versions list.
     */
    @AfterClass
    public static void restoreServer() throws Exception {
        BookServer.stopServer();
        BookServer.start(DEFAULT);
    }

    /**
     * Polls up to 200 rounds; each advances the main looper's clock by 100 ms and sleeps 20 ms of
     * real time so answers from network threads can land. Both null and Boolean.FALSE count as not
     * yet, so a supplier may return an object or a Boolean. Since value starts null, at least one
     * round always runs. After the last round it returns whatever the final poll gave, possibly
     * null, and the caller's assertion reports the failure.
     */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 200 && (value == null || Boolean.FALSE.equals(value)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            value = what.get();
        }
        return value;
    }

    @Test
    public void reloadsUserOffersNewerVersionAndDownloadsIt() throws Exception {
        // Clearing the static _telvinex field by reflection makes SskPlatformRequest start afresh,
        // as in a new process, rather than reuse what an earlier test class set.
        Field telvinex = SskPlatformRequest.class.getDeclaredField("_telvinex");
        telvinex.setAccessible(true);
        telvinex.set(null, null);
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);

        // no network: a toast, then straight on to the main screen
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real network info is kept so it can be put back after the offline launch; otherwise
        // the second launcher would take the no-network path too.
        android.net.NetworkInfo network = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        LauncherActivity offline = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // getNextStartedActivity is null until the launcher starts something, so await keeps
        // polling.
        Intent main = await(() -> shadowOf(offline).getNextStartedActivity());
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("网络连接失败，请打开手机运营商网络或WIFI", ShadowToast.getTextOfLatestToast());
        shadowOf(connectivity).setActiveNetworkInfo(network);

        // a saved mobile login is logged in again and its user info reloaded
        SskAppGlobalVariables.setLoginInfo(LoginType.MOBILE, null);
        // With the mobile login type set, these saved credentials are what the launcher logs in
        // with again; the assertions below expect the stub server's answer for this reader, user
        // U1001.
        SskAppGlobalVariables.configure.setAutoLogin(true, "13800000001", "reader01");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The offer is recognised as the latest MaterialDialog that has a custom view; any other
        // dialog shown meanwhile yields null and keeps the wait going.
        MaterialDialog offer = await(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getCustomView() != null
                ? (MaterialDialog) ShadowDialog.getLatestDialog() : null);
        assertNotNull("the version offer", offer);
        assertEquals("U1001", SskAppGlobalVariables.getLoginUserId());
        assertEquals("Lin Shu", SskAppGlobalVariables.getLoginInfo().getUserName());
        assertEquals("A02", SskAppGlobalVariables.getAppInfo().getAppId());
        assertEquals("Faster pages.", ((TextView) offer.getCustomView().findViewById(R.id.sdk_version_memo)).getText().toString());

        // accepted: the APK is downloaded into the temp dir and handed to the installer; the main screen does not open over it
        offer.getActionButton(DialogAction.POSITIVE).performClick();
        // The download runs after the positive button, so the first started activity is awaited;
        // the next assertNull checks that no second activity, such as the main screen, was started
        // as well.
        Intent install = await(() -> shadowOf(launcher).getNextStartedActivity());
        assertNull(shadowOf(launcher).getNextStartedActivity());
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(SskAppGlobalVariables.getAppVersionInfo().getDownloadFilePath());
        // The expected file is tempDir joined with the last segment of the offered path,
        // ssk-2.0.apk.
        assertEquals(new File(SskAppGlobalVariables.tempDir, "ssk-2.0.apk"), apk);
        assertTrue(apk.length() > 0);
        assertTrue(launcher.isFinishing());
    }

    /** Opening the app from the launcher while it runs: the extra launcher only finishes, and shows or starts nothing. */
    @Test
    public void aLauncherStartIntoTheRunningAppOnlyFinishes() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        ActivityController<LauncherActivity> controller = Robolectric.buildActivity(LauncherActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // setIsTaskRoot(false) has to be set on controller.get() before setup, so it is already in
        // place when the activity is created; together with the MAIN/LAUNCHER intent this is the
        // app being opened again while it already runs.
        shadowOf(controller.get()).setIsTaskRoot(false);
        LauncherActivity launcher = controller.setup().get();
        assertTrue(launcher.isFinishing());
        // Nothing is ever started here, so await runs all 200 rounds before returning null, which
        // is the expected result.
        assertNull(await(() -> shadowOf(launcher).getNextStartedActivity()));
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(launcher).getLastRequestedPermission());
    }
}
