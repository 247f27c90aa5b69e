package com.telravan.book.book.activities.scanCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.telravan.book.book.Screens.dialogView;
import static com.telravan.book.book.Screens.nextScreen;
import static com.telravan.book.book.Screens.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.webkit.WebView;

import bookserver.BookServer;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.download.DownBookActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The scanner decodes a QR code from a picture picked in the album and routes it: a book, a goods, a web link of its own host, other text. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        ApplicationContext.isLogin = false;
    }

    /** The server's next start reads its data afresh; its sessions go, so the user is logged out. */
    @After
    public void tearDown() {
        BookServer.stopServer();
        ApplicationContext.isLogin = false;
        ApplicationContext.session = "";
    }

    /** Opens the scanner, picks a picture of a QR code holding text from the album; the scanner. */
    public static CaptureActivity scan(String text) throws Exception {
        return scan(Robolectric.buildActivity(CaptureActivity.class).setup().get(), text);
    }

    /** The same scanner picks another picture of a QR code holding text from the album. */
    public static CaptureActivity scan(CaptureActivity scanner, String text) throws Exception {
        BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        Bitmap bitmap = Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 400; y++) bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File picture = new File(SdCard.DIR, "code.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        scanner.findViewById(R.id.open_gallery).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(scanner).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(scanner).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        return scanner;
    }

    @Test
    public void aBookCodeAGoodsCodeAWebLinkAndOtherTextAreRoutedAsTheCodeSays() throws Exception {
        // other text: shown in a dialog that offers to copy it
        CaptureActivity scanner = scan("Library hours: 9 to 5");
        assertNotNull(dialogView(scanner.getString(R.string.capture_activity_code_content) + "\nLibrary hours: 9 to 5"));

        // a web link of the app's own host: opened in the app's web page
        String link = "https://shop.telvinex.cn/news/today.html";
        Intent web = nextScreen(scan(link));
        assertEquals(TelravanWebActivity.class.getName(), web.getComponent().getClassName());
        TelravanWebActivity page = Robolectric.buildActivity(TelravanWebActivity.class, web).setup().get();
        assertEquals(link, shadowOf((WebView) page.findViewById(R.id.wv_telravan_web)).getLastLoadedUrl());

        // a goods code: the free goods opens in its detail
        CaptureActivity goodsScanner = scan("https://www.telvinex.cn/t/d.htm?c=G9787000000011");
        Intent goods = nextScreen(goodsScanner);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("G100", ((GoodsDetailInfo) goods.getSerializableExtra("GoodsInfo")).getGoodsId());

        // a book code, logged in: the book isn't on the phone, so the scanner offers to download its list
        HttpConnectTest.logIn("13800000001", "reader01");
        CaptureActivity bookScanner = scan("https://www.telvinex.cn/t/d.htm?b=B9787000001001");
        dialogView(bookScanner.getString(R.string.capture_activity_book_not_local_dialog_download)).performClick();
        Intent book = nextScreen(bookScanner);
        assertEquals(DownBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("B1", book.getStringExtra("bookId"));
        assertTrue(bookScanner.isFinishing());
    }

    /** A logged-in user scans a downloaded goods, updates it, then scans another goods with the same scanner: its detail opens. */
    @Test
    public void afterUpdatingADownloadedGoodsTheNextGoodsScannedOpensItsDetail() throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        File folder = new File(SdCard.DIR, "SSKNEW/G200");
        folder.mkdirs();
        DownloadZipInfo download = new DownloadZipInfo();
        download.setUserId("U1001");
        download.setGoodsId("G200");
        download.setCodeNum("G9787000000035");
        download.setGoodsName("Watching the Night Sky");
        download.setVersion("1");
        download.setIndexpage(new File(folder, "index.html").getPath());
        download.setTotalSize("100");
        download.setDownloadSize("100");
        download.setNeedUpdate(true);
        SQLiteUtils.getInstance().addDownloadZaipGood(download);

        CaptureActivity scanner = scan("https://www.telvinex.cn/t/d.htm?c=G9787000000035");
        dialogView(scanner.getString(R.string.need_update_book_click_update)).performClick();
        assertTrue(waitFor(() -> !SQLiteUtils.getInstance().selectDownLoadZip("G200", "", "U1001").isNeedUpdate()));

        scan(scanner, "https://www.telvinex.cn/t/d.htm?c=G9787000000011");
        Intent goods = nextScreen(scanner);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        assertEquals("G100", ((GoodsDetailInfo) goods.getSerializableExtra("GoodsInfo")).getGoodsId());
    }
}
