package com.selveno.digit.book.common.utils;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The one loopj client of the S requests. Requests are tagged with their context, so a screen
 * cancels its own with getClient().cancelRequests(context, true).
 */
public class HttpUtils {

	private static final AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(30000);
	}

	public static AsyncHttpClient getClient() {
		return client;
	}

	public static void get(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		Log.d("HttpUtils", url + "?" + params);
		client.get(context, url, params, handler);
	}
}
