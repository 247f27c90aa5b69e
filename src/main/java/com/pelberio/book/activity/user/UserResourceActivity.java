/*
 * Shows a pull-to-refresh list screen whose data comes from SskAppRequest.execGetPaidGoods. Each
 * pull restarts at page 1 and asks for one page of PAGESIZE entries. The response handler runs the
 * base handling and then stops the refresh spinner on the UI thread, on success and on error
 * alike.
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

public class UserResourceActivity extends BaseActivity {
    @BindView(R.id.activity_user_resource_ctv)
    CommonTopView commonTopView;
    @BindView(R.id.activity_user_resource_details_irv)
    ItemRecyclerView itemRecyclerView;
    @BindView(R.id.activity_user_resource_refresh_rrl)
    RecyclerRefreshLayout recyclerRefreshLayout;
    /**
     * Page number sent with each request; each pull resets it to 1 before the call.
     */
    private int pageNo = 1;
    /**
     * Page size passed with pageNo on each request.
     */
    private final int PAGESIZE = 10;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_resource);
    }

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);
        recyclerRefreshLayout.setOnRefreshListener(
                new RecyclerRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        Logger.d(TAG, "recyclerRefreshLayout");
                        pageNo = 1;
                        SskAppRequest.execGetPaidGoods(pageNo, PAGESIZE
                                , new SskAppUIBaseResponseHandler() {
                                    @Override
                                    public void handleCode200(List<JsonHashMapUtils> content) {
                                        // The base handler runs first and the refresh indicator
                                        // is stopped. The returned entries are then only logged
                                        // one by one, and null or empty content logs nothing.
                                        super.handleCode200(content);
                                        // runOnUiThread runs the stop at once on the main thread
                                        // or posts it there otherwise, so the spinner stops
                                        // whichever thread delivers the response.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                recyclerRefreshLayout.setRefreshing(false);
                                            }
                                        });
                                        if (content != null && content.size() > 0) {
                                            for (JsonHashMapUtils her : content) {
                                                Logger.d(TAG, String.valueOf(her));
                                            }
                                        }
                                    }

                                    @Override
                                    public boolean doHandleError(Integer httpCode, Exception e, String responseCode, String message) {
                                        // Errors stop the spinner too, so a failed pull does not
                                        // leave it spinning, and the base handler's return value
                                        // is passed through unchanged.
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

    }

    @Override
    public int getActivityTitle() {
        return R.string.resource_title;
    }


}
