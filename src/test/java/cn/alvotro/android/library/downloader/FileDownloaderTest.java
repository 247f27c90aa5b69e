/*
 * Runs the downloader against a local HTTP server. setUp fills a 200 KiB byte pattern, serves it
 * at one path and registers a listener on the static FileDownloader. Each test then starts a
 * download into a temporary folder and waits on a latch. The listener's two AtomicReferences carry
 * the outcome from the downloader's callback thread to the test thread, and tearDown unregisters
 * the listener before stopping the server.
 */
package cn.alvotro.android.library.downloader;

import cn.alvotro.android.library.downloader.listener.OnFileDownloadStatusListener;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class FileDownloaderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private final byte[] content = new byte[200 * 1024];
    /**
     * One count, so whichever of completed or failed fires first releases the await; a test that
     * gets neither fails its assertTrue after 10 seconds.
     */
    private final CountDownLatch finished = new CountDownLatch(1);
    private final AtomicReference<DownloadFileInfo> completed = new AtomicReference<>();
    private final AtomicReference<Exception> failed = new AtomicReference<>();
    /**
     * Only the completed and failed callbacks record anything; the other status steps are ignored.
     */
    private final OnFileDownloadStatusListener listener = new OnFileDownloadStatusListener() {
        public void onFileDownloadStatusWaiting(DownloadFileInfo info) {
        }

        public void onFileDownloadStatusPreparing(DownloadFileInfo info) {
        }

        public void onFileDownloadStatusPrepared(DownloadFileInfo info) {
        }

        public void onFileDownloadStatusDownloading(DownloadFileInfo info, float speed, long remaining) {
        }

        public void onFileDownloadStatusPaused(DownloadFileInfo info) {
        }

        public void onFileDownloadStatusCompleted(DownloadFileInfo info) {
            completed.set(info);
            finished.countDown();
        }

        public void onFileDownloadStatusFailed(String url, DownloadFileInfo info, FileDownloadStatusFailReason reason) {
            failed.set(reason);
            finished.countDown();
        }
    };

    @Before
    public void setUp() throws Exception {
        // A pattern rather than zeros, so a byte written at the wrong offset shows up in the
        // Arrays.equals check; for example i = 9 gives 279, which the byte cast wraps to 23.
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port; url() reads the actual port back from the
        // server's address.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        // Only this exact path has a handler, so any other path, such as the missing.zip one, gets
        // the server's 404.
        server.createContext("/files/book.zip", exchange -> {
            exchange.sendResponseHeaders(200, content.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(content);
            }
        });
        server.start();
        FileDownloader.registerDownloadStatusListener(listener);
    }

    @After
    public void tearDown() {
        FileDownloader.unregisterDownloadStatusListener(listener);
        server.stop(0);
    }

    private String url(String path) {
        return "http://localhost:" + server.getAddress().getPort() + path;
    }

    @Test
    public void downloadsToLocalFile() throws Exception {
        FileDownloader.createAndStart(url("/files/book.zip"), folder.getRoot().getPath(), "book.zip");
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertNull(failed.get());
        File file = new File(folder.getRoot(), "book.zip");
        assertEquals(file.getAbsolutePath(), completed.get().getFilePath());
        assertEquals(content.length, completed.get().getDownloadedSizeLong());
        assertTrue(Arrays.equals(content, Files.readAllBytes(file.toPath())));
    }

    @Test
    public void missingFileFails() throws Exception {
        FileDownloader.createAndStart(url("/files/missing.zip"), folder.getRoot().getPath(), "missing.zip");
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        assertNull(completed.get());
        // The 404 must appear in the fail reason's message, and the downloader must still hold a
        // record for that URL with STATUS_FAILED.
        assertTrue(failed.get().getMessage().contains("404"));
        assertEquals(DownloadFileInfo.STATUS_FAILED, FileDownloader.getDownloadFile(url("/files/missing.zip")).getStatus());
    }
}
