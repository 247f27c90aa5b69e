package cn.alvotro.android.library.downloader.listener;

/**
 * The answer of FileDownloader.detect, called on a background thread.
 */
public interface OnDetectBigUrlFileListener {

    /** The URL is new; savePath is null (no default folder). */
    void onDetectNewDownloadFile(String url, String fileName, String savePath, long fileSize);

    /** The URL is already known: start it with FileDownloader.start(url). */
    void onDetectUrlFileExist(String url);

    void onDetectUrlFileFailed(String url, DetectBigUrlFileFailReason failReason);

    /** Why a URL could not be detected. */
    class DetectBigUrlFileFailReason extends Exception {
        public DetectBigUrlFileFailReason(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
