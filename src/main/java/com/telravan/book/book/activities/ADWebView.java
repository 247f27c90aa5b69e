/*
 * Shows a web page for an advertisement passed in the intent under AD_INFO. The ad's content is
 * loaded as a URL, and its title, or a default label, fills the top bar. WebViewUtilsNew prepares
 * the WebView first. The view then gets a client that cancels on certificate errors and shows an
 * inline not-found page on load errors. A chrome client drives the progress bar and asks the user
 * before granting geolocation. The top-left button closes the activity; the top-right one is
 * hidden.
 */
package com.telravan.book.book.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.ADInfo;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.WebViewUtilsNew;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class ADWebView extends CustomSwipeBackActivity implements View.OnClickListener {
    private String TAG = ADWebView.class.getSimpleName();
    public static final String AD_INFO = "ad_info";

    private WebView mWeb;
    private ADInfo mADInfo;
    private ProgressBar mPbWebViewBar; // 进度条

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_web);

        mWeb = (WebView) findViewById(R.id.web_ad);
        // 进度条
        mPbWebViewBar = (ProgressBar) findViewById(R.id.pb_ad_web_progressBar);

        WebViewUtilsNew.init(mWeb);
        findViewById(R.id.iv_roll_top_left).setOnClickListener(this);
        findViewById(R.id.iv_roll_top_right).setVisibility(View.INVISIBLE);

        // 获取传递参数
        mADInfo = (ADInfo) getIntent().getExtras().get(AD_INFO);

        if (mADInfo != null) {
            if (!StringUtils.isEmpty(mADInfo.getContent())) {
                mWeb.loadUrl(mADInfo.getContent());
            }
            if (!StringUtils.isEmpty(mADInfo.getTitle())) {
                ((TextView) findViewById(R.id.tv_roll_top_title)).setText(mADInfo.getTitle());
            } else {
                ((TextView) findViewById(R.id.tv_roll_top_title)).setText("广告");
            }
        }

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书无效时不继续加载
                handler.cancel();
            }

            // 网页加载出错时回调
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                //显示自定义的错误界面
                mWeb.loadDataWithBaseURL(null, "<div style=\"width:100%;text-align:center;\"><font style=\"font-size:20px;\">" +
                        "" + "未找到资源" + "</font></div>", "text/html", "utf-8", null);

                // With no connectivity, the user sees a connection-failure toast. With a
                // connection, the error code is only logged.
                if (!NetworkMonitor.checkNetworkInfo()) {
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 500);
                } else {
                    Log.e(TAG, getResources().getString(R.string.load_on_error) + ":" + errorCode);
                }
            }
        };
        mWeb.setWebViewClient(webViewClient);

        WebChromeClient mChromeClient = new WebChromeClient() {

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {
                super.onReceivedIcon(view, icon);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions
                    .Callback callback) {
                // 网页请求定位权限时询问用户是否允许
                new AlertDialog.Builder(ADWebView.this)
                        .setMessage(origin + " 请求获取您的位置信息")
                        .setPositiveButton("允许", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Here invoke's third argument, retain, is false, so the choice is
                                // not remembered and the page must ask again on later requests.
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
                                // Closing the dialog without choosing, for example with back, is
                                // treated as a refusal, so the page's request always gets an
                                // answer.
                                callback.invoke(origin, false, false);
                            }
                        })
                        .show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Any lower value, for example 40 after a new navigation
                // starts, makes a hidden bar visible again and sets its progress, so every later
                // load shows the bar.
                if (newProgress == 100) {
                    mPbWebViewBar.setVisibility(View.GONE);
                } else {
                    if (View.INVISIBLE == mPbWebViewBar.getVisibility() || View.GONE == mPbWebViewBar
                            .getVisibility()) {
                        mPbWebViewBar.setVisibility(View.VISIBLE);
                    }
                    mPbWebViewBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        };
        mWeb.setWebChromeClient(mChromeClient);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back arrow is handled. The right icon was made invisible in onCreate and
            // has no listener.
            case R.id.iv_roll_top_left:
                finish();
                break;
            default:
                break;
        }
    }
}
