package cn.alvotro.android.library.common.util;

import java.io.File;
import java.math.BigDecimal;

/**
 * File and folder helpers.
 */
public final class FileUtils {
    /**
     * What createFolder does with the path: ABSOLUTE_PATH_AND_NOTHING creates the folders of an
     * absolute path and nothing else.
     */
    public enum Mode {
        ABSOLUTE_PATH_AND_NOTHING
    }

    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    private FileUtils() {
    }

    public static boolean createFolder(File folder, Mode mode) {
        return folder.isDirectory() || folder.mkdirs();
    }

    public static boolean isFileExist(String path) {
        return path != null && new File(path).isFile();
    }

    /** Total size of the files below file (or of the file itself); 0 when it is missing. */
    public static long getDirSize(File file) {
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
                size += getDirSize(child);
            }
        }
        return size;
    }

    public static boolean deleteFolderCascade(String path) {
        return path != null && deleteFolderCascade(new File(path));
    }

    /** Deletes the file, or the folder with everything in it. */
    public static boolean deleteFolderCascade(File file) {
        if (file == null || !file.exists()) {
            return false;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderCascade(child);
            }
        }
        return file.delete();
    }

    /** Bytes in MB, rounded half up to scale decimals. */
    public static BigDecimal covertFileSizeMB(long size, int scale) {
        return new BigDecimal(size).divide(new BigDecimal(1024 * 1024), scale, BigDecimal.ROUND_HALF_UP);
    }

    /** Bytes in the largest unit that keeps the number at 1 or more, e.g. 1536 gives "1.50KB". */
    public static String formatFileSize(long size, int scale) {
        BigDecimal value = new BigDecimal(size);
        BigDecimal step = new BigDecimal(1024);
        int unit = 0;
        while (value.compareTo(step) >= 0 && unit < UNITS.length - 1) {
            value = value.divide(step, 10, BigDecimal.ROUND_HALF_UP);
            unit++;
        }
        return value.setScale(unit == 0 ? 0 : scale, BigDecimal.ROUND_HALF_UP).toPlainString() + UNITS[unit];
    }
}
