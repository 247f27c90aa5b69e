package com.telravan.book.book.download.downloadZip;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okio.BufferedSource;
import okio.Okio;

/**
 * Downloads goods' zip packages one at a time, records them in tb_downloadzip (isFinished: 0 finished,
 * 1 downloading, 3 paused, 4 waiting, 5 failed) and broadcasts ACTION_PROGRESS with the extras goodsId,
 * progress and total (bytes; progress equals total when done), and ACTION_BOOK_PROGRESS with them in a bundle.
 * <p>
 * Starting it with the extras zipUrl, goodId, codeNumber, goodname and fav queues that goods for the user
 * who is logged in. A paused download resumes where it stopped (HTTP Range). The zip is unpacked into
 * the goods' folder (FileUtils.getGoodsFilePath's) and the row's indexpage points at its index.html.
 */
public class XYDownLoadService extends Service {

	public static final String ACTION_PROGRESS = "com.telravan.book.action.updatecodeprogressNew";
	/** The same, its extras in a bundle under "progress", as the book's codes and the history screens read them */
	private static final String ACTION_BOOK_PROGRESS = "com.telravan.book.action.updateprogress";
	private static final String TAG = "XYDownLoadService";
	private static final int FINISHED = 0;
	private static final int DOWNLOADING = 1;
	private static final int WAITING = 4;
	private static final int FAILED = 5;

