package com.selveno.digit.book.impl;

import android.util.Log;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Listens to the loading of a content page's network image and logs the one that failed.
 */
public class ImageLoadListener extends SimpleImageLoadingListener {

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		Log.w("ImageLoadListener", "image not loaded: " + imageUri + " " + failReason.getType());
	}
}
