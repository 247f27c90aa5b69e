/*
 * Shared record of one download, created and updated by FileDownloader and read by callers and
 * listeners on other threads.
 */
package cn.alvotro.android.library.downloader;

import java.io.File;

/**
 * One download: its URL, target file, size and status.
 */
public class DownloadFileInfo {
    /**
     * A download moves through WAITING, PREPARING, PREPARED and DOWNLOADING, and ends in
     * COMPLETED, PAUSED or FAILED.
     */
    public static final int STATUS_WAITING = 1;
    public static final int STATUS_PREPARING = 2;
    public static final int STATUS_PREPARED = 3;
    public static final int STATUS_DOWNLOADING = 4;
    public static final int STATUS_COMPLETED = 5;
    public static final int STATUS_PAUSED = 6;
    public static final int STATUS_FAILED = 7;

    private final String url;
    private final String filePath;
    /**
     * Volatile because the download thread writes these while other threads read them.
     */
    volatile int status = STATUS_WAITING;
    volatile long downloadedSize;
    volatile long fileSize = -1;
    volatile boolean pauseRequested;
    /**
     * Tested and set under this record's lock in FileDownloader.start, so a second start while it
     * runs returns early.
     */
    boolean running;

    DownloadFileInfo(String url, String saveDir, String fileName) {
        this.url = url;
        this.filePath = new File(saveDir, fileName).getAbsolutePath();
    }

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    public int getStatus() {
        return status;
    }

    public long getDownloadedSizeLong() {
        return downloadedSize;
    }

    /** -1 when the server gave no size. */
    public long getFileSizeLong() {
        return fileSize;
    }

    @Override
    public String toString() {
        return "DownloadFileInfo{url='" + url + "', filePath='" + filePath + "', status=" + status
                + ", downloadedSize=" + downloadedSize + ", fileSize=" + fileSize + '}';
    }
}
