/*
 * A thread that downloads one file to external storage with resume support and reports through a
 * ReturnHandlerInterface. run sends a start message, calls makeReuqest and sends a finish message,
 * checking isCancelled between steps. isCancelled also emits at most one cancel notification.
 * makeReuqest writes into a cache file, resumes from that file's length with a Range header, and
 * renames it to the final name when the stream ends. It also accepts an existing final file or a
 * copy from the old-version path. HTTP 404 and 403 become error codes, and 416 counts as already
 * complete.
 */
package com.selveno.digit.book.download;

import android.os.Environment;
import android.util.Log;

import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.download.BaseDownloadInfo;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * DownloadRequest.java:
 *
 * @desc 请求数据封装类
 */
public class DownloadRequest extends Thread {
    /**
     * Written by cancel() on another thread and read in the download loop, so it must be visible
     * across threads.
     */
    private volatile boolean isCanceled = false;// 下载中被终止的状态标志
    private boolean isCompleted = false;// 下载已完成的状态标志
    /**
     * Makes sure sendCancelNotification reports a cancel only once.
     */
    private boolean cancelIsNotified = false;// 终止请求结果标志
    private String url; // 请求接口
    private String ver;
    private final ReturnHandlerInterface returnHandlerInterface;
    private BaseDownloadInfo info;
    private String goodsId;
    private String userId;

    /**
     * @param downloadInfo 下载任务参数
     * @param responseHandler 判断完成与否的监听
     * @param goodsId 商品ID
     */
    public DownloadRequest(BaseDownloadInfo downloadInfo, ReturnHandlerInterface responseHandler, String goodsId) {
        // downloadInfo is dereferenced right away, so it must not be null.
        this.info = downloadInfo;
        this.returnHandlerInterface = responseHandler;
        this.url = info.url;
        this.ver = info.ver;
        this.goodsId = goodsId;
        this.userId = info.userId;
    }

    /**
     * 判断下载过程是否被终止
     */
    public boolean isCancelled() {// 如果被终止的标志位true
        // Not a pure query: the first call after a cancel also sends the cancel notification.
        if (isCanceled) {
            /** 给上一层的回调发送一个请求终止的消息 */
            sendCancelNotification();
        }
        return isCanceled;
    }

    /**
     * 判断当前下载请求结果，是否成功还是因为被终止而没得到成功还是失败的请求结果
     */
    public boolean isDone() {
        return isCancelled() || isCompleted;
    }

    /**
     * 放弃发送请求 answer:判断是否暂停成功
     */
    public boolean cancel() {
        // The flag is set before the interrupt so that the loop, once woken from sleep, sees the
        // cancel.
        isCanceled = true;
        interrupt();// 中断下载线程
        // Always returns true, because the flag was just set; the cancel message is sent from the
        // calling thread unless the download has completed.
        return isCancelled();
    }

    /**
     * 判断请求异常的异步通信
     */
    private synchronized void sendCancelNotification() {
        // Synchronized because both the cancelling thread and the download thread reach this
        // method; no cancel is reported after completion, and at most one is sent.
        if (!isCompleted && isCanceled && !cancelIsNotified) {
            cancelIsNotified = true;
            if (returnHandlerInterface != null) // 执行及时请求失败
                returnHandlerInterface.sendCancelMessage();
        }
    }

