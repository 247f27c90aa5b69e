/*
 * Stores and reads one user's relationship to a QR-code item: favourite, paid, supported and read
 * flags, download status, progress, unpacked index page and version. Rows live in
 * t_user_r_code_info and are always read joined to t_code_info on the QR code id, so each Bean
 * carries both the shared code data and the per-user data. Every query, update and delete is
 * scoped to the user returned by SskAppGlobalVariables.getLoginUserId() at call time.
 * deleteDownload ties the tables together: it resets the user's row, then removes shared files and
 * records only when no other user or book still refers to the same code.
 */
package com.pelberio.book.database.tables;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.NonNull;

import cn.alvotro.android.library.common.util.FileUtils;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.downloader.FileDownloader;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.bean.DownloadStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 用户与二维码的关联数据库操作类
 *
 */

public final class UserRCodeInfoTable extends SskBaseTableDao {

    /**
     * Column names for the per-user table; it inherits the code-info column constants such as
     * COL_QR_CODE_ID so both tables' columns can be named from one place.
     */
    public static class Table extends CodeInfoTable.Table{
        public static final String NAME="t_user_r_code_info";
        public static final String COL_USER_ID="USER_ID";
        public static final String COL_FAVOURITED="FAVOURITED";
        public static final String COL_PAID="PAID";
        public static final String COL_SUPPORTED="SUPPORTED";
        public static final String COL_DOWNLOAD_STATUS="DOWNLOAD_STATUS";
        public static final String COL_NEED_UPDATE="NEED_UPDATE";
        public static final String COL_INDEX_PAGE="INDEX_PAGE";
        public static final String COL_DOWNLOADED_SIZE="DOWNLOADED_SIZE";
        public static final String COL_TOTAL_SIZE="TOTAL_SIZE";
        public static final String COL_READ="READ";
        public static final String COL_VERSION="VERSION";
        /**
         * Select list shared by the join queries: per-user columns use the alias urc and code
         * columns use ci, so every caller must append a FROM clause that defines exactly those two
         * aliases.
         */
        public static final String QUERY_SELECT="SELECT " +
                "urc." + COL_USER_ID + "," +
                "urc." + COL_QR_CODE_ID + "," +
                "urc." + COL_FAVOURITED + "," +
                "urc." + COL_PAID + "," +
                "urc." + COL_SUPPORTED + "," +
                "urc." + COL_DOWNLOAD_STATUS + "," +
                "urc." + COL_NEED_UPDATE + "," +
                "urc." + COL_INDEX_PAGE + "," +
                "urc." + COL_TOTAL_SIZE + "," +
                "urc." + COL_DOWNLOADED_SIZE + "," +
                "urc." + COL_READ + "," +
                "urc." + COL_VERSION + "," +
                "ci." + COL_QR_CODE_NAME + "," +
                "ci." + COL_CODE_NUMBER + "," +
                "ci." + COL_DISCUSS_ENABLE + "," +
                "ci." + COL_DOWN_ENABLE + "," +
                "ci." + COL_IS_EMPTY + "," +
                "ci." + COL_OFFLINE_URL + "," +
                "ci." + COL_ONLINE_URL + "," +
                "ci." + COL_PRICE + "," +
                "ci." + COL_SUPPORT_COUNT;
    }



    /**
     * Supplies the table name for this DAO.
     */
    @Override
    public String getTableName() {
        return Table.NAME;
    }

    /**
     * Joined view of one user's row plus its code-info fields, built from a cursor, from a server
     * JSON map, or copied from another Bean.
     */
    public static class Bean extends CodeInfoTable.Bean{
        /**
         * Returns null for a null cursor instead of throwing; the cursor must already be
         * positioned on a row.
         */
        public static Bean createFromCursor(Cursor cursor){
            return cursor==null?null:new Bean(cursor);
        }
        /**
         * Returns null for a null JSON map; otherwise the JSON constructor derives the fields.
         */
        public static Bean createFromJson(JsonHashMapUtils json){
            return json==null?null:new Bean(json);

        }
        //用户id
        protected String userId="";
        //是否收藏
        protected boolean favourited=false;
        //是否已经支付,即是否已经购买
        protected boolean paid=false;
        //是否已经支持
        protected boolean supported=false;
        //下载状态
        protected DownloadStatus downloadStatus= DownloadStatus.UNKNOWN;
        //是否需要更新
        protected boolean needUpdate=false;
        //解压后主页面路径
        protected String indexPage="";
        //文件总大小
        protected int totalSize=0;
        //已经下载的大小
        protected int downloadedSize=0;
        //是否已读
        protected boolean read=false;
        //版本号
        protected int version=1;

