package com.telravan.book.book.common.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Bitmap工具类
 */
public class BitmapUtils {

	/** The bitmap of a drawable resource */
	public static Bitmap getBitmapFromRes(Context context, int resId) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
