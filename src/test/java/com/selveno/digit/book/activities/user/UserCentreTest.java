/*
 * Walks the user centre from the main menu for two accounts. A paid order for G101 is recorded in
 * the server data first. Then the first user's name, coin, bought resources, wallet records and
 * recharge screen are checked. The second user's red packet tab is read from a new wallet screen.
 * Each pull-to-refresh list starts with a null adapter or with only its header row, so every check
 * first waits for its data. After the test the server is stopped.
 */
package com.selveno.digit.book.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import bookserver.ServerData;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selveno.digit.book.SStub;
import com.selveno.digit.book.SServer;
import com.selveno.digit.book.activities.MainMenuActivity;
import com.selveno.digit.book.activities.scanCode.NetworkScanWaitActivity;
import com.telravan.book.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S's user centre from the main menu: the user and coin, my resources, the wallet's tabs, and the recharge that can't be paid. */
@RunWith(RobolectricTestRunner.class)
public class UserCentreTest {

    @Before
    public void setUp() throws Exception {
        SServer.start();
    }

    /**
     * Reads a TextView's text by id under any view, whether a list row or a window's decor view.
     */
    private static String text(android.view.View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void userResourcesWalletAndRecharge() throws Exception {
        // The order is recorded before login, so the resources list and the purchase record below
        // include G101.
        ServerData.paidOrders("U1001", "G101");
        SServer.login("13800000001", "reader01"); // has bought G101
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        UserActivity user = SStub.next(main, R.id.iv_main_user_icon, UserActivity.class);
        TextView coin = user.findViewById(R.id.tv_user_ss_coin_value);
        // Waiting for the coin to read 0 marks the user answer as arrived before the name is read.
        SServer.idleUntil(() -> coin.getText().toString().equals("0"));
        assertEquals("Lin Shu", text(user.getWindow().getDecorView(), R.id.tv_user_name));
        assertEquals("0", coin.getText().toString());

        UserResourceActivity resources = SStub.next(user, R.id.tv_user_resource, UserResourceActivity.class);
        ListView bought = ((PullToRefreshListView) resources.findViewById(R.id.lv_user_resource_list)).getRefreshableView();
        SServer.idleUntil(() -> bought.getAdapter() != null && bought.getAdapter().getCount() > 1);
        assertEquals(2, bought.getAdapter().getCount()); // the header row and the goods bought
        assertEquals("Songs of Autumn", text(bought.getAdapter().getView(1, null, bought), R.id.tv_user_resource_name));
        // Clicking the bought row opens it through the wait screen, with its goods id as "goods".
        bought.performItemClick(null, 1, 1);
        Intent open = shadowOf(resources).getNextStartedActivity();
        assertEquals(NetworkScanWaitActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("G101", open.getStringExtra("goods"));

        // The wallet is opened from the user screen, which is still the current screen.
        UserWalletActivity wallet = SStub.next(user, R.id.tv_user_my_wallet, UserWalletActivity.class);
        ListView records = ((PullToRefreshListView) wallet.findViewById(R.id.lv_user_recharge_record)).getRefreshableView();
        SServer.idleUntil(() -> records.getAdapter() instanceof HeaderViewListAdapter // the records and the coin
                && ((HeaderViewListAdapter) records.getAdapter()).getWrappedAdapter() != null
                && !text(wallet.getWindow().getDecorView(), R.id.tv_user_ss_coin_value).isEmpty());
        assertEquals(1, records.getAdapter().getCount()); // no recharges: the header row alone
        // The wallet shows the coin with two decimals, while the user screen above showed 0.
        assertEquals("0.00", text(wallet.getWindow().getDecorView(), R.id.tv_user_ss_coin_value));
        // The purchase tab replaces the list's content, so the wait is for the count to pass the
        // header row.
        wallet.findViewById(R.id.rbtn_purchase_record).performClick();
        SServer.idleUntil(() -> records.getAdapter().getCount() > 1);
        assertEquals("Songs of Autumn", text(records.getAdapter().getView(1, null, records), R.id.tv_user_purchase_name));

        UserRechargeActivity recharge = SStub.next(user, R.id.tv_user_recharge, UserRechargeActivity.class);
        TextView scale = recharge.findViewById(R.id.tv_user_recharge_scale);
        SServer.idleUntil(() -> scale.getText().length() > 0);
        // The scale is shown through a format resource, here with the value 10.
        assertEquals(recharge.getString(R.string.user_recharge_activity_scale, "10"), scale.getText().toString());
        ((TextView) recharge.findViewById(R.id.et_user_recharge_amount)).setText("0.5");
        // The 0.5 amount is turned down without a network wait, so its toast is already there when
        // the click returns.
        recharge.findViewById(R.id.btn_user_recharge_submit).performClick();
        assertEquals(recharge.getString(R.string.user_recharge_activity_amount_wrong), ShadowToast.getTextOfLatestToast());
        ((TextView) recharge.findViewById(R.id.et_user_recharge_amount)).setText("10");
        recharge.findViewById(R.id.btn_user_recharge_submit).performClick();
        // The first toast came from the 0.5 amount, so the wait is for a second toast, the refusal
        // of the 10 payment.
        SServer.idleUntil(() -> ShadowToast.shownToastCount() > 1);
        assertEquals(recharge.getString(R.string.user_recharge_activity_pay_refused), ShadowToast.getTextOfLatestToast());

        SServer.login("13800000002", "reader02"); // has a red packet
        // A new wallet screen is built directly so that it loads for the second login.
        UserWalletActivity hers = Robolectric.buildActivity(UserWalletActivity.class).setup().get();
        ListView packets = ((PullToRefreshListView) hers.findViewById(R.id.lv_user_recharge_record)).getRefreshableView();
        SServer.idleUntil(() -> packets.getAdapter() instanceof HeaderViewListAdapter
                && ((HeaderViewListAdapter) packets.getAdapter()).getWrappedAdapter() != null); // the first tab's
        // answer, which would replace a later tab's list
        hers.findViewById(R.id.rbtn_red_package).performClick();
        // After the tab click the list refills with the red packets, and index 1 skips the header.
        SServer.idleUntil(() -> packets.getAdapter() != null && packets.getAdapter().getCount() > 1);
        assertEquals("Welcome", text(packets.getAdapter().getView(1, null, packets), R.id.tv_red_package_name));
    }

    @After
    public void shippedData() {
        BookServer.stopServer(); // the next start reads the data as it ships
    }
}