        /**
         * Leaves every field at its declared default: empty strings, false flags, UNKNOWN status,
         * sizes of 0 and version 1.
         */
        protected Bean(){

        }
        /**
         * The parent constructor reads the code-info columns first; each per-user column below is
         * read only if the cursor contains it, so a partial select keeps the field defaults.
         */
        protected Bean(@NonNull Cursor cursor){
            super(cursor);
            // getColumnIndex returns -1 for an absent column, which is why each read is guarded by
            // colIndex>=0.
            int colIndex=cursor.getColumnIndex(Table.COL_USER_ID);
            if (colIndex>=0){
                userId=cursor.getString(colIndex);
            }
            colIndex=cursor.getColumnIndex(Table.COL_FAVOURITED);
            if (colIndex>=0){
                // Flags are stored as the text "true" or "false"; anything else, including NULL,
                // reads as false.
                favourited="true".equalsIgnoreCase(cursor.getString(colIndex));
            }
            colIndex=cursor.getColumnIndex(Table.COL_PAID);
            if (colIndex>=0){
                paid="true".equalsIgnoreCase(cursor.getString(colIndex));
            }
            colIndex=cursor.getColumnIndex(Table.COL_SUPPORTED);
            if (colIndex>=0){
                supported="true".equalsIgnoreCase(cursor.getString(colIndex));
            }
            // The stored code string is turned back into the enum by DownloadStatus.parse.
            colIndex=cursor.getColumnIndex(Table.COL_DOWNLOAD_STATUS);
            if (colIndex>=0){
                downloadStatus= DownloadStatus.parse(cursor.getString(colIndex));
            }
            colIndex=cursor.getColumnIndex(Table.COL_NEED_UPDATE);
            if (colIndex>=0){
                needUpdate="true".equalsIgnoreCase(cursor.getString(colIndex));
            }
            colIndex=cursor.getColumnIndex(Table.COL_INDEX_PAGE);
            if (colIndex>=0){
                indexPage=cursor.getString(colIndex);
            }
            colIndex=cursor.getColumnIndex(Table.COL_TOTAL_SIZE);
            if (colIndex>=0){
                totalSize=cursor.getInt(colIndex);
            }
            colIndex=cursor.getColumnIndex(Table.COL_DOWNLOADED_SIZE);
            if (colIndex>=0){
                downloadedSize=cursor.getInt(colIndex);
            }
            colIndex=cursor.getColumnIndex(Table.COL_READ);
            if (colIndex>=0){
                read="true".equals(cursor.getString(colIndex));
            }
            colIndex=cursor.getColumnIndex(Table.COL_VERSION);
            if (colIndex>=0){
                version=cursor.getInt(colIndex);
            }
        }
        /**
         * Builds a Bean from a server response: the parent reads the code-info keys, and each user
         * flag falls back to false, strings to empty and numbers to 0 when its key is absent.
         */
        protected Bean(@NonNull JsonHashMapUtils json){
            super(json);
            // The owner is the currently logged-in user rather than anything in the JSON, so a
            // Bean built before a user switch carries the earlier user's id.
            userId= SskAppGlobalVariables.getLoginUserId();
            favourited=json.getBoolean("favourited",false);
            paid=json.getBoolean("paid",false);
            supported=json.getBoolean("supported",false);
            // Download status is derived rather than read: if downloading is enabled, a paid item
            // or one with price <= 0 becomes FREE, else MANUAL; if it is disabled, FORBIDDEN. For
            // example enabled, unpaid, price 0 gives FREE, while enabled, unpaid, price 5 gives
            // MANUAL.
            if (isDownEnable()){
                downloadStatus=paid||price<=0?DownloadStatus.FREE: DownloadStatus.MANUAL;
            }
            else{
                downloadStatus=DownloadStatus.FORBIDDEN;
            }
            needUpdate=json.getBoolean("needUpdate",false);
            indexPage=json.getString("indexPage","");
            totalSize=json.getInt("totalSize",0);
            downloadedSize=json.getInt("downloadedSize",0);
            read=json.getBoolean("read",false);
            // A missing "version" key gives 0 here, unlike the field default of 1 used by the
            // no-argument and cursor paths.
            version=json.getInt("version",0);
        }
        /**
         * Field-by-field copy; the parent copies the code-info part, and the strings and enum are
         * shared as references.
         */
        protected Bean(Bean other){
            super(other);
            userId=other.userId;
            favourited=other.favourited;
            paid=other.paid;
            supported=other.supported;
            downloadStatus=other.downloadStatus;
            needUpdate=other.needUpdate;
            indexPage=other.indexPage;
            totalSize=other.totalSize;
            downloadedSize=other.downloadedSize;
            read=other.read;
            version=other.version;
        }
        public String getUserId() {
            return userId;
        }

