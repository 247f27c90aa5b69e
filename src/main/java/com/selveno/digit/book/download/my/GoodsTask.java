/*
 * Downloads every resource of one goods item for one user, one at a time, and tracks progress in
 * SQLite. The queue comes from JSON stored for the item; start() drops entries whose cache file
 * exists and posts REFRESHTHREAD, which runs a DownloadRequest on the head, and onSuccess or
 * onFailure then advance or rotate the queue. With no stored list, reset() fetches base info and
 * then resource info through HttpConnect, whose success() saves the JSON and queues
 * INFO_GET_FINISH to reload and start again. When nothing is left, Allfinish() moves the staged
 * files into place by version and sends the finish notice; the callbacks, handler steps and
 * start() return early once clear() has set isCancel.
 */
package com.selveno.digit.book.download.my;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.bean.GoodsDownloadInfo;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.RepositoryResolveUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.selveno.digit.book.config.AppConfig;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.telravan.book.book.download.BaseDownloadInfo;
import com.selveno.digit.book.download.DownloadRequest;
import com.selveno.digit.book.download.GoodsBaseInfo;
import com.selveno.digit.book.download.ThrowException;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 下载物品信息
 */
public class GoodsTask extends BaseTask implements ConnectCallBack {
    private final String LOG_TAG = getClass().getSimpleName();

    /** 资源集合 */
    public List<BaseDownloadInfo> list;

    /** 资源id */
    public String goodsId;

    /**
     * Message codes 0 to 4 for the handler; each selects one step in handleMessage.
     */
    private final int REFRESHTHREAD = 0;
    private final int SEND_NOTICE = REFRESHTHREAD + 1;
    private final int GET_GOODS_BASE_INFO = SEND_NOTICE + 1;
    private final int GET_GOODS_RES_INFO = GET_GOODS_BASE_INFO + 1;
    private final int INFO_GET_FINISH = GET_GOODS_RES_INFO + 1;

    /** 是否任务全部完成 */
    private boolean finish = false;

    /** 任务是否取消 */
    private boolean isCancel = false;

    /** 联网对象 */
    private HttpConnect connect = null;

    /** 商品信息 */
    private GoodsInfo goodsInfo = null;

    /** 是否权限问题 */
    private boolean isPermissionProgram = false;

    /** 信息请求失败次数 */
    private int infoErrorCount = 0;

    /**
     * 初始化
     * 
     * @param goodsId
     * @param userId
     */
    public GoodsTask(String goodsId, String userId) {
        // The queue is parsed from the JSON stored for this item and user; if this yields null,
        // start() calls reset() to fetch it from the server.
        this.goodsId = goodsId;
        this.userId = userId;
        list = RepositoryResolveUtils.getAllDownloadElement(SQLiteUtils
                .getInstance().getJsonFromScattered(goodsId, userId));
        if (isCancel) {
            return;
        }
    }

    @Override
    public void cancel(int operator) {
        // The base class stops the running request and calls clear() before any status is written.
        super.cancel(operator);
        // Operator -1 cancels quietly: no status write and no downloadCancel. Any other value is
        // stored as the download status unless finish or isPermissionProgram is set, so a
        // permission result written earlier is kept.
        if (operator != -1) {
            if (!finish && !isPermissionProgram) {
                SQLiteUtils.getInstance().updateGoodsDownloadStatus(goodsId,
                        userId, operator);
            }
            if (iGetDownload != null) {
                iGetDownload.downloadCancel();
                // Nulling the listener means it hears downloadCancel at most once, and later
                // finish notices skip it.
                iGetDownload = null;
            }
        }
    }

    public void clear() {
        if (list != null) {
            list.clear();
        }
        // Every callback and handler step checks this flag first, so results that arrive after
        // cancelling are ignored.
        isCancel = true;
        connect = null;
    }

    public void onSuccess(int statusCode) {
        if (isCancel) {
            return;
        }
        singleElementFinish();
    }

