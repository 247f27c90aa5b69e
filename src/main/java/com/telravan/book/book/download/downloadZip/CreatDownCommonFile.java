package com.telravan.book.book.download.downloadZip;

import android.content.Context;

import com.telravan.book.book.common.utils.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Copies the common files that the downloaded pages share out of the app's assets.
 */
public class CreatDownCommonFile {

	/** Copies the assets folder assetsPath, with all it holds, to the folder targetPath; true when all was copied */
	public static boolean copyFolderFromAssets(Context context, String assetsPath, String targetPath) {
		try {
			String[] names = context.getAssets().list(assetsPath);
			if (names == null || names.length == 0) {
				try (InputStream in = context.getAssets().open(assetsPath)) {
					FileUtils.copyFile(in, new File(targetPath));
				}
				return true;
			}
			boolean copied = true;
			for (String name : names) {
				copied &= copyFolderFromAssets(context, assetsPath + "/" + name, targetPath + "/" + name);
			}
			return copied;
		} catch (IOException e) {
			return false;
		}
	}
}
