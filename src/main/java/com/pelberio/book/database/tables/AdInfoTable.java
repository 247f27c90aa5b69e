/*
 * Maps the ad table to and from a plain Bean. Rows come in from JSON through createFromJson or
 * from a Cursor through createFromCursor, are written with insert, and are read back with
 * queryAll. Column names are kept in the nested Table constants, which both the ContentValues
 * writes and the cursor reads use. clear empties the whole table, so a typical refresh is clear
 * followed by one insert per ad.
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
 * 广告信息对应的表
 */
public final class AdInfoTable extends SskBaseTableDao {
    /**
     * Column names used both for writing ContentValues and for looking up cursor indexes, so
     * renaming one here changes both sides at once.
     */
    public static class Table {
        public static final String NAME = "t_ad_info";
        //列定义
        public static final String COL_AD_ID = "AD_ID";                                 //广告ID
        public static final String COL_CONTENT_ID = "CONTENT_ID";                       //广告内容ID
        public static final String COL_IMG_URL = "IMG_URL";                             //图片url
        public static final String COL_TITLE = "TITLE";                                 //标题
        public static final String COL_CONTENT_TYPE = "CONTENT_TYPE";                   //内容类型
        public static final String COL_CONTENT = "CONTENT";                             //内容
    }

    @Override
    public String getTableName() {
        return Table.NAME;
    }

    /**
     * Reads every row into a new list, which is empty rather than null when the table has no rows
     * or the query returns no cursor.
     */
    public List<Bean> queryAll() {
        List<Bean> beanList = new ArrayList<>();

        // Passes null for every argument, so no filter or ordering is applied.
        Cursor cursor = query(null, null, null, null);
        if ((cursor != null) && cursor.moveToFirst()) {
            do {
                Bean tmpBean = Bean.createFromCursor(cursor);
                // createFromCursor only returns null for a null cursor, so inside this loop every
                // row is added.
                if (tmpBean != null) beanList.add(tmpBean);
            } while (cursor.moveToNext());
        }
        // Closed on both the empty and the non-empty path, so the cursor never outlives this call.
        if (cursor != null) cursor.close();
        return beanList;
    }

    /**
     * Returns -1 for a null bean without touching the database; otherwise returns whatever the
     * base insert returns.
     */
    public long insert(Bean bean) {
        if (bean != null) {
            ContentValues values = new ContentValues();
            values.put(Table.COL_AD_ID, bean.adId);
            values.put(Table.COL_CONTENT_ID, bean.contentId);
            values.put(Table.COL_IMG_URL, bean.imgUrl);
            values.put(Table.COL_TITLE, bean.title);
            values.put(Table.COL_CONTENT_TYPE, bean.contentType);
            values.put(Table.COL_CONTENT, bean.content);
            return insert(values);
        }
        return -1;
    }

    /**
     * Deletes with no where clause, removing every row, and returns the count the delete reports.
     */
    public long clear() {
        return getDatabase().delete(getTableName(), null, null);
    }

    /**
     * 表Bean
     */
    public static class Bean {
        //表的列
        private String adId;                                 //广告ID
        private String contentId;                           //广告内容ID
        private String imgUrl;                              //图片URL
        private String title;                               //标题
        private String contentType;                         //内容类型
        private String content;                             //内容

        Bean() {

        }

        /**
         * A column missing from the cursor leaves its field null rather than failing, so a partial
         * projection still yields a Bean.
         */
        Bean(@NonNull Cursor cursor) {
            int index;
            index = cursor.getColumnIndex(Table.COL_AD_ID);
            if (index >= 0) adId = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_CONTENT_ID);
            if (index >= 0) contentId = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_IMG_URL);
            if (index >= 0) imgUrl = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_TITLE);
            if (index >= 0) title = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_CONTENT_TYPE);
            if (index >= 0) contentType = cursor.getString(index);

            index = cursor.getColumnIndex(Table.COL_CONTENT);
            if (index >= 0) content = cursor.getString(index);
        }

        /**
         * JSON keys are camelCase, unlike the upper-case column names. A missing key becomes ""
         * here, while a missing column in the cursor constructor leaves null.
         */
        Bean(@NonNull JsonHashMapUtils jsonHashMapUtils) {
            adId = jsonHashMapUtils.getString("adId", "");
            contentId = jsonHashMapUtils.getString("contentId", "");
            imgUrl = jsonHashMapUtils.getString("imgUrl", "");
            title = jsonHashMapUtils.getString("title", "");
            contentType = jsonHashMapUtils.getString("contentType", "");
            content = jsonHashMapUtils.getString("content", "");
        }

        @Nullable
        public static Bean createFromCursor(Cursor cursor) {
            // A null cursor gives null instead of an exception, which is why callers check the
            // result.
            return (cursor != null) ? new Bean(cursor) : null;
        }

        @Nullable
        public static Bean createFromJson(JsonHashMapUtils jsonHashMapUtils) {
            return (jsonHashMapUtils != null) ? new Bean(jsonHashMapUtils) : null;
        }

        public String getAdId() {
            return adId;
        }

        /**
         * Each setter returns this, so calls can be chained, e.g. new
         * Bean().setAdId(id).setTitle(t).
         */
        public Bean setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public String getContentId() {
            return contentId;
        }

        public Bean setContentId(String contentId) {
            this.contentId = contentId;
            return this;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public Bean setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Bean setTitle(String title) {
            this.title = title;
            return this;
        }

        public String getContentType() {
            return contentType;
        }

        public Bean setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public String getContent() {
            return content;
        }

        public Bean setContent(String content) {
            this.content = content;
            return this;
        }
    }
}
