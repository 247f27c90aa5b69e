package com.telravan.book.book.common.utils;

import android.os.Environment;

import java.io.File;

/**
 * 存储工具类: the app keeps its files (SSKNEW/...) under the external storage directory.
 */
public class StorageUtils {

	/** true when external storage is mounted and writable */
	public static boolean isMount() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The external storage directory */
	public static File getStorageFile() {
		return Environment.getExternalStorageDirectory();
	}

	/** The external storage directory's path */
	public static String getStorageDirectory() {
		return getStorageFile().getAbsolutePath();
	}

	/** The bytes free for the app on the external storage */
	public static long getUsableVolumn() {
		return getStorageFile().getUsableSpace();
	}
}
