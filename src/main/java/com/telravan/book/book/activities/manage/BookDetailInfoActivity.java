/*
 * Shows one book's goods for a user, loaded from the local SQLite store, with a header for cover,
 * author and progress, a "download all" action, and per-row read, download, delete and
 * pause/resume controls. onResume calls initValue, which loads the BookListInfo, fills the header
 * and list through setData, and may ask the server which downloaded goods have newer versions.
 * Replies come back to BookDetailsConnect.success, which picks detail, purchase, login, download
 * or update screens. Click handlers set mMode, tempGoodsId, mDownloadZipInfo and mUpdateGoodsFlag
 * before a request, and success reads them back, so they must be set first. Download progress
 * arrives as a broadcast that refreshes the list and, on completion, posts CHECK_DOWNLOADED_COUNT
 * to the handler to recount finished items and show or hide "download all".
 */
package com.telravan.book.book.activities.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.resouces.GoodDetailWebActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.GoodsInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.common.utils.BitmapUtils;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.LoadingProgressDialog;
import com.telravan.book.book.view.ProgressWheel;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * One instance handles the header and every row control through the shared onClick, switched on
 * view id. As the Runnable, its run() deletes the downloaded copy of the row stored in
 * deletePosition.
 */
public class BookDetailInfoActivity extends CustomSwipeBackActivity implements OnClickListener, Runnable {

    private final String LOG_TAG = getClass().getSimpleName();
    /**
     * Message "what" codes read by the handler. They must stay distinct from
     * CHECK_DOWNLOADED_COUNT (3) and from the literal 99 that the handler treats as a progress
     * message.
     */
    private final int DELETE_GOODS = 1;
    private final int UPDATE_PAGER = 2;
    private final int UPDATE_ADAPTER = 4;
    /**
     * Row index of the pending delete. It stays -1 until a delete button stores its tag here, and
     * run() uses it as an index into the adapter list.
     */
    private int deletePosition = -1;
    private ImageView ivBack;
    private TextView tvTitle, tvBookName, tvAuthor, tvSpeed;
    private ProgressBar pbSpeed;
    private ImageView ivBookCover;
    private TextView mTvDownloaded;

    private ListView lvCodeList;
    private Context context;
    private BookListInfo bookListInfo;
    private CodeAdapter adapter;
    private HttpConnect connect, mDownloadAllConnect;
    private LoadingProgressDialog deleteDialog;
    /**
     * The action string registered in initBroadCast must equal the action the download broadcaster
     * sends, or no progress reaches this screen.
     */
    private String bookId, dowanloadBroadcastAction = "com.telravan.book.action.updateprogress", tempGoodsId, userId;
    private DownloadBroadcast mBroadCast;
    /**
     * goods feeds the adapter and goodInfo supplies per-row flags. getView and the handler look
     * both up by the same position, so the two lists are expected to line up index for index.
     */
    private List<HistoryGoods> goods;
    /**
     * Read by no code in this class.
     */
    private List<DownloadZipInfo> list;
    private List<String> mNeedUpdateGoodsIds;
    private List<CheckGoodsVersionInfo> mNeedUpdateGoods;
    private List<GoodInfo> goodInfo;
    /**
     * The last goods detail received or built. downloadGoods and updateGoods take the name, code
     * number and fav flag from it, so it must be set before either runs.
     */
    private GoodsDetailInfo mGoodsDetailInfo;
    private static final int CHECK_DOWNLOADED_COUNT = 3;
    //商品更新相关 
    private TextView mTvTopRightDownAll;
    private CommonTipsDialog mUpdateDialog, mNotWifiDownload, mNotWifiUpdate, mGoodsIsUnDownloadFinished, mNotWifiDownloadAll;
    private GoodsInfo goodsInfo;
    private DownloadZipInfo mDownloadZipInfo;
    /**
     * Which row action started the pending goods-info request: 1 for read, 2 for download, 0 for
     * none. success resets it to 0 once handled, so a late reply without a new click does nothing.
     */
    private int mMode = 0;
    /**
     * Goods id that the "downloading" dialog's first button re-requests. This is separate from the
     * adapter's own mGoodsId used for resume.
     */
    private String mGoodsId;
    private int mDownloadedGoodsCount = 0;
    /**
     * Taken from the launch extras. When true, initValue sends a version check for the goods
     * already downloaded.
     */
    private boolean mCheckGoodsUpdate = false;
    /**
     * Set to true just before an update request and to false before a read request. success uses
     * it to choose between the update branch and the read/download branch.
     */
    private boolean mUpdateGoodsFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // init must run before setListener, because the listeners attach to the views that init
        // looks up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_book_detail);
        init();
        setListener();

