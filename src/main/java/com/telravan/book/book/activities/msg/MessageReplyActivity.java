/*
 * Lists reply messages in pages of 20 in a pull-to-refresh list, reloads them when a child screen
 * returns, and opens a goods detail screen for a requested goods id. HttpConnect reports each
 * request back through start, success and failure, with the request tag as the first argument and
 * the payload or message as the second. The page counter and the isRefresh flag are shared between
 * the pull handlers and these callbacks, so pulls use the list's spinner while other requests show
 * a loading dialog. initView must run before initEvent and initData, which use its fields.
 */
package com.telravan.book.book.activities.msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.activities.msg.adapter.MessageReplyAdapter;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.ReplyMessageInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.view.LoadingProgressDialog;

import java.util.ArrayList;

/**
 * Description:留言消息
 */
public class MessageReplyActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,ConnectCallBack,View.OnClickListener{

    private PullToRefreshListView refresh;
    private TextView tv_msg_empty;
    private MessageReplyAdapter adapter;
    private HttpConnect connect;
    /**
     * Held by the adapter; a first-page result replaces this reference and later pages are
     * appended to it.
     */
    private ArrayList<ReplyMessageInfo.ReplyInfo> arrayList = new ArrayList<>();
    private LoadingProgressDialog progressDialog ;
    private ImageView iv_top_left;
    private TextView tv_top_title;
    private int page =1 ;
    private int rows =20 ;
    /**
     * Set only by the pull handlers and cleared in onDismissOrRefresh once their request ends.
     */
    private boolean isRefresh;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化数据
     */

    private void initData() {
        tv_top_title.setText(getString(R.string.msg_reply));
        // BOTH allows pull-down reloads and pull-up paging.
        refresh.setMode(PullToRefreshBase.Mode.BOTH);
        connect = new HttpConnect(this,this);
        ILoadingLayout startLabels = refresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(com.telravan.book.R.string.pull_down_to_refresh));
        startLabels.setRefreshingLabel(getResources().getString(com.telravan.book.R.string.loading));
        startLabels.setReleaseLabel(getResources().getString(com.telravan.book.R.string.release_to_refresh));
        ILoadingLayout endLabels = refresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(com.telravan.book.R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getResources().getString(com.telravan.book.R.string.loading));
        endLabels.setReleaseLabel(getResources().getString(com.telravan.book.R.string.release_to_load));
        adapter = new MessageReplyAdapter(this,arrayList);
        refresh.setAdapter(adapter);
        // This first request leaves isRefresh false, so start shows the dialog.
        connect.replyMessageList(page,rows);
    }

    /**
     * 初始化监听事件
     */

    private void initEvent() {
        iv_top_left.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        progressDialog = ShowDialogUtils.loading(this);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while loading cancels this activity's tagged requests and closes the
                // screen; the dialog itself is not dismissed here.
                if (progressDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
                    HttpUtils.getOkHttpUtils().cancelTag(MessageReplyActivity.this);
                    finish();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化控件
     */

    private void initView() {
        refresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        tv_msg_empty = (TextView) findViewById(R.id.tv_msg_empty);
        iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK){
            switch (requestCode){
                // Only a result for request code 0x64 with RESULT_OK reloads page 1; isRefresh
                // stays false, so the dialog is shown rather than the spinner.
                case 0x64:
                    page = 1 ;
                    connect.replyMessageList(page,rows);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh=true ;
        // Page 1 makes success replace the whole list.
        page = 1 ;
        connect.replyMessageList(page,rows);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true ;
        // Advanced before the request; from page 2 this asks for page 3, and a failed pull rolls
        // it back to 2.
        page ++ ;
        connect.replyMessageList(page,rows);
    }

    /**
     * 请求商品详情
     */
    public void requestGoodsDestails(String goodsId){
        // The result comes back in success tagged GET_GOODS_INFO and does not touch page.
        connect.getGoodsInfoForUpdate(goodsId,"");
    }

    @Override
    public void start(Object... start) {
        if (!isRefresh&&progressDialog!=null&&!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    @Override
    public void finish(Object... finish) {

    }

    @Override
    public void failure(Object... failure) {
        // This must run before onDismissOrRefresh, which clears isRefresh; only a failed pull past
        // page 1 is rolled back, so a failure while no pull is pending leaves page alone.
        if (isRefresh && page > 1) {
            page -- ;
        }
        onDismissOrRefresh();
        // A second argument is shown as the message; otherwise a generic connection message is
        // shown.
        if (failure==null||failure.length<=1){
            ToastUtils.show(getString(R.string.msg_connect));
        }else {
            ToastUtils.show(failure[1].toString());
        }
    }

    @Override
    public void success(Object... success) {
        onDismissOrRefresh();
        // A goods result opens the detail screen with the info under GoodsInfo and leaves the list
        // unchanged.
        if (success[0].toString().equals(UrlConstans.GET_GOODS_INFO)){
            GoodsDetailInfo goodsDetailInfo= (GoodsDetailInfo) success[1];
            Intent intent = new Intent(this,GoodsDetailActivity.class);
            intent.putExtra("GoodsInfo",goodsDetailInfo);
            startActivity(intent);
            return;
        }
        // A first page clears the old items and takes the returned list as the backing list; a
        // null or empty result switches to the empty text.
        if (page==1){
            arrayList.clear();
            arrayList = (ArrayList<ReplyMessageInfo.ReplyInfo>) success[1];
            if (arrayList==null||arrayList.size()==0){
                tv_msg_empty.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.GONE);
                return;
            }
            // Shows the list again in case an earlier empty result hid it.
            tv_msg_empty.setVisibility(View.GONE);
            refresh.setVisibility(View.VISIBLE);
            adapter.setArrayList(arrayList);
        }else {
            ArrayList<ReplyMessageInfo.ReplyInfo> replyInfos = (ArrayList<ReplyMessageInfo.ReplyInfo>) success[1];
            // An empty later page just shows a no-more toast and keeps the current items.
            if (replyInfos==null||replyInfos.size()==0){
                ToastUtils.show(getString(R.string.msg_no_more));
            }else {
                arrayList.addAll(replyInfos);
                adapter.setArrayList(arrayList);
            }
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_top_left:
                finish();
                break;

            default:
                break;
        }

    }

    /**
     * 停止刷新或隐藏对话框
     */
    private void onDismissOrRefresh(){
        // A pull is ended by stopping the spinner; any other request by dismissing the dialog if
        // it is showing.
        if (isRefresh){
            refresh.onRefreshComplete();
            isRefresh = false ;
        }else if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
