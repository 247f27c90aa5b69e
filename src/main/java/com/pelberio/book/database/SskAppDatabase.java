/*
 * Defines the app's SQLite database by passing a fixed file name and version to BaseDatabaseDao
 * and placing the file in a "db" folder under SskAppGlobalVariables.rootDir. Its one callback,
 * onConfigTablesList, creates one DAO for each table, stores each in a public field, and adds it
 * to the list the base class hands in. Other code reaches tables through these fields. For
 * example, BookRCodeInfoTable.insert goes through
 * SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable. Because the fields are assigned only in
 * that callback, they stay null until the base class has invoked it.
 */
package com.pelberio.book.database;

import cn.alvotro.android.library.common.sqlite.dao.BaseDatabaseDao;
import cn.alvotro.android.library.common.sqlite.dao.BaseTableDao;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.database.tables.AdInfoTable;
import com.pelberio.book.database.tables.BookInfoTable;
import com.pelberio.book.database.tables.BookRCodeInfoTable;
import com.pelberio.book.database.tables.CodeInfoTable;
import com.pelberio.book.database.tables.CodeRResoureTable;
import com.pelberio.book.database.tables.UserRBookInfoTable;
import com.pelberio.book.database.tables.UserRCodeInfoTable;

import java.io.File;
import java.util.List;

/**
 * SskApp 数据库类
 */
public final class SskAppDatabase extends BaseDatabaseDao {
    public static final String DB_NAME = "sskAPP.db";
    /**
     * Handed to the base constructor with DB_NAME; the base class decides what a change in this
     * number triggers.
     */
    public static final int DB_VERSION = 2;

    /**
     * Each table field below is public and non-final, and is assigned only in onConfigTablesList.
     */
    public AdInfoTable adInfoTable;                           //广告信息
    public BookInfoTable bookInfoTable;                       //整本图书信息
    public BookRCodeInfoTable bookRCodeInfoTable;             //图书和二维码关联信息
    public CodeInfoTable codeInfoTable;                       //二维码信息
    public CodeRResoureTable codeRResoureTable;               //附件信息
    public UserRBookInfoTable userRBookInfoTable;             //用户和图书的关联信息
    public UserRCodeInfoTable userRCodeInfoTable;             //用户和二维码的关联信息

    public SskAppDatabase() {
        // rootDir is read at construction time, so it must already be set. With rootDir
        // "/data/app" the folder becomes "/data/app/db".
        super(DB_NAME, DB_VERSION, SskAppGlobalVariables.rootDir + File.separator + "db");
    }

    @Override
    protected void onConfigTablesList(List<BaseTableDao> tableDaoList) {
        // A fresh DAO is built on every call, so a second call would replace the objects held in
        // these fields.
        adInfoTable = new AdInfoTable();
        bookInfoTable = new BookInfoTable();
        bookRCodeInfoTable = new BookRCodeInfoTable();
        codeInfoTable = new CodeInfoTable();
        codeRResoureTable = new CodeRResoureTable();
        userRBookInfoTable = new UserRBookInfoTable();
        userRCodeInfoTable = new UserRCodeInfoTable();

        // The list receives the same instances that are stored in the fields, so callers and the
        // base class work with one object per table.
        tableDaoList.add(adInfoTable);
        tableDaoList.add(bookInfoTable);
        tableDaoList.add(bookRCodeInfoTable);
        tableDaoList.add(codeInfoTable);
        tableDaoList.add(codeRResoureTable);
        tableDaoList.add(userRBookInfoTable);
        tableDaoList.add(userRCodeInfoTable);
    }
}