    /**
     * Starts over from the server. It clears the resources' failure counts (not infoErrorCount),
     * creates the connection only once, then asks for the base info on the handler's thread.
     */
    public void reset() {
        if (isCancel) {
            return;
        }
        errorTask.clear();
        if (connect == null) {
            connect = new HttpConnect(ApplicationContext.mContext, this);
        }
        // GET_GOODS_BASE_INFO is posted only here, after connect has been created.
        handler.sendEmptyMessage(GET_GOODS_BASE_INFO);
    }

    public void onFailure(int statusCode, ThrowException e) {
        if (isCancel) {
            return;
        }
        // Status 5 makes the task start over from the server instead of counting a failure against
        // the resource.
        if (statusCode == 5) {
            Log.d(LOG_TAG, "网络文件失效，重新下载");
            reset();
            return;
        }
        if (list == null || list.isEmpty()) {
            return;
        }
        // 失败的资源移到队尾，稍后重试
        BaseDownloadInfo temp = list.remove(0);
        list.add(temp);
        String url = temp.url;
        int count = 0;
        if (errorTask.containsKey(url)) {
            count = errorTask.get(url);
            Log.d(LOG_TAG, url + "-----错误次数------" + count);
        }
        count += 1;
        // With maxAllowError 5, a URL's fifth failure makes count 5, which writes status 0 and
        // ends the task through SEND_NOTICE; earlier failures store the new count and retry.
        if (maxAllowError <= count) {
            SQLiteUtils.getInstance().updateGoodsDownloadStatus(goodsId,
                    userId, 0);
            handler.sendEmptyMessage(SEND_NOTICE);
        } else {
            errorTask.put(url, count);
            handler.sendEmptyMessage(REFRESHTHREAD);
        }
        return;
    }

    /**
     * Created without a Looper, the handler runs on the thread that builds this task, so queued
     * steps run there one at a time.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isCancel) {
                return;
            }
            switch (msg.what) {
            case REFRESHTHREAD:
                createAndStartDownload();
                break;
            case SEND_NOTICE:
                sendFinishNotice();
                finish = true;
                break;
            case GET_GOODS_BASE_INFO:
                connect.getGoodsBaseInfo(null, goodsId, false);
                break;
            case GET_GOODS_RES_INFO:
                connect.goodsRes(goodsId);
                break;
            case INFO_GET_FINISH:
                // The old queue is replaced by one parsed from the JSON that success() just
                // stored, and start() filters it again.
                if (list != null) {
                    list.clear();
                }
                list = RepositoryResolveUtils.getAllDownloadElement(SQLiteUtils
                        .getInstance().getJsonFromScattered(goodsId, userId));
                start();
                break;
            default:
                break;
            }
        }

    };

    /**
     * 解析后创建线程
     */
    protected void createAndStartDownload() {
        if (list != null && list.size() > 0) {
            // The head stays in the queue while it downloads; onSuccess removes it and onFailure
            // moves it to the tail.
            list.get(0).userId = userId;
            currentThread = new DownloadRequest(list.get(0), this, goodsId);
            currentThread.start();
        }
        // An empty queue goes straight to Allfinish(); a null queue does nothing.
        if (list != null && list.size() <= 0) {
            Allfinish();
        }
        if (isCancel) {
            return;
        }
    }

    /**
     * 单个图片下载完成，进行删除
     */
    protected void singleElementFinish() {
        if (isCancel) {
            return;
        }
        // The finished head's failure count is dropped before it leaves the queue.
        if (errorTask.containsKey(list.get(0).url)) {
            errorTask.remove(list.get(0).url);
        }
        list.remove(0);
        SQLiteUtils.getInstance().updateScatteredCodeCurrentCountIncrement(
                goodsId, userId);
        boolean result = SQLiteUtils.getInstance().isDownloadFinish(goodsId,
                userId);
        // The stored record decides completion together with the queue; if either says work
        // remains, another download is queued.
        if (result && list.size() <= 0) {
            Allfinish();
        } else {
            handler.sendEmptyMessage(REFRESHTHREAD);
        }
    }

