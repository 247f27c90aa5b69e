/*
 * Downloads codes one at a time in the background: for each queued code a worker thread fetches
 * its zip package, unzips it, stores the info.json fields and resource rows in the database, and
 * then fetches each unfinished resource file in turn. Three kinds of thread nest. The manager loop
 * waits on downloadManagerWaitLock, the code thread waits on codeTaskWaitLock, and each resource
 * thread waits on resourceTaskWaitLock. The downloader's status callbacks match each event's URL
 * against the current code or resource, update rows, broadcast the status and notify the right
 * lock. Static methods reach one shared instance built on demand.
 */
package com.pelberio.book.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.FileUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.common.util.ZipUtils;
import cn.alvotro.android.library.downloader.DownloadFileInfo;
import cn.alvotro.android.library.downloader.FileDownloader;
import cn.alvotro.android.library.downloader.listener.OnDetectBigUrlFileListener;
import cn.alvotro.android.library.downloader.listener.OnFileDownloadStatusListener;
import cn.alvotro.android.library.downloader.listener.OnRetryableFileDownloadStatusListener;
import cn.telvinex.android.library.ssk.platform.SskSdk;

import com.pelberio.book.SskAppGlobalConstant;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.bean.DownloadStatus;
import com.pelberio.book.database.tables.CodeRResoureTable;
import com.pelberio.book.database.tables.UserRCodeInfoTable;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.pelberio.book.bean.DownloadStatus.COMPLETED;
import static com.pelberio.book.bean.DownloadStatus.DOWNLOADING;
import static com.pelberio.book.bean.DownloadStatus.FAILED;
import static com.pelberio.book.bean.DownloadStatus.PAUSED;
import static com.pelberio.book.bean.DownloadStatus.PREPARED;
import static com.pelberio.book.bean.DownloadStatus.PREPARING;
import static com.pelberio.book.bean.DownloadStatus.UNKNOWN;
import static com.pelberio.book.bean.DownloadStatus.WAITING;

/**
 * Acts as the downloader's status listener for every download it starts, so one set of callbacks
 * serves both the zip packages and the resource files; the URL in each event decides which one it
 * belongs to.
 */
public class DownloadManagerService extends Service implements OnRetryableFileDownloadStatusListener {
    public static final String TAG = DownloadManagerService.class.getName();

    /**
     * 事件广播ACTION的ID头
     */
    public static final String BROADCAST_ACTION = "action.broadcast.com.pelberio.book.download.code.";

    /**
     * Shared instance used by every static method; the constructor sets it and
     * destoryDownloadService clears it, after which the next static call builds a fresh one.
     */
    private static DownloadManagerService instance;

    /**
     * Holds the manager thread and every code and resource thread started from it.
     */
    public final ThreadGroup sskThreadGroup = new ThreadGroup("SskDownloadGroup");
    /**
     * The manager thread waits here while a code thread runs; the code thread notifies it as its
     * last step.
     */
    public final Object downloadManagerWaitLock = new Object();
    /**
     * A code thread waits here, first for its zip to be unzipped and then for each resource
     * thread. It is woken by unZipCodePackage, finishCurrentDownloadCode, a finishing resource
     * thread, and the remove, pause and shutdown paths.
     */
    public final Object codeTaskWaitLock = new Object();
    /**
     * A resource thread waits here until finishCurrentDownloadResource or the exiting code thread
     * notifies it.
     */
    public final Object resourceTaskWaitLock = new Object();

    /**
     * One Intent is reused for every broadcast, so its extras carry over between sends unless they
     * are removed.
     */
    private Intent broadcast;

    private DownloadManagerTask downloadManagerTask;

    /**
     * The constructor stores itself in instance before anything else, which lets
     * checkAndInitInstance read instance right after calling new. The manager thread is only built
     * here; checkAndInitInstance or onCreate starts it.
     */
    public DownloadManagerService() {
        instance = this;
        broadcast = new Intent(BROADCAST_ACTION);
        FileDownloader.registerDownloadStatusListener(instance);
        downloadManagerTask = new DownloadManagerTask(sskThreadGroup, "DownloadManagerTask");
    }

    /**
     * Attaches the current code, if any, so the broadcast carries its qrcodeId; with no current
     * code task the id extra is removed.
     */
    private void sendDownloadStatusBroadcast(@NonNull DownloadStatus downloadStatus) {
        sendDownloadStatusBroadcast(downloadStatus, downloadManagerTask != null ? downloadManagerTask.getCurrentCodeBean() : null);
    }

    /**
     * Synchronized because callback, code and caller threads share one Intent. Example:
     * DOWNLOADING with a bean sends downloadStatus, qrcodeId and downloadedSize; a following
     * PAUSED for the same bean sends downloadStatus and qrcodeId and removes downloadedSize, so a
     * receiver never reads the size left from the earlier send.
     */
    private synchronized void sendDownloadStatusBroadcast(@NonNull DownloadStatus downloadStatus, @Nullable UserRCodeInfoTable.Bean currentCodeBean) {
        broadcast.putExtra("downloadStatus", downloadStatus.getCode());
        if (currentCodeBean != null) {
            broadcast.putExtra("qrcodeId", currentCodeBean.getQrcodeId());
            if (DownloadStatus.DOWNLOADING == downloadStatus) {
                broadcast.putExtra("downloadedSize", currentCodeBean.getDownloadedSize());
            } else {
                broadcast.removeExtra("downloadedSize");
            }
        } else {
            broadcast.removeExtra("qrcodeId");
            broadcast.removeExtra("downloadedSize");
        }
        sendBroadcast(broadcast);
        // printTaskStatus only logs when the app mode is not PROD.
        downloadManagerTask.printTaskStatus(SskAppGlobalConstant.APP_MOD);// 每次发送广播时打印任务状态
    }

