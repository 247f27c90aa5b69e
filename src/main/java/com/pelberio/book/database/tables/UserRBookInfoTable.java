/*
 * Links the logged-in user to books. Rows of t_user_r_book_info pair a USER_ID with a BOOK_ID,
 * while the book details live in t_book_info. Every query, insert and delete takes the user id
 * from SskAppGlobalVariables.getLoginUserId at call time, so results follow whoever is logged in.
 * insert writes the book through the shared bookInfoTable first and then writes the link row.
 * deleteDownload removes the current user's link, and only when no other user still links the book
 * does it delete the book's code relations and book row, optionally removing downloads for codes
 * that no remaining book uses.
 */
package com.pelberio.book.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.common.DownloadManagerService;

import java.util.ArrayList;
import java.util.List;

public final class UserRBookInfoTable extends SskBaseTableDao {

    // //////////////////////////////////////////////////////////
    // Constructors
    // //////////////////////////////////////////////////////////
    /**
     * 构造函数
     */
    public UserRBookInfoTable() {

    }

    /**
     * 获得表名称
     */
    @Override
    public String getTableName() {
        return Table.NAME;
    }

    // //////////////////////////////////////////////////////////
    // Public Methods
    // //////////////////////////////////////////////////////////
    /**
     * 插入数据
     *
     * @param bean
     * @return 哪一行的主键
     */
    public long insert(Bean bean) {
        // A null bean gives -1. Otherwise the value comes from the link insert only, because the
        // result of the bookInfoTable insert is not kept.
        long result = -1;
        if (bean != null) {
            //更新BookInfoTable表
            SskAppGlobalVariables.sskAppDatabase.bookInfoTable.insert(bean);
            //更新UserRBookInfoTable表
            ContentValues values = new ContentValues();
            // The user id comes from the current login, not from the bean, so the link always
            // belongs to whoever is logged in now.
            values.put(Table.COL_USER_ID, SskAppGlobalVariables.getLoginUserId());
            values.put("BOOK_ID", bean.getBookId());
            result = insert(values);
        }
        return result;
    }