    /**
     * 全部资源下载完成后的处理
     */
    protected void Allfinish() {
        if (isCancel) {
            return;
        }
        boolean result = SQLiteUtils.getInstance().isDownloadFinish(goodsId,
                userId);
        // When the stored record is not finished, no files move and only the finish notice is
        // sent.
        if (result) {
            Log.d(LOG_TAG, "码下载完成!");
            SQLiteUtils.getInstance()
                    .updateScatteredCodeStatus(goodsId, userId);
            GoodsBaseInfo goodsBaseInfo = SQLiteUtils.getInstance()
                    .getGoodsBaseInfo(goodsId, userId);
            if (goodsBaseInfo == null) {
                SQLiteUtils.getInstance().updateGoodsDownloadStatus(goodsId,
                        userId, 0);
                handler.sendEmptyMessage(SEND_NOTICE);
                return;
            }
            String currentVer = SQLiteUtils.getInstance().getGoodsVer(goodsId,
                    ApplicationContext.getCurrentUserId());
            // Example: installed version "2.1" and downloaded "1.5" gives 2.1 > 1.5, so the staged
            // files are deleted; equal or higher downloads, no installed version, or text that
            // parseFloat rejects (NumberFormatException is an IllegalArgumentException) all
            // overwrite.
            boolean isCovery = true; // 是否覆盖
            if (currentVer != null) {
                try {
                    float currentVerFoat = Float.parseFloat(currentVer);
                    float downloadVerFoat = Float.parseFloat(goodsBaseInfo.ver);
                    if (currentVerFoat > downloadVerFoat) {
                        isCovery = false;
                    }
                } catch (IllegalArgumentException e) {
                }
            }
            // Files are staged under the download directory and served from the save directory,
            // both keyed by user and goods id.
            File itemParentFile = new File(StorageUtils.getStorageFile(),
                    AppConfig.DOWNLOAD_GOODS_DIRECTORY + File.separator
                            + userId + "/goods_" + goodsId);
            File parentFile = new File(StorageUtils.getStorageFile(),
                    AppConfig.FILE_SAVE_DIRECTORY + File.separator + userId
                            + "/goods_" + goodsId);
            if (isCovery) {
                // The old folder is deleted first so nothing from the previous version remains
                // beside the moved files.
                FileUtils.deleteFolder(parentFile);
                FileUtils.moveFolder(itemParentFile, parentFile, true); // 迁移到指定目录
                SQLiteUtils.getInstance().saveTotalCode(goodsBaseInfo,
                        ApplicationContext.getCurrentUserId());
            } else {
                FileUtils.deleteFile(itemParentFile);
            }
            SQLiteUtils.getInstance()
                    .updateScatteredCodeStatus(goodsId, userId);
            SQLiteUtils.getInstance().updateGoodsDownloadStatus(goodsId,
                    userId, 3);
            SQLiteUtils.getInstance()
                    .deleteGoodsFromScattered(goodsId, userId);
        }
        // Reached both after a completed move and when the record is unfinished, so the notice is
        // sent either way.
        handler.sendEmptyMessage(SEND_NOTICE);
    }

    public void start() {
        if (isCancel) {
            return;
        }
        // Status 1 is written before filtering, on every start including the one after
        // INFO_GET_FINISH.
        SQLiteUtils.getInstance()
                .updateGoodsDownloadStatus(goodsId, userId, 1);
        if (list != null) {
            int initCount = list.size();
            List<BaseDownloadInfo> temp = new ArrayList<BaseDownloadInfo>();
            // Example: 10 entries with 3 cache files present leaves 7 to fetch and records 10
            // total with 3 done.
            for (BaseDownloadInfo item : list) {
                File file = FileUtils.getFileCache(goodsId, userId, item.url,
                        item.ver);
                if (!file.exists()) {
                    temp.add(item);
                }
            }
            if (isCancel) {
                return;
            }
            list = temp;
            SQLiteUtils.getInstance().setGoodsCount(userId,
                    goodsId, initCount, initCount - list.size());
            SQLiteUtils.getInstance().updateTime(userId, goodsId);
            if (list.size() > 0) {
                handler.sendEmptyMessage(REFRESHTHREAD);
            } else {
                Allfinish();
            }
            return;
        }
        // Without a stored queue the item info is fetched from the server first.
        reset();
    }

