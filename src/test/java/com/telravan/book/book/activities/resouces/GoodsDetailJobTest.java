/*
 * Exercises the goods screens against BookServer, logged in as reader 02 on Wi-Fi. The tests cover
 * GoodsDetailActivity's native comment, like and collect actions and the "android" JavaScript
 * bridge of its WebView. They cover CommentActivity listing and posting comments, and replies sent
 * through MessageCommReplyActivity. They cover GoodDetailWebActivity opening files relative to a
 * downloaded page folder, and the web client's link handling. The local helpers work together:
 * toast waits for a toast text, comments reads the all-comments rows, and assertViewerFor checks
 * view intents. Screens supplies goods, nextScreen, nextScreenName, dialogView and waitFor.
 * tearDown stops the server and logs out.
 */
package com.telravan.book.book.activities.resouces;

import static com.telravan.book.book.Screens.dialogView;
import static com.telravan.book.book.Screens.nextScreen;
import static com.telravan.book.book.Screens.nextScreenName;
import static com.telravan.book.book.Screens.goods;
import static com.telravan.book.book.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.artifex.mupdfdemo.MuPDFActivity;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.codeDisplay.AudioActivity;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.msg.MessageCommReplyActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsCommentInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.connect.HttpConnectTest;
import com.telravan.book.media.PlayActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** A goods in the native detail and in the web page of its download: the page's bridge, comments, likes, favourites. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailJobTest {
    /**
     * This is the goods page on the app's own server; it is used as the PDF address and as the
     * link checked in the last test.
     */
    private static final String PAGE = "https://www.books-service.example/ssk-ssqr-web/mobile/download/page?goodsId=G100";
    /**
     * Set in setUp and used to build the intents of each test.
     */
    private Context app;

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        HttpConnectTest.logIn("13800000002", "reader02");
    }

    /** The server's next start reads its data afresh; its sessions go, so the user is logged out. */
    @After
    public void tearDown() {
        BookServer.stopServer();
        ApplicationContext.isLogin = false;
        ApplicationContext.session = "";
    }

    private static String toast(String text) throws InterruptedException {
        // The lambda yields the text once the latest toast matches, or null otherwise; callers
        // pass the result to assertNotNull, so a missing toast fails there.
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) ? text : null);
    }

    @Test
    public void theNativeDetailCommentsLikesFavouritesAndOpensWhatItsPageAsksFor() throws Exception {
        // goods supplies G100's detail info, which is passed as the Serializable "GoodsInfo"
        // extra.
        GoodsDetailInfo g100 = goods("G100");
        Intent start = new Intent(app, GoodsDetailActivity.class).putExtra("GoodsInfo", g100);
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class, start).setup().get();
        ListView comments = detail.findViewById(R.id.lv_goods_detail_comment);
        assertNotNull(waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() > 0));

        ((EditText) detail.findViewById(R.id.et_bottom_comment_release_input)).setText("Read it twice.");
        detail.findViewById(R.id.rl_bottom_comment_release_button).performClick();
        assertNotNull(toast(detail.getString(R.string.successful_comment)));
        // This list has no header: the new comment is expected first, at adapter index 0.
        assertTrue(waitFor(() -> "Read it twice.".equals(((GoodsCommentInfo) comments.getAdapter().getItem(0)).getCommentContent())));

        detail.findViewById(R.id.ll_bottom_comment_dianzan).performClick();
        assertNotNull(toast(detail.getString(R.string.click_a_like_successfully)));
        // The label is derived from the goods' support count plus one; for example, a count of "5"
        // must read "(6)" after the like.
        assertEquals("(" + (Integer.parseInt(g100.getSupportNum()) + 1) + ")", ((TextView) detail.findViewById(R.id.tv_bottom_dianzan)).getText().toString());

        detail.findViewById(R.id.iv_roll_top_right).performClick();
        // The top-right button opens a dialog, and dialogView finds the view showing the collect
        // text in it.
        dialogView(detail.getString(R.string.collect)).performClick();
        assertNotNull(toast(detail.getString(R.string.collect_successful)));

        WebView web = detail.findViewById(R.id.wv_goods_detail);
        GoodsDetailActivity.JavascriptInterface page =
                (GoodsDetailActivity.JavascriptInterface) shadowOf(web).getJavascriptInterface("android");
        page.openImage("https://www.books-service.example/img/star.png", "0");
        assertEquals(ShowWebImageActivity.class.getName(), nextScreenName(detail));
        page.openVideo("Stars", "https://www.books-service.example/video/stars.mp4", "");
        assertEquals(PlayActivity.class.getName(), nextScreenName(detail));
        page.openAudio("", "https://www.books-service.example/audio/one.mp3", "Chapter one", "One", "");
        assertEquals(AudioActivity.class.getName(), nextScreenName(detail));
        page.openPdf(PAGE);
        assertEquals(MuPDFActivity.class.getName(), nextScreenName(detail));
        assertViewerFor("https://www.books-service.example/docs/notes.doc", detail, () -> page.openWord("https://www.books-service.example/docs/notes.doc"));
        assertViewerFor("https://www.books-service.example/docs/sheet.xls", detail, () -> page.openOther("https://www.books-service.example/docs/sheet.xls"));
        // a priced goods the user hasn't paid for stays behind the purchase page
        page.openGoods("G9787000000028", "");
        // The purchase gate receives the goods looked up from the code, not the code itself.
        Intent gate = nextScreen(detail);
        assertEquals(PurchasePayActivity.class.getName(), gate.getComponent().getClassName());
        assertEquals("G101", ((GoodsDetailInfo) gate.getSerializableExtra("GoodsInfo")).getGoodsId());
    }

    /** The row texts of the all-comments screen, once it shows count comments (row 0 is the pull header). */
    static String comments(CommentActivity screen, int count) throws InterruptedException {
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.plv_lyl_comment_list)).getRefreshableView();
        // The header row adds one to the count; the failure message includes the actual count.
        assertTrue("comments " + list.getCount(), waitFor(() -> list.getCount() == count + 1));
        StringBuilder rows = new StringBuilder();
        // Rows 1 to count are read, each as "name: content" plus a newline; for example, count 2
        // reads rows 1 and 2.
        for (int i = 1; i <= count; i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.append(((TextView) row.findViewById(R.id.tv_comment_adapter_name)).getText()).append(": ")
                    .append(((TextView) row.findViewById(R.id.tv_comment_adapter_content)).getText()).append('\n');
        }
        return rows.toString();
    }

    @Test
    public void allCommentsListsTheGoodsCommentsAndPostsOne() throws Exception {
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(app, GoodsDetailActivity.class).putExtra("GoodsInfo", goods("G100"))).setup().get();
        detail.findViewById(R.id.tv_goods_detail_comment_all).performClick();
        CommentActivity all = Robolectric.buildActivity(CommentActivity.class, nextScreen(detail)).setup().get();
        // A reply's content carries the reply marker and the name it answers, as in Lin Shu's row.
        assertEquals("Wang Yue: A quiet, lovely story.\nLin Shu: 回复@Wang Yue：The reading is very clear.\n", comments(all, 2));

        ((EditText) all.findViewById(R.id.et_bottom_comment_release_input)).setText("Worth a second read.");
        all.findViewById(R.id.rl_bottom_comment_release_button).performClick();
        // The new comment leads the list under Wang Yue, the name of the logged-in reader 02.
        assertTrue(comments(all, 3).startsWith("Wang Yue: Worth a second read.\n"));
    }

    @Test
    public void aReplyToAnotherUsersCommentIsSentAndListed() throws Exception {
        // CommentActivity can also be started directly with the "GoodsId" extra, without the
        // detail screen.
        CommentActivity all = Robolectric.buildActivity(CommentActivity.class,
                new Intent(app, CommentActivity.class).putExtra("GoodsId", "G100")).setup().get();
        // Waits for the two existing comments before clicking, so position 2 exists.
        comments(all, 2);
        ListView list = ((PullToRefreshListView) all.findViewById(R.id.plv_lyl_comment_list)).getRefreshableView();
        // No view is passed; the click is resolved by position, and position 2 is the second
        // comment after the header.
        list.performItemClick(null, 2, 2); // Lin Shu's comment
        Intent start = nextScreen(all);
        MessageCommReplyActivity reply = Robolectric.buildActivity(MessageCommReplyActivity.class, start).setup().get();
        assertEquals("Lin Shu", ((TextView) reply.findViewById(R.id.tv_top_name)).getText().toString());
        ((EditText) reply.findViewById(R.id.et_msg_comment)).setText("Clear indeed.");
        reply.findViewById(R.id.tv_top_right).performClick();
        assertNotNull(toast(reply.getString(R.string.msg_comm_reply_success)));
        // After the success toast the reply screen has finished itself.
        assertTrue(reply.isFinishing());

        // Robolectric doesn't deliver results between separately built activities, so the reply's
        // result code and intent are handed to the comment screen by hand, after which it lists
        // three comments.
        shadowOf(all).receiveResult(start, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
        assertTrue(comments(all, 3).startsWith("Wang Yue: 回复@Lin Shu：Clear indeed.\n"));
    }

    @Test
    public void theWebPageOfADownloadOpensItsFilesAndFavourites() throws Exception {
        // The download's relative paths resolve against this folder, which holds its index page.
        File folder = new File(SdCard.DIR, "SSKNEW/G100");
        folder.mkdirs();
        DownloadZipInfo download = new DownloadZipInfo();
        download.setGoodsId("G100");
        download.setGoodsName("The River Town");
        download.setCodeNum("G9787000000011");
        download.setIndexpage(new File(folder, "index.html").getPath());
        GoodDetailWebActivity web = Robolectric.buildActivity(GoodDetailWebActivity.class,
                new Intent(app, GoodDetailWebActivity.class).putExtra("download", download)).setup().get();
        assertEquals("The River Town", ((TextView) web.findViewById(R.id.tv_roll_top_title)).getText().toString());

        GoodDetailWebActivity.JavascriptInterface page = (GoodDetailWebActivity.JavascriptInterface)
                shadowOf((WebView) web.findViewById(R.id.wv_local_goods_web)).getJavascriptInterface("android");
        page.openImage("source/star.png", "0");
        assertEquals(ShowWebImageActivity.class.getName(), nextScreenName(web));
        page.openVideo("Stars", "source/stars.mp4", "");
        Intent video = nextScreen(web);
        assertEquals(PlayActivity.class.getName(), video.getComponent().getClassName());
        // A relative path from the page becomes a file URL under the download folder.
        assertEquals("file://" + folder + "/source/stars.mp4", video.getStringExtra("path"));
        page.openAudio("", "source/one.mp3", "Chapter one", "One", "");
        assertEquals(AudioActivity.class.getName(), nextScreenName(web));
        page.openPdf("source/map.pdf");
        Intent pdf = nextScreen(web);
        assertEquals(MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
        // The PDF goes to the viewer as the intent's data, whose path is the file inside the
        // folder.
        assertEquals(new File(folder, "source/map.pdf").getPath(), pdf.getData().getPath());
        // A relative document path becomes a file URL under the folder, while openOther keeps an
        // absolute https address unchanged.
        assertViewerFor("file://" + folder + "/source/notes.doc", web, () -> page.openWord("source/notes.doc"));
        assertViewerFor("https://www.books-service.example/docs/sheet.xls", web, () -> page.openOther("https://www.books-service.example/docs/sheet.xls"));
        page.openGoods("G9787000000028", "");
        // The priced goods still goes to the purchase page when asked for from a downloaded page.
        assertEquals(PurchasePayActivity.class.getName(), nextScreenName(web));

        web.findViewById(R.id.iv_roll_top_right).performClick();
        dialogView(web.getString(R.string.collect)).performClick();
        assertNotNull(toast(web.getString(R.string.collect_successful)));
    }

    /** A document the page asks for goes to the phone's viewer of its address. */
    private static void assertViewerFor(String address, Activity activity, Runnable open) {
        // The bridge call must start an ACTION_VIEW intent at once, since the started intent is
        // read without waiting.
        open.run();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(address, view.getData().toString());
    }

    /** A link in the goods' page to the app's own server stays in the page, with the user id and the bridge; another site opens in the browser. */
    @Test
    public void aLinkToTheAppsServerStaysInThePageAndAnotherSiteOpensInTheBrowser() throws Exception {
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent(app, GoodsDetailActivity.class).putExtra("GoodsInfo", goods("G100"))).setup().get();
        WebView web = detail.findViewById(R.id.wv_goods_detail);
        // For its own server the page loads the link with "app=android" and the user id appended.
        String own = PAGE + "&app=android&userId=" + ApplicationContext.getCurrentUserId();
        // The client handles both links itself and returns true for each: an own-server link is
        // reloaded with the parameters, and any other link goes out as a view intent.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, PAGE));
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
        assertNotNull(shadowOf(web).getJavascriptInterface("android"));

        String other = "https://www.example.org/notes.html";
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, other));
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(other, browser.getDataString());
        // The other site leaves the WebView on the own-server page it last loaded.
        assertEquals(own, shadowOf(web).getLastLoadedUrl());
    }
}