    /**
     * An IOException on close is only printed, so cleanup in finally cannot throw.
     */
    private static void closeQuietly(Closeable c) {
        if (c == null)
            return;
        try {
            c.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        if (isCancelled()) // 是否发送请求
            return;
        // sending request to tell download is started
        if (returnHandlerInterface != null) // 发送开始下载的提示给上层
            returnHandlerInterface.sendStartMessage();

        if (isCancelled()) // 是否结束下载
            return;
        // 发送请求
        makeReuqest();

        if (isCancelled()) // 是否结束下载
            return;
        // sending request to tell download is finished
        if (returnHandlerInterface != null) // 发送结束下载的请求
            returnHandlerInterface.sendFinishMessage();
        // Set only after the finish message, so a cancel that arrives earlier is still reported.
        isCompleted = true;
    }

    private void makeReuqest() {
        if (isCancelled())
            return;
        // Without mounted external storage, nothing is written and STROAGE_NOT_EXIST is reported.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {// 如果当前储存设备未就绪
            if (!isCancelled() && returnHandlerInterface != null) {
                returnHandlerInterface.sendFailureMessage(ErrorCode.STROAGE_NOT_EXIST, new ThrowException(ErrorCode.STROAGE_NOT_EXIST));
            }
        } else {// 当前设备是就绪状态
            boolean isSuccessDownLoad = false;
            int error_code = ErrorCode.NONE_ERROR;
            long start_length = 0;
            File file_cache_name = FileUtils.getFileCacheName(goodsId, userId, url, ver);// 下载的缓存文件
            // Every "_cache" in the absolute path is removed, including any in directory names,
            // e.g. /x/a_cache.zip becomes /x/a.zip.
            File file_name = new File(file_cache_name.getAbsolutePath().replace("_cache", "")); //创建成功后的文件
            File file_old_name = FileUtils.getGoodsFilePath(goodsId, userId, url, ver);//旧版本下载文件路径
            boolean fileExists = file_name.exists();
            if (isCancelled() && returnHandlerInterface != null) { // 当前请求中断
                returnHandlerInterface.sendCancelMessage(); // 发送取消下载的消息
            } else {
                // 适配旧版本下载,将旧版本下载的文件拷贝到新建的文件夹中
                if (file_old_name.exists()) {
                    try {
                        FileUtils.copyFile(file_old_name, file_name);
                        fileExists = true;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (!fileExists) {
                    HttpURLConnection conn = null;
                    InputStream is = null;
                    RandomAccessFile raf = null;
                    try {
                        // The resume point is the size of the cache file, e.g. a 3145728-byte
                        // cache sends "Range: bytes=3145728-".
                        if (file_cache_name.exists()) {
                            start_length = file_cache_name.length();
                            Log.d("DownloadRequest", "start_length--->" + start_length);
                        }
                        URL url_download = new URL("" + url);
                        conn = (HttpURLConnection) url_download.openConnection();
                        conn.setAllowUserInteraction(true);
                        // Redirects are not followed, so a 3xx response skips the write branch and
                        // is later reported as a failure with that raw status.
                        conn.setInstanceFollowRedirects(false);
                        conn.setRequestProperty("Range", "bytes=" + start_length + "-"); // 断点续传的起始位置
                        error_code = conn.getResponseCode();
                        Log.d("DownloadRequest", "当前的响应码---->" + error_code);
                        // Only 200 and 206 write data; any other status keeps its value in
                        // error_code for the mapping after the transfer.
                        if (error_code == HttpURLConnection.HTTP_OK || error_code == 206) {
                            FileUtils.createFolder(file_cache_name.getParent());// 创建下载缓存文件夹

                            int numread;
                            is = conn.getInputStream();
                            // "rwd" mode writes file content synchronously to the device on each
                            // write.
                            raf = new RandomAccessFile(file_cache_name, "rwd");
                            if (!file_cache_name.exists()) {
                                FileUtils.createFile(file_cache_name);// 创建下载缓存文件
                            }
                            // Continues writing after the bytes already cached.
                            raf.seek(start_length);
                            byte buf[] = new byte[1024 * 1024];// 下载缓存区大小1M
                            while ((numread = is.read(buf)) > 0) {
                                start_length += numread;
                                Log.d("DownloadRequest", "------------" + start_length);
                                raf.write(buf, 0, numread);
                                // The 200 ms pause after each chunk slows the transfer and gives
                                // an interrupt a place to land; an interrupt here goes to the
                                // InterruptedException handler, and the download is not marked
                                // successful.
                                Thread.sleep(200);
                                if (isCancelled()) {// 下载中被取消
                                    break;
                                }
                            }
                            // read returns -1 only at end of stream, so a break on cancel leaves
                            // numread positive and the download is not marked successful.
                            if (numread <= 0) {// 读取到流末尾才算下载完成
                                isSuccessDownLoad = true;
                            }
                            raf.close();
                            is.close();
                        }
                    } catch (MalformedURLException e) {// 创建链接异常
                        e.printStackTrace();
                        error_code = ErrorCode.UNABLE_CREATE_CONNECT;
                    } catch (IOException e) {// 流读写异常
                        e.printStackTrace();
                        // A 404 status becomes NETWORK_FILE_EXIST; any other I/O failure,
                        // including one before a response arrived, becomes UNABLE_CREATE_IO.
                        if (error_code == 404) {
                            error_code = ErrorCode.NETWORK_FILE_EXIST;
                        } else {
                            error_code = ErrorCode.UNABLE_CREATE_IO;
                        }
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag that sleep cleared; an
                        // AsyncHttpReturnHandler then drops any later messages sent from this
                        // thread.
                        Thread.currentThread().interrupt();
                    } finally {
                        closeQuietly(raf);
                        closeQuietly(is);
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                } else {//当前文件已经存在
                    isSuccessDownLoad = true;
                }

                // The isCancelled() call in this condition already sent the cancel notification,
                // so this branch does nothing.
                if (isCancelled() && returnHandlerInterface != null) { // 当前请求中断
                    // 取消消息已由isCancelled()发送
                } else {
                    if (error_code == 404) {// 网络文件不存在
                        error_code = ErrorCode.NETWORK_FILE_EXIST;
                    } else if (error_code == 403) {//文件失效
                        error_code = ErrorCode.NETWORK_FILE_INVALID;
                    } else if (error_code == 416) {//服务器拒绝请求------->416: Requested Range Not Satifiable	请求范围无法满足 一般是文件已经下载完成判断文件失效请求的范围不准确
                        // 416 means the requested start lies beyond the end of the file, which is
                        // taken to mean the cache already holds the whole file, so it is renamed
                        // and reported as a success.
                        isSuccessDownLoad = true;
                    }
                    if (isSuccessDownLoad) {
                        if (file_cache_name.exists()) {
                            file_cache_name.renameTo(file_name); // 下载完成将_cache去掉
                        }
                        // A success is always reported with status 0, whatever the HTTP code was.
                        returnHandlerInterface.sendSuccessMessage(0);
                    } else {// 当前非停止下载异常
                        if (isCancelled()) { // 当前请求中断
                            returnHandlerInterface.sendCancelMessage(); // 发送取消下载的消息
                        } else if (error_code != ErrorCode.NONE_ERROR) { // 当前请求未中断，发送下载失败的消息
                            if (!isCancelled() && returnHandlerInterface != null) {
                                returnHandlerInterface.sendFailureMessage(error_code, new ThrowException(error_code));
                            }
                        }
                    }
                }
            }
        }
    }
}