    /**
     * This builds the object with a plain constructor, outside the system. onCreate is never
     * called for it, so it gets the application as its context and its manager thread is started
     * here.
     */
    public synchronized static void checkAndInitInstance() {
        if (instance == null) {
            synchronized (DownloadManagerService.class) {
                if (instance == null) {
                    // The result is not assigned because the constructor has already stored it in
                    // instance.
                    new DownloadManagerService();
                    instance.attachBaseContext(SskSdk.getApplication());
                    // Sets the base context before the thread starts, so broadcasts sent from its
                    // callbacks have a Context.
                    instance.downloadManagerTask.start();
                }
            }
        }
    }

    /**
     * Marks the code WAITING in the database and queues it. For a code number with no row, it
     * copies index page, total size and version from another user's row with the same qrcodeId, if
     * one exists, and inserts the caller's bean. For an existing row, the stored bean replaces the
     * caller's, and those three fields are copied only when the caller's bean has no index page.
     * The WAITING broadcast is sent only when isStartDownload is true.
     */
    private static void startDownloadCodeTask(@NonNull UserRCodeInfoTable.Bean bean, boolean isStartDownload) {
        UserRCodeInfoTable.Bean codeBean = null;
        codeBean = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryByCodeNumber(bean.getCodeNumber());
        if (codeBean == null) {
            List<UserRCodeInfoTable.Bean> beanList = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryOtherUserByQrCodeId(bean.getQrcodeId());
            if (beanList != null && beanList.size() > 0) {
                bean.setIndexPage(beanList.get(0).getIndexPage());
                bean.setTotalSize(beanList.get(0).getTotalSize());
                bean.setVersion(beanList.get(0).getVersion());
            }
            bean.setDownloadStatus(WAITING);
            SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.insert(bean, 5);
        } else {
            if (StringUtils.isEmpty(bean.getIndexPage())) {
                List<UserRCodeInfoTable.Bean> beanList = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryOtherUserByQrCodeId(bean.getQrcodeId());
                if (beanList != null && beanList.size() > 0) {
                    codeBean.setIndexPage(beanList.get(0).getIndexPage());
                    codeBean.setTotalSize(beanList.get(0).getTotalSize());
                    codeBean.setVersion(beanList.get(0).getVersion());
                }
            }
            codeBean.setDownloadStatus(WAITING);
            SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.insert(codeBean, 5);
            // From here on the database copy is the one queued, so stored fields such as
            // downloadedSize carry into the download.
            bean = codeBean;
        }
        checkAndInitInstance();
        if (isStartDownload) {
            instance.sendDownloadStatusBroadcast(WAITING, bean);
        }
        instance.downloadManagerTask.addTask(bean);
    }

    /**
     * Single-code entry point; always broadcasts WAITING for the code.
     */
    public static void startDownloadCodeTask(@NonNull UserRCodeInfoTable.Bean bean) {
        startDownloadCodeTask(bean, true);
    }

    /**
     * Queues all but the last bean silently and the last with a broadcast, so a batch sends one
     * WAITING event carrying the last bean's id. Example: three beans queue index 0 and 1 quietly,
     * then index 2 broadcasts. An empty list does nothing.
     */
    public static void startDownloadCodeTask(@NonNull List<UserRCodeInfoTable.Bean> codeBeans) {
        if (codeBeans.size() > 0) {
            int index = 0;
            for (; index < codeBeans.size() - 1; index++) {
                startDownloadCodeTask(codeBeans.get(index), false);
            }
            startDownloadCodeTask(codeBeans.get(index));
        }
    }

    /**
     * Drops the code from the queue, or pauses it and wakes its thread if it is the one running,
     * then writes PAUSED to the bean and its row and broadcasts it.
     */
    public static void pauseDownloadCodeTask(@NonNull UserRCodeInfoTable.Bean bean) {
        checkAndInitInstance();
        instance.downloadManagerTask.removeTask(bean.getQrcodeId());
        bean.setDownloadStatus(PAUSED);
        SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateStatus(bean, PAUSED);
        if (instance != null) {
            instance.sendDownloadStatusBroadcast(PAUSED, bean);
        }
    }

    /**
     * Stops or unqueues the code, deletes its download row and broadcasts COMPLETED with the
     * code's id so listeners drop it.
     */
    public static void removeDownloadCodeTask(@NonNull UserRCodeInfoTable.Bean bean) {
        checkAndInitInstance();
        instance.downloadManagerTask.removeTask(bean.getQrcodeId());
        SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.deleteDownload(bean);
        if (instance != null) {
            instance.sendDownloadStatusBroadcast(COMPLETED, bean);
        }
    }

    /**
     * Works on the database alone and does not create the instance. It broadcasts UNKNOWN only
     * when at least one FAILED row was deleted and an instance already exists.
     */
    public static void removeAllDownloadCodeFailedTask() {
        List<UserRCodeInfoTable.Bean> downloadErrorBeans = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryAllDownloadByStatus(new String[]{FAILED.getCode()});
        if (downloadErrorBeans != null && downloadErrorBeans.size() > 0) {
            for (UserRCodeInfoTable.Bean bean : downloadErrorBeans) {
                SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.deleteDownload(bean);
            }
            if (instance != null) {
                instance.sendDownloadStatusBroadcast(UNKNOWN);
            }
        }
    }

    /**
     * Clears the waiting queue and deletes those rows; the code being downloaded keeps running.
     */
    public static void removeAllDownloadCodeWaitingCodeTask() {
        checkAndInitInstance();
        instance.downloadManagerTask.removeAllWaitingTask();
        instance.sendDownloadStatusBroadcast(UNKNOWN);
    }

