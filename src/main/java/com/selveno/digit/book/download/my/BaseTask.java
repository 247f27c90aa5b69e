/*
 * Base for download tasks that get HTTP results as an AsyncHttpReturnHandler, holding per-URL
 * failure counts, the failure limit, the running request, the listener and the user id. Subclasses
 * supply start() and clear(); cancel() stops the request, drops the failure map, then calls
 * clear().
 */
package com.selveno.digit.book.download.my;

import com.selveno.digit.book.download.AsyncHttpReturnHandler;
import com.selveno.digit.book.download.DownloadRequest;

import java.util.HashMap;

public abstract class BaseTask extends AsyncHttpReturnHandler {
    /** book中多个图片下载的报错记录 */
    public HashMap<String, Integer> errorTask = new HashMap<String, Integer>();
    /** 最大失败次数 */
    public int maxAllowError = 5;
    /** 当前的下载资源 */
    public DownloadRequest currentThread;
    /** 下载监听接口 */
    public IGetDownload iGetDownload;
    /** 用户id */
    public String userId;

    /**
     * [设置最大允许失败的次数]
     * <p>
     * 
     * @param maxAllowError
     */
    public void setMaxAllowError(int maxAllowError) {
        this.maxAllowError = maxAllowError;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setDownloadFinishListener(IGetDownload iGetDownload) {
        this.iGetDownload = iGetDownload;
    }

    public void cancel(int operator) {
        if (currentThread != null) {
            boolean success = false;
            // Keeps retrying cancel() on the running request every 50 ms until it reports success;
            // an interrupt is only printed and the loop goes on.
            do {
                success = currentThread.cancel();
                if (success) {
                    break;
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            } while (!success);
        }
        if (errorTask != null) {
            errorTask.clear();
            // The map is nulled, so it must not be used after cancel; GoodsTask guards this with
            // the flag its clear() sets.
            errorTask = null;
        }
        clear();
    }

    /**
     * [发送下载完成的通知]
     * <p>
     */
    protected void sendFinishNotice() {
        if (iGetDownload != null) {
            iGetDownload.downloadFinish();
        }
        // The listener hears downloadFinish first, then the task cancels itself with operator 0.
        cancel(0);
    }

    abstract protected void clear();

    abstract public void start();
}
