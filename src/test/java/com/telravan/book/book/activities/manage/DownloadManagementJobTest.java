package com.telravan.book.book.activities.manage;

import static com.telravan.book.book.activities.chat.CommunityJobTest.await;
import static com.telravan.book.book.activities.chat.CommunityJobTest.awaitAnswers;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.download.DownBookActivity;
import com.telravan.book.book.activities.download.DownBookMoreActivity;
import com.telravan.book.book.activities.download.DownOverActivity;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpConnectTest;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import java.io.File;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Download management: the books tab, a book's codes, batch add, the codes tab with its waiting and finished lists, delete. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagementJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.stopServer(); // the data as it ships: this test writes to it
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
    }

    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    /** Keeps book B1 as the scanner does when the user chooses to download a scanned book. */
    static void keepScannedBook() throws Exception {
        final Object[][] answer = new Object[1][];
        Context app = RuntimeEnvironment.getApplication();
        new HttpConnect(app, new ConnectImpl(app) {
            @Override
            public void success(Object... success) {
                if (UrlConstans.GET_BOOK_INFO.equals(success[0])) answer[0] = success;
            }
        }).getBookInfo("9787000001001");
        assertTrue(await(() -> answer[0] != null));
        BookListInfo book = (BookListInfo) answer[0][1];
        SQLiteUtils.getInstance().saveBookInfo(book, (String) answer[0][2], "U1001");
        SQLiteUtils.getInstance().saveBooks(book, (String) answer[0][2], "U1001");
    }

    private static int finishedZips() {
        List<?> finished = SQLiteUtils.getInstance().selectAllFinishZips("U1001");
        return finished == null ? 0 : finished.size();
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void booksCodesBatchAddWaitingFinishedAndDelete() throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)); // downloads wait for Wi-Fi
        keepScannedBook();
        LocalBookManageActivity manage = Robolectric.buildActivity(LocalBookManageActivity.class).setup().get();
        ListView books = manage.findViewById(R.id.lv_manage_books);
        assertTrue("no book", await(() -> books.getChildCount() == 1));
        books.performItemClick(books.getChildAt(0), 0, 0);
        DownBookActivity book = next(manage, DownBookActivity.class);
        ListView codes = book.findViewById(R.id.down_refresh_list);
        assertTrue("no codes", await(() -> codes.getChildCount() == 3));

        book.findViewById(R.id.rl_down_over_down).performClick();
        DownBookMoreActivity more = next(book, DownBookMoreActivity.class);
        ListView choices = more.findViewById(R.id.down_refresh_list);
        assertTrue(await(() -> choices.getChildCount() == 3));
        more.findViewById(R.id.tv_down_book_all).performClick();
        assertTrue(await(() -> more.findViewById(R.id.tv_down_book_con).isEnabled()));
        more.findViewById(R.id.tv_down_book_con).performClick();
        assertTrue("not queued", await(more::isFinishing));
        assertEquals("已加入下载队列", ShadowToast.getTextOfLatestToast());
        assertTrue("not downloaded", await(() -> finishedZips() == 2));

        manage.findViewById(R.id.iv_manage_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TextView waiting = manage.findViewById(R.id.tv_download_code_hint);
        TextView finished = manage.findViewById(R.id.tv_download_code_over_hint);
        assertEquals("（0）", waiting.getText().toString());
        assertEquals("（2）", finished.getText().toString());
        manage.findViewById(R.id.rl_download_code).performClick();
        assertEquals("暂无正在下载资源", ShadowToast.getTextOfLatestToast());
        manage.findViewById(R.id.rl_download_code_over).performClick();
        DownOverActivity over = next(manage, DownOverActivity.class);
        ListView done = over.findViewById(R.id.down_refresh_list);
        assertTrue(await(() -> done.getChildCount() == 2));
        over.findViewById(R.id.tv_top_right).performClick();
        over.findViewById(R.id.tv_top_left).performClick();
        over.findViewById(R.id.btn_down_del).performClick();
        assertTrue("not deleted", await(() -> finishedZips() == 0));
    }
}
