package com.telravan.book.book.common.utils;

import com.telravan.book.R;

/**
 * Looks up the app's resources by their names.
 */
public class ResourceUtils {

	/** The id of the drawable of that name, or 0 (no picture) when the app has none. */
	public static int getDrawableIdByName(String name) {
		try {
			return R.drawable.class.getField(name).getInt(null);
		} catch (Exception e) {
			return 0;
		}
	}
}
