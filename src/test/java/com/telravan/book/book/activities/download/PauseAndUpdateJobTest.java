/*
 * Drives one package, G100, through a paused and resumed download and then through a version
 * update. A server of the test's own, slow, sends the first half of the zip and holds until the
 * pause, then serves the rest of a ranged request. The download table's row for G100 and U1001 is
 * read after each step, and the isFinished values 3, 0 and 4 are checked in that order. For the
 * update, ServerData is restarted with the package's version raised to 2, and the update service
 * is started by hand. The slow server is stopped in tearDown whether or not the test passed.
 */
package com.telravan.book.book.activities.download;

import static com.telravan.book.book.activities.chat.CommunityJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import bookserver.ServerData;
import com.sun.net.httpserver.HttpServer;
import com.telravan.book.R;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.connect.HttpConnectTest;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A downloading package is paused from the waiting list and resumes to its end; a newer server version is updated. */
@RunWith(RobolectricTestRunner.class)
public class PauseAndUpdateJobTest {

    private static final File DEFAULT = new File(System.getProperty("bookserver.dir"));
    /**
     * The slow server is a field so that tearDown can stop it, even if an assertion fails partway
     * through.
     */
    private HttpServer slow;

    @Before
    public void setUp() throws Exception {
        // Stopping first makes the start below read the shipped data again, so G100 is at version
        // 1 when the test begins.
        BookServer.stopServer();
        BookServer.start(DEFAULT);
        SdCard.insertEmpty();
    }

    @After
    public void tearDown() {
        // A delay of 0 closes the slow server at once without waiting for open exchanges.
        if (slow != null) slow.stop(0);
        BookServer.stopServer();
    }

    private static DownloadZipInfo row() {
        return SQLiteUtils.getInstance().selectDownLoadZip("G100", "", "U1001");
    }

    @Test
    public void pausesResumesAndUpdates() throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        Application app = RuntimeEnvironment.getApplication();
        // The download is given a connected Wi-Fi network, which the app reads through
        // ConnectivityManager.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        byte[] whole;
        // The whole package is fetched from the book server, so the slow server can serve the same
        // bytes.
        try (InputStream in = new URL(UrlConstans.DownLoad_Base_URL + "G100&userId=U1001").openStream()) {
            whole = Okio.buffer(Okio.source(in)).readByteArray();
        }
        // this test's own server sends half of the package and holds the rest until the download is paused
        int half = whole.length / 2;
        CountDownLatch paused = new CountDownLatch(1);
        String[] range = new String[1];
        // Port 0 lets the system choose a free port, which is read back when the URL is built.
        slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        slow.createContext("/G100.zip", exchange -> {
            // The Range header is kept so the test can check the offset the resumed download asked
            // for.
            range[0] = exchange.getRequestHeaders().getFirst("Range");
            try (OutputStream out = exchange.getResponseBody()) {
                if (range[0] == null) {
                    // The headers announce the whole length, but only half is written. The handler
                    // then blocks for up to 10 s until the pause releases it, and closing the
                    // stream leaves the body short.
                    exchange.sendResponseHeaders(200, whole.length);
                    out.write(whole, 0, half);
                    out.flush();
                    paused.await(10, TimeUnit.SECONDS);
                } else {
                    // All non-digits are stripped, so "bytes=500-" becomes 500.
                    int from = Integer.parseInt(range[0].replaceAll("\\D", ""));
                    exchange.sendResponseHeaders(206, whole.length - from);
                    out.write(whole, from, whole.length - from);
                }
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the server thread can still see that it was
                // interrupted.
                Thread.currentThread().interrupt();
            }
        });
        slow.start();
        Intent start = new Intent(app, XYDownLoadService.class).putExtra("zipUrl", "http://127.0.0.1:" + slow.getAddress().getPort() + "/G100.zip")
                .putExtra("goodId", "G100").putExtra("codeNumber", "G9787000000011").putExtra("goodname", "The River Town");
        // The service is driven by hand: create, then one start command with flags 0 and start id
        // 1.
        Robolectric.buildService(XYDownLoadService.class, start).create().startCommand(0, 1);
        File zip = new File(SdCard.DIR, "SSKNEW/zip/U1001_G100.zip");
        // The file holding exactly half the bytes shows that the first response arrived and the
        // handler is now waiting.
        assertTrue("not downloading", await(() -> zip.length() == half));

        DownWaitActivity waiting = Robolectric.buildActivity(DownWaitActivity.class).setup().get();
        ListView rows = waiting.findViewById(R.id.down_refresh_list);
        assertTrue(await(() -> rows.getChildCount() == 1));
        // The pause is clicked before the latch is released, so the download is paused while the
        // server is still holding back the rest.
        rows.getChildAt(0).findViewById(R.id.iv_down_wait_img).performClick();
        paused.countDown();
        // The row reads 3 right after the click, with no waiting, so the pause is stored in the
        // table at the same time as the click.
        assertEquals(3, row().getIsFinished());
        assertTrue("not paused", await(() -> "暂停下载".equals(((TextView) rows.getChildAt(0).findViewById(R.id.tv_down_wait_hint)).getText().toString())));
        // The short sleep gives any late write time to land, so the size check is meaningful.
        Thread.sleep(300);
        assertEquals(half, zip.length()); // what has come stays

        rows.getChildAt(0).findViewById(R.id.iv_down_wait_pauses).performClick();
        // A resumed download that reaches its end is stored with isFinished at 0.
        assertTrue("not resumed", await(() -> row().getIsFinished() == 0));
        // A resumed download asks for the bytes from the length already saved, for example
        // "bytes=500-".
        assertEquals("bytes=" + half + "-", range[0]);
        // The index page path comes from the row, and the page holds the package title once it has
        // been unpacked.
        File page = new File(row().getIndexpage());
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("<h1>The River Town</h1>"));
        assertEquals("1", row().getVersion());

        // the server now has version 2 of G100
        ServerData.start(data -> {
            String newer = data.replace("\"supportNum\": \"12\", \"isNull\": \"00\", \"freeStatus\": \"01\", \"ver\": \"1\"",
                    "\"supportNum\": \"12\", \"isNull\": \"00\", \"freeStatus\": \"01\", \"ver\": \"2\"");
            // The assertion fails if the text to replace is not in the data, which would leave
            // nothing to update.
            assertTrue(!newer.equals(data)); // G100's line
            return newer;
        });

        DownOverActivity over = Robolectric.buildActivity(DownOverActivity.class).setup().get();
        ListView done = over.findViewById(R.id.down_refresh_list);
        // The update button is looked for only once the one finished row is on screen.
        assertTrue("no update shown", await(() -> done.getChildCount() == 1 && done.getChildAt(0).findViewById(R.id.btn_down_over_update).isShown()));
        done.getChildAt(0).findViewById(R.id.btn_down_over_update).performClick();
        // Clicking update stores 4 in the row before any download starts.
        assertTrue("not queued", await(() -> row().getIsFinished() == 4));
        // Started services are read until the download service appears, since other services are
        // started along the way.
        Intent update = shadowOf(app).getNextStartedService();
        while (!XYDownLoadService.class.getName().equals(update.getComponent().getClassName())) update = shadowOf(app).getNextStartedService(); // P's own service aside
        Robolectric.buildService(XYDownLoadService.class, update).create().startCommand(0, 1);
        // The update ends with isFinished back at 0 and the version stored in the row now 2.
        assertTrue("not updated", await(() -> row().getIsFinished() == 0 && "2".equals(row().getVersion())));
        assertTrue(!row().isNeedUpdate());
    }
}
