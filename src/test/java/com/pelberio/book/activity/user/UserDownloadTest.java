/*
 * Runs the download of a book's codes end to end against the stub server. Scanning a book code
 * saves the book, and the detail's more screen selects and queues the downloadable codes.
 * DownloadManagerService then fetches them into codeDownloadDir while their rows in
 * UserRCodeInfoTable move between statuses. network() fakes the network state through the
 * ConnectivityManager shadow, and the receivers are reached by sending the connectivity and Wi-Fi
 * broadcasts by hand. The second test queues a code after the service has been removed and clears
 * any earlier download of that code first.
 */
package com.pelberio.book.activity.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import bookserver.BookServer;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.downloader.FileDownloader;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.PTestSupport;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.MainActivity;
import com.pelberio.book.bean.DownloadStatus;
import com.pelberio.book.common.DownloadManagerService;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppBaseResponseHandler;
import com.telravan.book.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * Downloads: a scanned book code saves the book, its detail's "more" screen downloads the free codes from the stub server
 * through the download service; the network-change receiver pauses on a mobile network and resumes on Wi-Fi.
 */
@RunWith(RobolectricTestRunner.class)
public class UserDownloadTest extends PTestSupport {

    @Test
    public void scanBookDownloadCodesPauseAndResume() throws Exception {
        // The service is built from the intent the Application itself started, so it is the
        // instance the app would use.
        Application app = RuntimeEnvironment.getApplication();
        // Android creates the service that the Application starts
        Robolectric.buildService(DownloadManagerService.class, shadowOf(app).getNextStartedService()).create();
        login("13800000001", "reader01");
        // Starts on Wi-Fi so that nothing is held back until the mobile-network step.
        network(ConnectivityManager.TYPE_WIFI);

        MainActivity main = start(MainActivity.class, null);
        // Posts a scan result straight to MainActivity's handler, as if the camera had read this
        // URL. Running the main looper afterwards lets the confirm dialog show.
        main.getHandler().obtainMessage(R.id.MSG_CAPTURE_CALLBACK, "https://www.group-one.example/t/d.htm?b=B9787000001001").sendToTarget();
        ShadowLooper.idleMainLooper();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The download list opens asynchronously, hence the wait before taking the started intent.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        UserDownloadActivity books = start(UserDownloadActivity.class, shadowOf(main).getNextStartedActivity());
        RecyclerView bookList = books.findViewById(R.id.fragment_user_download_book_rv);
        // The saved book shows as the first row of the download list.
        assertEquals("Reading Together", ((TextView) bookList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.list_download_book_item_name_tv)).getText().toString());
        bookList.findViewHolderForAdapterPosition(0).itemView.performClick();
        UserDownloadBookDetailActivity detail = start(UserDownloadBookDetailActivity.class,
                shadowOf(books).getNextStartedActivity());
        RecyclerView detailList = detail.findViewById(R.id.activity_user_download_book_detail_rv);
        // Three codes are listed, and only two of them can be selected below.
        assertEquals(3, detailList.getAdapter().getItemCount());
        detail.findViewById(R.id.activity_user_download_book_detail_more_ll).performClick();
        UserDownloadBookDetailMoreActivity more = start(UserDownloadBookDetailMoreActivity.class,
                shadowOf(detail).getNextStartedActivity());
        // Selecting all only takes effect once the main looper has run, so it is idled before the
        // selection is read.
        more.findViewById(R.id.activity_user_download_book_detail_more_select_tv).performClick();
        ShadowLooper.idleMainLooper();
        // the two free codes (G100, G200) are selected; the paid one can't be downloaded
        assertEquals(2, more.adapter.getSelectedItems().size());
        // on a mobile network the Wi-Fi-only setting holds the download back
        network(ConnectivityManager.TYPE_MOBILE);
        more.findViewById(R.id.activity_user_download_book_detail_more_download_tv).performClick();
        // With the Wi-Fi-only setting on a mobile network, the download click shows this warning
        // and queues nothing, as the empty downloading query confirms.
        assertEquals(WIFI_ONLY, ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());
        UserRCodeInfoTable codes = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable;
        assertEquals(0, codes.queryAllDownloading().size());
        ShadowLooper.idleMainLooper();

