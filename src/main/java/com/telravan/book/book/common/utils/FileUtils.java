package com.telravan.book.book.common.utils;

import com.selveno.digit.book.config.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;

/**
 * 文件工具类. A goods' files are named by the MD5 of their URL and version. They download into
 * AppConfig.DOWNLOAD_GOODS_DIRECTORY/&lt;userId&gt;/goods_&lt;goodsId&gt;/ under the storage directory, and GoodsTask moves
 * that folder to AppConfig.FILE_SAVE_DIRECTORY/&lt;userId&gt;/goods_&lt;goodsId&gt;/ when the goods is whole.
 */
public class FileUtils {

	private static File sskDir(String child) {
		return new File(StorageUtils.getStorageFile(), "SSKNEW/" + child);
	}

	private static File goodsFile(String directory, String goodsId, String userId, String url, String ver) {
		return new File(new File(StorageUtils.getStorageFile(), directory + File.separator + userId + "/goods_" + goodsId),
				MD5Utils.getMD5Str(url + "_" + ver));
	}

	/** Where a goods' file is once the whole goods is downloaded and moved */
	public static File getGoodsFilePath(String goodsId, String userId, String url, String ver) {
		return goodsFile(AppConfig.FILE_SAVE_DIRECTORY, goodsId, userId, url, ver);
	}

	/** Where a goods' file is while its goods downloads */
	public static File getFileCache(String goodsId, String userId, String url, String ver) {
		return goodsFile(AppConfig.DOWNLOAD_GOODS_DIRECTORY, goodsId, userId, url, ver);
	}

	/** The part of a file still downloading: the cache name with "_cache", which DownloadRequest drops when it is whole */
	public static File getFileCacheName(String goodsId, String userId, String url, String ver) {
		return new File(getFileCache(goodsId, userId, url, ver).getPath() + "_cache");
	}

	/** Where a PDF downloads to (SSKNEW/other) */
	public static File getPdfDownloadCacheName(String url, String ver) {
		return new File(sskDir("other"), MD5Utils.getMD5Str(url + "_" + ver));
	}

	/** Where a GIF downloads to (SSKNEW/Image) */
	public static File getGifDownloadCacheName(String url, String ver) {
		return new File(sskDir("Image"), MD5Utils.getMD5Str(url + "_" + ver));
	}

	/** The url as a key: trimmed, back-slashes as slashes */
	public static String formatUrl(String url) {
		return url == null ? "" : url.trim().replace('\\', '/');
	}

	public static boolean createFolder(File folder) {
		return folder.exists() || folder.mkdirs();
	}

	public static boolean createFolder(String folder) {
		return createFolder(new File(folder));
	}

	/** Creates file and its parent folders */
	public static boolean createFile(File file) {
		try {
			createFolder(file.getParentFile());
			return file.exists() || file.createNewFile();
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean deleteFile(File file) {
		return file != null && file.exists() && file.delete();
	}

	/** Deletes folder with all it holds */
	public static void deleteFolder(File folder) {
		if (folder == null || !folder.exists()) {
			return;
		}
		File[] children = folder.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFolder(child);
			}
		}
		folder.delete();
	}

	public static void deleteFolder(String folder) {
		deleteFolder(new File(folder));
	}

	public static void copyFile(File from, File to) throws IOException {
		try (InputStream in = new FileInputStream(from)) {
			copyFile(in, to);
		}
	}

	public static void copyFile(InputStream in, File to) throws IOException {
		createFolder(to.getParentFile());
		try (OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int read;
			while ((read = in.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		}
	}

	/**
	 * Moves what from holds into to; with replace, a file already in to is overwritten. A copy that
	 * fails stops the move and leaves from in place: false then.
	 */
	public static boolean moveFolder(File from, File to, boolean replace) {
		File[] children = from.listFiles();
		createFolder(to);
		if (children != null) {
			for (File child : children) {
				File target = new File(to, child.getName());
				if (child.isDirectory()) {
					if (!moveFolder(child, target, replace)) {
						return false;
					}
				} else if (replace || !target.exists()) {
					try {
						copyFile(child, target);
					} catch (IOException e) {
						return false;
					}
				}
			}
		}
		deleteFolder(from);
		return true;
	}

	/** The size in bytes of a file, or of all a folder holds */
	public static long getFileSizes(File file) {
		if (file == null || !file.exists()) {
			return 0;
		}
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				size += getFileSizes(child);
			}
		}
		return size;
	}

	/** A size as B, KB, MB or GB with two decimals */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}

	/** The formatted size of the file or folder at path */
	public static String getAutoFileOrFilesSize(String path) {
		return FormetFileSize(getFileSizes(new File(path)));
	}
}
