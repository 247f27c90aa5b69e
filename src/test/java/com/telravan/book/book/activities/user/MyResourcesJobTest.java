/*
 * Robolectric tests of a reader's own lists, each reached by building its screen and waiting on
 * the rows of its pull-to-refresh list. Setup records a paid order on the stub server's data
 * before logging in, and teardown stops the server and clears the app's login flag and session to
 * match. The helpers share one convention: position 0 is the list's header, so data rows start at
 * 1. Rows are opened with open, which also checks that the detail screen is the next one started.
 * The goods helper is used to view goods, which is how entries reach the history.
 */
package com.telravan.book.book.activities.user;

import static com.telravan.book.book.Screens.goods;
import static com.telravan.book.book.Screens.popupView;
import static com.telravan.book.book.Screens.nextScreen;
import static com.telravan.book.book.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import bookserver.ServerData;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpConnectTest;
import com.telravan.book.book.impl.ConnectImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A reader's own lists: paid resources, favourites, history, and the wallet's orders and red packets. */
@RunWith(RobolectricTestRunner.class)
public class MyResourcesJobTest {

    @Before
    public void setUp() throws Exception {
        // The order is written before logging in, so that reader's paid list already holds that
        // goods when it is first read.
        ServerData.paidOrders("U1001", "G101"); // U1001 has bought G101
        SdCard.insertEmpty();
        HttpConnectTest.logIn("13800000001", "reader01");
    }

    /** The server's next start reads its data afresh; its sessions go, so the user is logged out. */
    @After
    public void tearDown() {
        BookServer.stopServer();
        // Clearing both keeps the next test from reusing a session that the stopped server no
        // longer knows.
        ApplicationContext.isLogin = false;
        ApplicationContext.session = "";
    }

    /** The list of a pull-to-refresh screen, once it shows rows (its header row aside). */
    private static ListView rows(Activity screen, int id) throws InterruptedException {
        // Unwraps the plain ListView inside the pull-to-refresh widget, which is where the adapter
        // lives.
        ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
        // A count above 1 means at least one data row beside the header, so callers can read
        // position 1 safely.
        assertTrue(waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1));
        return list;
    }

    private static String text(ListView list, int position, int id) {
        // Builds the row view from the adapter instead of reading a laid-out child, so it works
        // whether or not the list has been measured.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
    }

    /** Taps a row and returns the goods the screen opens in its detail. */
    private static String open(Activity screen, ListView list, int position) throws InterruptedException {
        // The position is passed as both position and id. The handler is expected to read the
        // goods from the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        Intent next = nextScreen(screen);
        assertEquals(GoodsDetailActivity.class.getName(), next.getComponent().getClassName());
        // The detail screen gets its goods as a serialized GoodsDetailInfo under the GoodsInfo
        // extra, and only its id is returned.
        return ((GoodsDetailInfo) next.getSerializableExtra("GoodsInfo")).getGoodsId();
    }

    @Test
    public void aLongPressDeletesAHistoryRow() throws Exception {
        // Viewing G100 and then G200 puts both in the history. The newest comes first, so G200 is
        // row 1.
        assertNotNull(goods("G100"));
        assertNotNull(goods("G200"));
        UserHistoryActivity history = Robolectric.buildActivity(UserHistoryActivity.class).setup().get();
        ListView seen = rows(history, R.id.lv_user_common_list);
        assertEquals("Watching the Night Sky", text(seen, 1, R.id.tv_user_resource_name));
        // Calls the long-press listener directly, on the row at position 1.
        seen.getOnItemLongClickListener().onItemLongClick(seen, seen.getChildAt(1), 1, 1);
        // The delete button sits in a popup window rather than in the activity's layout, so the
        // popupView helper fetches it.
        popupView(history, R.id.iv_popdelete).performClick();
        // After the delete, the older entry, G100, moves up into row 1.
        assertTrue(waitFor(() -> "The River Town".equals(text(seen, 1, R.id.tv_user_resource_name))));
    }

    @Test
    public void eachPurchaseRecordNamesItsOwnGoods() throws Exception {
        // A second reader with two purchases checks that each record row shows its own goods name,
        // in the order the orders were recorded.
        ServerData.paidOrders("U1002", "G101", "G300");
        HttpConnectTest.logIn("13800000002", "reader02");
        UserWalletActivity wallet = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        ListView orders = rows(wallet, R.id.lv_user_recharge_record);
        assertEquals("Songs of Autumn", text(orders, 1, R.id.tv_user_purchase_name));
        assertEquals("Tides of the Harbour", text(orders, 2, R.id.tv_user_purchase_name));
    }

    @Test
    public void resourcesFavouritesHistoryAndWallet() throws Exception {
        UserResourceActivity resources = Robolectric.buildActivity(UserResourceActivity.class).setup().get();
        ListView paid = rows(resources, R.id.lv_user_resource_list);
        assertEquals("Songs of Autumn", text(paid, 1, R.id.tv_user_resource_name));
        assertEquals("G101", open(resources, paid, 1));

        // favouring a goods (as its detail does) puts it among the favourites
        Context app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous callback set a flag that the test can read, since
        // locals captured by the callback must be effectively final.
        boolean[] favoured = new boolean[1];
        new HttpConnect(app, new ConnectImpl(app) {
            @Override
            public void success(Object... success) {
                favoured[0] = true;
            }
        }).operatorCollect("G200", false);
        assertTrue(waitFor(() -> favoured[0]));
        UserCollectActivity favourites = Robolectric.buildActivity(UserCollectActivity.class).setup().get();
        ListView favs = rows(favourites, R.id.xlv_pull_to_refresh);
        int row = 1; // other tests' favourites may stand before it
        while (row < favs.getAdapter().getCount() - 1 && !"G200".equals(((com.telravan.book.book.bean.FavGoodsInfo) favs.getAdapter().getItem(row)).goodsId)) row++;
        assertEquals("Watching the Night Sky", text(favs, row, R.id.tv_user_resource_name_new));
        assertEquals("G200", open(favourites, favs, row));

        // a goods looked at is in the history
        assertNotNull(goods("G100"));
        UserHistoryActivity history = Robolectric.buildActivity(UserHistoryActivity.class).setup().get();
        ListView seen = rows(history, R.id.lv_user_common_list);
        // Only G100 was viewed in this test, so it is the newest history row.
        assertEquals("The River Town", text(seen, 1, R.id.tv_user_resource_name));
        assertEquals("G100", open(history, seen, 1));
        // Opening a goods from the history also closes the history screen.
        assertTrue(history.isFinishing());

        UserWalletActivity wallet = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        ListView orders = rows(wallet, R.id.lv_user_recharge_record);
        assertEquals("Songs of Autumn", text(orders, 1, R.id.tv_user_purchase_name));
        // The price is the string resource's prefix followed by the amount with two decimals.
        assertEquals(wallet.getString(R.string.price) + "6.00", text(orders, 1, R.id.iv_user_purchase_price));
        wallet.findViewById(R.id.ll_user_wallet_red_packets_layout).performClick();
        // This reader has no red packets, so switching to that tab ends on the empty-list view.
        assertTrue(waitFor(() -> wallet.findViewById(R.id.tv_user_recharge_record_no_data).getVisibility() == View.VISIBLE));
    }
}
