/*
 * Shows one picture, loaded through Universal Image Loader, in a title-less dialog over a dimmed
 * screen. The dialog is built once in the constructor; setPicture loads an image into it and
 * showDialog displays it. A tap on the root layout, the back key or dismiss all close the dialog,
 * and every close clears the image view.
 */
package com.telravan.book.book.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.telravan.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 放大弹出层
 */
public class ShowBigPictureDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private Message mMassage;
    private Handler mHandler;
    private ImageView mIvPicture;


    public ShowBigPictureDialog(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        createDialog();
    }

    private void createDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_show_big_picture, null);
        mDialog = new Dialog(mContext, R.style.loadindDialog);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(view);
        // Alpha 1 keeps the dialog fully opaque while FLAG_DIM_BEHIND darkens the activity beneath
        // it.
        WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
        lp.alpha = 1f;
        mDialog.getWindow().setAttributes(lp);
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mIvPicture = (ImageView) view.findViewById(R.id.iv_show_big_picture_dialog);
        view.findViewById(R.id.rl_show_big_picture_dialog).setOnClickListener(this);
        // Clearing the image on every dismissal also covers closes that bypass dismiss(), such as
        // the root-layout tap and the back key.
        mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                ImageLoader.getInstance().displayImage(null, mIvPicture);
            }
        });
    }

    /**
     * The picture goes through the shared ImageLoader instance, so it may appear only after the
     * dialog is already showing.
     */
    public void setPicture(String picPath) {
        ImageLoader.getInstance().displayImage(picPath, mIvPicture);
    }

    public void showDialog() {
        if (mDialog != null) {
            mDialog.show();
        }
    }
    public boolean isShowing(){
        return mDialog.isShowing();
    }
    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            //消除图片
            ImageLoader.getInstance().displayImage(null, mIvPicture);
            mDialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_show_big_picture_dialog:
                mDialog.dismiss();
                break;
        }
    }

}