    /**
     * 获得所有的书籍信息
     *
     * @return list Bean
     */
    public List<Bean> queryAll() {
        List<Bean> result = new ArrayList<>();
        SQLiteDatabase database = getDatabase();
        // The inner join skips a link whose book row is missing. The list is empty, never null,
        // when nothing matches.
        String sql = Table.QUERY_SELECT + "  FROM t_user_r_book_info urb,t_book_info bi WHERE urb.BOOK_ID = bi.BOOK_ID AND urb.USER_ID = ?";
        String[] arg = new String[]{SskAppGlobalVariables.getLoginUserId()};
        Cursor cursor = database.rawQuery(sql, arg);
        Bean bean;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                bean = Bean.createFromCursor(cursor);
                if (bean != null) {
                    result.add(bean);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    /**
     * 根据BookNumber获得记录
     *
     * @param bookNumber
     * @return
     */
    public Bean queryByBookNumber(String bookNumber) {
        SQLiteDatabase database = getDatabase();

        // Returns the first of this user's books with the given number, or null; the Bean copies
        // its columns before finally closes the cursor.
        String sql = Table.QUERY_SELECT + "  FROM t_user_r_book_info urb,t_book_info bi WHERE urb.BOOK_ID = bi.BOOK_ID AND urb.USER_ID=? AND bi.BOOK_NUMBER=?";
        String[] arg = new String[]{SskAppGlobalVariables.getLoginUserId(), bookNumber};
        Cursor cursor = database.rawQuery(sql, arg);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return Bean.createFromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 删除书籍(若删除的书籍对应的二维码没有其他书籍使用，则二维码也删除)
     *
     * @param bean UserRBookInfoTable.Bean
     * @param deleteFile 是否删除文件
     * @return boolean
     */
    public boolean deleteDownload(Bean bean, boolean deleteFile) {
        // bean must be non-null, since getBookId is called on it straight away. The current user's
        // link is deleted first, so the following lookup sees only other users. The method returns
        // true on every path that completes.
        String bookId = bean.getBookId();
        //当前用户bookId
        deleteRecordByBookId(bookId);
        //非当前用户，但是也使用此bookId.
        List<UserRBookInfoTable.Bean> bookList = queryOtherUserByBookId(bookId);
        // queryOtherUserByBookId never returns null, so only the size test matters. Inside this
        // branch the code list is read before the relation rows are deleted; reversing those steps
        // would leave the list empty, and no codes would be checked.
        if (bookList == null || bookList.size() <= 0) {
            //获得bookID所对应的二维码信息
            List<BookRCodeInfoTable.Bean> codePathList = SskAppGlobalVariables.sskAppDatabase
                    .bookRCodeInfoTable.queryByBookId(bookId);
            //删除bookId对应的二维码关联信息
            SskAppGlobalVariables.sskAppDatabase.bookRCodeInfoTable
                    .deleteRecordByBookId(bookId);
            //删除bookId对应的书籍关联信息
            SskAppGlobalVariables.sskAppDatabase.bookInfoTable.deleteRecordByBookId(bookId);
            // Example: book B used codes Q1 and Q2, and another book still uses Q2. After B's
            // relations are gone, Q1 has no rows left, so removeDownloadCodeTask is called for it,
            // while Q2 is skipped.
            if (deleteFile) {
                for (BookRCodeInfoTable.Bean codeBean : codePathList) {
                    //判断二维码信息有没有被其他书籍使用。
                    List<BookRCodeInfoTable.Bean> removeList = SskAppGlobalVariables.sskAppDatabase
                            .bookRCodeInfoTable.queryByQrCodeId(codeBean.getQrcodeId());
                    //若没有进行删除操作，同时删除文件
                    if (removeList == null || removeList.size() <= 0) {
                        DownloadManagerService.removeDownloadCodeTask(codeBean);
                    }
                }
            }
        }
        //若其他用户存在此书籍信息，则不进行删除操作。
        return true;
    }

    /**
     * 根据BookId删除记录
     *
     * @param bookId String
     * @return long
     */
    private long deleteRecordByBookId(String bookId) {
        // Limiting by USER_ID keeps other users' links to the same book in place.
        return delete("BOOK_ID=? AND " + Table.COL_USER_ID + "=?",
                new String[]{bookId, SskAppGlobalVariables.getLoginUserId()});
    }

    /**
     * 非当前userId，根据BookId查询记录
     *
     * @param bookId String
     * @return List
     */
    private List<Bean> queryOtherUserByBookId(String bookId) {
        List<Bean> result = new ArrayList<>();
        SQLiteDatabase database = getDatabase();
        // The <> on USER_ID excludes the logged-in user, so the list holds only links from other
        // accounts.
        String sql = Table.QUERY_SELECT + "  FROM t_user_r_book_info urb,t_book_info bi WHERE urb.BOOK_ID = bi.BOOK_ID AND urb.BOOK_ID = ? AND urb.USER_ID <> ?";
        String[] arg = new String[]{bookId, SskAppGlobalVariables.getLoginUserId()};
        Cursor cursor = database.rawQuery(sql, arg);
        Bean bean;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                bean = Bean.createFromCursor(cursor);
                if (bean != null) {
                    result.add(bean);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return result;
    }

    // //////////////////////////////////////////////////////////
    // Inner Class
    // //////////////////////////////////////////////////////////

    /**
     * 表信息
     */
    public static final class Table extends BookInfoTable.Table {
        public static final String NAME = "t_user_r_book_info";

        /**
         * USER_ID is taken from the link row and the book columns from t_book_info; BOOK_ID comes
         * from urb, which the join makes equal to bi.BOOK_ID.
         */
        public final static String QUERY_SELECT = "SELECT " +
                "urb." + Table.COL_USER_ID + "," +
                "urb.BOOK_ID," +
                "bi.BOOK_NAME," +
                "bi.BOOK_NUMBER," +
                "bi.BOOK_VERSION," +
                "bi.BOOK_INTRO," +
                "bi.AUTHOR," +
                "bi.COVER_URL," +
                "bi.NEED_UPDATE";
        //-----------------------------------------------------------------------------------
        public static final String COL_USER_ID = "USER_ID";   //USER_ID
    }

    /**
     * Bean
     */
    public static class Bean extends BookInfoTable.Bean {

        /**
         * A Bean created this way belongs to whoever is logged in at creation time.
         */
        protected Bean() {
            userId = SskAppGlobalVariables.getLoginUserId();
        }

        protected Bean(@NonNull Bean srcBean) {
            super(srcBean);
            this.userId = srcBean.userId;
        }

        /**
         * super(cursor) fills the book fields, and USER_ID is read only when the select includes
         * it, as QUERY_SELECT does.
         */
        protected Bean(@NonNull Cursor cursor) {
            super(cursor);
            int index;
            //-----------------------------------------------------
            index = cursor.getColumnIndex(Table.COL_USER_ID);
            if (index >= 0) {
                this.userId = cursor.getString(index);
            }
        }

        /**
         * The map supplies only the book fields; userId is always set to the current login,
         * whatever the map holds.
         */
        public Bean(@NonNull JsonHashMapUtils srcJson) {
            super(srcJson);
            //-----------------------------------------------------
            this.userId = SskAppGlobalVariables.getLoginUserId();
        }

        //---------------------------------------------------------------
        private String userId;

        //---------------------------------------------------------------

        /**
         * 从数据库(cursor)中注册信息
         *
         * @param cursor cursor
         * @return Bean
         */
        @Nullable
        public static Bean createFromCursor(Cursor cursor) {

            return (cursor != null) ? new Bean(cursor) : null;
        }

        /**
         * 从json中创建bean
         *
         * @param srcJson srcJson
         * @return Bean
         */
        @Nullable
        public static Bean createFromJson(JsonHashMapUtils srcJson) {
            return (srcJson != null) ? new Bean(srcJson) : null;
        }

        /**
         * 获得标识
         *
         * @return userId
         */
        public String getUserId() {
            return userId;
        }

    }
}
