/*
 * Base for background jobs that show a loading dialog before running and a toast afterwards, with
 * subclasses supplying doInBackground and optionally overriding the two texts. onPreExecute opens
 * the dialog, onPostExecute shows sucessText as a toast and then dismisses the dialog, and both
 * cancel callbacks only dismiss it.
 */
package com.pelberio.book.common;

import android.os.AsyncTask;

import cn.alvotro.android.library.common.util.StringUtils;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * 包含提示信息的异步任务
 */
public abstract class AsyncTaskProgress extends AsyncTask<Void,Void,Void> {

    /** 对话框 */
    MaterialDialog waiting;

    /** Set by doInBackground when its work throws, so that sucessText can report the failure. */
    protected boolean failed;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Returning an empty loadingText skips the dialog and leaves waiting null, which the later
        // null checks allow for.
        if(StringUtils.isNotEmpty(loadingText())) {
            waiting = DialogUtils.loading(loadingText());
        }
    }

    @Override
    protected void onPostExecute(Void _Void) {
        super.onPostExecute(_Void);
        // An empty sucessText suppresses the toast but the dialog is still dismissed.
        if(StringUtils.isNotEmpty(sucessText())) {
            ToastUtils.show(sucessText());
        }
        if(waiting!=null) waiting.dismiss();
    }

    @Override
    protected void onCancelled(Void _Void) {
        super.onCancelled(_Void);
        if(waiting!=null) waiting.dismiss();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if(waiting!=null) waiting.dismiss();
    }

    /* ---------- api ---------- */

    protected String loadingText() {
        return "正在处理中";
    }

    protected String sucessText() {
        return "处理完成";
    }
}
