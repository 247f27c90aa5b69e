package cn.alvotro.android.library.downloader.listener;

import cn.alvotro.android.library.downloader.DownloadFileInfo;

/**
 * A status listener that is also told when a download starts over after a broken connection.
 */
public interface OnRetryableFileDownloadStatusListener extends OnFileDownloadStatusListener {

    void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryCount);
}
