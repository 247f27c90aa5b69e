/*
 * Links books to QR codes. BookRCodeInfoTable returns joined rows combining the link, the code's
 * details and optional per-user state. Its Bean and Table extend the user-code ones, so one cursor
 * row fills both the inherited user-code fields and the book id and display order. Both queries
 * share the QUERY_SELECT column list, and queryByBookId also depends on the logged-in user id from
 * SskAppGlobalVariables. Each insert first writes a user-code record through the shared database
 * instance and then writes the link row here.
 */
package com.pelberio.book.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import com.pelberio.book.SskAppGlobalVariables;

import java.util.ArrayList;
import java.util.List;

/**
 * 图书和二维码关联信息对应的表
 */
public final class BookRCodeInfoTable extends SskBaseTableDao {
    @Override
    public String getTableName() {
        return Table.NAME;
    }

    /**
     * Joins links to code details, and left-joins the current user's state, so codes without a
     * user record still appear with those columns null.
     */
    public List<Bean> queryByBookId(String bookId) {
        String LoginUserID = SskAppGlobalVariables.getLoginUserId();
        // The order must follow the placeholders: the user id fills the ? in the ON clause, which
        // comes before the book id in WHERE.
        String[] selectionArgs = {LoginUserID, bookId};
        List<Bean> beanList = new ArrayList<>();

        StringBuilder sbQuerySql = new StringBuilder();
        sbQuerySql.append(Table.QUERY_SELECT).append(" ");

        // Link and code tables are joined through the WHERE condition below; only the user table
        // is outer-joined.
        sbQuerySql.append(" FROM t_book_r_code_info brc,t_code_info ci ");
        sbQuerySql.append("LEFT JOIN t_user_r_code_info urc ");
        sbQuerySql.append("ON brc.QR_CODE_ID = urc.QR_CODE_ID AND urc.USER_ID = ? ");
        sbQuerySql.append(" WHERE ");
        sbQuerySql.append(" brc.QR_CODE_ID = ci.QR_CODE_ID AND ");
        sbQuerySql.append(Table.COL_BOOK_ID).append(" = ?"); // sp参数

        Cursor cursor = getDatabase().rawQuery(sbQuerySql.toString(), selectionArgs);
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
     * Unlike queryByBookId, the left join here has no user filter. A code with records for two
     * users therefore yields two beans, one per user, and a code with none yields one bean with
     * null user fields.
     */
    public List<Bean> queryByQrCodeId(String qrCodeId) {
        String[] selectionArgs = {qrCodeId};
        List<Bean> beanList = new ArrayList<>();

        StringBuilder sbQuerySql = new StringBuilder();
        sbQuerySql.append(Table.QUERY_SELECT).append(" ");

        sbQuerySql.append(" FROM t_book_r_code_info brc,t_code_info ci ");
        sbQuerySql.append("LEFT JOIN t_user_r_code_info urc ");
        sbQuerySql.append("ON brc.QR_CODE_ID = urc.QR_CODE_ID ");
        sbQuerySql.append(" WHERE ");
        sbQuerySql.append(" brc.QR_CODE_ID = ci.QR_CODE_ID AND ");
        // Qualified with brc because QR_CODE_ID appears in all three joined tables and an
        // unqualified name would be ambiguous.
        sbQuerySql.append("brc.").append("QR_CODE_ID").append(" = ?"); // sp参数

        Cursor cursor = getDatabase().rawQuery(sbQuerySql.toString(), selectionArgs);
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                Bean tmpBean = Bean.createFromCursor(cursor);
                if (tmpBean != null) beanList.add(tmpBean);
            } while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return beanList;
    }


    public long insert(Bean bean) {
        // Before writing the link row, it passes the bean and the value 4 to
        // userRCodeInfoTable.insert and ignores that result; only the link insert's result is
        // returned. A null bean returns -1 and writes nothing to either table.
        if (bean != null) {
            //在用户和码表插入一条记录
            SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.insert(bean, 4);

            ContentValues values = new ContentValues();
            values.put(Table.COL_BOOK_ID, bean.bookId);
            // Written as a literal rather than through a column constant, so it must stay equal to
            // the name used in the join conditions.
            values.put("QR_CODE_ID", bean.qrcodeId);
            values.put(Table.COL_DISPLAY_ORDER, bean.displayOrder);
            return insert(values);
        }
        return -1;
    }

