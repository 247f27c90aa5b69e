/*
 * Shows one web page whose address comes from the "URL" extra, with a title bar, a progress bar
 * and a menu button. onCreate runs initView, initValue and setListener in that order. Views must
 * be found before initValue configures them and starts loading, and initValue also sets the
 * mContext that later callbacks use. A WebViewClient replaces failed loads with a not-found page.
 * A WebChromeClient drives the progress bar, the title and location prompts. The menu button opens
 * TelravanWebPop with mHandler, whose codes copy the address, open it in a browser or reload.
 */
package com.telravan.book.book.activities.scanCode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.WebViewUtilsNew;
import com.telravan.book.book.view.TelravanWebPop;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class TelravanWebActivity extends CustomSwipeBackActivity implements View.OnClickListener {

    /**
     * Values of Message.what handled by mHandler; the three must stay distinct.
     */
    public static final int POP_COPY_URL = 0;//复制链接
    public static final int POP_OPEN_TO_BROWSER = 1;//在浏览器中打开
    public static final int POP_REFRESH_WEB = 2;//刷新网页

    private ImageView mIvTopLeft;
    private TextView mTvTopTitle;
    private ImageView mIvTopRight;
    private WebView mWvContent;//WebView
    private String TAG = TelravanWebActivity.class.getSimpleName();
    private Context mContext;
    private ProgressBar mPbWebViewBar;//WebView进度条
    private String mUrl;//Web地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_telravan_web);
        initView();
        initValue();
        setListener();
    }

    /**
     * 设置view相关的描述
     */
    private void initView() {
        mIvTopLeft = (ImageView) findViewById(R.id.iv_top_left);
        mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
        mIvTopRight = (ImageView) findViewById(R.id.iv_top_right);
        mWvContent = (WebView) findViewById(R.id.wv_telravan_web);
        mPbWebViewBar = (ProgressBar) findViewById(R.id.pb_telravan_web_progressBar);
    }

    /**
     * 初始化Views/Values
     */
    private void initValue() {
        mContext = this;
        mIvTopLeft.setImageDrawable(getResources().getDrawable(R.drawable.telravan_web_top_left));
        mIvTopRight.setImageDrawable(getResources().getDrawable(R.drawable.telravan_web_top_right));
        mIvTopRight.setVisibility(View.VISIBLE);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // The Intent must carry extras with this key; mUrl keeps the starting address, and the
        // copy, browser and fallback-refresh actions use it rather than the page currently shown.
        mUrl = bundle.getString("URL");

        // WebView settings are applied before the clients below are attached and before the first
        // load.
        WebViewUtilsNew.initToLocation(mWvContent, mContext);

        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any error delivered here replaces the page with a centred not-found message; the
                // toast appears only when the network is down, otherwise the error code is logged.
                mWvContent.loadDataWithBaseURL(null, "<div style=\"width:100%;text-align:center;\"><font style=\"font-size:40px;\">" + "未找到资源" + "</font></div>", "text/html", "utf-8", null);
                if (!NetworkMonitor.checkNetworkInfo()) {//网络不可用-提示连接失败
                ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 500);
            } else {//网络可用-记录加载出错
                Log.e(TAG, getResources().getString(R.string.load_on_error) + ":" + errorCode);
            }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

        });

        mWvContent.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden; below that it is shown again if hidden and set to the
                // new value, so a later load brings the bar back.
                if (newProgress == 100) {
                    //如果100%，就将progressBar设置为消失
                    mPbWebViewBar.setVisibility(View.GONE);
                } else {
                    //当ProgressBar隐藏时重新显示
                    if (View.INVISIBLE == mPbWebViewBar.getVisibility() || View.GONE == mPbWebViewBar.getVisibility()) {
                        mPbWebViewBar.setVisibility(View.VISIBLE);
                    }
                    //加载进度
                    mPbWebViewBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // Every location request asks the user. Allow, deny and cancel all invoke the
                // callback, so the page always gets an answer, and the retain argument is false,
                // so the choice is not remembered.
                new AlertDialog.Builder(mContext)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        })
                        .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // Each title WebView reports replaces the text in the top bar.
                mTvTopTitle.setText(title);

            }

        });
        // Loading starts only after both clients are set, so progress, title and errors of the
        // first page are all caught.
        mWvContent.loadUrl(mUrl);

    }

    /**
     * 设置监听器
     */
    private void setListener() {
        mIvTopLeft.setOnClickListener(this);
        mIvTopRight.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the popup for this activity once the activity itself has been torn down.
        TelravanWebPop.release(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_top_right://刷新或复制或者在浏览器中打开
                // The popup receives mHandler, which acts on POP_COPY_URL, POP_OPEN_TO_BROWSER and
                // POP_REFRESH_WEB.
                TelravanWebPop.getInstance(mContext,mHandler).showPop(mIvTopRight,mHandler);
                break;
            default:
                break;
        }
    }

    /**
     * 统一处理消息的handler
     */
    private Handler mHandler = new Handler() {
        // Built as a field with the no-argument Handler constructor, so it runs on the looper of
        // the thread that constructs the activity and can change views directly.
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case POP_COPY_URL:
                    // Copies the starting address, not the current page's; an empty address only
                    // shows a message.
                    if (!StringUtils.isEmpty(mUrl)) {
                        StringUtils.copy(mUrl, mContext);
                        ToastUtils.show("已成功复制到剪贴板");
                    } else {
                        ToastUtils.show("链接为空，无法复制");
                    }
                    break;
                case POP_OPEN_TO_BROWSER:
                    Uri u = Uri.parse(mUrl);
                    // Tries any app that handles ACTION_VIEW for the address first; if that
                    // throws, it targets the stock browser activity by class name.
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(u);
                        mContext.startActivity(intent);
                    } catch (Exception e) {
                        Intent it = new Intent(Intent.ACTION_VIEW, u);
                        it.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
                        mContext.startActivity(it);
                    }
                    break;
                case POP_REFRESH_WEB:// 刷新网页

                    // Reloads only when the WebView has a current address and the network is up.
                    // Otherwise the starting address is loaded fresh after clearing child views,
                    // and with no address at all the not-found page is shown.
                    if (mWvContent != null && !StringUtils.isEmpty(mWvContent.getUrl()) && NetworkMonitor.checkNetworkInfo()) {

                        mWvContent.reload();

                    } else if (!StringUtils.isEmpty(mUrl)) {

                        mWvContent.removeAllViews();
                        mWvContent.loadUrl(mUrl);

                    } else {
                        mWvContent.loadDataWithBaseURL(null, "<div style=\"width:100%;text-align:center;\"><font style=\"font-size:40px;\">" + "未找到资源" + "</font></div>", "text/html", "utf-8", null);
                    }
                    break;
            }
        }
    };
}