        // on Wi-Fi with the server out of reach both downloads fail
        network(ConnectivityManager.TYPE_WIFI);
        // With the server stopped, both queued downloads fail. The finally block restarts it, so
        // the later steps and any later test have a server even if the wait times out.
        BookServer.stopServer();
        try {
            more.findViewById(R.id.activity_user_download_book_detail_more_download_tv).performClick();
            waitFor(() -> codes.queryAllDownloadByStatus(new String[] {DownloadStatus.FAILED.getCode()}).size() == 2);
        } finally {
            startServer();
        }
        UserDownloadingCodeActivity downloading = start(UserDownloadingCodeActivity.class, null);
        assertEquals(2, downloading.adapter.getItemCount());
        // With both downloads failed, the start/stop control's tag is "start".
        assertEquals("start", downloading.startLl.getTag());

        // the network turns mobile: the receiver pauses downloads, and starting them again is held back
        network(ConnectivityManager.TYPE_MOBILE);
        // Changing the shadow's network sends no broadcast, so CONNECTIVITY_ACTION is sent by hand
        // to reach the receiver.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        // The expected text is the receiver's toast for a switch to a mobile network.
        assertEquals("网络切换为运营商网络，自动暂停所有下载任务", ShadowToast.getTextOfLatestToast());
        downloading.startLl.performClick();
        // Starting downloads on a mobile network gives the same Wi-Fi-only warning as the more
        // screen does.
        assertEquals(WIFI_ONLY, ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString());

        // Wi-Fi connects: the receiver downloads what is unfinished
        NetworkInfo wifi = network(ConnectivityManager.TYPE_WIFI);
        // The intent carries the connected Wi-Fi NetworkInfo in EXTRA_NETWORK_INFO, as the
        // system's broadcast does.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, wifi));
        ShadowLooper.idleMainLooper();
        assertEquals("网络切换为WIFI，自动下载所有未完成的任务", ShadowToast.getTextOfLatestToast());
        // Each finished code's files land in a directory named after its code number, and its
        // index.html holds the code's title.
        waitFor(() -> codes.queryAllDownloaded().size() == 2);
        assertTrue(read("G9787000000011/index.html").contains("The River Town"));
        assertTrue(read("G9787000000035/index.html").contains("Watching the Night Sky"));
        // Finished codes leave the downloading list and show up in the downloaded one.
        waitFor(() -> downloading.adapter.getItemCount() == 0);
        UserDownloadedCodeActivity downloaded = start(UserDownloadedCodeActivity.class, null);
        assertEquals(2, downloaded.adapter.getItemCount());
    }

    /** The task left the recents and the process lives on: a code queued before Android creates the service again downloads. */
    @Test
    public void aCodeQueuedWhileNoServiceIsCreatedDownloads() throws Exception {
        // Calling onTaskRemoved on a freshly created service stands in for the task leaving the
        // recents. No service is built again afterwards.
        Robolectric.buildService(DownloadManagerService.class).create().get().onTaskRemoved(null);
        login("13800000001", "reader01");
        network(ConnectivityManager.TYPE_WIFI);
        List<JsonHashMapUtils> code = new CopyOnWriteArrayList<>();
        // Fetches the code's info from the server as the app does, and the table bean is then
        // built from the first row of the answer.
        SskAppRequest.execGetQrcodeInfo("G9787000000011", "", new SskAppBaseResponseHandler() {
            @Override
            public void handleCode200(List<JsonHashMapUtils> data) {
                code.addAll(data);
            }
        });
        waitFor(() -> !code.isEmpty());
        UserRCodeInfoTable.Bean bean = UserRCodeInfoTable.Bean.createFromJson(code.get(0));
        FileDownloader.delete(bean.getOfflineUrl(), false, null); // the other test's download of it, kept in a static
        // The task is queued through the static entry point, with no service instance held by the
        // test.
        DownloadManagerService.startDownloadCodeTask(bean);
        waitFor(() -> SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryAllDownloaded().size() == 1);
        assertTrue(read("G9787000000011/index.html").contains("The River Town"));
    }

    private static String read(String path) throws Exception {
        // Reads a downloaded file as UTF-8, from a path relative to codeDownloadDir.
        return new String(Files.readAllBytes(new File(SskAppGlobalVariables.codeDownloadDir, path).toPath()), StandardCharsets.UTF_8);
    }

    private static final String WIFI_ONLY = "当前为运营商网络，已设置仅WIFI下下载资源，请到用户设置中进行修改";

    /**
     * Makes a connected network of the given type the active one and returns it for broadcasts
     * that carry it. The type decides whether the Wi-Fi-only setting lets downloads run.
     */
    private static NetworkInfo network(int type) {
        Application app = RuntimeEnvironment.getApplication();
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
        return info;
    }
}
