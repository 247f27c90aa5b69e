/*
 * Adapts the library's StringCallback to the app's ConnectCallBack for requests sent through the
 * get and post methods of HttpUtils. A request triggers start first, then onResponse or onError,
 * and each of these paths ends with one finish call. onError reports failure before finish. A
 * reply whose JSON success flag is false is handled like the okhttp3 variant: a login-expired
 * dialog for 401, a toast or a screen change for 500 on two urls, and otherwise a log and
 * cancelTag.
 */
package com.telravan.book.book.connect;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.MainMenuActivity;
import com.telravan.book.book.activities.codeDisplay.ExpectationActivity;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.CheckCallBackMessage;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.view.CommonTipsDialog;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.BaseRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

public class OKHttpStringCallback extends StringCallback {
  private final String TAG = getClass().getSimpleName();
  private Context context;
  private String url;
  private ConnectCallBack callBack;
  /**
   * Created lazily on the first 401 and kept for the life of this callback instance.
   */
  private CommonTipsDialog mPleaseLoginDialog;

  public OKHttpStringCallback(Context context, String url, ConnectCallBack callBack) {
    this.context = context;
    this.url = url;
    this.callBack = callBack;
  }

  @Override
  public void onBefore(BaseRequest request) {
    //do something before request
    callBack.start(url);
    // callBack.start runs before the parent's setup, so the caller sees start before any response
    // or error.
    super.onBefore(request);
  }

  @Override
  public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
    Log.d(TAG, "connect request = " + s);
    // A null response is treated like status 200, so the string s is still parsed. The log in the
    // final else allows for this null.
    if (response == null || response.code() == 200) {
      JsonUtils jsonUtils = new JsonUtils();
      JsonHashMap json = JsonUtils.fromJson(s.toString());

      if (context != null) {
        if (!json.getBoolean("success")) {
          // The login url is excluded, so a login reply with code 401 and success false falls
          // through to the final else and is only logged.
          if (!url.equals(UrlConstans.LOGIN_URL) && json.getString("code").equals("401")) {
            ApplicationContext.isLogin = false;
            if (mPleaseLoginDialog == null) {
              List<String> listBtnNames = new ArrayList<String>();
              listBtnNames.add(context.getResources().getString(R.string.capture_activity_code_is_charge_postive));//其实是管理者的审核方式的positive button
              listBtnNames.add(context.getResources().getString(R.string.capture_activity_code_is_charge_negative));//其实是管理者的审核方式的negative button

              List<View.OnClickListener> listListener = new ArrayList<View.OnClickListener>();
              //positive listener
              listListener.add(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Away from the main menu, the positive button first returns to it, then opens
                  // the login screen with request code 10.
                  if (!(ApplicationContext.mCurrentContext instanceof MainMenuActivity)) {
                    //开始首页
                    ActivityLauncher.showMain(ApplicationContext.mCurrentContext);
                  }
                  //登陆页面
                  ActivityLauncher.showLogin(MainMenuActivity.context, 10);
                }
              });
              //negative listener
              listListener.add(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  if (!(ApplicationContext.mCurrentContext instanceof MainMenuActivity)) {
                    //开始首页
                    ActivityLauncher.showMain(ApplicationContext.mCurrentContext);
                    //隐藏弹层
                    mPleaseLoginDialog.dissmissDialog();
                  }
                  //隐藏对话框
                  if (mPleaseLoginDialog != null) {
                    mPleaseLoginDialog.dissmissDialog();
                  }
                }
              });
              mPleaseLoginDialog = ShowDialogUtils.createHintDialog(context,
                      context.getResources().getString(R.string.login_invalid_dialog_message),//提示登录过期
                      listBtnNames, listListener);
            }
            //弹出对话框
            if (!mPleaseLoginDialog.isShowing()) {
              // Repeated 401 replies reuse the dialog and re-show it only when it is hidden.
              mPleaseLoginDialog.showDialog();
            }
            //提示错误信息
            CheckCallBackMessage checkMessage = CheckCallBackMessage.getInstance();
            ToastUtils.show(checkMessage.getWebMessage(json.getString("message")));
            // Returns early, so for a 401 reply callBack.finish(url) is called here.
            callBack.finish(url);
            return;
          } else if (url.equals(UrlConstans.GET_BOOK_GOOD_LIST) && json.getString("code").equals("500")) {
            CheckCallBackMessage checkMessage = CheckCallBackMessage.getInstance();
            // For the book-list url, a 500 only shows the server's message. Execution then
            // continues to the closing finish call.
            ToastUtils.show(checkMessage.getWebMessage(json.getString("message")));
          } else if (url.equals(UrlConstans.GET_GOODS_INFO) && json.getString("code").equals("500")) {
            Intent intent = new Intent(context, ExpectationActivity.class);
            context.startActivity(intent);
          } else {
            // response may be null here, so its code prints as "none".
            Log.e(TAG, "Connect fail : success = " + json.getBoolean("success") + "code = " + (response != null ? response.code() : "none"));
            HttpUtils.getOkHttpUtils().cancelTag(context);
          }
        }
      } else {
        HttpUtils.getOkHttpUtils().cancelTag(context);
        Log.e(TAG, "Connect fail : context == null");
      }
    } else {
      // response is non-null here, since a null response took the first branch.
      Log.e(TAG, "Connect fail : code = " + response.code());
      HttpUtils.getOkHttpUtils().cancelTag(context);
    }
    // Every path of onResponse reaches this call except the 401 branch, which already called
    // finish and returned. So finish runs once for each reply.
    callBack.finish(url);
  }

  @Override
  public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
    // The parent runs first, then failure is reported, then cleanup. finish comes last, after the
    // request's tag has been cancelled.
    super.onError(isFromCache, call, response, e);
    callBack.failure(url);
    HttpUtils.deleteRequest(url);
    HttpUtils.getOkHttpUtils().cancelTag(context);
    Log.e(TAG, "Connect on Error! URL = " + url + " Exception = " + e);
    callBack.finish(url);
  }
}
