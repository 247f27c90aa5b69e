/*
 * Handles calls from H5 pages hosted in an XWalkView through the JS bridge: each public static
 * method takes the view and a JSONObject of arguments, and those that answer the page also take a
 * JsCallback that receives a plain string or a JSONObject. Most handlers look up the hosting
 * screen through xWalkView.getContext() and check its type (CodeViewerActivity,
 * SskBridgeWebviewActivity, MainActivity) to decide whether to act at all. State is shared through
 * outside holders: login info and user settings in SskAppGlobalVariables, the foreground screen in
 * SskSdk.mCurrentActivity, and a callback stored on the hosting activity by registerCallback so
 * that login and gotoLogin can answer the page later. Resource viewers map relative paths to files
 * under the download root once the resource is downloaded, and they block remote media when the
 * Wi-Fi-only setting is on and the device is not on Wi-Fi.
 */
package com.pelberio.book.hybrid;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.widget.Toast;

import cn.alvotro.android.library.audioplayer.AudioActivity;
import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.ActivityUtils;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.common.util.FileUtils;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.PackageManagerUtil;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.viewer.image.ShowImageActivity;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallback;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallbackException;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.http.SskJsonHttpRequest;
import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;
import cn.telvinex.android.library.ssk.platform.http.handler.IFLoginResponseHandler;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.MainActivity;
import com.pelberio.book.activity.common.SskBridgeWebviewActivity;
import com.pelberio.book.activity.login.LoginActivity;
import com.pelberio.book.activity.resources.CodeViewerActivity;
import com.pelberio.book.activity.resources.PdfViewerActivity;
import com.pelberio.book.activity.resources.ResourcesCommentH5Activity;
import com.pelberio.book.activity.user.UserDownloadActivity;
import com.pelberio.book.bean.LoginType;
import com.pelberio.book.common.FileIntent;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.pelberio.book.pay.bean.OrderInfo;
import com.pelberio.book.pay.bean.PaymentOrderInfo;
import com.pelberio.book.video.MultiChannelVideoPlayer;
import com.pelberio.book.video.VideoPlayerActivity;
import com.telravan.book.R;

import java.io.File;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

/**
 * 提供H5页面的JS桥接交互功能
 */
@SuppressWarnings("unused")
public class SskSdkJsScope {
    /**
     * Log tag for bridge failures raised by these handlers; log() uses its own default tag instead
     * of this one.
     */
    public static final String TAG = SskSdkJsScope.class.getName();

