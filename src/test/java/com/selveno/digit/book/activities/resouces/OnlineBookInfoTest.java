/*
 * Checks the online book info screen as it is opened with a goods id. The open helper builds the
 * activity and returns once the name view is filled, which marks the goods answer as arrived. The
 * test then checks, for G100, the text fields, the reviews tab and the favourite toast. For G101
 * it checks that the purchase button is shown and that a click on it starts PurchasePayActivity.
 * Setup starts the server and logs a user in before each test.
 */
package com.selveno.digit.book.activities.resouces;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.digit.book.SServer;
import com.selveno.digit.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** S's online book info as the search opens it: the goods, its reviews, the favourite, and the purchase gate. */
@RunWith(RobolectricTestRunner.class)
public class OnlineBookInfoTest {

    @Before
    public void setUp() throws Exception {
        SServer.start();
        SServer.login("13800000002", "reader02");
    }

    /**
     * Puts the goods id in a Bundle under "goodsId" and passes that bundle as the "book_content"
     * extra. It returns only after the book name is non-empty, so callers can read the other
     * fields at once.
     */
    private static OnlineBookInfoActivity open(String goodsId) throws Exception {
        Bundle bundle = new Bundle();
        bundle.putString("goodsId", goodsId);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlineBookInfoActivity.class).putExtra("book_content", bundle);
        OnlineBookInfoActivity info = Robolectric.buildActivity(OnlineBookInfoActivity.class, intent).setup().get();
        TextView name = info.findViewById(R.id.tv_browse_book_name);
        SServer.idleUntil(() -> name.getText().length() > 0);
        return info;
    }

    @Test
    public void goodsReviewsFavouriteAndThePurchaseGate() throws Exception {
        OnlineBookInfoActivity free = open("G100");
        assertEquals("The River Town", ((TextView) free.findViewById(R.id.tv_browse_book_name)).getText().toString());
        assertEquals("A novel of a town by a river.", ((TextView) free.findViewById(R.id.tv_book_browe_abstract)).getText().toString());
        // For G100 the purchase button is INVISIBLE rather than GONE, and the check compares
        // against exactly that value.
        assertEquals(View.INVISIBLE, free.findViewById(R.id.iv_store_purchase).getVisibility());

        // Checking the reviews box fetches the reviews, and the list's adapter stays null until
        // they arrive, which is what the wait tests.
        free.findViewById(R.id.cbox_store_evaluate).performClick();
        ListView reviews = free.findViewById(R.id.lv_store_book_evaluate);
        SServer.idleUntil(() -> reviews.getAdapter() != null);
        assertEquals(2, reviews.getAdapter().getCount());
        View first = reviews.getAdapter().getView(0, null, reviews);
        assertEquals("A quiet, lovely story.", ((TextView) first.findViewById(R.id.tv_goods_details_eva)).getText().toString());

        free.findViewById(R.id.iv_browse_book_collect).performClick();
        // The favourite result is reported only by a toast, so the test waits for a toast to
        // appear before reading its text.
        SServer.idleUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals(free.getString(R.string.activity_book_get_book_collect_success), ShadowToast.getTextOfLatestToast());

        OnlineBookInfoActivity paid = open("G101"); // priced, and this user has not bought it
        // The button is visible for this goods, and its click starts the payment screen with no
        // network wait, so the started intent is read at once.
        assertEquals(View.VISIBLE, paid.findViewById(R.id.iv_store_purchase).getVisibility());
        paid.findViewById(R.id.iv_store_purchase).performClick();
        assertEquals(PurchasePayActivity.class.getName(), shadowOf(paid).getNextStartedActivity().getComponent().getClassName());
    }
}
