/*
 * Keeps the app's local SQLite data in one lazily created singleton and offers read and write
 * helpers for notices, scan history, saved goods, books, download progress, users and key strings.
 * getInstance has to run first: it opens the database through SQLiteManager, or from a file seeded
 * from the bundled asset, into static handles, and every query here goes through readwritedb.
 * clean() empties the content tables, closes the handles and drops the singleton, so the next
 * getInstance reopens them. Most lookups bind a goods or message id and append the user filter
 * built by getUserId. Book views join stored JSON with tb_total_code and tb_scattered_code, and
 * switchUser moves one user's rows to another.
 */
package com.selveno.digit.book.common.utils;

import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.FileUtils;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.bean.BookListInfo;
import com.selveno.digit.book.bean.Goods;
import com.selveno.digit.book.bean.GoodsBatUpInfo;
import com.selveno.digit.book.bean.GoodsDownloadInfo;
import com.selveno.digit.book.bean.HistoryGoods;
import com.selveno.digit.book.bean.KeyInfo;
import com.selveno.digit.book.bean.PushInfo;
import com.selveno.digit.book.bean.RepositoryBundleInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.selveno.digit.book.common.utils.assist.SQLiteManager;
import com.selveno.digit.book.download.GoodsBaseInfo;
import com.telravan.book.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SQLiteUtils
{
    /**
     * Opened from SQLiteManager.getReadableDatabase only in the non-local branch of getInstance;
     * no query here reads it, it is only handed out by getReadableDatabase and closed by clean.
     */
    private static SQLiteDatabase onlyreaddb = null;
    /**
     * Handle that every query, insert, update and delete in this class uses; null until
     * getInstance runs and again after clean.
     */
    private static SQLiteDatabase readwritedb = null;
    /**
     * Helper that opens the database in the non-local branch; a new one is built each time
     * getInstance rebuilds the singleton.
     */
    private static SQLiteManager manager;
    /**
     * Singleton; null means the next getInstance call opens the database again.
     */
    private static SQLiteUtils sqliteOperator = null;
    /**
     * Chooses where the database lives: false opens it through SQLiteManager with the app context,
     * true uses a file under StorageUtils.getStorageFile() seeded from the bundled asset.
     */
    private static boolean local = false;

    /**
     * Builds the singleton and opens the database on the first call, or on the first call after
     * clean; later calls return the same object without touching the handles.
     */
    public static SQLiteUtils getInstance()
    {
        if (sqliteOperator == null)
        {
            sqliteOperator = new SQLiteUtils();
            if (!local)
            {
                manager = new SQLiteManager(ApplicationContext.mContext,
                        "saosaokan_n.db");
                onlyreaddb = manager.getReadableDatabase();
                readwritedb = manager.getWritableDatabase();
            } else
            {
                // The local database sits in its own subdirectory of app storage, and the parent
                // directory is created before the file.
                File dbFile = new File(StorageUtils.getStorageFile(),
                        "saosaokan_n" + File.separator + "saosaokan_n.db");
                File parent = dbFile.getParentFile();
                if (!parent.exists())
                    parent.mkdirs();
                // Only a missing file is seeded: createNewFile makes it, the asset of the same
                // name is copied over it, and then it is opened, so an existing file keeps its
                // data across restarts.
                if (!dbFile.exists())
                {
                    try
                    {
                        dbFile.createNewFile();
                        InputStream inputStream = ApplicationContext.mContext
                                .getAssets().open("saosaokan_n.db");
                        FileUtils.copyFile(inputStream, dbFile);
                        readwritedb = SQLiteDatabase.openOrCreateDatabase(
                                dbFile, null);
                    } catch (IOException e)
                    {
                        // The IOException is printed and not rethrown, so getInstance still
                        // returns the singleton.
                        e.printStackTrace();
                    }
                } else
                {
                    // In the local branch only readwritedb is opened; onlyreaddb stays null.
                    readwritedb = SQLiteDatabase.openOrCreateDatabase(dbFile,
                            null);
                }
            }
        }
        return sqliteOperator;
    }

    /**
     * clearDB has to run before the handles close because it writes through readwritedb;
     * afterwards the handles and the singleton are dropped so the next getInstance opens afresh.
     * Rows in tb_user, tb_key and tb_version survive.
     */
    public void clean()
    {
        clearDB();
        onlyreaddb.close();
        readwritedb.close();
        sqliteOperator = null;
        onlyreaddb = null;
        readwritedb = null;
    }

    /**
     * Returns the read-only handle, which is null after clean and when the local branch opened the
     * database.
     */
    public SQLiteDatabase getReadableDatabase()
    {
        return onlyreaddb;
    }

    public SQLiteDatabase getWritableDatabase()
    {
        return readwritedb;
    }

    /**
     * Returns a WHERE fragment, not an id. With isShare false and user u1 the result is
     * userId='u1'; with isShare true the default user's id is OR-ed in, so rows of that user match
     * too. The values are escaped literals, so the fragment is appended after bound ?-clauses and
     * needs no selection args of its own. Every call in this class passes false.
     */
    public String getUserId(String userId, boolean isShare)
    {
        return isShare ? " (userId=" + sqlLiteral(userId) + " or userId="
                + sqlLiteral(ApplicationContext.getDefaultUserId()) + ")"
                : "userId=" + sqlLiteral(userId);
    }

    /**
     * DatabaseUtils.sqlEscapeString wraps the text in single quotes and doubles inner quotes, so
     * o'k becomes 'o''k'. A null value becomes the bare word null, and because an SQL comparison
     * with NULL is never true, userId=null matches no rows.
     */
    private static String sqlLiteral(Object value)
    {
        return value == null ? "null" : DatabaseUtils.sqlEscapeString(value
                .toString());
    }

    /**
     * True when at least one notice row has this messageId for the user; the id is bound and the
     * user comes from getUserId.
     */
    public boolean isExistMessage(String messageId, String userId)
    {
        boolean flag = false;
        Cursor cursor = readwritedb.query("tb_notice", null, "messageId=? and "
                + getUserId(userId, false), new String[]
        { messageId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * Sets status 1 on the matching notice rows; addNotice inserts 0 and isExistNotRead searches
     * for 0, so this removes the notice from that search.
     */
    public void updateNoticeStatus(String messageId, String userId)
    {
        ContentValues contentValues = new ContentValues();
        contentValues.put("status", 1);
        readwritedb.update("tb_notice", contentValues, "messageId=? and "
                + getUserId(userId, false), new String[]
        { messageId });
    }

    /**
     * Returns -1 when the user has no such notice, otherwise the status of the first matching row.
     */
    public int getNoticeStatus(String messageId, String userId)
    {
        int flag = -1;
        Cursor cursor = readwritedb.query("tb_notice", null, "messageId=? and "
                + getUserId(userId, false), new String[]
        { messageId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            flag = cursor.getInt(cursor.getColumnIndex("status"));
        }
        cursor.close();
        return flag;
    }

    /**
     * One PushInfo per notice row of the user, in whatever order SQLite returns them because no
     * ORDER BY is given; an empty list when there are none.
     */
    public List<PushInfo> getAllNotice(String userId)
    {
        List<PushInfo> list = new ArrayList<>();
        Cursor cursor = readwritedb.query("tb_notice", null,
                getUserId(userId, false), null, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                PushInfo pushInfo = new PushInfo();
                pushInfo.messageId = cursor.getString(cursor
                        .getColumnIndex("messageId"));
                pushInfo.pushTime = cursor.getString(cursor
                        .getColumnIndex("pushTime"));
                pushInfo.title = cursor.getString(cursor
                        .getColumnIndex("title"));
                pushInfo.status = cursor.getInt(cursor.getColumnIndex("status"));
                pushInfo.userId = cursor.getString(cursor
                        .getColumnIndex("userId"));
                list.add(pushInfo);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Counts by running the full query and reading the cursor size rather than issuing COUNT(*).
     */
    public int getMessageCount(String userId)
    {
        Cursor cursor = readwritedb.query("tb_notice", null,
                getUserId(userId, false), null, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Unlike the other notice methods, the user is bound as a plain userId=? argument instead of
     * the getUserId fragment, so only exact matches are removed.
     */
    public void deleteNotice(String messageId, String userId)
    {
        readwritedb.delete("tb_notice", "messageId=? and userId=?",
                new String[]
                { messageId, userId });
    }

    /**
     * Inserts with status 0 and makes no duplicate check; isExistMessage is the lookup that
     * reports an existing messageId for the user.
     */
    public void addNotice(PushInfo pushInfo, String userId)
    {
        ContentValues values = new ContentValues();
        values.put("pushTime", pushInfo.pushTime);
        values.put("messageId", pushInfo.messageId);
        values.put("title", pushInfo.title);
        values.put("status", 0);
        values.put("userId", userId);
        readwritedb.insert("tb_notice", null, values);
    }

    /**
     * Returns pushTime from the first row of a descending sort, that is the greatest stored value
     * under SQLite ordering, or null when the user has no notices.
     */
    public String getMessageLastTime(String userId)
    {
        String time = null;
        Cursor cursor = readwritedb.query("tb_notice", new String[]
        { "pushTime" }, getUserId(userId, false), null, null, null,
                "pushTime DESC");
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            time = cursor.getString(cursor.getColumnIndex("pushTime"));
        }
        cursor.close();
        return time;
    }

    /**
     * True when any notice of the user still has status 0.
     */
    public boolean isExistNotRead(String userId)
    {
        boolean flag = false;
        Cursor cursor = readwritedb.query("tb_notice", null, "status=0 and "
                + getUserId(userId, false), null, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * Upsert keyed on goodsId plus user: an existing row only gets its time refreshed and keeps
     * its stored goodsName and codeNumber; otherwise a full row is inserted.
     */
    public void saveGoodsId(HistoryGoods goods, String userId)
    {
        boolean exist = false;
        Cursor cursor_exist = readwritedb.query("tb_history", null,
                "goodsId=? and " + getUserId(userId, false), new String[]
                { goods.goodsId }, null, null, null);
        // The update touches every matching row, so duplicate rows for the same goods and user all
        // get the new time.
        if (cursor_exist.getCount() > 0)
        {
            exist = true;
            ContentValues values = new ContentValues();
            values.put("time", goods.time);
            readwritedb.update("tb_history", values,
                    "goodsId=? and " + getUserId(userId, false), new String[]
                    { goods.goodsId });
        }
        cursor_exist.close();
        if (!exist)
        {
            ContentValues values = new ContentValues();
            values.put("goodsId", goods.goodsId); // 添加二维码到数据库
            values.put("time", goods.time);
            values.put("goodsName", goods.goodsName);
            values.put("codeNumber", goods.codeNumber);
            values.put("userId", userId);
            readwritedb.insert("tb_history", null, values);
        }
    }

    /**
     * History of one user, sorted descending on time; SQLite column names ignore case, so TIME
     * sorts on the time column.
     */
    public List<HistoryGoods> getHistoryGoods(String userId)
    {
        List<HistoryGoods> goods = new ArrayList<HistoryGoods>();
        Cursor cursor = readwritedb.query("tb_history", null,
                getUserId(userId, false), null, null, null, "TIME DESC");
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                HistoryGoods historyGoods = new HistoryGoods();
                historyGoods.goodsId = cursor.getString(cursor
                        .getColumnIndex("goodsId"));
                // Keeps only the first 11 characters of the stored time; a stored value shorter
                // than that makes substring throw StringIndexOutOfBoundsException.
                historyGoods.time = cursor.getString(
                        cursor.getColumnIndex("time")).substring(0, 11);
                historyGoods.goodsName = cursor.getString(cursor
                        .getColumnIndex("goodsName"));
                historyGoods.codeNumber = cursor.getString(cursor
                        .getColumnIndex("codeNumber"));
                historyGoods.userId = cursor.getString(cursor
                        .getColumnIndex("userId"));
                goods.add(historyGoods);
            }
        }
        cursor.close();
        return goods;
    }

    /**
     * Deletes the history of every user, not of one.
     */
    public void clearHistory()
    {
        readwritedb.delete("tb_history", null, null);
    }

    /**
     * Reads needUpdate of the first row matching the goods and the exact userId, bound as an
     * argument rather than through getUserId; 0 when no row exists, the same value saveTotalCode
     * writes.
     */
    public int isNeedUpdate(String goodsId, String userId)
    {
        int needUpdate = 0;
        Cursor cursor = readwritedb.query("tb_total_code", null,
                "goodsId=? and userId=?", new String[]
                { goodsId, userId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            needUpdate = cursor.getInt(cursor.getColumnIndex("needUpdate"));
        }
        cursor.close();
        return needUpdate;
    }

    /**
     * Same lookup as isNeedUpdate but matched by codeNumber and filtered through getUserId; 0 when
     * nothing matches.
     */
    public int isNeedUpdateByCodeNumber(String codeNumber, String userId)
    {
        int needUpdate = 0;
        Cursor cursor = readwritedb.query("tb_total_code", null,
                "codeNumber=? and " + getUserId(userId, false), new String[]
                { codeNumber }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            needUpdate = cursor.getInt(cursor.getColumnIndex("needUpdate"));
        }
        cursor.close();
        return needUpdate;
    }

    /**
     * Presence check by code number for the user; each call also writes the code number to the
     * log.
     */
    public boolean isExistGoodsByCodeNumber(String codeNumber, String userId)
    {
        Log.d("SQLiteUtils", "我的查看的codeNumber＝＝＝" + codeNumber);
        boolean flag = false;
        Cursor cursor = readwritedb.query("tb_total_code", null,
                "codeNumber=? and " + getUserId(userId, false), new String[]
                { codeNumber }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * Presence check that saveTotalCode and saveSampleScatteredCode use to choose between insert
     * and update.
     */
    public boolean isExistGoodsByGoods(String goodsId, String userId)
    {
        boolean flag = false;
        Log.d("SQLiteUtils", "goodsId=" + goodsId + " and "
                + getUserId(userId, false));
        Cursor cursor = readwritedb.query("tb_total_code", null,
                "goodsId=? and " + getUserId(userId, false), new String[]
                { goodsId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * Null when nothing matches, else fields of the first matching row; codeNumber is copied from
     * the argument and repository_id is always set to an empty string.
     */
    public RepositoryBundleInfo getGoodsInfoByCodeNumber(String codeNumber,
            String userId)
    {
        RepositoryBundleInfo info = null;
        Cursor cursor = readwritedb.query("tb_total_code", null,
                "codeNumber=? and " + getUserId(userId, false), new String[]
                { codeNumber }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            // moveToNext on a fresh cursor lands on the first row, the same as moveToFirst.
            cursor.moveToNext();
            info = new RepositoryBundleInfo();
            info.codeNumber = codeNumber;
            info.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
            info.goodsName = cursor.getString(cursor
                    .getColumnIndex("goodsName"));
            info.json = cursor.getString(cursor.getColumnIndex("jsonString"));
            info.userId = cursor.getString(cursor.getColumnIndex("userId"));
            info.repository_id = "";
        }
        cursor.close();
        return info;
    }

    /**
     * Same as getGoodsInfoByCodeNumber but matched by goodsId, with codeNumber read from the row.
     */
    public RepositoryBundleInfo getGoodsInfoByGoodsId(String goodsId,
            String userId)
    {
        RepositoryBundleInfo info = null;
        Cursor cursor = readwritedb.query("tb_total_code", null,
                "goodsId=? and " + getUserId(userId, false), new String[]
                { goodsId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToNext();
            info = new RepositoryBundleInfo();
            info.codeNumber = cursor.getString(cursor
                    .getColumnIndex("codeNumber"));
            info.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
            info.goodsName = cursor.getString(cursor
                    .getColumnIndex("goodsName"));
            info.json = cursor.getString(cursor.getColumnIndex("jsonString"));
            info.userId = cursor.getString(cursor.getColumnIndex("userId"));
            info.repository_id = "";
        }
        cursor.close();
        return info;
    }

    /**
     * Spans all users: one GoodsBatUpInfo per tb_total_code row with this goodsId, each carrying
     * that row's ver and userId, with id set to the argument.
     */
    public List<GoodsBatUpInfo> getGoodsVer(String goodsId)
    {
        List<GoodsBatUpInfo> list = new ArrayList<GoodsBatUpInfo>();
        Cursor cursor = readwritedb.query("tb_total_code", null, "goodsId=?",
                new String[]
                { goodsId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                GoodsBatUpInfo batUpInfo = new GoodsBatUpInfo();
                batUpInfo.id = goodsId;
                batUpInfo.ver = cursor.getString(cursor.getColumnIndex("ver"));
                batUpInfo.userId = cursor.getString(cursor
                        .getColumnIndex("userId"));
                list.add(batUpInfo);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Walks every matching row and keeps the last ver seen, so with duplicate rows the cursor's
     * final row wins; returns an empty string, not null, when none match.
     */
    public String getGoodsVer(String goodsId, String userId)
    {
        String ver = "";
        Cursor cursor = readwritedb.query("tb_total_code", null,
                "goodsId=? and " + getUserId(userId, false), new String[]
                { goodsId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                ver = cursor.getString(cursor.getColumnIndex("ver"));
            }
        }
        cursor.close();
        return ver;
    }

    /**
     * Comma-joins the distinct goodsIds whose needUpdate is 0, over all users, sorted by goodsId.
     * Rows a, b, a give "a,b"; no rows give an empty string.
     */
    public String getGoodsVerString()
    {
        StringBuffer stringBuffer = new StringBuffer();
        Cursor cursor = readwritedb.query(true, "tb_total_code", new String[]
        { "goodsId" }, "needUpdate=0", null, null, null, "goodsId", null);
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                stringBuffer.append(cursor.getString(cursor
                        .getColumnIndex("goodsId")));
                // isLast keeps a trailing comma off the final id.
                if (!cursor.isLast())
                    stringBuffer.append(",");
            }
        }
        cursor.close();
        return stringBuffer.toString();
    }

    // -1 没有1需要更新 0不需要更新
    public void tipGoodsNeedUpdate(String goodsId, int status, String userId)
    {
        // Writes the status to every row of this goods for the user; without a row nothing
        // changes.
        ContentValues values = new ContentValues();
        values.put("needUpdate", status);
        readwritedb.update("tb_total_code", values, "goodsId=? and "
                + getUserId(userId, false), new String[]
        { goodsId });
    }

    /**
     * Stored JSON of the first matching tb_total_code row, or null when the goods is not saved for
     * the user.
     */
    public String getJson(String goodsId, String userId)
    {
        String json = null;
        Cursor cursor = readwritedb.query("tb_total_code", new String[]
        { "jsonString" }, "goodsId=? and " + getUserId(userId, false),
                new String[]
                { goodsId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToNext();
            json = cursor.getString(cursor.getColumnIndex("jsonString"));
        }
        cursor.close();
        return json;
    }

    /**
     * Insert-or-update keyed on goodsId and user. Both paths reset needUpdate and readStatus to 0
     * and stamp time with StringUtils.getTime(), so saving a goods again clears its update and
     * read marks.
     */
    public void saveTotalCode(GoodsBaseInfo baseInfo, String userId)
    {
        ContentValues values = new ContentValues();
        values.put("goodsId", baseInfo.goodsId);
        values.put("codeNumber", baseInfo.codeNumber);
        values.put("goodsName", baseInfo.goodsName);
        values.put("jsonString", baseInfo.jsonString);
        values.put("ver", baseInfo.ver);
        values.put("needUpdate", 0);
        values.put("readStatus", 0);
        values.put("userId", userId);
        values.put("time", StringUtils.getTime());
        // The existence test goes through isExistGoodsByGoods, which also writes a log line.
        if (!isExistGoodsByGoods(baseInfo.goodsId, userId))
        {
            readwritedb.insert("tb_total_code", null, values);
        } else
        {
            readwritedb.update("tb_total_code", values, "goodsId=? and "
                    + getUserId(userId, false), new String[]
            { baseInfo.goodsId });
        }
    }

    /**
     * Same upsert as the GoodsBaseInfo overload, taking the JSON from GoodsDownloadInfo.json
     * instead of jsonString.
     */
    public void saveTotalCode(GoodsDownloadInfo baseInfo, String userId)
    {
        ContentValues values = new ContentValues();
        values.put("goodsId", baseInfo.goodsId);
        values.put("codeNumber", baseInfo.codeNumber);
        values.put("goodsName", baseInfo.goodsName);
        values.put("jsonString", baseInfo.json);
        values.put("ver", baseInfo.ver);
        values.put("needUpdate", 0);
        values.put("readStatus", 0);
        values.put("userId", userId);
        values.put("time", StringUtils.getTime());
        if (!isExistGoodsByGoods(baseInfo.goodsId, userId))
        {
            readwritedb.insert("tb_total_code", null, values);
        } else
        {
            readwritedb.update("tb_total_code", values, "goodsId=? and "
                    + getUserId(userId, false), new String[]
            { baseInfo.goodsId });
        }
    }

    /**
     * Sets readStatus on the goods' rows for the user; getCodeReadStatus reads it back and both
     * book views count the value 1 toward currentCount.
     */
    public void updateCodeReadStatus(String goodsId, String userId, int status)
    {
        ContentValues values = new ContentValues();
        values.put("readStatus", status);
        readwritedb.update("tb_total_code", values, "goodsId=? and "
                + getUserId(userId, false), new String[]
        { goodsId });
    }

    /**
     * Returns 0 when the goods has no tb_total_code row for the user, the same value a fresh save
     * writes.
     */
    public int getCodeReadStatus(String goodsId, String userId)
    {
        int status = 0;
        Cursor cursor = readwritedb.query("tb_total_code", null,
                "goodsId=? and " + getUserId(userId, false), new String[]
                { goodsId }, null, null, null);
        if (cursor.getCount() > 0)
        {
            cursor.moveToNext();
            status = cursor.getInt(cursor.getColumnIndex("readStatus"));
        }
        cursor.close();
        return status;
    }

    /**
     * Writes needUpdate only after a query finds a matching row; a missing row leaves the table
     * unchanged.
     */
    public void updateTotalUpdateStatus(String goodsId, String userId,
            int updateStatus)
    {
        Cursor total_cursor = readwritedb.query("tb_total_code", null,
                "goodsId=? and " + getUserId(userId, false), new String[]
                { goodsId }, null, null, null);
        if (total_cursor.getCount() > 0)
        {
            ContentValues contentValues = new ContentValues();
            contentValues.put("needUpdate", updateStatus);
            readwritedb.update("tb_total_code", contentValues,
                    "goodsId=? and " + getUserId(userId, false), new String[]
                    { goodsId });
        }
        total_cursor.close();
    }

    /**
     * The caller picks the value returned for a missing row: getBookAllInfo passes -1 so that
     * absence can be told apart from needUpdate 0, and getAllDownloadFinishBook passes 0.
     */
    public int getTotalUpdateStatus(String goodsId, String userId,
            int defaultStatus)
    {
        int updateStatus = defaultStatus;
        Cursor total_cursor = readwritedb.query("tb_total_code", null,
                "goodsId=? and " + getUserId(userId, false), new String[]
                { goodsId }, null, null, null);
        if (total_cursor.getCount() > 0)
        {
            total_cursor.moveToFirst();
            updateStatus = total_cursor.getInt(total_cursor
                    .getColumnIndex("needUpdate"));
        }
        total_cursor.close();
        return updateStatus;
    }

    /**
     * Lists every user's tb_total_code rows, each user's block sorted descending on time. The
     * current user's block is put in front and the others follow in getAllUser order: users A, B
     * (current) and C give B's rows, then A's, then C's.
     */
    public List<HistoryGoods> getScatteredGoods()
    {
        List<UserInfo> users = getAllUser(true);
        List<HistoryGoods> goods = new ArrayList<HistoryGoods>();
        for (int size = 0; size < users.size(); size++)
        {
            UserInfo userInfo = users.get(size);
            boolean isCurrentUser = false;
            if (userInfo.userId.equals(ApplicationContext.getCurrentUserId()))
            {
                isCurrentUser = true;
            }
            List<HistoryGoods> user_goods = new ArrayList<HistoryGoods>();
            Cursor cursor = readwritedb.query("tb_total_code", null,
                    "userId=?", new String[]
                    { userInfo.userId }, null, null, "time DESC");
            if (cursor.getCount() > 0)
            {
                while (cursor.moveToNext())
                {
                    HistoryGoods historyGoods = new HistoryGoods();
                    historyGoods.goodsId = cursor.getString(cursor
                            .getColumnIndex("goodsId"));
                    historyGoods.goodsName = cursor.getString(cursor
                            .getColumnIndex("goodsName"));
                    historyGoods.codeNumber = cursor.getString(cursor
                            .getColumnIndex("codeNumber"));
                    historyGoods.isUpdate = cursor.getInt(cursor
                            .getColumnIndex("needUpdate"));
                    historyGoods.ver = cursor.getString(cursor
                            .getColumnIndex("ver"));
                    historyGoods.userId = cursor.getString(cursor
                            .getColumnIndex("userId"));

                    // The time field is filled with the owner's phone number rather than a time,
                    // and for the current user the string resource text is appended to it.
                    String phone = userInfo.phoneNum;
                    if (historyGoods.userId.equals(ApplicationContext
                            .getCurrentUserId()))
                    {
                        phone += ApplicationContext.mContext
                                .getString(R.string.activity_downloaded_goods_acount);
                    }
                    historyGoods.time = phone;
                    user_goods.add(historyGoods);
                }
            }
            cursor.close();
            // Users without rows add nothing; addAll(0, ...) places the current user's rows before
            // everything already collected.
            if (user_goods.size() > 0)
            {
                if (isCurrentUser)
                    goods.addAll(0, user_goods);
                else
                    goods.addAll(user_goods);
            }
        }
        return goods;
    }

    public void deleteGoodsFromTotal(String goodsId, String userId)
    {
        readwritedb.delete("tb_total_code", "goodsId=? and "
                + getUserId(userId, false), new String[]
        { goodsId });
    }

    /**
     * Builds a book view from the user's tb_book_goods row plus per-goods state. Returns null when
     * no book row matches; otherwise the goods come from the stored JSON, read as a success flag
     * and a data array whose first element holds a goods array.
     */
    public BookListInfo getBookAllInfo(String bookId, String userId)
    {
        BookListInfo info = null;
        String jsonString = null;
        Cursor cursor = readwritedb.query("tb_book_goods", null,
                "bookId=? and " + getUserId(userId, false), new String[]
                { bookId }, null, null, null);
        if (cursor.getCount() > 0)
        {
            info = new BookListInfo();
            cursor.moveToNext();
            info.author = cursor.getString(cursor.getColumnIndex("author"));
            info.press = cursor.getString(cursor.getColumnIndex("press"));
            info.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
            info.bookIntro = cursor.getString(cursor
                    .getColumnIndex("bookIntro"));
            info.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
            info.codePicUrl = cursor.getString(cursor
                    .getColumnIndex("codePicUrl"));
            info.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
            jsonString = cursor.getString(cursor.getColumnIndex("jsonString"));
        }
        cursor.close();
        // Gathered while walking the goods: isUpdate turns true when any goods has needUpdate 1,
        // and readCount counts goods with readStatus 1.
        boolean isUpdate = false;
        int readCount = 0;
        if (info != null)
        {
            List<HistoryGoods> goods = new ArrayList<HistoryGoods>();
            JsonUtils jsonUtils = new JsonUtils();
            JsonHashMap map = jsonUtils.fromJson(jsonString);
            // Only data[0].goods is read; a false success or an empty data array leaves the goods
            // list empty with totalCount 0.
            if (map.getBoolean("success")
                    && ((ArrayList<JsonHashMap>) map.get("data")).size() > 0)
            {
                ArrayList<JsonHashMap> goodsMapList = (ArrayList<JsonHashMap>) ((JsonHashMap) ((ArrayList<JsonHashMap>) map
                        .get("data")).get(0)).get("goods");
                for (JsonHashMap goodMap : goodsMapList)
                {
                    HistoryGoods historyGoods = new HistoryGoods();
                    historyGoods.goodsId = goodMap.getString("goodsId");
                    // Entries with an empty goodsId are skipped, so they count toward neither
                    // totalCount nor readCount.
                    if (!historyGoods.goodsId.equals(""))
                    {
                        historyGoods.goodsName = goodMap.getString("goodsName");
                        historyGoods.permission = goodMap
                                .getString("freeStatus");
                        // Read, update and download states are looked up for
                        // ApplicationContext.getCurrentUserId(), not for the userId argument used to
                        // find the book row.
                        historyGoods.readStatus = getInstance()
                                .getCodeReadStatus(historyGoods.goodsId,
                                        ApplicationContext.getCurrentUserId());
                        if (historyGoods.readStatus == 1)
                            readCount++;
                        historyGoods.isUpdate = getInstance()
                                .getTotalUpdateStatus(historyGoods.goodsId,
                                        ApplicationContext.getCurrentUserId(), -1);
                        // status is downloadStatus of the goods' tb_scattered_code row, or -1 when
                        // it has none.
                        int status = getInstance().getDownloadFinishFromGoods(
                                historyGoods.goodsId,
                                ApplicationContext.getCurrentUserId());
                        // isUpdate is remapped from both tables: needUpdate 1 stays 1 and marks
                        // the book; no total row (-1) and no download row (-1) gives -2; any
                        // download row otherwise gives -1. For example needUpdate 0 with
                        // downloadStatus 2 ends as -1, while needUpdate 0 with no download row
                        // stays 0.
                        if (historyGoods.isUpdate == 1)
                        {
                            isUpdate = true;
                        } else if (historyGoods.isUpdate == -1 && status == -1)
                        {
                            historyGoods.isUpdate = -2;
                        } else if (status != -1)
                        {
                            historyGoods.isUpdate = -1;
                        }
                        goods.add(historyGoods);
                    }
                }
            }
            // totalCount is the number of kept goods, not the length of the JSON array.
            info.goods = goods;
            info.isUpdate = isUpdate;
            info.totalCount = goods.size();
            info.currentCount = readCount;
        }
        return info;
    }

    /**
     * One BookListInfo per tb_book_goods row of the exact userId, with no ORDER BY. Counts and the
     * update flag are derived from the stored JSON, but this method fills neither the goods list
     * nor codePicUrl.
     */
    public List<BookListInfo> getAllDownloadFinishBook(String userId)
    {
        List<BookListInfo> bookInfos = new ArrayList<>();
        Cursor cursor = readwritedb.query("tb_book_goods", null, "userId=?",
                new String[]
                { userId }, null, null, null);
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                BookListInfo bookListInfo = new BookListInfo();
                bookListInfo.author = cursor.getString(cursor
                        .getColumnIndex("author"));
                bookListInfo.press = cursor.getString(cursor
                        .getColumnIndex("press"));
                bookListInfo.coverUrl = cursor.getString(cursor
                        .getColumnIndex("coverUrl"));
                bookListInfo.bookIntro = cursor.getString(cursor
                        .getColumnIndex("bookIntro"));
                bookListInfo.bookId = cursor.getString(cursor
                        .getColumnIndex("bookId"));
                bookListInfo.bookName = cursor.getString(cursor
                        .getColumnIndex("bookName"));
                bookListInfo.userId = cursor.getString(cursor
                        .getColumnIndex("userId"));
                String jsonString = cursor.getString(cursor
                        .getColumnIndex("jsonString"));
                // A row without JSON is added with only its column fields set.
                if (jsonString != null && !TextUtils.isEmpty(jsonString))
                {
                    JsonUtils jsonUtils = new JsonUtils();
                    JsonHashMap map = jsonUtils.fromJson(jsonString);
                    if (map.getBoolean("success")
                            && ((ArrayList<JsonHashMap>) map.get("data"))
                                    .size() > 0)
                    {
                        ArrayList<JsonHashMap> goodsMapList = (ArrayList<JsonHashMap>) ((JsonHashMap) ((ArrayList<JsonHashMap>) map
                                .get("data")).get(0)).get("goods");
                        // Here totalCount is the raw length of the goods array, entries with an
                        // empty goodsId included, unlike getBookAllInfo which counts only kept
                        // goods.
                        bookListInfo.totalCount = goodsMapList.size();
                        for (JsonHashMap goodMap : goodsMapList)
                        {
                            HistoryGoods historyGoods = new HistoryGoods();
                            historyGoods.goodsId = goodMap.getString("goodsId");
                            historyGoods.goodsName = goodMap
                                    .getString("goodsName");
                            historyGoods.permission = goodMap
                                    .getString("freeStatus");
                            historyGoods.readStatus = getInstance()
                                    .getCodeReadStatus(historyGoods.goodsId,
                                            ApplicationContext.getCurrentUserId());
                            if (historyGoods.readStatus == 1)
                                bookListInfo.currentCount++;
                            // A missing tb_total_code row defaults to 0 here, so it never sets the
                            // update flag.
                            historyGoods.isUpdate = getInstance()
                                    .getTotalUpdateStatus(historyGoods.goodsId,
                                            ApplicationContext.getCurrentUserId(),
                                            0);
                            if (historyGoods.isUpdate == 1)
                                bookListInfo.isUpdate = true;
                        }
                    }
                }
                bookInfos.add(bookListInfo);
            }
        }
        cursor.close();
        return bookInfos;
    }

    /**
     * Removes the user's rows for this bookId.
     */
    public void deleteBook(String bookId, String userId)
    {
        readwritedb.delete("tb_book_goods", "bookId=? and "
                + getUserId(userId, false), new String[]
        { bookId });
    }

    /**
     * Matches on bookNumber, not bookId; true when any such row exists for the user.
     */
    public boolean isExistBook(String bookNumber, String userId)
    {
        boolean hasBook = false;
        Cursor cursor = readwritedb.query("tb_book_goods", null, "bookNumber=?"
                + " and " + getUserId(userId, false), new String[]
        { bookNumber }, null, null, null);
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            hasBook = true;
        }
        cursor.close();
        return hasBook;
    }

    /**
     * Always inserts with no existence check, so saving the same book twice creates two rows and
     * getBookAllInfo then reads whichever of them SQLite returns first.
     */
    public void saveBookInfo(BookListInfo info, String json, String userId)
    {
        ContentValues values = new ContentValues();
        values.put("author", info.author);
        values.put("press", info.press);
        values.put("coverUrl", info.coverUrl);
        values.put("bookIntro", info.bookIntro);
        values.put("bookId", info.bookId);
        values.put("codePicUrl", info.codePicUrl);
        values.put("bookName", info.bookName);
        values.put("jsonString", json);
        values.put("time", StringUtils.getTime());
        values.put("userId", userId);
        values.put("bookNumber", info.bookNumber);
        readwritedb.insert("tb_book_goods", null, values);
    }

    /**
     * Inserts a full download-tracking row, including downloadStatus, time and the caller's
     * updateType, with no duplicate check.
     */
    public void saveScatteredCode(GoodsDownloadInfo downloadInfo,
            String userId, int updateType)
    {
        ContentValues values = new ContentValues();
        values.put("goodsId", downloadInfo.goodsId);
        values.put("isDownloadFinish", downloadInfo.isDownloadFinish);
        values.put("total_count", downloadInfo.totalCount);
        values.put("current_count", downloadInfo.currentCount);
        values.put("ver", downloadInfo.ver);
        values.put("codeNumber", downloadInfo.codeNumber);
        values.put("jsonString", downloadInfo.json);
        values.put("goodsName", downloadInfo.goodsName);
        values.put("downloadStatus", downloadInfo.downloadStatus);
        values.put("time", downloadInfo.time);
        values.put("userId", userId);
        values.put("updateType", updateType);
        readwritedb.insert("tb_scattered_code", null, values);
    }

    /**
     * Inserts a placeholder download row only when the goods is neither saved in tb_total_code nor
     * already tracked. getDownloadFinishFromGoods also returns -1 for a row whose downloadStatus
     * is -1, so such a row does not block the insert.
     */
    public void saveSampleScatteredCode(Goods goods, String userId)
    {
        // 待下载
        if (!isExistGoodsByGoods(goods.goodsId, userId)
                && getInstance().getDownloadFinishFromGoods(goods.goodsId,
                        userId) == -1)
        {
            // The placeholder holds only the id, the two status fields, time, user and updateType
            // 0; counts, ver, codeNumber, JSON and goodsName wait for updateScatteredCode or
            // setGoodsCount.
            ContentValues values = new ContentValues();
            values.put("goodsId", goods.goodsId);
            values.put("isDownloadFinish", 0);
            values.put("downloadStatus", 2);
            values.put("time", StringUtils.getTime());
            values.put("userId", userId);
            values.put("updateType", 0);
            readwritedb.insert("tb_scattered_code", null, values);
        }
    }

    /**
     * Overwrites content and counters of the row matched by exact userId and goodsId;
     * downloadStatus, time and updateType stay as they are.
     */
    public void updateScatteredCode(GoodsDownloadInfo downloadInfo, String userId)
    {
        ContentValues values = new ContentValues();
        values.put("goodsId", downloadInfo.goodsId);
        values.put("isDownloadFinish", downloadInfo.isDownloadFinish);
        values.put("total_count", downloadInfo.totalCount);
        values.put("current_count", downloadInfo.currentCount);
        values.put("ver", downloadInfo.ver);
        values.put("codeNumber", downloadInfo.codeNumber);
        values.put("jsonString", downloadInfo.json);
        values.put("goodsName", downloadInfo.goodsName);
        values.put("userId", userId);
        readwritedb.update("tb_scattered_code", values, "userId=? and goodsId=?",
                new String[]
                { userId, downloadInfo.goodsId });
    }

    /**
     * Returns downloadStatus of the first matching tb_scattered_code row, or -1 when there is
     * none; the isDownloadFinish column is not read.
     */
    public int getDownloadFinishFromGoods(String goodsId, String userId)
    {
        int flag = -1;
        Cursor cursor = readwritedb.query("tb_scattered_code", null,
                "goodsId=? and " + getUserId(userId, false), new String[]
                { goodsId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            flag = cursor.getInt(cursor.getColumnIndex("downloadStatus"));
        }
        cursor.close();
        return flag;
    }

    /**
     * True when the first matching row's current_count equals total_count, for example 5 of 5, and
     * also 0 of 0; false when the goods has no download row.
     */
    public boolean isDownloadFinish(String goodsId, String userId)
    {
        boolean flag = false;
        Cursor cursor = readwritedb.query("tb_scattered_code", new String[]
        { "total_count", "current_count" }, "goodsId=? and "
                + getUserId(userId, false), new String[]
        { goodsId }, null, null, null);
        if (cursor.getCount() > 0)
        {
            cursor.moveToNext();
            int total_count = cursor.getInt(cursor.getColumnIndex("total_count"));
            int current_count = cursor.getInt(cursor
                    .getColumnIndex("current_count"));
            if (current_count == total_count)
                flag = true;
        }
        cursor.close();
        return flag;
    }

    /**
     * total_count and current_count are read as strings into GoodsBaseInfo; the result is null
     * when the goods has no download row for the user.
     */
    public GoodsBaseInfo getGoodsBaseInfo(String goodsId, String userId)
    {
        GoodsBaseInfo goodsBaseInfo = null;
        Cursor cursor = readwritedb.query("tb_scattered_code", null,
                "goodsId=? and " + getUserId(userId, false), new String[]
                { goodsId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToNext();
            goodsBaseInfo = new GoodsBaseInfo();
            goodsBaseInfo.codeNumber = cursor.getString(cursor
                    .getColumnIndex("codeNumber"));
            goodsBaseInfo.goodsId = goodsId;
            goodsBaseInfo.jsonString = cursor.getString(cursor
                    .getColumnIndex("jsonString"));
            goodsBaseInfo.goodsName = cursor.getString(cursor
                    .getColumnIndex("goodsName"));
            goodsBaseInfo.ver = cursor.getString(cursor.getColumnIndex("ver"));
            goodsBaseInfo.total_count = cursor.getString(cursor
                    .getColumnIndex("total_count"));
            goodsBaseInfo.current_count = cursor.getString(cursor
                    .getColumnIndex("current_count"));
            goodsBaseInfo.downloadStatus = cursor.getInt(cursor
                    .getColumnIndex("downloadStatus"));
        }
        cursor.close();
        return goodsBaseInfo;
    }

    /**
     * Takes the unfinished row with the given downloadStatus that sorts first on time descending
     * and returns {goodsId, time}, or null when none match. The status is bound as its decimal
     * string.
     */
    public String[] getStatusGoods(int status, String userId)
    {
        String[] strings = null;
        Cursor cursor = readwritedb.query("tb_scattered_code", null,
                "isDownloadFinish=0 and downloadStatus=? and "
                        + getUserId(userId, false), new String[]
                { status + "" }, null, null, "time desc");
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            strings = new String[]
            { cursor.getString(cursor.getColumnIndex("goodsId")),
                    cursor.getString(cursor.getColumnIndex("time")) };
        }
        cursor.close();
        return strings;
    }

    /**
     * JSON of the first matching download row, or null when the goods has none for the user.
     */
    public String getJsonFromScattered(String goodsId, String userId)
    {
        String json = null;
        Cursor cursor = readwritedb.query("tb_scattered_code", new String[]
        { "jsonString" }, "goodsId=? and " + getUserId(userId, false),
                new String[]
                { goodsId }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToNext();
            json = cursor.getString(cursor.getColumnIndex("jsonString"));
        }
        cursor.close();
        return json;
    }

    /**
     * Changes downloadStatus for one goods of the user.
     */
    public void updateGoodsDownloadStatus(String goodsId, String userId,
            int status)
    {
        ContentValues values = new ContentValues();
        values.put("downloadStatus", status);
        readwritedb.update("tb_scattered_code", values, "goodsId=? and "
                + getUserId(userId, false), new String[]
        { goodsId });
    }

    /**
     * Changes downloadStatus on every download row of the user, finished or not; updateAllDownload
     * limits the same change to unfinished rows.
     */
    public void updateGoodsDownloadStatus(String userId, int status)
    {
        ContentValues values = new ContentValues();
        values.put("downloadStatus", status);
        readwritedb.update("tb_scattered_code", values,
                getUserId(userId, false), null);
    }

    /**
     * Setting isDownloadFinish to 1 drops the row from getDownloadInfo, getStatusGoods,
     * getDownloadingNeedUpdateStatus, updateAllDownload and updateTime, which all filter on
     * isDownloadFinish=0.
     */
    public void updateScatteredCodeStatus(String goodsId, String userId)
    {
        ContentValues values = new ContentValues();
        values.put("isDownloadFinish", 1);
        readwritedb.update("tb_scattered_code", values, "goodsId=? and "
                + getUserId(userId, false), new String[]
        { goodsId });
    }

    /**
     * Reads current_count, adds one and writes it back, returning the new value: a stored 3 is
     * written as 4 and 4 is returned. With no row it returns -1 and writes nothing, and a stored
     * count of -1 is handled the same way.
     */
    public int updateScatteredCodeCurrentCountIncrement(String goodsId,
            String userId)
    {
        Cursor cursor = readwritedb.query("tb_scattered_code", new String[]
        { "current_count" }, "goodsId=? and " + getUserId(userId, false),
                new String[]
                { goodsId }, null, null, null);
        int currentCount = -1;
        if (cursor.getCount() > 0)
        {
            cursor.moveToNext();
            currentCount = cursor.getInt(cursor.getColumnIndex("current_count"));
        }
        if (currentCount != -1)
        {
            ContentValues values = new ContentValues();
            values.put("current_count", ++currentCount);
            readwritedb.update("tb_scattered_code", values, "goodsId=? and "
                    + getUserId(userId, false), new String[]
            { goodsId });
        }
        cursor.close();
        return currentCount;
    }

    public void deleteGoodsFromScattered(String goodsId, String userId)
    {
        readwritedb.delete("tb_scattered_code", "goodsId=? and "
                + getUserId(userId, false), new String[]
        { goodsId });
    }

    /**
     * Unfinished downloads of the user with progress, status and updateType (copied into type), in
     * no set order.
     */
    public List<HistoryGoods> getDownloadInfo(String userId)
    {
        List<HistoryGoods> goods = new ArrayList<HistoryGoods>();
        Cursor cursor_goods = readwritedb.query("tb_scattered_code", null,
                "isDownloadFinish=0 and " + getUserId(userId, false), null,
                null, null, null);
        if (cursor_goods.getCount() > 0)
        {
            while (cursor_goods.moveToNext())
            {
                HistoryGoods book_goods = new HistoryGoods();
                book_goods.goodsName = cursor_goods.getString(cursor_goods
                        .getColumnIndex("goodsName"));
                book_goods.goodsId = cursor_goods.getString(cursor_goods
                        .getColumnIndex("goodsId"));
                book_goods.totalSize = cursor_goods.getInt(cursor_goods
                        .getColumnIndex("total_count"));
                book_goods.currentSize = cursor_goods.getInt(cursor_goods
                        .getColumnIndex("current_count"));
                book_goods.downloadStatus = cursor_goods.getInt(cursor_goods
                        .getColumnIndex("downloadStatus"));
                book_goods.userId = cursor_goods.getString(cursor_goods
                        .getColumnIndex("userId"));
                book_goods.type = cursor_goods.getInt(cursor_goods
                        .getColumnIndex("updateType"));
                goods.add(book_goods);
            }
        }
        cursor_goods.close();
        return goods;
    }

    /**
     * updateType of the first unfinished row for the goods, or 0 when there is none;
     * saveSampleScatteredCode also writes 0.
     */
    public int getDownloadingNeedUpdateStatus(String goodsId, String userId)
    {
        int status = 0;
        Cursor book_cursor = readwritedb.query("tb_scattered_code", null,
                "goodsId=? and isDownloadFinish=0 and "
                        + getUserId(userId, false), new String[]
                { goodsId }, null, null, null);
        if (book_cursor.getCount() > 0)
        {
            book_cursor.moveToFirst();
            status = book_cursor.getInt(book_cursor
                    .getColumnIndex("updateType"));
        }
        book_cursor.close();
        return status;
    }

    /**
     * Changes downloadStatus only on the user's unfinished rows.
     */
    public void updateAllDownload(String userId, int status)
    {
        ContentValues values = new ContentValues();
        values.put("downloadStatus", status);
        readwritedb.update("tb_scattered_code", values,
                "isDownloadFinish=0 and " + getUserId(userId, false), null);
    }

    /**
     * Restamps time only on an unfinished row whose downloadStatus is 1, which changes its place
     * in the time-descending order getStatusGoods uses.
     */
    public void updateTime(String userId, String goodsId)
    {
        ContentValues values = new ContentValues();
        values.put("time", StringUtils.getTime());
        String sql = "isDownloadFinish=0 and downloadStatus=1 and goodsId=? and "
                + getUserId(userId, false);
        readwritedb.update("tb_scattered_code", values, sql, new String[]
        { goodsId });
    }

    /**
     * Sets both counters in one update; isDownloadFinish compares exactly these two values.
     */
    public void setGoodsCount(String userId, String goodsId, int count,
            int currentCount)
    {
        ContentValues values = new ContentValues();
        values.put("total_count", count);
        values.put("current_count", currentCount);
        readwritedb.update("tb_scattered_code", values, "goodsId=? and "
                + getUserId(userId, false), new String[]
        { goodsId });
    }

    /**
     * Returns version from the first tb_version row; 0 when the table is empty or when any
     * exception is thrown, such as for a missing table, and the cursor is closed either way.
     */
    public int getDbVersion()
    {
        int version = 0;
        Cursor cursor = null;
        try
        {
            cursor = readwritedb.query("tb_version", null, null, null, null,
                    null, null);
            if (cursor.getCount() > 0)
            {
                cursor.moveToFirst();
                version = cursor.getInt(cursor.getColumnIndex("version"));
            }
        } catch (Exception e)
        {
        } finally
        {
            if (cursor != null)
                cursor.close();
        }
        return version;
    }

    /**
     * Upsert keyed on userId: an existing tb_user row gets phoneNum and password overwritten,
     * otherwise a row is inserted.
     */
    public void addUser(UserInfo userInfo)
    {
        ContentValues values = new ContentValues();
        values.put("userId", userInfo.userId);
        values.put("phoneNum", userInfo.phoneNum);
        values.put("password", userInfo.pass);
        Cursor cursor = readwritedb.query("tb_user", null, "userId=?",
                new String[]
                { userInfo.userId }, null, null, null, null);
        if (cursor.getCount() > 0)
        {
            readwritedb.update("tb_user", values, "userId=?", new String[]
            { userInfo.userId });
        } else
            readwritedb.insert("tb_user", null, values);
        cursor.close();
    }

    /**
     * Users come back in table order with no ORDER BY; getScatteredGoods passes true to list every
     * user.
     */
    public List<UserInfo> getAllUser(boolean isAll)
    {
        List<UserInfo> list = new ArrayList<UserInfo>();
        // isAll false restricts the result to the current user from getCurrentUserId().
        Cursor cursor = readwritedb.query("tb_user", null, isAll ? null
                : getUserId(ApplicationContext.getCurrentUserId(), false), null,
                null, null, null, null);
        if (cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                UserInfo userInfo = new UserInfo();
                userInfo.userId = cursor.getString(cursor
                        .getColumnIndex("userId"));
                userInfo.phoneNum = cursor.getString(cursor
                        .getColumnIndex("phoneNum"));
                userInfo.pass = cursor.getString(cursor
                        .getColumnIndex("password"));
                list.add(userInfo);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Empty string, not null, when the user is unknown.
     */
    public String getUserPhone(String userId)
    {
        String phoneString = "";
        Cursor cursor = readwritedb.query("tb_user", null, "userId=?",
                new String[]
                { userId }, null, null, null, null);
        if (cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            phoneString = cursor
                    .getString(cursor.getColumnIndex("phoneNum"));
        }
        cursor.close();
        return phoneString;
    }

    /**
     * Reassigns every row in tb_history, tb_book_goods, tb_notice, tb_scattered_code and
     * tb_total_code from oldUserId to userId, then deletes the old tb_user row; tb_key rows keep
     * their userId. The args order {userId, oldUserId} matches "set userId=? where userId=?". If
     * both ids are equal, the updates change nothing and the delete removes that user's own
     * tb_user row.
     */
    public void switchUser(String oldUserId, String userId)
    {
        Object[] args = new Object[]
        { userId, oldUserId };
        readwritedb.execSQL("update tb_history set userId=? where userId=?",
                args);
        readwritedb.execSQL(
                "update tb_book_goods set userId=? where userId=?", args);
        readwritedb.execSQL("update tb_notice set userId=? where userId=?",
                args);
        readwritedb.execSQL(
                "update tb_scattered_code set userId=? where userId=?", args);
        readwritedb.execSQL(
                "update tb_total_code set userId=? where userId=?", args);
        readwritedb.execSQL("delete from tb_user where userId=?", new Object[]
        { oldUserId });
    }

    /**
     * Empties the five content tables for all users and resets their sqlite_sequence counters to
     * 0, so AUTOINCREMENT ids start again at 1. tb_user, tb_key and tb_version are left as they
     * are.
     */
    public void clearDB()
    {
        readwritedb.execSQL("delete from tb_history");
        readwritedb.execSQL("delete from tb_book_goods");
        readwritedb.execSQL("delete from tb_notice");
        readwritedb.execSQL("delete from tb_scattered_code");
        readwritedb.execSQL("delete from tb_total_code");
        // The resets come after the deletes; while rows remain, SQLite would still pick an id
        // above the largest existing one.
        readwritedb.execSQL("update sqlite_sequence set seq=0 where name='tb_history'");
        readwritedb.execSQL("update sqlite_sequence set seq=0 where name='tb_book_goods'");
        readwritedb.execSQL("update sqlite_sequence set seq=0 where name='tb_notice'");
        readwritedb.execSQL("update sqlite_sequence set seq=0 where name='tb_scattered_code'");
        readwritedb.execSQL("update sqlite_sequence set seq=0 where name='tb_total_code'");
    }

    /**
     * Tries the user-scoped lookup first; goodsId holds a code number when isCodeNumber is true.
     * If that finds nothing and containOther is set, it searches all users and takes the row with
     * the greatest ver under SQLite ordering. needUpdate is filled only on this fallback path.
     */
    public RepositoryBundleInfo getRepositoryInfo(String goodsId,
            String userId, boolean isCodeNumber, boolean containOther)
    {
        RepositoryBundleInfo info = null;
        if (isCodeNumber)
            info = getInstance().getGoodsInfoByCodeNumber(goodsId, userId);
        else
            info = getInstance().getGoodsInfoByGoodsId(goodsId, userId);
        if (info == null && containOther)
        {
            Cursor cursor = readwritedb.query("tb_total_code", null,
                    isCodeNumber ? "codeNumber=?" : "goodsId=?", new String[]
                    { goodsId }, null, null, "ver DESC");
            if (cursor != null && cursor.getCount() > 0)
            {
                cursor.moveToNext();
                info = new RepositoryBundleInfo();
                info.codeNumber = cursor.getString(cursor
                        .getColumnIndex("codeNumber"));
                info.goodsId = cursor.getString(cursor
                        .getColumnIndex("goodsId"));
                info.goodsName = cursor.getString(cursor
                        .getColumnIndex("goodsName"));
                info.json = cursor.getString(cursor.getColumnIndex("jsonString"));
                info.userId = cursor.getString(cursor.getColumnIndex("userId"));
                info.needUpdate = cursor.getInt(cursor
                        .getColumnIndex("needUpdate"));
                info.repository_id = "";
            }
            cursor.close();
        }
        return info;
    }

    /**
     * Newest keys first, capped at size by appending LIMIT to the orderBy text: size 10 gives
     * "time desc limit 10", size 0 an empty list, and a negative size no cap in SQLite. Columns
     * are read by position 0 to 3 into id, userId, key and time, so the table's column order has
     * to match.
     */
    public List<KeyInfo> getAllKey(int size)
    {
        List<KeyInfo> keys = new ArrayList<>();
        Cursor cursor = readwritedb.query("tb_key", null, null, null, null,
                null, "time desc limit " + size);
        if (cursor != null && cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                KeyInfo keyInfo = new KeyInfo();
                keyInfo.id = cursor.getString(0);
                keyInfo.userId = cursor.getString(1);
                keyInfo.key = cursor.getString(2);
                keyInfo.time = cursor.getLong(3);
                keys.add(keyInfo);
            }
        }
        cursor.close();
        return keys;
    }

    /**
     * Same query as getAllKey but returns only column 2, the value getAllKey stores in
     * KeyInfo.key.
     */
    public List<String> getAllKeyString(int size)
    {
        List<String> keys = new ArrayList<>();
        Cursor cursor = readwritedb.query("tb_key", null, null, null, null,
                null, "time desc limit " + size);
        if (cursor != null && cursor.getCount() > 0)
        {
            while (cursor.moveToNext())
            {
                keys.add(cursor.getString(2));
            }
        }
        cursor.close();
        return keys;
    }

    /**
     * Matches on key alone across all users, so the same key saved by another user counts as
     * existing.
     */
    public boolean isExistKey(KeyInfo keyInfo)
    {
        boolean exist = false;
        Cursor cursor = readwritedb.query("tb_key", null, "key=?", new String[]
        { keyInfo.key }, null, null, null);
        if (cursor != null && cursor.getCount() > 0)
        {
            exist = true;
        }
        cursor.close();
        return exist;
    }

    /**
     * Counts every tb_key row, whatever the user.
     */
    public int getKeyCount()
    {
        Cursor cursor = readwritedb.query("tb_key", null, null, null, null,
                null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Skips keys already present. When more than 30 rows exist, one is deleted before the insert:
     * at 30 rows nothing is deleted and the insert makes 31, and at 31 one row goes and the insert
     * restores 31, so starting from 31 rows or fewer addKey never grows the table past 31.
     */
    public void addKey(KeyInfo keyInfo)
    {
        if (!isExistKey(keyInfo))
        {
            if (getKeyCount() > 30)
            {
                deleteLast();
            }
            ContentValues values = new ContentValues();
            values.put("userId", keyInfo.userId);
            values.put("time", keyInfo.time);
            values.put("key", keyInfo.key);
            readwritedb.insert("tb_key", null, values);
        }
    }

    /**
     * Removes the first row of an unordered LIMIT 1 query by matching _ID against its column 0;
     * with no ORDER BY, SQLite chooses the row, not the time column.
     */
    private void deleteLast()
    {
        Cursor cursor = readwritedb.query("tb_key", null, null, null, null,
                null, null, "1");
        if (cursor != null && cursor.getCount() > 0)
        {
            cursor.moveToFirst();
            readwritedb.delete("tb_key", "_ID=?", new String[]
            { cursor.getString(0) });
        }
        cursor.close();
    }
}
