package com.telravan.book.book.common;

import android.os.Handler;
import android.os.Message;

import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file on its own thread to path (a path not starting with "/" is under the storage directory).
 * The finished file is renamed to the MD5 of its name plus "_finish", in the same folder. The handler gets
 * message 4 as it goes (arg1 the percent, arg2 the kilobytes so far), 5 when done (obj the finished File) and
 * 3 on an error. cancel() (or cancelUpdate) stops it and sends nothing more.
 */
public class DownloadElement extends Thread {

	public static final int DOWNLOAD_ERROR = 3;
	public static final int DOWNLOAD_PROGRESS = 4;
	public static final int DOWNLOAD_FINISH = 5;

	public volatile boolean cancelUpdate;
	private final String mUrl;
	private final Handler mHandler;
	private final File mFile;

	public DownloadElement(String url, Handler handler, String path) {
		mUrl = url;
		mHandler = handler;
		mFile = path.startsWith("/") ? new File(path) : new File(StorageUtils.getStorageFile(), path);
	}

	public void cancel() {
		cancelUpdate = true;
	}

	@Override
	public void run() {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(mUrl).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + connection.getResponseCode());
			}
			long total = connection.getContentLength();
			FileUtils.createFolder(mFile.getParentFile());
			long count = 0;
			int lastPercent = -1;
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(mFile)) {
				byte[] buffer = new byte[8192];
				int read;
				while (!cancelUpdate && (read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					count += read;
					int percent = total > 0 ? (int) (count * 100 / total) : 0;
					if (percent != lastPercent) {
						lastPercent = percent;
						mHandler.sendMessage(mHandler.obtainMessage(DOWNLOAD_PROGRESS, percent, (int) (count / 1024)));
					}
				}
			}
			if (cancelUpdate) {
				return;
			}
			File finished = new File(mFile.getParentFile(), MD5Utils.getMD5Str(mFile.getName() + "_finish"));
			if (!mFile.renameTo(finished)) {
				throw new java.io.IOException("not renamed: " + mFile);
			}
			Message message = mHandler.obtainMessage(DOWNLOAD_FINISH, finished);
			mHandler.sendMessage(message);
		} catch (Exception e) {
			if (!cancelUpdate) {
				mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}
