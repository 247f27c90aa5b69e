/*
 * Shows a downloaded goods package's local index page in a WebView and lets the page's script open
 * PDFs, documents, images, video, audio and other goods through a bridge object registered as
 * "android". onCreate finds the views, then reads the DownloadZipInfo extra, records browsing
 * history and last-read preferences, loads the page and installs the WebView clients. Bridge
 * methods resolve relative paths against the package folder kept in filePath and pdfPath, and
 * GoodsContentFlag, reset on every navigation, decides whether a path is local or remote. Remote
 * PDFs download on a DownloadElement thread that reports to mHandler. HttpConnect results arrive
 * in GoodsDetailWebCallBack, which toggles the favourite state or redirects to purchase or login.
 */
package com.telravan.book.book.activities.resouces;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.codeDisplay.AudioActivity;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.DownloadElement;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.WebViewUtilsNew;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.BottomMenuDialog;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.media.PlayActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * Besides hosting the page, the activity is the click listener for the title bar, the hint overlay
 * and the no-data buttons, and it is the pull-to-refresh listener. It is also a ConnectCallBack
 * whose four methods are empty; that callback is passed only to the submitLog request in
 * initValue.
 */
public class GoodDetailWebActivity extends CustomSwipeBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ScrollView>, ConnectCallBack {
    /**
     * Message codes handled by mHandler. FINAL_SUCCESS and FINAL_FAILURE sit beside
     * DownloadElement.DOWNLOAD_PROGRESS as download outcomes, and GO_BACK replays a click on the
     * title-bar back arrow.
     */
    private final static int FINAL_SUCCESS = 5;
    private final static int FINAL_FAILURE = 3;
    private final static int GO_BACK = 11;
    /**
     * Folder that holds the index page, with a trailing slash and no scheme. Relative PDF paths
     * are appended to it to build a File; it stays null when the index page is empty.
     */
    private String pdfPath;

    private GoodsDetailInfo mGoodsDetailInfo;
    private HttpConnect mConnect;
    private Context mContext;
    private RelativeLayout mRlHintLayout;// 进入详情的遮罩层
    private ImageView mIvHintCloseBtn;// 遮罩层关闭按钮
    private PullToRefreshScrollView mRefreshScrollView;
    private WebView mWeb;
    private String filePath;
    private ProgressBar mPbWebViewBar; // WebView加载页面的进度条
    private ImageView mIvTopRight;// 更多（ 功能菜单）
    /**
     * Created by showDownloadDialog, together with progressBar; mHandler dereferences both, so
     * download messages must arrive only after that dialog has been built.
     */
    private Dialog dialog;
    private ProgressBar progressBar;
    private String mGoodsId;
    /**
     * The running PDF download; cancelling the progress dialog cancels it and clears this
     * reference.
     */
    private DownloadElement downThread;
    /**
     * Static, so other screens can set these flags. FromPurchaseFlag makes onResume step back one
     * page or finish. ToPurchaseFlag makes the back arrow finish instead of going back in the page
     * history.
     */
    public static boolean FromPurchaseFlag = false;
    public static boolean ToPurchaseFlag = false;
    private CommonTipsDialog mNetworkModeDialog;
    private View mVsNoData;
    private String TAG = "GoodDetailWebActivity";
    /**
     * True after the WebView navigates to a URL containing "http" and false for local pages. The
     * bridge methods use it to decide whether a path is relative to the package folder.
     */
    private boolean GoodsContentFlag = false;
    /**
     * The intent's DownloadZipInfo. It is read again when a favourite change is stored and when a
     * video is opened.
     */
    private DownloadZipInfo info;

