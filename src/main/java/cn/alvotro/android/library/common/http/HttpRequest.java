/*
 * Wraps one lazily built OkHttpClient that every call of an instance shares. request and multipart
 * enqueue asynchronous calls; download runs a blocking call and writes the body to a file.
 * getClient builds the client on first use from getCacheFile and getDns, so subclass overrides of
 * those must be ready before that first call. buildRequest turns a method, a URL and a string map
 * into either a GET with a query string or a form-body request. download reports through
 * OnDownloadListener on the calling thread and deletes files it could not finish.
 */
package cn.alvotro.android.library.common.http;

import android.content.Context;

import cn.alvotro.android.library.common.helper.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Callback;
import okhttp3.Dns;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * HTTP over OkHttp with a disk cache in the app's cache folder. Subclasses may hand in their own
 * resolver through getDns().
 */
public class HttpRequest {
    /**
     * The runtime class name, so a subclass logs under its own name.
     */
    protected final String TAG = getClass().getName();
    private final Context context;
    /**
     * Built once by getClient and reused afterwards, which keeps one connection pool and one cache
     * per instance.
     */
    private OkHttpClient client;

    /**
     * Every method is called on the thread that runs download.
     */
    public interface OnDownloadListener {
        /** The size the server announces, -1 when unknown. */
        void beforeDownloading(long maxProgress);

        /** Bytes written so far. */
        void onDownloading(long progress);

        void onDownloadSuccess(String path);

        void onDownloadFailed(String errorMsg, Exception e);
    }

    /** A file part of a multipart request. */
    public static class FileWrapper {
        public final File file;
        public final String fileName;
        public final MediaType contentType;

        public FileWrapper(File file, String fileName, MediaType contentType) {
            this.file = file;
            this.fileName = fileName;
            this.contentType = contentType;
        }
    }

    public HttpRequest(Context context) {
        this.context = context;
    }

    /** Null keeps the system resolver. */
    public Dns getDns() {
        return null;
    }

    public File getCacheFile() {
        return new File(context.getCacheDir(), "http");
    }

    /**
     * synchronized so that two first calls racing each other build a single client. The disk cache
     * holds up to 10 * 1024 * 1024 = 10485760 bytes.
     */
    protected synchronized OkHttpClient getClient() {
        if (client == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder()
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .cache(new Cache(getCacheFile(), 10 * 1024 * 1024));
            Dns dns = getDns();
            if (dns != null) {
                builder.dns(dns);
            }
            client = builder.build();
        }
        return client;
    }

    /** GET puts the params in the query, any other method sends them as a form body. */
    protected Request buildRequest(String method, String url, Map<String, String> params) {
        // The method name is compared case-insensitively, so "get" also takes this branch.
        if ("GET".equalsIgnoreCase(method)) {
            // HttpUrl.get throws IllegalArgumentException for a URL it cannot parse, and request
            // passes that on to its caller.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
            return new Request.Builder().url(urlBuilder.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // A null value becomes "", because FormBody does not accept null.
                form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        // The method is upper-cased, so "post" is sent as POST. The form body is attached even
        // when params is null or empty.
        return new Request.Builder().url(url).method(method.toUpperCase(), form.build()).build();
    }

    public void request(String method, String url, Map<String, String> params, Callback callback) {
        // The callback runs on OkHttp's dispatcher thread, not on the main thread.
        getClient().newCall(buildRequest(method, url, params)).enqueue(callback);
    }

    /** Posts the params and files as multipart/form-data. */
    public void multipart(String url, Map<String, String> params, Map<String, FileWrapper> files, Callback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                body.addFormDataPart(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
            }
        }
        if (files != null) {
            for (Map.Entry<String, FileWrapper> entry : files.entrySet()) {
                FileWrapper wrapper = entry.getValue();
                // fileName becomes the filename of the part, and contentType its Content-Type.
                body.addFormDataPart(entry.getKey(), wrapper.fileName, RequestBody.create(wrapper.contentType, wrapper.file));
            }
        }
        getClient().newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(callback);
    }

    /**
     * Downloads url on the calling thread. savePath ending in '/' is a folder and the file keeps
     * the last segment of the URL as its name; otherwise it is the file itself.
     */
    public void download(String url, String savePath, OnDownloadListener listener) {
        File target = null;
        try {
            // Blocks until the response headers arrive, so this must run off the main thread.
            Response response = getClient().newCall(new Request.Builder().url(url).build()).execute();
            try {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    listener.onDownloadFailed("HTTP " + response.code(), null);
                    return;
                }
                if (savePath.endsWith("/") || savePath.endsWith(File.separator)) {
                    String name = response.request().url().pathSegments().isEmpty() ? "download"
                            : response.request().url().pathSegments().get(response.request().url().pathSegments().size() - 1);
                    // Keeps only the part after the last separator, in case the decoded segment
                    // contains one, so the file stays inside savePath.
                    name = new File(name).getName();
                    target = new File(savePath, name.isEmpty() || name.equals(".") || name.equals("..") ? "download" : name);
                } else {
                    target = new File(savePath);
                }
                // The result of mkdirs is not checked. If the folder cannot be made,
                // FileOutputStream throws FileNotFoundException, which is an IOException and ends
                // in onDownloadFailed.
                if (target.getParentFile() != null) {
                    target.getParentFile().mkdirs();
                }
                // contentLength is -1 when the server sends no length.
                listener.beforeDownloading(body.contentLength());
                InputStream in = body.byteStream();
                OutputStream out = new FileOutputStream(target);
                // Becomes true only after the loop reads to the end, so any exception while
                // copying leaves it false and the partial file is deleted below.
                boolean complete = false;
                try {
                    byte[] buffer = new byte[8192];
                    long written = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        written += len;
                        listener.onDownloading(written);
                    }
                    complete = true;
                } finally {
                    try {
                        out.close();
                    } finally {
                        if (!complete) {
                            target.delete();
                        }
                    }
                }
            } finally {
                // Runs on every path, including the early return for a failed status, so the
                // connection is always released.
                response.close();
            }
            // Reached only after the copy finished and both streams and the response were closed.
            listener.onDownloadSuccess(target.getAbsolutePath());
        } catch (IOException | IllegalArgumentException e) {
            Logger.e(TAG, "download failed: " + url, e);
            listener.onDownloadFailed(e.getMessage(), e);
        }
    }
}
