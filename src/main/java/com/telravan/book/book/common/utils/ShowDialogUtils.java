/*
 * Builds preconfigured dialogs without showing them. There are three tip dialogs that differ only
 * in title text and icon, an update prompt filled from a VersionInfo, a removing dialog, two
 * loading dialogs, and a generic alert around a caller's view. Each factory returns the configured
 * instance, so the caller decides when to show and dismiss it. The tip and update builders start
 * each chain with createDialog() and then apply setters on the returned object. Every dialog here
 * that sets its cancel behaviour ignores touches outside it, and the removing dialog alone also
 * ignores the back key.
 */
package com.telravan.book.book.common.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.telravan.book.R;
import com.telravan.book.book.bean.VersionInfo;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.DownProgressDialog;
import com.telravan.book.book.view.LoadingProgressDialog;
import com.telravan.book.book.view.UpdateAppDialog;

import java.util.List;

public class ShowDialogUtils {
    /**
     * Question-style tip titled with dialog_title and the ask icon. The content is the body text,
     * and the button labels and their click handlers are handed on together in one call.
     */
    public static CommonTipsDialog createHintDialog(Context mContext, String content, List<String> labels, List<View.OnClickListener> listeners) {
        CommonTipsDialog dialog = new CommonTipsDialog(mContext)
                .createDialog()
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(false)
                .setTitleText(mContext.getResources().getString(R.string.dialog_title))
                .setTitleIcon(mContext.getResources().getDrawable(R.drawable.common_tips_title_icon_ask))
                .setTipsContent(content)
                .setButtonsAndClickListener(labels, listeners);
        return dialog;
    }

    /**
     * Same setup as createHintDialog, but titled with login_invalid_dialog_title and shown with
     * the warning icon.
     */
    public static CommonTipsDialog createWarningDialog(Context mContext, String content, List<String> labels, List<View.OnClickListener> listeners) {
        CommonTipsDialog dialog = new CommonTipsDialog(mContext)
                .createDialog()
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(false)
                .setTitleText(mContext.getResources().getString(R.string.login_invalid_dialog_title))
                .setTitleIcon(mContext.getResources().getDrawable(R.drawable.common_tips_title_icon_warning))
                .setTipsContent(content)
                .setButtonsAndClickListener(labels, listeners);
        return dialog;
    }

    /**
     * Same setup as createHintDialog, but titled with the error string and shown with the error
     * icon.
     */
    public static CommonTipsDialog createErrorDialog(Context mContext, String content, List<String> labels, List<View.OnClickListener> listeners) {
        CommonTipsDialog dialog = new CommonTipsDialog(mContext)
                .createDialog()
                .setDialogCancelable(true)
                .setDialogCanceledOnTouchOutside(false)
                .setTitleText(mContext.getResources().getString(R.string.error))
                .setTitleIcon(mContext.getResources().getDrawable(R.drawable.common_tips_title_icon_error))
                .setTipsContent(content)
                .setButtonsAndClickListener(labels, listeners);
        return dialog;
    }

    /**
     * Shows the installed version code from PackageUtils beside the server's version from
     * versionBean, uses memo as the change text and size as the total download size, and draws
     * progress in orange over light gray. The positive button runs confirmListener.
     */
    public static UpdateAppDialog updateAppDialog(Context mContext, VersionInfo versionBean, View.OnClickListener
            confirmListener, View.OnClickListener cancelListener) {
        UpdateAppDialog dialog = new UpdateAppDialog(mContext)
                .createDialog()
                .setVersion(String.valueOf(PackageUtils.getVersionCode()), String.valueOf(versionBean.getVer()))
                .setTitleBackground(mContext.getResources().getDrawable(R.drawable.update_dialog_title_bg), 0)
                .setTitleHintBackground(mContext.getResources().getDrawable(R.drawable.update_dialog_title_icon), 0)
                .setTitleHintText(null, 0, 0, mContext.getResources().getDrawable(R.drawable.update_dialog_title_text_icon))
                .setUpdateContent(versionBean.getMemo())
                .setProgressDrawable(null, R.color.update_app_orange, R.color.update_app_light_gray)
                .setTotalDownloadSize(versionBean.getSize())
                .setPositiveBtnName(R.string.soft_update_app_immediately)
                .setPositiveBtnClickListener(confirmListener);
        // A forced update gets no negative button, so cancelListener is wired only when
        // isForceup() is false. For example, isForceup() true leaves the user only the update
        // button.
        if(!versionBean.isForceup()) {
            dialog.setNegativeBtnName(R.string.soft_update_app_next)
                    .setNegativeBtnClickListener(cancelListener);
        }
        return dialog;
    }
    /**
     * @Title: removingDialog
     * @Description: 删除信息对话框
     * @param ctx
     * @return LoadingProgressDialog 返回类型
     */
    public static LoadingProgressDialog removingDialog(Context ctx){
        // Uses the part_removing_dialog layout, and neither the back key nor an outside touch
        // closes it, so the caller has to dismiss it when the removal ends.
        LoadingProgressDialog removingDia = new LoadingProgressDialog(ctx,R.layout.part_removing_dialog);
        removingDia.setCancelable(false);
        removingDia.setCanceledOnTouchOutside(false);
        return removingDia;
    }
    /**
     * @Title: loading
     * @Description: 开启一个提示对话框
     * @param mContext
     * @return LoadingProgressDialog    返回类型
     */
    public static LoadingProgressDialog loading(Context mContext){
        // Uses view_tips_loading; the back key closes it but an outside touch does not.
        LoadingProgressDialog loading = new LoadingProgressDialog(mContext,R.layout.view_tips_loading);
        loading.setCancelable(true);
        loading.setCanceledOnTouchOutside(false);
        return loading;
    }
    /**
     * @Title: downLoading
     * @Description: 开启一个提示对话框
     * @param mContext
     * @return DownProgressDialog    返回类型
     */
    public static DownProgressDialog downLoading(Context mContext){
        // Same layout and cancel rules as loading(), but built as a DownProgressDialog.
        DownProgressDialog loading = new DownProgressDialog(mContext,R.layout.view_tips_loading);
        loading.setCancelable(true);
        loading.setCanceledOnTouchOutside(false);
        return loading;
    }

    /**
     * @Title: alertInfo
     * @Description: 自定义弹出对话框
     * @param mContext
     * @param layout
     * @return Dialog    返回类型
     */
    public static Dialog alertInfo(Context mContext, View layout){
        // Wraps the caller's view in a platform AlertDialog with no title or buttons of its own.
        Dialog dialog = new AlertDialog.Builder(mContext).setView(layout).create();
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false); //设置点击对话框外部不关闭对话框
        return dialog;
    }
}
