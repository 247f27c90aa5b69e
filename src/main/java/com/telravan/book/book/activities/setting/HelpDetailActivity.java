/*
 * Shows a bundled HTML help page in a WebView, picking the page from the "position" extra of the
 * launching intent. init sets up the title bar, the WebView clients and the progress bar before
 * initValue builds the asset path and loads it, so the clients are in place for the first load.
 * Link clicks stay inside the same WebView. A failed load replaces the page with an inline message
 * and then either toasts about connectivity or logs the error code.
 */
package com.telravan.book.book.activities.setting;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.WebViewUtilsNew;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class HelpDetailActivity extends CustomSwipeBackActivity implements
		View.OnClickListener {

	private WebView mWvHelpDetail;
	private ProgressBar mPbWebViewBar;
	/**
	 * Read from the intent extras; it stays 0 when there are no extras, so page 0 is loaded then.
	 */
	private int mPosition;
	private String mUrl;
	private String TAG = "HelpDetailActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help_info_details);
		// Must run before initValue, because initValue calls loadUrl on mWvHelpDetail, which init
		// assigns.
		init();
		initValue();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText(getResources().getString(R.string.activity_setting_send_help));
		// INVISIBLE rather than GONE, so the unused right icon still keeps its space and the title
		// stays where the layout puts it.
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_top_left).setOnClickListener(this);

		mWvHelpDetail = (WebView) findViewById(R.id.wv_helpinfo_details);
		mPbWebViewBar = (ProgressBar) findViewById(R.id.pb_helpinfo_details_progressBar);
		WebViewUtilsNew.init(mWvHelpDetail);
		mWvHelpDetail.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps followed links in this WebView
				// instead of passing them to another app.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Swaps the failed page for a centered inline HTML message; the null base URL
				// means the snippet needs no other resources.
				mWvHelpDetail.loadDataWithBaseURL(null, "<div style=\"width:100%;text-align:center;\"><font style=\"font-size:40px;\">未找到资源</font></div>", "text/html",
						"utf-8", null);
				// With no network the user gets a short toast (500); any other failure is only
				// logged with its error code.
				if (!NetworkMonitor.checkNetworkInfo()) {
					ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 500);
				} else {
					Log.e(TAG, getResources().getString(R.string.load_on_error) + ":" + errorCode);
				}
			}
		});
		mWvHelpDetail.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (newProgress == 100) {
					mPbWebViewBar.setVisibility(View.GONE);
				} else {
					// Re-shows the bar if an earlier load finished and hid it, so a second
					// navigation shows progress again.
					if (View.INVISIBLE == mPbWebViewBar.getVisibility() || View.GONE == mPbWebViewBar.getVisibility()) {
						mPbWebViewBar.setVisibility(View.VISIBLE);
					}
					mPbWebViewBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	private void initValue() {
		final Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mPosition = bundle.getInt("position");
		}
		mUrl = "file:///android_asset/helpDetailInfo/" + mPosition + "/main.html";
		mWvHelpDetail.loadUrl(mUrl);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		default:
			break;
		}
	}

}
