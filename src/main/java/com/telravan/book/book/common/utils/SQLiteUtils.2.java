package com.telravan.book.book.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds the downloads database handle. Both lookups read one book from tb_book_goods and its goods
 * from tb_newbooks, filtered by user.
 */
public class SQLiteUtils {
    private SQLiteDatabase downloaddb;

    // Reads a book and its goods from the local database; when no goods rows exist,
    // they are rebuilt from the stored JSON and saved again.
    public synchronized BookListInfo getBookAllInfo3(String bookId, String bookNumber, String userId) {
        BookListInfo books = new BookListInfo();
        Cursor cursor;
        List<GoodInfo> goodInfo = new ArrayList<>();
        String json = null;
        //查询图书
        if (!StringUtils.isEmpty(bookId)) {
            // A non-empty bookId takes priority, and bookNumber is used only when bookId is empty.
            // String.valueOf turns a null userId into the text "null", which is then matched
            // literally.
            cursor = downloaddb.query("tb_book_goods", null, "bookId=? and userId=?", new String[]{bookId, String.valueOf(userId)}, null, null, null);
        } else {
            cursor = downloaddb.query("tb_book_goods", null, "bookNumber=? and userId=?", new String[]{bookNumber, String.valueOf(userId)}, null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching book row is read, even if several rows match.
                cursor.moveToNext();
                books.author = cursor.getString(cursor.getColumnIndex("author"));
                books.press = cursor.getString(cursor.getColumnIndex("press"));
                books.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                books.bookIntro = cursor.getString(cursor.getColumnIndex("bookIntro"));
                books.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                books.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                books.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
                books.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                books.bookNumber = cursor.getString(cursor.getColumnIndex("bookNumber"));
                // An empty or missing bookVersion is reported as "1.0".
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("bookVersion")))) {
                    books.bookVersion = cursor.getString(cursor.getColumnIndex("bookVersion"));
                } else {
                    books.bookVersion = "1.0";
                }
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                    // needUpdate is true only for the exact text "1". Values such as "true" or
                    // "01" read as false.
                    books.needUpdate = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1") ? true : false;
                } else {
                    books.needUpdate = false;
                }
                // The stored JSON is kept for both the isEmpty back-fill and the rebuild branch
                // below.
                json = cursor.getString(cursor.getColumnIndex("jsonString"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // isUpdate and readCount are never changed in this method, so callers always get false and
        // 0.
        boolean isUpdate = false;
        int readCount = 0;
        List<HistoryGoods> goods = new ArrayList<>();
        GoodInfo goodInfomation = null;
        //查询商品
        if (!StringUtils.isEmpty(books.bookId)) {
            // This uses the bookId read from the book row, not the parameter, so a lookup by
            // bookNumber still finds the goods.
            cursor = downloaddb.query("tb_newbooks", null, "bookId=? and userId=?", new String[]{books.bookId, String.valueOf(userId)}, null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    goodInfomation = new GoodInfo();
                    goodInfomation.bookGoodsCode = cursor.getString(cursor.getColumnIndex("bookGoodsCode"));
                    goodInfomation.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    goodInfomation.chapter = cursor.getString(cursor.getColumnIndex("chapter"));
                    goodInfomation.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                    goodInfomation.codeUrl = cursor.getString(cursor.getColumnIndex("codeUrl"));
                    goodInfomation.deleteflag = cursor.getString(cursor.getColumnIndex("deleteflag"));
                    goodInfomation.displayOrder = cursor.getString(cursor.getColumnIndex("displayOrder"));
                    goodInfomation.goodsCodeUrl = cursor.getString(cursor.getColumnIndex("goodsCodeUrl"));
                    goodInfomation.goodsDesc = cursor.getString(cursor.getColumnIndex("goodsDesc"));
                    goodInfomation.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    goodInfomation.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                    goodInfomation.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                    goodInfomation.id = cursor.getString(cursor.getColumnIndex("id"));
                    goodInfomation.status = cursor.getString(cursor.getColumnIndex("status"));
                    // When a column is empty, downEnable and free default to "true" and fav
                    // defaults to "false".
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("downEnable")))) {
                        goodInfomation.downEnable = cursor.getString(cursor.getColumnIndex("downEnable"));
                    } else {
                        goodInfomation.downEnable = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("free")))) {
                        goodInfomation.free = cursor.getString(cursor.getColumnIndex("free"));
                    } else {
                        goodInfomation.free = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                        goodInfomation.fav = cursor.getString(cursor.getColumnIndex("fav"));
                    } else {
                        goodInfomation.fav = "false";
                    }
                    // An empty ver leaves the field at whatever GoodInfo starts with.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("ver")))) {
                        goodInfomation.ver = cursor.getString(cursor.getColumnIndex("ver"));
                    }
                    // The isEmpty column holds the value that the JSON and the bean call isNull. A
                    // non-empty value skips parsing the JSON.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("isEmpty")))) {
                        goodInfomation.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                    } else {
                        // Back-fill step: the stored JSON is parsed again for each row that lacks
                        // isEmpty, and only the goods of the first data element are scanned.
                        ContentValues values = new ContentValues();
                        JsonUtils jsonUtils = new JsonUtils();
                        JsonHashMap jsonHashMap = jsonUtils.fromJson(json);
                        if (jsonHashMap.getBoolean("success")) {
                            List<JsonHashMap> jsonHashList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                            List<JsonHashMap> bookList = (ArrayList<JsonHashMap>) jsonHashList.get(0).get("goods");
                            for (JsonHashMap jsonHashMapTemp : bookList) {
                                // Any entry with an empty isNull sets "02" on the current good,
                                // whichever good that entry belongs to. The scan goes on, so a
                                // later entry replaces the value. For example, entries [matching
                                // "01", other ""] leave "02" in memory while the row stores "01".
                                if (StringUtils.isEmpty(jsonHashMapTemp.getString("isNull"))) {
                                    goodInfomation.isNull = "02";
                                } else {
                                    String goodParseID = jsonHashMapTemp.getString("goodsId");
                                    if (goodParseID.equals(goodInfomation.goodsId)) {
                                        goodInfomation.isNull = jsonHashMapTemp.getString("isNull");
                                        // The matched value is written back so the next read takes
                                        // the fast path. The update is keyed on bookId, goodsId
                                        // and userId, so every duplicate row of that good gets the
                                        // same value.
                                        values.put("isEmpty", goodInfomation.isNull);
                                        downloaddb.update("tb_newbooks", values, "bookId=? and goodsId=? and userId=?", new String[]{goodInfomation.bookId, goodInfomation.goodsId, userId});
                                    }
                                }
                            }
                        }
                    }
                    // A GoodInfo is added for every row, including rows whose goodsId is empty.
                    goodInfo.add(goodInfomation);
                    HistoryGoods comment = new HistoryGoods();
                    comment.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    comment.userId = userId;
                    // A HistoryGoods is added only for a non-empty goodsId. For example, three
                    // rows with one empty goodsId give totalCount 2 but three entries in
                    // goodInfomation.
                    if (!comment.goodsId.equals("")) {
                        comment.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                        comment.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                        // This is the column value read before the back-fill update, so for a row
                        // back-filled in this pass it stays empty while the GoodInfo holds the new
                        // value.
                        comment.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                        goods.add(comment);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Any goods row, even one with an empty goodsId, keeps the stored rows and skips the
        // rebuild.
        if (goodInfo.size() > 0) {
            books.goods = goods;
            books.isUpdate = isUpdate;
            books.totalCount = goods.size();
            books.currentCount = readCount;
            books.goodInfomation = goodInfo;
        } else {
            if (books != null) {
                List<HistoryGoods> goodsList = new ArrayList<>();
                // Rebuild branch: both lists come from the goods of the first data element in the
                // stored JSON.
                JsonUtils jsonUtils = new JsonUtils();
                JsonHashMap jsonHashMap = jsonUtils.fromJson(json);
                if (jsonHashMap.getBoolean("success")) {
                    List<JsonHashMap> jsonHashList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                    List<JsonHashMap> bookList = (ArrayList<JsonHashMap>) jsonHashList.get(0).get("goods");
                    for (JsonHashMap jsonHashMapTemp : bookList) {
                        HistoryGoods temp = new HistoryGoods();
                        temp.goodsId = jsonHashMapTemp.getString("goodsId");
                        // Entries with an empty goodsId are left out of both lists here, unlike in
                        // the row path above.
                        if (!temp.goodsId.equals("")) {
                            temp.goodsName = jsonHashMapTemp.getString("goodsName");
                            temp.goodsShortName = jsonHashMapTemp.getString("goodsShortName");
                            temp.userId = userId;
                            temp.isNull = jsonHashMapTemp.getString("isNull");
                            goodsList.add(temp);

                            GoodInfo tempGoodInfo = new GoodInfo();
                            tempGoodInfo.bookGoodsCode = jsonHashMapTemp.getString("bookGoodsCode");
                            tempGoodInfo.bookId = jsonHashMapTemp.getString("bookId");
                            tempGoodInfo.chapter = jsonHashMapTemp.getString("chapter");
                            tempGoodInfo.codePicUrl = jsonHashMapTemp.getString("codePicUrl");
                            tempGoodInfo.codeUrl = jsonHashMapTemp.getString("codeUrl");
                            tempGoodInfo.deleteflag = jsonHashMapTemp.getString("deleteflag");
                            tempGoodInfo.displayOrder = jsonHashMapTemp.getString("displayOrder");
                            tempGoodInfo.goodsCodeUrl = jsonHashMapTemp.getString("goodsCodeUrl");
                            tempGoodInfo.goodsDesc = jsonHashMapTemp.getString("goodsDesc");
                            tempGoodInfo.goodsId = jsonHashMapTemp.getString("goodsId");
                            tempGoodInfo.goodsName = jsonHashMapTemp.getString("goodsName");
                            tempGoodInfo.goodsShortName = jsonHashMapTemp.getString("goodsShortName");
                            tempGoodInfo.id = jsonHashMapTemp.getString("id");
                            tempGoodInfo.status = jsonHashMapTemp.getString("status");
                            tempGoodInfo.isNull = jsonHashMapTemp.getString("isNull");
                            // Only downEnable and free get defaults in this branch. fav and ver
                            // are not set from the JSON.
                            if (!StringUtils.isEmpty(jsonHashMapTemp.getString("downEnable"))) {
                                tempGoodInfo.downEnable = jsonHashMapTemp.getString("downEnable");
                            } else {
                                tempGoodInfo.downEnable = "true";
                            }
                            if (!StringUtils.isEmpty(jsonHashMapTemp.getString("free"))) {
                                tempGoodInfo.free = jsonHashMapTemp.getString("free");
                            } else {
                                tempGoodInfo.free = "true";
                            }
                            goodInfo.add(tempGoodInfo);
                        }
                    }
                }
                books.goods = goodsList;
                books.isUpdate = isUpdate;
                books.totalCount = goodsList.size();
                books.currentCount = readCount;
                books.goodInfomation = goodInfo;
                // The rebuilt book is stored with an empty second argument, so the next call finds
                // goods rows and takes the first branch.
                saveBooks(books, "", userId);
            }
        }
        // The result is never null. With no matching book row, its fields keep their defaults.
        return books;
    }

    // Reads a book and its goods from the local database; when no goods rows exist,
    // they are rebuilt from the stored JSON and saved again.
    public synchronized BookListInfo getBookAllInfo(String bookId, String bookNumber, String userId) {
        BookListInfo books = new BookListInfo();
        Cursor cursor;
        List<GoodInfo> goodInfo = new ArrayList<>();
        String json = null;
        //查询图书
        if (!StringUtils.isEmpty(bookId)) {
            // A non-empty bookId takes priority over bookNumber, and a null userId is matched as
            // the text "null".
            cursor = downloaddb.query("tb_book_goods", null, "bookId=? and userId=?", new String[]{bookId, String.valueOf(userId)}, null, null, null);
        } else {
            cursor = downloaddb.query("tb_book_goods", null, "bookNumber=? and userId=?", new String[]{bookNumber, String.valueOf(userId)}, null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToNext();
                books.author = cursor.getString(cursor.getColumnIndex("author"));
                books.press = cursor.getString(cursor.getColumnIndex("press"));
                books.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                books.bookIntro = cursor.getString(cursor.getColumnIndex("bookIntro"));
                books.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                books.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                books.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
                books.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                books.bookNumber = cursor.getString(cursor.getColumnIndex("bookNumber"));
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("bookVersion")))) {
                    books.bookVersion = cursor.getString(cursor.getColumnIndex("bookVersion"));
                } else {
                    books.bookVersion = "1.0";
                }
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                    // needUpdate is true only for the exact text "1".
                    books.needUpdate = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1") ? true : false;
                } else {
                    books.needUpdate = false;
                }
                json = cursor.getString(cursor.getColumnIndex("jsonString"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // isUpdate and readCount stay false and 0 for every caller.
        boolean isUpdate = false;
        int readCount = 0;
        List<HistoryGoods> goods = new ArrayList<>();
        GoodInfo goodInfomation = null;
        //查询商品
        if (!StringUtils.isEmpty(books.bookId)) {
            // The goods lookup uses the bookId from the book row, so a call by bookNumber alone
            // still reaches the goods.
            cursor = downloaddb.query("tb_newbooks", null, "bookId=? and userId=?", new String[]{books.bookId, String.valueOf(userId)}, null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    goodInfomation = new GoodInfo();
                    goodInfomation.bookGoodsCode = cursor.getString(cursor.getColumnIndex("bookGoodsCode"));
                    goodInfomation.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    goodInfomation.chapter = cursor.getString(cursor.getColumnIndex("chapter"));
                    goodInfomation.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                    goodInfomation.codeUrl = cursor.getString(cursor.getColumnIndex("codeUrl"));
                    goodInfomation.deleteflag = cursor.getString(cursor.getColumnIndex("deleteflag"));
                    goodInfomation.displayOrder = cursor.getString(cursor.getColumnIndex("displayOrder"));
                    goodInfomation.goodsCodeUrl = cursor.getString(cursor.getColumnIndex("goodsCodeUrl"));
                    goodInfomation.goodsDesc = cursor.getString(cursor.getColumnIndex("goodsDesc"));
                    goodInfomation.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    goodInfomation.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                    goodInfomation.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                    goodInfomation.id = cursor.getString(cursor.getColumnIndex("id"));
                    goodInfomation.status = cursor.getString(cursor.getColumnIndex("status"));
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("downEnable")))) {
                        goodInfomation.downEnable = cursor.getString(cursor.getColumnIndex("downEnable"));
                    } else {
                        goodInfomation.downEnable = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("free")))) {
                        goodInfomation.free = cursor.getString(cursor.getColumnIndex("free"));
                    } else {
                        goodInfomation.free = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                        goodInfomation.fav = cursor.getString(cursor.getColumnIndex("fav"));
                    } else {
                        goodInfomation.fav = "false";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("ver")))) {
                        goodInfomation.ver = cursor.getString(cursor.getColumnIndex("ver"));
                    }
                    // A non-empty isEmpty column skips parsing the JSON. When it is empty, the
                    // value is taken from the stored JSON and written back.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("isEmpty")))) {
                        goodInfomation.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                    } else {
                        ContentValues values = new ContentValues();
                        JsonUtils jsonUtils = new JsonUtils();
                        JsonHashMap jsonHashMap = jsonUtils.fromJson(json);
                        if (jsonHashMap.getBoolean("success")) {
                            List<JsonHashMap> jsonHashList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                            List<JsonHashMap> bookList = (ArrayList<JsonHashMap>) jsonHashList.get(0).get("goods");
                            for (JsonHashMap jsonHashMapTemp : bookList) {
                                // An entry with an empty isNull marks the current good "02"
                                // whatever its goodsId is, and a later entry can still overwrite
                                // the in-memory value.
                                if (StringUtils.isEmpty(jsonHashMapTemp.getString("isNull"))) {
                                    goodInfomation.isNull = "02";
                                } else {
                                    String goodParseID = jsonHashMapTemp.getString("goodsId");
                                    if (goodParseID.equals(goodInfomation.goodsId)) {
                                        goodInfomation.isNull = jsonHashMapTemp.getString("isNull");
                                        values.put("isEmpty", goodInfomation.isNull);
                                        // The write-back covers every row with the same bookId,
                                        // goodsId and userId.
                                        downloaddb.update("tb_newbooks", values, "bookId=? and goodsId=? and userId=?", new String[]{goodInfomation.bookId, goodInfomation.goodsId, userId});
                                    }
                                }
                            }
                        }
                    }
                    goodInfo.add(goodInfomation);
                    HistoryGoods comment = new HistoryGoods();
                    comment.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    comment.userId = userId;
                    // Only goods with a non-empty goodsId count toward totalCount, while
                    // goodInfomation keeps every row.
                    if (!comment.goodsId.equals("")) {
                        comment.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                        comment.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                        // This holds the pre-update column value, so it stays empty for rows
                        // back-filled in this call.
                        comment.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                        goods.add(comment);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // One goods row of any kind is enough to skip rebuilding from JSON.
        if (goodInfo.size() > 0) {
            books.goods = goods;
            books.isUpdate = isUpdate;
            books.totalCount = goods.size();
            books.currentCount = readCount;
            books.goodInfomation = goodInfo;
        } else {
            if (books != null) {
                List<HistoryGoods> goodsList = new ArrayList<>();
                JsonUtils jsonUtils = new JsonUtils();
                JsonHashMap jsonHashMap = jsonUtils.fromJson(json);
                if (jsonHashMap.getBoolean("success")) {
                    List<JsonHashMap> jsonHashList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                    List<JsonHashMap> bookList = (ArrayList<JsonHashMap>) jsonHashList.get(0).get("goods");
                    for (JsonHashMap jsonHashMapTemp : bookList) {
                        HistoryGoods temp = new HistoryGoods();
                        temp.goodsId = jsonHashMapTemp.getString("goodsId");
                        // Entries without a goodsId are dropped from both lists in the rebuild.
                        if (!temp.goodsId.equals("")) {
                            temp.goodsName = jsonHashMapTemp.getString("goodsName");
                            temp.goodsShortName = jsonHashMapTemp.getString("goodsShortName");
                            temp.userId = userId;
                            temp.isNull = jsonHashMapTemp.getString("isNull");
                            goodsList.add(temp);

                            GoodInfo tempGoodInfo = new GoodInfo();
                            tempGoodInfo.bookGoodsCode = jsonHashMapTemp.getString("bookGoodsCode");
                            tempGoodInfo.bookId = jsonHashMapTemp.getString("bookId");
                            tempGoodInfo.chapter = jsonHashMapTemp.getString("chapter");
                            tempGoodInfo.codePicUrl = jsonHashMapTemp.getString("codePicUrl");
                            tempGoodInfo.codeUrl = jsonHashMapTemp.getString("codeUrl");
                            tempGoodInfo.deleteflag = jsonHashMapTemp.getString("deleteflag");
                            tempGoodInfo.displayOrder = jsonHashMapTemp.getString("displayOrder");
                            tempGoodInfo.goodsCodeUrl = jsonHashMapTemp.getString("goodsCodeUrl");
                            tempGoodInfo.goodsDesc = jsonHashMapTemp.getString("goodsDesc");
                            tempGoodInfo.goodsId = jsonHashMapTemp.getString("goodsId");
                            tempGoodInfo.goodsName = jsonHashMapTemp.getString("goodsName");
                            tempGoodInfo.goodsShortName = jsonHashMapTemp.getString("goodsShortName");
                            tempGoodInfo.id = jsonHashMapTemp.getString("id");
                            tempGoodInfo.status = jsonHashMapTemp.getString("status");
                            tempGoodInfo.isNull = jsonHashMapTemp.getString("isNull");
                            // fav and ver are not filled in this branch, and only downEnable and
                            // free fall back to "true".
                            if (!StringUtils.isEmpty(jsonHashMapTemp.getString("downEnable"))) {
                                tempGoodInfo.downEnable = jsonHashMapTemp.getString("downEnable");
                            } else {
                                tempGoodInfo.downEnable = "true";
                            }
                            if (!StringUtils.isEmpty(jsonHashMapTemp.getString("free"))) {
                                tempGoodInfo.free = jsonHashMapTemp.getString("free");
                            } else {
                                tempGoodInfo.free = "true";
                            }
                            goodInfo.add(tempGoodInfo);
                        }
                    }
                }
                books.goods = goodsList;
                books.isUpdate = isUpdate;
                books.totalCount = goodsList.size();
                books.currentCount = readCount;
                books.goodInfomation = goodInfo;
                // Storing the rebuilt book means later calls read rows instead of parsing the JSON
                // again.
                saveBooks(books, "", userId);
            }
        }
        return books;
    }
}
