/*
 * Starts the book server once from the directory in the bookserver.dir property and then checks
 * two stages of the app's start. The first test checks what start-up left behind in the
 * application that Robolectric built from the manifest: the SskSdk registration, the global
 * directories and helpers, and a started download service. The second runs LauncherActivity with
 * permissions granted, pumping the main looper until it starts another activity.
 */
package com.pelberio.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import bookserver.BookServer;

import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;

import com.pelberio.book.activity.LauncherActivity;
import com.pelberio.book.activity.MainActivity;
import com.pelberio.book.common.DownloadManagerService;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** P's start: the manifest's Application, then LauncherActivity through the stub server to MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PStartTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server keeps running for both tests and reads its data from the directory named by
        // the system property.
        BookServer.start(new File(System.getProperty("bookserver.dir")));
    }

    @Test
    public void applicationRegistersSskSdkAndFillsGlobals() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof SskAppApplication);
        assertSame(app, SskSdk.getApplication());
        assertEquals(SskAppGlobalConstant.APP_CODE, SskSdk.getAppCode());
        assertTrue(new File(SskAppGlobalVariables.tempDir).isDirectory());
        assertTrue(new File(SskAppGlobalVariables.codeDownloadDir).isDirectory());
        assertNotNull(SskAppGlobalVariables.configure);
        assertNotNull(SskAppGlobalVariables.databaseManager);
        assertNotNull(SskAppGlobalVariables.imageLoader);
        assertNotNull(SskAppGlobalVariables.sskAppDatabase.codeInfoTable);
        // The first started service still queued on the application's shadow must be the download
        // service.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadManagerService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void launcherStartsUpChecksVersionAndOpensMain() throws Exception {
        // as in a fresh process: the platform request keeps the domain of its first call, which an earlier test class
        // in this sandbox may have made in another mode
        Field telvinex = SskPlatformRequest.class.getDeclaredField("_telvinex");
        telvinex.setAccessible(true);
        telvinex.set(null, null);
        // Both permissions are granted before the launcher is built, so its start-up finds them
        // already held.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.INTERNET);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = null;
        // Up to 100 rounds, each advancing the looper clock by 200 ms (20 s of looper time in all)
        // and sleeping 50 ms of real time, so both delayed main-thread steps and work on other
        // threads can finish; the loop stops at the first started activity.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            next = shadowOf(launcher).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("MainActivity started", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Opening MainActivity must also finish the launcher.
        assertTrue(launcher.isFinishing());
        // start-up stored the app the server knows; the version check found version 1.0 current
        assertEquals("A02", SskAppGlobalVariables.getAppInfo().getAppId());
        assertFalse(SskAppGlobalVariables.getAppVersionInfo().getAppVersionUpInfo().getUpdate());
    }
}