        public boolean isFavourited() {
            return favourited;
        }

        public boolean isPaid() {
            return paid;
        }

        public boolean isSupported() {
            return supported;
        }

        public DownloadStatus getDownloadStatus() {
            return downloadStatus;
        }

        public boolean isNeedUpdate() {
            return needUpdate;
        }

        public String getIndexPage() {
            return indexPage;
        }

        public int getTotalSize() {
            return totalSize;
        }

        public int getDownloadedSize() {
            return downloadedSize;
        }

        public int getVersion() {
            return version;
        }

        /**
         * Setters return this so calls can be chained; they change only the object, and a separate
         * update call is needed to write the change to the database.
         */
        public Bean setDownloadStatus(DownloadStatus downloadStatus) {
            this.downloadStatus = downloadStatus;
            return this;
        }

        public Bean setFavourited(boolean favourited) {
            this.favourited = favourited;
            return this;
        }

        public Bean setSupported(boolean supported) {
            this.supported = supported;
            return this;
        }

        public Bean setIndexPage(String indexPage) {
            this.indexPage = indexPage;
            return this;
        }

        public Bean setTotalSize(int totalSize) {
            this.totalSize = totalSize;
            return this;
        }

        public Bean setDownloadedSize(int downloadedSize) {
            this.downloadedSize = downloadedSize;
            return this;
        }

        public boolean isRead() {
            return read;
        }

        public Bean setRead(boolean read) {
            this.read = read;
            return this;
        }

        public Bean setVersion(int version) {
            this.version = version;
            return this;
        }
    }

    /**
     * Returns the logged-in user's joined rows whose download status code is any of the given
     * codes, or an empty list when nothing matches. One placeholder is always emitted, so statuses
     * must hold at least one code for placeholders and arguments to line up.
     */
    public List<Bean> queryAllDownloadByStatus(@NonNull String[] statuses){
        List<Bean> objs=new ArrayList<>();
        StringBuilder sqlBuilder=new StringBuilder(Table.QUERY_SELECT + "  FROM t_user_r_code_info urc,t_code_info ci");
        sqlBuilder.append(" WHERE ");
        sqlBuilder.append("urc." + Table.COL_QR_CODE_ID + " = ci." + Table.COL_QR_CODE_ID + " AND ");
        sqlBuilder.append("urc." + Table.COL_DOWNLOAD_STATUS + " IN (?");
        // Adds one more placeholder per extra status: three statuses yield "IN (?,?,?)".
        for (int i=1;i<statuses.length;i++){
            sqlBuilder.append(",?");
        }
        sqlBuilder.append(") AND ");
        sqlBuilder.append("urc." + Table.COL_USER_ID + "=?");

        // Bind arguments follow placeholder order: the status codes first, then the user id for
        // the final "=?". With three statuses the array has four entries and the user id sits at
        // index 3.
        String[] args=new String[statuses.length+1];
        System.arraycopy(statuses,0,args,0,statuses.length);
        args[args.length-1]= SskAppGlobalVariables.getLoginUserId();
        Cursor c=getDatabase().rawQuery(sqlBuilder.toString(),args);
        // moveToFirst is false for an empty result, so the do-while body runs only when there is
        // at least one row.
        if (c!=null&&c.moveToFirst()){
            do{
                Bean obj=Bean.createFromCursor(c);
                if (obj!=null){
                    objs.add(obj);
                }
            }
            while(c.moveToNext());
        }
        // The cursor is closed after reading because each Bean has already copied its values out
        // of it.
        if (c!=null){
            c.close();
        }
        return objs;
    }