    /**
     * 弹出一段文字消息
     * <pre>
     *     参数格式如下 :
     *     {
     *         "message": String     消息文字
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void toast(XWalkView xWalkView, JSONObject json) {
        // A missing "message" still shows a toast, with empty text, rather than skipping the call.
        ToastUtils.show(json.optString("message", ""), Toast.LENGTH_SHORT);
    }

    /**
     * 弹出警示框消息
     * <pre>
     *     参数格式如下 :
     *     {
     *         "message": String     消息文字
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     * @param jsCallback 桥接回调
     */
    public static void alert(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        // The page is called back only from the dialog button's click listener, so the JS side
        // waits until the user closes the alert.
        DialogUtils.alert(json.optString("message", ""), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                try {
                    // No arguments are passed; the callback only marks that the alert was
                    // dismissed.
                    jsCallback.apply();
                } catch (JsCallbackException e) {
                    // Callback failures are logged and swallowed here, as in most handlers below,
                    // so a failed bridge call never reaches the dialog code.
                    Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 弹出询问框消息
     * <pre>
     *     参数格式如下 :
     *     {
     *         "message": String     消息文字
     *     }
     *
     *     返回信息如下 : H5可根据该信息判断用户点击了确定按钮还是取消按钮
     *     "positive" : 点击的是确定按钮
     *     "negative" : 点击的是取消按钮
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     * @param jsCallback 桥接回调
     */
    public static void confirm(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        // The first listener answers "positive" and the second answers "negative", so the page
        // tells the two buttons apart by that string alone.
        DialogUtils.confirm(json.optString("message", ""), new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                try {
                    jsCallback.apply("positive");
                } catch (JsCallbackException e) {
                    Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
                }
            }
        }, new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                try {
                    jsCallback.apply("negative");
                } catch (JsCallbackException e) {
                    Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
                }
            }
        });
    }

    /**
     * 写入日志
     * <pre>
     *     参数格式如下 :
     *     {
     *         "message": String     消息文字
     *         "tag" : String        日志标签(空 : SskSdkJsBridge)
     *         "level" : String      日志级别(e : 错误,其他 : 调试)
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void log(XWalkView xWalkView, JSONObject json) {
        String msg = json.optString("message", "");
        String tag = json.optString("tag", "");
        // An empty or missing tag falls back to "SskSdkJsBridge"; for example {"message":"x"} logs
        // "x" at debug level under that tag.
        if (StringUtils.isEmpty(tag)) {
            tag = "SskSdkJsBridge";
        }

        String level = json.optString("level", "");
        // Only "e" (either case) selects error level; any other value, including "w" or a missing
        // level, logs at debug.
        if ("e".equalsIgnoreCase(level)) {
            Logger.e(tag, msg);
        } else {
            Logger.d(tag, msg);
        }
    }

    /**
     * 返回上一页
     * <pre>
     *     所有参数都以Extra方式传回，info格式如下 :
     *     {
     *         "resultCode": Integer     页面设置的结果码
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 返回的信息
     */
    public static void goBack(XWalkView xWalkView, JSONObject json) {
        // Only acts when the view is hosted by an Activity; in any other host the call does
        // nothing.
        if (xWalkView.getContext() instanceof Activity) {
            // The default -1 equals Activity.RESULT_OK, so a page that sends no resultCode still
            // returns an OK result to the caller.
            int resultCode = json.optInt("resultCode", -1);
            Intent intent = new Intent();
            // Every non-empty key, resultCode included, is copied as a String extra; for example
            // {"resultCode":1,"id":5} gives extras resultCode="1" and id="5", because optString
            // turns numbers into text.
            Iterator<String> keys = json.keys();
            if (keys != null && keys.hasNext()) {
                Object keyObj;
                while (keys.hasNext()) {
                    keyObj = keys.next();
                    if (keyObj instanceof String) {
                        String key = (String) keyObj;
                        if (StringUtils.isNotEmpty(key)) {
                            intent.putExtra(key, json.optString(key, ""));
                        }
                    }
                }
            }
            ((Activity) xWalkView.getContext()).setResult(resultCode, intent);
            // setResult has to come before finishing, or the calling screen would not receive the
            // result code and extras.
            ActivityUtils.finishActivityWithAnim((Activity) xWalkView.getContext());
        }
    }

    /**
     * 检测网络是否可用
     * <pre>
     *     返回信息 : "true"可用 / "false"不可用
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void isNetworkAvailable(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        try {
            // Checks with the application context from SskSdk and answers with the text "true" or
            // "false", not a JSON boolean.
            jsCallback.apply(DeviceUtils.isNetworkAvailable(SskSdk.getApplication()) ? "true" : "false");
        } catch (JsCallbackException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 注册一下jsCallback (主要用于登录页和登录相关H5使用)
     * <pre>
     *     不管是否登录，都只注册一下jsCallback到指定的Activity中
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void registerCallback(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        // Stores the callback on the hosting activity so that later login or auto-login steps can
        // answer the page; any other host ignores the call and nothing is stored.
        if (xWalkView.getContext() instanceof SskBridgeWebviewActivity) {
            ((SskBridgeWebviewActivity) xWalkView.getContext()).setJsCallback(jsCallback);
        } else if (xWalkView.getContext() instanceof MainActivity) {
            ((MainActivity) xWalkView.getContext()).setJsCallback(jsCallback);
        }
    }

    /**
     * 转换登录信息
     * @return 登录信息
     * @throws JSONException JSON异常
     */
    private static JSONObject convertLoginInfo() throws JSONException {
        // Both branches fill the same nine keys, so the page can read every field without checking
        // for it; isLogin is the text "true" or "false", and when logged out every other field is
        // an empty string.
        JSONObject loginInfoJson = new JSONObject();
        if (SskAppGlobalVariables.isLogin()) {
            // Relies on getLoginInfo returning the stored response whenever isLogin() is true.
            IFLoginResponseHandler.Response loginInfo = SskAppGlobalVariables.getLoginInfo();
            loginInfoJson.put("isLogin", "true");
            loginInfoJson.put("S", loginInfo.getS());
            loginInfoJson.put("userId", loginInfo.getUserId());
            loginInfoJson.put("userName", loginInfo.getUserName());
            loginInfoJson.put("loginName", loginInfo.getLoginName());
            loginInfoJson.put("sex", loginInfo.getSex());
            loginInfoJson.put("brthYmd", loginInfo.getBrthYmd());
            loginInfoJson.put("address", loginInfo.getAddress());
            loginInfoJson.put("avatarUrl", loginInfo.getAvatarUrl());
        } else {
            loginInfoJson.put("isLogin", "false");
            loginInfoJson.put("S", "");
            loginInfoJson.put("userId", "");
            loginInfoJson.put("userName", "");
            loginInfoJson.put("loginName", "");
            loginInfoJson.put("sex", "");
            loginInfoJson.put("brthYmd", "");
            loginInfoJson.put("address", "");
            loginInfoJson.put("avatarUrl", "");
        }
        return loginInfoJson;
    }

    /**
     * 获取用户登录信息
     * <pre>
     *     直接返回上次的登录信息
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void getLoginUserInfo(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        try {
            // Answers from the login info already held in SskAppGlobalVariables, with no network
            // request; a JSONException while building it is logged like a callback failure.
            jsCallback.apply(convertLoginInfo());
        } catch (JsCallbackException | JSONException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 重新加载用户信息
     * @param xWalkView XWalkView
     * @param json 入参
     */
    public static void reloadLoginUserInfo(XWalkView xWalkView, JSONObject json) {
        if (SskAppGlobalVariables.isLogin()) {
            // Passes null for both arguments and this handler has no JsCallback, so the page is
            // not told when the reload ends.
            SskAppGlobalVariables.reloadLoginInfo(null, null);
        } else {
            // When nobody is logged in, the user is asked to log in first and nothing is reloaded.
            ToastUtils.show("当前用户未登录，请先登录");
        }
    }

    /**
     * 获取请求到后台的相关环境信息(域名,接口)
     * <pre>
     *     返回信息如下:
     *     {
     *         "SSK_APP_DOMAIN" : String   接口域名
     *         "SSK_APP_IF" : String       接口入口(非v2版本)
     *         "SSK_APP_IF_V2" : String    接口入口(v2版本)
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void getRequestEnv(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        try {
            // The three values are static fields of SskAppRequest, copied into a map and wrapped
            // as a JSONObject for the page.
            Map<String, String> info = new LinkedHashMap<>();
            info.put("SSK_APP_DOMAIN", SskAppRequest.SSK_APP_DOMAIN);
            info.put("SSK_APP_IF", SskAppRequest.SSK_APP_IF);
            info.put("SSK_APP_IF_V2", SskAppRequest.SSK_APP_IF_V2);
            jsCallback.apply(new JSONObject(info));
        } catch (JsCallbackException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 获取请求到后台的一些公共入参
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void getRequestCommonParams(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        // The map is taken from SskAppRequest.getCommonParams() before the try block, so only the
        // callback call itself is guarded.
        Map<String, String> info = SskAppRequest.getCommonParams();
        try {
            jsCallback.apply(new JSONObject(info));
        } catch (JsCallbackException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 获取本地页面传递过来的参数
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void getExtras(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        // Starts empty, so the page receives {} when the host is not an Activity or the intent has
        // no extras.
        Map<String, String> info = new HashMap<>();
        try {
            if (xWalkView.getContext() instanceof Activity) {
                Intent intent = ((Activity) xWalkView.getContext()).getIntent();
                // Guards against a missing intent or extras bundle before walking the keys.
                if (intent != null && intent.getExtras() != null && intent.getExtras().keySet() != null) {
                    for (String key : intent.getExtras().keySet()) {
                        // getStringExtra returns null for extras that were not stored as strings,
                        // so such keys carry no usable text to the page.
                        info.put(key, intent.getStringExtra(key));
                    }
                }
            }
            jsCallback.apply(new JSONObject(info));
        } catch (JsCallbackException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 检测当前网络是否移动网络
     * <pre>
     *     返回信息 : "true"是 / "false"否，H5可根据该信息判断用户是否使用运营商网络
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void isMobileNet(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        try {
            // Unlike isNetworkAvailable, this passes the foreground activity from
            // SskSdk.mCurrentActivity rather than the application.
            jsCallback.apply(DeviceUtils.isMobileNet(SskSdk.mCurrentActivity) ? "true" : "false");
        } catch (JsCallbackException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 打开指定的URL（调起手机浏览器进行访问）
     * <pre>
     *     参数格式如下 :
     *     {
     *         "url": String     URL
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void openUrl(final XWalkView xWalkView, JSONObject json) {
        String url = json.optString("url", "");
        // An empty or missing url makes the call a no-op with no message to the user.
        if (StringUtils.isEmpty(url)) {
            return;
        }
        // The browser intent is launched from the foreground activity, not from the view's own
        // context.
        SskSdk.mCurrentActivity.startActivity(FileIntent.getBrowserIntent(url));
    }

    /**
     * 使用缓存信息执行登录
     * <pre>
     *     自动登录失败时跳转到本地登录页进行登录
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void gotoLogin(final XWalkView xWalkView, JSONObject json) {
        // Tries to log in with cached credentials; the anonymous handler decides what the page and
        // user see on failure and on success.
        SskAppGlobalVariables.autoLogin(new SskAppUIBaseResponseHandler() {
            @Override
            public boolean doHandleError(final Integer statusCode, final Exception exception, final String msg, final String bMessage) {
                // When hosted by an Activity, a failed auto-login opens LoginActivity and shows
                // the server message; returning true reports the error as handled here, while
                // other hosts fall through to the base handling.
                if (xWalkView.getContext() instanceof Activity) {
                    ((Activity) xWalkView.getContext()).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The login screen is started from the foreground activity held by
                            // SskSdk, not from the hosting one.
                            ActivityUtils.startActivity(SskSdk.mCurrentActivity, LoginActivity.class, null);
                            ToastUtils.show("自动登录失败: " + bMessage);
                        }
                    });
                    return true;
                }
                return super.doHandleError(statusCode, exception, msg, bMessage);
            }

            @Override
            public void handleCode200(final List<JsonHashMapUtils> data) {
                // Only SskBridgeWebviewActivity hosts get the callback stored earlier by
                // registerCallback or login, called with no arguments; MainActivity hosts are not
                // told of success, and any exception from the call, including when nothing was
                // registered, is ignored.
                if (xWalkView.getContext() instanceof SskBridgeWebviewActivity) {
                    // 自动登录成功，回调已注册的jsCallback
                    try {
                        ((SskBridgeWebviewActivity) xWalkView.getContext()).getJsCallback().apply();
                    } catch (Exception e) {
                        // ignore
                    }
                }
                // Base success handling runs after the page has been called back.
                super.handleCode200(data);
            }

            @Override
            public String getWaitingDialogContent() {
                // Text shown in the waiting dialog while the auto-login request runs.
                return "正在执行自动登录";
            }
        });
    }

    /**
     * 登录
     * <pre>
     *     参数格式如下 :
     *     {
     *         "username": String       登录名
     *         "password": String       密码
     *         "autoLogin": Boolean     是否记住密码
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void login(final XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        //注册jsCallback
        registerCallback(xWalkView, json, jsCallback);

        // If already logged in, the page gets the current login info at once and any username or
        // password in the arguments is ignored.
        if (SskAppGlobalVariables.isLogin()) {
            // 如果登录过了，直接回调该信息
            try {
                jsCallback.apply(convertLoginInfo());
            } catch (JsCallbackException | JSONException e) {
                Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
            }
        } else {
            // Username is checked first, then password; a missing one shows a toast and returns
            // without calling back, so the page receives no answer for that call.
            final String username = json.optString("username", "");
            if (StringUtils.isEmpty(username)) {
                ToastUtils.show("请输入账号");
                return;
            }

            final String password = json.optString("password", "");
            if (StringUtils.isEmpty(password)) {
                ToastUtils.show("请输入密码");
                return;
            }

            // Defaults to false, so credentials are saved for auto-login only when the page asks
            // for it.
            final boolean autoLogin = json.optBoolean("autoLogin", false);
            // The loading dialog is dismissed on every path below: success, exception inside the
            // request, and an exception thrown by execLogin itself.
            final MaterialDialog waiting = DialogUtils.loading("正在请求网络");
            try {
                // The third argument is passed as null; the result arrives through the
                // IFLoginResponseHandler callbacks.
                SskPlatformRequest.getTelvinexInstance().execLogin(username, password, null, new IFLoginResponseHandler() {
                    @Override
                    public void doHandlerSuccess(Response response) {
                        // Dismisses the dialog first, then stores the login response and the
                        // auto-login choice before answering the page.
                        waiting.dismiss();
                        // 登录成功保存用户信息
                        SskAppGlobalVariables.setLoginInfo(LoginType.MOBILE, response);
                        // 保存自动登录设置
                        SskAppGlobalVariables.configure.setAutoLogin(autoLogin, username, password);

                        // H5登录操作成功，回调登录信息
                        final JsCallback loginCallback = xWalkView.getContext() instanceof SskBridgeWebviewActivity
                                ? ((SskBridgeWebviewActivity) xWalkView.getContext()).getJsCallback()
                                : xWalkView.getContext() instanceof MainActivity ? jsCallback : null;
                        // loginCallback was chosen just above: for SskBridgeWebviewActivity it is
                        // the stored callback (the one registerCallback set at the start of login
                        // unless a later registration replaced it), for MainActivity it is this
                        // call's jsCallback, and for any other host it is null and the page is not
                        // answered.
                        if (loginCallback != null) {
                            ((Activity) xWalkView.getContext()).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Runs after setLoginInfo, so convertLoginInfo reports the
                                        // new user with isLogin "true".
                                        loginCallback.apply(convertLoginInfo());
                                    } catch (JsCallbackException | JSONException e) {
                                        Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
                                    }
                                }
                            });
                        }
                    }

                    @Override
                    public void handleException(Integer statusCode, Exception exception) {
                        // On a request failure the dialog is closed and base handling runs; the
                        // page's callback is not called on this path.
                        waiting.dismiss();
                        super.handleException(statusCode, exception);
                    }
                });
            } catch (Exception e) {
                // If starting the request throws, the page is still answered, with login info that
                // normally reports isLogin "false" because nothing was stored.
                Logger.e(TAG, "网络请求失败:" + e.getMessage(), e);
                waiting.dismiss();
                try {
                    jsCallback.apply(convertLoginInfo());
                } catch (JsCallbackException | JSONException e2) {
                    Logger.e(TAG, "桥接调用失败:" + e2.getMessage(), e2);
                }
            }
        }
    }

    /**
     * 退出登录
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void logout(XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        // Clears the login state before the callback, so a page reading login info in its callback
        // already sees the logged-out state.
        SskAppGlobalVariables.logout();
        try {
            jsCallback.apply();
        } catch (JsCallbackException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 展示二维码资源
     * <pre>
     *     参数格式如下 :
     *     {
     *         "codeNumber": String             二维码扫描码
     *         "qrCodeId": String               二维码ID
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void showCodeViewer(XWalkView xWalkView, JSONObject json) {
        // Missing values default to empty strings and the viewer is still opened with them.
        final String codeNumber = json.optString("codeNumber", "");
        final String qrCodeId = json.optString("qrCodeId", "");

        Map<String, Serializable> extras = new HashMap<>();
        extras.put("codeNumber", codeNumber);
        extras.put("qrCodeId", qrCodeId);
        // Opened from the foreground activity with codeNumber and qrCodeId as extras.
        ActivityUtils.startActivity(SskSdk.mCurrentActivity, CodeViewerActivity.class, extras);
    }

    /**
     * 调用Word
     * <pre>
     *     参数格式如下 :
     *     {
     *         "url": String             文件地址
     *         "title" : String          标题
     *         "suffix" : String         扩展名(无点)
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void showWord(final XWalkView xWalkView, JSONObject json) {
        String url = json.optString("url", "");
        String title = json.optString("title", "");
        String suffix = json.optString("suffix", "");
        // Logs the url before any check, so empty requests are logged too.
        Logger.d(TAG, String.format("显示Word【url=%s】", url));

        // An empty url stops here with a toast, before the host and network checks.
        if (StringUtils.isEmpty(url)) {
            ToastUtils.show("文件地址不存在");
            return;
        }

        // Only CodeViewerActivity hosts can show documents, and a network connection is required
        // even when the file is already downloaded.
        if (xWalkView.getContext() instanceof CodeViewerActivity) {
            if (DeviceUtils.isNetworkAvailable(xWalkView.getContext())) {
                // 网络可用，调用浏览器进行展示
                CodeViewerActivity codeViewerActivity = ((CodeViewerActivity) xWalkView.getContext());
                // Any url not starting with "http" (which also covers "https") is treated as
                // relative; if the resource is downloaded it is opened locally, e.g. root R and
                // "doc/a.docx" give R + separator + "doc/a.docx".
                if (!url.startsWith("http")) {
                    if (codeViewerActivity.isDownloaded()) {
                        // 如果已经下载，且URL是非HTTP协议，则使用本地已经下载的文件
                        codeViewerActivity.startActivity(FileIntent.getBrowserIntent(codeViewerActivity.getDownloadRootPath() + File.separator + url));
                        return;
                    }
                }
                // Otherwise, including a relative url when nothing is downloaded, the url is
                // appended as is to an online document viewer page opened in the activity's web
                // browser.
                codeViewerActivity.startWebBrowserActivity("http://view.officeapps.live.com/op/view.aspx?src=" + url);
            } else {
                // No network: the toast text comes from the word_connect_not_exist string
                // resource.
                ToastUtils.show(R.string.word_connect_not_exist);
            }
        } else {
            // Outside CodeViewerActivity the user is told to open the code in the dedicated
            // viewer.
            ToastUtils.show("请使用扫扫看专用二维码查看器打开");
        }

    }

    /**
     * 显示图片
     * <pre>
     *     参数格式如下 :
     *     {
     *         "urls": String             图片文件地址列表用,分割。例 url1,url2,url3
     *         "startIdx" : int           显示的起始图片的下标，从0开始
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void showImage(final XWalkView xWalkView, JSONObject json) {
        String urls = json.optString("urls", "");
        // startIdx defaults to 0, the first image.
        int startIdx = json.optInt("startIdx", 0);
        Logger.d(TAG, String.format("展示图片【urls=%s,startIdx=%s】", urls, startIdx));

        // Images are shown only inside CodeViewerActivity; other hosts get a toast.
        if (xWalkView.getContext() instanceof CodeViewerActivity) {
            CodeViewerActivity codeViewerActivity = ((CodeViewerActivity) xWalkView.getContext());
            if (!StringUtils.isEmpty(urls)) {
                String[] urlArray = urls.split(",");
                ArrayList<String> arrays = new ArrayList<>();
                for (String url : urlArray) {
                    if (StringUtils.isNotEmpty(url)) {
                        if (!url.startsWith("http")) {
                            if (codeViewerActivity.isDownloaded()) {
                                arrays.add(codeViewerActivity.getDownloadRootPath() + File.separator + url);
                                continue;
                            }
                        }
                        arrays.add(url);
                    }
                }
                // startIdx is passed unchanged, so it indexes the filtered list and is not
                // range-checked here.
                Intent intent = new Intent(xWalkView.getContext(), ShowImageActivity.class);
                intent.putStringArrayListExtra("urls", arrays);
                intent.putExtra("index", startIdx);
                // Extras are "urls", "index" and "scalable", the last fixed to false.
                intent.putExtra("scalable", false);
                codeViewerActivity.startActivity(intent);
            } else {
                ToastUtils.show("图片路径不存在");
            }
        } else {
            ToastUtils.show("请使用扫扫看专用二维码查看器打开");
        }

    }

    /**
     * 展示PDF
     * <pre>
     *     参数格式如下 :
     *     {
     *         "url": String             文件地址
     *         "title" : String          标题
     *         "suffix" : String         扩展名(无点)
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void showPdf(final XWalkView xWalkView, JSONObject json) {
        String url = json.optString("url", "");
        String title = json.optString("title", "");
        String suffix = json.optString("suffix", "");
        Logger.d(TAG, String.format("显示PDF【url=%s】", url));

        if (StringUtils.isEmpty(url)) {
            ToastUtils.show("文件地址不存在");
            return;
        }
        // Remote PDFs are blocked when the device is not on Wi-Fi and the Wi-Fi-only media setting
        // is on; local paths skip this check, and it runs before the host check.
        if (url.startsWith("http") && !DeviceUtils.isWifiNet(SskSdk.mCurrentActivity) && SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()) {
            DialogUtils.alert("当前为运营商网络，已设置仅WIFI下查看下载多媒体资源，请到用户设置中进行修改", null);
            return;
        }

        if (xWalkView.getContext() instanceof CodeViewerActivity) {
            CodeViewerActivity codeViewerActivity = ((CodeViewerActivity) xWalkView.getContext());
            // A relative path is mapped under the download root only when the resource is
            // downloaded; otherwise it stays relative.
            if (!url.startsWith("http")) {
                if (codeViewerActivity.isDownloaded()) {
                    url = codeViewerActivity.getDownloadRootPath() + File.separator + url;
                }
            }

            try {
                url = URLEncoder.encode(url, "utf-8");
                url = "file:///android_asset/pdf.js/web/viewer.html?file=" + url;
            } catch (UnsupportedEncodingException e) {
                // The UTF-8 charset is always present on Java platforms, so this branch does not
                // occur in practice.
                e.printStackTrace();
            }
            // 启动PDF查看页面，失败时调用浏览器
            try {
                // Passes the viewer page URL and title to PdfViewerActivity through the activity's
                // startActivity(Class, Map) helper.
                Map<String, Serializable> extras = new HashMap<>();
                extras.put("url", url);
                extras.put("title", title);
                codeViewerActivity.startActivity(PdfViewerActivity.class, extras);
            } catch (Exception e) {
                // On any exception while starting that screen, the browser is opened with the same
                // wrapped viewer URL, not the original file path.
                codeViewerActivity.startActivity(FileIntent.getBrowserIntent(url));
            }
        } else {
            ToastUtils.show("请使用扫扫看专用二维码查看器打开");
        }

    }

    /**
     * 显示文件
     * <pre>
     *     参数格式如下 :
     *     {
     *         "url": String             文件地址
     *         "title" : String          标题
     *         "suffix" : String         扩展名(无点)
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void showOther(final XWalkView xWalkView, JSONObject json) {
        String url = json.optString("url", "");
        String title = json.optString("title", "");
        String suffix = json.optString("suffix", "");
        Logger.d(TAG, String.format("显示其他附件【url=%s】", url));

        // An empty url stops with a toast before any host or network check.
        if (StringUtils.isEmpty(url)) {
            ToastUtils.show("文件地址不存在");
            return;
        }

        if (xWalkView.getContext() instanceof CodeViewerActivity) {
            // Like showWord, a network connection is required even for downloaded files.
            if (DeviceUtils.isNetworkAvailable(xWalkView.getContext())) {
                CodeViewerActivity codeViewerActivity = ((CodeViewerActivity) xWalkView.getContext());
                if (!url.startsWith("http")) {
                    if (codeViewerActivity.isDownloaded()) {
                        // A relative path to a downloaded resource opens the local file in the
                        // browser and skips the extension check below.
                        codeViewerActivity.startActivity(FileIntent.getBrowserIntent(codeViewerActivity.getDownloadRootPath() + File.separator + url));
                        return;
                    }
                }

                String suffixLowerCase = url.toLowerCase();
                if ((suffixLowerCase.endsWith(".doc"))
                        || (suffixLowerCase.endsWith(".docx"))
                        || (suffixLowerCase.endsWith(".xls"))
                        || (suffixLowerCase.endsWith(".xlsx"))
                        || (suffixLowerCase.endsWith(".ppt"))
                        || (suffixLowerCase.endsWith(".pptx"))) {
                    // doc docx xls xlsx ppt pptx 使用微软文档在线查看工具进行展示
                    codeViewerActivity.startWebBrowserActivity("http://view.officeapps.live.com/op/view.aspx?src=" + url);
                } else {
                    // Any other file type is handed to the device browser.
                    codeViewerActivity.startActivity(FileIntent.getBrowserIntent(url));
                }
            } else {
                ToastUtils.show(R.string.word_connect_not_exist);
            }
        } else {
            ToastUtils.show("请使用扫扫看专用二维码查看器打开");
        }
    }

    /**
     * 播放音频
     * <pre>
     *     参数格式如下 :
     *     {
     *         "url": String             音频地址
     *         "title" : String          标题
     *         "coverImage" : String     封面图
     *         "zmImage" : String        字幕图片
     *         "text" : String           字幕文本
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void playAudio(final XWalkView xWalkView, JSONObject json) {
        // Logs the full argument object before any check.
        Logger.d(TAG, String.format("播放音频【object=%s】", json.toString()));

        String url = json.optString("url", "");
        String title = json.optString("title", "");
        String coverImage = json.optString("coverImage", "");
        String zmImage = json.optString("zmImage", "");
        String text = json.optString("text", "");

        // An empty url toasts, a remote url blocked by the Wi-Fi-only setting gets an alert, and
        // otherwise playback starts, but only inside CodeViewerActivity; other hosts get no
        // message.
        if (StringUtils.isEmpty(url)) {
            ToastUtils.show("未获取到音频信息");
        } else if (url.startsWith("http") && !DeviceUtils.isWifiNet(SskSdk.mCurrentActivity) && SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()) {
            DialogUtils.alert("当前为运营商网络，已设置仅WIFI下查看下载多媒体资源，请到用户设置中进行修改", null);
        } else {
            if (xWalkView.getContext() instanceof CodeViewerActivity) {
                CodeViewerActivity codeViewerActivity = (CodeViewerActivity) xWalkView.getContext();
                Map<String, Serializable> map = new HashMap<>();
                // The url decides for all three paths: if it is remote or nothing is downloaded
                // every value passes through as given, otherwise the audio, cover and subtitle
                // image paths are all placed under the download root.
                map.put("url", (url.startsWith("http") || !codeViewerActivity.isDownloaded()) ? url : (codeViewerActivity.getDownloadRootPath() + File.separator + url));
                map.put("title", title);
                map.put("coverImg", (url.startsWith("http") || !codeViewerActivity.isDownloaded()) ? coverImage : (codeViewerActivity.getDownloadRootPath() + File.separator + coverImage));
                // The map keys coverImg and zmImg differ from the argument names coverImage and
                // zmImage.
                map.put("text", text);
                map.put("zmImg", (url.startsWith("http") || !codeViewerActivity.isDownloaded()) ? zmImage : (codeViewerActivity.getDownloadRootPath() + File.separator + zmImage));
                ((CodeViewerActivity) xWalkView.getContext()).startActivity(AudioActivity.class, map);
            }
        }
    }

    /**
     * 展示视频（目前只记录日志）
     * <pre>
     *     参数格式如下 :
     *     {
     *         "key": String             视频KEY值
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void showVideo(final XWalkView xWalkView, JSONObject json) {
        String key = json.optString("key", "");
        // Only logs the key; no screen is opened.
        Logger.d(TAG, String.format("显示视频【key=%s】", key));
    }

    /**
     * 播放视频
     * @param xWalkView XWalkView
     * @param title 标题
     * @param url 播放地址
     * @param coverImage 封面图片
     */
    protected static void playVideoByTitleUrl(final XWalkView xWalkView, String title, String url, String coverImage) {
        // Used by playVideo for the "url" type; hosts other than CodeViewerActivity get an alert
        // instead of playback.
        if (xWalkView.getContext() instanceof CodeViewerActivity) {
            CodeViewerActivity codeViewerActivity = ((CodeViewerActivity) xWalkView.getContext());
            if (StringUtils.isEmpty(url)) {
                ToastUtils.show("获取视频地址失败");
            } else if (url.startsWith("http") && !DeviceUtils.isWifiNet(SskSdk.mCurrentActivity) && SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()) {
                DialogUtils.alert("当前为运营商网络，已设置仅WIFI下查看下载多媒体资源，请到用户设置中进行修改", null);
            } else {
                // Url and cover image are each mapped under the download root by their own prefix;
                // coverImage must not be null, which holds when it comes from optString in
                // playVideo.
                if (!url.startsWith("http")) {
                    if (codeViewerActivity.isDownloaded()) {
                        url = codeViewerActivity.getDownloadRootPath() + File.separator + url;
                    }
                }
                if (!coverImage.startsWith("http")) {
                    if (codeViewerActivity.isDownloaded()) {
                        coverImage = codeViewerActivity.getDownloadRootPath() + File.separator + coverImage;
                    }
                }
                MultiChannelVideoPlayer.VideoInfo videoInfo = new MultiChannelVideoPlayer.VideoInfo(title, url, coverImage);
                Intent intent = new Intent(codeViewerActivity, VideoPlayerActivity.class);
                // The VideoInfo travels to VideoPlayerActivity under the extra "bean".
                intent.putExtra("bean", videoInfo);
                codeViewerActivity.startActivity(intent);
            }
        } else {
            DialogUtils.alert("请在扫扫看二维码查看器中打开", null);
        }
    }

    /**
     * 播放视频
     * <pre>
     *     参数格式如下 :
     *     {
     *         "key":  {                                 视频信息 : 地址，类型
     *            "type": String,                        方式(id : 视频ID方式播放 , url : URL地址方式播放)
     *            "uri": String,                         配合type=id使用，表示视频ID，调视频信息接口拿播放地址。配合type=url使用，表示URL播放地址
     *            "title": String,                       配合type=url使用，表示视频标题
     *            "coverImage": String,                  配合type=url使用，表示视频封面
     *            "playBegin": String,                   配合type=id使用，表示跳转到指定位置播放
     *            "playEnd": String,                     配合type=id使用，表示指定结束时间
     *         }
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void playVideo(final XWalkView xWalkView, JSONObject json) {

        // The "key" value holds the video description as JSON; optString returns a nested object's
        // JSON text, so both a JSON string and an object parse in the next step.
        String key = json.optString("key", "");
        Logger.d(TAG, String.format("播放视频【key=%s】", key));
        // An empty key ends the call silently.
        if (!StringUtils.isNotEmpty(key)) {
            return;
        }
        try {
            JSONObject videoJson = new JSONObject(key);
            final String type = videoJson.optString("type", "");
            final String uri = videoJson.optString("uri", "");
            final String title = videoJson.optString("title", "");
            final String coverImage = videoJson.optString("coverImage", "");
            // Only Activity hosts can start playback; the parsed values are unused otherwise.
            if (xWalkView.getContext() instanceof Activity) {
                final Activity activity = (Activity) xWalkView.getContext();
                if ("id".equalsIgnoreCase(type)) {
                    // For the "id" type the Wi-Fi-only block applies to every request, since no
                    // url prefix is checked here.
                    if (!DeviceUtils.isWifiNet(SskSdk.mCurrentActivity) && SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()) {
                        DialogUtils.alert("当前为运营商网络，已设置仅WIFI下查看下载多媒体资源，请到用户设置中进行修改", null);
                    } else {

                        // playBegin and playEnd are forwarded as text to the video-info request.
                        final String playBegin = videoJson.optString("playBegin", "");
                        final String playEnd = videoJson.optString("playEnd", "");
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Looks up the playable address by video id; super.handleCode200
                                // runs first, then the result is handled on the activity's UI
                                // thread.
                                SskAppRequest.execGetVideoInfo(uri, playBegin, playEnd, new SskAppUIBaseResponseHandler() {
                                    @Override
                                    public void handleCode200(final List<JsonHashMapUtils> data) {
                                        super.handleCode200(data);
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only the first row of the response is used to
                                                // build the VideoInfo; an empty or null result shows
                                                // a toast.
                                                if (data != null && data.size() > 0) {
                                                    //获取到了视频播放信息了
                                                    MultiChannelVideoPlayer.VideoInfo videoInfo = new MultiChannelVideoPlayer.VideoInfo(data.get(0));
                                                    Intent intent = new Intent(activity, VideoPlayerActivity.class);
                                                    intent.putExtra("bean", videoInfo);
                                                    activity.startActivity(intent);
                                                } else {
                                                    ToastUtils.show("未获取到视频信息");
                                                }
                                            }
                                        });
                                    }
                                });
                            }
                        });
                    }
                } else if ("url".equalsIgnoreCase(type)) {
                    // The "url" type plays directly through playVideoByTitleUrl; any other type
                    // value is ignored without a message.
                    playVideoByTitleUrl(xWalkView, title, uri, coverImage);
                }

            }

        } catch (JSONException e) {
            // Malformed JSON in key is logged and no playback starts.
            Logger.e(TAG, "桥接失败：" + e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * 支付
     * @param payStyle 支付类型
     * @param json JSON数据
     */
    private static void doPay(final PaymentOrderInfo.PayStyle payStyle, JSONObject json) {
        // optString without a default returns "" for missing keys, so only qrCodeId is required
        // and price may be empty.
        String qrCodeId = json.optString("qrCodeId");
        String price = json.optString("price");
        if (!StringUtils.isEmpty(qrCodeId)) {
            // Creates an order on the server; on success the first row's fields are copied into an
            // OrderInfo, reading keys exactly as the response names them, such as lowercase
            // "ordername" next to "orderTime".
            SskAppRequest.execCreateOrder(qrCodeId, price, new SskAppUIBaseResponseHandler() {
                @Override
                public void handleCode200(List<JsonHashMapUtils> data) {
                    super.handleCode200(data);
                    if (data != null && data.size() > 0) {
                        // 获取到了订单信息
                        OrderInfo orderInfo = new OrderInfo();
                        orderInfo.orderId = data.get(0).getString("orderId");
                        orderInfo.orderName = data.get(0).getString("ordername");
                        orderInfo.pay = data.get(0).getString("pay");
                        orderInfo.ordertime = data.get(0).getString("orderTime");
                        orderInfo.orderAmount = data.get(0).getString("orderAmount");
                        orderInfo.isPaied = data.get(0).getBoolean("isPaied");
                        // The pay style picked by doAliPay or doWxPay travels with the order so
                        // later handling knows which channel to use.
                        orderInfo.payStyle = payStyle;

                        // The outcome is posted through SskSdk message ids instead of a
                        // JsCallback, so the page gets no direct answer from this flow.
                        SskSdk.sendMessage(R.id.MSG_CODE_CREATE_ORDER_SUCCESS, orderInfo);
                    } else {
                        // A success reply with no rows is reported as a failed order.
                        SskSdk.sendEmptyMessage(R.id.MSG_CODE_CREATE_ORDER_FAIL);
                    }
                }

                @Override
                public String getWaitingDialogContent() {
                    return "正在创建订单";
                }
            });

        } else {
            // Without a qrCodeId no request is made and only a toast is shown.
            ToastUtils.show("二维码信息获取失败");
        }
    }

    /**
     * 支付宝付款
     * <pre>
     *     参数格式如下:
     *     {
     *        "qrCodeId":String,               二维码ID
     *        "price" : String                 金额
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void doAliPay(final XWalkView xWalkView, JSONObject json) {
        // Starts order creation with the ALIPAY pay style; the view argument is not used.
        doPay(PaymentOrderInfo.PayStyle.ALIPAY, json);
    }

    /**
     * 微信付款
     * <pre>
     *     参数格式如下:
     *     {
     *        "qrCodeId":String,               二维码ID
     *        "price" : String                 金额
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void doWxPay(final XWalkView xWalkView, JSONObject json) {
        // Starts order creation with the WEIXIN pay style; the view argument is not used.
        doPay(PaymentOrderInfo.PayStyle.WEIXIN, json);
    }

    /**
     * 设置TabBar控件是否可见
     * <pre>
     *     参数格式如下:
     *     {
     *        "isVisible":Boolean,     是否可见
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void setTabBarVisible(final XWalkView xWalkView, JSONObject json) {
        if (xWalkView.getContext() instanceof MainActivity) {
            // Only MainActivity hosts react, and a missing isVisible defaults to true, so the tab
            // bar is shown.
            boolean isVisible = json.optBoolean("isVisible", true);
            ((MainActivity) xWalkView.getContext()).setTabBarVisible(isVisible);
        }
    }

    /**
     * 获取资源信息
     * <pre>
     *     返回信息如下 :
     *     {
     *         "qrcodeId" : String       二维码ID
     *         "qrcodeName" : String     二维码名称
     *         "codeNumber" : String     扫描码
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void getQrcodeInfo(final XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        try {
            // The page receives {} when the host is not CodeViewerActivity or no bean is loaded
            // yet.
            JSONObject infoJson = new JSONObject();
            if (xWalkView.getContext() instanceof CodeViewerActivity) {
                UserRCodeInfoTable.Bean bean = ((CodeViewerActivity) xWalkView.getContext()).getBean();
                if (bean != null) {
                    infoJson.put("qrcodeId", bean.getQrcodeId());
                    infoJson.put("qrcodeName", bean.getQrcodeName());
                    infoJson.put("codeNumber", bean.getCodeNumber());
                }
            }
            jsCallback.apply(infoJson);
        } catch (JsCallbackException | JSONException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 跳转到资源评论页面
     * <pre>
     *     使用extras进行数据的传递
     *     {
     *         "qrcodeId" : String       二维码ID
     *         "qrcodeName" : String     二维码名称
     *         "codeNumber" : String     扫描码
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     */
    public static void gotoResourceComment(final XWalkView xWalkView, JSONObject json) {
        // The comment screen is always opened, with empty extras when no resource bean is
        // available.
        Map<String, Serializable> extras = new HashMap<>();
        if (xWalkView.getContext() instanceof CodeViewerActivity) {
            UserRCodeInfoTable.Bean bean = ((CodeViewerActivity) xWalkView.getContext()).getBean();
            if (bean != null) {
                extras.put("qrcodeId", bean.getQrcodeId());
                extras.put("qrcodeName", bean.getQrcodeName());
                extras.put("codeNumber", bean.getCodeNumber());
            }
        }
        ActivityUtils.startActivity(SskSdk.mCurrentActivity, ResourcesCommentH5Activity.class, extras);
    }

    /**
     * 回复评论内容
     * <pre>
     *     {
     *         "username" : String       用户名称
     *         "replyId" : String        回复的评论ID
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     */
    public static void replyComment(final XWalkView xWalkView, JSONObject json) {
        // Missing values default to empty strings and are handed on only when the host is
        // CodeViewerActivity.
        final String username = json.optString("username", "");
        final String replyId = json.optString("replyId", "");

        if (xWalkView.getContext() instanceof CodeViewerActivity) {
            ((CodeViewerActivity) xWalkView.getContext()).setReplyComment(username, replyId);
        }
    }

    /**
     * 跳转到用户下载记录
     * @param xWalkView XWalkView
     * @param json 入参
     */
    public static void gotoUserDownload(final XWalkView xWalkView, JSONObject json) {
        // Logged-in users go to the download list; otherwise auto-login starts, and a successful
        // login does not open the download list afterwards.
        if (SskAppGlobalVariables.isLogin()) {
            ActivityUtils.startActivity(SskSdk.mCurrentActivity, UserDownloadActivity.class, null);
        } else {
            gotoLogin(xWalkView, json);
        }
    }

    /**
     * 获取缓存数据的大小
     * <pre>
     *     返回信息如下 :
     *     {
     *         "size" : String       缓存文件的大小
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void getCacheSize(final XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        try {
            JSONObject infoJson = new JSONObject();
            // "0KB" is set first so the page still gets an answer if measuring the folders throws.
            infoJson.put("size", "0KB");
            try {
                // Sums the temp folder and the HTTP cache folder, then formats the total with
                // FileUtils.formatFileSize.
                long cacheFileSize = FileUtils.getDirSize(new File(SskAppGlobalVariables.tempDir)) +
                        FileUtils.getDirSize(SskJsonHttpRequest.getInstance().getCacheFile());
                infoJson.put("size", FileUtils.formatFileSize(cacheFileSize, 2));
            } catch (Exception e) {
                // ignore
            }
            jsCallback.apply(infoJson);
        } catch (JsCallbackException | JSONException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 清理缓存
     * @param xWalkView XWalkView
     * @param json 入参
     */
    public static void clearCache(final XWalkView xWalkView, JSONObject json) {
        // Runs on the calling thread; if the first delete throws, the second is skipped and no
        // success toast appears, and finally still closes the dialog.
        final MaterialDialog waitingDialog = DialogUtils.loading("正在清空缓存");
        try {
            FileUtils.deleteFolderCascade(SskAppGlobalVariables.tempDir);
            FileUtils.deleteFolderCascade(SskJsonHttpRequest.getInstance().getCacheFile());
            ToastUtils.show("缓存清理完毕");
        } catch (Exception e) {
            // ignore
        } finally {
            waitingDialog.dismiss();
        }
    }

    /**
     * 获取版本号
     * <pre>
     *     返回信息如下 :
     *     {
     *         "versionNum" : String       程序版本号(以V开头)
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void getVersionNum(final XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        // Prefixes "V" to the app version, e.g. "2.3.1" becomes "V2.3.1".
        String versionNum = "V" + PackageManagerUtil.getAppVersion(xWalkView.getContext());
        try {
            JSONObject infoJson = new JSONObject();
            infoJson.put("versionNum", versionNum);
            jsCallback.apply(infoJson);
        } catch (JsCallbackException | JSONException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }


    /**
     * 版本更新
     * @param xWalkView XWalkView
     * @param json 入参
     */
    public static void updateVersion(final XWalkView xWalkView, JSONObject json) {
        try {
            // Only posts a check-version message; any exception from sending it is ignored.
            SskSdk.sendEmptyMessage(R.id.MSG_CHECK_VERSION);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * 获取配置信息
     *  <pre>
     *     返回信息如下 :
     *     {
     *         "inWifiViewAndDownMedia" : String       WIFI条件下查看下载多媒体资源(true是 / false否)
     *         "inWifiAutoDownload" : String       WIFI条件下自动下载所有文件(true是 / false否)
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 入参
     * @param jsCallback 桥接回调
     */
    public static void getConfigure(final XWalkView xWalkView, JSONObject json, final JsCallback jsCallback) {
        try {
            JSONObject infoJson = new JSONObject();
            // Both settings are sent as the text "true" or "false", not as JSON booleans.
            infoJson.put("inWifiViewAndDownMedia", String.valueOf(SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()));
            infoJson.put("inWifiAutoDownload", String.valueOf(SskAppGlobalVariables.configure.isInWifiAutoDownload()));
            jsCallback.apply(infoJson);
        } catch (JsCallbackException | JSONException e) {
            Logger.e(TAG, "桥接调用失败:" + e.getMessage(), e);
        }
    }

    /**
     * 设置配置信息
     *  <pre>
     *     入参格式如下
     *     {
     *         "inWifiViewAndDownMedia" : String       WIFI条件下查看下载多媒体资源(true是 / false否)
     *         "inWifiAutoDownload" : String           WIFI条件下自动下载所有文件(true是 / false否)
     *     }
     * </pre>
     * @param xWalkView XWalkView
     * @param json 参数信息
     */
    public static void setConfigure(final XWalkView xWalkView, JSONObject json) {
        // Only the exact lowercase text "true" or "false" changes a setting; "TRUE", "1" or a
        // missing key leaves it as it was, while a JSON boolean true still works because optString
        // turns it into "true".
        String value = json.optString("inWifiViewAndDownMedia", "");
        if ("true".equals(value)) {
            SskAppGlobalVariables.configure.setInWifiViewAndDownMedia(true);
        } else if ("false".equals(value)) {
            SskAppGlobalVariables.configure.setInWifiViewAndDownMedia(false);
        }

        value = json.optString("inWifiAutoDownload", "");
        if ("true".equals(value)) {
            SskAppGlobalVariables.configure.setInWifiAutoDownload(true);
        } else if ("false".equals(value)) {
            SskAppGlobalVariables.configure.setInWifiAutoDownload(false);
        }
    }
}
