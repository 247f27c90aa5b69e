/*
 * Stores and reads scanned code records in the t_code_info table through the data access helpers
 * inherited from SskBaseTableDao. Bean holds one row. It can be built from a positioned Cursor or
 * from a JsonHashMapUtils map, or copied from another Bean, and insert turns it back into
 * ContentValues. The three boolean flags are kept as the text "true" or "false" and turned back
 * into booleans by a case-insensitive compare when read. Table holds the column names, and
 * CodeRResoureTable reuses them in its join with this table.
 */
package com.pelberio.book.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import java.io.Serializable;

/**
 * 二维码信息表
 */
public final class CodeInfoTable extends SskBaseTableDao {

    /*-----------------------------------------------------------------------------------------------*
    *  构造函数                                                                                        *
    *-----------------------------------------------------------------------------------------------*/
    /**
     * 构造函数
     */
    public CodeInfoTable() {

    }

    /**
     * 获得表名称
     */
    @Override
    public String getTableName() {
        // CodeRResoureTable's join SQL spells out t_code_info literally instead of reading this
        // constant, so the two must change together.
        return Table.NAME;
    }

    /*-----------------------------------------------------------------------------------------------*
    *  数据操作                                                                                        *
    *-----------------------------------------------------------------------------------------------*/
    /**
     * 根据CodeNumber查询记录
     *
     * @param codeNumber 码号
     * @return
     */
    public Bean queryByCodeNumber(String codeNumber) {
        // codeNumber is bound through the ? placeholder, so its text is never spliced into the
        // SQL.
        Cursor cursor = query(null,
                Table.COL_CODE_NUMBER + "=?", new String[]{codeNumber}, null);
        try {
            // Only the first matching row is read, and any further rows with the same code number
            // are ignored; a null cursor or no match yields null.
            if (cursor != null && cursor.moveToFirst()) {
                // The Bean copies every column in its constructor, so it stays usable after the
                // finally block closes the cursor.
                return Bean.createFromCursor(cursor);
            } else {
                return null;
            }
        } finally {
            // Runs on both return paths and also when building the Bean throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * 插入数据
     *
     * @param bean
     * @param conflictAlgorithm ConflictAlgorithm
     * @return
     */
    public long insert(Bean bean, int conflictAlgorithm) {
        // A null bean yields -1 and no database call is made.
        long result = -1;
        if (bean != null) {
            ContentValues values = new ContentValues();
            values.put(Table.COL_QR_CODE_ID, bean.qrcodeId);
            values.put(Table.COL_QR_CODE_NAME, bean.qrcodeName);
            values.put(Table.COL_CODE_NUMBER, bean.codeNumber);
            // Booleans are written as the strings "true" and "false" rather than as integers, and
            // the cursor constructor of Bean reads them back with equalsIgnoreCase, so both sides
            // must keep this encoding.
            values.put(Table.COL_DISCUSS_ENABLE, bean.discussEnable ? "true" : "false");
            values.put(Table.COL_DOWN_ENABLE, bean.downEnable ? "true" : "false");
            values.put(Table.COL_IS_EMPTY, bean.isEmpty ? "true" : "false");
            values.put(Table.COL_OFFLINE_URL, bean.offlineUrl);
            values.put(Table.COL_ONLINE_URL, bean.onlineUrl);
            values.put(Table.COL_PRICE, bean.price);
            values.put(Table.COL_SUPPORT_COUNT, bean.supportCount);
            // The caller's conflictAlgorithm is handed to the base helper unchanged, so the caller
            // decides how a clashing row is handled.
            result = insertWithOnConflict(values, conflictAlgorithm);
        }
        return result;
    }

    /**
     * 根据二维码ID删除记录
     *
     * @param qrCodeId qr码ID
     * @return
     */
    public long deleteRecordByQrCodeId(String qrCodeId) {
        // Only rows in this table whose QR_CODE_ID equals qrCodeId are deleted; resource rows in
        // t_code_r_resource with the same id are left alone.
        return delete(Table.COL_QR_CODE_ID + "=?", new String[]{qrCodeId});
    }

    /*-----------------------------------------------------------------------------------------------*
    *  内部类（表示 表）                                                                                *
    *-----------------------------------------------------------------------------------------------*/
    /**
     * 表信息
     */
    public static class Table {
        /**
         * Renaming this does not update the literal table name in CodeRResoureTable's join query.
         */
        public static final String NAME = "t_code_info";
        /**
         * CodeRResoureTable.Table reuses this constant for its own column, which is what ties
         * resource rows to code rows.
         */
        public static final String COL_QR_CODE_ID = "QR_CODE_ID";      //QrCodeId
        public static final String COL_QR_CODE_NAME = "QR_CODE_NAME";  //QrCodeName
        public static final String COL_CODE_NUMBER = "CODE_NUMBER";    //码号
        public static final String COL_DISCUSS_ENABLE = "DISCUSS_ENABLE";  //是否支持留言。(true/false)
        public static final String COL_DOWN_ENABLE = "DOWN_ENABLE";    //是否可以下载
        public static final String COL_IS_EMPTY = "IS_EMPTY";      //是否为空（未配置）
        public static final String COL_OFFLINE_URL = "OFFLINE_URL";   //离线URL
        public static final String COL_ONLINE_URL = "ONLINE_URL";     //在线/浏览器URL
        public static final String COL_PRICE = "PRICE";    //价格
        public static final String COL_SUPPORT_COUNT = "SUPPORT_COUNT";// 点赞数量
    }

    /*-----------------------------------------------------------------------------------------------*
    *  内部类（表示 数据项）                                                                                *
    *-----------------------------------------------------------------------------------------------*/

    /**
     * Bean
     */
    public static class Bean implements Serializable {
        /**
         * Each field keeps its default when a cursor lacks that column, so a Bean built from a
         * partial select is still fully initialised.
         */
        protected String qrcodeId = "";         //QrCodeId
        protected String qrcodeName = "";       //QrCodeName
        protected String codeNumber = "";       //码号
        protected boolean discussEnable = false;        //是否支持留言。
        protected boolean downEnable = false;           //是否可以下载
        /**
         * isEmpty is the only flag that defaults to true. A JSON map without the key keeps it
         * true, but a cursor row whose column holds anything other than "true" sets it to false.
         */
        protected boolean isEmpty = true;               //是否为空（未配置）
        protected String offlineUrl = "";       //离线URL
        protected String onlineUrl = "";        //在线/浏览器URL
        protected double price = 0d;               //价格
        protected int supportCount=0;

        protected Bean() {

        }

        /**
         * Reads the row the cursor currently points at, so the caller must move it onto a row
         * first. Each column is looked up by name and skipped when getColumnIndex returns a
         * negative value, which lets the joined cursor from CodeRResoureTable pass through here
         * too.
         */
        protected Bean(@NonNull Cursor cursor) {
            int index;
            //-----------------------------------------------------
            index = cursor.getColumnIndex(Table.COL_QR_CODE_ID);
            if (index >= 0) {
                this.qrcodeId = cursor.getString(index);
            }
            index = cursor.getColumnIndex(Table.COL_QR_CODE_NAME);
            if (index >= 0) {
                this.qrcodeName = cursor.getString(index);
            }
            index = cursor.getColumnIndex(Table.COL_CODE_NUMBER);
            if (index >= 0) {
                this.codeNumber = cursor.getString(index);
            }
            index = cursor.getColumnIndex(Table.COL_DISCUSS_ENABLE);
            if (index >= 0) {
                // Example: a stored "TRUE" or "true" gives true, while "false", "1" or a NULL
                // value gives false, because the literal is the receiver and a null argument
                // simply compares unequal.
                this.discussEnable = "true".equalsIgnoreCase(cursor.getString(index));
            }
            index = cursor.getColumnIndex(Table.COL_DOWN_ENABLE);
            if (index >= 0) {
                this.downEnable = "true".equalsIgnoreCase(cursor.getString(index));
            }
            index = cursor.getColumnIndex(Table.COL_IS_EMPTY);
            if (index >= 0) {
                this.isEmpty = "true".equalsIgnoreCase(cursor.getString(index));
            }
            index = cursor.getColumnIndex(Table.COL_OFFLINE_URL);
            if (index >= 0) {
                this.offlineUrl = cursor.getString(index);
            }
            index = cursor.getColumnIndex(Table.COL_ONLINE_URL);
            if (index >= 0) {
                this.onlineUrl = cursor.getString(index);
            }
            index = cursor.getColumnIndex(Table.COL_PRICE);
            if (index >= 0) {
                this.price = cursor.getDouble(index);
            }
            index = cursor.getColumnIndex(Table.COL_SUPPORT_COUNT);
            if (index >= 0) {
                this.supportCount = cursor.getInt(index);
            }
        }

        /**
         * The JSON keys are camelCase, unlike the upper-case column names, and each read passes
         * the same default the field declares.
         */
        protected Bean(@NonNull JsonHashMapUtils srcJson) {
            this.codeNumber = srcJson.getString("codeNumber", "");
            this.discussEnable = srcJson.getBoolean("discussEnable", false);
            this.downEnable = srcJson.getBoolean("downEnable", false);
            this.isEmpty = srcJson.getBoolean("isEmpty", true);
            this.offlineUrl = srcJson.getString("offlineUrl", "");
            this.onlineUrl = srcJson.getString("onlineUrl", "");
            // price arrives as a string and is parsed: "12.5" becomes 12.5 and a missing key
            // becomes 0.0. Text that is not a number makes parseDouble throw NumberFormatException
            // out of this constructor.
            this.price = Double.parseDouble(srcJson.getString("price", "0"));
            this.qrcodeId = srcJson.getString("qrcodeId", "");
            this.qrcodeName = srcJson.getString("qrcodeName", "");
            this.supportCount = srcJson.getInt("supportCount", 0);
        }

        /**
         * Copies all ten fields; CodeRResoureTable.Bean uses this to take over the code fields
         * before filling its own resource fields.
         */
        protected Bean(@NonNull Bean srcBean) {
            this.codeNumber = srcBean.codeNumber;
            this.discussEnable = srcBean.discussEnable;
            this.downEnable = srcBean.downEnable;
            this.isEmpty = srcBean.isEmpty;
            this.offlineUrl = srcBean.offlineUrl;
            this.onlineUrl = srcBean.onlineUrl;
            this.price = srcBean.price;
            this.qrcodeId = srcBean.qrcodeId;
            this.qrcodeName = srcBean.qrcodeName;
            this.supportCount = srcBean.supportCount;
        }

        //-----------------------------------------------------------------------------------

        /**
         * 从数据库(cursor)中注册信息
         */
        public static Bean createFromCursor(Cursor cursor) {
            // Yields null only for a null cursor; the cursor must already sit on a row, as
            // queryByCodeNumber ensures with moveToFirst.
            Bean result;
            if (cursor != null) {
                result = new Bean(cursor);
            } else {
                result = null;
            }
            return result;
        }

        /**
         * 从json中创建bean
         */
        public static Bean createFromJson(JsonHashMapUtils srcJson) {
            // A null map gives null instead of throwing; a failure inside the constructor still
            // propagates.
            Bean result;
            if (srcJson != null) {
                result = new Bean(srcJson);
            } else {
                result = null;
            }
            return result;
        }

        //-----------------------------------------------------------------------------------

        /**
         * qrcodeId
         */
        public String getQrcodeId() {
            return qrcodeId;
        }

        /**
         * qrcodeName
         */
        public String getQrcodeName() {
            return qrcodeName;
        }

        /**
         * codeNumber
         */
        public String getCodeNumber() {
            return codeNumber;
        }

        /**
         * discussEnable
         */
        public boolean isDiscussEnable() {
            return discussEnable;
        }

        /**
         * downEnable
         */
        public boolean isDownEnable() {
            return downEnable;
        }

        /**
         * isEmpty
         */
        public boolean isEmpty() {
            return isEmpty;
        }

        /**
         * 离线URL
         */
        public String getOfflineUrl() {
            return offlineUrl;
        }

        /**
         * 在线URL
         */
        public String getOnlineUrl() {
            return onlineUrl;
        }

        /**
         * 价格
         */
        public double getPrice() {
            return price;
        }

        /**
         * supportCount
         */
        public int getSupportCount() {
            return supportCount;
        }
        /**
         * 设置点赞次数
         */
        public Bean setSupportCount(int supportCount) {
            // Returns this so calls can be chained; for example,
            // setSupportCount(5).getSupportCount() gives 5. The change stays in memory until the
            // bean is written again by insert.
            Bean result = this;
            this.supportCount = supportCount;
            return result;
        }

    }

}
