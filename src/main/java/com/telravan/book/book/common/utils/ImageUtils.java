package com.telravan.book.book.common.utils;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片选择工具类: the camera (request 5001), the album (5002) and the crop (5003) write the picture to urlString.
 */
public class ImageUtils {

	public static final int REQUEST_CAMERA = 5001;
	public static final int REQUEST_ALBUM = 5002;
	public static final int REQUEST_CROP = 5003;
	/** The largest side of a compressed picture */
	private static final int MAX_SIDE = 1024;

	/** Where the last camera or crop picture goes */
	public static String urlString;

	private static File newPictureFile() {
		File folder = new File(StorageUtils.getStorageFile(), "SSKNEW/Image");
		FileUtils.createFolder(folder);
		return new File(folder, System.currentTimeMillis() + ".jpg");
	}

	public static void openCameraImage(Activity activity) {
		File file = newPictureFile();
		urlString = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// From N on a file:// uri may not leave the app: the camera gets a content uri of the manifest's FileProvider
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity,
				"cn.telvinex.android.library.ssk.platform.fileProvider", file) : Uri.fromFile(file));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public static void openLocalImage(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, REQUEST_ALBUM);
	}

	/** Crops uri to a square; the picture goes to urlString and the answer comes as 5003 */
	public static void cropImage(Activity activity, Uri uri, int requestCode) {
		File file = newPictureFile();
		urlString = file.getAbsolutePath();
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		Uri output = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(activity,
				"cn.telvinex.android.library.ssk.platform.fileProvider", file) : Uri.fromFile(file);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.setClipData(ClipData.newRawUri(null, output));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		activity.startActivityForResult(intent, REQUEST_CROP);
	}

	/** The file path of a picked content uri */
	public static String getPath(Activity activity, Uri uri) {
		if (uri == null) {
			return "";
		}
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = activity.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return "";
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : "";
		} finally {
			cursor.close();
		}
	}

	/** A JPEG copy of the picture at path, no side longer than 1024; "" when it can't be read */
	public static String getImage(String path) {
		if (StringUtils.isEmpty(path)) {
			return "";
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return "";
		}
		File file = newPictureFile();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} catch (IOException e) {
			return "";
		}
		return file.getAbsolutePath();
	}

	public static String compressAndSavePicture(Context context, String path) {
		return getImage(path);
	}
}