    /**
     * Rows whose download has completed.
     */
    public List<Bean> queryAllDownloaded(){
        String[] allDownloading=new String[]{
                DownloadStatus.COMPLETED.getCode()
        };
        return queryAllDownloadByStatus(allDownloading);
    }
    /**
     * Every status that counts as an unfinished download, including paused and failed ones, so the
     * list also holds downloads that have stopped.
     */
    public List<Bean> queryAllDownloading(){
        String[] allDownloading=new String[]{
                DownloadStatus.RETRYING.getCode(),
                DownloadStatus.WAITING.getCode(),
                DownloadStatus.PREPARING.getCode(),
                DownloadStatus.PREPARED.getCode(),
                DownloadStatus.DOWNLOADING.getCode(),
                DownloadStatus.PAUSED.getCode(),
                DownloadStatus.FAILED.getCode()
        };
        return queryAllDownloadByStatus(allDownloading);
    }
    /**
     * Finds the logged-in user's row for the code with this code number; if several rows match,
     * only the first is returned, and null means none.
     */
    public Bean queryByCodeNumber(String codeNumber){
        Bean obj=null;
        String sql = Table.QUERY_SELECT + "  FROM t_user_r_code_info urc,t_code_info ci " +
                "WHERE " +
                "urc." + Table.COL_QR_CODE_ID + " = ci." + Table.COL_QR_CODE_ID + " AND " +
                "urc." + Table.COL_USER_ID + "=? AND " +
                "ci." + Table.COL_CODE_NUMBER + "=?";
        Cursor c=getDatabase().rawQuery(sql,new String[]{
                SskAppGlobalVariables.getLoginUserId(),
                codeNumber
        });
        // Only the first row of the result is turned into a Bean.
        if (c!=null&&c.moveToFirst()){
            obj=Bean.createFromCursor(c);
        }
        if (c!=null){
            c.close();
        }
        return obj;
    }
    /**
     * 根据二维码ID查询实体对象
     *
     * @param codeId 二维码ID
     * @return 若指定的ID对应记录不存在则返回null,否则返回对应的实体对象
     */
    public Bean queryByCodeId(String codeId) {
        Bean obj = null;
        // Same join as the other lookups, but the filter is on the code's own id in the ci table.
        String sql = Table.QUERY_SELECT + "  FROM t_user_r_code_info urc,t_code_info ci " +
                "WHERE " +
                "urc." + Table.COL_QR_CODE_ID + " = ci." + Table.COL_QR_CODE_ID + " AND " +
                "urc." + Table.COL_USER_ID + "=? AND " +
                "ci." + Table.COL_QR_CODE_ID + "=?";
        Cursor c = getDatabase().rawQuery(sql, new String[]{
                SskAppGlobalVariables.getLoginUserId(),
                codeId
        });
        if (c != null && c.moveToFirst()) {
            obj = Bean.createFromCursor(c);
        }
        if (c != null) {
            c.close();
        }
        return obj;
    }
    /**
     * 根据二维码zip url查询实体对象
     *
     * @param zipUrl 二维码zip url
     * @return 若对应记录不存在则返回null,否则返回对应的实体对象
     */
    public Bean queryByZipUrl(String zipUrl){
        Bean obj=null;
        // Matches the code whose offline URL equals the given zip URL exactly.
        String sql = Table.QUERY_SELECT + "  FROM t_user_r_code_info urc,t_code_info ci " +
                "WHERE " +
                "urc." + Table.COL_QR_CODE_ID + " = ci." + Table.COL_QR_CODE_ID + " AND " +
                "urc." + Table.COL_USER_ID + "=? AND " +
                "ci." + Table.COL_OFFLINE_URL + "=?";
        Cursor c=getDatabase().rawQuery(sql,new String[]{
                SskAppGlobalVariables.getLoginUserId(),
                zipUrl
        });
        if (c!=null&&c.moveToFirst()){
            obj=Bean.createFromCursor(c);
        }
        if (c!=null){
            c.close();
        }
        return obj;
    }

