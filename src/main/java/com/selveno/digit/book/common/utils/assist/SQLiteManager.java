/*
 * Opens the app's local SQLite file and owns its schema. onCreate builds eight tables in one
 * transaction and records the app version code in the version table. onUpgrade drops seven data
 * tables and calls onCreate again. onDowngrade calls onCreate alone, and because each CREATE uses
 * IF NOT EXISTS, existing tables and rows stay and only missing tables are added. SQLiteOpenHelper
 * chooses the hook by comparing the file's stored schema version with the version given to the
 * constructor.
 */
package com.selveno.digit.book.common.utils.assist;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telravan.book.book.common.utils.PackageUtils;
import com.selveno.digit.book.config.AppConfig;

public class SQLiteManager extends SQLiteOpenHelper {
	
	/**
	 * Used by the two-argument constructor; opening a file stored at version 1 with version 2
	 * would call onUpgrade(db, 1, 2).
	 */
	public static final int DB_VERSION = 1;

	public SQLiteManager(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}
	
	public SQLiteManager(Context context, String name) {
		// A null factory makes queries use the default cursor type.
		this(context,name,null,DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// If any statement throws, setTransactionSuccessful is never reached and endTransaction
		// rolls everything back, so no partial schema is left.
		db.beginTransaction();
		try {
			String bookInfoSql = "CREATE TABLE IF NOT EXISTS " + AppConfig.DB_TABLE_BOOKS + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT, author TEXT, press TEXT, coverUrl TEXT, bookIntro TEXT, bookId TEXT, codePicUrl TEXT, bookName TEXT, userId TEXT, bookNumber TEXT,jsonString TEXT, time TEXT)";
			String noticeSql = "CREATE TABLE IF NOT EXISTS " + AppConfig.DB_TABLE_NOTICE + "(messageId INTEGER, title TEXT, pushTime TEXT, status INTEGER, _ID INTEGER, userId TEXT)";
			String codeDownloadSql = "CREATE TABLE IF NOT EXISTS " + AppConfig.DB_TABLE_SCATTERED_GOODS + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, userId TEXT, isDownloadFinish INTEGER DEFAULT false, total_count INTEGER, current_count INTEGER, codeNumber TEXT, ver TEXT, jsonString TEXT, goodsName TEXT, downloadStatus INTEGER, time TEXT, updateType TEXT DEFAULT 0)";
			String scatteredCodeSql = "CREATE TABLE IF NOT EXISTS " + AppConfig.DB_TABLE_TOTAL_GOODS + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, codeNumber TEXT, jsonString TEXT, ver TEXT, goodsName TEXT, needUpdate INTEGER DEFAULT 0,userId TEXT,readStatus INTEGER,time TEXT)";
			String historySql = "CREATE TABLE IF NOT EXISTS " + AppConfig.DB_TABLE_GOODS_ID + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT, goodsId TEXT, time TEXT, userId TEXT,goodsName TEXT, codeNumber TEXT)";
			String versionSql = "CREATE TABLE IF NOT EXISTS " + AppConfig.DB_TABLE_VERSION + "(version TEXT)";
			String userSql = "CREATE TABLE IF NOT EXISTS " + AppConfig.DB_TABLE_USER + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,phoneNum TEXT,password TEXT)";
			String searchSql = "CREATE TABLE IF NOT EXISTS " + AppConfig.DB_TABLE_SEARCH_KEY + "(_ID INTEGER PRIMARY KEY AUTOINCREMENT,userId TEXT,KEY TEXT,TIME LONG)";
			
			db.execSQL(bookInfoSql);
			db.execSQL(noticeSql);
			db.execSQL(codeDownloadSql);
			db.execSQL(scatteredCodeSql);
			db.execSQL(historySql);
			db.execSQL(versionSql);
			db.execSQL(userSql);
			db.execSQL(searchSql);
			
			// The version code is stored as text, so a code of 12 becomes "12". The table has no
			// key, so each onCreate run adds another row.
			ContentValues values = new ContentValues();
			values.put("version", PackageUtils.getVersionCode() + "");
			db.insert(AppConfig.DB_TABLE_VERSION, null, values);
			db.setTransactionSuccessful();
		} finally{
			db.endTransaction();
		}
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version table is not in this drop list, so after an upgrade it keeps its old rows
		// and onCreate appends one more.
		String dropBookVersion = "DROP TABLE IF EXISTS " +  AppConfig.DB_TABLE_BOOKS;
		String dropDiscountVersion = "DROP TABLE IF EXISTS " +  AppConfig.DB_TABLE_NOTICE;
		String dropScatteredVersion = "DROP TABLE IF EXISTS " +  AppConfig.DB_TABLE_SCATTERED_GOODS;
		String dropScatteredCodeVersion = "DROP TABLE IF EXISTS " +  AppConfig.DB_TABLE_TOTAL_GOODS;
		String dropHistoryVersion = "DROP TABLE IF EXISTS " +  AppConfig.DB_TABLE_GOODS_ID;
		String dropUserVersion = "DROP TABLE IF EXISTS " +  AppConfig.DB_TABLE_USER;
		String dropKeyVersion = "DROP TABLE IF EXISTS " +  AppConfig.DB_TABLE_SEARCH_KEY;
		
		db.execSQL(dropBookVersion);
		db.execSQL(dropDiscountVersion);
		db.execSQL(dropScatteredVersion);
		db.execSQL(dropScatteredCodeVersion);
		db.execSQL(dropHistoryVersion);
		db.execSQL(dropUserVersion);
		db.execSQL(dropKeyVersion);
		
		// The dropped tables come back empty, so their rows are lost on every upgrade.
		onCreate(db);
	}

	/**
	 * Without this override SQLiteOpenHelper's default downgrade throws, and opening a file with a
	 * lower version would fail.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// T's helper keeps the same file at its higher version: keep the rows, add S's tables it lacks.
		onCreate(db);
	}
}
