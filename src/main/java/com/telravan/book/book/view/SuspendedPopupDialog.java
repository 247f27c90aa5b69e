/*
 * Shows a floating menu of five problem reports and forwards each choice to the caller's Handler
 * as a Message whose what is a GoodsDetailActivity dialog constant. showDialog builds a new dialog
 * each time and posts DIALOG_SHOWING, and closing it posts DIALOG_DISMISSING, so the handler can
 * track whether the menu is visible. Option taps only post their code and leave the dialog open,
 * so closing it after a choice is up to the handler side.
 */
package com.telravan.book.book.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telravan.book.R;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;

/*
 * 悬浮框
 */
public class SuspendedPopupDialog implements View.OnClickListener {
    private Context mContext;
    private Display display;
    private Dialog mDialog;
    private Message mMessage;
    private Handler mHandler;
    private String mKind;


    public SuspendedPopupDialog(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    private void createDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_goods_detail_suspended_popup, null);
        mDialog = new Dialog(mContext, R.style.loadindDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        // Alpha 0.8 makes the dialog window slightly see-through, while FLAG_DIM_BEHIND still
        // darkens the screen behind it.
        lp.alpha = 0.8f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // This fires for every close, including the back key and outside taps, so the handler
        // hears about closes that do not go through dismiss().
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMessage = new Message();
                mMessage.what = GoodsDetailActivity.DIALOG_DISMISSING;
                mHandler.sendMessage(mMessage);
            }
        });
        view.findViewById(R.id.tv_suspended_dialog_not_display).setOnClickListener(this);
        view.findViewById(R.id.tv_suspended_dialog_content_error).setOnClickListener(this);
        view.findViewById(R.id.tv_suspended_dialog_not_download).setOnClickListener(this);
        view.findViewById(R.id.tv_suspended_dialog_other_error).setOnClickListener(this);
        view.findViewById(R.id.tv_suspended_dialog_page_error).setOnClickListener(this);
    }

    public void showDialog() {
        // A fresh dialog and fresh views are built on every call, so each showing starts from the
        // layout's initial state.
        createDialog();
        if (mDialog != null) {
            mDialog.show();
            mMessage = new Message();
            mMessage.what = GoodsDetailActivity.DIALOG_SHOWING;
            mHandler.sendMessage(mMessage);
        }
    }
    /**
     * mDialog only exists after the first showDialog, so this must not be called before it.
     */
    public boolean isShowing(){
        return mDialog.isShowing();
    }
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            // Dismissing also runs the listener set in createDialog, so this path posts
            // DIALOG_DISMISSING twice.
            mDialog.dismiss();
            mMessage = new Message();
            mMessage.what = GoodsDetailActivity.DIALOG_DISMISSING;
            mHandler.sendMessage(mMessage);
        }
    }

    @Override
    public void onClick(View v) {
        // Each option posts a newly created Message, because a Message already handed to a Handler
        // cannot be queued again; none of the options closes the dialog.
        switch (v.getId()) {
            case R.id.tv_suspended_dialog_not_display:
                // 无法显示
                mMessage = new Message();
                mMessage.what = GoodsDetailActivity.DIALOG_NOT_DISPLAY;
                mHandler.sendMessage(mMessage);
                break;
            case R.id.tv_suspended_dialog_content_error:
                //内容错误
                mMessage = new Message();
                mMessage.what = GoodsDetailActivity.DIALOG_CONTENT_ERROR;
                mHandler.sendMessage(mMessage);
                break;
            case R.id.tv_suspended_dialog_not_download:
                //不能下载
                mMessage = new Message();
                mMessage.what = GoodsDetailActivity.DIALOG_NOT_DOWNLOAD;
                mHandler.sendMessage(mMessage);
                break;
            case R.id.tv_suspended_dialog_other_error:
                // 其他问题
                mMessage = new Message();
                mMessage.what = GoodsDetailActivity.DIALOG_OTHER_ERROR;
                mHandler.sendMessage(mMessage);
                break;
            case R.id.tv_suspended_dialog_page_error:
                //页面问题
                mMessage = new Message();
                mMessage.what = GoodsDetailActivity.DIALOG_PAGE_ERROR;
                mHandler.sendMessage(mMessage);
                break;
        }
    }
}
