package com.telravan.book.book.common.utils;

import android.content.Context;
import android.os.Handler;
import android.widget.ImageView;

import com.telravan.book.book.view.ShowBigPictureDialog;

/**
 * 点击放大图片: shows the picture at url full size in a dialog.
 */
public class EnlargeImg {

	public static void display(Context context, ImageView imageView, String url) {
		ShowBigPictureDialog dialog = new ShowBigPictureDialog(context, new Handler());
		dialog.setPicture(url);
		dialog.showDialog();
	}
}
