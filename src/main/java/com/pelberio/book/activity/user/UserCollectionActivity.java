/*
 * Lists the user's collected goods in a pull-to-refresh list. doActivityBusiness loads the first
 * page on entry and appends its rows. A pull to refresh resets pageNo to 1, requests the same page
 * again and replaces the list with the answer. Both paths request PAGESIZE (10) items and turn
 * each result entry into a row through addItems.
 */
package com.pelberio.book.activity.user;

import butterknife.BindView;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;
import cn.alvotro.android.library.view.custom.common.BaseRecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.pelberio.book.activity.common.BaseActivity;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.telravan.book.R;

import java.util.List;

public class UserCollectionActivity extends BaseActivity {
    @BindView(R.id.activity_user_collect_ctv)
    CommonTopView commonTopView;
    @BindView(R.id.activity_user_collect_refresh_rrl)
    RecyclerRefreshLayout recyclerRefreshLayout;
    @BindView(R.id.activity_user_collect_details_irv)
    ItemRecyclerView itemRecyclerView;
    /**
     * Page number sent with each request. Only the refresh listener changes it, setting it back to
     * 1.
     */
    private int pageNo = 1;
    private final int PAGESIZE = 10;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_collect);
    }

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);
        // Each pull fires a new request. The refresh indicator is stopped in both the success and
        // the error callback, so it stops whether the request succeeds or fails.
        recyclerRefreshLayout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d(TAG, "recyclerRefreshLayout");
                pageNo = 1;
                SskAppRequest.execGetFavGoods(pageNo, PAGESIZE, new SskAppUIBaseResponseHandler() {
                    @Override
                    public void handleCode200(final List<JsonHashMapUtils> data) {
                        super.handleCode200(data);
                        // The answer replaces the list, and the refresh indicator stops.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerRefreshLayout.setRefreshing(false);
                                itemRecyclerView.clearItem();
                                // addItems skips a null answer, so a null or empty result leaves
                                // the list cleared.
                                addItems(data);
                                itemRecyclerView.notifyDataSetChanged();
                            }
                        });
                    }

                    @Override
                    public boolean doHandleError(Integer httpCode, Exception e, String responseCode, String message) {
                        // On error only the indicator is reset; the current rows stay, and the
                        // base handler's result is returned unchanged.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                recyclerRefreshLayout.setRefreshing(false);
                            }
                        });
                        return super.doHandleError(httpCode, e, responseCode, message);
                    }
                });
            }
        });
    }

    @Override
    public void doActivityBusiness() {
        SskAppRequest.execGetFavGoods(pageNo, PAGESIZE, new SskAppUIBaseResponseHandler() {
            @Override
            public void handleCode200(List<JsonHashMapUtils> data) {
                super.handleCode200(data);
                // Unlike refresh, a null or empty answer changes nothing here, and new rows are
                // appended to whatever the list already holds.
                if (data != null && data.size() > 0) {
                    addItems(data);
                    itemRecyclerView.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Adds a row for each collected goods of an answer.
     */
    private void addItems(List<JsonHashMapUtils> data) {
        if (data != null) {
            for (JsonHashMapUtils jsonHashMapUtils : data) {
                // Example: an entry with goodsId 7 and goodsName "Algebra" becomes a row with id
                // 7, the resource icon, that name, the more arrow and empty trailing text.
                itemRecyclerView.addItem(new BaseRecyclerView.Item(jsonHashMapUtils.getInt("goodsId"),
                        R.drawable.resource_icon, jsonHashMapUtils.getString("goodsName"),
                        R.drawable.resource_more, ""));
            }
        }
    }

    @Override
    public int getActivityTitle() {
        return R.string.user_menu_collection;
    }
}
