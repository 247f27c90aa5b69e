/*
 * Default implementation of the request callbacks: it shows and dismisses an optional waiting
 * dialog, logs each outcome and routes failures. Non-200 codes go first to doHandleError, and only
 * when that returns false are they passed to the hook for 401, 404, 406 or 500. Exceptions go to
 * doHandleError alone. Every hook is empty here, so subclasses opt in by overriding.
 */
package cn.telvinex.android.library.ssk.platform.http.handler;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.telvinex.android.library.ssk.platform.http.SskJsonHttpRequest;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.List;

/**
 * SSK基础响应翻译
 */
public class SskBaseResponseHandler implements SskJsonHttpRequest.ResponseHandler {

    /**
     * Holds only the most recently created dialog, and dismissWaitingDialog acts on that one.
     */
    protected MaterialDialog waitingDialog;

    protected final String TAG = getClass().getName();

    @Override
    public void showWaitingDialog() {
        // A new dialog is requested on every call. The default factory returns null, so nothing is
        // shown unless createWaitingDialog is overridden.
        waitingDialog = createWaitingDialog();
        if (waitingDialog != null) {
            waitingDialog.show();
        }
    }


    @Override
    public void dismissWaitingDialog() {

        if (waitingDialog != null) {
            waitingDialog.dismiss();
        }
    }

    @Override
    public void handleCode200(List<JsonHashMapUtils> list) {
        Logger.e(TAG, "handleCode200: " + list);
    }


    @Override
    public void handleCodeOther(String code, String message) {
        Logger.e(TAG, "handleCodeOther: code=" + code + ",message=" + message);
        // doHandleError gets null for the HTTP code and the exception, which marks this as a
        // response-code failure. The switch needs a non-null code. Codes outside the four cases,
        // including "200", fall through with no action.
        if (!doHandleError(null, null, code, message)) {
            switch (code) {
                case SskResponseCode.CODE401:
                    handleCode401(message);
                    break;
                case SskResponseCode.CODE404:
                    handleCode404(message);
                    break;
                case SskResponseCode.CODE406:
                    handleCode406(message);
                    break;
                case SskResponseCode.CODE500:
                    handleCode500(message);
                    break;
            }
        }
    }

    @Override
    public void handleException(Integer code, Exception exception) {
        Logger.e(TAG, "handleException: code=" + code, exception);
        // The return value is ignored, since exceptions have no default per-code handling.
        doHandleError(code, exception, null, null);
    }

    /**
     * 创建loading窗口
     *
     * @return 实例
     */
    protected MaterialDialog createWaitingDialog() {
        return null;
    }

    /**
     * 错误处理
     *
     * @param httpCode     请求Http代码
     * @param e            异常
     * @param responseCode 请求代码
     * @param message      错误消息
     * @return true;已经处理; false:没有操作,继续使用默认的处理方法处理
     */
    public boolean doHandleError(Integer httpCode, Exception e,
                                 String responseCode, String message) {
        return false;
    }

    /**
     * 401错误处理
     *
     * @param message 错误消息
     */
    public void handleCode401(String message) {
    }

    /**
     * 404 错误
     *
     * @param message 错误信息
     */
    public void handleCode404(String message) {

    }

    /**
     * 406 错误
     *
     * @param message 错误信息
     */
    public void handleCode406(String message) {

    }

    /**
     * 500 错误
     *
     * @param message 错误信息
     */
    public void handleCode500(String message) {

    }
}
