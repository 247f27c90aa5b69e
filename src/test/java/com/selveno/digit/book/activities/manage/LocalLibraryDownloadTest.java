package com.selveno.digit.book.activities.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import bookserver.ServerData;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selveno.digit.book.SStub;
import com.selveno.digit.book.activities.codeDisplay.RepositoryActivity;
import com.selveno.digit.book.activities.scanCode.CaptureActivity;
import com.selveno.digit.book.activities.scanCode.NetworkScanWaitActivity;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.download.DownloadManager;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.common.utils.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A scanned book in the local library: its free goods queued from the book's details, downloaded from the stub (a part
 * left by an interrupted download resumed by a ranged request), then shown in the library, which leads to its other screens;
 * offline, the goods opens from the book's details with its pages and PDF from the downloaded files. */
@RunWith(RobolectricTestRunner.class)
public class LocalLibraryDownloadTest {
    private static final String PDF = "http://localhost/jlzyw-mobile/download/res/G100/map.pdf";

    private static final String VIDEO = "http://localhost/jlzyw-mobile/download/res/G100/dawn.mp4";

    private final Application app = RuntimeEnvironment.getApplication();

    /** The data as it ships, for the tests after. */
    @After
    public void shippedData() throws Exception {
        BookServer.stopServer();
        BookServer.start(new File(System.getProperty("bookserver.dir")));
    }