    /**
     * Writes the shared code-info row first through codeInfoTable with the same conflict rule,
     * then the per-user row. Returns the per-user insert's result, or -1 when obj is null; the
     * code-info insert's result is not checked.
     */
    public long insert(@NonNull Bean obj,int conflictAlgorithm){
        long result=-1;
        if (obj!=null){
            // The code-info row goes in before the user row so that the later joins by QR code id
            // can find it.
            SskAppGlobalVariables.sskAppDatabase.codeInfoTable.insert(obj,conflictAlgorithm);
            ContentValues values=new ContentValues();
            // The row is always stored under the current login user; obj.userId is not used.
            values.put(Table.COL_USER_ID, SskAppGlobalVariables.getLoginUserId());
            values.put(Table.COL_QR_CODE_ID,obj.qrcodeId);
            // Booleans are written as the strings "true" and "false", which the cursor constructor
            // reads back.
            values.put(Table.COL_FAVOURITED,obj.favourited?"true":"false");
            values.put(Table.COL_PAID,obj.paid?"true":"false");
            values.put(Table.COL_SUPPORTED,obj.supported ?"true":"false");
            // The enum is stored by its code string, the same form the queries compare against.
            values.put(Table.COL_DOWNLOAD_STATUS,obj.downloadStatus.getCode());//下载状态
            values.put(Table.COL_NEED_UPDATE,obj.needUpdate?"true":"false");
            values.put(Table.COL_INDEX_PAGE,obj.indexPage);
            values.put(Table.COL_TOTAL_SIZE,obj.totalSize);
            values.put(Table.COL_DOWNLOADED_SIZE,obj.downloadedSize);
            values.put(Table.COL_READ,obj.read?"true":"false");
            values.put(Table.COL_VERSION,obj.version);
            result = insertWithOnConflict(values, conflictAlgorithm);
        }
        return result;
    }

    /**
     * 将所有下载状态为正在下载到下载暂停,用于处理异常退出
     *
     * @return 操作所影响行数
     */
    public long updateExceptionExitPauseStatus(){
        long ret;
        ContentValues cv=new ContentValues();
        cv.put(Table.COL_DOWNLOAD_STATUS, DownloadStatus.PAUSED.getCode());//下载状态
        // Only the five active states (retrying, waiting, preparing, prepared, downloading) become
        // PAUSED; FAILED, PAUSED and COMPLETED rows stay as they are, and only the current user's
        // rows change.
        ret=update(cv,
                Table.COL_USER_ID + "=? AND " +
                        Table.COL_DOWNLOAD_STATUS + " IN (?,?,?,?,?)",
                new String[]{
                        SskAppGlobalVariables.getLoginUserId(),
                        DownloadStatus.RETRYING.getCode(),
                        DownloadStatus.WAITING.getCode(),
                        DownloadStatus.PREPARING.getCode(),
                        DownloadStatus.PREPARED.getCode(),
                        DownloadStatus.DOWNLOADING.getCode()
                });
        return ret;

    }

    /**
     * 将指定的二维码标记为已读,并更新数据库
     *
     * @param obj 二维码对象
     * @return 操作所影响行数,obj为null时返回-1
     */
    public long updateReadStatus(@NonNull Bean obj){
        long ret=-1;
        if (obj!=null){
            ContentValues cv=new ContentValues();
            cv.put(Table.COL_READ, "true");
            // Targets the single row keyed by current user and QR code id; the Bean's own read
            // field is not changed.
            ret=update(cv,Table.COL_USER_ID + "=? AND " + Table.COL_QR_CODE_ID + "=?",new String[]{
                    SskAppGlobalVariables.getLoginUserId(),
                    obj.getQrcodeId()
            });
        }
        return ret;
    }
    /**
     * 更新指定二维码下载状态
     *
     * @param obj  二维码对象
     * @param downloadStatus 新的下载状态
     * @return 操作所影响行数,obj为null时返回-1
     */
    public long updateStatus(@NonNull Bean obj, @NonNull DownloadStatus downloadStatus){
        // Changes only the stored status; the passed Bean keeps its old downloadStatus unless the
        // caller also calls setDownloadStatus.
        long ret=-1;
        if (obj!=null){
            ContentValues cv=new ContentValues();
            cv.put(Table.COL_DOWNLOAD_STATUS,downloadStatus.getCode());//下载状态
            ret=update(cv,Table.COL_USER_ID + "=? AND " + Table.COL_QR_CODE_ID + "=?",new String[]{
                    SskAppGlobalVariables.getLoginUserId(),
                    obj.getQrcodeId()
            });
        }
        return ret;
    }

