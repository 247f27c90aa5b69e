/*
 * Singleton that picks the next goods download from SQLite and runs one task at a time.
 * startDownload posts to handler, which calls findDownloadble on that handler's thread.
 * findDownloadble looks for goods with status 1 first, then status 2, builds a task through
 * GoodsFactory from the first id, registers itself as the finish listener and starts the task.
 * When the task calls downloadFinish, the manager stops it and posts again, so queued items run
 * one after another. existDownload and isCancelFinish gate startDownload, which does nothing while
 * a task runs or a stop has not yet been confirmed.
 */
package com.selveno.digit.book.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.download.my.BaseTask;
import com.selveno.digit.book.download.my.GoodsFactory;
import com.selveno.digit.book.download.my.GoodsTask;
import com.selveno.digit.book.download.my.IGetDownload;

/**
 * @ClassName: DownloadManager
 * @Desc: 下载任务的管理类
 */
public class DownloadManager implements IGetDownload {
    public static final int CODE_TASK = 1;//下载的任务
    public static final int UPDATE_TASK = 2;//更新的任务
    public static final int NONE_TASK = -1;
    private final String LOG_TAG = this.getClass().getSimpleName();
    /**
     * True from the moment a task starts until stopAllDownload clears it.
     */
    public boolean existDownload = false;
    /**
     * Set false by stopAllDownload and set true again by findDownloadble or downloadCancel, so a
     * new start waits for the stop to settle.
     */
    public boolean isCancelFinish = true;

    BaseTask task = null;

    private DownloadManager() {
    }


    /**
     * 开始下载:采用单例的操作
     */
    public void startDownload() {
        Log.d(LOG_TAG, "当前existDownload----->" + existDownload);
        // Both flags must allow it, so a stop still in progress blocks restarting.
        if (!existDownload && isCancelFinish) {//不存在下载才能下载
            /** 发送一个开启线程的消息 */
            handler.sendEmptyMessage(0);
        }
    }


    /**
     * Built with the no-argument Handler constructor when the singleton is created, so it posts to
     * the Looper of the thread that first calls getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            findDownloadble();
        }

    };


    /**
     * <p>
     * Description:查找是否有下载项目,如果有则开始下载<br>
     * </p>
     */
    public void findDownloadble() {
        String[] strings;
        String downloadId = null;
        // Status 1 is preferred over status 2, and only the first returned id is used.
        if ((strings = SQLiteUtils.getInstance().getStatusGoods(1, ApplicationContext.getCurrentUserId())) == null) {
            if ((strings = SQLiteUtils.getInstance().getStatusGoods(2, ApplicationContext.getCurrentUserId())) == null) {
                existDownload = false;
                task = null;
            } else {
                downloadId = strings[0];
            }

        } else {
            downloadId = strings[0];
        }
        if (downloadId == null) {
            Log.d(LOG_TAG, "没有可下载的任务!");
        } else {//有下载的任务就开启下载:1:通过状态判断下载的任务 2:GoodsType
            task = GoodsFactory.createGoodsDownload(downloadId, ApplicationContext.getCurrentUserId());
            task.setUserId(ApplicationContext.getCurrentUserId());
            task.setDownloadFinishListener(this);
            task.start();
            existDownload = true;
        }
        /** 状态告诉线程已经取消成功 */
        isCancelFinish = true;
    }

    /** 返回当前的状态 */
    public boolean isDownloading() {
        return existDownload;
    }


    /**
     * <p>
     * Description:取消当前下载项目--->只有下载管理类状态为true的时候才能<br>
     * </p>
     */
    public void stopAllDownload(int isDelFile) {
        // Does nothing when no download is running, and in that case isCancelFinish stays
        // unchanged.
        if (isDownloading()) {
            isCancelFinish = false;
            if (task != null) {
                // The isDelFile flag passes straight to the task; downloadFinish passes 0.
                task.cancel(isDelFile);
                task = null;
            }
            /** 停止正在连接中的任务 */
            HttpUtils.getClient().cancelRequests(ApplicationContext.mContext, true);
            existDownload = false;
        }
    }

    /**
     * stopAllDownload sets isCancelFinish to false, and the posted message reruns findDownloadble,
     * which sets it back to true and starts the next item if there is one.
     */
    @Override
    public void downloadFinish() {
        /** 结束当前的下载:停止当前的项目下载线程 */
        stopAllDownload(0);
        /** 发送一个开启线程的消息 */
        handler.sendEmptyMessage(0);
    }

    /** 查找当前下载的ID号 */
    public String getId() {
        if (isDownloading()) {//判断是否正在下载
            // Reads goodsId by casting the current task to GoodsTask.
            return ((GoodsTask) task).goodsId;
        }
        return null;
    }

    @Override
    public void downloadCancel() {
        isCancelFinish = true;
    }


    /**
     * The instance is created once, when this holder class is first initialized on the first
     * getInstance call.
     */
    private static class DownloadManagerFactory {
        public static DownloadManager manager = new DownloadManager();
    }

    public static DownloadManager getInstance() {
        return DownloadManagerFactory.manager;
    }
}
