/*
 * Shows one notice's HTML content in a WebView. initValue reads the message id and title from the
 * intent, then sends a detail request (PUSH_INFO) and a callback request (PUSH_CALL_BACK) for the
 * same id, and NoticeConnect receives the results of both. A successful detail response sets the
 * title bar and loads the content as HTML. The message's stored status is then updated through
 * SQLiteUtils: after the detail request only when logged in, and after the callback request in
 * every case. Page loads show and hide a progress dialog, and load errors replace the page with an
 * inline not-found message.
 */
package com.telravan.book.book.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.PushInfo;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import java.io.UnsupportedEncodingException;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * Web网页形式通知详情
 */
public class NoticeDetailsActivity extends CustomSwipeBackActivity implements View.OnClickListener {

    private WebView wvTextDetails;
    private String TAG = "NoticeDetailsActivity";
    private Context mContext;
    // 加载进度框
    private ProgressDialog progressDialog;
    private HttpConnect connect;
    private String messageId;
    /**
     * Filled from the "message_title" extra; the title bar text is set from the server response
     * instead.
     */
    private String title = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_details);
        init();
        initValue();
        setListener();
    }

    private void init() {
        wvTextDetails = (WebView) findViewById(R.id.wv_notice_details);
    }

    @SuppressWarnings("deprecation")
    private void initValue() {
        mContext = this;
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        messageId = getIntent().getStringExtra("message_id");
        title = getIntent().getStringExtra("message_title");
        // Both requests go through this one NoticeConnect, which tells them apart by the URL
        // constant in the first argument.
        connect = new HttpConnect(mContext, new NoticeConnect(mContext));
        connect.getPushDetailInfo(messageId);
        connect.pushCallBack(messageId);
        // The dialog is created here, but it is shown only by onPageStarted and dismissed by
        // onPageFinished.
        progressDialog = ShowDialogUtils.loading(mContext);
        wvTextDetails.getSettings().setJavaScriptEnabled(true);
        wvTextDetails.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                Log.e("加载进度", newProgress + "");
            }
        });
        wvTextDetails.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Followed links are loaded inside this same WebView.
                view.loadUrl(url);
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This check keeps the dialog from being shown once the activity is finishing, for
                // example when a load starts during the reload that comes just before finish().
                if (!NoticeDetailsActivity.this.isFinishing()) {
                    progressDialog.show();
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // The failed page is replaced with a centered not-found message. A toast is shown
                // only when NetworkMonitor reports no connection; otherwise the error code is
                // logged.
                wvTextDetails
                        .loadDataWithBaseURL(
                                null,
                                "<div style=\"width:100%;text-align:center;\"><font style=\"font-size:20px;\">未找到资源</font></div>",
                                "text/html", "utf-8", null);
                if (!NetworkMonitor.checkNetworkInfo()) {
                    ToastUtils.show(
                            NoticeDetailsActivity.this.getResources().getString(
                                    R.string.toast_connect_internel_fail), 500);
                } else {
                    Log.e(TAG, getResources().getString(R.string.load_on_error) + ":" + errorCode);
                }
            }
        });
    }

    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_left:
            wvTextDetails.reload();
            finish();
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key does the same as the back button, and it consumes the event.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            wvTextDetails.reload();
            finish();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * 网络请求处理需要继承ConnectImpl并实现如下方法
     */
    private class NoticeConnect extends ConnectImpl {
        public NoticeConnect(Context context) {
            super(context);
        }

        @Override
        public void start(Object... start) {
            // A start for the callback request is not passed to the base handler, so only the
            // detail request triggers ConnectImpl.start.
            if (!UrlConstans.PUSH_CALL_BACK.equals(start[0])) {
                super.start(start);
            }
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // For a detail request, success[1] holds the PushInfo, and its messageContent is
            // loaded as HTML with no base URL.
            if (UrlConstans.PUSH_INFO.equals(success[0])) {
                PushInfo pushInfo = (PushInfo) success[1];
                TextView tvTitle = (TextView) findViewById(R.id.tv_top_title);
                tvTitle.setText(pushInfo.messageTitle);
                wvTextDetails.loadDataWithBaseURL(null, pushInfo.messageContent, "text/html",
                        "utf-8", null);
                if (ApplicationContext.isLogin) {
                    if (SQLiteUtils.getInstance().getNoticeStatus(messageId,
                            ApplicationContext.getCurrentUserId()) == 0) {
                        SQLiteUtils.getInstance().updateNoticeStatus(messageId,
                                ApplicationContext.getCurrentUserId());
                    } else {
                        SQLiteUtils.getInstance().updateNoticeStatus(messageId,
                                ApplicationContext.getCurrentUserId());
                    }
                }

            } else if (UrlConstans.PUSH_CALL_BACK.equals(success[0])) {
                SQLiteUtils.getInstance().updateNoticeStatus(messageId,
                        ApplicationContext.getCurrentUserId());
            }
        }

        @Override
        public void failure(Object... failure) {
            // Only failures of the detail request reach the user: a message in failure[1] is shown
            // as a toast, otherwise the base handling runs. Failures of the callback request are
            // ignored.
            if (UrlConstans.PUSH_INFO.equals(failure[0])) {
                if (failure.length > 1) {
                    ToastUtils.show((String) failure[1]);
                } else {
                    super.failure(failure);
                }
            } else if (UrlConstans.PUSH_CALL_BACK.equals(failure[0])) {
            }
        }

    }

    /**
     * Decodes a Base64 string to text using the platform default charset; it returns null for null
     * input or when decoding throws.
     */
    public String getFromBASE64(String s) throws UnsupportedEncodingException {
        if (s == null)
            return null;
        try {
            byte[] b = Base64.decode(s, Base64.DEFAULT);
            return new String(b);
        } catch (Exception e) {
            return null;
        }
    }

}