    /// 删除某本图书信息表的内容
    public long deleteRecordByBookId(String bookId) {
        // Removes only link rows for the book; the user-code records written by insert are left in
        // place.
        String whereClause = Table.COL_BOOK_ID + "=?";
        String[] args = {bookId};
        return delete(whereClause, args);
    }

    /**
     * 表Bean
     */
    public static class Bean extends UserRCodeInfoTable.Bean {
        //表的列
        private String bookId;
        /**
         * Kept as text, so ordering by it compares strings, e.g. "10" sorts before "2".
         */
        private String displayOrder;

        protected Bean() {

        }

        protected Bean(Bean bean) {
            // The parent copies the inherited user-code fields; this constructor adds only the two
            // link columns.
            super(bean);
            bookId = bean.bookId;
            displayOrder = bean.displayOrder;
        }

        protected Bean(@NonNull Cursor cursor) {
            // The parent reads the code and user columns from the same row before the two link
            // columns are read here.
            super(cursor);
            int index;
            index = cursor.getColumnIndex(Table.COL_BOOK_ID);
            if (index >= 0) bookId = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_DISPLAY_ORDER);
            if (index >= 0) displayOrder = cursor.getString(index);
        }

        protected Bean(@NonNull JsonHashMapUtils jsonHashMapUtils) {
            super(jsonHashMapUtils);
            bookId = jsonHashMapUtils.getString("bookId", "");
            // A missing displayOrder key defaults to "1", while a missing bookId becomes "".
            displayOrder = jsonHashMapUtils.getString("displayOrder", "1");
        }

        public static Bean createFromCursor(Cursor cursor) {
            return (cursor != null) ? new Bean(cursor) : null;
        }

        public static Bean createFromJson(JsonHashMapUtils jsonHashMapUtils) {
            return (jsonHashMapUtils != null) ? new Bean(jsonHashMapUtils) : null;
        }

        public String getBookId() {
            return bookId;
        }

        public String getDisplayOrder() {
            return displayOrder;
        }
    }

    /**
     * 表数据结构定义
     */
    public static class Table extends UserRCodeInfoTable.Table {
        /**
         * NAME hides the parent's constant, so Table.NAME here refers to the link table while the
         * inherited column constants stay available.
         */
        public static final String NAME = "t_book_r_code_info";
        //列定义
        public static final String COL_BOOK_ID = "BOOK_ID";                      //图书ID
        public static final String COL_DISPLAY_ORDER = "DISPLAY_ORDER";          //显示顺序

        /**
         * The aliases brc, ci and urc must match the FROM clauses built in both queries. The Bean
         * constructors look each column up by name, so a column left out of this list stays unset
         * in the beans.
         */
        public static final String QUERY_SELECT =
                "SELECT " +
                        "brc.BOOK_ID," +
                        "brc.QR_CODE_ID," +
                        "ci.QR_CODE_NAME," +
                        "ci.CODE_NUMBER," +
                        "ci.DISCUSS_ENABLE," +
                        "ci.DOWN_ENABLE," +
                        "ci.IS_EMPTY," +
                        "ci.OFFLINE_URL," +
                        "ci.ONLINE_URL," +
                        "ci.PRICE," +
                        "ci.SUPPORT_COUNT," +

                        "urc.USER_ID," +
                        "urc.FAVOURITED," +
                        "urc.PAID," +
                        "urc.SUPPORTED," +
                        "urc.DOWNLOAD_STATUS," +
                        "urc.INDEX_PAGE," +
                        "urc.TOTAL_SIZE," +
                        "urc.DOWNLOADED_SIZE," +
                        "urc.VERSION," +
                        "urc.READ," +
                        "urc.NEED_UPDATE";
    }
}
