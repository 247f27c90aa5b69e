/*
 * Handles the reply to the multipart request sent through HttpUtils, as an okhttp3 Callback. A
 * transport failure or a status other than 200 cancels the Context's tagged requests. A 200 body
 * is parsed as JSON. When its success flag is false, a task on the main thread shows a
 * login-expired dialog for code 401, shows a toast or opens a screen for code 500 on two specific
 * urls, or otherwise logs and cancels. The ConnectCallBack hears only about transport failures.
 * When success is true, no branch runs.
 */
package com.telravan.book.book.connect;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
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

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class OKHttpCallback implements Callback {
  private final String TAG = getClass().getSimpleName();
  private Context context;
  private String url;
  private ConnectCallBack callBack;
  /**
   * Built on the first 401 reply and reused for later ones on the same instance, so the dialog is
   * created at most once.
   */
  private CommonTipsDialog mPleaseLoginDialog;

  public OKHttpCallback(Context context, String url, ConnectCallBack callBack) {
    this.context = context;
    this.url = url;
    this.callBack = callBack;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    // Notifies the caller first, then drops the request and every other request tagged with this
    // context.
    callBack.failure(url);
    HttpUtils.deleteRequest(url);
    HttpUtils.getOkHttpUtils().cancelTag(context);
    Log.e(TAG, "Connect on Error!");
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    // Only a 200 body is read. Any other status is logged, and the context's requests are
    // cancelled.
    if (response.code() == 200) {
      JsonUtils jsonUtils = new JsonUtils();
      // The body can be consumed only once and is read here on the worker thread. json is final so
      // the posted Runnable can read it.
      final JsonHashMap json = JsonUtils.fromJson(response.body().string().toString());
      if (context != null) {
        // Everything below runs only when the JSON reports success == false. OkHttp calls back on
        // a worker thread, so the dialog, the toasts and the screen change run on the main thread.
        if (!json.getBoolean("success")) {
          new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
          // A 401 is handled for every url except the login url. For example, a login reply with
          // success false and code 401 fails this test and matches neither 500 branch, so it
          // reaches the final else, which logs and cancels.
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
                  //登陆页面
                  ActivityLauncher.showLogin(MainMenuActivity.context, 10);
                }
              });
              //negative listener
              listListener.add(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                  // Away from the main menu, the negative button returns to it before closing the
                  // dialog.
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
              // The isShowing check keeps repeated 401 replies from opening the same dialog again.
              mPleaseLoginDialog.showDialog();
            }
            //提示错误信息
            CheckCallBackMessage checkMessage = CheckCallBackMessage.getInstance();
            ToastUtils.show(checkMessage.getWebMessage(json.getString("message")));
          } else if (url.equals(UrlConstans.GET_BOOK_GOOD_LIST) && json.getString("code").equals("500")) {
            CheckCallBackMessage checkMessage = CheckCallBackMessage.getInstance();
            ToastUtils.show(checkMessage.getWebMessage(json.getString("message")));
          } else if (url.equals(UrlConstans.GET_GOODS_INFO) && json.getString("code").equals("500")) {
            // For the goods-info url, a 500 opens ExpectationActivity instead of showing the
            // message.
            Intent intent = new Intent(context, ExpectationActivity.class);
            context.startActivity(intent);
          } else {
            Log.e(TAG, "Connect fail : success = " + json.getBoolean("success") + "code = " + response.code());
            // Any other failed reply, including a 500 on other urls or a 401 on the login url,
            // only logs and cancels the context's requests.
            HttpUtils.getOkHttpUtils().cancelTag(context);
          }
            }
          });
        }
      } else {
        HttpUtils.getOkHttpUtils().cancelTag(context);
        Log.e(TAG, "Connect fail : context == null");
      }
    } else {
      Log.e(TAG, "Connect fail : code = " + response.code());
      HttpUtils.getOkHttpUtils().cancelTag(context);
    }
  }
}
