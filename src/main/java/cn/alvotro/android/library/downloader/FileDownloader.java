/*
 * Keeps a process-wide table of downloads keyed by URL, a listener list and a cached thread pool.
 * Callers detect a URL's name and size, then createAndStart or start it; start claims the record's
 * running flag, and a pool thread runs download, which moves the record through PREPARING,
 * PREPARED and DOWNLOADING to COMPLETED, PAUSED or FAILED. pause and delete only set a flag that
 * the loop checks after each buffer, so they take effect on the worker thread, not at once.
 * Listener callbacks run on the pool threads.
 */
package cn.alvotro.android.library.downloader;

import cn.alvotro.android.library.downloader.listener.OnDetectBigUrlFileListener;
import cn.alvotro.android.library.downloader.listener.OnFileDownloadStatusListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP in the background, one thread per download, and reports each status
 * change to every registered listener. A paused download resumes from its partial file with a
 * Range request. The known downloads are kept while the process lives.
 */
public final class FileDownloader {
    /**
     * Keyed by URL, so one URL maps to one record and one target file.
     */
    private static final Map<String, DownloadFileInfo> DOWNLOADS = new ConcurrentHashMap<>();
    /**
     * Copy-on-write lets callbacks iterate while another thread registers or unregisters, without
     * locking.
     */
    private static final List<OnFileDownloadStatusListener> LISTENERS = new CopyOnWriteArrayList<>();
    /**
     * A cached pool makes a new thread whenever all are busy, so each running download holds its
     * own thread.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    /**
     * Progress is reported once per 64 KiB written (65536 bytes), plus once at the end.
     */
    private static final int PROGRESS_STEP = 64 * 1024;

