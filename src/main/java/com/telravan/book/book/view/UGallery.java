package com.telravan.book.book.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The gallery of an image set on a code page: one picture a page, chosen by a fling or by
 * setSelection; the page shown is reported to its OnItemSelectedListener.
 */
@SuppressWarnings("deprecation")
public class UGallery extends Gallery {

	public UGallery(Context context) {
		super(context);
	}

	public UGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
