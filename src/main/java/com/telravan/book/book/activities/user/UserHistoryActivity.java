/*
 * Shows the current user's history of goods as a paged pull-to-refresh list, and sends a tapped
 * row to a goods detail page, a purchase page, a local web view or a download update. History
 * pages come from the server through mConnect. The inner UserHistoryConnect callback sorts each
 * reply by the URL constant in its first argument and then fills or extends the list, or acts on a
 * goods reply. A row click stores mDownloadZipInfo, mGoodsId and mUpdateGoodsFlag. The dialogs and
 * callbacks read these fields later, so they carry the clicked row across each asynchronous round
 * trip. A download-progress broadcast receiver and a Handler redraw the rows, so the downloaded
 * and update markers follow the local database.
 */
package com.telravan.book.book.activities.user;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.resouces.GoodDetailWebActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.DeletePop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class UserHistoryActivity extends CustomSwipeBackActivity implements OnClickListener,
        OnItemClickListener,OnItemLongClickListener,OnRefreshListener2<ListView> {
    /**
     * Pull-to-refresh list whose item positions count a header row ahead of the data, which is why
     * row handlers subtract one before indexing historyGoods.
     */
    private PullToRefreshListView lvHistory;
    /**
     * Built lazily by the first history reply, so it stays null until then; the handler, the
     * receiver and the clear-all action check for null before notifying it.
     */
    private UserHistoryAdapter adapter = null;
    private HttpConnect mConnect;
    private Context mContext;
    /**
     * Goods info from the latest GET_GOODS_INFO reply; updateGoods reads its name, so it must be
     * set before an update starts.
     */
    private GoodsDetailInfo mGoodsDetailInfo;
    /**
     * Rows on screen; after a first-page reply this is the same object as adapter.list, so
     * clearing or changing it here also changes what the adapter shows.
     */
    private ArrayList<HistoryGoods> historyGoods;
    /**
     * Goods id to local version map sent to the version check; it is cleared and refilled with one
     * entry per click.
     */
    private HashMap<String, String> mCheckVersionMap;
    private List<CheckGoodsVersionInfo> mNeedUpdateGoods;
    private List<String> mNeedUpdateGoodsIds;
    private CommonTipsDialog mUpdateDialog;
    private CommonTipsDialog mDeleteDialog;
    private CommonTipsDialog mGoodsIsUnDownloadFinished;
    private CommonTipsDialog mNotWifiUpdate;
    private TextView mTvNoData;
    /**
     * Local download record of the most recently clicked row; the update dialog, the web-view
     * intents and updateGoods all read it at the moment they run, not when they were built.
     */
    private DownloadZipInfo mDownloadZipInfo;
    /**
     * Goods id saved for the downloading dialog, whose button listener is built once and reads
     * this field on each click.
     */
    private String mGoodsId;
    private ImageView ivDelete;
    private DownloadBroadcast mBroadCast;
    // action
    private String dowanloadBroadcastAction = "com.telravan.book.action.updateprogress";
    /**
     * Chooses how a GET_GOODS_INFO reply is handled: true takes the update path, false opens the
     * detail or purchase page.
     */
    private boolean mUpdateGoodsFlag=false;
    /**
     * Set while one onItemClick call runs and reset at its end.
     */
    private boolean mClickFlag=false;

    /**
     * mPage is the last page whose reply was applied, and mRequestPage is the page of the
     * outstanding request; a history reply copies mRequestPage into mPage. mRows is the page size,
     * and a full page of 20 keeps pull-up enabled.
     */
    private int mPage = 1;
    private int mRequestPage = 1;
    private int mRows = 20;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_history_recharge_resource);
        init();
        setListener();
        initValue();
        initBroadCast(mContext);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void init() {
        mContext = this;
        lvHistory = (PullToRefreshListView) findViewById(R.id.lv_user_common_list);
        mTvNoData = (TextView) findViewById(R.id.tv_user_history_no_data);
        mConnect = new HttpConnect(mContext, new UserHistoryConnect(mContext));
    }

    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        findViewById(R.id.iv_top_right).setOnClickListener(this);
        lvHistory.setOnItemClickListener(this);
        lvHistory.setOnItemLongClickListener(this);
        lvHistory.setOnRefreshListener(this);
    }

    /**
     * Creates the lists before the first request, because the reply callback and the item
     * listeners index into them; it then sets both pull directions and their labels and asks for
     * page 1.
     */
    private void initValue() {
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_user_history);
        ivDelete = (ImageView) findViewById(R.id.iv_top_right);
        ivDelete.setImageResource(R.drawable.btn_delete_selector);
        historyGoods = new ArrayList<HistoryGoods>();
        mCheckVersionMap = new HashMap<String, String>();
        mNeedUpdateGoods = new ArrayList<CheckGoodsVersionInfo>();
        mNeedUpdateGoodsIds = new ArrayList<String>();
        //设置可以上拉下拉刷新
        lvHistory.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上下拉刷新文字格式
        ILoadingLayout startLabels = lvHistory
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(
                R.string.pull_down_to_refresh));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getResources().getString(R.string.loading));// 刷新时
        startLabels.setReleaseLabel(getResources().getString(
                R.string.release_to_refresh));// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = lvHistory.getLoadingLayoutProxy(false,
                true);
        endLabels.setPullLabel(getResources().getString(
                R.string.pull_up_to_load));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(getResources().getString(R.string.loading));// 刷新时
        endLabels.setReleaseLabel(getResources().getString(
                R.string.release_to_load));
        // mRequestPage is also 1 here, so this reply takes the replace branch and creates the
        // adapter.
        mConnect.getGoodsHistory(mPage, mRows);
    }

    /**
     * Created as a field while the activity is built, so it is bound to the main looper and its
     * cases may touch views.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_ADAPTER:
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    break;
                // Handles a message whose obj is an Integer index into historyGoods. It deletes
                // that goods id from the local table and then refills adapter.list from the local
                // database for the current user, not from the server. The id is read before the
                // clear, because historyGoods and adapter.list are normally the same list.
                case 50019:
                    int position = (Integer)msg.obj;
                    String goodsId = historyGoods.get(position).goodsId;
                    SQLiteUtils.getInstance().deleteHistory(goodsId);
                    adapter.list.clear();
                    adapter.list.addAll(SQLiteUtils.getInstance().getHistoryGoods(ApplicationContext.getCurrentUserId()));
                    adapter.notifyDataSetChanged();
                    ToastUtils.show(R.string.activity_user_history_success);
                    // Keeps the delete button, the list and the empty text consistent with what
                    // the reload left.
                    if (adapter.list.size() > 0) {
                        ivDelete.setVisibility(View.VISIBLE);
                        lvHistory.setVisibility(View.VISIBLE);
                        mTvNoData.setVisibility(View.GONE);
                    }else {
                        ivDelete.setVisibility(View.INVISIBLE);
                        mTvNoData.setVisibility(View.VISIBLE);
                        lvHistory.setVisibility(View.GONE);
                    }
                    break;
            }
        }

    }

    ;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_top_right:
                // The dialog and its two listeners are built once and reused on later taps.
                if (mDeleteDialog == null) {
                    List<String> buttonNames = new ArrayList<String>();
                    buttonNames.add(getString(R.string.confirm));
                    buttonNames.add(getString(R.string.dialog_common_btn_negative_cancel));
                    List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
                    clickListeners.add(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Clears the local table and the in-memory list; because historyGoods
                            // is the adapter's list, the notify shows an empty list at once.
                            SQLiteUtils.getInstance().clearHistory();
                            historyGoods.clear();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            ivDelete.setVisibility(View.INVISIBLE);
                            mTvNoData.setVisibility(View.VISIBLE);
                            lvHistory.setVisibility(View.GONE);
                            mDeleteDialog.dissmissDialog();
                        }
                    });
                    clickListeners.add(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            mDeleteDialog.dissmissDialog();
                        }
                    });
                    mDeleteDialog = ShowDialogUtils.createWarningDialog(mContext,
                            getString(R.string.make_sure_to_clear_all_data),
                            buttonNames, clickListeners);
                }
                // Stops a repeated tap from showing the same dialog twice.
                if (!mDeleteDialog.isShowing()) {
                    mDeleteDialog.showDialog();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration done in onCreate through initBroadCast.
        unregisterReceiver(mBroadCast);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if(!mClickFlag){
            mClickFlag=true;
            // Subtracts the header row, so tapping the first data row (position 1) reads index 0.
            final HistoryGoods goods = historyGoods.get(position-1);
            if(!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())){
                // Looks the resource up by goods id, this row's code number and the current user.
                mDownloadZipInfo= SQLiteUtils.getInstance().selectDownLoadZip(goods.goodsId,goods.codeNumber,ApplicationContext.getCurrentUserId());
                //资源存在
                if(mDownloadZipInfo!= null&&mDownloadZipInfo.getIsFinished()==0){
                    //是否联网
                    if(NetworkMonitor.checkNetworkInfo()){
                        //存在是否需要更新
                        if(!mDownloadZipInfo.isNeedUpdate()){
                            // Entries from earlier clicks are dropped, so the version check
                            // sends only the goods id of this row.
                            mCheckVersionMap.clear();
                            mCheckVersionMap.put(mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getVersion());
                            if(mCheckVersionMap.size()>0){
                                mUpdateGoodsFlag=true;
                                // The reply comes back in the CHECK_GOODS_VERSION_URL branch,
                                // which either flags and offers the update or opens the local
                                // content.
                                mConnect.checkGoodsVersion(mCheckVersionMap);
                            }
                        } else {
                            showGoodsUpdateDialog();
                        }
                    } else {
                        // 断网处理
                        Intent i = new Intent(mContext, GoodDetailWebActivity.class);
                        i.putExtra("download", mDownloadZipInfo);
                        mContext.startActivity(i);
                    }
                }else {
                    if(NetworkMonitor.checkNetworkInfo()){
                        if(mDownloadZipInfo!=null) {
                            // Stored for the downloading dialog's confirm button, which fetches
                            // goods info for this id later.
                            mGoodsId=goods.goodsId;
                            goodsIsDownloadingDialog();
                        }else{
                            mConnect.getGoodsInfo(goods.goodsId,null);
                        }
                        // A goods info reply that follows this click must open the detail or
                        // purchase page, not start an update.
                        mUpdateGoodsFlag=false;
                    } else {
                        // 断网处理
                        ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
                    }
                }
            } else {
                // Without a current user id no local record is looked up, and the row always goes
                // through the server.
                if(NetworkMonitor.checkNetworkInfo()){
                    mConnect.getGoodsInfo(goods.goodsId,null);
                } else {
                    // 断网处理
                    ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
                }
            }
            mClickFlag=false;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        View v = view.findViewById(R.id.pop_delete_view);
        // As in onItemClick, the list's header row is left out of the position in historyGoods.
        DeletePop.getInstance(mContext).showPop(v,handler,position-1);
        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    /**
     * The first button requests goods info for an update when online and downloads are allowed;
     * the second opens the content already on the device. Both read mDownloadZipInfo when tapped,
     * so the dialog built once still acts on the last clicked row.
     */
    private void showGoodsUpdateDialog(){
        if(mUpdateDialog == null){
            List<String> buttonNames = new ArrayList<String>();
            buttonNames.add(mContext.getResources().getString(R.string.need_update_book_click_update));
            buttonNames.add(mContext.getResources().getString(R.string.need_update_book_click_cancel));
            List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
            clickListeners.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkMonitor.checkNetworkInfo()) {
                        if (NetworkMonitor.canDownload()) {
                            // Set before the request so that the GET_GOODS_INFO reply takes the
                            // update path.
                            mUpdateGoodsFlag = true;
                            // 联网则获取图书资源信息
                            mConnect.getGoodsInfoForUpdate(mDownloadZipInfo.getGoodsId(),
                                    mDownloadZipInfo.getCodeNum());
                        } else {
                            ToastUtils.show(mContext.getResources().getString(
                                    R.string.only_download_in_wifi_environment_has_been_set),
                                    0);
                        }
                    } else {
                        ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail),
                                0);
                    }
                    mUpdateDialog.dissmissDialog();
                }
            });
            clickListeners.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(mContext, GoodDetailWebActivity.class);
                    i.putExtra("download", mDownloadZipInfo);
                    mContext.startActivity(i);
                    mUpdateDialog.dissmissDialog();
                }
            });
            mUpdateDialog = ShowDialogUtils.createHintDialog(mContext,
                    mContext.getResources().getString(R.string.need_update_code_click_hint),
                    buttonNames, clickListeners);
        }
        if(!mUpdateDialog.isShowing()){
            mUpdateDialog.showDialog();
        }
    }

    /**
     * Offers to check a goods item whose local record is not marked finished. Its confirm button
     * fetches goods info for mGoodsId when the network and download setting allow it.
     */
    private void goodsIsDownloadingDialog(){
        if(mGoodsIsUnDownloadFinished == null){
            List<String> buttonNames = new ArrayList<String>();
            buttonNames.add(mContext.getResources().getString(R.string.check_goods_is_downloading_click_check));
            buttonNames.add(mContext.getResources().getString(R.string.need_update_book_click_cancel));
            List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
            clickListeners.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkMonitor.checkNetworkInfo()) {
                        if (NetworkMonitor.canDownload()) {
                            // A false flag makes the reply open the detail or purchase page
                            // instead of updating.
                            mUpdateGoodsFlag = false;
                            // 联网则获取图书资源信息
                            mConnect.getGoodsInfo(mGoodsId,null);
                        } else {
                            ToastUtils.show(mContext.getResources().getString(
                                            R.string.only_download_in_wifi_environment_has_been_set),
                                    0);
                        }
                    } else {
                        ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail),
                                0);
                    }
                    mGoodsIsUnDownloadFinished.dissmissDialog();
                }
            });
            clickListeners.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mGoodsIsUnDownloadFinished.dissmissDialog();
                }
            });
            mGoodsIsUnDownloadFinished = ShowDialogUtils.createHintDialog(mContext,
                    mContext.getResources().getString(R.string.check_goods_is_downloading_hint),
                    buttonNames, clickListeners);
        }
        if(!mGoodsIsUnDownloadFinished.isShowing()){
            mGoodsIsUnDownloadFinished.showDialog();
        }
    }

    /**
     * Needs mDownloadZipInfo from the clicked row and mGoodsDetailInfo from the goods reply. It
     * resets the local record's state and progress, renames it if the server name changed, and
     * starts the download service. It then clears the record's needUpdate flag and redraws the
     * list.
     */
    private void updateGoods(){
        SQLiteUtils.getInstance().updateDownloadZip(5, ApplicationContext.getCurrentUserId(), mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
        // Progress restarts at 0 of the stored total size; getTotalSize must hold a decimal
        // number, or Long.parseLong throws NumberFormatException.
        SQLiteUtils.getInstance().updateDownloadZipProgress(Long.parseLong(mDownloadZipInfo.getTotalSize()), ApplicationContext.getCurrentUserId(), 0L, mDownloadZipInfo.getGoodsId(),
                mDownloadZipInfo.getCodeNum());
        if (!mDownloadZipInfo.getGoodsName().equals(mGoodsDetailInfo.getGoodsName())) {// 更新商品名
            SQLiteUtils.getInstance().updateDownloadZipName(ApplicationContext.getCurrentUserId(), mDownloadZipInfo.getGoodsId(),
                    mDownloadZipInfo.getCodeNum(), mGoodsDetailInfo.getGoodsName());
        }
        // 开始下载更新
        Intent i = new Intent(mContext, XYDownLoadService.class);
        // The goods id and an &userId= parameter are appended straight after the base URL; goods
        // id 42 and user u1 give DownLoad_Base_URL + "42&userId=u1".
        i.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL + mDownloadZipInfo.getGoodsId()
                + "&userId=" + ApplicationContext.getUserInfo().userId);
        i.putExtra("goodId", mDownloadZipInfo.getGoodsId());
        i.putExtra("codeNumber", mDownloadZipInfo.getCodeNum());
        i.putExtra("goodname", mGoodsDetailInfo.getGoodsName());
        i.putExtra("fav",mDownloadZipInfo.isFav());
        mContext.startService(i);
        // 更新needUpdate
        List<String> list = new ArrayList<String>();
        list.add(mDownloadZipInfo.getGoodsId());
        SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(list, ApplicationContext.getCurrentUserId(), false);
        ToastUtils.show(getResources().getString(R.string.has_been_added_to_the_download_list));
        // Posted through the handler so the row's update marker is redrawn from the cleared
        // needUpdate flag.
        handler.sendEmptyMessage(UPDATE_ADAPTER);
    }

    /**
     * Confirms an update download on a connection that is not wifi. Connectivity is checked again
     * on tap, because the dialog can stay open while the network changes.
     */
    private void showNotWifiUpdateDialog(){
        if(mNotWifiUpdate==null){
            List<String> buttonNames = new ArrayList<String>();
            buttonNames.add(mContext.getResources().getString(
                    R.string.download_without_wifi_click_continue));
            buttonNames.add(mContext.getResources().getString(R.string.need_update_book_click_cancel));
            List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
            clickListeners.add(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(NetworkMonitor.checkNetworkInfo()){
                        updateGoods();
                    }else{
                        ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail),0);
                    }
                    mNotWifiUpdate.dissmissDialog();
                }
            });
            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNotWifiUpdate.dissmissDialog();
                }
            });
            mNotWifiUpdate = ShowDialogUtils.createHintDialog(mContext,
                    mContext.getResources().getString(R.string.download_without_wifi_download_hint),
                    buttonNames, clickListeners);
        }
        if(!mNotWifiUpdate.isShowing()){
            mNotWifiUpdate.showDialog();
        }
    }
    @Override
    public void onPullDownToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // Resets both page counters to 1 and clears the rows so stale entries vanish before the
        // fresh first page arrives.
        mPage = 1;
        mRequestPage = mPage;
        historyGoods.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        mConnect.getGoodsHistory(mPage, mRows);
    }

    @Override
    public void onPullUpToRefresh(
            PullToRefreshBase<ListView> refreshView) {
        // The next page number is sent with the request, and mPage advances only when its reply
        // arrives, so the reply is treated as an appended page.
        mRequestPage = mPage + 1;
        mConnect.getGoodsHistory(mRequestPage, mRows);
    }

    /**
     * Callback bound to mConnect; in success and failure, element 0 is the request's URL constant
     * and element 1 is the parsed payload or an error message.
     */
    private class UserHistoryConnect extends ConnectImpl {

        public UserHistoryConnect(Context context) {
            super(context);
        }

        @Override
        public void start(Object... start) {
            super.start(start);
        }

        @Override
        public void finish(Object... finish) {
            // Stops the pull indicator whenever a request finishes, including goods info and
            // version-check requests that were not started by a pull.
            lvHistory.onRefreshComplete();
            super.finish(finish);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            if (success.length > 0) {
                if (UrlConstans.GET_GOODS_INFO.equals((String) success[0])) {
                    mGoodsDetailInfo = (GoodsDetailInfo) success[1];
                    // Non-update path: hasPaid "true" opens the detail page, and "false" opens the
                    // purchase page for a logged-in user or shows a toast otherwise. Both screen
                    // opens also close this activity, and any other hasPaid value does nothing.
                    if(!mUpdateGoodsFlag){
                        // 不是更新
                        if (mGoodsDetailInfo.getHasPaid().equals("true")) {
                            // 直接进入详情
                            Intent intent = new Intent(mContext,
                                    GoodsDetailActivity.class);
                            intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                            mContext.startActivity(intent);
                            UserHistoryActivity.this.finish();
                        } else if (mGoodsDetailInfo.getHasPaid().equals("false")) {
                            if (ApplicationContext.isLogin) {
                                // 未购买就进入充值页面
                                Intent intent = new Intent(mContext,
                                        PurchasePayActivity.class);
                                intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                                mContext.startActivity(intent);
                                UserHistoryActivity.this.finish();
                            } else {
                                ToastUtils.show("此商品为收费商品，请先登录");
                            }
                        }
                    }else {
                        // 是更新
                        if (mGoodsDetailInfo.getIsNull().equals("01")) {
                            ToastUtils.show("该资源已被设置为空码，无法更新");
                        } else {
                            // 收费商品未购买
                            if (mGoodsDetailInfo.getHasPaid().equals("false")) {
                                // 未购买就进入充值页面
                                if (ApplicationContext.isLogin) {
                                    Intent intent = new Intent(mContext, PurchasePayActivity.class);
                                    intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                                    intent.putExtra("needUpdate", true);
                                    mContext.startActivity(intent);
                                } else {
                                    Intent user = new Intent(mContext, LoginActivity.class);
                                    mContext.startActivity(user);
                                }
                            } else {
                                if(Wifi4GJudgeUtils.canDownLoad()){
                                    if (!NetworkMonitor.wifiConnect()) {
                                        showNotWifiUpdateDialog();
                                    } else {
                                        updateGoods();
                                    }
                                }else{
                                    ToastUtils.show(getResources().getString
                                            (R.string.only_download_in_wifi_environment_has_been_set));
                                }
                            }
                        }
                    }
                } else if (UrlConstans.CHECK_GOODS_VERSION_URL.equals((String) success[0])){
                    // Keeps only the returned goods whose isNull is not "01". If any remain, they
                    // are marked needUpdate locally and the update dialog is shown; otherwise the
                    // local content opens. Example: a reply with a single "01" item leaves the
                    // list empty and opens the web view.
                    mNeedUpdateGoods =(List<CheckGoodsVersionInfo>) success[1];
                    mNeedUpdateGoodsIds = new ArrayList<String>();
                    for(int i=0;i<mNeedUpdateGoods.size();i++){
                        if(!mNeedUpdateGoods.get(i).getIsNull().equals("01")){
                            mNeedUpdateGoodsIds.add(mNeedUpdateGoods.get(i).getGoodsId());
                        }
                    }
                    if(mNeedUpdateGoodsIds.size()>0){
                        SQLiteUtils.getInstance().updateDownloadZipNeedUpdate
                                (mNeedUpdateGoodsIds,ApplicationContext.getCurrentUserId(),true);
                        showGoodsUpdateDialog();
                    } else {
                        Intent i = new Intent(mContext, GoodDetailWebActivity.class);
                        i.putExtra("download", mDownloadZipInfo);
                        mContext.startActivity(i);
                    }
                } else if(UrlConstans.GET_GOODS_HISTORY.equals(success[0])){
                    ArrayList<HistoryGoods> tempHistoryGoods = (ArrayList<HistoryGoods>) success[1];
                    // Applies the page this reply was requested for. Example: pull-up sets
                    // mRequestPage to 2; the reply of 20 rows is appended and mPage becomes 2, so
                    // the next pull-up asks for 3.
                    mPage = mRequestPage;
                    if(mPage == 1){
                        // When the adapter does not exist yet, it wraps the reply list itself, so
                        // historyGoods and adapter.list start out as one object.
                        UserHistoryActivity.this.historyGoods = tempHistoryGoods;
                        if (adapter == null) {
                            adapter = new UserHistoryAdapter(mContext, historyGoods);
                            lvHistory.setAdapter(adapter);
                        } else {
                            adapter.list.clear();
                            adapter.list.addAll(historyGoods);
                            // keep the activity list and the adapter list the same object
                            UserHistoryActivity.this.historyGoods = adapter.list;
                            adapter.notifyDataSetChanged();
                        }
                    }else {
                        // Covers a later page arriving before any first-page reply has created the
                        // adapter.
                        if (adapter == null) {
                            adapter = new UserHistoryAdapter(mContext, historyGoods);
                            lvHistory.setAdapter(adapter);
                        }
                        adapter.list.addAll(tempHistoryGoods);
                        adapter.notifyDataSetChanged();
                    }
                    // A short page ends paging: 7 rows against mRows 20 leaves only pull-down,
                    // while a full 20 keeps pull-up for the next page.
                    if(tempHistoryGoods.size() == mRows){
                        lvHistory.setMode(PullToRefreshBase.Mode.BOTH);
                    }else{
                        lvHistory.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }

                    // Checked against historyGoods, which is the adapter's list after either
                    // branch above.
                    if (historyGoods.size() <= 0) {
                        mTvNoData.setVisibility(View.VISIBLE);
                        lvHistory.setVisibility(View.GONE);
                    } else {
                        lvHistory.setVisibility(View.VISIBLE);
                        mTvNoData.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void failure(Object... failure) {

            // A message in element 1 is shown as a toast; otherwise the base class handles the
            // failure.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
        }
    }

    /**
     * Wraps the activity's history list directly, with no copy, so changes made through either
     * reference are what getView draws.
     */
    private class UserHistoryAdapter extends BaseAdapter {
        private ArrayList<HistoryGoods> list;
        private Context context;

        public UserHistoryAdapter(Context context, ArrayList<HistoryGoods> list) {
            this.list = list;
            this.context = context;
        }

        public ArrayList<HistoryGoods> getHistoryGoods(){
            return this.list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles row views through ViewHolder. A date header shows only on the first row of each
         * run of rows whose times share their first 11 characters. Every time string must be at
         * least 11 characters long, or substring throws.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.part_user_history_list_item, null);
                holder.tvGoodName = (TextView) convertView
                        .findViewById(R.id.tv_user_resource_name);
                holder.tvTime = (TextView) convertView
                        .findViewById(R.id.tv_user_history_date);
                //是否下载过
                holder.llDownloadLayout = (LinearLayout)convertView.findViewById
                        (R.id.tv_user_resource_is_downloaded_layout);
                //资源是否需要更新
                holder.tvUpdateHint = (TextView)convertView.findViewById(R.id.tv_user_resource_update);
                //是否下载过
                holder.tvIsDownloaded = (TextView)convertView.findViewById(R.id.tv_user_resource_is_downloaded);
                // Only sets the initial state of a new view; the date check below sets visibility
                // again for every bind.
                holder.tvTime.setVisibility(View.VISIBLE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvTime.setText(list.get(position).time.substring(0, 11));
            holder.llDownloadLayout.setVisibility(View.VISIBLE);
            // 时间
            if (position != 0
                    && list.get(position).time.substring(0, 11).equals(
                    list.get(position - 1).time.substring(0, 11))) {
                holder.tvTime.setVisibility(View.GONE);
            } else {
                holder.tvTime.setVisibility(View.VISIBLE);
            }

            // The short name is preferred, and the full name is used when it is empty.
            if (StringUtils.isEmpty(list.get(position).goodsShortName)) {
                holder.tvGoodName.setText(list.get(position).goodsName);
            } else {
                holder.tvGoodName.setText(list.get(position).goodsShortName);
            }
            //直接查询数据库是否下载

            DownloadZipInfo downloadZipInfo= SQLiteUtils.getInstance().
                    selectDownLoadZip(list.get(position).goodsId,"",ApplicationContext.getCurrentUserId());
            // The downloaded label needs a record with isFinished 0; the update hint also needs
            // that record's needUpdate flag.
            if(downloadZipInfo!=null&&downloadZipInfo.getIsFinished()==0){
                //显示所有的下载过的item
                holder.tvIsDownloaded.setVisibility(View.VISIBLE);
                if(downloadZipInfo.isNeedUpdate()){
                    holder.tvUpdateHint.setVisibility(View.VISIBLE);
                }else{
                    holder.tvUpdateHint.setVisibility(View.INVISIBLE);
                }
            }else {
                holder.tvIsDownloaded.setVisibility(View.GONE);
                holder.tvUpdateHint.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        private class ViewHolder {
            TextView tvTime;
            TextView tvGoodName;
            LinearLayout llDownloadLayout;
            TextView tvUpdateHint;
            TextView tvIsDownloaded;
        }
    }

    /**
     * Registered with the activity context and unregistered in onDestroy, so redraws from it
     * happen only while this screen exists.
     */
    private void initBroadCast(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(dowanloadBroadcastAction);
        mBroadCast = new DownloadBroadcast();
        context.registerReceiver(mBroadCast, filter);
    }

    class DownloadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each broadcast must carry a "progress" bundle, or b is null and the reads below
            // throw. Progress equal to total posts a redraw through the handler. The adapter is
            // also notified directly on every broadcast.
            Bundle b = intent.getBundleExtra("progress");
            b.getString("goodsId");
            long p = b.getLong("progress");
            long t = b.getLong("total");
            if (p == t && handler != null) {
                handler.sendEmptyMessage(UPDATE_ADAPTER);
            }
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * The Handler's refresh-only message code, kept apart from the what value of its
     * position-based delete case.
     */
    private static final int UPDATE_ADAPTER=0;

}
