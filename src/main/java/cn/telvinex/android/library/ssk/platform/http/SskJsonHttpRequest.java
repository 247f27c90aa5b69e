/*
 * Wraps the shared JSON request helper so each call first checks connectivity, shows and hides the
 * caller's waiting dialog, and unpacks the server's code/data/message envelope into callbacks.
 * Control runs from get or post through _sskJsonRequest into the inherited _jsonRequest, whose
 * success and failure callbacks are translated into ResponseHandler methods. One instance is
 * shared process-wide, bound to the SDK's application context, and it resolves hosts through
 * HttpDNS only when an account id is configured.
 */
package cn.telvinex.android.library.ssk.platform.http;

import android.content.Context;

import cn.alvotro.android.library.common.http.JsonHttpRequest;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import okhttp3.Dns;

public class SskJsonHttpRequest extends JsonHttpRequest {
    /**
     * Caller-side callbacks: showWaitingDialog runs before the request is sent, and
     * dismissWaitingDialog runs when any reply or failure arrives, followed by at most one of the
     * handle methods.
     */
    public interface ResponseHandler {
        void showWaitingDialog();

        void dismissWaitingDialog();

        void handleCode200(List<JsonHashMapUtils> dataList);

        void handleCodeOther(String code,String message);

        /**
         * A null statusCode means a network failure with the exception set; an HTTP error gives
         * its status and a null exception; an unrecognized envelope code gives 200 and null.
         */
        void handleException(Integer statusCode, Exception exception);
    }

    public SskJsonHttpRequest(Context context) {
        super(context);
    }

    @Override
    public Dns getDns() {
        // With no account id no HttpDNS resolver is supplied, which also keeps AliyunOkHttpDns
        // from throwing on construction.
        if(StringUtils.isEmpty(SskSdk.getHttpDNSAccountId()))
            return null;
        return AliyunOkHttpDns.getInstance();
    }

    private static SskJsonHttpRequest _instance;

    /**
     * The outer check skips locking once the instance exists; the inner check stops two threads
     * that both saw null from each creating one.
     */
    public static SskJsonHttpRequest getInstance() {
        if (_instance == null) {
            synchronized (SskJsonHttpRequest.class) {
                if (_instance == null) {
                    _instance = new SskJsonHttpRequest(SskSdk.getApplication());
                }
            }
        }
        return _instance;
    }

    protected void _sskJsonRequest(String reqMethod, String url, Map<String, String> params, final ResponseHandler handler) {
        // When offline only a toast is shown and the handler receives no callback at all, not even
        // showWaitingDialog.
        if (!DeviceUtils.isNetworkAvailable(SskSdk.getApplication())) {
            ToastUtils.show("无可用的网络连接，请打开WIFI或运营商网络");
            return;
        }
        if (handler != null)
            handler.showWaitingDialog();
        _jsonRequest(reqMethod, url, params, new JsonHttpRequest.ResponseHandler() {
            @Override
            public void onSuccess(JsonHashMapUtils jsonData) {
                if (handler != null) {
                    handler.dismissWaitingDialog();
//{"code":"xxx", "data":[{},{}], "message":""}
                    if (jsonData != null) {
                        String code = jsonData.getString("code");
                        // "200" delivers the data list; 401, 404, 406 and 500 forward the code and
                        // server message; any other code reaches handleException as status 200,
                        // since the HTTP call itself succeeded.
                        switch (code) {
                            case "200":
                                // If data is missing or not a JSON array, no handle method is
                                // called after the dialog is dismissed.
                                if (jsonData.get("data") != null && jsonData.get("data") instanceof List)
                                    handler.handleCode200((List) jsonData.get("data"));
                                break;
                            case "404":
                                handler.handleCodeOther(code, jsonData.getString("message"));
                                break;
                            case "406":
                                handler.handleCodeOther(code, jsonData.getString("message"));
                                break;
                            case "500":
                                handler.handleCodeOther(code, jsonData.getString("message"));
                                break;
                            case "401":
                                handler.handleCodeOther(code, jsonData.getString("message"));
                                break;
                            default:
                                handler.handleException(200, null);
                                break;
                        }
                    }
                }
            }

            @Override
            public void onFailure(IOException e) {
                if (handler != null) {
                    handler.dismissWaitingDialog();
                    handler.handleException(null, e);
                }
            }

            @Override
            public void onFailure(int statusCode) {
                if (handler != null) {
                    handler.dismissWaitingDialog();
                    handler.handleException(statusCode, null);
                }
            }
        });
    }

    /**
     * get and post differ only in the method string passed down.
     */
    public void get(String url, Map<String, String> params, final ResponseHandler handler) {
        _sskJsonRequest("GET", url, params, handler);
    }

    public void post(String url, Map<String, String> params, final ResponseHandler handler) {
        _sskJsonRequest("POST", url, params, handler);
    }
}
