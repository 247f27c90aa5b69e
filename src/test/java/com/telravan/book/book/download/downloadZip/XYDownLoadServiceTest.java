/*
 * Downloads a one-entry zip from a throwaway HTTP server on loopback, unpacks it and records the
 * row, checking the progress broadcasts and the stored row. setUp builds the zip in memory and
 * serves it at /G1.zip on a free port. The test listens for progress broadcasts for G1 and pumps
 * the main looper until the last one reports progress equal to total. It then checks that the
 * downloads row is finished, that its size equals that total, and that its index page holds the
 * entry's text.
 */
package com.telravan.book.book.download.downloadZip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import bookserver.BookServer;
import com.sun.net.httpserver.HttpServer;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The zip download service: downloads a goods' package from a local server, unpacks it and broadcasts its progress. */
@RunWith(RobolectricTestRunner.class)
public class XYDownLoadServiceTest {
    /**
     * A new server for each test, stopped in tearDown.
     */
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("book/index.html"));
            out.write("<p>page one</p>".getBytes(StandardCharsets.UTF_8));
        }
        final byte[] body = zip.toByteArray();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/G1.zip", exchange -> {
            // A positive length sends a fixed Content-Length equal to the zip's size.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void downloadsUnpacksAndBroadcastsTheProgress() throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        // Each entry is a pair of {progress, total} from one broadcast.
        final List<long[]> progress = new ArrayList<>();
        Application app = RuntimeEnvironment.getApplication();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The start intent names the goods "goodId", but the broadcasts carry it as
                // "goodsId".
                if ("G1".equals(intent.getStringExtra("goodsId"))) {
                    progress.add(new long[] {intent.getLongExtra("progress", 0), intent.getLongExtra("total", 0)});
                }
            }
        }, new IntentFilter(XYDownLoadService.ACTION_PROGRESS));

        Intent start = new Intent(app, XYDownLoadService.class);
        start.putExtra("zipUrl", "http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
                + server.getAddress().getPort() + "/G1.zip");
        start.putExtra("goodId", "G1");
        start.putExtra("codeNumber", "C1");
        start.putExtra("goodname", "Book one");
        Robolectric.buildService(XYDownLoadService.class, start).create().startCommand(0, 1);
        // At most 100 rounds of 100 ms looper time plus 100 ms sleep, stopping once the last
        // broadcast has progress equal to total.
        for (int i = 0; i < 100 && (progress.isEmpty() || progress.get(progress.size() - 1)[0] != progress.get(progress.size() - 1)[1]); i++) {
            // The receiver runs on the main looper, so its broadcasts arrive only while the looper
            // is idled; the sleep leaves time for the download thread.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }

        long[] last = progress.get(progress.size() - 1);
        // A positive total keeps the equality below from passing as 0 equal to 0.
        assertTrue(last[1] > 0);
        assertEquals(last[1], last[0]);
        // The row is read under U1001, the account the test expects logIn to have signed in.
        DownloadZipInfo row = SQLiteUtils.getInstance().selectDownLoadZip("G1", "", "U1001");
        assertEquals(0, row.getIsFinished());
        assertEquals(String.valueOf(last[1]), row.getDownloadSize());
        // The index page is the unpacked book/index.html entry, holding exactly the text written
        // into the zip.
        assertEquals("<p>page one</p>", new String(Files.readAllBytes(new File(row.getIndexpage()).toPath()), StandardCharsets.UTF_8));
    }
}
