package com.telravan.book.book.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.DownLoadingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Wraps the download-record tables tb_zip_downloading and tb_downloading_error_info. Every public
 * method is synchronized on the instance, so calls through one instance never interleave their
 * transactions. Every method dereferences downloaddb, so it must be open before any call.
 */
public class SQLiteUtils {

    /** 本地缓存数据库 **/
    private static File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SSKNEW" + "/DB/download.db");
    private SQLiteDatabase downloaddb;

    /**
     * 创建下载信息表
     */
    public synchronized void createDownLoadingInfoTB() {
        StringBuffer buffer = new StringBuffer();
        // Every column is TEXT not null, including the numeric ones. Because "if not exists" is
        // used, calling this again on an existing table does nothing.
        buffer.append("create table if not exists tb_zip_downloading(")
                .append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId TEXT not null,")
                .append("goodsId TEXT not null,")
                .append("name TEXT not null,")
                .append("path TEXT not null,")
                .append("url TEXT not null,")
                .append("size TEXT not null,")
                .append("totalSize TEXT not null,")
                .append("hasFinished TEXT not null,")
                .append("downLoadPath TEXT not null,")
                .append("downloadSize TEXT not null,")
                .append("downloadId TEXT not null)");
        // Because every column is not null, a later insert that leaves any of them null fails for
        // that row.
        downloaddb.execSQL(buffer.toString());
    }

