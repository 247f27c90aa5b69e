package com.telravan.book.book.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.bean.Goods;
import com.telravan.book.book.bean.GoodsDownloadInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Every public method is synchronized on the instance, so calls through one instance run one at a
 * time. Queries are scoped by userId, with tb_book_goods holding book rows and tb_newbooks holding
 * per-goods rows.
 */
public class SQLiteUtils {

    private SQLiteDatabase readwritedb;
    private SQLiteDatabase downloaddb;

    /***
     * 根据bookId查询教辅全部信息
     */
    public synchronized BookListInfo getBookAllInfo2(String bookId, String bookNumber, String userId) {
        BookListInfo bookInfo = new BookListInfo();
        List<GoodInfo> goodInformation = new ArrayList<>();
        Cursor cursor = null;
        String jsonStr = null;
        if (!StringUtils.isEmpty(bookId)) {
            // A non-empty bookId takes priority. bookNumber is used only when bookId is null or
            // empty.
            cursor = downloaddb.query("tb_book_goods", null, "bookId=? and userId=?", new String[]{bookId, userId},
                    null, null, null);
        } else {
            cursor = downloaddb.query("tb_book_goods", null, "bookNumber=? and userId=?", new String[]{bookNumber, userId},
                    null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // only the first matching row is used
                cursor.moveToNext();
                bookInfo.author = cursor.getString(cursor.getColumnIndex("author"));
                bookInfo.press = cursor.getString(cursor.getColumnIndex("press"));
                bookInfo.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                bookInfo.bookIntro = cursor.getString(cursor.getColumnIndex("bookIntro"));
                bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                bookInfo.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                bookInfo.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
                bookInfo.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                bookInfo.bookNumber = cursor.getString(cursor.getColumnIndex("bookNumber"));
                // An empty or null stored version is reported as "1.0". needUpdate below is true
                // only for the exact string "1".
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("bookVersion")))) {
                    bookInfo.bookVersion = cursor.getString(cursor.getColumnIndex("bookVersion"));
                } else {
                    bookInfo.bookVersion = "1.0";
                }
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                    bookInfo.needUpdate = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1");
                } else {
                    bookInfo.needUpdate = false;
                }
                // Kept for the goods loop below, where it fills in missing isEmpty values. It
                // stays null when no book row was found.
                jsonStr = cursor.getString(cursor.getColumnIndex("jsonString"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }


        boolean isUpdate = false;
        int readCount = 0;
        List<HistoryGoods> goods = new ArrayList<>();
        // tb_newbooks is queried only when the book row supplied a bookId.
        if (!StringUtils.isEmpty(bookInfo.bookId)) {
            cursor = downloaddb.query("tb_newbooks", null, "bookId=? and userId=?", new String[]{bookInfo.bookId, userId},
                    null, null, null);
        }

        try {
            GoodInfo goodInfo = null;
            HistoryGoods goods_ = null;
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    goodInfo = new GoodInfo();

                    goodInfo.bookGoodsCode = cursor.getString(cursor.getColumnIndex("bookGoodsCode"));
                    goodInfo.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    goodInfo.chapter = cursor.getString(cursor.getColumnIndex("chapter"));
                    goodInfo.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                    goodInfo.codeUrl = cursor.getString(cursor.getColumnIndex("codeUrl"));
                    goodInfo.deleteflag = cursor.getString(cursor.getColumnIndex("deleteflag"));
                    goodInfo.displayOrder = cursor.getString(cursor.getColumnIndex("displayOrder"));
                    goodInfo.goodsCodeUrl = cursor.getString(cursor.getColumnIndex("goodsCodeUrl"));
                    goodInfo.goodsDesc = cursor.getString(cursor.getColumnIndex("goodsDesc"));
                    goodInfo.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    goodInfo.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                    goodInfo.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                    goodInfo.id = cursor.getString(cursor.getColumnIndex("id"));
                    goodInfo.status = cursor.getString(cursor.getColumnIndex("status"));

                    // Empty or null flags fall back to defaults: downEnable and free become
                    // "true", and fav becomes "false". ver is left unset when empty.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("downEnable")))) {
                        goodInfo.downEnable = cursor.getString(cursor.getColumnIndex("downEnable"));
                    } else {
                        goodInfo.downEnable = "true";
                    }

                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("free")))) {
                        goodInfo.free = cursor.getString(cursor.getColumnIndex("free"));
                    } else {
                        goodInfo.free = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                        goodInfo.fav = cursor.getString(cursor.getColumnIndex("fav"));
                    } else {
                        goodInfo.fav = "false";
                    }

                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("ver")))) {
                        goodInfo.ver = cursor.getString(cursor.getColumnIndex("ver"));
                    }

                    // isEmpty works as a cache. When it is empty, the value is worked out from the
                    // stored book JSON and written back to tb_newbooks, so later reads skip the
                    // parsing. This needs jsonStr to hold "success", and "data" to be a list whose
                    // first entry has a "goods" list.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("isEmpty")))) {
                        goodInfo.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                    } else {
                        ContentValues cv = new ContentValues();
                        JsonUtils jsonUtils = new JsonUtils();
                        JsonHashMap jsonMap = jsonUtils.fromJson(jsonStr);
                        boolean success = jsonMap.getBoolean("success");
                        if (success) {
                            JsonHashMap dataMap = (JsonHashMap) ((ArrayList) jsonMap.get("data")).get(0);
                            ArrayList<JsonHashMap> tempList = (ArrayList) dataMap.get("goods");
                            for (JsonHashMap map1 : tempList) {
                                // Every entry in the goods list is visited and a later entry
                                // overwrites an earlier one. For example, if the list is [X
                                // without isNull, Y matching with isNull "01"], the result is "01"
                                // and it is saved. If the order is reversed, the in-memory value
                                // ends as "02" and nothing is saved for it.
                                if (!StringUtils.isEmpty(map1.getString("isNull"))) {
                                    if (map1.getString("goodsId").equals(goodInfo.goodsId)) {
                                        goodInfo.isNull = map1.getString("isNull");
                                        cv.put("isEmpty", goodInfo.isNull);
                                        downloaddb.update("tb_newbooks", cv, "bookId=? and goodsId=? and userId=?", new String[]{goodInfo.bookId, goodInfo.goodsId, userId});
                                    }
                                } else {
                                    // The "02" set here stays on the object only. It is never
                                    // written to tb_newbooks.
                                    goodInfo.isNull = "02";
                                }

                            }
                        }
                    }

                    goodInformation.add(goodInfo);

                    goods_ = new HistoryGoods();
                    goods_.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    goods_.userId = userId;
                    // Goods with an empty goodsId stay in goodInformation but are left out of the
                    // history list. This is why totalCount can be smaller than
                    // goodInformation.size().
                    if (!goods_.goodsId.equals("")) {
                        goods_.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                        goods_.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                        goods_.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                        goods.add(goods_);
                    }

                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        // The goods, counts and zip info are filled in only when tb_newbooks returned rows.
        // Otherwise the method returns just the book fields. isUpdate is always false and
        // currentCount always 0 here. totalCount counts only goods with a non-empty goodsId.
        if (goodInformation.size() > 0) {
            bookInfo.goods = goods;
            bookInfo.isUpdate = isUpdate;
            bookInfo.totalCount = goods.size();
            bookInfo.currentCount = readCount;
            bookInfo.goodInfomation = goodInformation;
            List<DownloadZipInfo> dzifs = new ArrayList<>();
            for (int i = 0; i < goods.size(); i++) {
                // One lookup per history entry, done in the same order, so zipInfos.get(i) belongs
                // to goods.get(i).
                DownloadZipInfo dzif = getInstance().selectDownLoadZip(goods.get(i).goodsId, "", userId);
                dzifs.add(dzif);
            }
            bookInfo.zipInfos = dzifs;
            return bookInfo;
        }
        return bookInfo;
    }


    /**
     * 删除教辅书籍的一个教辅资源
     */
    public synchronized void deleteBookOneInfo(String bookId, String goodsId, String userId) {

        // A single delete wrapped in its own transaction. Only the row matching all three keys is
        // removed.
        downloaddb.beginTransaction();
        downloaddb.delete("tb_newbooks", "bookId=? and goodsId=? and userId=?", new String[]{bookId, goodsId, userId});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();

    }

    /**
     * 检测教辅资源包是否有更新
     */
    public synchronized HashMap<String, String> checkGoodsIsDownloadedForBook(List<GoodInfo> goodsInfos, String userId) {

        downloaddb.beginTransaction();
        HashMap<String, String> hashMap = new HashMap<>();

        for (int i = 0; i < goodsInfos.size(); i++) {

            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and goodsId=?", new String[]{userId, goodsInfos.get(i).goodsId}, null, null, null);

            if (cursor.getCount() > 0) {
                cursor.moveToNext();
                // A null needUpdate counts as up to date. An empty string is also not "1", so it
                // is included in the map as well.
                if (cursor.getString(cursor.getColumnIndex("needUpdate")) != null) {
                    if (!cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")) {
                        hashMap.put(goodsInfos.get(i).goodsId, cursor.getString(cursor.getColumnIndex("version")));
                    }
                } else {
                    hashMap.put(goodsInfos.get(i).goodsId, cursor.getString(cursor.getColumnIndex("version")));
                }
                // goodsInfo.ver is only the right-hand side of equals, so a null ver never
                // matches. In that case the tb_newbooks ver column is always rewritten with the
                // downloaded version.
                if (!cursor.getString(cursor.getColumnIndex("version")).equals(goodsInfos.get(i).ver)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ver", cursor.getString(cursor.getColumnIndex("version")));
                    downloaddb.update("tb_newbooks", contentValues, "userId=? and goodsId=?", new String[]{userId, goodsInfos.get(i).goodsId});
                }
            }
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();

        return hashMap;

    }


    /**
     * 根据bookNumber获取更新状态
     */
    public synchronized boolean getUpdateStateByBookNumber(String bookNumber, String userId) {

        // When several rows share the bookNumber, the last row read decides the result. Returns
        // false when there are no rows.
        boolean state = false;

        Cursor cursor = downloaddb.query("tb_book_goods", new String[]{"needUpdate"}, "userId=? and bookNumber=?", new String[]{userId, bookNumber},
                null, null, null);
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                    state = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1");
                } else {
                    state = false;
                }
            }
            return state;
        }
        return state;
    }

    /**
     * 获取所有已经下载完成的课本
     */
    public synchronized List<BookListInfo> getAllDownloadFinishBook(String userId) {

        List<BookListInfo> bookInfos = new ArrayList<>();
        BookListInfo bookInfo = null;
        Cursor cursor = downloaddb.query("tb_book_goods", null, "userId=?", new String[]{userId}, null, null, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bookInfo = new BookListInfo();

                    bookInfo.author = cursor.getString(cursor.getColumnIndex("author"));
                    bookInfo.press = cursor.getString(cursor.getColumnIndex("press"));
                    bookInfo.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                    bookInfo.bookIntro = cursor.getString(cursor.getColumnIndex("bookIntro"));
                    bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    bookInfo.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                    bookInfo.bookNumber = cursor.getString(cursor.getColumnIndex("bookNumber"));
                    bookInfo.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
                    bookInfo.userId = cursor.getString(cursor.getColumnIndex("userId"));
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("bookVersion")))) {
                        bookInfo.bookVersion = cursor.getString(cursor.getColumnIndex("bookVersion"));
                    } else {
                        // In this method an empty or null stored version is reported as "1".
                        bookInfo.bookVersion = "1";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                        bookInfo.needUpdate = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1");
                    } else {
                        bookInfo.needUpdate = false;
                    }
                    String jsonStr = cursor.getString(cursor.getColumnIndex("jsonString"));
                    if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                        JsonUtils jsonUtils = new JsonUtils();
                        JsonHashMap jsonMap = (JsonHashMap) jsonUtils.fromJson(jsonStr);
                        boolean success = jsonMap.getBoolean("success");
                        if (success) {
                            // "data" must be a list. Only its first entry is read, and it must
                            // contain a "goods" list.
                            if (((ArrayList) jsonMap.get("data")).size() > 0) {
                                JsonHashMap dataMap = (JsonHashMap) (((ArrayList) jsonMap.get("data")).get(0));
                                ArrayList<JsonHashMap> tempList = (ArrayList) dataMap.get("goods");
                                if (StringUtils.isEmpty(bookInfo.bookVersion)) {
                                    bookInfo.bookVersion = dataMap.getString("bookVersion");
                                }
                                bookInfo.totalCount = tempList.size();
                            }
                        }
                    }
                    bookInfos.add(bookInfo);
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }


        return bookInfos;
    }

    /**
     * 删除一本教辅资源
     */
    public synchronized void deleteBook(String bookId, String userId) {
        try {
            // Any failure of the delete is swallowed, so the caller is never told whether a row
            // was removed.
            downloaddb.delete("tb_book_goods", "bookId=? and userId=?", new String[]{bookId, userId});
        } catch (Throwable throwable) {
        }
    }


    /**
     * 判断是否存在的书籍
     */
    public synchronized boolean isExistBook(String bookNumber, String userId) {
        // True as soon as at least one row matches bookNumber for this user.
        boolean isExist = false;
        Cursor cursor = downloaddb.query("tb_book_goods", null, "bookNumber=? and userId=?", new String[]{bookNumber, userId},
                null, null, null);
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                isExist = true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return isExist;
    }

    /**
     * 保存整本书信息
     */
    public synchronized void saveBookInfo(BookListInfo bookInfo, String jsonStr, String userId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("author", bookInfo.author);
        contentValues.put("press", bookInfo.press);
        contentValues.put("coverUrl", bookInfo.coverUrl);
        contentValues.put("bookIntro", bookInfo.bookIntro);
        contentValues.put("bookId", bookInfo.bookId);
        contentValues.put("codePicUrl", bookInfo.codePicUrl);
        contentValues.put("bookName", bookInfo.bookName);
        contentValues.put("jsonString", jsonStr);
        contentValues.put("time", StringUtils.getTime());
        contentValues.put("userId", userId);
        contentValues.put("bookNumber", bookInfo.bookNumber);
        contentValues.put("shortName", bookInfo.shortName);
        contentValues.put("bookVersion", bookInfo.bookVersion);
        // The boolean is stored by SQLite as 1 or 0, so getString later returns "1" for true. That
        // matches the equals("1") checks used by the readers.
        contentValues.put("needUpdate", bookInfo.needUpdate);
        downloaddb.insert("tb_book_goods", null, contentValues);
    }

    /**
     * 更新tb_newbooks中isempty字段
     */
    public synchronized void updateNewBookIsEmpty(String isNull, String goodsId, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("isEmpty", isNull);
        downloaddb.update("tb_newbooks", cv, "userId=? and goodsId=?", new String[]{userId, goodsId});
    }

    /**
     * 更新tb_newbooks中free字段
     */
    public synchronized void updateNewBook(String isFree, String goodsId, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("free", isFree);
        downloaddb.update("tb_newbooks", cv, "userId=? and goodsId=?", new String[]{userId, goodsId});
    }

    /**
     * 更新整本书信息
     */
    public synchronized void updateBookInfo(BookListInfo bookInfo, String jsonStr, String userId) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("author", bookInfo.author);
        contentValues.put("press", bookInfo.press);
        contentValues.put("coverUrl", bookInfo.coverUrl);
        contentValues.put("bookIntro", bookInfo.bookIntro);
        contentValues.put("bookId", bookInfo.bookId);
        contentValues.put("codePicUrl", bookInfo.codePicUrl);
        contentValues.put("bookName", bookInfo.bookName);
        contentValues.put("jsonString", jsonStr);
        contentValues.put("time", StringUtils.getTime());
        contentValues.put("userId", userId);
        contentValues.put("bookNumber", bookInfo.bookNumber);
        contentValues.put("shortName", bookInfo.shortName);
        contentValues.put("bookVersion", bookInfo.bookVersion);
        contentValues.put("needUpdate", bookInfo.needUpdate);
        downloaddb.update("tb_book_goods", contentValues, "userId=? and bookId=?", new String[]{userId, bookInfo.bookId});
    }

    /**
     * 更新书籍更新状态
     */
    public synchronized void updateBookNeedUpdate(String bookId, String userId, boolean needUpdate) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("needUpdate", needUpdate);
        downloaddb.update("tb_book_goods", contentValues, "userId=? and bookId=?", new String[]{userId, bookId});
    }

    /**
     * 批量更新书籍更新状态
     */
    public synchronized void updateBookUpdateState(List<String> ids, String userId, boolean needUpdate) {
        downloaddb.beginTransaction();
        for (int i = 0; i < ids.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("needUpdate", needUpdate);
            downloaddb.update("tb_book_goods", contentValues, "userId=? and bookId=?", new String[]{userId, ids.get(i)});
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 批量保存所有的教辅信息
     */
    public synchronized void saveBookInfosToTB(List<BookListInfo> infos) {
        downloaddb.beginTransaction();
        for (int i = 0; i < infos.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("author", infos.get(i).author);
            contentValues.put("press", infos.get(i).press);
            contentValues.put("coverUrl", infos.get(i).coverUrl);
            contentValues.put("bookIntro", infos.get(i).bookIntro);
            contentValues.put("bookId", infos.get(i).bookId);
            contentValues.put("codePicUrl", infos.get(i).codePicUrl);
            contentValues.put("bookName", infos.get(i).bookName);
            contentValues.put("jsonString", infos.get(i).jsonString);
            contentValues.put("time", infos.get(i).time);
            contentValues.put("userId", infos.get(i).userId);
            contentValues.put("bookNumber", infos.get(i).bookNumber);
            contentValues.put("shortName", infos.get(i).shortName);
            if (!StringUtils.isEmpty(infos.get(i).bookVersion)) {
                contentValues.put("bookVersion", infos.get(i).bookVersion);
            }
            if (StringUtils.isEmpty(infos.get(i).needUpdate)) {
                contentValues.put("needUpdate", infos.get(i).needUpdate);
            }
            downloaddb.insert("tb_book_goods", null, contentValues);
        }

        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        readwritedb.execSQL("drop table IF EXISTS tb_book_goods");
    }

    /**
     * 保存一些零散码到tb_scattered_code
     *
     * @param updateType 更新类型
     */
    public synchronized void saveScatteredCode(GoodsDownloadInfo goodsInfo, String userId, int updateType) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("goodsId", goodsInfo.goodsId);
        contentValues.put("isDownloadFinish", goodsInfo.isDownloadFinish);
        contentValues.put("total_count", goodsInfo.totalCount);
        contentValues.put("current_count", goodsInfo.currentCount);
        contentValues.put("ver", goodsInfo.ver);
        contentValues.put("codeNumber", goodsInfo.codeNumber);
        contentValues.put("jsonString", goodsInfo.json);
        contentValues.put("goodsName", goodsInfo.goodsName);
        contentValues.put("downloadStatus", goodsInfo.downloadStatus);
        contentValues.put("time", goodsInfo.time);
        contentValues.put("userId", userId);
        contentValues.put("updateType", updateType);
        readwritedb.insert("tb_scattered_code", null, contentValues);
    }

    /**
     * 保存样品零散码到tb_scattered_code
     */
    public synchronized void saveSampleScatteredCode(Goods goods, String userId) {
        // The goods is saved only when it is not yet stored and getDownloadFinishFromGoods reports
        // -1. The second check runs only if the first one fails.
        if (!isExistGoodsByGoods(goods.goodsId, userId) && getInstance().getDownloadFinishFromGoods(goods.goodsId,
                userId) == -1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("goodsId", goods.goodsId);
            // A sample row starts as not finished, with downloadStatus 2 and updateType 0. Counts,
            // version and JSON are left empty.
            contentValues.put("isDownloadFinish", 0);
            contentValues.put("downloadStatus", 2);
            contentValues.put("time", StringUtils.getTime());
            contentValues.put("userId", userId);
            contentValues.put("updateType", 0);
            readwritedb.insert("tb_scattered_code", null, contentValues);
        }
    }


}
