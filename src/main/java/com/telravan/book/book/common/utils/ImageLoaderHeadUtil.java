/*
 * Loads url into imageView through Universal Image Loader's shared instance, using the app-wide
 * display options in ApplicationContext.options.
 */
package com.telravan.book.book.common.utils;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telravan.book.book.ApplicationContext;

/**
 * Shows a user's head picture.
 */
public class ImageLoaderHeadUtil {

	public static void display(String url, ImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, ApplicationContext.options);
	}
}
