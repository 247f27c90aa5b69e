package com.telravan.book.book.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import java.util.ArrayList;
import java.util.List;

/**
 * Data access for the tb_downloadzip table, where every row belongs to one userId. Each method is
 * synchronized on this instance, so one call's transaction never interleaves with another call on
 * the same object.
 */
public class SQLiteUtils {

    /**
     * Must refer to an open, writable database before any method is called, because every method
     * begins a transaction on it without checking.
     */
    private SQLiteDatabase downloaddb;

    /**
     * 修改商品是否下载完成
     */
    public synchronized void updateDownloadZip(int isFinished, String userId, String goodsId, String codeNum) {
        // 开启一个事务
        downloaddb.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("isFinished", isFinished);
        // A non-empty goodsId takes precedence over codeNum, and both branches need a non-empty
        // userId. With an empty userId nothing is written, but the empty transaction is still
        // committed.
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(goodsId)) {
            downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] { goodsId, userId });
        } else if (!StringUtils.isEmpty(userId)&&!StringUtils.isEmpty(codeNum)) {
            downloaddb.update("tb_downloadzip", values, "codeNum=? and userId=?", new String[] { codeNum, userId });
        }
        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

    /**
     * 修改商品是否需要更新
     */
    public synchronized void updateDownloadZipNeedUpdate(List<String> mNeedUpdateGoodsIds, String userId, boolean needUpdate) {
        // 开启一个事务
        downloaddb.beginTransaction();
        // All ids are updated inside one transaction, so they are committed together at the end.
        // An empty list commits nothing, and the list must not be null because size() is called on
        // it.
        for(int i = 0; i < mNeedUpdateGoodsIds.size(); i++){
            ContentValues values = new ContentValues();
            values.put("needUpdate", needUpdate);
            downloaddb.update("tb_downloadzip", values, "userId=? and goodsId=?", new String[] {userId, mNeedUpdateGoodsIds.get(i)});
        }
        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

    /**
     * Stores both sizes as text, so totalSize 1048576 goes in as "1048576", and the selects read
     * them back with getString. The finally block ends the transaction even when the update
     * throws, so the connection never stays inside an open transaction.
     */
    public synchronized void updateDownloadZipProgress(long totalSize, String userId, long downloadSize, String goodsId, String codeNum) {
        try {
            // 开启一个事务
            downloaddb.beginTransaction();

            ContentValues values = new ContentValues();
            // Sizes are kept as strings in the table, and the select methods read them back with
            // getString.
            values.put("totalSize", String.valueOf(totalSize));
            values.put("downloadSize", String.valueOf(downloadSize));
            if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(goodsId)) {
                downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] { goodsId, userId });
            } else if (!StringUtils.isEmpty(userId)&&!StringUtils.isEmpty(codeNum)) {
                downloaddb.update("tb_downloadzip", values, "codeNum=? and userId=?", new String[] { codeNum, userId });
            }
        } finally {
            // 设置事务处理成功，不设置会自动回滚不提交
            downloaddb.setTransactionSuccessful();
            // 结束一个事务
            downloaddb.endTransaction();
        }
    }

    public synchronized void updateDownloadZipName(String userId, String goodsId, String codeNum, String goodsName) {
        // 开启一个事务
        downloaddb.beginTransaction();

        ContentValues values = new ContentValues();
        // Uses the same goodsId-then-codeNum precedence as updateDownloadZip, and does nothing
        // when userId is empty.
        values.put("goodsName", goodsName);
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(goodsId)) {
            downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] { goodsId, userId });
        } else if (!StringUtils.isEmpty(userId)&&!StringUtils.isEmpty(codeNum)) {
            downloaddb.update("tb_downloadzip", values, "codeNum=? and userId=?", new String[] { codeNum, userId });
        }
        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

    public synchronized void updateDownloadZipMoreNames(String userId, List<CheckGoodsVersionInfo> mNeedUpdateGoods) {
        // 开启一个事务
        downloaddb.beginTransaction();
        // Each entry supplies its own goodsId and goodsName, and every update is limited to the
        // given userId. All renames are committed in one transaction.
        for (int i=0;i<mNeedUpdateGoods.size();i++){
            ContentValues values = new ContentValues();
            values.put("goodsName", mNeedUpdateGoods.get(i).getGoodsName());
            downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] {mNeedUpdateGoods.get(i).getGoodsId(), userId});
        }
        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

    /**
     * 获取所有下载中的专辑包
     */
    public synchronized List<DownloadZipInfo> selectDownloadingZips(String userId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            // This method selects rows with isFinished "1" as downloading, and selectAllFinishZips
            // selects "0" as finished. Any new value written through updateDownloadZip must fit
            // that meaning.
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and isFinished=?",
                    new String[] {userId, "1" }, null, null, null);
            try {
                // A cursor with zero rows makes the method return null instead of an empty list.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        // needUpdate and fav are written as Java booleans through ContentValues,
                        // which SQLite stores as 1 or 0. Only the text "1" reads as true here;
                        // null, empty or "0" read as false.
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                // The cursor is closed in finally so it is released even when a column read throws
                // partway through the rows.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 获取所有下载的专辑包
     */
    public synchronized List<DownloadZipInfo> selectAllZips(String userId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=?",
                    new String[] { userId }, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 获取所有下载完成的
     */
    public synchronized List<DownloadZipInfo> selectAllFinishZips(String userId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and isFinished=? ",
                    new String[] { userId, "0" }, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 获取所有未下载完成的专辑包
     */
    public synchronized List<DownloadZipInfo> selectAllUnFinishZips(String userId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            // Here a row is unfinished when isFinished is anything other than "0". That is the
            // opposite of the "0" filter in selectAllFinishZips, so a row with isFinished 2 counts
            // as unfinished.
            String sql="select * from tb_downloadzip where userId=? and isFinished!=? ";
            Cursor cursor = downloaddb.rawQuery(sql, new String[] { userId, "0" });
            try {
                // Unlike the other selects, this one has no else branch. When no row matches it
                // returns an empty list, not null, and callers get null only when userId is empty.
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        // getColumnIndex returns -1 when the row set has no such column, and
                        // getString(-1) then throws. The empty catch leaves downFileName unset in
                        // that case, so rows from a table without these columns still load.
                        try {
                            download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        }catch (Throwable throwable){}
                        try {
                            download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        }catch (Throwable throwable){}
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 根据是否下载完成获取专辑包
     */
    public synchronized List<DownloadZipInfo> selectAllZipsByState(String userId, int isFinished) {
        // 开启一个事务
        downloaddb.beginTransaction();
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            // isFinished is bound as text, so 1 becomes "1". This returns the same rows as
            // selectDownloadingZips for 1 and as selectAllFinishZips for 0.
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and isFinished=?",
                    new String[] { userId, isFinished + "" }, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 根据商品id获取专辑包
     */
    public synchronized DownloadZipInfo selectZipByGoodsId(String userId, String goodsId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            // goodsId + "" turns a null goodsId into the text "null", so the query then matches
            // only rows whose goodsId is that literal word.
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and goodsId=?",
                    new String[] { userId, goodsId + "" }, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        // Only the first matching row is returned, and row order is not fixed because the query
        // has no ORDER BY. The result is null when userId is empty or no row matches.
        return !StringUtils.isEmpty(downloadZipInfos) ? downloadZipInfos.get(0) : null;
    }

    /**
     * 根据商品id或编码删除专辑包
     */
    public synchronized void deleteZip(String goodsId, String codeNum, String userId) {
        downloaddb.beginTransaction();
        try {
            // goodsId takes precedence over codeNum, and if both are empty nothing is deleted.
            // Unlike the update methods, userId is not checked here, so it is bound as given.
            if (!StringUtils.isEmpty(goodsId)) {
                downloaddb.delete("tb_downloadzip", "goodsId=? and userId=?", new String[]{goodsId, userId});
            } else if (!StringUtils.isEmpty(codeNum)) {
                downloaddb.delete("tb_downloadzip", "codeNum=? and userId=?", new String[]{codeNum, userId});
            }
        } catch (Throwable throwable) {
            Log.i("zw_del", "删除失败：" + (throwable!=null ? throwable.getMessage() : ""));
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 收藏或取消收藏图书
     */
    public synchronized void updateZipFav(String goodsId, String codeNum, String userId, boolean isFav) {
        // 开启一个事务
        downloaddb.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("fav", isFav);
        // Same precedence as deleteZip: goodsId first, then codeNum, with userId not checked. If
        // both ids are empty the row keeps its fav value.
        if (!StringUtils.isEmpty(goodsId)) {
            downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] { goodsId, userId });
        } else if (!StringUtils.isEmpty(codeNum)) {
            downloaddb.update("tb_downloadzip", values, "codeNum=? and userId=?", new String[] { codeNum, userId });
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

}
