/*
 * Opens the detail screen of a book kept through DownloadManagementJobTest.keepScannedBook and
 * checks its name, its author and a downloaded count of 0/3. It then taps download all.
 * Robolectric does not run the services that the tap starts, so the test builds and starts each
 * XYDownLoadService from its intent. It then waits for the count to reach 2/3. setUp restarts the
 * server with its shipped data and tearDown stops it.
 */
package com.telravan.book.book.activities.manage;

import static com.telravan.book.book.activities.chat.CommunityJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.connect.HttpConnectTest;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A kept book's detail: its name, author and downloaded count; "download all" fetches its free codes. */
@RunWith(RobolectricTestRunner.class)
public class LocalBookDetailJobTest {

    @Before
    public void setUp() throws Exception {
        // Restarting makes the server reload its data, so downloads recorded by another test are
        // not counted here.
        BookServer.stopServer(); // the data as it ships: this test writes to it
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
    }

    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    @Test
    public void showsTheBookAndDownloadsAll() throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        Application app = RuntimeEnvironment.getApplication();
        // Downloads are only set off on a connected Wi-Fi network, so one is reported before the
        // book is kept.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        DownloadManagementJobTest.keepScannedBook();
        Bundle book = new Bundle(); // as ActivityLauncher.showBookDetails
        book.putString("bookId", "B1");
        book.putString("userId", "U1001");
        // The bundle travels inside the intent under the single extra "book_content", not as
        // top-level extras.
        ActivityController<BookDetailInfoActivity> controller = Robolectric.buildActivity(BookDetailInfoActivity.class,
                new Intent(app, BookDetailInfoActivity.class).putExtra("book_content", book)).setup();
        BookDetailInfoActivity detail = controller.get();
        assertEquals("Reading", ((TextView) detail.findViewById(R.id.tv_local_book_bookName)).getText().toString());
        assertEquals("Chen Mo", ((TextView) detail.findViewById(R.id.tv_local_book_author)).getText().toString());
        TextView downloaded = detail.findViewById(R.id.tv_local_book_downloaded);
        // The count is filled in asynchronously, so it is awaited rather than read at once.
        assertTrue(await(() -> "0/3".equals(downloaded.getText().toString())));

        detail.findViewById(R.id.tv_top_right).performClick();
        // Each service intent queued by the tap is drained in turn; startCommand(0, 1) passes no
        // flags and start id 1.
        for (Intent start; (start = shadowOf(app).getNextStartedService()) != null; ) {
            Robolectric.buildService(XYDownLoadService.class, start).create().startCommand(0, 1);
        }
        assertTrue("not downloaded", await(() -> "2/3".equals(downloaded.getText().toString()))); // counted on the service's broadcast
    }
}
