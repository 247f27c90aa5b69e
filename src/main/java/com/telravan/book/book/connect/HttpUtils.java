/*
 * Wraps one shared OkHttpUtils instance, configured once in the static block, and offers GET,
 * POST, multipart PUT and file-download calls that each load the same certificate asset before
 * sending. Requests built with the library's get and post builders are tagged with the caller's
 * Context, so the callbacks in this package can drop them with cancelTag(context). The multipart
 * variant builds a raw OkHttp Request and enqueues it on the shared client with a plain okhttp3
 * Callback. The static block reads ApplicationContext.mContext, so that field must be set before
 * this class is first used.
 */
package com.telravan.book.book.connect;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.telravan.book.book.ApplicationContext;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Url 请求类
 */
public class HttpUtils {
  public static final int DEFAULT_MILLISECONDS = 60000;
  private static OkHttpUtils okHttpUtils;

  static {
    okHttpUtils = OkHttpUtils.getInstance();
    // The later setReadTimeOut call replaces this value, so reads end at DEFAULT_MILLISECONDS / 2
    // = 30000 ms, while writes keep 10000 ms.
    okHttpUtils.setReadTimeOut(10000);
    okHttpUtils.setWriteTimeOut(10000);
    okHttpUtils.setCacheMode(CacheMode.NO_CACHE);
    okHttpUtils.setReadTimeOut(DEFAULT_MILLISECONDS / 2);
    okHttpUtils.setConnectTimeout(DEFAULT_MILLISECONDS / 2);
    try {
      // If the asset cannot be opened, the exception is only printed and the class still loads.
      // Each request method opens the asset again.
      okHttpUtils.setCertificates(ApplicationContext.mContext.getAssets().open("telvinex.cn.crt"));
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  public static OkHttpUtils getOkHttpUtils() {
    return okHttpUtils;
  }

  /**
   * Send a get request with request callback
   */
  public static void get(Context context, String url, HttpParams params, StringCallback callBack) {
    Log.d("OKHttp get请求", url + "&" + params.toString());
    try {
      // The Context tag lets cancelTag(context) drop this request. If the asset fails to open,
      // nothing is sent and callBack is never invoked.
      OkHttpUtils.get(url).tag(context).setCertificates(context.getAssets().open("telvinex.cn.crt")).params(params).execute(callBack);
    } catch (IOException e) {
      Log.e("get请求", e.toString());
      e.printStackTrace();
    }
  }

  /**
   * Send a post request with request callback
   */
  public static void post(Context context, String url, HttpParams params, StringCallback callBack) {
    Log.d("OKHttp get请求", url + "&" + params.toString());
    try {
      OkHttpUtils.post(url).tag(context).setCertificates(context.getAssets().open("telvinex.cn.crt")).params(params).execute(callBack);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Send a multipart/form-data request (sent as PUT) with request callback
   */
  @SuppressLint("LongLogTag")
  public static void post(Context context, String url, HttpParams params, Callback callBack) {
    Log.d("OKHttp post请求Charset=UTF-8", url + "&" + params.toString());
    MediaType mediaType = MediaType.parse("multipart/form-data;Charset=UTF-8");
    MultipartBody.Builder multipartBodybuilder = new MultipartBody.Builder().setType(mediaType);
    //参数
    if (!params.urlParamsMap.isEmpty()) {
      // Each value becomes its own form part, so a key with two values adds two parts with the
      // same name.
      for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
        List<String> values = entry.getValue();
        for (String value : values) {
          multipartBodybuilder.addFormDataPart(entry.getKey(), value);
        }
      }
    }
    //文件
    for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
      List<HttpParams.FileWrapper> files = entry.getValue();
      for (HttpParams.FileWrapper file : files) {
        RequestBody fileRequestBody = RequestBody.create(file.contentType, file.file);
        multipartBodybuilder.addFormDataPart(entry.getKey(), file.fileName, fileRequestBody);
      }
    }

    //构建Request对象
    Request request = new Request.Builder()
            .url(url)
            .put(multipartBodybuilder.build())
            .build();
    //Connect to Net
    try {
      // The certificates are set on the shared instance, and the request is enqueued directly on
      // its OkHttpClient. This request carries no Context tag.
      okHttpUtils.setCertificates(context.getAssets().open("telvinex.cn.crt")).getOkHttpClient().newCall(request).enqueue(callBack);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Send a post request, the response is received by a file callback
   */
  public static void post(Context context, String url, HttpParams params, FileCallback fileCallback) {
    try {
      OkHttpUtils.post(url).tag(context).setCertificates(context.getAssets().open("telvinex.cn.crt")).params(params).execute(fileCallback);
    } catch (IOException e) {
      e.printStackTrace();
    }
  }


  public static void deleteRequest(String url){
    // The failure paths of both callbacks call this with the url that failed.
    OkHttpUtils.delete(url);
  }
}
