/*
 * Stores whole-book records. BookInfoTable reads and writes its rows through a Bean that can be
 * built from a Cursor or from JSON. Writes go through insert and deleteRecordByBookId, which match
 * rows by BOOK_ID. Reads go through queryAll and queryByBookNumber, which matches on BOOK_NUMBER
 * instead. The needUpdate flag is stored as the text "true" or "false" and parsed back by exact
 * comparison. JSON input always starts with needUpdate false, so the flag can only be true for
 * beans read back from rows that hold "true".
 */
package com.pelberio.book.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 整本图书信息对应的表
 */
public final class BookInfoTable extends SskBaseTableDao {
    public static class Table {
        public static final String NAME = "t_book_info";
        //列定义
        public static final String COL_BOOK_ID = "BOOK_ID";
        public static final String COL_BOOK_NAME = "BOOK_NAME";
        public static final String COL_BOOK_NUMBER = "BOOK_NUMBER";
        public static final String COL_BOOK_VERSION = "BOOK_VERSION";
        public static final String COL_BOOK_INTRO = "BOOK_INTRO";
        public static final String COL_AUTHOR = "AUTHOR";
        public static final String COL_COVER_URL = "COVER_URL";
        /**
         * Holds the text "true" or "false" rather than a number; the reader and the writer below
         * must agree on these exact strings.
         */
        public static final String COL_NEED_UPDATE = "NEED_UPDATE";
    }

    @Override
    public String getTableName() {
        return Table.NAME;
    }


    /**
     * Returns every book as a new list, empty when there are no rows.
     */
    public List<Bean> queryAll() {
        List<Bean> beanList = new ArrayList<>();

        Cursor cursor = query(null, null, null, null);
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                Bean tmpBean = Bean.createFromCursor(cursor);
                if (tmpBean != null) beanList.add(tmpBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return beanList;
    }


    /**
     * Returns only the first matching row, or null when no row has this book number. Any
     * duplicates after the first are ignored.
     */
    public Bean queryByBookNumber(String bookNumber) {
        Bean bookInfoBean = null;
        String whereClause = Table.COL_BOOK_NUMBER + "=?";
        // The number is bound as an argument rather than concatenated, so its content is never
        // read as SQL.
        String[] args = {bookNumber};

        Cursor cursor = query(null, whereClause, args, null);
        if (cursor != null && cursor.moveToFirst()) {
            bookInfoBean = Bean.createFromCursor(cursor);
        }
        if (cursor != null) cursor.close();
        return bookInfoBean;
    }

    public long insert(Bean bean) {
        if (bean != null) {
            ContentValues values = new ContentValues();
            values.put(Table.COL_BOOK_ID, bean.bookId);
            values.put(Table.COL_BOOK_NAME, bean.bookName);
            values.put(Table.COL_BOOK_NUMBER, bean.bookNumber);
            values.put(Table.COL_BOOK_VERSION, bean.bookVersion);
            values.put(Table.COL_BOOK_INTRO, bean.bookIntro);
            values.put(Table.COL_AUTHOR, bean.author);
            values.put(Table.COL_COVER_URL, bean.coverUrl);
            // Writes the string form so that the cursor constructor's "true".equals check reads it
            // back. A true flag is stored as "true", and anything else reads back as false.
            values.put(Table.COL_NEED_UPDATE, bean.needUpdate ? "true" : "false");
            return insert(values);
        }
        return -1;
    }

    /// 删除某本图书信息表的内容
    public long deleteRecordByBookId(String bookId) {
        // Matches on BOOK_ID, not BOOK_NUMBER, and returns the base delete's result for every row
        // with that id.
        String whereClause = Table.COL_BOOK_ID + "=?";
        String[] args = {bookId};
        return delete(whereClause, args);
    }

    /**
     * 表Bean
     */
    public static class Bean {
        //表的列
        private String bookId;
        private String bookName;
        private String bookNumber;
        private int bookVersion;
        private String bookIntro;
        private String author;
        private String coverUrl;
        private boolean needUpdate;

        protected Bean() {

        }

        /**
         * Field-by-field copy used by subclasses or callers that need an independent Bean with the
         * same values.
         */
        protected Bean(Bean bean) {
            bookId = bean.bookId;
            bookName = bean.bookName;
            bookNumber = bean.bookNumber;
            bookVersion = bean.bookVersion;
            bookIntro = bean.bookIntro;
            author = bean.author;
            coverUrl = bean.coverUrl;
            needUpdate = bean.needUpdate;
        }

        protected Bean(@NonNull Cursor cursor) {
            int index;
            index = cursor.getColumnIndex(Table.COL_BOOK_ID);
            if (index >= 0) bookId = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_BOOK_NAME);
            if (index >= 0) bookName = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_BOOK_NUMBER);
            if (index >= 0) bookNumber = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_BOOK_VERSION);
            // Read as an int, so a NULL or non-numeric stored value comes back as whatever
            // Cursor.getInt yields for it.
            if (index >= 0) bookVersion = cursor.getInt(index);

            index = cursor.getColumnIndex(Table.COL_BOOK_INTRO);
            if (index >= 0) bookIntro = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_AUTHOR);
            if (index >= 0) author = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_COVER_URL);
            if (index >= 0) coverUrl = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_NEED_UPDATE);
            // Only the exact text "true" sets the flag; NULL, "false", "TRUE" or "1" all give
            // false.
            if (index >= 0) needUpdate = "true".equals(cursor.getString(index));
        }

        protected Bean(@NonNull JsonHashMapUtils jsonHashMapUtils) {
            bookId = jsonHashMapUtils.getString("bookId", "");
            bookName = jsonHashMapUtils.getString("bookName", "");
            bookNumber = jsonHashMapUtils.getString("bookNumber", "");
            // A missing key gives version 0.
            bookVersion = jsonHashMapUtils.getInt("bookVersion", 0);
            bookIntro = jsonHashMapUtils.getString("bookIntro", "");
            author = jsonHashMapUtils.getString("author", "");
            coverUrl = jsonHashMapUtils.getString("coverUrl", "");
            // JSON never carries this flag, so freshly parsed books always start as not needing an
            // update.
            needUpdate = false;
        }

        @Nullable
        public static Bean createFromCursor(Cursor cursor) {
            // Returns null only for a null cursor.
            return (cursor != null) ? new Bean(cursor) : null;
        }

        @Nullable
        public static Bean createFromJson(JsonHashMapUtils jsonHashMapUtils) {
            return (jsonHashMapUtils != null) ? new Bean(jsonHashMapUtils) : null;
        }

        public String getBookId() {
            return bookId;
        }

        public String getBookName() {
            return bookName;
        }

        public String getBookNumber() {
            return bookNumber;
        }

        public int getBookVersion() {
            return bookVersion;
        }

        public String getBookIntro() {
            return bookIntro;
        }

        public String getAuthor() {
            return author;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }
    }
}
