/*
 * Sends a request through HttpRequest.request and turns the answer into a JsonHashMapUtils for a
 * ResponseHandler. A network failure, a non-2xx status and a body that JsonHashMapUtils.parse
 * rejects each go to a different handler method, and a parsed object goes to onSuccess. The
 * handler is called on OkHttp's thread.
 */
package cn.alvotro.android.library.common.http;

import android.content.Context;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import org.json.JSONException;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Requests whose answer is a JSON object. Callbacks come on OkHttp's thread.
 */
public class JsonHttpRequest extends HttpRequest {

    public interface ResponseHandler {
        void onSuccess(JsonHashMapUtils jsonData);

        /** The request failed or the answer was not a JSON object. */
        void onFailure(IOException e);

        /** The server answered with a status other than 2xx. */
        void onFailure(int statusCode);
    }

    public JsonHttpRequest(Context context) {
        super(context);
    }

    /**
     * GET sends params in the query, and other methods send a form body (see
     * HttpRequest.buildRequest).
     */
    protected void _jsonRequest(String reqMethod, String url, Map<String, String> params, final ResponseHandler handler) {
        request(reqMethod, url, params, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The status is checked before the body is read, so an error page is never
                    // parsed.
                    if (!response.isSuccessful()) {
                        handler.onFailure(response.code());
                        return;
                    }
                    JsonHashMapUtils json;
                    // A parse failure is wrapped in an IOException so that the handler has a
                    // single failure type for failed requests.
                    try {
                        json = JsonHashMapUtils.parse(response.body().string());
                    } catch (JSONException e) {
                        handler.onFailure(new IOException("not a JSON object", e));
                        return;
                    }
                    handler.onSuccess(json);
                } finally {
                    response.close();
                }
            }
        });
    }
}