    /**
     * 更新指定二维码已经下载完的文件大小
     *
     * @param obj  二维码对象
     * @param downloadedSize 已经下载完的文件大小
     * @return 操作所影响行数,obj为null时返回-1
     */
    public long updateDownload(@NonNull Bean obj, int downloadedSize){
        // Writes the progress value as given with no range check against the total size.
        long ret=-1;
        if (obj!=null){
            ContentValues cv=new ContentValues();
            cv.put(Table.COL_DOWNLOADED_SIZE,downloadedSize);
            ret=update(cv,Table.COL_USER_ID + "=? AND " + Table.COL_QR_CODE_ID + "=?",new String[]{
                    SskAppGlobalVariables.getLoginUserId(),
                    obj.getQrcodeId()
            });
        }
        return ret;
    }

    /**
     * 更新指定二维码解压后的主页面路径、文件总大小及版本号
     *
     * @param obj 二维码对象
     * @return 操作所影响行数,obj为null时返回-1
     */
    public long updateUnzipJsonInfo(@NonNull Bean obj){
        // Copies three fields from the Bean into the row, so the caller sets them on the Bean
        // first, for example after reading an unpacked package's info.
        long ret=-1;
        if (obj!=null){
            ContentValues cv=new ContentValues();
            cv.put(Table.COL_INDEX_PAGE,obj.getIndexPage());
            cv.put(Table.COL_TOTAL_SIZE,obj.getTotalSize());
            cv.put(Table.COL_VERSION,obj.getVersion());
            ret=update(cv,Table.COL_USER_ID + "=? AND " + Table.COL_QR_CODE_ID + "=?",new String[]{
                    SskAppGlobalVariables.getLoginUserId(),
                    obj.getQrcodeId()
            });
        }
        return ret;
    }
    /**
     *
     * 删除指定二维码下载的所有数据,包括持久化数据库以及本地文件
     *
     * @param obj 二维码对象
     * @return 始终返回true
     */
    public boolean deleteDownload(@NonNull Bean obj){
        // obj must not be null: getQrcodeId is called before any check.
        String qrCodeId=obj.getQrcodeId();
        // The user's own row is reset, not deleted, so the user keeps their flags such as
        // favourite and paid.
        removeDownloadStatus(obj);
        // Other users whose rows show any started or finished download of the same code still need
        // the shared files, so nothing shared is removed while such rows exist.
        List<Bean> records=queryOtherUserByQrCodeId(qrCodeId);
        // Only when no other user holds the download are the files and shared records removed.
        if (records==null||records.size()<=0){
            //删除其它资源文件
            FileDownloader.delete(obj.getOfflineUrl(), true, null);
            // Each resource file linked to this code is deleted through the downloader as well as
            // the main offline package.
            List<CodeRResoureTable.Bean> coderrs = SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.queryByQrCodeId(qrCodeId);
            if (coderrs!=null && coderrs.size()>0) {
                for (CodeRResoureTable.Bean o : coderrs) {
                    FileDownloader.delete(o.getUrl(), true, null);
                }
            }
            //删除主文件目录
            FileUtils.deleteFolderCascade(SskAppGlobalVariables.codeDownloadDir + File.separator + obj.getCodeNumber());
            //删除其它资源文件信息
            SskAppGlobalVariables.sskAppDatabase.codeRResoureTable.deleteRecordByQrCodeId(qrCodeId);
            // A code still linked to a book keeps its code-info and per-user rows; only files and
            // resource records have been removed.
            List<BookRCodeInfoTable.Bean> bookCodes = SskAppGlobalVariables.sskAppDatabase.bookRCodeInfoTable.queryByQrCodeId(qrCodeId);
            if (bookCodes==null||bookCodes.size()<=0) {
                //删除二维码信息
                SskAppGlobalVariables.sskAppDatabase.codeInfoTable.deleteRecordByQrCodeId(qrCodeId);
                // Deletes only the current user's row; other users' rows for this code remain.
                deleteRecord(qrCodeId);
            }
        }
        // The result carries no information: every path that returns gives true.
        return true;
    }




