/*
 * Builds and migrates two SQLite databases: the one the helper opens under the name given to its
 * constructor, and a second file, download.db, under the external storage root, which each
 * callback opens for itself. Android's SQLiteOpenHelper calls onCreate when the named database has
 * no schema yet, and onUpgrade when its stored version is below DB_VERSION. onUpgrade applies
 * column and index changes one by one and then runs onCreate, so every CREATE TABLE IF NOT EXISTS
 * also reaches installs that predate those tables. The download file keeps its own version in
 * tb_db_version, written at the end of onUpgrade and apart from the helper's version.
 */
package com.telravan.book.book.common.utils.assist;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.telravan.book.book.common.utils.PackageUtils;
import com.telravan.book.book.config.AppConfig;

import java.io.File;

public class SQLiteManager extends SQLiteOpenHelper {

    /**
     * The two-argument constructor hands this version to SQLiteOpenHelper; raising it makes the
     * helper call onUpgrade on existing installs, and onUpgrade also writes it into tb_db_version
     * of the download file.
     */
    public static final int DB_VERSION = 11;
    /**
     * Resolved once, when the class loads; the SSKNEW folder is written out here rather than taken
     * from AppConfig.ROOT_DERECTORY, so changing that constant does not move this file.
     */
    private static File dbFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SSKNEW" + "/DB/download.db");


    public SQLiteManager(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int dbVersion) {
        super(context, name, cursorFactory, dbVersion);
    }

