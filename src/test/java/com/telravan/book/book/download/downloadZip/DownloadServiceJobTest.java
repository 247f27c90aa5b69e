/*
 * Runs the download service against the book server twice: a fresh download of G100 started by an
 * intent, then a resume of G101. The G101 zip is left half written on the SD card and recorded in
 * SQLite as paused, in state 3. Both cases share the downloads table, read back through row() and
 * page(). That row must stay paused after a mobile-network broadcast and reach state 0, with its
 * page unpacked, after a Wi-Fi broadcast. The login has to come before the service starts, and the
 * paused row has to be stored before the network broadcasts are sent.
 */
package com.telravan.book.book.download.downloadZip;

import static com.telravan.book.book.activities.chat.CommunityJobTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

import bookserver.BookServer;
import bookserver.ServerData;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.manage.LocalBookManageActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.connect.HttpConnectTest;
import com.telravan.book.book.constants.UrlConstans;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import okio.Okio;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** The download service fetches a goods' package from T's download URL; a paused one resumes when Wi-Fi comes back. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceJobTest {

    @Before
    public void setUp() throws Exception {
        ServerData.paidOrders("U1001", "G101"); // the data as it ships (this test writes to it), and U1001 has bought G101
        SdCard.insertEmpty();
    }

    @After
    public void tearDown() {
        // Stops the server threads so the next test class starts from the data file again.
        BookServer.stopServer();
    }

    /**
     * Looks a row up by goods id with an empty version and user U1001, so a row must be stored
     * with version "" to be found.
     */
    private static DownloadZipInfo row(String goodsId) {
        return SQLiteUtils.getInstance().selectDownLoadZip(goodsId, "", "U1001");
    }

    /**
     * Reads the unpacked index page as UTF-8; the book server writes the goods name as an h1 into
     * the index.html of each zip it serves.
     */
    private static String page(DownloadZipInfo row) throws Exception {
        return new String(Files.readAllBytes(new File(row.getIndexpage()).toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void downloadsFromTheServerAndResumesOnWifi() throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        Application app = RuntimeEnvironment.getApplication();
        // The URL names userId, and the book server looks a download's user up by that parameter
        // before the session, so U1001's purchases decide access.
        Intent start = new Intent(app, XYDownLoadService.class).putExtra("zipUrl", UrlConstans.DownLoad_Base_URL + "G100&userId=U1001")
                .putExtra("goodId", "G100").putExtra("codeNumber", "C100").putExtra("goodname", "The River Town");
        Robolectric.buildService(XYDownLoadService.class, start).create().startCommand(0, 1);
        // The test reads state 0 as a finished download; 3 below is the paused state.
        assertTrue("not downloaded", await(() -> row("G100").getIsFinished() == 0));
        assertTrue(page(row("G100")).contains("<h1>The River Town</h1>"));

        // G101 (paid by U1001) was paused half way, as the receiver leaves a download when the network goes
        String url = UrlConstans.DownLoad_Base_URL + "G101&userId=U1001";
        byte[] whole;
        // Fetches the same zip the service would fetch. The server builds its zip entries with
        // time 0, so every fetch gives identical bytes and the half kept below is a true prefix.
        try (InputStream in = new URL(url).openStream()) {
            whole = Okio.buffer(Okio.source(in)).readByteArray();
        }
        File zip = new File(SdCard.DIR, "SSKNEW/zip/U1001_G101.zip");
        zip.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(zip)) {
            // With a 1000-byte zip, 500 bytes go to disk and downloadSize is "500"; the server
            // answers "Range: bytes=500-" with 206 and the remaining 500 bytes.
            out.write(Arrays.copyOf(whole, whole.length / 2));
        }
        DownloadZipInfo paused = new DownloadZipInfo();
        paused.setUserId("U1001");
        paused.setGoodsId("G101");
        paused.setCodeNum("C101");
        paused.setGoodsName("Songs of Autumn");
        // An empty version, so that row("G101") matches it.
        paused.setVersion("");
        paused.setIndexpage("");
        paused.setTotalSize(String.valueOf(whole.length));
        paused.setDownloadSize(String.valueOf(whole.length / 2));
        // The row points at the half-written file, which is the file that has to be continued.
        paused.setDownFileName(zip.getAbsolutePath());
        paused.setZipUrl(url);
        paused.setIsFinished(3);
        SQLiteUtils.getInstance().addDownloadZaipGood(paused);

        Robolectric.buildActivity(LocalBookManageActivity.class).setup(); // the user is in the app
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // The shadow now reports a connected mobile network, so the download should stay paused.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // P's network receiver answers the same broadcast with a toast of its own
        assertTrue(await(() -> ShadowToast.showedToast("当前网络为运营商网络，下载队列已暂停，请到下载管理界面设置！")
                || ShadowToast.showedToast("当前网络为运营商网络，下载队列已暂停！")));
        // Still 3: a mobile network must not resume the queue.
        assertEquals(3, row("G101").getIsFinished());

        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // Only the broadcast's extra says Wi-Fi; the shadow's active network is still mobile.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        assertTrue("not resumed", await(() -> row("G101").getIsFinished() == 0));
        assertTrue(page(row("G101")).contains("<h1>Songs of Autumn</h1>"));
        // The total stays the full zip length, so the resume did not start the count over from the
        // half on disk.
        assertEquals(String.valueOf(whole.length), row("G101").getTotalSize());
    }
}
