package com.telravan.book.book.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * WebView settings shared by the app's web pages.
 */
public class WebViewUtilsNew {

	/** JavaScript, DOM storage and local files on; text at 100% */
	@SuppressLint("SetJavaScriptEnabled")
	public static void init(WebView webView) {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setAllowFileAccess(true);
		settings.setDefaultTextEncodingName("UTF-8");
		settings.setTextZoom(100);
	}

	/** init, and the page fitted to the screen's width */
	public static void initAndAdaptiveScreen(WebView webView, Context context) {
		init(webView);
		WebSettings settings = webView.getSettings();
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
	}

	/** initAndAdaptiveScreen, with geolocation allowed */
	public static void initToLocation(WebView webView, Context context) {
		initAndAdaptiveScreen(webView, context);
		webView.getSettings().setGeolocationEnabled(true);
	}
}