    /**
     * Request start and finish callbacks need no action; only success and failure drive the task.
     */
    @Override
    public void start(Object... object) {
        if (isCancel) {
            return;
        }
    }

    @Override
    public void finish(Object... object) {
        if (isCancel) {
            return;
        }
    }

    @Override
    public void failure(Object... object) {
        if (isCancel) {
            return;
        }
        // Info request failures use their own counter against the same maxAllowError; below it,
        // the whole info sequence restarts through reset().
        infoErrorCount += 1;
        if (maxAllowError <= infoErrorCount) {
            SQLiteUtils.getInstance().updateGoodsDownloadStatus(goodsId,
                    userId, 0);
            handler.sendEmptyMessage(SEND_NOTICE);
            return;
        }
        reset();
    }

    @Override
    public void success(Object... object) {
        if (isCancel) {
            return;
        }
        // object[0] names the request that succeeded and object[1] carries its result.
        if (UrlConstans.GOODS_BASE_INFO.equals(object[0])) {
            goodsInfo = (GoodsInfo) object[1];
            int permission = HttpConnect.getUserPermission(goodsInfo);
            // Permission 0 requests resources right away; 1 needs a login and then queues the
            // request. Without a login, 1 and 2 write status 4 and set isPermissionProgram, which
            // keeps cancel from overwriting that status.
            switch (permission) {
            case 0:
                connect.goodsRes(goodsId);
                break;
            case 1:
                if (!ApplicationContext.isLogin) {
                    Log.d(LOG_TAG, "请先登录!");
                    isPermissionProgram = true;
                    SQLiteUtils.getInstance().updateGoodsDownloadStatus(goodsId,
                            userId, 4);
                    handler.sendEmptyMessage(SEND_NOTICE);
                    break;
                }
                handler.sendEmptyMessage(GET_GOODS_RES_INFO);
                break;
            case 2:
                if (!ApplicationContext.isLogin) {
                    Log.d(LOG_TAG, "请先登录并购买!");
                    isPermissionProgram = true;
                    SQLiteUtils.getInstance().updateGoodsDownloadStatus(goodsId,
                            userId, 4);
                    handler.sendEmptyMessage(SEND_NOTICE);
                    break;
                }
                Log.d(LOG_TAG, "走购买流程!");
                break;
            default:
                break;
            }
        } else if (UrlConstans.GOODS_RES.equals(object[0])) {
            GoodsDownloadInfo downloadInfo = new GoodsDownloadInfo();
            // goodsInfo here comes from the earlier base-info success, since the resource request
            // is only made after it.
            downloadInfo.codeNumber = goodsInfo.codeNumber;
            // The total is the number of entries parsed from the returned JSON, and progress
            // restarts at zero.
            downloadInfo.totalCount = RepositoryResolveUtils
                    .getAllDownloadElement((String) object[1]).size();
            downloadInfo.goodsId = goodsId;
            downloadInfo.currentCount = 0;
            downloadInfo.ver = goodsInfo.codeVer;
            downloadInfo.json = (String) object[1];
            downloadInfo.goodsName = goodsInfo.codeName;
            SQLiteUtils.getInstance().updateScatteredCode(downloadInfo,
                    ApplicationContext.getCurrentUserId());
            handler.sendEmptyMessage(INFO_GET_FINISH);
        }
    }

}