        context = BookDetailInfoActivity.this;
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        // The launching intent must carry a "book_content" bundle. Without it getBundleExtra
        // returns null and these lines throw before the receiver is registered.
        bookId = this.getIntent().getBundleExtra("book_content").getString("bookId");
        userId = this.getIntent().getBundleExtra("book_content").getString("userId");
        mCheckGoodsUpdate = this.getIntent().getBundleExtra("book_content").getBoolean("checkGoodsUpdate", false);
        // The receiver is registered here and unregistered in onDestroy, so progress updates
        // arrive for the whole life of the activity.
        initBroadCast(context);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate through initBroadCast.
        unregisterReceiver(mBroadCast);
    }

    private void init() {
        tvTitle = (TextView) this.findViewById(R.id.tv_top_title);
        ivBack = (ImageView) this.findViewById(R.id.iv_top_left);
        // The top-right text view serves as the "download all" control (全部下载, "Download all"). The
        // handler later hides it when nothing remains to fetch.
        mTvTopRightDownAll = (TextView) this.findViewById(R.id.tv_top_right);
        tvBookName = (TextView) this.findViewById(R.id.tv_local_book_bookName);
        ivBookCover = (ImageView) this.findViewById(R.id.iv_book_content_cover);
        tvAuthor = (TextView) this.findViewById(R.id.tv_local_book_author);
        tvSpeed = (TextView) this.findViewById(R.id.tv_local_book_speed);
        pbSpeed = (ProgressBar) this.findViewById(R.id.pb_local_book_speed_bar);
        lvCodeList = (ListView) this.findViewById(R.id.lv_code_content);
        mTvDownloaded = (TextView) findViewById(R.id.tv_local_book_downloaded);
        mTvTopRightDownAll.setVisibility(View.VISIBLE);
        mTvTopRightDownAll.setText("全部下载");
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        mTvTopRightDownAll.setOnClickListener(this);
    }

    /**
     * Runs on every onResume and from the DELETE_GOODS and UPDATE_PAGER messages. Each call
     * rebuilds the screen from the database. connect is created once and reused, so callbacks keep
     * going to the same BookDetailsConnect.
     */
    private void initValue() {
        tvTitle.setText(R.string.activity_book_list_title);
        if (connect == null) {
            connect = new HttpConnect(context, new BookDetailsConnect(context));
        }
        // userId must be non-null here. The default id is swapped for getCurrentUserId once logged in,
        // so rows are read for the signed-in user.
        if (userId.equals(ApplicationContext.getDefaultUserId()) && ApplicationContext.isLogin) {
            userId = ApplicationContext.getCurrentUserId();
        }
        mNeedUpdateGoodsIds = new ArrayList<String>();

        // The empty string is the code-number argument. With a null result, setData and the
        // version check are skipped and the list keeps whatever it showed before.
        bookListInfo = SQLiteUtils.getInstance().getBookAllInfo(bookId, "", userId);
        if (bookListInfo != null)
            setData();
        // Builds a map from goodsId to stored version for rows that exist and are not yet flagged
        // for update. For example, goods A (v2, flagged), B (v3) and C (no row) give {B=v3}. The
        // request goes out only if the map is non-empty, and the reply is handled in the
        // CHECK_GOODS_VERSION_URL branch of success.
        if (mCheckGoodsUpdate && bookListInfo != null) {
            HashMap<String, String> mCheckVersionMap = new HashMap<String, String>();
            for (int i = 0; i < bookListInfo.goodInfomation.size(); i++) {
                DownloadZipInfo info = SQLiteUtils.getInstance().selectDownLoadZip(bookListInfo.goodInfomation.get(i).goodsId, "", ApplicationContext.getCurrentUserId());
                if (info != null && !info.isNeedUpdate())
                    mCheckVersionMap.put(info.getGoodsId(), info.getVersion());
            }
            if (mCheckVersionMap.size() > 0)
                connect.checkGoodsVersion(mCheckVersionMap);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not in onCreate, lets changes made on other screens (purchase, download,
        // login) show when the user returns.
        initValue();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (adapter != null && !StringUtils.isEmpty(adapter.getList())) {
            Iterator<HistoryGoods> iterator = adapter.getList().iterator();
            while (iterator.hasNext()) {
                HistoryGoods temp = iterator.next();
                temp.unflodStatus = false;
            }   // end while
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;

            // If the download settings allow it and Wi-Fi is up, everything starts at once; on
            // another network the user is asked first. If downloads are not allowed, the toast
            // says Wi-Fi-only is set when a network exists, and reports no connection otherwise.
            case R.id.tv_top_right:
                if (Wifi4GJudgeUtils.canDownLoad()) {
                    if (!NetworkMonitor.wifiConnect())
                        showNotWifiDownloadAllDialog();
                    else
                        downloadAllGoods();
                } else {
                    if (NetworkMonitor.checkNetworkInfo()) {
                        ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), 1000);
                    } else
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
                }

                break;
            // Accordion toggle: the tapped row flips and all others close. For example, with rows
            // 0–3 and row 2 closed, tapping 2 opens it alone, and tapping 2 again leaves all four
            // closed. After setData, bookListInfo.goods holds the same HistoryGoods objects the
            // adapter shows, so the flag written here is what getView reads.
            case R.id.rlt_book_goods_clickable:
                int position = (Integer) v.getTag();
                int size = bookListInfo.goods.size();
                for (int i = 0; i < size; i++) {
                    if (i == position)
                        //改变点击条目的展开状态
                        bookListInfo.goods.get(i).unflodStatus = !bookListInfo.goods.get((Integer) v.getTag()).unflodStatus;
                    else
                        //其余的一律设置为关闭
                        bookListInfo.goods.get(i).unflodStatus = false;
                }   // end for
                adapter.notifyDataSetChanged();
                break;

            // Both the expand arrow and the read button open the item through itemClick, marked as
            // a read request.
            case R.id.img_book_detail:
                mMode = 1;
                itemClick((Integer) v.getTag());
                break;
            case R.id.btn_book_code_read:
                mMode = 1;
                itemClick((Integer) v.getTag());
                break;

            // tempGoodsId keeps the goods id for the reply, since downloadGoods reads it later. A
            // row that already exists produces the toast 已加入下载列表 ("already in the download list").
            // Otherwise the goods info is requested with 1 as the third argument, which success
            // checks together with mMode 2 before starting the download.
            case R.id.btn_book_code_download:
                mMode = 2;
                tempGoodsId = adapter.getList().get((Integer) v.getTag()).goodsId;
                if (SQLiteUtils.getInstance().selectDownLoadZip(adapter.getList().get((Integer) v.getTag()).goodsId,
                        adapter.getList().get((Integer) v.getTag()).codeNumber, ApplicationContext.getUserInfo().userId) != null)//已加入下载列表
                    ToastUtils.show("已加入下载列表");
                else if (SQLiteUtils.getInstance().selectDownLoadZip(adapter.getList().get((Integer) v.getTag()).goodsId,
                        adapter.getList().get((Integer) v.getTag()).codeNumber, ApplicationContext.getUserInfo().userId) == null
                        && Wifi4GJudgeUtils.canDownLoad()) {
                    connect.getGoodsInfoDownLoad(adapter.getList().get((Integer) v.getTag()).goodsId, null, 1);
                } else {
                    if (NetworkMonitor.checkNetworkInfo()) {
                        ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), 1000);
                    } else
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
                }
                break;
            case R.id.btn_book_code_delete:

                // The tapped row index is stored for run(). The removing dialog is created once
                // and reused until the DELETE_GOODS message clears it.
                deletePosition = (Integer) v.getTag();
                if (deleteDialog == null) {
                    deleteDialog = ShowDialogUtils.removingDialog(context);
                }
                if (!deleteDialog.isShowing())
                    deleteDialog.show();
                // run() is called directly, not on a new thread, so the whole deletion completes
                // inside this click handler.
                run();
                break;

            default:
                break;
        }
    }

    /**
     * Fills the header and list from bookListInfo. The percentage counts getAllBooks rows whose
     * status is "99", the same value itemClick passes to updateCodeReadStatus, out of totalCount.
     */
    private void setData() {
        tvBookName.setText(bookListInfo.shortName);
        tvAuthor.setText(bookListInfo.author);
        if (StringUtils.isEmpty(bookListInfo.coverUrl)) {
            ivBookCover.setImageResource(R.drawable.img_collect_default);
        } else {
            ImageLoader.getInstance().displayImage("" + bookListInfo.coverUrl, ivBookCover, ApplicationContext.options);
        }
        goods = bookListInfo.goods;
        goodInfo = bookListInfo.goodInfomation;
        int total = bookListInfo.totalCount;
        //输出已经下载的数量
        List<GoodInfo> ggg = SQLiteUtils.getInstance().getAllBooks(bookId, userId);
        int Count = 0;
        for (int i = 0; i < ggg.size(); i++) {
            if ("99".equals(ggg.get(i).status)) {
                Count++;
            }
        }
        // Integer division truncates, so with total 8 and Count 3 the result is 300/8 = 37, shown
        // as "37%" with the bar at 37. A total of 0 is caught first to avoid dividing by zero.
        if (total == 0) {
            tvSpeed.setText("0%");
            pbSpeed.setProgress(0);
        } else {
            tvSpeed.setText(Count * 100 / total + "%");

            pbSpeed.setProgress((Count * 100) / total);
        }
        // A later call clears and refills the list the adapter already holds, so the ListView
        // keeps its adapter and scroll position rather than getting a new one.
        if (adapter == null) {
            adapter = new CodeAdapter(context, goods);
            lvCodeList.setAdapter(adapter);
        } else {
            adapter.getList().clear();
            adapter.getList().addAll(goods);
            adapter.notifyDataSetChanged();
        }
        //进行数量显示
        handler.sendEmptyMessage(CHECK_DOWNLOADED_COUNT);
    }

    /**
     * Opens one row. When a user id exists, the download record for the row is looked up. A
     * finished record (isFinished 0) offers the update dialog if it is flagged and a network
     * exists, and otherwise opens the offline copy. An unfinished record shows the "still
     * downloading" dialog. With no record, or no user id, the goods info is fetched from the
     * server and success decides on the detail or purchase screen. mClickFlag guards the body and
     * is cleared at the end.
     */
    private void itemClick(int position) {
        Log.e("点击在线阅读", "position = " + position);
        if (!mClickFlag) {
            mClickFlag = true;
            List<HistoryGoods> goods = adapter.getList();
            if (!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
                mDownloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip(goods.get(position).goodsId, goods.get(position).codeNumber, ApplicationContext.getCurrentUserId());
                if (mDownloadZipInfo != null && mDownloadZipInfo.getIsFinished() == 0) {
                    //判断是否需要更新，
                    if (mDownloadZipInfo.isNeedUpdate() && NetworkMonitor.checkNetworkInfo()) {//需要更新
                        // The dialog is built once and cached. Its buttons read the
                        // mDownloadZipInfo field when clicked, so they act on the item opened most
                        // recently, not the one that first created the dialog.
                        if (mUpdateDialog == null) {
                            List<String> buttonNames = new ArrayList<String>();
                            buttonNames.add(context.getResources().getString(R.string.need_update_book_click_update));
                            buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
                            List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
                            clickListeners.add(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    if (NetworkMonitor.checkNetworkInfo()) {
                                        if (NetworkMonitor.canDownload()) {
                                            // Setting the flag before the request sends the reply
                                            // to the update branch of success, which then checks
                                            // payment and network before calling updateGoods.
                                            mUpdateGoodsFlag = true;
                                            connect.getGoodsInfoForUpdate(mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
                                        } else
                                            ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), 0);
                                    } else
                                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
                                    mUpdateDialog.dissmissDialog();
                                }
                            });
                            clickListeners.add(new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The second button still opens the stored copy, passing
                                    // needUpdate=true so the reader is told the copy is out of
                                    // date.
                                    Intent i = new Intent(context, GoodDetailWebActivity.class);
                                    i.putExtra("download", mDownloadZipInfo);
                                    i.putExtra("needUpdate", true);
                                    context.startActivity(i);
                                    mUpdateDialog.dissmissDialog();
                                }
                            });
                            mUpdateDialog = ShowDialogUtils.createHintDialog(context, context.getResources().getString(R.string.need_update_code_click_hint),
                                    buttonNames, clickListeners);
                        }
                        if (!mUpdateDialog.isShowing())
                            mUpdateDialog.showDialog();
                    } else {
                        //不需要更新，离线阅读
                        Intent i = new Intent(context, GoodDetailWebActivity.class);
                        i.putExtra("download", mDownloadZipInfo);
                        context.startActivity(i);
                    }
                } else {
                    //去后台解析
                    if (NetworkMonitor.checkNetworkInfo()) {
                        // Clearing the flag sends the reply to the read branch, where mMode 1 from
                        // the click picks the detail or purchase screen.
                        mUpdateGoodsFlag = false;
                        if (mDownloadZipInfo != null)
                            goodsIsDownloadingDialog(goods.get(position).goodsId);
                        else
                            connect.getGoodsInfo(goods.get(position).goodsId, null);
                    } else
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
                }
            } else {
                if (NetworkMonitor.checkNetworkInfo()) {
                    //去后台解析
                    connect.getGoodsInfo(goods.get(position).goodsId, null);
                } else
                    ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
            }
            // Marks the row's read status with 99 for the current userId, whatever path was taken
            // above.
            if (goods.get(position).goodsId != null && userId != null) {
                SQLiteUtils.getInstance().updateCodeReadStatus(goods.get(position).goodsId, userId, 99);
            }
            mClickFlag = false;
        }
    }

    private boolean mClickFlag = false;

    /**
     * Unlike the other dialogs this one is rebuilt on every call. mGoodsId holds the id for the
     * first button, which re-requests the goods info; mMode is still 1 from the click, so the
     * reply opens the detail or purchase screen.
     */
    private void goodsIsDownloadingDialog(String goodsId) {
        mGoodsId = goodsId;
        List<String> buttonNames = new ArrayList<String>();
        buttonNames.add(context.getResources().getString(R.string.check_goods_is_downloading_click_check));
        buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
        List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
        clickListeners.add(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkMonitor.checkNetworkInfo()) {
                    if (NetworkMonitor.canDownload()) {
                        mUpdateGoodsFlag = false;
                        connect.getGoodsInfo(mGoodsId, null);
                    } else
                        ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), 0);
                } else
                    ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
                mGoodsIsUnDownloadFinished.dissmissDialog();
            }
        });
        clickListeners.add(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mGoodsIsUnDownloadFinished.dissmissDialog();
            }
        });
        mGoodsIsUnDownloadFinished = ShowDialogUtils.createHintDialog(context, context.getResources().getString(R.string.check_goods_is_downloading_hint),
                buttonNames, clickListeners);
        if (!mGoodsIsUnDownloadFinished.isShowing())
            mGoodsIsUnDownloadFinished.showDialog();
    }

    /**
     * Callbacks for every request sent through connect. success[0] is the request's URL constant,
     * success[1] its parsed payload, and some replies carry a third value: a request flag, or the
     * code number for book info.
     */
    private class BookDetailsConnect extends ConnectImpl {
        public BookDetailsConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // For a read (mMode 1), hasPaid "true" opens GoodsDetailActivity. "false" opens the
            // purchase screen when logged in and otherwise shows a toast asking the user to log in
            // first. Any other hasPaid value leaves the screen unchanged.
            if (UrlConstans.GET_GOODS_INFO.equals(success[0])) {
                mGoodsDetailInfo = (GoodsDetailInfo) success[1];
                if (!mUpdateGoodsFlag) {// 收藏阅读
                    if (mMode == 1) {
                        mMode = 0;
                        if (mGoodsDetailInfo.getHasPaid().equals("true")) {
                            Intent intent = new Intent(context, GoodsDetailActivity.class);
                            intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                            context.startActivity(intent);
                        } else if (mGoodsDetailInfo.getHasPaid().equals("false")) {
                            if (ApplicationContext.isLogin) {
                                Intent intent = new Intent(context, PurchasePayActivity.class);
                                intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                                context.startActivity(intent);
                            } else {
                                //做提示处理
                                ToastUtils.show("此商品为收费商品，请先登录");
                            }
                        }
                    }
                    /**
                     * 收藏下载
                     */
                    if (success.length >= 3 && 1 == (int) success[2] && mMode == 2) {
                        mMode = 0;
                        if (mGoodsDetailInfo.getHasPaid().equals("true")) {
                            // Downloads only when logged in and no record exists for tempGoodsId.
                            // A logged-out user is sent to LoginActivity, and an existing record
                            // gets the "downloaded" toast.
                            if (ApplicationContext.isLogin && SQLiteUtils.getInstance().selectDownLoadZip(tempGoodsId, "",
                                    ApplicationContext.getUserInfo().userId) == null) {//未下载
                                if (Wifi4GJudgeUtils.canDownLoad()) {
                                    if (!NetworkMonitor.wifiConnect())
                                        showNotWifiDownloadDialog();
                                    else
                                        downloadGoods();
                                } else {
                                    ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                                }
                            } else if (!ApplicationContext.isLogin) {
                                //做提示处理
                                Intent i = new Intent(context, LoginActivity.class);
                                startActivity(i);
                            } else {
                                ToastUtils.show(getResources().getString(R.string.downloaded));
                            }
                        } else if (mGoodsDetailInfo.getHasPaid().equals("false")) {
                            if (ApplicationContext.isLogin) {
                                Intent intent = new Intent(context, PurchasePayActivity.class);
                                intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                                context.startActivity(intent);
                            } else {
                                ToastUtils.show(getResources().getString(R.string.this_product_is_charged_and_please_login_first));
                            }
                        }

                    }
                } else {
                    // Update path. An isNull of "01" shows a toast saying the resource was set to
                    // an empty code and cannot be updated. Unpaid goods go to purchase with
                    // needUpdate (or to login when logged out), and everything else goes through
                    // the same Wi-Fi check as a download before updateGoods.
                    if (mGoodsDetailInfo.getIsNull().equals("01"))
                        ToastUtils.show("该资源已被设置为空码，无法更新");
                    else if (mGoodsDetailInfo.getHasPaid().equals("false")) {
                        if (ApplicationContext.isLogin) {
                            Intent intent = new Intent(context, PurchasePayActivity.class);
                            intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                            intent.putExtra("needUpdate", true);
                            context.startActivity(intent);
                        } else {
                            Intent user = new Intent(context, LoginActivity.class);
                            context.startActivity(user);
                        }
                    } else {
                        if (Wifi4GJudgeUtils.canDownLoad()) {
                            if (!NetworkMonitor.wifiConnect())
                                showNotWifiUpdateDialog();
                            else
                                updateGoods();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                        }
                    }
                }
            } else if (UrlConstans.GET_BOOK_INFO.equals(success[0])) {
                // Replaces bookListInfo. Both image caches are cleared so a changed cover URL or
                // image is fetched again, and the book and its goods are written under success[2]
                // before setData redraws.
                bookListInfo = (BookListInfo) success[1];
                if (!StringUtils.isEmpty(bookListInfo)) {
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    SQLiteUtils.getInstance().updateBookInfo(bookListInfo, (String) success[2], ApplicationContext.getCurrentUserId());

                    SQLiteUtils.getInstance().updateBooks(bookListInfo, (String) success[2], ApplicationContext.getCurrentUserId());
                    setData();
                }
            } else if (UrlConstans.CHECK_GOODS_VERSION_URL.equals(success[0])) {
                // Marks as needing update every returned goods id whose isNull is not "01". For
                // example, a reply of [A isNull "00", B isNull "01"] flags only A. The flag is
                // stored in the database, names are refreshed, and isUpdate is set to 1 on the
                // matching HistoryGoods before the list is redrawn.
                mNeedUpdateGoods = (List<CheckGoodsVersionInfo>) success[1];
                mNeedUpdateGoodsIds = new ArrayList<String>();
                for (int i = 0; i < mNeedUpdateGoods.size(); i++) {
                    if (!mNeedUpdateGoods.get(i).getIsNull().equals("01")) {
                        mNeedUpdateGoodsIds.add(mNeedUpdateGoods.get(i).getGoodsId());
                    }
                }   // end for
                if (mNeedUpdateGoodsIds.size() > 0) {
                    SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(mNeedUpdateGoodsIds, userId, true);
                    SQLiteUtils.getInstance().updateDownloadZipMoreNames(userId, mNeedUpdateGoods);
                    for (int i = 0; i < goods.size(); i++) {
                        if (mNeedUpdateGoodsIds.contains(goods.get(i).goodsId)) {
                            goods.get(i).isUpdate = 1;
                        }
                    }
                    if (adapter == null) {
                        adapter = new CodeAdapter(context, goods);
                        lvCodeList.setAdapter(adapter);
                    } else
                        adapter.notifyDataSetChanged();
                }
            }
        }


        @Override
        public void failure(Object... failure) {
            // A reply that carries a message in failure[1] shows it as a toast; otherwise the base
            // class handles the failure.
            if (failure.length > 1)
                ToastUtils.show((String) failure[1]);
            else
                super.failure(failure);
        }
    }

    /**
     * Binds HistoryGoods rows. For each row it also reads the download record and the parallel
     * goodInfo entry, so what a row shows depends on database state at bind time, not just on the
     * list.
     */
    private class CodeAdapter extends BaseAdapter {
        private List<HistoryGoods> list;
        private Context context;

        public CodeAdapter(Context context, List<HistoryGoods> list) {
            this.list = list;
            this.context = context;
        }

        public List<HistoryGoods> getList() {
            return list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position itself, not the HistoryGoods at it.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Holder pattern: child views are looked up and click listeners attached only when a row
         * is first inflated, while position tags are rewritten on every bind because recycled rows
         * move to new positions. The wheel and pause listeners are replaced on every bind so they
         * capture this row's record.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.part_book_code_item, null);
                holder.tvGoodName = (TextView) convertView
                        .findViewById(R.id.code_name);
                holder.ivReadIcon = (ImageView) convertView
                        .findViewById(R.id.code_icon);
                holder.ivUnflod = (ImageView) convertView
                        .findViewById(R.id.img_book_detail);
                holder.btnDelete = (Button) convertView
                        .findViewById(R.id.btn_book_code_delete);
                holder.btnDownload = (Button) convertView
                        .findViewById(R.id.btn_book_code_download);
                holder.btnRead = (Button) convertView
                        .findViewById(R.id.btn_book_code_read);
                holder.lltBottom = (RelativeLayout) convertView
                        .findViewById(R.id.llt_book_code_operator);
                holder.rltClickable = (RelativeLayout) convertView
                        .findViewById(R.id.rlt_book_goods_clickable);
                holder.pw_book = (ProgressWheel) convertView
                        .findViewById(R.id.pw_book_detail);
                holder.tvDownloaded = (TextView) convertView.findViewById(R.id.code_downloaded);
                holder.tvHaveUpdate = (TextView) convertView.findViewById(R.id.tv_book_code_item_update);
                holder.pw_book.setBarColor(getResources().getColor(R.color.download_color));
                holder.pw_book.setBarLength(360);
                holder.ivPause = (ImageView) convertView.findViewById(R.id.img_book_detail_Pause);
                holder.ivUnflod.setOnClickListener(BookDetailInfoActivity.this);
                holder.btnDelete.setOnClickListener(BookDetailInfoActivity.this);
                holder.btnDownload.setOnClickListener(BookDetailInfoActivity.this);
                holder.btnRead.setOnClickListener(BookDetailInfoActivity.this);
                holder.rltClickable.setOnClickListener(BookDetailInfoActivity.this);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.ivUnflod.setTag(position);
            holder.btnDelete.setTag(position);
            holder.btnDownload.setTag(position);
            holder.btnRead.setTag(position);
            holder.rltClickable.setTag(position);
            holder.tvGoodName.setText(list.get(position).goodsShortName);
            holder.btnDelete.setEnabled(true);

            // The record is read with an empty code number for the activity's userId. A non-null
            // result is what the branches below treat as "downloaded or in progress".
            DownloadZipInfo info = SQLiteUtils.getInstance().selectDownLoadZip(list.get(position).goodsId, "", BookDetailInfoActivity.this.userId);
            if (info != null && info.isNeedUpdate()) {
                holder.tvHaveUpdate.setVisibility(View.VISIBLE);
            } else
                holder.tvHaveUpdate.setVisibility(View.GONE);

            // Three cases. isNull "01" disables all three buttons and shows 敬请期待 ("coming soon").
            // When goodInfo and the list are the same size and downEnable and free are present,
            // those flags decide the row. Otherwise a reduced fallback uses only login state and
            // the record.
            if (goodInfo.get(position).isNull != null && goodInfo.get(position).isNull.equals("01")) {//敬请期待
                holder.btnDownload.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_download_s));
                holder.btnDownload.setClickable(false);
                holder.btnDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_delete_s));
                holder.btnDelete.setClickable(false);
                holder.btnRead.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_read_s));
                holder.btnRead.setClickable(false);
                holder.tvDownloaded.setVisibility(View.VISIBLE);
                holder.tvDownloaded.setText("敬请期待");
            } else if (goodInfo.size() == list.size() && goodInfo.get(position).downEnable != null && goodInfo.get(position).free != null) {
                if (goodInfo.get(position).downEnable.equals("true")) {
                    holder.btnDownload.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_download));
                    holder.btnDownload.setClickable(true);
                    // A logged-in user with a record loses the download button and gains an
                    // enabled delete button. 已下载 ("downloaded") appears only once isFinished is 0.
                    if (ApplicationContext.isLogin && info != null) {//已下载
                        holder.btnDownload.setVisibility(View.INVISIBLE);
                        if (info.getIsFinished() == 0) {
                            holder.tvDownloaded.setVisibility(View.VISIBLE);
                            holder.tvDownloaded.setText("已下载");
                        } else
                            holder.tvDownloaded.setVisibility(View.GONE);

                        holder.btnDelete.setClickable(true);
                        holder.btnDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_delete));
                    } else {//未下载
                        holder.btnDownload.setVisibility(View.VISIBLE);
                        // Without a record the row advertises 免费下载 ("free download") or 收费下载
                        // ("paid download") from the free flag, and delete is disabled.
                        if (goodInfo.get(position).free.equals("true")) {
                            holder.tvDownloaded.setVisibility(View.VISIBLE);
                            holder.tvDownloaded.setText("免费下载");
                        } else {
                            holder.tvDownloaded.setVisibility(View.VISIBLE);
                            holder.tvDownloaded.setText("收费下载");
                        }
                        holder.btnDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_delete_s));
                        holder.btnDelete.setClickable(false);
                    }
                } else {
                    // downEnable other than "true" disables download and delete and shows 不可下载
                    // ("not downloadable").
                    holder.btnDownload.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_download_s));
                    holder.btnDownload.setClickable(false);
                    holder.btnDelete.setBackgroundDrawable(getResources().getDrawable(R.drawable.book_detail_delete_s));
                    holder.btnDelete.setClickable(false);
                    holder.tvDownloaded.setVisibility(View.VISIBLE);
                    holder.tvDownloaded.setText("不可下载");
                }
            } else {
                // Fallback when per-row flags are missing: the download button shows or hides from
                // login state and the record alone, and no price label is shown.
                holder.btnDownload.setClickable(true);
                if (ApplicationContext.isLogin && info != null) {//已下载
                    holder.btnDownload.setVisibility(View.INVISIBLE);
                    if (info.getIsFinished() == 0) {
                        holder.tvDownloaded.setVisibility(View.VISIBLE);
                    } else
                        holder.tvDownloaded.setVisibility(View.GONE);
                } else {//未下载
                    holder.btnDownload.setVisibility(View.VISIBLE);
                    holder.tvDownloaded.setVisibility(View.GONE);
                }
            }
            // The wheel's arc covers 360 degrees. For example, a downloadSize of 2500000 and a
            // totalSize of 10000000 give 0.25 × 360 = 90, set as 90. Both sizes are stored as
            // strings and parsed here.
            if (info != null && info.getIsFinished() == 1) {//正在下载
                holder.pw_book.setVisibility(View.VISIBLE);
                holder.pw_book.setcenterBitmap(BitmapUtils.getBitmapFromRes(context, R.drawable.pic_down_pause_1));
                holder.ivUnflod.setVisibility(View.GONE);
                holder.ivPause.setVisibility(View.GONE);
                if (info != null) {
                    Log.e(LOG_TAG, "progress=" + info.getDownloadSize() + "--total=" + info.getTotalSize());
                    double l = Double.parseDouble(info.getDownloadSize()) / Double.parseDouble(info.getTotalSize()) * 360;
                    Log.e(LOG_TAG, "l==" + l);
                    int t = (int) l;
                    Log.e(LOG_TAG, "t==" + t);
                    holder.pw_book.setProgress(t);
                }
            } else if (info != null && info.getIsFinished() == 4) {
                holder.pw_book.setVisibility(View.GONE);
                holder.ivUnflod.setVisibility(View.GONE);
                holder.ivPause.setVisibility(View.VISIBLE);
                holder.ivPause.setImageDrawable(getResources().getDrawable(R.drawable.img_pause));
            }else if (info != null && info.getIsFinished() == 3) {//暂停下载
                holder.pw_book.setVisibility(View.VISIBLE);
                holder.pw_book.setcenterBitmap(BitmapUtils.getBitmapFromRes(context, R.drawable.pic_down_1));
                holder.ivUnflod.setVisibility(View.GONE);
                holder.ivPause.setVisibility(View.GONE);
                holder.ivPause.setImageDrawable(getResources().getDrawable(R.drawable.pic_download));
                if (info != null) {
                    Log.e(LOG_TAG, "progress=" + info.getDownloadSize() + "--total=" + info.getTotalSize());
                    double l = Double.parseDouble(info.getDownloadSize()) / Double.parseDouble(info.getTotalSize()) * 360;
                    Log.e(LOG_TAG, "l==" + l);
                    int t = (int) l;
                    Log.e(LOG_TAG, "t==" + t);
                    holder.pw_book.setProgress(t);
                }
            } else {
                // With no record or another state, the expand arrow returns in place of the wheel
                // and pause image.
                holder.pw_book.setVisibility(View.GONE);
                holder.ivUnflod.setVisibility(View.VISIBLE);
                holder.ivPause.setVisibility(View.GONE);
            }
            // Tapping the wheel toggles the download. State 3 resumes it after the same network
            // and Wi-Fi checks as elsewhere. State 1 writes 3 to the database, redraws and asks
            // the service to pause. The showNotWifiDownloadDialog called here is the adapter's own
            // method, which resumes with continueDownload rather than starting a fresh download.
            holder.pw_book.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    if (info != null && info.getIsFinished() == 3) {
                        if (NetworkMonitor.checkNetworkInfo()) {
                            if (Wifi4GJudgeUtils.canDownLoad()) {
                                mGoodsId = list.get(position).goodsId;
                                mUserId = list.get(position).userId;
                                if (!NetworkMonitor.wifiConnect()) {
                                    showNotWifiDownloadDialog();
                                } else {
                                    continueDownload();
                                }
                            } else {
                                ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                            }
                        } else {
                            ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail),
                                    500);
                        }
                    } else if (info != null && info.getIsFinished() == 1) {
                        SQLiteUtils.getInstance().updateDownloadZip(3, info.getUserId(), list.get(position).goodsId, "");
                        notifyDataSetChanged();
                        XYDownLoadService.pauseDownload(list.get(position).goodsId);
                    }
                }
            });
            holder.ivPause.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    // Acts only when the user has no downloads in progress. State 5, which
                    // updateGoods and downloadAllGoods write, shows 正在准备更新，请稍后 ("preparing update,
                    // please wait"). Any running download shows 有任务正在下载，请稍后 ("a task is
                    // downloading, please wait").
                    List<DownloadZipInfo> downloadZipInfos = SQLiteUtils.getInstance().selectDownloadingZips(list.get(position).userId);
                    if (StringUtils.isEmpty(downloadZipInfos) && info.getIsFinished() != 5) {
                        if (NetworkMonitor.checkNetworkInfo()) {
                            if (Wifi4GJudgeUtils.canDownLoad()) {
                                mGoodsId = list.get(position).goodsId;
                                mUserId = list.get(position).userId;
                                if (!NetworkMonitor.wifiConnect()) {
                                    showNotWifiDownloadDialog();
                                } else {
                                    continueDownload();
                                }
                            } else {
                                ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                            }
                        } else {
                            ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail),
                                    500);
                        }
                    } else if(StringUtils.isEmpty(downloadZipInfos) && info.getIsFinished() == 5){
                        ToastUtils.show("正在准备更新，请稍后");
                    }else{
                        ToastUtils.show("有任务正在下载，请稍后");
                    }
                }
            });

            // The expanded flag toggled in onClick and cleared in onPause decides whether the
            // action bar under the row shows.
            if (list.get(position).unflodStatus) {
                holder.lltBottom.setVisibility(View.VISIBLE);
                holder.ivUnflod.setBackgroundResource(R.drawable.btn_book_item_bottom);
            } else {
                holder.lltBottom.setVisibility(View.GONE);
            }

            return convertView;
        }

        /**
         * Updates only the row's wheel, skipping a full redraw. The first row with the goods id is
         * found, and its child view exists only while visible, at index itemIndex minus the first
         * visible position: with rows 5–9 on screen, item 7 is child 2. An id not in the list
         * leaves itemIndex at -1, which fails the range test.
         */
        public void updateItemProgress(String goosId, long progress, long total) {
            if (list == null || list.size() <= 0)
                return;
            int itemIndex = -1;
            for (int i = 0; i < list.size(); i++) {
                if (goosId.equals(list.get(i).goodsId)) {
                    itemIndex = i;
                    break;
                }
            }
            Log.e(LOG_TAG, "itemIndex=" + itemIndex);
            int visiblePosition = lvCodeList.getFirstVisiblePosition();
            int endVisablePos = lvCodeList.getLastVisiblePosition();
            if (itemIndex >= visiblePosition && itemIndex <= endVisablePos) {
                View view = lvCodeList.getChildAt(itemIndex - visiblePosition);
                ViewHolder holder = (ViewHolder) view.getTag();
                holder.pw_book.setVisibility(View.VISIBLE);
                holder.ivUnflod.setVisibility(View.GONE);

                Log.e(LOG_TAG, "progress=" + progress + "--total=" + total);
                // Progress 3 of total 4 gives l = 270 degrees and the text (int)(270/360×100) =
                // "75%".
                double l = (double) progress / total * 360;
                Log.e(LOG_TAG, "l==" + l);
                int t = (int) l;
                Log.e(LOG_TAG, "t==" + t);
                holder.pw_book.setProgress(t);
                holder.pw_book.setText((int) (l / 360 * 100) + "%");
            }
        }


        private class ViewHolder {

            TextView tvGoodName;
            TextView tvDownloaded;
            RelativeLayout lltBottom;
            RelativeLayout rltClickable;
            Button btnDelete, btnDownload, btnRead;
            ImageView ivUnflod, ivReadIcon, ivPause;
            ProgressWheel pw_book;
            TextView tvHaveUpdate;
        }


        /**
         * The row chosen for resume from the wheel or pause image. These are read by
         * continueDownload when it runs, including when the no-Wi-Fi dialog confirms later.
         */
        private String mUserId;
        private String mGoodsId;
        private CommonTipsDialog mNotWifiUpdateDialog;

        /**
         * Writing state 1 before the redraw makes the row show the downloading wheel at once,
         * before the service reports progress.
         */
        private void continueDownload() {
            SQLiteUtils.getInstance().updateDownloadZip(1, mUserId, mGoodsId, "");
            notifyDataSetChanged();
            XYDownLoadService.startDownload(mGoodsId, mUserId);
        }

        /**
         * Cached like the activity's dialogs. The confirm button calls continueDownload, which
         * uses the adapter's mGoodsId and mUserId at click time, so the last row tapped is the one
         * resumed.
         */
        private void showNotWifiDownloadDialog() {
            if (mNotWifiUpdateDialog == null) {
                List<String> buttonNames = new ArrayList<String>();
                buttonNames.add(context.getResources().getString(R.string.download_without_wifi_click_continue));
                buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
                List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
                clickListeners.add(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkMonitor.checkNetworkInfo()) {
                            continueDownload();
                        } else
                            ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
                        mNotWifiUpdateDialog.dissmissDialog();
                    }
                });
                clickListeners.add(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mNotWifiUpdateDialog.dissmissDialog();
                    }
                });
                mNotWifiUpdateDialog = ShowDialogUtils.createHintDialog(context,
                        context.getResources().getString(R.string.download_without_wifi_download_hint), buttonNames, clickListeners);
            }
            if (!mNotWifiUpdateDialog.isShowing()) {
                mNotWifiUpdateDialog.showDialog();
            }
        }
    }

    @Override
    public void run() {
        // Acts only when logged in; otherwise the dialog is just dismissed. A missing record just
        // reports that the file does not exist.
        if (ApplicationContext.isLogin && SQLiteUtils.getInstance().selectDownLoadZip(adapter.getList().get(deletePosition).goodsId, "",
                ApplicationContext.getUserInfo().userId) == null) {
            // Dismissing here closes the removing dialog that onClick opened before calling run().
            deleteDialog.dismiss();
            ToastUtils.show(getResources().getString(R.string.activity_pdf_file_not_exist));
        } else if (ApplicationContext.isLogin && SQLiteUtils.getInstance().selectDownLoadZip(adapter.getList().get(deletePosition).goodsId, "",
                ApplicationContext.getUserInfo().userId) != null) {
            // The folder holding the goods file is removed using the activity's userId, before the
            // database step below and whatever its outcome.
            File file = FileUtils.getGoodsFilePath(adapter.getList().get(deletePosition).goodsId, userId, "null", "");
            FileUtils.deleteFolder(file.getParent());
            // This local userId hides the field and holds the id stored under "off_line_id" in the
            // "local_config" preferences. The record is deleted and the service stopped only when
            // that value is non-empty.
            String userId = SharedPreferencesUtils.getStringPreferences("local_config", "off_line_id");
            if (!StringUtils.isEmpty(userId)) {
                SQLiteUtils.getInstance().deleteZip(adapter.getList().get(deletePosition).goodsId,
                        adapter.getList().get(deletePosition).codeNumber,
                        userId);
                XYDownLoadService.stopDownload(adapter.getList().get(deletePosition).goodsId);
                (new DeleteGoodsThread()).start();
            }
            deleteDialog.dismiss();
            // The redraw re-reads each row's record, so the deleted row falls back to its "not
            // downloaded" look, and the recount updates the header.
            adapter.notifyDataSetChanged();
            ToastUtils.show(getResources().getString(R.string.activity_user_history_success));
            handler.sendEmptyMessage(CHECK_DOWNLOADED_COUNT);
        } else {
            deleteDialog.dismiss();
        }

    }

    /**
     * A Handler built with no Looper binds to the thread that creates the activity. Messages sent
     * from click handlers and from setData are therefore handled later on that same thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DELETE_GOODS:
                    // Dropping the dialog makes the next delete build a fresh one in onClick.
                    deleteDialog.dismiss();
                    deleteDialog = null;
                    initValue();
                    break;
                case UPDATE_PAGER:
                    initValue();
                    break;
                case CHECK_DOWNLOADED_COUNT:
                    // Counts goods whose record has isFinished 0 when logged in. With 3 of 10
                    // finished the text is "3/10", and the span from 0 up to the index of "/"
                    // colours only the "3".
                    mDownloadedGoodsCount = 0;
                    for (int i = 0; i < goods.size(); i++) {
                        if (ApplicationContext.isLogin) {
                            DownloadZipInfo info = SQLiteUtils.getInstance().selectDownLoadZip(goods.get(i).goodsId, "",
                                    ApplicationContext.getUserInfo().userId);
                            if (info != null && info.getIsFinished() == 0)//已下载
                                mDownloadedGoodsCount++;
                        }
                    }
                    String strs = mDownloadedGoodsCount + "/" + goods.size();
                    // 利用spannablestring设置部分字体样式
                    SpannableStringBuilder style = new SpannableStringBuilder(strs);
                    style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.downloaded_text_color)),
                            0, strs.indexOf("/"), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    mTvDownloaded.setText(style);
                    // "Download all" stays visible when any goodInfo entry with all flags present
                    // is either free, downloadable, not isNull "01" and without a record, or has a
                    // record flagged for update. Entries missing a flag are skipped, and with none
                    // matching the label is hidden.
                    boolean haveUnDown = false;
                    if (goodInfo != null) {
                        for (int i = 0; i < goodInfo.size(); i++) {
                            if (goodInfo.get(i).goodsId != null && goodInfo.get(i).downEnable != null
                                    && goodInfo.get(i).free != null) {
                                DownloadZipInfo info = SQLiteUtils.getInstance().selectDownLoadZip(goodInfo.get(i).goodsId, "", ApplicationContext.getUserInfo().userId);

                                if (info == null && goodInfo.get(i) != null && goodInfo.get(i).downEnable != null && goodInfo.get(i).free != null
                                        && goodInfo.get(i).downEnable.equals("true") && goodInfo.get(i).free.equals("true")) {
                                    if (goodInfo.get(i).isNull == null || !goodInfo.get(i).isNull.equals("01"))
                                        haveUnDown = true;
                                } else if (info != null && info.isNeedUpdate()) {
                                    haveUnDown = true;
                                }
                            } else {
                                continue;
                            }
                        }
                    }
                    if (haveUnDown)
                        mTvTopRightDownAll.setVisibility(View.VISIBLE);
                    else
                        mTvTopRightDownAll.setVisibility(View.INVISIBLE);
                    break;
                case UPDATE_ADAPTER:
                    // Rebuilds the adapter from a fresh database read after an update, so rows
                    // pick up the new state and the isUpdate marks cleared by updateGoods.
                    bookListInfo = SQLiteUtils.getInstance().getBookAllInfo(bookId, "", userId);
                    goods = bookListInfo.goods;
                    adapter = new CodeAdapter(context, goods);
                    lvCodeList.setAdapter(adapter);
                    break;
                case 99:
                    //监听下载进度
                    Bundle b = msg.getData();
                    String goodsId = b.getString("goodsId");
                    long p = b.getLong("progress");
                    long t = b.getLong("total");
                    Log.i(LOG_TAG, String.format("goodsId=" + goodsId + "--Progress %d from %d (%2.0f%%)", p, t,
                            t > 0 ? ((p * 1.0) / t) * 100 : -1));
                    adapter.updateItemProgress(goodsId, p, t);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Background thread that run() starts after the record is deleted. It passes a File to
     * FileUtils.deleteFolder.
     */
    private class DeleteGoodsThread extends Thread {

        @Override
        public void run() {
            super.run();

            String f = "";
            File file = new File(f);
            FileUtils.deleteFolder(file);
        }

    }

    /**
     * Registers one receiver for the progress action on the given context. The matching unregister
     * is in onDestroy.
     */
    private void initBroadCast(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(dowanloadBroadcastAction);
        mBroadCast = new DownloadBroadcast();
        context.registerReceiver(mBroadCast, filter);
    }

    class DownloadBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context arg0, Intent arg1) {
            // The sender must put a "progress" bundle with goodsId, progress and total. Without it
            // b is null and the next line throws.
            Bundle b = arg1.getBundleExtra("progress");
            String goodsId = b.getString("goodsId");
            long p = b.getLong("progress");
            long t = b.getLong("total");
            Log.i(LOG_TAG, String.format("goodsId=" + goodsId + "--Progress %d from %d (%2.0f%%)", p, t,
                    t > 0 ? ((p * 1.0) / t) * 100 : -1));
            //下载的时候不发消息，只是改变进度条
            if (p == t) {
                handler.sendEmptyMessage(CHECK_DOWNLOADED_COUNT);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Starts a single download for tempGoodsId, taking code number, name and fav flag from
     * mGoodsDetailInfo, both set while handling the goods-info reply. The URL is the base download
     * URL followed by the goods id and "&userId=" plus the user id, and the extra keys are those
     * the service reads.
     */
    private void downloadGoods() {
        Intent i = new Intent(context, XYDownLoadService.class);
        String zipUrl = UrlConstans.DownLoad_Base_URL + tempGoodsId + "&userId=" + ApplicationContext.getUserInfo().userId;
        i.putExtra("zipUrl", zipUrl);
        i.putExtra("goodId", tempGoodsId);
        i.putExtra("codeNumber", mGoodsDetailInfo.getCodeNumber());
        i.putExtra("goodname", mGoodsDetailInfo.getGoodsName());
        i.putExtra("fav", mGoodsDetailInfo.getFav());
        startService(i);
        ToastUtils.show(getResources().getString(R.string.has_been_added_to_the_download_list));
    }

    /**
     * Re-downloads the item stored in mDownloadZipInfo by itemClick. The record is set to state 5,
     * its progress reset to 0 with the old total kept, and renamed if the server name differs. The
     * service is then started, the update flag cleared, and UPDATE_ADAPTER posted to rebuild the
     * list.
     */
    private void updateGoods() {
        SQLiteUtils.getInstance().updateDownloadZip(5, ApplicationContext.getCurrentUserId(),
                mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
        SQLiteUtils.getInstance().updateDownloadZipProgress(Long.parseLong(mDownloadZipInfo.getTotalSize()),
                ApplicationContext.getCurrentUserId(), 0, mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
        List<String> list = new ArrayList<String>();
        list.add(mDownloadZipInfo.getGoodsId());
        if (!mDownloadZipInfo.getGoodsName().equals(mGoodsDetailInfo.getGoodsName())) {
            SQLiteUtils.getInstance().updateDownloadZipName(ApplicationContext.getCurrentUserId(),
                    mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum(), mGoodsDetailInfo.getGoodsName());
        }
        Intent i = new Intent(context, XYDownLoadService.class);
        String zipUrl = UrlConstans.DownLoad_Base_URL + mDownloadZipInfo.getGoodsId()
                + "&userId=" + ApplicationContext.getUserInfo().userId;
        i.putExtra("zipUrl", zipUrl);
        i.putExtra("goodId", mDownloadZipInfo.getGoodsId());
        i.putExtra("codeNumber", mDownloadZipInfo.getCodeNum());
        i.putExtra("goodname", mGoodsDetailInfo.getGoodsName());
        i.putExtra("fav", mDownloadZipInfo.isFav());
        startService(i);
        SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(list, userId, false);
        handler.sendEmptyMessage(UPDATE_ADAPTER);
        ToastUtils.show(getResources().getString(R.string.has_been_added_to_the_download_list));
    }


    /**
     * Walks goodInfo once. Items that are free, downloadable, not isNull "01" and have no record
     * are started fresh. Items with a record flagged for update are restarted the same way
     * updateGoods does it. Paid items without a record set haveUnFree. For example, 2 new free, 1
     * flagged and 2 paid items start 3 downloads and show "3" followed by the paid-items hint.
     */
    private void downloadAllGoods() {
        int downloadCount = 0;
        boolean haveUnFree = false;
        for (int i = 0; i < goodInfo.size(); i++) {
            DownloadZipInfo info = SQLiteUtils.getInstance().selectDownLoadZip(goodInfo.get(i).goodsId, "", ApplicationContext.getUserInfo().userId);
            if (info == null && goodInfo.get(i).downEnable.equals("true")
                    && goodInfo.get(i).free.equals("true") && (goodInfo.get(i).isNull == null
                    || !goodInfo.get(i).isNull.equals("01"))) {
                // mGoodsDetailInfo and tempGoodsId are overwritten for each new item, so after the
                // loop they describe the last one started.
                mGoodsDetailInfo = new GoodsDetailInfo();
                mGoodsDetailInfo.setGoodsId(goodInfo.get(i).goodsId);
                mGoodsDetailInfo.setGoodsName(goodInfo.get(i).goodsShortName);
                mGoodsDetailInfo.setFav(goodInfo.get(i).fav.equals("true"));
                tempGoodsId = goodInfo.get(i).goodsId;
                Intent intent = new Intent(context, XYDownLoadService.class);
                String zipUrl = UrlConstans.DownLoad_Base_URL + goodInfo.get(i).goodsId + "&userId=" + ApplicationContext.getUserInfo().userId;
                intent.putExtra("zipUrl", zipUrl);
                intent.putExtra("goodId", goodInfo.get(i).goodsId);
                intent.putExtra("codeNumber", "");
                intent.putExtra("goodname", goodInfo.get(i).goodsShortName);
                startService(intent);
                downloadCount++;
            } else if (info != null && info.isNeedUpdate()) {
                SQLiteUtils.getInstance().updateDownloadZip(5, ApplicationContext.getCurrentUserId(),
                        info.getGoodsId(), info.getCodeNum());
                SQLiteUtils.getInstance().updateDownloadZipProgress(Long.parseLong(info.getTotalSize()),
                        ApplicationContext.getCurrentUserId(), 0, info.getGoodsId(), info.getCodeNum());
                List<String> list = new ArrayList<String>();
                list.add(info.getGoodsId());
                Intent intent = new Intent(context, XYDownLoadService.class);
                String zipUrl = UrlConstans.DownLoad_Base_URL + info.getGoodsId()
                        + "&userId=" + ApplicationContext.getUserInfo().userId;
                intent.putExtra("zipUrl", zipUrl);
                intent.putExtra("goodId", info.getGoodsId());
                intent.putExtra("codeNumber", info.getCodeNum());
                intent.putExtra("goodname", info.getGoodsName());
                intent.putExtra("fav", info.isFav());
                startService(intent);
                SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(list, userId, false);
                // Each flagged item posts its own UPDATE_ADAPTER, so with several updates the list
                // is rebuilt once per item.
                handler.sendEmptyMessage(UPDATE_ADAPTER);
                downloadCount++;
            } else if (goodInfo.get(i).free.equals("false")) {
                haveUnFree = true;
            }
        }
        if (haveUnFree)
            ToastUtils.show(downloadCount + getResources().getString(R.string.activity_book_list_downloading_hint_have_unfree));
        else
            ToastUtils.show(downloadCount + getResources().getString(R.string.activity_book_list_downloading_hint));
        // The label is hidden right away and the handler's next recount shows it again if anything
        // is still left.
        mTvTopRightDownAll.setVisibility(View.INVISIBLE);
    }

    /**
     * Built once and cached. Confirming calls downloadGoods, which reads tempGoodsId and
     * mGoodsDetailInfo when clicked, so the dialog acts on the latest goods-info reply.
     */
    private void showNotWifiDownloadDialog() {
        if (mNotWifiDownload == null) {
            List<String> buttonNames = new ArrayList<String>();
            buttonNames.add(context.getResources().getString(R.string.download_without_wifi_click_continue));
            buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
            List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
            clickListeners.add(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkMonitor.checkNetworkInfo()) {
                        downloadGoods();
                    } else
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
                    mNotWifiDownload.dissmissDialog();
                }
            });
            clickListeners.add(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mNotWifiDownload.dissmissDialog();
                }
            });
            mNotWifiDownload = ShowDialogUtils.createHintDialog(context, context.getResources().getString(R.string.download_without_wifi_download_hint),
                    buttonNames, clickListeners);
        }
        if (!mNotWifiDownload.isShowing()) {
            mNotWifiDownload.showDialog();
        }
    }


    /**
     * Same pattern as the download dialog, but confirming runs updateGoods on mDownloadZipInfo and
     * mGoodsDetailInfo as they stand at click time.
     */
    private void showNotWifiUpdateDialog() {
        if (mNotWifiUpdate == null) {
            List<String> buttonNames = new ArrayList<String>();
            buttonNames.add(context.getResources().getString(R.string.download_without_wifi_click_continue));
            buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
            List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
            clickListeners.add(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkMonitor.checkNetworkInfo()) {
                        updateGoods();
                    } else
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
                    mNotWifiUpdate.dissmissDialog();
                }
            });
            clickListeners.add(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mNotWifiUpdate.dissmissDialog();
                }
            });
            mNotWifiUpdate = ShowDialogUtils.createHintDialog(context,
                    context.getResources().getString(R.string.download_without_wifi_download_hint), buttonNames, clickListeners);
        }
        if (!mNotWifiUpdate.isShowing()) {
            mNotWifiUpdate.showDialog();
        }
    }

    /**
     * Confirming reruns the whole downloadAllGoods walk, so records written between showing the
     * dialog and the click are taken into account.
     */
    private void showNotWifiDownloadAllDialog() {
        if (mNotWifiDownloadAll == null) {
            List<String> buttonNames = new ArrayList<String>();
            buttonNames.add(context.getResources().getString(R.string.download_without_wifi_click_continue));
            buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
            List<OnClickListener> clickListeners = new ArrayList<OnClickListener>();
            clickListeners.add(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (NetworkMonitor.checkNetworkInfo()) {
                        downloadAllGoods();
                    } else
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
                    mNotWifiDownloadAll.dissmissDialog();
                }
            });
            clickListeners.add(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    mNotWifiDownloadAll.dissmissDialog();
                }
            });
            mNotWifiDownloadAll = ShowDialogUtils.createHintDialog(context,
                    context.getResources().getString(R.string.download_without_wifi_download_hint), buttonNames, clickListeners);
        }
        if (!mNotWifiDownloadAll.isShowing()) {
            mNotWifiDownloadAll.showDialog();
        }
    }
}
