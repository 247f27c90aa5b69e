/*
 * Gives the screen's size from the application context's display metrics and converts between dp
 * and pixels with the given context's density.
 */
package com.telravan.book.book.common.utils;

import android.content.Context;
import android.util.DisplayMetrics;

import com.telravan.book.book.ApplicationContext;

/**
 * 屏幕尺寸工具类
 */
public class WindowUtils {

	private static DisplayMetrics metrics() {
		return ApplicationContext.mContext.getResources().getDisplayMetrics();
	}

	/** Screen width in pixels */
	public static int getWidth() {
		return metrics().widthPixels;
	}

	/** Screen height in pixels */
	public static int getHeight() {
		return metrics().heightPixels;
	}

	public static int dip2px(Context context, float dp) {
		// At density 1.5, 11 dp is 16.5 px; adding 0.5 before the truncating cast rounds it to 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
