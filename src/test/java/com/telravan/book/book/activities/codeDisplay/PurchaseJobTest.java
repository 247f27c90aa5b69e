/*
 * Logs in as U1002 and loads goods G101, which is not yet paid for, then opens the purchase screen
 * with that goods. It picks a red packet in a picker screen and hands the picker's result back by
 * hand, then presses pay. From there the test checks through the server, not the UI: the goods
 * must still be unpaid, the order list must show the price less the packet, and the wallet's
 * red-packet tab must be empty. Waits go through Screens.waitFor, which is used both as a
 * condition and as a way to get back a value once it is non-null.
 */
package com.telravan.book.book.activities.codeDisplay;

import static com.telravan.book.book.Screens.goods;
import static com.telravan.book.book.Screens.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.user.UserWalletActivity;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.OrderInfo;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpConnectTest;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Buying a priced goods with a red packet: the order is made less the packet, which is used; the payment stand-in leaves it unpaid, the gate holds. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseJobTest {
    private Context app;

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        // The application context is kept both for building intents and for the HttpConnect call
        // below.
        app = RuntimeEnvironment.getApplication();
        HttpConnectTest.logIn("13800000002", "reader02");
    }

    /** The server's next start reads its data afresh; its sessions go, so the user is logged out. */
    @After
    public void tearDown() {
        BookServer.stopServer();
        ApplicationContext.isLogin = false;
        ApplicationContext.session = "";
    }

    @Test
    public void aRedPacketIsChosenTheOrderStaysUnpaidAndTheGoodsClosed() throws Exception {
        GoodsDetailInfo songs = goods("G101");
        assertEquals("false", songs.getHasPaid());
        PurchasePayActivity purchase = Robolectric.buildActivity(PurchasePayActivity.class,
                new Intent(app, PurchasePayActivity.class).putExtra("GoodsInfo", songs)).setup().get();
        // The tip states the goods' price of 6.00.
        assertEquals(purchase.getString(R.string.activity_purchase_goods_money_title, "6.00"),
                ((TextView) purchase.findViewById(R.id.tv_purchase_tip)).getText().toString());

        purchase.findViewById(R.id.tv_purchase_red_package).performClick();
        // The red-packet label starts the picker for a result, and the request is kept so the
        // answer can be fed back to the same request.
        ShadowActivity.IntentForResult pick = shadowOf(purchase).getNextStartedActivityForResult();
        EmployRedPackePurchase picker = Robolectric.buildActivity(EmployRedPackePurchase.class, pick.intent).setup().get();
        ListView packets = picker.findViewById(R.id.lv_user_common_list);
        assertTrue(waitFor(() -> packets.getAdapter().getCount() == 1)); // U1002's "Welcome"
        packets.performItemClick(packets.getAdapter().getView(0, null, packets), 0, 0);
        // A click on a packet finishes the picker straight away.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // The picker's code and intent are passed back as they are. The label then shows a chosen
        // packet of 2.00, so the choice reaches the purchase screen in the result intent even
        // though the code is RESULT_CANCELED.
        shadowOf(purchase).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(purchase.getString(R.string.purchase_pay_activity_red_package_chosen, "2.00"),
                ((TextView) purchase.findViewById(R.id.tv_purchase_red_package)).getText().toString());

        purchase.findViewById(R.id.btn_purchase_pay).performClick();
        String unpaid = purchase.getString(R.string.purchase_pay_activity_unpaid);
        // The supplier yields the text only once the latest toast is the unpaid message, so a
        // non-null result means that toast appeared.
        assertNotNull(waitFor(() -> unpaid.equals(ShadowToast.getTextOfLatestToast()) ? unpaid : null));
        // A fresh fetch of the goods still says "false", so the goods stays closed after the
        // attempt.
        assertEquals("false", goods("G101").getHasPaid());

        // the unpaid order is 6.00 less the packet's 2.00, and the wallet's red packets hold it no more
        OrderInfo[] order = new OrderInfo[1];
        // A one-element array lets the callback, which runs on another thread, hand the first
        // order back to the test; element 1 of the success arguments is the order list.
        new HttpConnect(app, new ConnectImpl(app) {
            @Override
            public void success(Object... success) {
                order[0] = ((List<OrderInfo>) success[1]).get(0);
            }
        }).getOrderList("01");
        // 6.00 less the 2.00 packet is 4.00.
        assertEquals("4.00", waitFor(() -> order[0]).getOrderAmount());
        UserWalletActivity wallet = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        ListView records = ((PullToRefreshListView) wallet.findViewById(R.id.lv_user_recharge_record)).getRefreshableView();
        // The list gets an adapter only once the first tab's answer arrives, so that must happen
        // before switching tabs.
        assertTrue(waitFor(() -> records.getAdapter() != null)); // the first tab's answer
        wallet.findViewById(R.id.ll_user_wallet_red_packets_layout).performClick();
        // After the switch the list's adapter is a HeaderViewListAdapter. The test waits for the
        // adapter it wraps, which holds the red packets.
        assertTrue(waitFor(() -> ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter() != null));
        // No packets are left, because the one chosen for the order has been used.
        assertEquals(0, ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter().getCount());
    }
}
