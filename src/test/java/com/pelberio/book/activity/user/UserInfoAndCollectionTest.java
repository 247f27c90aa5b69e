/*
 * Checks two screens of a signed-in account: the profile shows the whole years since the account's
 * birth date and the date itself, and the collection list fetches again when its refresh listener
 * fires. The collection test adds favourites through appRequest before and during the screen's
 * life. It sends a clean operation in a finally block whatever the asserts do. login, start,
 * waitFor and appRequest come from PTestSupport.
 */
package com.pelberio.book.activity.user;

import static org.junit.Assert.assertEquals;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.pelberio.book.PTestSupport;
import com.telravan.book.R;

import cn.alvotro.android.library.view.custom.ItemRecyclerView;

import java.time.LocalDate;
import java.time.Period;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** P's native profile and collection screens of a signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoAndCollectionTest extends PTestSupport {

    @Test
    public void theProfileShowsTheAgeFromTheBirthDate() throws Exception {
        login("13800000001", "reader01"); // born 1991-04-12
        UserInfoActivity profile = start(UserInfoActivity.class, null);
        ItemRecyclerView rows = profile.findViewById(R.id.activity_user_info_details_irv);
        // Period.getYears counts only completed years, so a birthday not yet reached this year
        // gives one year less. Computing it from today keeps the expected age right whenever the
        // test runs.
        String age = String.valueOf(Period.between(LocalDate.of(1991, 4, 12), LocalDate.now()).getYears());
        assertEquals(age, rows.getItemViewHolderById(R.id.user_info_age).getPlaceTv().getText().toString());
        assertEquals("1991-04-12", rows.getItemViewHolderById(R.id.user_info_brthYmd).getPlaceTv().getText().toString());
    }

    @Test
    public void pullingTheCollectionReloadsItAndStops() throws Exception {
        login("13800000001", "reader01");
        Map<String, String> fav = new HashMap<>();
        fav.put("operCode", "add");
        try {
            fav.put("goodsId", "G100");
            appRequest("goodsFavOper", fav);
            UserCollectionActivity collection = start(UserCollectionActivity.class, null);
            ItemRecyclerView list = collection.findViewById(R.id.activity_user_collect_details_irv);
            // The single favourite added before the screen started must show first, so the initial
            // load is over before the second add.
            waitFor(() -> list.getAdapter().getItemCount() == 1);

            // This favourite is added after the list loaded, so only a reload can bring the count
            // to 2.
            fav.put("goodsId", "G200");
            appRequest("goodsFavOper", fav);
            // the pull: the layout shows its indicator and calls its listener
            RecyclerRefreshLayout refresh = collection.findViewById(R.id.activity_user_collect_refresh_rrl);
            refresh.setRefreshing(true);
            // onRefresh is called on the layout's stored listener, read from its mListener field,
            // so the screen reloads as it would after a real pull.
            ReflectionHelpers.<RecyclerRefreshLayout.OnRefreshListener>getField(refresh, "mListener").onRefresh();
            // The indicator was switched on above, so this wait passes only once the screen's
            // reload turns it off; without that step it would pass at once.
            waitFor(() -> !refresh.isRefreshing());
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            // goodsId still holds the last goods put in the map; the clean runs even when an
            // assert failed.
            fav.put("operCode", "clean");
            appRequest("goodsFavOper", fav);
        }
    }
}