    /**
     * 增加记录
     */
    public synchronized void addDownloadingInfo(DownLoadingInfo downLoadingInfo) {
        // Requires a logged-in user with a non-empty userId. The userId actually stored comes from
        // downLoadingInfo, not from the current user.
        if (ApplicationContext.getUserInfo() == null)
            return;
        if (StringUtils.isEmpty(ApplicationContext.getUserInfo().userId))
            return;
        // The delete and the insert share one transaction. For rows written here, at most one row
        // exists per (goodsId, userId, name). A null in any of those three bind values throws
        // before the delete runs.
        downloaddb.beginTransaction();
        // 如果存在记录则先删除后添加
        downloaddb.delete("tb_zip_downloading", "goodsId=? and userId=? and name=?", new String[]{downLoadingInfo.getGoodsId(), downLoadingInfo.getUserId(), downLoadingInfo.getName()});
        // 添加
        ContentValues cValues = new ContentValues();
        cValues.put("userId", downLoadingInfo.getUserId());
        cValues.put("goodsId", downLoadingInfo.getGoodsId());
        cValues.put("name", downLoadingInfo.getName());
        cValues.put("path", downLoadingInfo.getPath());
        cValues.put("url", downLoadingInfo.getUrl());
        cValues.put("size", downLoadingInfo.getSize());
        cValues.put("hasFinished", downLoadingInfo.getHasFinished());
        cValues.put("totalSize", downLoadingInfo.getTotalSize());
        cValues.put("downLoadPath", downLoadingInfo.getDownLoadPath());
        // Stored as decimal text so readers can restore it with Long.parseLong. For example, 42L
        // is stored as "42".
        cValues.put("downloadId", String.valueOf(downLoadingInfo.getDownloadId()));
        cValues.put("downloadSize", String.valueOf(downLoadingInfo.getDownloadSize()));
        downloaddb.insert("tb_zip_downloading", null, cValues);
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 添加多个记录
     */
    public synchronized void addDownloadingInfoList(List<DownLoadingInfo> infos) {
        if (ApplicationContext.getUserInfo() == null)
            return;
        if (StringUtils.isEmpty(ApplicationContext.getUserInfo().userId))
            return;
        // The transaction is opened even for a null or empty list, and then it is committed with
        // no changes.
        downloaddb.beginTransaction();
        if (infos != null && infos.size() > 0) {
            // Each entry is replaced with its own delete and insert. The whole list is committed
            // together at the end.
            for (int i = 0; i < infos.size(); i++) {
                DownLoadingInfo downLoadingInfo = infos.get(i);
                // 如果存在记录则先删除后添加
                downloaddb.delete("tb_zip_downloading", "goodsId=? and userId=? and name=?", new String[]{downLoadingInfo.getGoodsId(), downLoadingInfo.getUserId(), downLoadingInfo.getName()});
                // 添加
                ContentValues cValues = new ContentValues();
                cValues.put("userId", downLoadingInfo.getUserId());
                cValues.put("goodsId", downLoadingInfo.getGoodsId());
                cValues.put("name", downLoadingInfo.getName());
                cValues.put("path", downLoadingInfo.getPath());
                cValues.put("url", downLoadingInfo.getUrl());
                cValues.put("size", downLoadingInfo.getSize());
                cValues.put("hasFinished", downLoadingInfo.getHasFinished());
                cValues.put("totalSize", downLoadingInfo.getTotalSize());
                cValues.put("downLoadPath", downLoadingInfo.getDownLoadPath());
                cValues.put("downloadId", downLoadingInfo.getDownloadId());
                cValues.put("downloadSize", String.valueOf(downLoadingInfo.getDownloadSize()));
                downloaddb.insert("tb_zip_downloading", null, cValues);
            }
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 删除一条下载信息
     */
    public synchronized void deleteDownLoadingInfo(String goodsId, String name, String userId) {
        // An empty goodsId returns without deleting anything. userId and name are not checked.
        if (StringUtils.isEmpty(goodsId))
            return;
        downloaddb.beginTransaction();
        downloaddb.delete("tb_zip_downloading", "goodsId=? and userId=? and name=?", new String[]{goodsId, userId, name});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 删除同一商品的所有数据
     */
    public synchronized void deleteDownLoadingInfoAll(String goodsId, String userId) {
        // An empty goodsId returns without deleting. Otherwise every row of this goodsId for this
        // userId is removed, whatever its name.
        if (StringUtils.isEmpty(goodsId))
            return;
        downloaddb.beginTransaction();
        downloaddb.delete("tb_zip_downloading", "goodsId=? and userId=?", new String[]{goodsId, userId});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 查询同一商品的所有下载数据
     */
    public synchronized List<DownLoadingInfo> selectAllDownLoadingInfo(String goodsId, String userId) {
        // Returns null, not an empty list, when either id is empty or no row matches. Callers must
        // check for null.
        List<DownLoadingInfo> downLoadingInfos = new ArrayList<DownLoadingInfo>();
        // This transaction only wraps reads and is always committed with no changes.
        downloaddb.beginTransaction();
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(goodsId)) {
            Cursor cursor = downloaddb.query("tb_zip_downloading", null, "userId=? and goodsId=?", new String[]{userId, goodsId},
                    null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        // hasFinished is stored as text; SQLite converts text such as "1" to 1 for
                        // getInt.
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        // Throws NumberFormatException if the stored text is not a decimal long.
                        // Values written with String.valueOf parse back unchanged.
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                        downLoadingInfos.add(mDownLoadingInfo);
                    }
                } else {
                    downLoadingInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downLoadingInfos = null;
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        return downLoadingInfos;
    }

    /**
     * 查询同一用户的所有下载数据
     */
    public synchronized List<DownLoadingInfo> selectAllDownLoadingInfoByUserId(String userId) {
        // Returns null, not an empty list, when userId is empty or the user has no rows.
        List<DownLoadingInfo> downLoadingInfos = new ArrayList<DownLoadingInfo>();
        downloaddb.beginTransaction();
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = downloaddb.query("tb_zip_downloading", null, "userId=? ", new String[]{userId},
                    null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                        downLoadingInfos.add(mDownLoadingInfo);
                    }
                } else {
                    downLoadingInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downLoadingInfos = null;
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        return downLoadingInfos;
    }

    /**
     * 查询单个下载数据
     */
    public synchronized DownLoadingInfo selectDownLoadingInfo(int taskStatus, String goodsId, String userId) {
        // The result is either a row read from the cursor or null. This initial object is replaced
        // on every path.
        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
        downloaddb.beginTransaction();
        // Only userId is checked. A null goodsId throws when it is bound as a query argument.
        if (!StringUtils.isEmpty(userId)) {
            // The status is compared as text because the column is TEXT. For example, taskStatus 2
            // is bound as "2".
            Cursor cursor = downloaddb.query("tb_zip_downloading", null, "userId=? and goodsId=? and hasFinished=?", new String[]{userId, goodsId, taskStatus + ""},
                    null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    // If several rows match, the fields of the last row read are returned.
                    while (cursor.moveToNext()) {
                        mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                    }
                } else {
                    mDownLoadingInfo = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            mDownLoadingInfo = null;
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        return mDownLoadingInfo;
    }

    /**
     * 根据下载id查询单个下载数据
     */
    public synchronized DownLoadingInfo selectDownLoadingInfo(String userId, long downloadId) {
        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
        // Runs an integrity check on every call. If it fails, the handle is closed and the same
        // file is reopened. The new handle replaces the field for all later calls on this
        // instance.
        if (!downloaddb.isDatabaseIntegrityOk()) {
            downloaddb.close();
            downloaddb = SQLiteDatabase.openOrCreateDatabase(f, null);
        }
        downloaddb.beginTransaction();
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = null;
            try {
                // Matches the decimal text written for downloadId. For example, downloadId 42 is
                // compared as "42".
                cursor = downloaddb.query("tb_zip_downloading", null, "userId=? and downloadId=?", new String[]{userId, String.valueOf(downloadId)},
                        null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                    }
                } else {
                    mDownLoadingInfo = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            mDownLoadingInfo = null;
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        return mDownLoadingInfo;
    }

    /**
     * 修改下载状态
     */
    public synchronized void updateDownloadingINfoState(int taskStatus, DownLoadingInfo downLoadingInfo) {
        // A null record is ignored.
        if (downLoadingInfo == null)
            return;
        downloaddb.beginTransaction();
        // 修改
        ContentValues values = new ContentValues();
        // Stored as text, so readers that use getInt and the hasFinished=? text match both keep
        // working.
        values.put("hasFinished", taskStatus + "");
        if (!StringUtils.isEmpty(downLoadingInfo.getDownloadId()))
            values.put("downloadId", downLoadingInfo.getDownloadId());
        String goodsId = downLoadingInfo.getGoodsId();
        // Rows are matched on name and goodsId only, so every userId's row with that name and
        // goodsId is updated.
        downloaddb.update("tb_zip_downloading", values, goodsId == null ? "name=? and goodsId=null" : "name=? and goodsId=?",
                goodsId == null ? new String[]{downLoadingInfo.getName()} : new String[]{downLoadingInfo.getName(), goodsId});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 修改下载进度
     */
    public synchronized void updateDownloadingINfoSize(DownLoadingInfo downLoadingInfo) {
        // Unlike the state update, there is no null check here; downLoadingInfo must be non-null.
        downloaddb.beginTransaction();
        // 修改
        ContentValues values = new ContentValues();
        // The long is stored as text because of the column's TEXT affinity. For example, 1024 is
        // stored as "1024", so Long.parseLong still reads it back.
        values.put("downloadSize", downLoadingInfo.getDownloadSize());
        String goodsId = downLoadingInfo.getGoodsId();
        downloaddb.update("tb_zip_downloading", values, goodsId == null ? "name=? and goodsId=null" : "name=? and goodsId=?",
                goodsId == null ? new String[]{downLoadingInfo.getName()} : new String[]{downLoadingInfo.getName(), goodsId});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 创建下载错误信息表
     */
    public synchronized void createDownLoadingInfoErrorTB() {
        StringBuffer buffer = new StringBuffer();
        // Uses the same columns as tb_zip_downloading, so the same row-reading code serves both
        // tables.
        buffer.append("create table if not exists tb_downloading_error_info(")
                .append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId TEXT not null,")
                .append("goodsId TEXT not null,")
                .append("name TEXT not null,")
                .append("path TEXT not null,")
                .append("url TEXT not null,")
                .append("size TEXT not null,")
                .append("totalSize TEXT not null,")
                .append("hasFinished TEXT not null,")
                .append("downLoadPath TEXT not null,")
                .append("downloadSize TEXT not null,")
                .append("downloadId TEXT not null)");
        downloaddb.execSQL(buffer.toString());
    }

    /**
     * 插入错误下载信息
     */
    public synchronized void insertErrorDownloading(DownLoadingInfo downLoadingInfo) {
        // Inserts without checking for duplicates. queryAndInsertErrorDownloading is the variant
        // that skips rows already present.
        downloaddb.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("userId", downLoadingInfo.getUserId());
        values.put("goodsId", downLoadingInfo.getGoodsId());
        values.put("path", downLoadingInfo.getPath());
        values.put("totalSize", downLoadingInfo.getTotalSize());
        values.put("hasFinished", downLoadingInfo.getHasFinished());
        values.put("downLoadPath", downLoadingInfo.getDownLoadPath());
        values.put("downloadSize", downLoadingInfo.getDownloadSize());
        // This table is read back with Long.parseLong, so the value must be stored as decimal
        // text. A long passes through TEXT affinity as text, for example 7 becomes "7".
        values.put("downloadId", downLoadingInfo.getDownloadId());
        values.put("name", downLoadingInfo.getName());
        values.put("url", downLoadingInfo.getUrl());
        values.put("size", downLoadingInfo.getSize());
        downloaddb.insert("tb_downloading_error_info", null, values);
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 查询下载错误信息并加入
     */
    public synchronized void queryAndInsertErrorDownloading(DownLoadingInfo downLoadingInfo) {
        // A null record is ignored before any transaction is opened.
        if (downLoadingInfo == null) {
            return;
        }
        downloaddb.beginTransaction();
        List<DownLoadingInfo> downLoadingInfos = new ArrayList<DownLoadingInfo>();
        if (downLoadingInfo != null && !StringUtils.isEmpty(downLoadingInfo.getName()) && !StringUtils.isEmpty(downLoadingInfo.getUrl())) {
            // Candidate duplicates share name and url. Whether one counts as a duplicate is
            // decided by size below.
            Cursor cursor = downloaddb.query("tb_downloading_error_info", null, "name=? and url=?", new String[]{downLoadingInfo.getName(), downLoadingInfo.getUrl()},
                    null, null, null);
            try {
                // If name or url is empty, no query runs and the list stays empty, so the record
                // is always inserted.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                        downLoadingInfos.add(mDownLoadingInfo);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // (name, url, size) is the duplicate key. The record is inserted only if no stored row
        // with this name and url has the same size.
        boolean isExist = false;
        for (int i = 0; i < downLoadingInfos.size(); i++) {
            // The size column is not null, so getSize() on a stored row is never null here.
            if (downLoadingInfos.get(i).getSize().equals(downLoadingInfo.getSize()))
                isExist = true;
        }
        if (!isExist) {
            ContentValues values = new ContentValues();
            // The userId comes from ApplicationContext.getUserId_2(), not from the record.
            // insertErrorDownloading uses the record's userId instead.
            values.put("userId", ApplicationContext.getUserId_2());
            values.put("goodsId", downLoadingInfo.getGoodsId());
            values.put("path", downLoadingInfo.getPath());
            values.put("totalSize", downLoadingInfo.getTotalSize());
            values.put("hasFinished", downLoadingInfo.getHasFinished());
            values.put("downLoadPath", downLoadingInfo.getDownLoadPath());
            values.put("downloadSize", downLoadingInfo.getDownloadSize());
            values.put("downloadId", downLoadingInfo.getDownloadId());
            values.put("name", downLoadingInfo.getName());
            values.put("url", downLoadingInfo.getUrl());
            values.put("size", downLoadingInfo.getSize());
            downloaddb.insert("tb_downloading_error_info", null, values);
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 查询下载错误信息并删除
     */
    public synchronized void queryAndDeleteErrorDownloading(DownLoadingInfo downLoadingInfo) {
        // A null record is tolerated. Nothing is queried, the list stays empty, and the loop below
        // deletes nothing.
        downloaddb.beginTransaction();
        List<DownLoadingInfo> downLoadingInfos = new ArrayList<DownLoadingInfo>();
        if (downLoadingInfo != null && !StringUtils.isEmpty(downLoadingInfo.getName()) && !StringUtils.isEmpty(downLoadingInfo.getUrl())) {
            Cursor cursor = downloaddb.query("tb_downloading_error_info", null, "name=? and url=?", new String[]{downLoadingInfo.getName(), downLoadingInfo.getUrl()},
                    null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                        downLoadingInfos.add(mDownLoadingInfo);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // The first row whose size matches deletes every row with this name, url and size. Any
        // later match runs the same delete and finds nothing left.
        for (int i = 0; i < downLoadingInfos.size(); i++) {
            if (downLoadingInfos.get(i).getSize().equals(downLoadingInfo.getSize()))
                downloaddb.delete("tb_downloading_error_info", "name=? and url=? and size=?", new String[]{downLoadingInfo.getName(), downLoadingInfo.getUrl(), downLoadingInfo.getSize()});
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }
}