    /**
     * 更新指定二维码下载状态为初始状态,并重置下载目录,已经下载文件大小等信息
     *
     * @param obj 待操作的二维码对象
     * @return 操作所影响的记录数
     */
    private long removeDownloadStatus(@NonNull Bean obj){
        // Recomputes the status from the Bean's downEnable and paid fields: enabled and paid gives
        // FREE, enabled and unpaid MANUAL, disabled FORBIDDEN. Price is not considered here.
        DownloadStatus downloadStatus;
        if (obj.downEnable){
            downloadStatus=obj.paid? DownloadStatus.FREE: DownloadStatus.MANUAL;
        }
        else{
            downloadStatus= DownloadStatus.FORBIDDEN;
        }
        ContentValues cv=new ContentValues();
        // The index page is cleared and both sizes reset to 0 so that progress starts again from
        // nothing.
        cv.put(Table.COL_INDEX_PAGE,"");
        cv.put(Table.COL_TOTAL_SIZE,"0");
        cv.put(Table.COL_DOWNLOAD_STATUS,downloadStatus.getCode());
        cv.put(Table.COL_DOWNLOADED_SIZE,"0");
        return update(cv,Table.COL_USER_ID + "=? AND " + Table.COL_QR_CODE_ID + "=?",new String[]{
                SskAppGlobalVariables.getLoginUserId(),
                obj.getQrcodeId()
        });
    }

    /**
     * Returns rows of users other than the logged-in one for the given code whose status is one of
     * eight download states, from retrying through completed. The column list matches
     * QUERY_SELECT. An empty list means no other user has started or finished a download of this
     * code.
     */
    public List<Bean> queryOtherUserByQrCodeId(String qrCodeId){
        String sql="SELECT " +
                "urc." + Table.COL_USER_ID + "," +
                "urc." + Table.COL_QR_CODE_ID + "," +
                "urc." + Table.COL_FAVOURITED + "," +
                "urc." + Table.COL_PAID + "," +
                "urc." + Table.COL_SUPPORTED + "," +
                "urc." + Table.COL_DOWNLOAD_STATUS + "," +
                "urc." + Table.COL_NEED_UPDATE + "," +
                "urc." + Table.COL_INDEX_PAGE + "," +
                "urc." + Table.COL_TOTAL_SIZE + "," +
                "urc." + Table.COL_DOWNLOADED_SIZE + "," +
                "urc." + Table.COL_READ + "," +
                "urc." + Table.COL_VERSION + "," +

                "ci." + Table.COL_QR_CODE_NAME + "," +
                "ci." + Table.COL_CODE_NUMBER + "," +
                "ci." + Table.COL_DISCUSS_ENABLE + "," +
                "ci." + Table.COL_DOWN_ENABLE + "," +
                "ci." + Table.COL_IS_EMPTY + "," +
                "ci." + Table.COL_OFFLINE_URL + "," +
                "ci." + Table.COL_ONLINE_URL + "," +
                "ci." + Table.COL_PRICE + "," +
                "ci." + Table.COL_SUPPORT_COUNT + "  " +

                "FROM " +
                "t_user_r_code_info urc," +
                "t_code_info ci " +
                "WHERE " +
                "urc." + Table.COL_QR_CODE_ID + " = ci." + Table.COL_QR_CODE_ID + " AND " +
                "urc." + Table.COL_DOWNLOAD_STATUS + " IN (?,?,?,?,?,?,?,?) AND " +
                "urc." + Table.COL_USER_ID + "<>? AND " +
                "ci." + Table.COL_QR_CODE_ID + "=?";
        // Argument order matches the placeholders: eight status codes, then the excluded user id
        // for "<>?", then the QR code id.
        Cursor c=getDatabase().rawQuery(sql,new String[]{
                DownloadStatus.RETRYING.getCode(),
                DownloadStatus.WAITING.getCode(),
                DownloadStatus.PREPARING.getCode(),
                DownloadStatus.PREPARED.getCode(),
                DownloadStatus.DOWNLOADING.getCode(),
                DownloadStatus.PAUSED.getCode(),
                DownloadStatus.FAILED.getCode(),
                DownloadStatus.COMPLETED.getCode(),
                SskAppGlobalVariables.getLoginUserId(),
                qrCodeId
        });
        List<Bean> objs=new ArrayList<>();
        if (c!=null&&c.moveToFirst()){
            do{
                Bean obj=Bean.createFromCursor(c);
                if (obj!=null){
                    objs.add(obj);
                }
            }while (c.moveToNext());
        }
        if (c!=null){
            c.close();
        }
        return objs;
    }


    /**
     * Removes only the logged-in user's row for the code; the argument order follows the WHERE
     * clause, code id first and then user id.
     */
    private long deleteRecord(String qrCodeId){
        return delete(Table.COL_QR_CODE_ID + "=? AND " + Table.COL_USER_ID + "=?", new String[]{
                qrCodeId,
                SskAppGlobalVariables.getLoginUserId()
        });
    }


}
