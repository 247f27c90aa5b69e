/*
 * Adapts the async HTTP client's JSON handler to a ConnectCallBack keyed by the request URL.
 * Start, finish and failure are forwarded with that URL, and a successful body is parsed into a
 * JsonHashMap and passed to onSuccess(JsonHashMap), which subclasses override. When built with a
 * Context, a body whose success is false and whose code is "401" is handled as an expired login
 * and is not delivered to onSuccess.
 */
package com.selveno.digit.book.common.utils.assist;

import com.telravan.book.book.common.utils.assist.JsonHashMap;
import android.content.Context;
import android.util.Log;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.callback.ConnectCallBack;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.telravan.book.book.common.utils.JsonUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.download.DownloadManager;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONObject;

import cz.msebera.android.httpclient.Header;

public class JsonExtension extends JsonHttpResponseHandler {
	
	private final String TAG = getClass().getSimpleName();
	
	private ConnectCallBack callBack;
	private String url;
	private Context context;
	
	/**
	 * Only this constructor sets context, which turns on the session check in onSuccess.
	 */
	public JsonExtension(Context context,String url, ConnectCallBack callBack) {
		this.context = context;
		this.url = url;
		this.callBack = callBack;
	}
	
	/**
	 * Context stays null here, so every successful body goes straight to onSuccess(JsonHashMap).
	 */
	public JsonExtension(String url, ConnectCallBack callBack) {
		this.url = url;
		this.callBack = callBack;
	}

	@Override
	public void onStart() {
		super.onStart();
		callBack.start(url);
	}
	
	@Override
	public void onFinish() {
		super.onFinish();
		callBack.finish(url);
	}
	
	/**
	 * Both failure overloads report only the URL; the status code, headers and error body are
	 * dropped.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
		callBack.failure(url);
	};

	@Override
	public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
		callBack.failure(url);
	}
	
	@Override
	public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

		Log.d(TAG,"----json----" + response.toString());
		JsonUtils jsonUtils = new JsonUtils();
		// The parsed JSONObject is serialized back to text so JsonUtils can build the map from it.
		JsonHashMap jsonHashMap = jsonUtils.fromJson(response.toString());
		//--当session过期而且当前有登录用户进入下面逻辑
		if(context == null){
			onSuccess(jsonHashMap);
		}else{
			// On this path downloads stop, the user is marked logged out and the server message is
			// shown, and onSuccess(JsonHashMap) is skipped.
			if(!jsonHashMap.getBoolean("success") && jsonHashMap.getString("code").equals("401")){
				//表示没有登录
				
				DownloadManager.getInstance().stopAllDownload(1);
				
				ApplicationContext.isLogin = false;
				CustomShowDialogUtils.showSessionFail();
				//--session过期，停止下载，显示弹出框。
				ToastUtils.show(jsonHashMap.getString("message"));
			}else{
				//其他状态照旧处理
				onSuccess(jsonHashMap);
			}
		}
	}
	
	/**
	 * Does nothing by default; subclasses override it to read the parsed response.
	 */
	public void onSuccess(JsonHashMap jsonHashMap){}
}