    /**
     * After stopping the current code and clearing the queue, also deletes any row the database
     * still reports as downloading, which covers rows that were never in the queue.
     */
    public static void removeAllDownloadCodeTask() {
        checkAndInitInstance();
        instance.downloadManagerTask.removeAllTask();
        List<UserRCodeInfoTable.Bean> unfinishedBeans = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryAllDownloading();
        if (unfinishedBeans != null && unfinishedBeans.size() > 0) {
            for (UserRCodeInfoTable.Bean bean : unfinishedBeans) {
                SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.deleteDownload(bean);
            }
        }
        if (instance != null) {
            instance.sendDownloadStatusBroadcast(COMPLETED);
        }
    }

    /**
     * Pauses the running code and marks every queued code PAUSED, emptying the queue; no broadcast
     * is sent here.
     */
    public static void pauseAllDownload() {
        checkAndInitInstance();
        instance.downloadManagerTask.pauseAllTask();
    }

    /**
     * Pauses all work, then sets the manager loop's exit flag and interrupts its thread, unregisters
     * the listener and drops the static instance. The next static call builds a new one.
     */
    public static void destoryDownloadService() {
        if (instance != null) {
            pauseAllDownload();
        }
        if (instance != null && instance.downloadManagerTask != null) {
            // The flag ends the manager loop and interrupt() wakes the thread from take() or
            // wait() so it sees the flag.
            instance.downloadManagerTask.setInterrupted(true).interrupt();
        }
        FileDownloader.unregisterDownloadStatusListener(instance);
        instance = null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The constructor already put this object in instance, so checkAndInitInstance takes no
        // action on that call and the thread is started just below unless it is already running.
        checkAndInitInstance();
        Logger.e(TAG, "DownloadManagerService onCreate,current thread:" + Thread.currentThread().getName());
        if (downloadManagerTask != null) {
            // Thread.start throws if called on a thread that is already running, hence the isAlive
            // check.
            if (!downloadManagerTask.isAlive()) {
                downloadManagerTask.start();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task pauses all work and shuts the manager down before the service
        // goes.
        destoryDownloadService();
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        checkAndInitInstance();
        if (intent != null) {
            String type = intent.getStringExtra("type");
            Logger.d(TAG, "onStartCommand:type=" + type);
            if ("download".equalsIgnoreCase(type)) {
                Serializable object = intent.getSerializableExtra("bean");
                if (object != null && object instanceof UserRCodeInfoTable.Bean) {
                    startDownloadCodeTask((UserRCodeInfoTable.Bean) object);
                }
            }
        } else {
            Logger.d(TAG, "onStartCommand:intent=null");
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Acts only when the event's URL equals the current code's offline zip URL; events for
     * resource files pass through unchanged. It updates the in-memory bean, the database row and
     * the broadcast together.
     */
    private void changeCodeDownloadStatus(DownloadFileInfo downloadFileInfo, DownloadStatus downloadStatus) {
        if (downloadFileInfo != null && StringUtils.isNotEmpty(downloadFileInfo.getUrl())
                && downloadManagerTask != null && downloadManagerTask.getCurrentCodeBean() != null
                && downloadManagerTask.getCurrentCodeBean().getOfflineUrl().equals(downloadFileInfo.getUrl())) {
            downloadManagerTask.getCurrentCodeBean().setDownloadStatus(downloadStatus);
            SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateStatus(downloadManagerTask.getCurrentCodeBean(), downloadStatus);
            sendDownloadStatusBroadcast(downloadStatus);
        }
    }

    /**
     * Waiting, preparing and prepared events carry no state this service tracks.
     */
    @Override
    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {
    }

    @Override
    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {
    }

    /**
     * For the zip URL the code is marked PREPARING. For the current resource URL the growth since
     * the last event is added to the code's running total. Example: resource stored at 300 bytes,
     * event reports 500, so the delta is 200; a code total of 1000 becomes 1200. Both rows are
     * saved and DOWNLOADING is broadcast with the new total.
     */
    @Override
    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {
        if (downloadFileInfo != null && StringUtils.isNotEmpty(downloadFileInfo.getUrl())
                && downloadManagerTask != null && downloadManagerTask.getCurrentCodeBean() != null) {
            changeCodeDownloadStatus(downloadFileInfo, PREPARING);
            if (downloadManagerTask.getCurrentResourceBean() != null
                    && downloadManagerTask.getCurrentResourceBean().getUrl().equals(downloadFileInfo.getUrl())) {
                // Computed before the resource bean is overwritten, since the delta needs the
                // previous stored size.
                int delta = (int) (downloadFileInfo.getDownloadedSizeLong() - downloadManagerTask.getCurrentResourceBean().getDownloadedSize());
                downloadManagerTask.getCurrentResourceBean().setDownloadedSize((int) downloadFileInfo.getDownloadedSizeLong());
                SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.updateDownload(
                        downloadFileInfo.getUrl(),
                        downloadManagerTask.getCurrentResourceBean().getDownloadedSize());
                int codeDownloadedSize = downloadManagerTask.getCurrentCodeBean().getDownloadedSize() + delta;
                downloadManagerTask.getCurrentCodeBean().setDownloadedSize(codeDownloadedSize);
                SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateDownload(downloadManagerTask.getCurrentCodeBean(), codeDownloadedSize);
                Logger.i(TAG, String.format("正在下载资源【name=%s,status=%s,downloaded=%s,delta=%s】", downloadManagerTask.getCurrentResourceBean().getName(), downloadFileInfo.getStatus(), downloadManagerTask.getCurrentResourceBean().getDownloadedSize(), delta));
                Logger.i(TAG, String.format("正在下载资源【name=%s,downloaded=%s】", downloadManagerTask.getCurrentCodeBean().getQrcodeName(), downloadManagerTask.getCurrentCodeBean().getDownloadedSize()));
                sendDownloadStatusBroadcast(DOWNLOADING);
            }
        }
    }

    @Override
    public void onFileDownloadStatusRetrying(DownloadFileInfo downloadFileInfo, int retryCount) {
        // Resource retries fall through without effect, as only the zip URL is matched.
        changeCodeDownloadStatus(downloadFileInfo, DownloadStatus.RETRYING);
    }

    @Override
    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {
        changeCodeDownloadStatus(downloadFileInfo, DownloadStatus.PAUSED);
    }

    @Override
    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
        Logger.d(TAG, "onFileDownloadStatusCompleted:downloadFileInfo=" + (downloadFileInfo == null ? "null" : downloadFileInfo.toString()));
        if (downloadFileInfo != null && downloadManagerTask != null) {
            if (downloadManagerTask.getCurrentCodeBean() != null && downloadManagerTask.getCurrentCodeBean().getOfflineUrl().equals(downloadFileInfo.getUrl())) {
                sendDownloadStatusBroadcast(PREPARED);
                unZipCodePackage(downloadManagerTask.getCurrentCodeBean(), downloadFileInfo);
            } else if (downloadManagerTask.getCurrentResourceBean() != null && downloadManagerTask.getCurrentResourceBean().getUrl().equals(downloadFileInfo.getUrl())) {
                finishCurrentDownloadResource(COMPLETED);
            }
        }
    }

    @Override
    public void onFileDownloadStatusFailed(String targetFilePathWithName, DownloadFileInfo downloadFileInfo, OnFileDownloadStatusListener.FileDownloadStatusFailReason failReason) {
        if (downloadFileInfo != null && StringUtils.isNotEmpty(downloadFileInfo.getUrl())
                && downloadManagerTask != null && downloadManagerTask.getCurrentCodeBean() != null) {
            if (downloadManagerTask.getCurrentCodeBean().getOfflineUrl().equals(downloadFileInfo.getUrl())) {
                finishCurrentDownloadCode(FAILED);
            } else if (downloadManagerTask.getCurrentResourceBean() != null
                    && downloadManagerTask.getCurrentResourceBean().getUrl().equals(downloadFileInfo.getUrl())) {
                finishCurrentDownloadResource(FAILED);
            }
        }
    }

    /**
     * Extracts the zip into codeDownloadDir/<codeNumber> and reads info.json there. Example:
     * totalSize 0 is stored as -1 and version -3 as 0. New resource rows are inserted. Any
     * exception sets FAILED; otherwise the code ends as DOWNLOADING even when info.json is absent.
     * The code thread waiting for the zip is notified last.
     */
    private void unZipCodePackage(UserRCodeInfoTable.Bean codeBean, DownloadFileInfo downloadFileInfo) {
        DownloadStatus updateDownloadStatus = DOWNLOADING;
        String unzipDirPath = SskAppGlobalVariables.codeDownloadDir + File.separator + codeBean.getCodeNumber();
        try {
            ZipUtils.UnZipFolder(downloadFileInfo.getFilePath(), unzipDirPath);
            String infoFilePath = unzipDirPath + File.separator + "info.json";
            if (FileUtils.isFileExist(infoFilePath)) {
                FileInputStream in = new FileInputStream(infoFilePath);
                BufferedReader bf = new BufferedReader(new InputStreamReader(in));
                StringBuilder builder = new StringBuilder();
                String content;
                try {
                    while ((content = bf.readLine()) != null) {
                        // Each line is rejoined with CRLF, which the JSON parser treats as
                        // whitespace.
                        builder.append(content + "\r\n");
                    }
                } finally {
                    bf.close();
                }
                JSONObject root = new JSONObject(builder.toString());
                int totalSize = root.optInt("totalSize");
                String indexPage = root.optString("index");
                int version = root.optInt("version");
                codeBean.setIndexPage(indexPage);
                codeBean.setTotalSize(totalSize <= 0 ? -1 : totalSize);
                codeBean.setVersion((version <= 0 ? 0 : version));
                SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateUnzipJsonInfo(codeBean);

                List<CodeRResoureTable.Bean> existCodeRResoureBeans = SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.queryByQrCodeId(codeBean.getQrcodeId());
                // Keyed by qrcodeId, so a parsed resource is skipped when a stored resource row
                // carries the same qrcodeId.
                Map<String, CodeRResoureTable.Bean> existCodeRResoureBeanMaps = new HashMap<>();
                if (existCodeRResoureBeans != null) {
                    for (CodeRResoureTable.Bean tmpBean : existCodeRResoureBeans) {
                        existCodeRResoureBeanMaps.put(tmpBean.getQrcodeId(), tmpBean);
                    }
                }

                JSONArray jsonArray = root.optJSONArray("resources");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Entries that createFromJsonObject turns into null are not stored.
                        CodeRResoureTable.Bean resourceBean = CodeRResoureTable.Bean.createFromJsonObject(codeBean, jsonArray.optJSONObject(i));
                        if (resourceBean != null && existCodeRResoureBeanMaps.get(resourceBean.getQrcodeId()) == null) {
                            SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.insert(resourceBean);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.e(TAG, "unzip code package exception", e);
            updateDownloadStatus = FAILED;
        }
        // The status is written on success too, so the row moves on from whatever the callbacks
        // last set.
        SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateStatus(codeBean, updateDownloadStatus);
        sendDownloadStatusBroadcast(updateDownloadStatus);
        if (FAILED == updateDownloadStatus) {
            // A failed unzip interrupts the code task and marks it FAILED, so it skips the resource
            // phase after it wakes and records FAILED.
            downloadManagerTask.getCurrentCodeTask().setInterrupted(true).setDownloadStatus(FAILED);
        }
        synchronized (codeTaskWaitLock) {
            codeTaskWaitLock.notify();
        }
    }

    /**
     * Builds codeDir/path/name and compares canonical forms, which resolve ".." and links. The
     * added separator keeps sibling folders out. Example: base /d/12 and target /d/123/a match
     * startsWith("/d/12") but not "/d/12/", so the target is rejected; a path of "../x" resolves
     * outside and is rejected too. An IOException also gives false.
     */
    private static boolean isResourceInCodeDir(CodeRResoureTable.Bean resourceBean) {
        String codeDirPath = SskAppGlobalVariables.codeDownloadDir + File.separator + resourceBean.getCodeNumber();
        String targetPath = StringUtils.isNotEmpty(resourceBean.getPath())
                ? codeDirPath + File.separator + resourceBean.getPath() : codeDirPath;
        if (StringUtils.isNotEmpty(resourceBean.getName())) {
            targetPath = targetPath + File.separator + resourceBean.getName();
        }
        try {
            String base = new File(codeDirPath).getCanonicalPath();
            String target = new File(targetPath).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            Logger.e(TAG, "resolve resource path exception", e);
            return false;
        }
    }

    /**
     * Writes the status to the current code row and the code task, flags the task so its loops
     * stop, wakes the code thread and broadcasts. The code thread also calls this itself, for
     * example with COMPLETED when its resource queue is empty, which is how that loop ends.
     */
    private void finishCurrentDownloadCode(DownloadStatus downloadStatus) {
        if (downloadManagerTask != null) {
            if (downloadManagerTask.getCurrentCodeBean() != null) {
                SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateStatus(downloadManagerTask.getCurrentCodeBean(), downloadStatus);
            }
            if (downloadManagerTask.getCurrentCodeTask() != null) {
                // The status is kept on the task too: the task records it again once it wakes.
                downloadManagerTask.getCurrentCodeTask().setInterrupted(true).setDownloadStatus(downloadStatus);
                synchronized (codeTaskWaitLock) {
                    codeTaskWaitLock.notify();
                }
            }
        }
        sendDownloadStatusBroadcast(downloadStatus);
    }

    /**
     * Records the resource status by URL. Only FAILED also stops the code task; COMPLETED lets the
     * code thread take the next resource. The resource lock is notified whether or not a task
     * exists, so a waiting resource thread always wakes.
     */
    private void finishCurrentDownloadResource(DownloadStatus downloadStatus) {
        if (downloadManagerTask != null) {
            if (downloadManagerTask.getCurrentResourceBean() != null) {
                downloadManagerTask.getCurrentResourceBean().setDownloadStatus(downloadStatus);
                SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.updateStatus(downloadManagerTask.getCurrentResourceBean().getUrl(), downloadStatus);
            }
            if (downloadManagerTask.getCurrentCodeTask() != null && FAILED == downloadStatus) {
                downloadManagerTask.getCurrentCodeTask().setInterrupted(true);
                downloadManagerTask.getCurrentCodeTask().setDownloadStatus(downloadStatus);
            }
        }
        synchronized (resourceTaskWaitLock) {
            resourceTaskWaitLock.notify();
        }
    }

    /**
     * The single manager thread; it keeps its own isInterrupted flag, separate from the Thread's
     * interrupt status.
     */
    class DownloadManagerTask extends Thread {
        private boolean isInterrupted;
        /**
         * FIFO of codes waiting to start; unbounded, and the same code can be queued more than
         * once.
         */
        private LinkedBlockingQueue<UserRCodeInfoTable.Bean> codeQueue;
        /**
         * Set by the code thread when it starts and cleared when it ends, so the callbacks use it
         * to find the live code.
         */
        private CodeZipDownloadTask currentCodeTask;

        public void addTask(UserRCodeInfoTable.Bean codeBean) {
            codeQueue.add(codeBean);
        }

        /**
         * Pauses both the resource URL and the zip URL in the downloader, marks the task PAUSED
         * and flags it. It does not notify; each caller wakes the code thread itself.
         */
        private void pauseCurrentDownload() {
            if (currentCodeTask != null) {
                if (currentCodeTask.getCodeBean() != null) {
                    if (downloadManagerTask.getCurrentResourceBean() != null) {
                        FileDownloader.pause(downloadManagerTask.getCurrentResourceBean().getUrl());
                    }
                    FileDownloader.pause(downloadManagerTask.getCurrentCodeBean().getOfflineUrl());
                    downloadManagerTask.getCurrentCodeTask().setDownloadStatus(DownloadStatus.PAUSED);
                    currentCodeTask.setInterrupted(true);
                }
            }
        }

        /**
         * Copies the queue to an array before clearing it so the removed rows can still be
         * deleted.
         */
        public void removeAllWaitingTask() {
            if (codeQueue != null) {
                UserRCodeInfoTable.Bean[] codeBeans = codeQueue.toArray(new UserRCodeInfoTable.Bean[0]);
                codeQueue.clear();
                for (UserRCodeInfoTable.Bean bean : codeBeans) {
                    SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.deleteDownload(bean);
                }
            }
        }

        /**
         * Removes only the first queued bean with that qrcodeId. If the running code matches, it
         * is paused and its thread woken so it exits and the manager moves on.
         */
        public void removeTask(String qrCodeId) {
            for (UserRCodeInfoTable.Bean bean : codeQueue) {
                if (bean.getQrcodeId().equals(qrCodeId)) {
                    codeQueue.remove(bean);
                    break;
                }
            }
            if (currentCodeTask != null) {
                if (currentCodeTask.getCodeBean() != null && currentCodeTask.getCodeBean().getQrcodeId().equals(qrCodeId)) {
                    pauseCurrentDownload();
                    synchronized (codeTaskWaitLock) {
                        codeTaskWaitLock.notify();
                    }
                }
            }
        }

        /**
         * The queued beans are marked PAUSED rather than deleted, so their rows remain and can be
         * restarted later.
         */
        public void pauseAllTask() {
            if (currentCodeTask != null) {
                if (currentCodeTask.getCodeBean() != null) {
                    pauseCurrentDownload();
                }
            }
            if (codeQueue != null) {
                UserRCodeInfoTable.Bean[] codeBeans = codeQueue.toArray(new UserRCodeInfoTable.Bean[0]);
                codeQueue.clear();
                for (UserRCodeInfoTable.Bean bean : codeBeans) {
                    bean.setDownloadStatus(PAUSED);
                    SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateStatus(bean, PAUSED);
                }
            }
            synchronized (codeTaskWaitLock) {
                codeTaskWaitLock.notify();
            }
        }

        /**
         * The running code's row is deleted as well as paused, then every queued row goes.
         */
        public void removeAllTask() {
            if (currentCodeTask != null) {
                if (currentCodeTask.getCodeBean() != null) {
                    pauseCurrentDownload();
                    SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.deleteDownload(currentCodeTask.getCodeBean());
                }
            }
            removeAllWaitingTask();
            synchronized (codeTaskWaitLock) {
                codeTaskWaitLock.notify();
            }
        }

        public void printTaskStatus(SskSdk.MODE nowMod) {
            if (currentCodeTask != null) {
                currentCodeTask.printTaskStatus(nowMod);
            }
        }

        DownloadManagerTask(ThreadGroup group, String name) {
            super(group, name);
            this.isInterrupted = false;
            this.codeQueue = new LinkedBlockingQueue<>();
            this.currentCodeTask = null;
        }

        @Override
        public void run() {
            Logger.d(TAG, "DownloadManagerTask run start in thread: " + Thread.currentThread().getName());
            // Blocks on take() until a code is queued, then handles one code fully before taking
            // the next.
            while (!isInterrupted) {
                try {
                    UserRCodeInfoTable.Bean codeBean = codeQueue.take();
                    // One thread per code. The manager resumes only after that thread notifies
                    // downloadManagerWaitLock on exit.
                    // 等待当前二维码任务结束后再处理下一个
                    synchronized (downloadManagerWaitLock) {
                        // The thread is started while holding the lock, so its final notify cannot
                        // get the lock until wait() releases it and the wake-up cannot arrive
                        // before the wait.
                        new Thread(sskThreadGroup, new CodeZipDownloadTask(codeBean), "CodeZipDownloadTask").start();
                        try {
                            downloadManagerWaitLock.wait();
                        } catch (InterruptedException e) {
                            Logger.e(TAG, "wait exception:" + e.getMessage(), e);
                        }
                    }
                } catch (InterruptedException e) {
                    Logger.e(TAG, "获取二维码队列失败：" + e.getMessage(), e);
                    setInterrupted(true);
                }
            }
            // On shutdown the running code is flagged and woken so it does not stay blocked.
            if (currentCodeTask != null) {
                currentCodeTask.setInterrupted(true);
                synchronized (codeTaskWaitLock) {
                    codeTaskWaitLock.notify();
                }
            }
            Logger.d(TAG, "DownloadManagerTask run finish in thread: " + Thread.currentThread().getName());
        }

        @Override
        public boolean isInterrupted() {
            return isInterrupted;
        }

        /**
         * Returns this so the shutdown path can chain interrupt().
         */
        public DownloadManagerTask setInterrupted(boolean interrupted) {
            isInterrupted = interrupted;
            return this;
        }

        public LinkedBlockingQueue<UserRCodeInfoTable.Bean> getCodeQueue() {
            return codeQueue;
        }

        /**
         * Each getter follows code task, then resource task, then bean, and gives null if any link
         * is missing.
         */
        public UserRCodeInfoTable.Bean getCurrentCodeBean() {
            return currentCodeTask == null ? null : currentCodeTask.getCodeBean();
        }

        public CodeRResoureTable.Bean getCurrentResourceBean() {
            return getCurrentResourceTask() == null ? null : getCurrentResourceTask().getResourceBean();
        }

        public CodeResourceDownloadTask getCurrentResourceTask() {
            return currentCodeTask == null ? null : currentCodeTask.getCurrentResourceTask();
        }

        public CodeZipDownloadTask getCurrentCodeTask() {
            return currentCodeTask;
        }

        public DownloadManagerTask setCurrentCodeTask(CodeZipDownloadTask currentCodeTask) {
            this.currentCodeTask = currentCodeTask;
            return this;
        }
    }

    /**
     * Runs one code in two phases: fetch and unzip the zip when the code has no row or no resource
     * rows, then download each resource not yet COMPLETED, one thread at a time.
     */
    class CodeZipDownloadTask implements Runnable {
        private boolean isInterrupted;
        private UserRCodeInfoTable.Bean codeBean;
        private LinkedBlockingQueue<CodeRResoureTable.Bean> resourcesQueue;
        /**
         * Starts PREPARING. Each resource task's constructor sets it to DOWNLOADING, and the
         * finish and pause paths set FAILED, PAUSED or COMPLETED. It is read each time the code
         * thread wakes.
         */
        private DownloadStatus downloadStatus;
        private CodeResourceDownloadTask currentResourceTask;

        public CodeZipDownloadTask(@NonNull UserRCodeInfoTable.Bean codeBean) {
            Logger.w(TAG, "创建下载ZIP线程：" + Thread.currentThread().getName());
            this.isInterrupted = false;
            this.codeBean = codeBean;
            this.resourcesQueue = new LinkedBlockingQueue<>();
            this.downloadStatus = PREPARING;
            this.currentResourceTask = null;
        }

        @Override
        public synchronized void run() {
            // Registers itself first so callbacks can match URLs against this code.
            downloadManagerTask.setCurrentCodeTask(this);
            if (codeBean != null) {
                List<CodeRResoureTable.Bean> resourceBeans = null;
                UserRCodeInfoTable.Bean dbCodeBean = null;
                dbCodeBean = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryByCodeNumber(codeBean.getCodeNumber());
                resourceBeans = SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.queryByQrCodeId(codeBean.getQrcodeId());
                // The zip phase runs when the code has no row or no resource rows; a code whose
                // resources are already stored goes straight to the resource phase.
                if (dbCodeBean == null || resourceBeans == null || resourceBeans.size() <= 0) {
                    codeBean.setDownloadStatus(PREPARING);
                    SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.insert(codeBean, 5);
                    sendDownloadStatusBroadcast(PREPARING);
                    // 等待ZIP包下载并解压完成
                    synchronized (codeTaskWaitLock) {
                        // detect() is called inside the synchronized block, so a notify from a
                        // callback thread cannot land before the wait below.
                        FileDownloader.detect(codeBean.getOfflineUrl(), new OnDetectBigUrlFileListener() {

                            @Override
                            public void onDetectNewDownloadFile(String fileUrl, String fileName, String savePath, long fileSize) {
                                // A newly found zip goes to tempDir under the detected file name.
                                FileDownloader.createAndStart(fileUrl, SskAppGlobalVariables.tempDir, fileName);
                            }

                            @Override
                            public void onDetectUrlFileExist(String filePath) {
                                FileDownloader.start(filePath);
                            }

                            @Override
                            public void onDetectUrlFileFailed(String fileUrl, DetectBigUrlFileFailReason failReason) {
                                finishCurrentDownloadCode(FAILED);
                            }
                        });
                        try {
                            codeTaskWaitLock.wait();
                        } catch (InterruptedException e) {
                            Logger.e(TAG, "wait exception:" + e.getMessage(), e);
                        }
                    }
                    // Once woken, an interrupt or FAILED ends the code here; otherwise the rows
                    // are reloaded because the unzip has just filled them.
                    if (isInterrupted || DownloadStatus.FAILED == getDownloadStatus()) {
                        finishCurrentDownloadCode(getDownloadStatus());
                    } else {
                        dbCodeBean = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryByCodeNumber(codeBean.getCodeNumber());
                        resourceBeans = SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.queryByQrCodeId(codeBean.getQrcodeId());
                    }
                }
                // Skips the resource phase when interrupted, when no row exists, or when the row
                // is already COMPLETED.
                if (!isInterrupted && dbCodeBean != null && COMPLETED != dbCodeBean.getDownloadStatus()) {
                    SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateStatus(codeBean, PREPARING);
                    sendDownloadStatusBroadcast(PREPARING);
                    if (resourceBeans != null && resourceBeans.size() > 0) {
                        for (CodeRResoureTable.Bean bean : resourceBeans) {
                            // Resources already COMPLETED are left out, so a resumed code only
                            // fetches the rest.
                            if (bean != null && bean.getDownloadStatus() != COMPLETED) {
                                resourcesQueue.add(bean);
                            }
                        }
                        SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateStatus(codeBean, DOWNLOADING);
                        // Example: with three pending resources the loop runs three take/wait
                        // rounds; the fourth finds the queue empty, and
                        // finishCurrentDownloadCode(COMPLETED) sets the flag that ends it.
                        while (!isInterrupted) {
                            if (resourcesQueue.isEmpty()) {
                                finishCurrentDownloadCode(COMPLETED);
                            } else {
                                try {
                                    CodeRResoureTable.Bean resourceBean = resourcesQueue.take();
                                    // 等待当前资源下载结束
                                    synchronized (codeTaskWaitLock) {
                                        // Same start-inside-lock pattern as the manager loop, so
                                        // the resource thread's notify waits until this thread is
                                        // in wait().
                                        new Thread(sskThreadGroup, new CodeResourceDownloadTask(resourceBean), "CodeResourceDownloadTask").start();
                                        try {
                                            codeTaskWaitLock.wait();
                                        } catch (InterruptedException e) {
                                            Logger.e(TAG, "wait exception:" + e.getMessage(), e);
                                            setInterrupted(true);
                                        }
                                    }
                                    // Stops after a failed, paused or removed resource; after a
                                    // COMPLETED one the status stays DOWNLOADING and the loop
                                    // continues.
                                    if (isInterrupted || DownloadStatus.FAILED == getDownloadStatus()) {
                                        finishCurrentDownloadCode(getDownloadStatus());
                                    }
                                } catch (InterruptedException e) {
                                    Logger.e(TAG, "获取资源队列失败：" + e.getMessage(), e);
                                    setInterrupted(true);
                                }
                            }
                        }
                    } else {
                        // A code with no resource rows is complete once its zip is handled.
                        finishCurrentDownloadCode(COMPLETED);
                    }
                }
            }
            Logger.w(TAG, "结束下载ZIP线程：" + Thread.currentThread().getName());
            // Wakes a resource thread that may still be waiting, so it can exit once the code
            // thread is gone.
            if (currentResourceTask != null) {
                synchronized (resourceTaskWaitLock) {
                    resourceTaskWaitLock.notifyAll();
                }
            }
            // Clears itself before notifying, so the manager's next code starts with no stale
            // current task.
            downloadManagerTask.setCurrentCodeTask(null);
            synchronized (downloadManagerWaitLock) {
                downloadManagerWaitLock.notify();
            }
        }

        public void printTaskStatus(SskSdk.MODE nowMod) {
            // Runs on every broadcast; it logs nothing in PROD mode, and any exception is only
            // logged so a broadcast never fails because of it.
            if ((nowMod != SskSdk.MODE.PROD) && downloadManagerTask != null) {
                try {
                    Logger.i(TAG + " - printTaskStatus", "=====QueueStatus START===================================");
                    Logger.i(TAG + " - printTaskStatus", String.format("二维码队列等待数：%s，资源下载队列等待数：%s",
                            downloadManagerTask.getCodeQueue().size(),
                            this.resourcesQueue.size()
                    ));
                    Logger.i(TAG + " - printTaskStatus", String.format("当前下载二维码：%s，当前下载资源：%s",
                            downloadManagerTask.getCurrentCodeBean() == null ? "null" :
                                    downloadManagerTask.getCurrentCodeBean().getQrcodeName(),
                            downloadManagerTask.getCurrentResourceBean() == null ? "null" :
                                    downloadManagerTask.getCurrentResourceBean().getName()
                    ));
                    Logger.i(TAG + " - printTaskStatus", "=====QueueStatus END=====================================");
                    Logger.i(TAG + " - printTaskStatus", "=====TaskStatus START===================================");
                    Logger.i(TAG + " - printTaskStatus", String.format("当前二维码下载任务：%s，当前二维码下载任务的Bean：%s",
                            downloadManagerTask.getCurrentCodeTask() == null ? "null" : "not null",
                            downloadManagerTask.getCurrentCodeBean() == null ? "null" : "not null"
                    ));
                    Logger.i(TAG + " - printTaskStatus", String.format("当前资源下载任务：%s，当前资源下载任务的Bean：%s",
                            downloadManagerTask.getCurrentResourceTask() == null ? "null" : "not null",
                            downloadManagerTask.getCurrentResourceBean() == null ? "null" : "not null"
                    ));
                    Logger.i(TAG + " - printTaskStatus", "=====TaskStatus END=====================================");
                } catch (Exception e) {
                    Logger.e(TAG, "打印任务状态异常：" + e.getMessage(), e);
                }

            }
        }

        public UserRCodeInfoTable.Bean getCodeBean() {
            return codeBean;
        }

        public boolean isInterrupted() {
            return isInterrupted;
        }

        public CodeZipDownloadTask setInterrupted(boolean interrupted) {
            isInterrupted = interrupted;
            return this;
        }

        public DownloadStatus getDownloadStatus() {
            return downloadStatus;
        }

        public CodeZipDownloadTask setDownloadStatus(DownloadStatus downloadStatus) {
            this.downloadStatus = downloadStatus;
            return this;
        }

        public CodeResourceDownloadTask getCurrentResourceTask() {
            return currentResourceTask;
        }

        public CodeZipDownloadTask setCurrentResourceTask(CodeResourceDownloadTask currentResourceTask) {
            this.currentResourceTask = currentResourceTask;
            return this;
        }
    }

    /**
     * Downloads one resource file into the current code's folder and blocks until
     * finishCurrentDownloadResource or the code thread wakes it.
     */
    class CodeResourceDownloadTask implements Runnable {

        private CodeRResoureTable.Bean resourceBean;

        public CodeResourceDownloadTask(@NonNull CodeRResoureTable.Bean resourceBean) {
            Logger.w(TAG, "创建下载资源线程：" + Thread.currentThread().getName());
            this.resourceBean = resourceBean;
            // Runs on the code thread before the resource thread starts, resetting the code status
            // so the check after waking only sees a FAILED set during this resource.
            downloadManagerTask.getCurrentCodeTask().setDownloadStatus(DOWNLOADING);
        }

        @Override
        public synchronized void run() {
            if (downloadManagerTask.getCurrentCodeTask() != null) {
                // Registering as current lets the callbacks match this resource's URL.
                downloadManagerTask.getCurrentCodeTask().setCurrentResourceTask(this);
                // Downloads only when the resolved path stays inside the code folder.
                if (getResourceBean() != null && isResourceInCodeDir(getResourceBean())) {
                    CodeRResoureTable.Bean resourceBean = getResourceBean();
                    String codeDirPath = SskAppGlobalVariables.codeDownloadDir + File.separator + resourceBean.getCodeNumber();
                    // The file is saved under codeDir/path, or codeDir when path is empty, with
                    // the resource's name as its file name.
                    final String finalSavePath = StringUtils.isNotEmpty(resourceBean.getPath())
                            ? codeDirPath + File.separator + resourceBean.getPath() : codeDirPath;
                    // 等待资源下载完成或失败
                    synchronized (resourceTaskWaitLock) {
                        FileDownloader.detect(resourceBean.getUrl(), new OnDetectBigUrlFileListener() {

                            @Override
                            public void onDetectNewDownloadFile(String fileUrl, String fileName, String savePath, long fileSize) {
                                // Uses the resource's own URL and name rather than the detected
                                // ones, so the file lands where isResourceInCodeDir checked.
                                FileDownloader.createAndStart(resourceBean.getUrl(), finalSavePath, resourceBean.getName());
                                SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.updateStatus(resourceBean, DOWNLOADING);
                            }

                            @Override
                            public void onDetectUrlFileExist(String filePath) {
                                FileDownloader.start(filePath);
                                SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.updateStatus(resourceBean, DOWNLOADING);
                            }

                            @Override
                            public void onDetectUrlFileFailed(String fileUrl, DetectBigUrlFileFailReason failReason) {
                                finishCurrentDownloadResource(FAILED);
                            }
                        });
                        try {
                            resourceTaskWaitLock.wait();
                        } catch (InterruptedException e) {
                            Logger.e(TAG, "wait exception:" + e.getMessage(), e);
                        }
                    }
                } else if (getResourceBean() != null) {
                    Logger.e(TAG, "resource path outside code dir: " + getResourceBean().getPath() + ", " + getResourceBean().getName());
                    // An out-of-folder path is recorded as FAILED, which also stops the code task.
                    finishCurrentDownloadResource(FAILED);
                }
                // Clears itself and wakes the code thread, which then checks the status and takes
                // the next resource or stops.
                if (downloadManagerTask.getCurrentCodeTask() != null) {
                    downloadManagerTask.getCurrentCodeTask().setCurrentResourceTask(null);
                    synchronized (codeTaskWaitLock) {
                        codeTaskWaitLock.notify();
                    }
                }
                Logger.w(TAG, "结束下载资源线程：" + Thread.currentThread().getName());
            }
        }

        public CodeRResoureTable.Bean getResourceBean() {
            return resourceBean;
        }
    }
}