	private static Task sCurrent;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.hasExtra("goodId") && ApplicationContext.getUserInfo() != null) {
			queue(intent, ApplicationContext.getUserInfo().userId);
			downloadNextZip();
		}
		return START_NOT_STICKY;
	}

	private void queue(Intent intent, String userId) {
		String goodsId = intent.getStringExtra("goodId");
		SQLiteUtils db = SQLiteUtils.getInstance();
		DownloadZipInfo info = db.selectDownLoadZip(goodsId, "", userId);
		if (info == null) {
			info = new DownloadZipInfo();
			info.setUserId(userId);
			info.setGoodsId(goodsId);
			info.setCodeNum(StringUtils.isEmpty(intent.getStringExtra("codeNumber")) ? "" : intent.getStringExtra("codeNumber"));
			info.setGoodsName(StringUtils.isEmpty(intent.getStringExtra("goodname")) ? "" : intent.getStringExtra("goodname"));
			info.setFav(intent.getBooleanExtra("fav", false));
			info.setVersion("");
			info.setIndexpage("");
			info.setTotalSize("0");
			info.setDownloadSize("0");
			info.setDownFileName(zipFile(userId, goodsId).getAbsolutePath());
			info.setZipUrl(intent.getStringExtra("zipUrl"));
			info.setIsFinished(WAITING);
			db.addDownloadZaipGood(info);
		} else if (info.getIsFinished() != DOWNLOADING) {
			info.setZipUrl(intent.getStringExtra("zipUrl"));
			info.setIsFinished(WAITING);
			db.updateDownloadZipInfo(info);
		}
	}

	private static File zipFile(String userId, String goodsId) {
		return new File(StorageUtils.getStorageFile(), "SSKNEW/zip/" + userId + "_" + goodsId + ".zip");
	}

	/** Queues goodsId's package (from zipUrl) for the logged-in user and starts the service on it */
	public static void downloadZip(String zipUrl, String codeNumber, String goodsId, String goodsName, boolean fav) {
		Intent intent = new Intent(ApplicationContext.mContext, XYDownLoadService.class);
		intent.putExtra("zipUrl", zipUrl);
		intent.putExtra("goodId", goodsId);
		intent.putExtra("codeNumber", codeNumber);
		intent.putExtra("goodname", goodsName);
		intent.putExtra("fav", fav);
		ApplicationContext.mContext.startService(intent);
	}

	/** Downloads goodsId's package now (its row is already marked downloading), stopping any other */
	public static synchronized void startDownload(String goodsId, String userId) {
		if (sCurrent != null) {
			if (sCurrent.goodsId.equals(goodsId)) {
				return;
			}
			sCurrent.cancel();
			SQLiteUtils.getInstance().updateDownloadZip(WAITING, sCurrent.userId, sCurrent.goodsId, "");
		}
		DownloadZipInfo info = SQLiteUtils.getInstance().selectDownLoadZip(goodsId, "", userId);
		if (info != null) {
			start(info);
		}
	}

	/** Stops goodsId's download, keeping what has come so that it resumes later */
	public static synchronized void pauseDownload(String goodsId) {
		if (sCurrent != null && sCurrent.goodsId.equals(goodsId)) {
			sCurrent.cancel();
			sCurrent = null;
		}
	}

	/** Stops goodsId's download, deletes what has come and starts the next waiting package */
	public static synchronized void stopDownload(String goodsId) {
		if (sCurrent != null && sCurrent.goodsId.equals(goodsId)) {
			sCurrent.cancel();
			sCurrent.zip.delete();
			sCurrent = null;
			downloadNextZip();
		}
	}

	/** Starts the first waiting package of the logged-in user unless one is downloading */
	public static synchronized void downloadNextZip() {
		if (sCurrent != null || ApplicationContext.getUserInfo() == null) {
			return;
		}
		List<DownloadZipInfo> unfinished = SQLiteUtils.getInstance().selectAllUnFinishZips(ApplicationContext.getUserInfo().userId);
		if (unfinished == null) {
			return;
		}
		for (DownloadZipInfo info : unfinished) {
			if (info.getIsFinished() == WAITING) {
				SQLiteUtils.getInstance().updateDownloadZip(DOWNLOADING, info.getUserId(), info.getGoodsId(), "");
				start(info);
				return;
			}
		}
	}

	private static void start(DownloadZipInfo info) {
		sCurrent = new Task(info);
		sCurrent.start();
	}

	private static synchronized void done(Task task) {
		if (sCurrent == task) {
			sCurrent = null;
			downloadNextZip();
		}
	}

	private static void broadcast(String goodsId, long progress, long total) {
		Intent intent = new Intent(ACTION_PROGRESS);
		intent.putExtra("goodsId", goodsId);
		intent.putExtra("progress", progress);
		intent.putExtra("total", total);
		Context context = ApplicationContext.mContext;
		context.sendBroadcast(intent);
		context.sendBroadcast(new Intent(ACTION_BOOK_PROGRESS).putExtra("progress", intent.getExtras()));
	}

	private static class Task extends Thread {
		final String goodsId;
		final String userId;
		final File zip;
		private final DownloadZipInfo info;
		private volatile boolean cancelled;

		Task(DownloadZipInfo info) {
			this.info = info;
			goodsId = info.getGoodsId();
			userId = info.getUserId();
			File named = StringUtils.isEmpty(info.getDownFileName()) ? null : new File(info.getDownFileName());
			// the screens that queue a package name its file only ("G1.zip"): it goes beside the others
			zip = named == null ? zipFile(userId, goodsId) : named.isAbsolute() ? named : new File(zipFile(userId, goodsId).getParentFile(), named.getPath());
		}

		void cancel() {
			cancelled = true;
		}

		@Override
		public void run() {
			SQLiteUtils db = SQLiteUtils.getInstance();
			try {
				long total = download(db);
				if (cancelled) {
					return;
				}
				File folder = FileUtils.getGoodsFilePath(goodsId, userId, "", "").getParentFile(); // the goods' folder, as the library measures and deletes it
				FileUtils.deleteFolder(folder);
				File index = unzip(folder);
				zip.delete();
				File about = new File(folder, "info.json"); // the package's own description, with its version
				if (about.exists()) {
					try (BufferedSource in = Okio.buffer(Okio.source(about))) {
						info.setVersion(JsonUtils.fromJson(in.readUtf8()).getString("version"));
					}
				}
				info.setIndexpage(index == null ? folder.getAbsolutePath() + "/" : index.getAbsolutePath());
				info.setTotalSize(String.valueOf(total));
				info.setDownloadSize(String.valueOf(total));
				info.setNeedUpdate(false);
				info.setIsFinished(FINISHED);
				db.updateDownloadZipInfo(info);
				broadcast(goodsId, total, total);
			} catch (IOException e) {
				Log.e(TAG, "download of " + goodsId + " failed", e);
				if (!cancelled) {
					db.updateDownloadZip(FAILED, userId, goodsId, "");
					broadcast(goodsId, -1, 0);
				}
			} finally {
				done(this);
			}
		}

		/** Downloads (or resumes) the zip; returns its total size */
		private long download(SQLiteUtils db) throws IOException {
			FileUtils.createFolder(zip.getParentFile());
			long have = zip.exists() ? zip.length() : 0;
			HttpURLConnection connection = (HttpURLConnection) new URL(info.getZipUrl()).openConnection();
			try {
				if (have > 0) {
					connection.setRequestProperty("Range", "bytes=" + have + "-");
				}
				int code = connection.getResponseCode();
				if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
					throw new IOException("HTTP " + code);
				}
				boolean append = code == HttpURLConnection.HTTP_PARTIAL;
				long done = append ? have : 0;
				long total = connection.getContentLength() < 0 ? -1 : done + connection.getContentLength();
				long lastReport = 0;
				try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(zip, append)) {
					byte[] buffer = new byte[8192];
					int read;
					while (!cancelled && (read = in.read(buffer)) != -1) {
						out.write(buffer, 0, read);
						done += read;
						long now = System.currentTimeMillis();
						if (now - lastReport >= 300) {
							lastReport = now;
							report(db, done, total);
						}
					}
				}
				if (!cancelled) {
					total = done;
				}
				report(db, done, Math.max(total, done));
				return total;
			} finally {
				connection.disconnect();
			}
		}

		private void report(SQLiteUtils db, long done, long total) {
			db.updateDownloadZipProgress(total, userId, done, goodsId, "");
			if (!cancelled && done < total) {
				broadcast(goodsId, done, total);
			}
		}

		/** Unpacks the zip into folder; returns its index.html nearest the top, or null */
		private File unzip(File folder) throws IOException {
			File index = null;
			String root = folder.getCanonicalPath();
			try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
				ZipEntry entry;
				while ((entry = in.getNextEntry()) != null) {
					File file = new File(folder, entry.getName());
					String path = file.getCanonicalPath();
					if (!path.equals(root) && !path.startsWith(root + File.separator)) {
						continue;
					}
					if (entry.isDirectory()) {
						FileUtils.createFolder(file);
						continue;
					}
					FileUtils.copyFile(in, file);
					if (file.getName().equalsIgnoreCase("index.html")
							&& (index == null || file.getAbsolutePath().length() < index.getAbsolutePath().length())) {
						index = file;
					}
				}
			}
			return index;
		}
	}
}