    /**
     * Passes no cursor factory and DB_VERSION, so helpers built this way follow the upgrade path
     * tied to that constant.
     */
    public SQLiteManager(Context context, String name) {
        this(context, name, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Opened apart from db and closed at the end of this method; each handle runs its own
        // transaction, so each file's tables are committed together.
        SQLiteDatabase downloadDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        db.beginTransaction();
        downloadDB.beginTransaction();
        try {
            // This table goes to the download file, while the next ten statements create their
            // tables in the helper's database.
            downloadDB.execSQL("CREATE TABLE IF NOT EXISTS tb_book_goods(_ID INTEGER PRIMARY KEY AUTOINCREMENT, author TEXT, press TEXT, coverUrl TEXT, bookIntro TEXT, bookId TEXT, codePicUrl TEXT, bookName TEXT, userId TEXT, bookNumber TEXT,jsonString TEXT, time TEXT, shortName TEXT, bookVersion CHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_notice(messageId INTEGER, title TEXT, pushTime TEXT, status INTEGER, _ID INTEGER, userId TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_scattered_code(_ID INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, userId TEXT, isDownloadFinish INTEGER DEFAULT false, total_count INTEGER, current_count INTEGER, codeNumber TEXT, ver TEXT, jsonString TEXT, goodsName TEXT, downloadStatus INTEGER, time TEXT, updateType TEXT DEFAULT 0)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_total_code(_ID INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, codeNumber TEXT, jsonString TEXT, ver TEXT, goodsName TEXT, needUpdate INTEGER DEFAULT 0,userId TEXT,readStatus INTEGER,time TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_history(_ID INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, time TEXT, userId TEXT,goodsName TEXT, codeNumber TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_version(_ID INTEGER PRIMARY KEY AUTOINCREMENT,version CHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_user(_ID INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,phoneNum TEXT,password TEXT)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_key(_ID INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,KEY TEXT,TIME LONG)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_qa(qaId INTEGER PRIMARY KEY AUTOINCREMENT,qaTitle TEXT,qaType TEXT,qaQuestion text,cmsId text,sUrl text,qaOwnedSys text,qaOwnedSysDesc)");
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_goods(_ID INTEGER PRIMARY KEY AUTOINCREMENT,goodid TEXT,goodname TEXT,visittime text)");
            // Composite key: one row per path and thid pair, so a path can appear once for each
            // thid value.
            db.execSQL("CREATE TABLE IF NOT EXISTS tb_downloading_info(path VARCHAR(1024), thid INTEGER, done INTEGER, PRIMARY KEY(path, thid))");
            downloadDB.execSQL("CREATE TABLE IF NOT EXISTS tb_db_version(_ID INTEGER PRIMARY KEY AUTOINCREMENT,dbVersion CHAR)");
            // Builds the tb_downloadzip schema in the download file; none of its not null columns
            // has a default, so any insert that leaves one out is rejected.
            StringBuffer sb = new StringBuffer();
            sb.append("create table if not exists tb_downloadzip(")
                    .append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
                    .append("userId TEXT not null,")
                    .append("goodsId TEXT,")
                    .append("version TEXT not null,")
                    .append("indexpage TEXT not null,")
                    .append("isFinished TEXT not null,")
                    .append("goodsName TEXT not null,")
                    .append("totalSize TEXT not null,")
                    .append("downloadSize TEXT not null,")
                    .append("needUpdate CHAR,")
                    .append("ver CHAR,")
                    .append("fav CHAR,")
                    .append("downFileName text,")
                    .append("zipUrl text,")
                    .append("codeNum TEXT not null)");
            downloadDB.execSQL(sb.toString());
            ContentValues appValues = new ContentValues();
            // Stores the app's version code as text in tb_version; because onUpgrade reruns
            // onCreate, each upgrade adds another row rather than replacing the first.
            appValues.put("version", PackageUtils.getVersionCode() + "");
            db.insert(AppConfig.DB_TABLE_VERSION, null, appValues);

        } finally {
            db.setTransactionSuccessful();
            db.endTransaction();
            downloadDB.setTransactionSuccessful();
            downloadDB.endTransaction();
            // Closes only the handle opened in this method; onUpgrade holds its own handle, which
            // stays open across its call to onCreate.
            downloadDB.close();
        }
    }

    /**
     * Suppresses the lint rule on tag length, since several tags below run past the 23-character
     * limit.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        SQLiteDatabase downloadDB = SQLiteDatabase.openOrCreateDatabase(dbFile, null);
        Log.e("SQLiteManager", "ssss");
        // Each step sits in its own try, because SQLite rejects adding a column that already
        // exists, altering a table that is missing and creating an index name a second time;
        // catching and logging lets every later step still run, whatever the starting schema.
        try {
            downloadDB.execSQL("alter table tb_downloadzip add totalSize TEXT");
        } catch (Exception e) {
            Log.e("数据库更新错误_totalSize", e.toString());
        }

        try {
            downloadDB.execSQL("alter table tb_downloadzip add downloadSize TEXT");
        } catch (Exception e) {
            Log.e("数据库更新错误_downloadSize", e.toString());
        }

        // onCreate never creates tb_newbooks, so the changes to it succeed only when the download
        // file already holds that table; otherwise they are logged and skipped.
        try {
            downloadDB.execSQL("alter table tb_newbooks add userId TEXT");
        } catch (Exception e) {
            Log.e("数据库更新错误_userId", e.toString());
        }
        try {
            downloadDB.execSQL("alter table tb_newbooks add goodsShortName TEXT");
        } catch (Exception e) {
            Log.e("数据库更新错误_goodsShortName", e.toString());
        }

        // Both columns share one try: if downFileName already exists, the exception skips zipUrl
        // as well.
        try {
            downloadDB.execSQL("alter table tb_downloadzip add downFileName TEXT");
            downloadDB.execSQL("alter table tb_downloadzip add zipUrl TEXT");
        } catch (Exception e) {
            Log.e("数据库更新错误_goodsShortName", e.toString());
        }

        try {
            // Runs on the helper's database, not the download file; IF EXISTS keeps it from
            // failing once the table is gone.
            db.execSQL("drop table IF EXISTS tb_downloadinginfozip");
        } catch (Exception e) {
            Log.e("数据库更新错误_drop tb_downloadinginfozip", e.toString());
        }

        try {
            downloadDB.execSQL("ALTER TABLE tb_newbooks ADD COLUMN downEnable CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER tb_newbooks", e.toString());
        }

        try {
            downloadDB.execSQL("ALTER TABLE tb_newbooks ADD COLUMN free CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER tb_newbooks", e.toString());
        }

        try {
            downloadDB.execSQL("ALTER TABLE tb_newbooks ADD COLUMN fav CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER tb_newbooks", e.toString());
        }

        try {
            downloadDB.execSQL("ALTER TABLE tb_newbooks ADD COLUMN ver CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER tb_newbooks", e.toString());
        }

        try {
            downloadDB.execSQL("ALTER TABLE tb_downloadzip ADD COLUMN needUpdate CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER tb_newbooks", e.toString());
        }

        try {
            downloadDB.execSQL("ALTER TABLE tb_book_goods ADD COLUMN bookVersion CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER tb_newbooks", e.toString());
        }

        try {
            downloadDB.execSQL("ALTER TABLE tb_book_goods ADD COLUMN needUpdate CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER needUpdate", e.toString());
        }

        try {
            // Has no IF NOT EXISTS, so on a later upgrade the index already exists and the error
            // is caught and logged.
            downloadDB.execSQL("CREATE INDEX index_new on tb_newbooks (bookId, userId)");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER INDEX index_new", e.toString());
        }

        try {
            downloadDB.execSQL("CREATE INDEX index_bookNumber on tb_book_goods (bookNumber, userId)");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER INDEX index_bookNumber", e.toString());
        }

        try {
            downloadDB.execSQL("CREATE INDEX index_userId on tb_book_goods (userId)");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER INDEX index_userId", e.toString());
        }

        try {
            // Where onCreate built tb_downloadzip, _id already exists, so this step ends in its
            // catch.
            downloadDB.execSQL("ALTER TABLE tb_downloadzip ADD COLUMN _id INTEGER ");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER _id", e.toString());
        }

        try {
            downloadDB.execSQL("ALTER TABLE tb_downloadzip ADD COLUMN fav CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER fav", e.toString());
        }

        try {
            downloadDB.execSQL("ALTER TABLE tb_downloadzip ADD COLUMN isEmpty CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER isEmpty", e.toString());
        }
        try {
            downloadDB.execSQL("ALTER TABLE tb_newbooks ADD COLUMN isEmpty CHAR");
        } catch (Exception e) {
            Log.e("数据库更新错误_ALTER tb_newbooks", e.toString());
        }
        // Creates the tables absent on old installs (tb_db_version too, when another helper made
        // this file first). It nests its own transaction inside the one the helper holds during onUpgrade.
        onCreate(db);
        ContentValues values = new ContentValues();
        values.put("dbVersion", DB_VERSION);
        // With no WHERE clause this sets dbVersion on every row of tb_db_version; if the table has
        // no rows, nothing is written, because update never inserts.
        downloadDB.update("tb_db_version", values, null, null);
        downloadDB.close();
    }
}
