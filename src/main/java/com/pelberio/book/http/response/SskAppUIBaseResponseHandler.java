/*
 * Adds on-screen feedback to app requests. The waiting dialog shows getWaitingDialogContent over
 * the SDK's current activity. Errors that doHandleError does not take are shown as toasts on the
 * main thread. Subclasses change the waiting text and add the success callbacks.
 */
package com.pelberio.book.http.response;

import android.os.Handler;
import android.os.Looper;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.dialog.material.FMaterialDialogUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 带界面提示的App接口响应处理：请求时显示等待窗口，出错时提示错误信息
 */
public class SskAppUIBaseResponseHandler extends SskAppBaseResponseHandler {

    /**
     * 等待窗口的提示文字
     *
     * @return 提示文字
     */
    public String getWaitingDialogContent() {
        return "正在加载";
    }

    @Override
    public MaterialDialog createWaitingDialog() {
        // With no current activity no dialog is made and null is returned.
        if (SskSdk.mCurrentActivity == null) {
            return null;
        }
        return FMaterialDialogUtils.loadingDialog(SskSdk.mCurrentActivity, getWaitingDialogContent());
    }

    @Override
    public void handleException(Integer code, Exception exception) {
        Logger.e(TAG, "handleException: code=" + code, exception);
        // doHandleError gets the first say; a true result suppresses the generic toast.
        if (!doHandleError(code, exception, null, null)) {
            show("网络请求失败，请稍后再试");
        }
    }

    @Override
    public void handleCodeOther(String code, String message) {
        Logger.e(TAG, "handleCodeOther: code=" + code + ",message=" + message);
        if (!doHandleError(null, null, code, message)) {
            show(message);
        }
    }

    /**
     * 在主线程提示错误信息
     *
     * @param message 错误信息
     */
    private void show(final String message) {
        // Posting to the main looper lets both error paths run on any thread and still show the
        // toast.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.show(message);
            }
        });
    }
}
