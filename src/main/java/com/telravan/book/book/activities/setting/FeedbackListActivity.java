/*
 * Lists the user's submitted feedback in a pull-to-refresh list and lets the user open, delete or
 * write feedback. Each load goes through HttpConnect with the page number held in mPageNo. The
 * inner FeedbackListConnect callback either replaces the list (page 1) or appends to it (later
 * pages). A long press opens a delete popup wired to mHandler, which shows a confirm dialog.
 * Confirming sends a remove request, and a successful removal reloads page 1. Pull-up paging stays
 * enabled only while the last response returned a full page.
 */
package com.telravan.book.book.activities.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.bean.HelpInfo;
import com.telravan.book.book.common.OldHelpAdadpter;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.DeletePop;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class FeedbackListActivity extends CustomSwipeBackActivity implements View.OnClickListener,
        AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
        PullToRefreshBase.OnRefreshListener2<ListView> {

    private HttpConnect connect;
    private List<HelpInfo> mHelpInfoList;
    private OldHelpAdadpter helpsAdapter;
    private Context context;
    /**
     * Id of the entry chosen for deletion. The confirm dialog's listener reads this field when
     * clicked, so the reused dialog removes the entry chosen most recently.
     */
    private String adviceId;
    private String shopingUserId;
    private TextView mTvNoData;
    private PullToRefreshListView lvFeedBack;
    /**
     * Page to request next. It starts at 1, is raised by pull-up, and is lowered again when a
     * later page fails to load.
     */
    private int mPageNo = 1;
    private ImageView iv_top_right;
    private CommonTipsDialog mDeleteDialog;
    /**
     * Message code that mHandler treats as a delete request, with msg.obj read as the pressed list
     * position.
     */
    private static final int DELETE_HANDLER_WHAT = 50019;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_list);
        // initView must come first because both later steps use lvFeedBack and iv_top_right.
        // initValue creates connect, which onResume then uses for the first load.
        initView();
        initListener();
        initValue();
    }

    private void initValue() {
        context = this;
        connect = new HttpConnect(context, new FeedbackListConnect(context));
        mHelpInfoList = new ArrayList<HelpInfo>();
        // Both pull directions start enabled; success narrows this once it sees a short page.
        lvFeedBack.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = lvFeedBack.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.pull_down_to_refresh));
        startLabels.setRefreshingLabel(getResources().getString(R.string.loading));
        startLabels.setReleaseLabel(getResources().getString(R.string.release_to_refresh));
        ILoadingLayout endLabels = lvFeedBack.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getResources().getString(R.string.loading));
        endLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));
    }

    private void initListener() {
        this.findViewById(R.id.iv_top_left).setOnClickListener(this);
        lvFeedBack.setOnItemClickListener(this);
        lvFeedBack.setOnItemLongClickListener(this);
        iv_top_right.setOnClickListener(this);
        // 添加监听器
        lvFeedBack.setOnRefreshListener(this);
    }

    private void initView() {
        TextView tv_top_title = (TextView) this.findViewById(R.id.tv_top_title);
        tv_top_title.setText(getResources().getString(R.string.activity_setting_advice_return));
        mTvNoData = (TextView) findViewById(R.id.tv_feedback_list_no_data);
        lvFeedBack = (PullToRefreshListView) findViewById(R.id.lv_feedback_list_new);
        iv_top_right = (ImageView) findViewById(R.id.iv_top_right);
        iv_top_right.setImageDrawable(getResources().getDrawable(R.drawable.feedback_list_to_write));
        iv_top_right.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This runs each time the screen becomes visible, for example on return from a detail
        // screen. It reloads the list from page 1.
        mPageNo = 1;
        connect.getAdviceList("" + mPageNo);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_left:
            finish();
            break;
        case R.id.iv_top_right:
            // A logged-in user goes to the write-feedback screen and this list is closed.
            // Otherwise the login screen opens and the list stays open.
            if (ApplicationContext.isLogin) {
                Intent intent1 = new Intent(this, FeedbackActivity.class);
                this.startActivity(intent1);
                this.finish();
            } else {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
            break;
        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list view counts the pull-to-refresh header as position 0, so the adapter index is
        // position minus one; for example, position 2 maps to index 1.
        String Id = ((HelpInfo) helpsAdapter.getHelps().get(position - 1)).getId();
        Intent intent = new Intent(context, FeedbackDetailActivity.class);
        intent.putExtra("id", Id);
        context.startActivity(intent);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from page 1, which makes success replace the list rather than append
        // to it.
        mPageNo = 1;
        connect.getAdviceList("" + mPageNo);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up asks for the next page; failure steps mPageNo back so a later pull asks for the
        // same page again.
        mPageNo = mPageNo + 1;
        connect.getAdviceList("" + mPageNo);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
        // The popup is anchored to a view inside the pressed row and given the raw list position.
        // Returning true stops the item click from also firing.
        View v = view.findViewById(R.id.rlt_setting_login_setting);
        DeletePop.getInstance(context).showPop(v, mHandler, position);
        return true;
    }
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case DELETE_HANDLER_WHAT:
                // list positions include the pull-to-refresh header
                int index = ((Integer)msg.obj) - 1;
                // A negative index means the header itself was pressed, so nothing happens.
                if(index>=0){
                    adviceId = ((HelpInfo) helpsAdapter.getHelps().get(index)).getId();
                    // The dialog is built once and reused. Its confirm listener reads adviceId at
                    // click time instead of capturing a value when it is created.
                    if(null == mDeleteDialog){
                        List<String> buttonNames = new ArrayList<String>();
                        buttonNames.add(context.getResources().getString(R.string.dialog_common_btn_positive_sure));
                        buttonNames.add(context.getResources().getString(R.string.activity_repository_not_network_permission_negative));
                        List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
                        clickListeners.add(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                connect.removeFeedback(adviceId);
                                mDeleteDialog.dissmissDialog();
                            }
                        });
                        clickListeners.add(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mDeleteDialog.dissmissDialog();
                            }
                        });
                        mDeleteDialog = ShowDialogUtils.createWarningDialog(context,
                                context.getResources().getString(R.string.feedback_list_delete_all), buttonNames,
                                clickListeners);
                    }
                    // The isShowing check stops a second message from opening the dialog again
                    // while it is already up.
                    if(!mDeleteDialog.isShowing()) mDeleteDialog.showDialog();
                }
                break;
            default:
                break;
            }
        };
    };

    private class FeedbackListConnect extends ConnectImpl {

        public FeedbackListConnect(Context context) {
            super(context);
        }

        @Override
        public void finish(Object... finish) {
            // Ends the refresh indicator before the base class handles the finish.
            lvFeedBack.onRefreshComplete();
            super.finish(finish);
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            // Only a failed list request for a later page rolls the page number back; for example,
            // a failed load of page 3 leaves mPageNo at 2. Page 1 is never lowered.
            if (failure.length > 0 && UrlConstans.GET_ADVICE_LIST.equals(failure[0]) && mPageNo > 1) {
                mPageNo = mPageNo - 1;
            }
            if (failure.length > 1) {
                ToastUtils.show(failure[1].toString());
            } else {
                ToastUtils.show(R.string.dialog_fail_message);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void success(Object... success) {
            if (UrlConstans.GET_ADVICE_LIST.equals(success[0])) {
                ArrayList<HelpInfo> helps = (ArrayList<HelpInfo>) success[1];
                // Page 1 swaps in the new list and a new adapter, or shows the empty-state text
                // when no entries came back.
                if (mPageNo == 1) {
                    mHelpInfoList.clear();
                    mHelpInfoList = helps;
                    if (helps.size() > 0) {
                        lvFeedBack.setVisibility(View.VISIBLE);
                        mTvNoData.setVisibility(View.GONE);
                        shopingUserId = helps.get(0).getShopingUserId();
                        helpsAdapter = new OldHelpAdadpter(context, mHelpInfoList);
                        lvFeedBack.setAdapter(helpsAdapter);
                    } else {
                        lvFeedBack.setVisibility(View.INVISIBLE);
                        mTvNoData.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Later pages append to the adapter's list and refresh it; an empty later page
                    // changes nothing but the mode below.
                    if (helps.size() > 0) {
                        mHelpInfoList.addAll(helps);
                        helpsAdapter.notifyDataSetChanged();
                    }
                }
                // A response of exactly 20 entries counts as a full page, so pull-up stays
                // enabled. Any other count, such as 7, means the end was reached, and only
                // pull-down remains.
                if (helps.size() == 20) {
                    lvFeedBack.setMode(PullToRefreshBase.Mode.BOTH);
                } else {
                    lvFeedBack.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                }
            }
            // After a successful removal the list reloads from page 1, but only while the user is
            // still logged in.
            if (UrlConstans.REMOVE_FEEDBACK.equals(success[0])) {
                ToastUtils.show(R.string.activity_user_history_success);
                if (ApplicationContext.isLogin) {
                    mPageNo = 1;
                    connect.getAdviceList("1");
                }
            }
        }
    }
}
