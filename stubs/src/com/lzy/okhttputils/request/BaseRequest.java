// Stand-in for okhttputils' com.lzy.okhttputils.request.BaseRequest: builds one GET, POST or DELETE from its
// HttpParams and sends it through the okhttp3 client of OkHttpUtils, telling the callback on the main thread.
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class BaseRequest {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String method;
    private final String url;
    private final HttpParams params = new HttpParams();
    private Object tag;
    private InputStream[] certificates;

    public BaseRequest(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public BaseRequest tag(Object tag) {
        this.tag = tag;
        return this;
    }

    /** Trusts only these certificates for this request. */
    public BaseRequest setCertificates(InputStream... certificates) {
        this.certificates = certificates;
        return this;
    }

    public BaseRequest params(HttpParams params) {
        if (params != null) {
            this.params.urlParamsMap.putAll(params.urlParamsMap);
            this.params.fileParamsMap.putAll(params.fileParamsMap);
        }
        return this;
    }

    Request buildRequest() {
        Request.Builder builder = new Request.Builder().tag(tag);
        if ("GET".equals(method)) {
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    urlBuilder.addQueryParameter(entry.getKey(), value);
                }
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        RequestBody body;
        if (params.fileParamsMap.isEmpty()) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    form.add(entry.getKey(), value);
                }
            }
            body = form.build();
        } else {
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
                for (String value : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), value);
                }
            }
            for (Map.Entry<String, List<HttpParams.FileWrapper>> entry : params.fileParamsMap.entrySet()) {
                for (HttpParams.FileWrapper file : entry.getValue()) {
                    multipart.addFormDataPart(entry.getKey(), file.fileName,
                            RequestBody.create(file.contentType, file.file));
                }
            }
            body = multipart.build();
        }
        return builder.url(url).method(method, body).build();
    }

    public <T> void execute(final AbsCallback<T> callback) {
        callback.onBefore(this);
        OkHttpClient client = OkHttpUtils.getInstance().getOkHttpClient();
        if (certificates != null) {
            client = OkHttpUtils.trusting(client, certificates);
        }
        final Request request;
        try {
            request = buildRequest();
        } catch (IllegalArgumentException e) {
            callback.onError(false, null, null, e);
            callback.onAfter(false, null, null, null, e);
            return;
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(false, call, null, e);
                        callback.onAfter(false, null, call, null, e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) {
                T parsed = null;
                Exception error = null;
                try {
                    parsed = callback.parseNetworkResponse(response);
                } catch (Exception e) {
                    error = e;
                } finally {
                    response.close();
                }
                final T result = parsed;
                final Exception failure = error;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onResponse(false, result, request, response);
                        } else {
                            callback.onError(false, call, response, failure);
                        }
                        callback.onAfter(false, result, call, response, failure);
                    }
                });
            }
        });
    }
}