    /**
     * 是否已收藏.
     */
    private Boolean mCollectionFlag = false;
    private Button mBtnNoDataBack;
    /**
     * Receives the chosen item text from BottomMenuDialog as msg.obj under what 0. Only the
     * collect and cancel-collection entries act; the plain cancel entry falls through and does
     * nothing.
     */
    private Handler handler_menu = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    String tag = (String) msg.obj;
                    if (getResources().getString(R.string.collect).equals(tag)
                            || getResources().getString(R.string.cancel_collection).equals(tag)) {
                        if (ApplicationContext.isLogin) {
                            if (NetworkMonitor.checkNetworkInfo()) {
                                if (!StringUtils.isEmpty(mGoodsId)) {
                                    // The current flag goes to operatorCollect as is. The flag
                                    // only flips when ACT_FAV_GOODS succeeds in
                                    // GoodsDetailWebCallBack, so a failed request leaves the menu
                                    // label unchanged.
                                    if (mCollectionFlag) {
                                        mConnect.operatorCollect(mGoodsId, true);
                                    } else {
                                        mConnect.operatorCollect(mGoodsId, false);
                                    }
                                }
                            } else {
                                ToastUtils.show(mContext.getResources().getString(
                                        R.string.toast_connect_internel_fail), 1000);
                                return;
                            }
                        } else {
                            // A user who is not logged in is sent to the login screen, and no
                            // collect request is made.
                            Intent intent = new Intent(mContext, LoginActivity.class);
                            startActivity(intent);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Runs on the main thread, so updates from the download thread and the bridge's GO_BACK
     * requests can touch views from here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FINAL_FAILURE:
                    dialog.dismiss();
                    ToastUtils.show(R.string.activity_repository_goods_pdf_file_download_fail);
                    break;
                case DownloadElement.DOWNLOAD_PROGRESS:
                    // The download thread reports the progress value in arg1.
                    progressBar.setProgress(msg.arg1);// 进度
                    break;
                case FINAL_SUCCESS:
                    dialog.dismiss();
                    File downFile = (File) msg.obj;
                    // A file that exists but is empty counts as a failed download: the user sees a
                    // connection toast and the file is deleted, not opened.
                    if (downFile.exists()) {
                        if (downFile.length() <= 0) {
                            ToastUtils.show(mContext.getResources().getString(
                                    R.string.toast_connect_internel_fail), 0);
                            FileUtils.deleteFile(downFile);
                        } else {
                            ActivityLauncher.showPdfView(mContext, downFile);
                        }

                    } else {
                        ToastUtils.show(R.string.activity_pdf_file_not_exist);
                    }
                    break;
                case GO_BACK:
                    // Clicking the back arrow programmatically means the hardware back key and
                    // server-triggered exits share onClick's navigation rules.
                    findViewById(R.id.iv_roll_top_left).performClick();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run before initValue, because initValue configures the views init looks up;
        // listeners are attached last.
        setContentView(R.layout.activity_local_goods_web);
        init();
        initValue();
        setListener();
    }

    private void init() {
        mRlHintLayout = (RelativeLayout) findViewById(R.id.rl_local_goods_hint_layout);
        mIvHintCloseBtn = (ImageView) findViewById(R.id.iv_local_goods_hint_close);
        mRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.sv_local_goods_web_scrollview);
        mWeb = (WebView) findViewById(R.id.wv_local_goods_web);
        mPbWebViewBar = (ProgressBar) findViewById(R.id.pb_local_goods_web_progressBar);
        mIvTopRight = (ImageView) findViewById(R.id.iv_roll_top_right);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initValue() {
        mContext = this;
        // The connection whose results go to GoodsDetailWebCallBack; it serves the collect toggle
        // and the goods-info lookups from the page.
        mConnect = new HttpConnect(mContext, new GoodsDetailWebCallBack(mContext));
        WebViewUtilsNew.initAndAdaptiveScreen(mWeb, mContext);
        mWeb.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // The intent must carry a serializable "download" extra, because its goods id is read on
        // the next line.
        info = (DownloadZipInfo) getIntent().getSerializableExtra("download");
        mGoodsId = info.getGoodsId();
        //记录浏览历史
        HistoryGoods hg = new HistoryGoods();
        hg.goodsId = info.getGoodsId();
        hg.time = StringUtils.getNowTime();
        hg.goodsName = info.getGoodsName();
        SQLiteUtils.getInstance().saveGoodsId(hg);
        //显示详情名字
        if (info != null && !StringUtils.isEmpty(info.getGoodsName())) {
            ((TextView) findViewById(R.id.tv_roll_top_title)).setText(info.getGoodsName());
        } else {
            ((TextView) findViewById(R.id.tv_roll_top_title)).setText(getResources().getString(
                    R.string.activity_repository_title));
        }
        // The favourite state starts from the package info and later changes only through
        // successful collect requests.
        if (info.isFav()) {
            mCollectionFlag = true;
        } else {
            mCollectionFlag = false;
        }
        mWeb.getSettings().setJavaScriptEnabled(true);
        // The bridge is reachable from the page script as window.android.
        mWeb.addJavascriptInterface(new JavascriptInterface(mContext), "android");
        String url = "file://" + info.getIndexpage();
        if (url.contains("?")) {
            mWeb.loadUrl(url + "&app=android");
        } else if (!url.contains("?")) {
            mWeb.loadUrl(url + "?app=android");
        }
        Log.e("加载的本地url", url);
        // The top-right menu is shown only if a network is available when the screen is created;
        // it is not re-checked later.
        if (NetworkMonitor.checkNetworkInfo()) {
            mIvTopRight.setImageResource(R.drawable.right_menu);
            mIvTopRight.setVisibility(View.VISIBLE);
        } else {
            mIvTopRight.setVisibility(View.INVISIBLE);
        }

        mWeb.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // URLs containing the marker segment are rewritten to the remote exec address
                // before being passed to super; the WebView is not reloaded with the rewritten
                // value.
                String Url = "";
                if (!url.contains("ssk-ssqr-web")) {
                    Url = url;
                } else {
                    Url = url.replace("file://", "https://www.books.example/ssk-ssqr-web/mobile/exec?m=");
                }
                super.onPageFinished(view, Url);
            }

            // Each navigation resets GoodsContentFlag. For remote exec URLs on goods info pages,
            // the app and userId parameters are appended and loaded. It returns false, so the
            // WebView also continues with the requested URL.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.contains("http")) {
                    GoodsContentFlag = true;
                } else {
                    GoodsContentFlag = false;
                }
                if (url.contains("https://www.books.example/ssk-ssqr-web/mobile/exec?m=")) {
                    FromPurchaseFlag = false;
                    String Url = "";
                    Url = url;
                    if (NetworkMonitor.checkNetworkInfo()) {
                        if (Url.contains("mobile/goods/info")) {
                            if (Url.contains("?")) {
                                // userId is added only when absent: a goods info URL ending in
                                // ?id=7 is loaded as ?id=7&app=android&userId= followed by the
                                // current user id.
                                if (Url.contains("userId")) {
                                    mWeb.loadUrl(Url + "&app=android");
                                } else {
                                    mWeb.loadUrl(Url + "&app=android&userId=" + ApplicationContext.getCurrentUserId());
                                }
                            } else if (!Url.contains("?")) {
                                if (url.contains("userId")) {
                                    mWeb.loadUrl(Url + "?app=android");
                                } else {
                                    mWeb.loadUrl(Url + "?app=android&userId=" + ApplicationContext.getCurrentUserId());
                                }
                            }
                        }
                        // After handling the exec URL, the view scrolls back to the top.
                        mWeb.scrollTo(0, 0);
                    } else {
                        ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail),
                                0);// 请检查网络连接是否正常
                    }
                }

                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any load error replaces the page with a centred not-found message. The user gets
                // a toast only when offline; otherwise the error code is only logged.
                String data = "<div style=\"width:100%;text-align:center;\"><font style=\"font-size:20px;\">"
                        + "未找到资源" + "</font></div>";
                mWeb.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
                if (!NetworkMonitor.checkNetworkInfo()) {
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 500);// 请检查网络连接是否正常
                } else {
                    Log.e(TAG, getResources().getString(R.string.load_on_error) + ":" + errorCode);
                }
            }
        });
        Log.i(TAG, "URL--" + "file://" + info.getIndexpage());
        mWeb.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Geolocation is granted to every requesting origin, and the grant is not
                // retained.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reaching 100 hides the bar and ends the pull-to-refresh, so a refresh started by
                // onPullDownToRefresh finishes when the reload completes.
                if (newProgress == 100) { // WebView已经加载完毕
                    mPbWebViewBar.setVisibility(View.GONE);
                    mRefreshScrollView.onRefreshComplete();
                } else {
                    if (View.VISIBLE != mPbWebViewBar.getVisibility()) {
                        mPbWebViewBar.setVisibility(View.VISIBLE);
                    }
                    mPbWebViewBar.setProgress(newProgress);// 改变进度
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Builds the package folder by dropping the last path segment. For example,
        // "/a/b/index.html" splits into "", "a", "b" and "index.html"; the loop skips the last
        // part and yields "/a/b/".
        if (!StringUtils.isEmpty(info.getIndexpage())) {
            String[] ss = info.getIndexpage().split("/");
            String f = "";
            for (int i = 0; i < ss.length - 1; i++) {
                f += ss[i] + "/";
            }
            Log.i(TAG, "f--" + f);
            pdfPath = f;
            filePath = "file://" + f;
        }
        // Stores the goods id and name as the last-read item under local_config.
        SharedPreferencesUtils.setStringPreferences("local_config", "last_read_goods_id", mGoodsId);
        SharedPreferencesUtils.setStringPreferences("local_config", "last_read_goods_name", info.getGoodsName());
        // submitLog reports the view with this activity as callback; its callback methods are
        // empty, so the result is ignored.
        if (NetworkMonitor.checkNetworkInfo()) {
            HttpConnect connect = new HttpConnect(this,this);
            connect.submitLog(mGoodsId, ApplicationContext.getCurrentUserId());
        }
    }

    private void setListener() {
        findViewById(R.id.iv_roll_top_left).setOnClickListener(this);
        mIvHintCloseBtn.setOnClickListener(this);
        mIvTopRight.setOnClickListener(this);
        mRefreshScrollView.setOnRefreshListener(this);
    }


    @SuppressLint("NewApi")
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Resumes the WebView by reflection; any exception is only printed.
            mWeb.getClass().getMethod("onResume").invoke(mWeb, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returning from purchase steps back one page, or finishes when there is no history; the
        // flag is cleared in both branches so this runs once.
        if (FromPurchaseFlag) {
            if (mWeb.canGoBack()) {
                FromPurchaseFlag = false;
                mWeb.goBack();
            } else {
                FromPurchaseFlag = false;
                finish();
            }
        }
    }

    /**
     * Opens a PDF by one of three routes. A local page resolves the URL against pdfPath. A remote
     * page does the same for "source/" paths; any other URL is fetched, once the network setting
     * allows it, and cached.
     */
    public void Pdf(String url, Context context) {
        boolean isLook = false;
        if (GoodsContentFlag) {
            if (url.startsWith("source/")) {
                File file = new File(pdfPath + url);
                ActivityLauncher.showPdfView(context, file);
            } else {
                // A network_type of 0 (the default) needs Wi-Fi; any other value accepts any
                // working connection. If the check fails, isLook stays false and the permission
                // dialog is shown.
                int networkset = SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0);
                if (networkset == 0) {
                    boolean connect = NetworkMonitor.wifiConnect();
                    if (connect) {
                        isLook = true;
                    } else {
                        ToastUtils.show(R.string.wifi_communication_disconnect);
                    }
                } else {
                    boolean connect = NetworkMonitor.effectivityConnect();
                    if (connect) {
                        isLook = true;
                    }
                }
                if (!isLook) {
                    // The dialog is built once and reused. Its first button opens the settings
                    // screen and dismisses; the second only dismisses.
                    if (mNetworkModeDialog == null) {
                        List<String> buttonNames = new ArrayList<String>();
                        buttonNames.add(context.getResources().getString(R.string.activity_repository_not_network_permission_position));
                        buttonNames.add(context.getResources().getString(R.string.activity_repository_not_network_permission_negative));
                        List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
                        clickListeners.add(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityLauncher.showSetting(context);
                                mNetworkModeDialog.dissmissDialog();
                            }
                        });
                        clickListeners.add(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mNetworkModeDialog != null && mNetworkModeDialog.isShowing()) {
                                    mNetworkModeDialog.dissmissDialog();
                                }
                            }
                        });
                        mNetworkModeDialog = ShowDialogUtils.createHintDialog(context, context.
                                getResources().getString(R.string.activity_repository_not_network_permission), buttonNames, clickListeners);

                    }
                    if (!mNetworkModeDialog.isShowing()) {
                        mNetworkModeDialog.showDialog();
                    }
                } else {
                    // A finished download is looked up under the MD5 of the cache file name plus
                    // "_finish" in a fixed storage folder. If that file is missing, the download
                    // writes to the cache file path and reports to mHandler.
                    File folder = new File(StorageUtils.getStorageFile(), "SSKNEW/other");
                    File downloadFile = FileUtils.getPdfDownloadCacheName(url, "1.0");
                    File file = new File(folder, MD5Utils.getMD5Str(downloadFile.getName() + "_finish"));
                    if (file.exists()) {
                        if (file.length() <= 0) {
                            ToastUtils.show(mContext.getResources()
                                    .getString(R.string.toast_connect_internel_fail), 0);
                            FileUtils.deleteFile(file);
                        } else {
                            ActivityLauncher.showPdfView(context, file);
                        }
                    } else {
                        // The progress dialog is shown before the thread starts, so dialog and
                        // progressBar already exist when mHandler handles the first message.
                        showDownloadDialog();
                        downThread = new DownloadElement("" + url, mHandler, downloadFile.getAbsolutePath());
                        downThread.start();
                    }
                }
            }
        } else if (!GoodsContentFlag) {
            File file = new File(pdfPath + url);
            ActivityLauncher.showPdfView(context, file);
        }
    }

    /**
     * 带进度条的下载框
     */
    private void showDownloadDialog() {
        // The inflated progress bar is the one mHandler updates on DOWNLOAD_PROGRESS messages.
        View view = LayoutInflater.from(this).inflate(R.layout.softupdate_progress, null);
        progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
        dialog = ShowDialogUtils.alertInfo(mContext, view);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling the dialog, for example with back, stops the download and drops the
                // thread reference.
                downThread.cancel();
                downThread = null;
            }
        });
        dialog.setTitle(R.string.activity_repository_downloading);
        dialog.show();
    }

    /**
     * Called from the bridge's openGoods. It asks for goods info by code number and content id
     * with a null first argument; the reply is handled by GoodsDetailWebCallBack under
     * GET_GOODS_INFO.
     */
    public void Goods(String codeNumber, String contentId) {
        mContext = this;
        if (codeNumber != null) {
            mConnect.getGoodsInfoWithContentId(null, codeNumber, contentId);
        } else {
            ToastUtils.show("codeNumber = null");
        }
    }

    /**
     * The ConnectCallBack methods of the activity itself are empty, so only the submitLog request
     * uses them and its outcome has no effect.
     */
    @Override
    public void start(Object... start) {
    }

    @Override
    public void finish(Object... finish) {
    }

    @Override
    public void failure(Object... failure) {
    }

    @Override
    public void success(Object... success) {
    }

    @Override
    protected void onDestroy() {
        // Tears the WebView down: loads a blank page, removes child views, destroys it and drops
        // the field.
        if (mWeb != null) {
            mWeb.loadUrl("about:blank");
            mWeb.removeAllViews();
            mWeb.destroy();
            mWeb = null;
        }
        try {
            mWeb.getClass().getMethod("onDestroy").invoke(mWeb, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Every path that closes the screen goes through here, so the WebView is paused by reflection
     * before the activity finishes.
     */
    @Override
    public void finish() {
        try {
            mWeb.getClass().getMethod("onPause").invoke(mWeb, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.finish();
    }


    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.iv_roll_top_left:
                Log.e("测试", "" + mWeb.getUrl());
                // With page history, either purchase flag makes the arrow close the screen;
                // otherwise it goes back one page. Without history it always finishes.
                if (mWeb.canGoBack()) {
                    if (FromPurchaseFlag) {
                        FromPurchaseFlag = false;
                        finish();
                    } else {
                        FromPurchaseFlag = false;
                        if (ToPurchaseFlag){
                            finish();
                        }else {
                            mWeb.goBack();
                        }
                    }
                } else {
                    FromPurchaseFlag = false;
                    finish();
                }

                // Re-derives GoodsContentFlag from the WebView's current URL, using the same
                // "http" test as shouldOverrideUrlLoading.
                if (!mWeb.getUrl().contains("http")) {
                    GoodsContentFlag = false;
                } else {
                    GoodsContentFlag = true;
                }
                break;
            case R.id.iv_roll_top_right:
                // The first menu entry reads cancel-collection or collect depending on
                // mCollectionFlag; the chosen text comes back to handler_menu.
                final String[] menu;
                if (mCollectionFlag) {
                    menu = new String[]{
                            getResources().getString(R.string.cancel_collection),
                            getResources().getString(R.string.cancel)
                    };
                } else {
                    menu = new String[]{
                            getResources().getString(R.string.collect),
                            getResources().getString(R.string.cancel)
                    };
                }
                // The menu dialog is placed at the bottom of the window with the mystyle
                // animation.
                BottomMenuDialog bottomMenuDialog = new BottomMenuDialog(this, handler_menu,
                        menu, null);
                Window window = bottomMenuDialog.getWindow();
                window.setGravity(Gravity.BOTTOM);
                window.setWindowAnimations(R.style.mystyle);
                bottomMenuDialog.show();
                break;
            // Hides the hint overlay shown when the details open.
            case R.id.iv_local_goods_hint_close:// 遮罩层关闭按钮
                mRlHintLayout.setVisibility(View.GONE);
                break;
            // This button exists only after showNoDataViewStub has inflated the no-data view.
            case R.id.btn_part_capture_no_data_back:
                mVsNoData.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean eat;
        // The back key is consumed and posted as GO_BACK, so it follows the back arrow's rules;
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            mHandler.sendEmptyMessage(GO_BACK);
            eat = true;
        } else {
            eat = super.onKeyDown(keyCode, event);
        }
        return eat;
    }

    /**
     * 显示暂无数据view
     */
    private void showNoDataViewStub() {
        // The first call inflates the ViewStub. Later calls set the stub's visibility, which
        // ViewStub applies to the inflated view.
        if (mVsNoData == null) {
            mVsNoData = findViewById(R.id.vs_goods_detail_no_data);
            ((ViewStub) mVsNoData).inflate();
        } else {
            mVsNoData.setVisibility(View.VISIBLE);
        }
        // The back button listener is attached again on every call.
        mBtnNoDataBack = (Button) findViewById(R.id.part_goods_detail_no_data_view).findViewById(R.id.btn_part_capture_no_data_back);
        mBtnNoDataBack.setOnClickListener(this);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
        // Pull-down reloads the page; onProgressChanged ends the refresh at 100. Pull-up does
        // nothing.
        mWeb.reload();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
    }

    /**
     * Handles results of mConnect: goods-info lookups started by Goods and collect toggles started
     * from the menu.
     */
    private class GoodsDetailWebCallBack extends ConnectImpl {

        public GoodsDetailWebCallBack(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // success[0] is the request's URL constant and success[1] the parsed result.
            if (UrlConstans.GET_GOODS_INFO.equals(success[0])) {
                mGoodsDetailInfo = (GoodsDetailInfo) success[1];
                Log.e("是否已付款", "" + mGoodsDetailInfo.getHasPaid());
                if (mGoodsDetailInfo.getIsNull() != null) {
                    // An isNull of "01" shows the no-data view. "02" with hasPaid exactly "false"
                    // closes the page and opens purchase or login; "true" or any other value does
                    // nothing.
                    if (mGoodsDetailInfo.getIsNull().equals("01")) {
                        showNoDataViewStub();
                    } else if (mGoodsDetailInfo.getIsNull().equals("02") && mGoodsDetailInfo.getHasPaid() != null) {
                        if (!mGoodsDetailInfo.getHasPaid().equals("true")) {
                            if (mGoodsDetailInfo.getHasPaid().equals("false")) {
                                mHandler.sendEmptyMessage(GO_BACK);
                                if (ApplicationContext.isLogin) {
                                    Intent intent = new Intent(GoodDetailWebActivity.this.mContext, PurchasePayActivity.class);
                                    intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                                    GoodDetailWebActivity.this.mContext.startActivity(intent);
                                } else {
                                    Intent user = new Intent(GoodDetailWebActivity.this.mContext, LoginActivity.class);
                                    user.putExtra("GoodsInfo", mGoodsDetailInfo);
                                    // The login screen gets the goods info and the jump sign 21 so
                                    // it can continue after login.
                                    user.putExtra("to_login_jump_sign", 21);
                                    GoodDetailWebActivity.this.mContext.startActivity(user);
                                }
                            }
                        }
                    }
                }

            } else if (UrlConstans.ACT_FAV_GOODS.equals(success[0])) {
                // A successful toggle flips the local flag, shows the matching toast and stores
                // the new state in SQLite under goods id, code number and user id.
                if (mCollectionFlag) {
                    mCollectionFlag = false;
                    ToastUtils.show(GoodDetailWebActivity.this.getResources().getString(R.string.successfully_removed_the_collection));
                } else {
                    mCollectionFlag = true;
                    ToastUtils.show(GoodDetailWebActivity.this.getResources().getString(R.string.collect_successful));
                }
                SQLiteUtils.getInstance().updateZipFav(mGoodsId, info.getCodeNum(), ApplicationContext.getCurrentUserId(), mCollectionFlag);
            }
        }

        @Override
        public void failure(Object... failure) {
            // Shows the message when one is supplied, otherwise falls back to the default
            // handling. A goods-info failure whose third element is "500" then closes the page
            // through GO_BACK.
            if (failure.length > 1)
                ToastUtils.show((String) failure[1]);
            else
                super.failure(failure);
            if (failure[0].equals(UrlConstans.GET_GOODS_INFO)) {
                if (failure[2] != null && failure[2].equals("500")) {
                    mHandler.sendEmptyMessage(GO_BACK);
                }
            }

        }

    }


    public class JavascriptInterface {
        private Context context;

        public JavascriptInterface(Context context) {
            this.context = context;
        }

        @android.webkit.JavascriptInterface
        public void openGoods(String codeNumber, String contentId) {
            // Goods are looked up only when online; offline the user gets a connection toast.
            if (NetworkMonitor.checkNetworkInfo()) {
                Goods(codeNumber, contentId);
            } else if (!NetworkMonitor.checkNetworkInfo()) {
                ToastUtils.show(mContext.getResources().getString(
                        R.string.toast_connect_internel_fail), 0);
            }
        }

        @android.webkit.JavascriptInterface
        public void openWord(String url) {
            Log.e("@@@@@@@urlopenWord", url);
            // An empty URL is ignored; the extension checks below have empty branches, so every
            // non-empty URL takes the same path.
            if (url.equals(""))
                return;
            if (url.endsWith(".doc") || url.endsWith(".DOC")) {

            } else if (url.endsWith(".docx") || url.endsWith(".DOCX")) {

            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                String s;
                if (GoodsContentFlag) {
                    if (url.startsWith("source/")) {
                        s = filePath + url;
                    } else {
                        s = url;
                    }
                } else {
                    s = filePath + url;
                }
                Intent intent2 = new Intent(intent.ACTION_VIEW);
                Uri uri2 = Uri.parse(s);
                intent2.setData(uri2);
                startActivity(intent2);
            } catch (Exception e) {
                ToastUtils.show(R.string.activity_repository_please_download_relative_software);
            }
        }

        @android.webkit.JavascriptInterface
        public void openImage(String img, String index) {
            String FilePath;
            // A remote page passes only the image and a FromGoodDetail marker. A local page also
            // passes the package folder as filePath, so the computed FilePath is used only in that
            // case.
            if (GoodsContentFlag) {
                if (img.startsWith("source/")) {
                    FilePath = filePath;
                } else {
                    FilePath = "";
                }
            } else {
                FilePath = filePath;
            }
            Intent intent = new Intent(context, ShowWebImageActivity.class);
            intent.putExtra("image", img);
            intent.putExtra("index", index);
            if (GoodsContentFlag) {
                intent.putExtra("FromGoodDetail", "FromGoodDetail");
            } else {
                intent.putExtra("filePath", FilePath);
                intent.putExtra("FromGoodDetailWeb", "FromGoodDetailWeb");
            }
            context.startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void openVideo(String title, String path, String coverImg) {

            String FilePath;
            // Same path rule as for images: an empty prefix leaves a remote path as given.
            if (GoodsContentFlag) {
                if (path.startsWith("source/")) {
                    FilePath = filePath;
                } else {
                    FilePath = "";
                }
            } else {
                FilePath = filePath;
            }
            Log.e("新下载", "点击了视频,path:" + FilePath + path);
            Intent intent = new Intent(context, PlayActivity.class);
            intent.putExtra("title", title);
            intent.putExtra("path", FilePath + path);
            intent.putExtra("coverImg", coverImg);

            // ApplicationContext.isDown is set to true exactly when the package's isFinished value
            // is 0, before the player starts.
            if (info.getIsFinished() == 0) {
                ApplicationContext.isDown = true;
            } else {
                ApplicationContext.isDown = false;
            }
            context.startActivity(intent);

        }

        @android.webkit.JavascriptInterface
        public void openAudio(String coverImg, String url, String text, String title, String zmImg) {

            String FilePath;
            // The same prefix is applied to the cover image, audio URL and zmImg, so all three
            // must share one location.
            if (GoodsContentFlag) {
                if (url.startsWith("source/")) {
                    FilePath = filePath;
                } else {
                    FilePath = "";
                }
            } else {
                FilePath = filePath;
            }
            Intent intent = new Intent(context, AudioActivity.class);
            intent.putExtra("coverImg", FilePath + coverImg);
            Log.d("点击了音频", "音频地址：" + FilePath + url);
            intent.putExtra("url", FilePath + url);
            intent.putExtra("text", text);
            intent.putExtra("title", title);
            intent.putExtra("zmImg", FilePath + zmImg);
            context.startActivity(intent);
        }

        @android.webkit.JavascriptInterface
        public void openPdf(final String url) {
            // Delegates to Pdf with the bridge's context, which is used for dialogs and launching
            // the viewer.
            Pdf(url, context);
        }



        @android.webkit.JavascriptInterface
        public void openOther(String url) {
            // The URL is passed unchanged to ACTION_VIEW with no path resolution. The extension
            // branches are empty, and a missing viewer app leads to the install toast.
            if (url.equals(""))
                return;
            if (url.endsWith(".jpg") || url.endsWith(".JPG")) {

            } else if (url.endsWith(".png") || url.endsWith(".PNG")) {

            } else if (url.endsWith(".mp3") || url.endsWith(".MP3")) {

            } else if (url.endsWith(".mp4") || url.endsWith(".MP4")) {

            } else if (url.endsWith(".pdf") || url.endsWith(".PDF")) {

            } else if (url.endsWith(".docx") || url.endsWith(".DOCX")) {

            } else if (url.endsWith(".doc") || url.endsWith(".DOC")) {

            } else if (url.endsWith(".ppt") || url.endsWith(".PPT")) {

            } else if (url.endsWith(".xls") || url.endsWith(".XLS")) {

            }
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                startActivity(intent);
            } catch (Exception e) {
                ToastUtils.show(R.string.activity_repository_please_download_relative_software);
            }
        }
    }

}
