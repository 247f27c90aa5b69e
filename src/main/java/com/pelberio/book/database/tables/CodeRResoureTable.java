/*
 * Keeps the downloadable files of each scanned code in t_code_r_resource, one row per file, tied
 * to t_code_info through QR_CODE_ID. Rows are written by insert, and their DOWNLOAD_STATUS and
 * DOWNLOADED_SIZE are then updated as a download runs, matched either by URL or by name plus code
 * id. queryByQrCodeId joins each resource with its code row, so every returned Bean carries both
 * resource fields and the inherited code fields. Beans built from JSON get a time parameter
 * appended to their URL, and because URL updates match the stored URL exactly, callers must pass
 * that stamped URL back.
 */
package com.pelberio.book.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.StringUtils;

import com.pelberio.book.bean.DownloadStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 资源表
 */
public final class CodeRResoureTable extends SskBaseTableDao {

    /*-----------------------------------------------------------------------------------------------*
	*  构造函数                                                                                        *
	*-----------------------------------------------------------------------------------------------*/
    /**
     * 构造函数
     */
    public CodeRResoureTable() {

    }

    /**
     * 获得表名称
     */
    @Override
    public String getTableName() {
        return Table.NAME;
    }

    /*-----------------------------------------------------------------------------------------------*
    *  数据操作                                                                                        *
    *-----------------------------------------------------------------------------------------------*/

    /**
     * 插入数据
     *
     * @param bean
     * @return 哪一行的主键
     */
    public long insert(Bean bean) {
        // -1 means the bean was null and nothing was written.
        long result = -1;
        if (bean != null) {
            ContentValues values = new ContentValues();
            // bean.qrcodeId is the field declared in this Bean, which hides the inherited one.
            // Every constructor sets both fields to the same id, so either gives the same value.
            values.put(Table.COL_QR_CODE_ID, bean.qrcodeId);
            values.put(Table.COL_NAME, bean.name);
            values.put(Table.COL_PATH, bean.path);
            values.put(Table.COL_SIZE, bean.size);
            values.put(Table.COL_URL, bean.url);
            values.put(Table.COL_DOWNLOADED_SIZE, bean.downloadedSize);
            // Stored as the code from getCode; DownloadStatus.parse turns it back into a status
            // when the row is read.
            values.put(Table.COL_DOWNLOAD_STATUS, bean.downloadStatus.getCode());
            // Only resource columns are written, so the code row must be inserted through
            // CodeInfoTable for the inner join in queryByQrCodeId to find this resource.
            result = insert(values);
        }
        return result;
    }

    /**
     * 更新下载的文件状态
     *
     * @param bean           资源表
     * @param downloadStatus
     * @return
     */
    public long updateStatus(Bean bean, DownloadStatus downloadStatus) {
        long result = -1;
        if (bean != null) {
            ContentValues values = new ContentValues();
            values.put(Table.COL_DOWNLOAD_STATUS, downloadStatus.getCode());
            // Matches on NAME together with QR_CODE_ID, so a file name only has to be unique
            // within one code; a null bean gives -1.
            result = update(values, String.format("%s=? AND %s=?", Table.COL_NAME, Table.COL_QR_CODE_ID),
                    new String[]{bean.getName(), bean.getQrcodeId()});
        }
        return result;
    }

    /**
     * 更新下载的文件状态
     *
     * @param fileUrl        资源地址
     * @param downloadStatus 下载状态
     * @return
     */
    public long updateStatus(String fileUrl, DownloadStatus downloadStatus) {
        long result = -1;
        // When the URL check fails, -1 is returned and the table is not touched.
        if (StringUtils.isNotEmpty(fileUrl)) {
            ContentValues values = new ContentValues();
            values.put(Table.COL_DOWNLOAD_STATUS, downloadStatus.getCode());
            // The URL must equal the stored one exactly, including any time parameter added when
            // the Bean was built from JSON. Passing the bare URL without that suffix matches
            // nothing.
            result = update(values, String.format("%s=?", Table.COL_URL), new String[]{fileUrl});
        }
        return result;
    }

    /**
     * 更新下载的文件大小
     *
     * @param fileUrl        资源地址
     * @param downloadedSize 已下载的文件大小
     * @return
     */
    public long updateDownload(String fileUrl, int downloadedSize) {
        long result = -1;
        if (StringUtils.isNotEmpty(fileUrl)) {
            ContentValues values = new ContentValues();
            // Only the progress column changes; the status is written separately through
            // updateStatus.
            values.put(Table.COL_DOWNLOADED_SIZE, downloadedSize);
            result = update(values, String.format("%s=?", Table.COL_URL), new String[]{fileUrl});
        }
        return result;
    }

