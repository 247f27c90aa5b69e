package com.telravan.book.book.common.utils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.view.CircleImageView;

/**
 * Shows a user's head picture.
 */
public class ImageLoaderHeadUtil {

	public static void display(String url, CircleImageView imageView) {
		ImageLoader.getInstance().displayImage(url, imageView, ApplicationContext.options);
	}
}