    @Test
    public void aBooksFreeGoodsDownloadResumingAPartAndShowInTheLocalLibrary() throws Exception {
        SStub.start();
        // the book's code scanned: the dialog keeps the book, then opens its details
        Intent details = keepTheBook();
        assertEquals(BookDetailInfoActivity.class.getName(), details.getComponent().getClassName());
        BookDetailInfoActivity detail = Robolectric.buildActivity(BookDetailInfoActivity.class, details).setup().get();
        assertEquals("Reading Together", ((TextView) detail.findViewById(R.id.tv_local_book_bookName)).getText().toString());

        // an interrupted download left the PDF's first bytes; the queue resumes it from there
        String user = ApplicationContext.getCurrentUserId();
        File part = FileUtils.getFileCacheName("G100", user, PDF, "1.0");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), "%PDF-1.1\n".getBytes(StandardCharsets.UTF_8));

        ConnectivityManager network = wifi();
        View row = theRiverTown(detail);
        row.findViewById(R.id.btn_book_code_download).performClick();
        SStub.idleUntil(() -> SQLiteUtils.getInstance().isExistGoodsByGoods("G100", user));
        assertTrue(SQLiteUtils.getInstance().isExistGoodsByGoods("G100", user));
        SStub.idleUntil(() -> !DownloadManager.getInstance().isDownloading()); // the finished goods' notice has run
        String pdf = new String(Files.readAllBytes(FileUtils.getGoodsFilePath("G100", user, PDF, "1.0").toPath()), StandardCharsets.UTF_8);
        assertTrue(pdf, pdf.startsWith("%PDF-1.1\n1 0 obj") && pdf.endsWith("%%EOF\n"));

        // the local library shows the book; it leads to the book's details, the download queue and the goods
        LocalBookManageActivity library = Robolectric.buildActivity(LocalBookManageActivity.class).setup().get();
        ListView books = library.findViewById(R.id.lv_manage_books);
        SStub.idleUntil(() -> books.getAdapter() != null);
        assertEquals(1, books.getAdapter().getCount());
        shadowOf(books).performItemClick(0);
        Intent book = shadowOf(app).getNextStartedActivity();
        assertEquals(BookDetailInfoActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("B1", book.getBundleExtra("book_content").getString("bookId"));
        library.findViewById(R.id.iv_manage_downloading).performClick();
        assertEquals(DownloadManageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(DownloadManageActivity.class).setup();
        library = Robolectric.buildActivity(LocalBookManageActivity.class).setup().get();
        library.findViewById(R.id.iv_manage_application).performClick();
        assertEquals(GoodsManageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        Robolectric.buildActivity(GoodsManageActivity.class).setup();

        // with no network, the goods opened from the book's details shows its pages and its PDF from the downloaded files
        shadowOf(network).setActiveNetworkInfo(null);
        detail = Robolectric.buildActivity(BookDetailInfoActivity.class, book).setup().get();
        row = theRiverTown(detail);
        row.findViewById(R.id.btn_book_code_read).performClick();
        Robolectric.buildActivity(NetworkScanWaitActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the wait screen closes after a second
        RepositoryActivity page = Robolectric.buildActivity(RepositoryActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        assertEquals("The River Town", ((TextView) page.findViewById(R.id.tv_repository_head_title)).getText().toString());
        ((ListView) page.findViewById(R.id.lv_repositorys)).performItemClick(null, 5, 5);
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(com.artifex.mupdf.MuPDFActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(pdf, new String(Files.readAllBytes(new File(reader.getData().getPath()).toPath()), StandardCharsets.UTF_8));
    }

    /** The server lacks the goods' video: the download stops as failed in the download
     * list, the goods stays out of the library, and the video's part is not taken for the whole video. */
    @Test
    public void aGoodsWhoseVideoTheServerLacksFailsToDownloadAndStaysOutOfTheLibrary() throws Exception {
        SStub.start();
        ServerData.start(data -> data.replace("\"dawn.mp4\": \"ftyp\", ", ""));
        BookDetailInfoActivity detail = Robolectric.buildActivity(BookDetailInfoActivity.class, keepTheBook()).setup().get();

        // an interrupted download left the video's first bytes
        String user = ApplicationContext.getCurrentUserId();
        File part = FileUtils.getFileCacheName("G100", user, VIDEO, "1.0");
        part.getParentFile().mkdirs();
        Files.write(part.toPath(), "ftyp".getBytes(StandardCharsets.UTF_8));

        wifi();
        View row = theRiverTown(detail);
        row.findViewById(R.id.btn_book_code_download).performClick();
        SStub.idleUntil(() -> DownloadManager.getInstance().isDownloading());
        SStub.idleUntil(() -> !DownloadManager.getInstance().isDownloading());

        assertFalse(SQLiteUtils.getInstance().isExistGoodsByGoods("G100", user));
        assertEquals("G100", SQLiteUtils.getInstance().getDownloadInfo(user).get(0).goodsId);
        assertEquals(0, SQLiteUtils.getInstance().getDownloadInfo(user).get(0).downloadStatus);
        assertFalse(FileUtils.getFileCache("G100", user, VIDEO, "1.0").exists());
        assertFalse(FileUtils.getGoodsFilePath("G100", user, VIDEO, "1.0").exists());
    }

    /** A downloaded goods whose page holds only its PDF: with no network, opening the goods opens that PDF from the
     * downloaded file. */
    @Test
    public void aDownloadedGoodsWhosePageHoldsOnlyItsPdfOpensItOfflineFromTheDownloadedFile() throws Exception {
        SStub.start();
        ServerData.start(data -> data.replaceFirst("(?s)(\"title\": \"The River Town\", \"files\": \\[).*?(\\{\"type\": \"05\")", "$1$2"));
        BookDetailInfoActivity detail = Robolectric.buildActivity(BookDetailInfoActivity.class, keepTheBook()).setup().get();

        ConnectivityManager network = wifi();
        View row = theRiverTown(detail);
        row.findViewById(R.id.btn_book_code_download).performClick();
        String user = ApplicationContext.getCurrentUserId();
        SStub.idleUntil(() -> SQLiteUtils.getInstance().isExistGoodsByGoods("G100", user));
        SStub.idleUntil(() -> !DownloadManager.getInstance().isDownloading());

        shadowOf(network).setActiveNetworkInfo(null);
        row.findViewById(R.id.btn_book_code_read).performClick();
        Robolectric.buildActivity(NetworkScanWaitActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS); // the wait screen closes after a second
        Robolectric.buildActivity(RepositoryActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        Intent reader = shadowOf(app).getNextStartedActivity();
        assertEquals(com.artifex.mupdf.MuPDFActivity.class.getName(), reader == null ? null : reader.getComponent().getClassName());
        assertEquals(FileUtils.getGoodsFilePath("G100", user, PDF, "1.0").getPath(), reader.getData().getPath());
    }

    /** Scans the book's code and keeps the book, as its dialogs offer; the intent that opens its details. */
    private Intent keepTheBook() throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ShadowAlertDialog.reset();
        capture.handleDecode(new Result("http://www.bookstore.example/d.htm?b=B9787000001001", null, null, BarcodeFormat.QR_CODE), null);
        android.app.AlertDialog keep = SStub.alertAfter(null);
        keep.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SStub.alertAfter(keep).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] started = new Intent[1];
        SStub.idleUntil(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }

    /** The network is Wi-Fi, as the download setting asks; the connectivity manager. */
    private ConnectivityManager wifi() {
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return network;
    }

    /** The row of the goods "The River Town" in the book's details. */
    private static View theRiverTown(BookDetailInfoActivity detail) {
        ListView codes = detail.findViewById(R.id.lv_code_content);
        View row = null;
        for (int i = 0; row == null || !"The River Town".equals(((TextView) row.findViewById(R.id.code_name)).getText().toString()); i++) {
            row = codes.getAdapter().getView(i, null, codes);
        }
        return row;
    }
}