    /** Told when FileDownloader.delete has removed a download. */
    public interface OnDeleteDownloadFileListener {
        void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo);
    }

    private FileDownloader() {
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        // Adding the same listener twice is ignored, so it is told once per event.
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregisterDownloadStatusListener(OnFileDownloadStatusListener listener) {
        LISTENERS.remove(listener);
    }

    public static DownloadFileInfo getDownloadFile(String url) {
        // A null URL returns null instead of reaching the map, which rejects null keys.
        return url == null ? null : DOWNLOADS.get(url);
    }

    /** Asks the server for the file's name and size, unless the URL is already known. */
    public static void detect(final String url, final OnDetectBigUrlFileListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A known URL is reported without any network request.
                if (DOWNLOADS.containsKey(url)) {
                    listener.onDetectUrlFileExist(url);
                    return;
                }
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    // HEAD asks for headers only, so the size comes from Content-Length without
                    // the body.
                    connection.setRequestMethod("HEAD");
                    int code = connection.getResponseCode();
                    // Any status outside 200 to 299 counts as failure, e.g. 404 gives the reason
                    // "HTTP 404".
                    if (code / 100 != 2) {
                        listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason("HTTP " + code, null));
                        return;
                    }
                    // getContentLength is -1 when the server sends no length or the length does
                    // not fit in an int.
                    listener.onDetectNewDownloadFile(url, fileNameOf(connection), null, connection.getContentLength());
                } catch (IOException | IllegalArgumentException e) {
                    listener.onDetectUrlFileFailed(url, new OnDetectBigUrlFileListener.DetectBigUrlFileFailReason(e.getMessage(), e));
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        });
    }

    private static String fileNameOf(HttpURLConnection connection) {
        String disposition = connection.getHeaderField("Content-Disposition");
        if (disposition != null && disposition.contains("filename=")) {
            // Takes everything after filename=, drops quotes and keeps the last path part, e.g.
            // attachment; filename="a/b.zip" gives b.zip.
            return new File(disposition.substring(disposition.indexOf("filename=") + 9).replace("\"", "").trim()).getName();
        }
        String path = connection.getURL().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        // A URL path ending in / gives an empty name, replaced by "download".
        return name.isEmpty() ? "download" : name;
    }

    /**
     * Downloads url into saveDir/fileName; a URL already known is started again as it is. A file that a new URL finds at
     * its path is another download's, not a part of this one, so it is replaced.
     */
    public static void createAndStart(String url, String saveDir, String fileName) {
        if (!DOWNLOADS.containsKey(url)) {
            DownloadFileInfo info = new DownloadFileInfo(url, saveDir, fileName);
            // Deleting first means download finds no partial file, so it does not send a Range
            // request.
            new File(info.getFilePath()).delete();
            DOWNLOADS.put(url, info);
        }
        start(url);
    }

    /** Starts or resumes a known download; one that is already running is left alone. */
    public static void start(String url) {
        final DownloadFileInfo info = getDownloadFile(url);
        if (info == null) {
            return;
        }
        // The lock makes the check and claim of running atomic, so two calls cannot both start a
        // thread.
        synchronized (info) {
            if (info.running) {
                return;
            }
            info.running = true;
            info.pauseRequested = false;
            info.status = DownloadFileInfo.STATUS_WAITING;
        }
        for (OnFileDownloadStatusListener listener : LISTENERS) {
            // Waiting is announced on the caller's thread, before the pool picks up the job.
            listener.onFileDownloadStatusWaiting(info);
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    download(info);
                } finally {
                    // Cleared on every exit from download, including pause and failure, so the
                    // record can be started again.
                    info.running = false;
                }
            }
        });
    }

    /** Stops a running download after its current chunk; it reports PAUSED. */
    public static void pause(String url) {
        DownloadFileInfo info = getDownloadFile(url);
        if (info != null) {
            info.pauseRequested = true;
        }
    }

    /** Forgets the download (pausing it first), and deletes its file when asked. */
    public static void delete(String url, boolean deleteDownloadedFile, OnDeleteDownloadFileListener listener) {
        DownloadFileInfo info = DOWNLOADS.remove(url);
        if (info == null) {
            return;
        }
        // The flag makes a running worker stop after its current buffer; it then reports PAUSED
        // for a record no longer in the table.
        info.pauseRequested = true;
        if (deleteDownloadedFile) {
            new File(info.getFilePath()).delete();
        }
        if (listener != null) {
            listener.onDeleteDownloadFileSuccess(info);
        }
    }

    private static void download(DownloadFileInfo info) {
        setStatus(info, DownloadFileInfo.STATUS_PREPARING);
        File file = new File(info.getFilePath());
        HttpURLConnection connection = null;
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            // Any bytes already on disk are a partial download from an earlier pause or failure.
            long existing = file.isFile() ? file.length() : 0;
            connection = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            if (existing > 0) {
                // For example, 1000 bytes on disk asks for bytes=1000-.
                connection.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = connection.getResponseCode();
            if (code / 100 != 2) {
                fail(info, new OnFileDownloadStatusListener.FileDownloadStatusFailReason("HTTP " + code, null));
                return;
            }
            // 206 continues the partial file; a full answer starts it over.
            long offset = code == HttpURLConnection.HTTP_PARTIAL ? existing : 0;
            long length = connection.getContentLength();
            // With a 206 for 1000 existing bytes and a length of 500, fileSize is 1500; an unknown
            // length keeps -1, so the end check is skipped.
            info.fileSize = length < 0 ? -1 : offset + length;
            info.downloadedSize = offset;
            setStatus(info, DownloadFileInfo.STATUS_PREPARED);
            InputStream in = connection.getInputStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                // setLength truncates to offset, so a full 200 answer overwrites from byte 0
                // instead of leaving old trailing bytes.
                out.setLength(offset);
                out.seek(offset);
                byte[] buffer = new byte[8192];
                long started = System.currentTimeMillis();
                long lastReported = offset;
                int len;
                // DOWNLOADING is set without a callback; listeners learn of it through the
                // progress calls.
                info.status = DownloadFileInfo.STATUS_DOWNLOADING;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    info.downloadedSize += len;
                    if (info.downloadedSize - lastReported >= PROGRESS_STEP) {
                        lastReported = info.downloadedSize;
                        reportProgress(info, offset, started);
                    }
                    // Checked after each write, so a pause lands within one buffer of at most 8192
                    // bytes, and the partial file stays for resuming.
                    if (info.pauseRequested) {
                        setStatus(info, DownloadFileInfo.STATUS_PAUSED);
                        return;
                    }
                }
                // A last report lets listeners see the final size even when under 64 KiB has
                // passed since the previous one.
                reportProgress(info, offset, started);
            } finally {
                out.close();
                in.close();
            }
            // A stream that ends before the known size fails instead of completing, e.g. 1200 of
            // 1500.
            if (info.fileSize >= 0 && info.downloadedSize != info.fileSize) {
                fail(info, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(
                        "incomplete: " + info.downloadedSize + " of " + info.fileSize, null));
                return;
            }
            setStatus(info, DownloadFileInfo.STATUS_COMPLETED);
        } catch (IOException | IllegalArgumentException e) {
            fail(info, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(e.getMessage(), e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static void reportProgress(DownloadFileInfo info, long offset, long started) {
        // At least 1 ms avoids dividing by zero just after the start.
        long millis = Math.max(1, System.currentTimeMillis() - started);
        // Speed is KiB per second over the bytes of this run only: 512 KiB after 2000 ms gives
        // 256.
        float speed = (info.downloadedSize - offset) / 1024f / (millis / 1000f);
        long remaining = info.fileSize < 0 || speed <= 0 ? -1
                : (long) ((info.fileSize - info.downloadedSize) / 1024f / speed);
        for (OnFileDownloadStatusListener listener : LISTENERS) {
            listener.onFileDownloadStatusDownloading(info, speed, remaining);
        }
    }

    private static void fail(DownloadFileInfo info, OnFileDownloadStatusListener.FileDownloadStatusFailReason reason) {
        info.status = DownloadFileInfo.STATUS_FAILED;
        for (OnFileDownloadStatusListener listener : LISTENERS) {
            listener.onFileDownloadStatusFailed(info.getUrl(), info, reason);
        }
    }

    /**
     * WAITING and FAILED hit the default branch; start and fail announce them instead.
     */
    private static void setStatus(DownloadFileInfo info, int status) {
        info.status = status;
        for (OnFileDownloadStatusListener listener : LISTENERS) {
            switch (status) {
                case DownloadFileInfo.STATUS_PREPARING:
                    listener.onFileDownloadStatusPreparing(info);
                    break;
                case DownloadFileInfo.STATUS_PREPARED:
                    listener.onFileDownloadStatusPrepared(info);
                    break;
                case DownloadFileInfo.STATUS_PAUSED:
                    listener.onFileDownloadStatusPaused(info);
                    break;
                case DownloadFileInfo.STATUS_COMPLETED:
                    listener.onFileDownloadStatusCompleted(info);
                    break;
                default:
                    break;
            }
        }
    }
}
