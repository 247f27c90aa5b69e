/*
 * Shows a bottom-anchored dialog with two choices and reports the selection to a Handler supplied
 * by the caller. A click on either choice closes the dialog and then sends a Message whose what
 * field is 1 or 2. The Handler is the only link back to the caller.
 */
package com.telravan.book.book.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.telravan.book.R;

/**
 * 上传图片对话框
 * 
 * @ClassName: UploadPicturesDialog
 * 
 */
public class UploadPicturesDialog implements View.OnClickListener {
	private Context mContext;
	private Dialog dialog;
	private Display display;
	/**
	 * Reassigned on every click; each send uses a new Message object.
	 */
	private Message mMessage;
	private Handler mHandler;

	public UploadPicturesDialog(Context context, Handler handler) {
		this.mContext = context;
		this.mHandler = handler;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	/**
	 * Builds a new Dialog on every call, so the dialog field always points to the one shown most
	 * recently, and onClick dismisses that one.
	 */
	public void showDialog() {
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.dialog_upload_pictures, null);

		dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		view.findViewById(R.id.tv_upload_pictures_dialog_photograph)
				.setOnClickListener(this);
		view.findViewById(R.id.tv_upload_pictures_dialog_album)
				.setOnClickListener(this);
		Window w = dialog.getWindow();
		w.getDecorView().setPadding(0, 0, 0, 0);
		w.setGravity(Gravity.BOTTOM);
		w.setWindowAnimations(R.style.mystyle); // 添加动画
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.x = 0;
		lp.y = 0;
		// The window covers the full screen width and one third of the height; on a 1920px tall
		// display that is 640px.
		lp.height = display.getHeight() / 3;
		lp.width = display.getWidth();
		w.setAttributes(lp);
		dialog.show();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_upload_pictures_dialog_photograph:// 拍照
			// The dialog is dismissed before the Handler is notified, and the receiver tells the
			// two choices apart only by what: 1 here, 2 for the other option.
			dialog.dismiss();
			mMessage = new Message();
			mMessage.what = 1;
			mHandler.sendMessage(mMessage);
			break;

		case R.id.tv_upload_pictures_dialog_album:// 从相册选择
			dialog.dismiss();
			mMessage = new Message();
			mMessage.what = 2;
			mHandler.sendMessage(mMessage);
			break;

		default:
			break;
		}
	}

}