    /**
     * 查询所有项目
     *
     * @param qrcodeId
     * @return
     */
    public List<Bean> queryByQrCodeId(String qrcodeId) {
        SQLiteDatabase database = getDatabase();

        // The table names and aliases are written out here rather than taken from the NAME
        // constants. The inner join drops resources whose code row is missing.
        String sql = Table.QUERY_SELECT + "  FROM t_code_r_resource cr,t_code_info ci WHERE cr.QR_CODE_ID = ci.QR_CODE_ID AND ci.QR_CODE_ID=?";
        String[] arg = new String[]{qrcodeId};
        Cursor cursor = database.rawQuery(sql, arg);
        // The list is empty, never null, when the cursor is null or has no rows.
        List<Bean> resultList = new ArrayList<>();
        Bean bean;
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Each Bean reads columns by bare name, which works because QUERY_SELECT lists
                // each name once. QR_CODE_ID comes only from ci, so the hidden and the inherited
                // qrcodeId fields get the same value.
                bean = Bean.createFromCursor(cursor);
                if (bean != null) {
                    resultList.add(bean);
                }
            } while (cursor.moveToNext());
        }
        if (cursor != null) {
            cursor.close();
        }
        return resultList;
    }

    /**
     * 根据二维码ID删除记录
     *
     * @param qrCodeId qr码ID
     * @return
     */
    public long deleteRecordByQrCodeId(String qrCodeId) {
        // Only resource rows are deleted; the code row goes through
        // CodeInfoTable.deleteRecordByQrCodeId.
        return delete(Table.COL_QR_CODE_ID + "=?", new String[]{qrCodeId});
    }

    /*-----------------------------------------------------------------------------------------------*
    *  内部类（表示 表）                                                                                *
    *-----------------------------------------------------------------------------------------------*/
    /**
     * 表信息
     */
    public static class Table {
        public static final String NAME = "t_code_r_resource";

        /**
         * Selects the six resource columns from cr and all ten code columns from ci, but leaves
         * out cr.QR_CODE_ID. The join condition makes it equal to ci.QR_CODE_ID, and listing it
         * twice would give the cursor two columns with that name.
         */
        public final static String QUERY_SELECT = "SELECT " +
                "cr." + Table.COL_NAME + "," +
                "cr." + Table.COL_PATH + "," +
                "cr." + Table.COL_SIZE + "," +
                "cr." + Table.COL_URL + "," +
                "cr." + Table.COL_DOWNLOAD_STATUS + "," +
                "cr." + Table.COL_DOWNLOADED_SIZE + "," +
                "ci." + CodeInfoTable.Table.COL_QR_CODE_ID + "," +
                "ci." + CodeInfoTable.Table.COL_QR_CODE_NAME + "," +
                "ci." + CodeInfoTable.Table.COL_CODE_NUMBER + "," +
                "ci." + CodeInfoTable.Table.COL_DISCUSS_ENABLE + "," +
                "ci." + CodeInfoTable.Table.COL_DOWN_ENABLE + "," +
                "ci." + CodeInfoTable.Table.COL_IS_EMPTY + "," +
                "ci." + CodeInfoTable.Table.COL_OFFLINE_URL + "," +
                "ci." + CodeInfoTable.Table.COL_ONLINE_URL + "," +
                "ci." + CodeInfoTable.Table.COL_PRICE + "," +
                "ci." + CodeInfoTable.Table.COL_SUPPORT_COUNT;

        /**
         * This is the same column name as in CodeInfoTable, so the superclass cursor constructor
         * and this one both read the single QR_CODE_ID column of the join.
         */
        public static final String COL_QR_CODE_ID = CodeInfoTable.Table.COL_QR_CODE_ID; //Qr码ID
        public static final String COL_NAME = "NAME";                                   //名称
        public static final String COL_PATH = "PATH";                                   //本地储存路径
        public static final String COL_SIZE = "SIZE";                                   //文件大小
        public static final String COL_URL = "URL";                                     //URL
        public static final String COL_DOWNLOADED_SIZE = "DOWNLOADED_SIZE";             //已下载文件大小
        public static final String COL_DOWNLOAD_STATUS = "DOWNLOAD_STATUS";             //下载状态
    }

    /*-----------------------------------------------------------------------------------------------*
   *  内部类（表示 数据项）                                                               *
   *-----------------------------------------------------------------------------------------------*/
    public static class Bean extends CodeInfoTable.Bean {
        protected String qrcodeId = "";         //QrCodeId
        protected String name = "";             //名称
        protected String path = "";             //本地储存路径
        /**
         * -1 marks an unknown size, both here and as the JSON default.
         */
        protected Integer size = -1;            //文件大小
        protected String url = "";              //URL
        protected int downloadedSize = 0;       //已下载文件大小
        protected DownloadStatus downloadStatus = DownloadStatus.UNKNOWN;       //下载状态

        //-----------------------------------------------------------------------------------------------

        protected Bean() {

        }

        /**
         * super(cursor) first fills the code fields from the same row and skips the resource
         * columns it does not know; the reads below then add the resource columns.
         */
        protected Bean(@NonNull Cursor cursor) {
            super(cursor);
            int index;
            //-----------------------------------------------------
            index = cursor.getColumnIndex(Table.COL_QR_CODE_ID);
            if (index >= 0) {
                this.qrcodeId = cursor.getString(index);
            }
            index = cursor.getColumnIndex(Table.COL_NAME);
            if (index >= 0) {
                this.name = cursor.getString(index);
            }
            index = cursor.getColumnIndex(Table.COL_PATH);
            if (index >= 0) {
                this.path = cursor.getString(index);
            }
            index = cursor.getColumnIndex(Table.COL_SIZE);
            if (index >= 0) {
                this.size = cursor.getInt(index);
            }
            index = cursor.getColumnIndex(Table.COL_URL);
            if (index >= 0) {
                this.url = cursor.getString(index);
            }
            index = cursor.getColumnIndex(Table.COL_DOWNLOADED_SIZE);
            if (index >= 0) {
                this.downloadedSize = cursor.getInt(index);
            }
            index = cursor.getColumnIndex(Table.COL_DOWNLOAD_STATUS);
            if (index >= 0) {
                this.downloadStatus = DownloadStatus.parse(cursor.getString(index));
            }
        }

        protected Bean(@NonNull JsonHashMapUtils srcJson) {
            super(srcJson);

            this.qrcodeId = srcJson.getString("qrcodeId", "");
            this.name = srcJson.getString("name", "");
            this.path = srcJson.getString("path", "");
            this.size = srcJson.getInt("size", -1);
            this.url = srcJson.getString("url", "");
            //URL后追加时间戳
            if (this.url != null) {
                // The check for '?' picks the separator. For example, with currentTimeMillis() at
                // 123, a.zip becomes a.zip?time=123 and a.zip?v=2 becomes a.zip?v=2&time=123.
                if (this.url.contains("?")) {
                    this.url += "&time=" + System.currentTimeMillis();
                } else {
                    this.url += "?time=" + System.currentTimeMillis();
                }
            }
            this.downloadedSize = srcJson.getInt("downloadedSize", 0);
            // A missing key falls back to the code of UNKNOWN before parsing.
            this.downloadStatus = DownloadStatus.parse(srcJson.getString("downloadStatus", DownloadStatus.UNKNOWN.getCode()));

        }

        /**
         * The code fields are copied through the superclass copy constructor, and the hidden
         * qrcodeId comes from the same source, so the two agree.
         */
        protected Bean(@NonNull CodeInfoTable.Bean srcCodeInfoBean, @NonNull JSONObject srcResource) {
            super(srcCodeInfoBean);
            this.qrcodeId = srcCodeInfoBean.qrcodeId;

            this.name = srcResource.optString("name", "");
            this.path = srcResource.optString("path", "");
            this.size = srcResource.optInt("size", -1);
            // optString and optInt return the given default when the key is absent.
            this.url = srcResource.optString("url", "");

            //URL后追加时间戳
            if (this.url != null) {
                // An empty url contains no '?', so it becomes just ?time= followed by the current
                // milliseconds.
                if (this.url.contains("?")) {
                    this.url += "&time=" + System.currentTimeMillis();
                } else {
                    this.url += "?time=" + System.currentTimeMillis();
                }
            }

            this.downloadedSize = srcResource.optInt("downloadedSize", 0);
            this.downloadStatus = DownloadStatus.parse(srcResource.optString("downloadStatus", DownloadStatus.UNKNOWN.getCode()));
        }

        //-----------------------------------------------------------------------------------------------

        /**
         * 从数据库(cursor)中注册信息
         */
        public static Bean createFromCursor(Cursor cursor) {

            // A null cursor gives null, and the cursor must already sit on a row.
            return (cursor != null) ? new Bean(cursor) : null;
        }

        /**
         * 从json中创建bean
         */
        public static Bean createFromJson(JsonHashMapUtils srcJson) {

            return (srcJson != null) ? new Bean(srcJson) : null;
        }

        /**
         * 从json中创建bean
         */
        public static Bean createFromJsonObject(CodeInfoTable.Bean srcCodeInfoBean, JSONObject srcResource) {

            // Both sources are needed; if either is null, the result is null rather than a partial
            // Bean.
            return (srcCodeInfoBean != null && srcResource != null) ? new Bean(srcCodeInfoBean, srcResource) : null;
        }


        /**
         * qrcodeId
         */
        @Override
        public String getQrcodeId() {
            // Returns the field declared in this class; updateStatus uses it in its WHERE clause.
            return qrcodeId;
        }

        /**
         * 名称
         */
        public String getName() {
            return name;
        }

        /**
         * 本地储存路径
         */
        public String getPath() {
            return path;
        }

        /**
         * 文件大小
         */
        public Integer getSize() {
            return size;
        }

        /**
         * url
         */
        public String getUrl() {
            return url;
        }

        /**
         * 已下载文件大小
         */
        public int getDownloadedSize() {
            return downloadedSize;
        }

        /**
         * Changes only this object; the stored row changes through updateDownload.
         */
        public Bean setDownloadedSize(int downloadedSize) {
            Bean result = this;
            this.downloadedSize = downloadedSize;
            return result;
        }

        /**
         * 下载状态
         */
        public DownloadStatus getDownloadStatus() {
            return downloadStatus;
        }

        public Bean setDownloadStatus(DownloadStatus downloadStatus) {
            Bean result = this;
            this.downloadStatus = downloadStatus;
            return result;
        }
    }

}
