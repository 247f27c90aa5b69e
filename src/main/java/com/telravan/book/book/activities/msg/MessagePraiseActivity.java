/*
 * Lists praise messages in pages of 20 in a pull-to-refresh list, and opens a goods detail screen
 * for a requested goods id. Requests go through HttpConnect, which reports back through start,
 * success and failure; the first callback argument names the request and the second carries the
 * payload or message. The page counter and the isRefresh flag are shared between the pull handlers
 * and these callbacks: pulls show the list's own spinner, while the first load and goods requests
 * show a loading dialog. onCreate runs initView before initEvent and initData because both use the
 * looked-up views.
 */
package com.telravan.book.book.activities.msg;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.activities.msg.adapter.MessagePraiseAdapter;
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
 * Description:点赞消息
 */
public class MessagePraiseActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>,AdapterView.OnItemClickListener,ConnectCallBack,View.OnClickListener {

    private PullToRefreshListView refresh;
    private TextView tv_msg_empty;
    private MessagePraiseAdapter adapter;
    private HttpConnect connect;
    /**
     * Backing list handed to the adapter; a first-page result replaces this reference and later
     * pages are appended to it.
     */
    private ArrayList<ReplyMessageInfo.PraiseInfo> arrayList = new ArrayList<>();
    private int page =1 ;
    private int rows =20 ;
    /**
     * True while a pull gesture's request is pending, so start skips the dialog and
     * onDismissOrRefresh stops the spinner instead.
     */
    private boolean isRefresh=false ;
    private LoadingProgressDialog progressDialog ;
    private ImageView iv_top_left;
    private TextView tv_top_title;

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
        tv_top_title.setText(getString(R.string.msg_praise));
        connect = new HttpConnect(this,this);
        // BOTH enables pull-down to reload and pull-up to fetch the next page.
        refresh.setMode(PullToRefreshBase.Mode.BOTH);
        ILoadingLayout startLabels = refresh.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(com.telravan.book.R.string.pull_down_to_refresh));
        startLabels.setRefreshingLabel(getResources().getString(com.telravan.book.R.string.loading));
        startLabels.setReleaseLabel(getResources().getString(com.telravan.book.R.string.release_to_refresh));
        ILoadingLayout endLabels = refresh.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(com.telravan.book.R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getResources().getString(com.telravan.book.R.string.loading));
        endLabels.setReleaseLabel(getResources().getString(com.telravan.book.R.string.release_to_load));
        adapter = new MessagePraiseAdapter(this,arrayList);
        refresh.setAdapter(adapter);
        // The first load runs with isRefresh false, so start shows the loading dialog.
        connect.supportMessageList(page,rows);

    }

    /**
     * 初始化事件
     */

    private void initEvent() {
        iv_top_left.setOnClickListener(this);
        refresh.setOnRefreshListener(this);
        refresh.setOnItemClickListener(this);
        progressDialog = ShowDialogUtils.loading(this);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back while the dialog is up cancels the pending requests tagged with this
                // activity and leaves the screen, rather than only closing the dialog.
                if (progressDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
                    HttpUtils.getOkHttpUtils().cancelTag(MessagePraiseActivity.this);
                    progressDialog.dismiss();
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh=true ;
        // Resetting to page 1 makes success replace the list instead of appending to it.
        page = 1 ;
        connect.supportMessageList(page,rows);

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        isRefresh = true ;
        // The page is advanced before the request; for example from page 2 it asks for page 3, and
        // a failure rolls it back to 2.
        page ++ ;
        connect.supportMessageList(page,rows);

    }

    /**
     * 请求商品详情
     */

    public void requestGoodsDestails(String goodsId){
        // The answer arrives in success tagged GET_GOODS_INFO; page is left unchanged, which is
        // why failure skips the page rollback for that tag.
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
        // Stops the spinner or dialog first so the screen is not left waiting, whatever the
        // request was.
        onDismissOrRefresh();
        // A failed later page is requested again on the next pull-up.
        if (page>1&&(failure==null||failure.length==0||!UrlConstans.GET_GOODS_INFO.equals(String.valueOf(failure[0])))){
            page--;
        }
        // A second argument is shown as the message; with fewer arguments a generic connection
        // message is shown.
        if (failure==null||failure.length<=1){
            ToastUtils.show(getString(R.string.msg_connect));
        }else {
            ToastUtils.show(failure[1].toString());
        }
    }

    @Override
    public void success(Object... success) {
        onDismissOrRefresh();
        // The first argument tags which request succeeded; a goods result is passed whole to the
        // detail screen under the key GoodsInfo, and the list is left as it is.
        if (success[0].toString().equals(UrlConstans.GET_GOODS_INFO)){
            GoodsDetailInfo goodsDetailInfo= (GoodsDetailInfo) success[1];
            Intent intent = new Intent(this,GoodsDetailActivity.class);
            intent.putExtra("GoodsInfo",goodsDetailInfo);
            startActivity(intent);
            return;
        }
        // On page 1 the old items are cleared and the reference is swapped for the returned list;
        // a null or empty result switches to the empty text and hides the list.
        if (page==1){
            arrayList.clear();
            arrayList = (ArrayList<ReplyMessageInfo.PraiseInfo>) success[1];
            if (arrayList==null||arrayList.size()==0){
                tv_msg_empty.setVisibility(View.VISIBLE);
                refresh.setVisibility(View.GONE);
                return;
            }
            adapter.setArrayList(arrayList);
        }else {
            ArrayList<ReplyMessageInfo.PraiseInfo> commentInfos = (ArrayList<ReplyMessageInfo.PraiseInfo>) success[1];
            // An empty later page only shows a no-more toast; the existing items stay.
            if (commentInfos==null||commentInfos.size()==0){
                ToastUtils.show(getString(R.string.msg_no_more));
            }else {
                arrayList.addAll(commentInfos);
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
        // Clearing isRefresh here lets the next non-pull request, such as a goods lookup, show the
        // dialog again.
        if (isRefresh){
            refresh.onRefreshComplete();
            isRefresh = false ;
        }else if (progressDialog!=null&&progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
