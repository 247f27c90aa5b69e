/*
 * Shows the body of a news item passed in the intent as a NewsInfo extra, rendering its HTML text
 * in a WebView with JavaScript enabled; the top-left button closes the screen.
 */
package com.selveno.digit.book.activities.resouces;

import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.NewsInfo;
import com.telravan.book.R;

import java.io.UnsupportedEncodingException;

public class NewDetailsActivity extends BaseActivity implements OnClickListener {

	private NewsInfo newsInfo;

	@Override
	protected void onCreate(Bundle saveBundle) {
		super.onCreate(saveBundle);
		setContentView(R.layout.activity_news_content);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_book_channel_news);
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_top_left).setOnClickListener(this);

		// The news item comes from the "new_info" serializable extra of the launching intent.
		newsInfo = (NewsInfo) getIntent().getSerializableExtra("new_info");

		WebView webView = (WebView) findViewById(R.id.webView_news);
		webView.getSettings().setJavaScriptEnabled(true);

		webView.setWebViewClient(new WebViewClient() {

			// Links are loaded inside this same WebView instead of being handed to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// The text is loaded as UTF-8 HTML with a null base URL, so relative links have no page to
		// resolve against.
		webView.loadDataWithBaseURL(null, newsInfo.txt, "text/html", "utf-8", null);
	}

	@Override
	public void onClick(View v) {
		// Only the top-left button is registered with this listener.
		finish();
	}

	/**
	 * base64解码
	 */
	public String getFromBASE64(String s) throws UnsupportedEncodingException {
		if (s == null)
			return null;
		String _return = null;
		try {
			byte[] bytes = Base64.decode(s, Base64.DEFAULT);
			_return = new String(bytes);
		} catch (Exception e) {
		}
		return _return;
	}
}
