package com.telravan.book.book.activities.msg;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.activities.msg.adapter.MessageCommentAdapter;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.ReplyMessageInfo.CommentInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.view.LoadingProgressDialog;
import com.telravan.book.book.view.MenuPopwindow;

import java.util.ArrayList;

/**
 * 消息页面-评论页面
 *
 */
public class MessageCommentActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>, ConnectCallBack, View.OnClickListener, AdapterView.OnItemClickListener {

    private LoadingProgressDialog progressDialog;

    private LinearLayout ll_msg_top;
    private PullToRefreshListView refresh;
    private TextView tv_msg_empty,tv_top_title;
    private ImageView iv_top_left,iv_top_update;

    private ArrayList<CommentInfo> arrayList = new ArrayList<CommentInfo>();
    private MessageCommentAdapter adapter;

    /**
     * Pages are 1-based with 20 rows each. Page 1 replaces the list, and any higher page is
     * appended to it.
     */
    private int page = 1, rows = 20;
    /**
     * isRefresh marks a request started by a pull gesture. Such requests skip the dialog and are
     * ended by onRefreshComplete instead. own selects my comments (true) or all comments (false).
     */
    private boolean isRefresh = false, own = false;

    private HttpConnect connect;

    private MenuPopwindow popwindow;
    private ArrayList<MenuPopwindow.MenuPopwindowBean> popwindowBeen = new ArrayList<MenuPopwindow.MenuPopwindowBean>();

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_message_list);
        initView();
        initEvent();
        initData();
    }

    /**
     * Entry order matters: index 0 is all comments and index 1 is my comments, matching the
     * positions in onItemClick. isColor marks the selected entry.
     */
    private void initPopup() {
        MenuPopwindow.MenuPopwindowBean menuPopwindowBean=new MenuPopwindow.MenuPopwindowBean();
        menuPopwindowBean.isVis=false;
        menuPopwindowBean.name=getString(R.string.msg_comment_all);
        menuPopwindowBean.isColor=true;
        popwindowBeen.add(menuPopwindowBean);
        MenuPopwindow.MenuPopwindowBean menuPopwindowBean1=new MenuPopwindow.MenuPopwindowBean();
        menuPopwindowBean1.isVis=false;
        menuPopwindowBean1.name=getString(R.string.msg_comment_my);
        menuPopwindowBean1.isColor=false;
        popwindowBeen.add(menuPopwindowBean1);
        popwindow = new MenuPopwindow(MessageCommentActivity.this, popwindowBeen, false);
        popwindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Closing the menu in any way turns the title arrow back down. Opening it in
                // onClick turns it up.
                iv_top_update.setImageResource(R.drawable.ic_comment_down);
            }
        });
        popwindow.setOnItemClick(this);
    }

    private void initData() {
        initPopup();
        tv_top_title.setText(getString(R.string.msg_comment_all));
        iv_top_update.setVisibility(View.VISIBLE);
        iv_top_update.setImageResource(R.drawable.ic_comment_down);
        connect = new HttpConnect(this, this);
        // BOTH enables pull down, which reloads page 1, and pull up, which loads the next page.
        refresh.setMode(PullToRefreshBase.Mode.BOTH);
        // (true, false) addresses the pull-down header labels; (false, true) below addresses the
        // pull-up footer.
        ILoadingLayout startLabels = refresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.pull_down_to_refresh));
        startLabels.setRefreshingLabel(getResources().getString(R.string.loading));
        startLabels.setReleaseLabel(getResources().getString(R.string.release_to_refresh));
        ILoadingLayout endLabels = refresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getResources().getString(R.string.loading));
        endLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));
        adapter = new MessageCommentAdapter(this, arrayList);
        refresh.setAdapter(adapter);
        connect.commentMessageList(page, rows, own);
    }

    private void initEvent() {
        ll_msg_top.setOnClickListener(this);
        iv_top_left.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        progressDialog = ShowDialogUtils.loading(this);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                boolean isExit = false;
                if (progressDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
                    HttpUtils.getOkHttpUtils().cancelTag(MessageCommentActivity.this);
                    finish();
                    isExit = true;
                }
                return isExit;
            }
        });
    }

    private void initView() {
        iv_top_update = (ImageView) findViewById(R.id.iv_top_update);
        ll_msg_top = (LinearLayout) findViewById(R.id.ll_msg_top);
        refresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        tv_msg_empty = (TextView) findViewById(R.id.tv_msg_empty);
        iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 100 reloads. It goes back to page 1 and keeps the
        // current all/mine filter.
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 100:// 回复界面返回刷新数据
                        page = 1;
                        connect.commentMessageList(page, rows, own);
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        page = 1;
        connect.commentMessageList(page, rows, own);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true;
        // page is advanced before the request, so the response branch in success sees the new page
        // number.
        page++;
        connect.commentMessageList(page, rows, own);
    }

    public void requestGoodsDestails(String goodsId) {
        // The response arrives in success under UrlConstans.GET_GOODS_INFO and opens
        // GoodsDetailActivity with the returned details.
        connect.getGoodsInfoForUpdate(goodsId, "");
    }

    @Override
    public void start(Object... start) {
        // Only non-pull requests show the dialog. Pull requests rely on the list's own loading
        // layout.
        if (!isRefresh && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void finish(Object... finish) {
    }

    @Override
    public void failure(Object... failure) {
        onDismissOrRefresh();
        // A failed later page steps back so the next pull-up asks for the same page again.
        if (page > 1 && !(failure != null && failure.length > 0 && failure[0] != null
                && UrlConstans.GET_GOODS_INFO.equals(failure[0].toString()))) {
            page--;
        }
        if (failure != null && failure.length > 1) {
            ToastUtils.show(failure[1].toString());
        } else {
            ToastUtils.show(getString(R.string.msg_connect));
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void success(Object... success) {
        onDismissOrRefresh();
        // success[0] names the request. The goods-info response opens the detail screen; any other
        // response is a list page, and the current page value decides whether it replaces or
        // appends.
        if (success[0].toString().equals(UrlConstans.GET_GOODS_INFO)) {
            GoodsDetailInfo goodsDetailInfo = (GoodsDetailInfo) success[1];
            Intent intent = new Intent(this, GoodsDetailActivity.class);
            intent.putExtra("GoodsInfo", goodsDetailInfo);
            startActivity(intent);
        } else if (page == 1) {
            arrayList.clear();
            arrayList = (ArrayList<CommentInfo>) success[1];
            if (arrayList == null || arrayList.size() == 0) {
                tv_msg_empty.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.GONE);
            } else {
                tv_msg_empty.setVisibility(View.GONE);
                refresh.setVisibility(View.VISIBLE);
                adapter.setArrayList(arrayList);
            }
        } else {
            // Later pages append. An empty page only shows the no-more toast, and page is not
            // stepped back.
            ArrayList<CommentInfo> commentInfos = (ArrayList<CommentInfo>) success[1];
            if (commentInfos == null || commentInfos.size() == 0) {
                ToastUtils.show(getString(R.string.msg_no_more));
            } else {
                arrayList.addAll(commentInfos);
                adapter.setArrayList(arrayList);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.ll_msg_top:
                iv_top_update.setImageResource(R.drawable.ic_comment_up);
                popwindow.showPopupWindow(tv_top_title);
                break;
            default:
                break;
        }
    }

    private void onDismissOrRefresh() {
        // Ends whichever indicator matches how the request started: the pull header/footer or the
        // dialog.
        if (isRefresh) {
            refresh.onRefreshComplete();
            isRefresh = false;
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Choosing a filter moves the highlight and retitles the screen. isRefresh is cleared so
        // the reload shows the dialog instead of waiting on a pull gesture.
        switch (position) {
            case 0://全部评论
                own = false;
                popwindowBeen.get(0).isColor = true;
                popwindowBeen.get(1).isColor = false;
                tv_top_title.setText(getString(R.string.msg_comment_all));
                break;
            case 1://我的评论
                own = true;
                popwindowBeen.get(0).isColor = false;
                popwindowBeen.get(1).isColor = true;
                tv_top_title.setText(getString(R.string.msg_comment_my));
                break;
            default:
                break;
        }
        popwindow.setColor(popwindowBeen);
        isRefresh = false;
        popwindow.dismiss();
        // Changing the filter always restarts from page 1.
        page = 1;
        connect.commentMessageList(page, rows, own);
    }
}
