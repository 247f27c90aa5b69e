/*
 * Shows the browsing-history screen with a pull-to-refresh list. A pull resets pageNo to 1 and
 * requests that page of goods history with PAGESIZE rows. The response rows are only written to
 * the debug log; nothing is added to itemRecyclerView, and the refresh indicator is not reset
 * here.
 */
package com.pelberio.book.activity.user;

import butterknife.BindView;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.pelberio.book.activity.common.BaseActivity;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.telravan.book.R;

import java.util.List;

public class UserHistoryActivity extends BaseActivity {

    @BindView(R.id.activity_user_history_ctv)
    CommonTopView commonTopView; //头部分栏菜单
    @BindView(R.id.activity_user_history_refresh_rrl)
    RecyclerRefreshLayout recyclerRefreshLayout;
    @BindView(R.id.activity_user_history_details_irv)
    ItemRecyclerView itemRecyclerView;
    /**
     * Starts at 1 and is reset to 1 on each refresh; nothing in this class increments it.
     */
    private int pageNo = 1;
    private final int PAGESIZE = 10;


    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_history);
    }

    @Override
    public void doActivityBusiness() {

    }

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);

        recyclerRefreshLayout.setOnRefreshListener(new RecyclerRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Logger.d(TAG, "recyclerRefreshLayout");
                // Each pull asks for the first page again rather than the next one.
                pageNo = 1;
                SskAppRequest.execGetGoodsHistory(pageNo, PAGESIZE, new SskAppUIBaseResponseHandler() {
                    @Override
                    public void handleCode200(List<JsonHashMapUtils> responseData) {
                        super.handleCode200(responseData);
                        // A null or empty response skips the logging loop.
                        if (responseData != null && responseData.size() > 0) {
                            for (JsonHashMapUtils jsonHashMapUtils : responseData) {
                                Logger.d(TAG, String.valueOf(jsonHashMapUtils));
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public int getActivityTitle() {
        return R.string.user_menu_history;
    }
}
