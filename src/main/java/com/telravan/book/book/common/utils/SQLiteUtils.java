/*
 * Keeps one shared access point to two SQLite databases. The first is opened through SQLiteManager
 * and holds notices, history, goods lists, scattered downloads, users, search keys, help items,
 * followed items and adverts. The second is a separate download.db file on external storage and
 * holds books, their goods, zip packages, per-file download records and failed downloads. The
 * private constructor, reached only through getInstance, creates that file, opens both databases,
 * creates any missing tables, moves old book rows from the first database into the second and runs
 * the manager's upgrade when the stored version is not 11. Each public instance method is
 * synchronized on the single instance, so calls from different threads run one at a time. Several
 * methods call others through getInstance, which reenters the same lock. Reads copy cursor columns
 * onto bean objects field by field, writes build ContentValues the same way, and many queries
 * filter by userId so each user sees only their own rows.
 */
package com.telravan.book.book.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.bean.PushInfo;
import com.telravan.book.book.bean.RepositoryBundleInfo;
import com.telravan.book.book.common.utils.assist.SQLiteManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import android.text.TextUtils;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.Goods;
import com.telravan.book.book.bean.GoodsDownloadInfo;
import java.util.HashMap;
import com.telravan.book.book.bean.HelpInfo;
import com.telravan.book.book.bean.KeyInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.download.GoodsBaseInfo;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownLoadingInfo;
import com.telravan.book.book.bean.ADInfo;

/**
 * Singleton holding three database handles that stay open for the life of the instance. The only
 * time this class closes one is when downloaddb fails an integrity check: selectDownLoadZip and
 * selectDownLoadingInfo(userId, downloadId) then close it and reopen it on the same file.
 */
public class SQLiteUtils {
	/**
	 * volatile, so the double-checked locking in getInstance publishes a fully built object. A
	 * thread that reads a non-null value also sees every field the constructor assigned, including
	 * the opened database handles.
	 */
	private static volatile SQLiteUtils instance;
	/**
	 * Source of onlyreaddb and readwritedb. It also runs the schema upgrade at the end of the
	 * constructor, and queryAllAdInfos uses it to get readwritedb again if that field is null.
	 */
	private SQLiteManager manager;
	//可写的数据库
	private SQLiteDatabase readwritedb;
	//可读的数据库
	private SQLiteDatabase onlyreaddb;
	//下载模块和更新模块的数据库
	private SQLiteDatabase downloaddb;
	private boolean local=false;
	/**
	 * Directory that holds download.db. The constructor creates it, with any missing parents,
	 * before creating the file inside it, because SQLite cannot create a database file in a
	 * directory that does not exist.
	 */
	private static File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SSKNEW"+"/DB");
	
	//下载模块和更新模块的数据库文件
	private static File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SSKNEW"+"/DB/download.db");
	
	
	/**
	 * Runs once, inside getInstance's class lock. The order matters. The file must exist before
	 * downloaddb is opened. Every create-table call must come before copyBooksTB, which writes
	 * into tb_book_goods of downloaddb through saveBookInfosToTB. The version check comes last,
	 * after all tables have been created.
	 */
	private SQLiteUtils() {
		if (!path.exists())
			path.mkdirs();
		if (!f.exists())
			try {
				// createNewFile returns false without an error when the file already exists. An
				// IOException here is only printed and construction goes on, leaving
				// openOrCreateDatabase below to create the file itself or fail.
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		// onlyreaddb and readwritedb both come from this manager. Tables are split between this
		// database and downloaddb, so every method must use the handle its table was created on;
		// the create methods below show which handle each table lives on.
		manager = new SQLiteManager(ApplicationContext.mContext, "saosaokan_n.db");
		//可读
		onlyreaddb = manager.getReadableDatabase();
		//可写
		readwritedb = manager.getWritableDatabase();
		// Opened directly on the file rather than through the manager, so its version is kept
		// separately in tb_db_version, which getDBVersion creates on demand and reads.
		downloaddb=SQLiteDatabase.openOrCreateDatabase(f, null);
		//创建书籍总表
		createTBBook();
		//创建LYL支持的表
		createLYLSupportedTB();
		//创建支持的商品表
		createSupportedTB();
		//创建下载压缩包的表
		createDownloadZipTB();
		//创建最新书籍的表
		createNewBooksTB();
		//创建下载图书信息的表
		createDownLoadingInfoTB();
		//创建下载图书出错信息的表
		createDownLoadingInfoErrorTB();
		//拷贝图书表
		copyBooksTB();		
		// Like createLYLSupportedTB and createSupportedTB, this table goes into readwritedb. The
		// book, goods, zip and downloading tables created above go into downloaddb.
		createADInfoTB();
		//DB版本
		String version=getDBVersion();
		//数据库升级
		if(!version.equals("11")){
			// Example: a stored version of "7" gives onUpgrade(readwritedb, 7, 11). The version is
			// read from downloaddb but the upgrade runs on readwritedb. A non-numeric stored value
			// makes Integer.parseInt throw, the constructor fails, and instance is never assigned.
			manager.onUpgrade(readwritedb, Integer.parseInt(version), 11);
		}
		
	}

	/**
	 * Double-checked locking. The first null test lets later calls skip the lock. The second test,
	 * inside the class lock, stops two threads that both saw null from each building an instance.
	 */
	public static SQLiteUtils getInstance() {
		if (instance == null) {
			synchronized (SQLiteUtils.class) {
				if (instance == null) {
					instance = new SQLiteUtils();
				}
			}
		}
		return instance;
	}

	/**
	 * Returns the handle opened at construction instead of asking the manager for a new one, so
	 * every caller shares the same object.
	 */
	public synchronized SQLiteDatabase getReadableDatabase() {
		return onlyreaddb;
	}

	/**
	 * The same handle that most methods in this class write through. queryAllAdInfos is the only
	 * place that replaces it, and only when it is null.
	 */
	public synchronized SQLiteDatabase getWritableDatabase() {
		return readwritedb;
	}
	
	/**
	 * Builds a raw WHERE fragment instead of a selection with ? arguments. sqlEscapeString wraps
	 * the value in single quotes and doubles any embedded quote, so the result can be appended to
	 * SQL directly. String.valueOf turns a null id into the text null.
	 */
	public synchronized String getUserId(String userId,boolean local){
		if(local){
			// With local set, rows of either the given user or the default user match. Example:
			// userId 42 and a default id D give " (userId='42' or userId='D')". The parentheses
			// keep the OR together when a caller appends further AND terms.
			return " ("+"userId"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(userId))+" "+"or "+"userId"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(ApplicationContext.getDefaultUserId()))+")";
		}else{
			// Without local, only the given user's rows match. Example: userId 42 gives
			// userId='42', with no surrounding parentheses.
			return "userId"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(userId));
		}
	}
	/**
	 * 获取数据库的版本号
	 */
	public synchronized String getDBVersion(){
		// Value returned when the table is empty. The constructor compares it with "11" and
		// upgrades from 1.
		String version="1";
		SQLiteDatabase db=downloaddb;
		// Creates the table on demand so the query below cannot fail on a fresh download.db. It
		// has an autoincrement _ID and a single dbVersion column.
		String createSQL="CREATE TABLE IF NOT EXISTS "+"tb_db_version"+"("
				+"_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"dbVersion"+" CHAR"
				+")";
		db.execSQL(createSQL);
		Cursor cursor=db.query("tb_db_version", null, null, null, null, null, null);
		try {
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToNext();
				// Only the first row is read; any further rows are ignored. The value is returned
				// exactly as stored.
				version=cursor.getString(cursor.getColumnIndex("dbVersion"));
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * 判断一条通知是否已经存在
	 * @param messageToken
	 */
	public synchronized boolean isExistMessage(String messageToken,String userId){
		// Looks up tb_notice by messageId and userId. Any matching row counts as existing,
		// whatever its status, so a notice soft-deleted with status 2 still counts.
		SQLiteDatabase db=readwritedb;
		boolean flag=false;
		Cursor cursor=db.query("tb_notice", null, "messageId"+"=?"+" and "+"userId"+"=?", new String[]{messageToken,userId}, null, null, null);
		try {
			if(cursor!=null&&cursor.getCount()>0){
				flag=true;
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return flag;
	}
	/**
	 * 更新一个通知的已读的标记
	 * @param messageId
	 */
	public synchronized void updateNoticeStatus(String messageId,String userId){
		SQLiteDatabase db=readwritedb;
		ContentValues values=new ContentValues();
		// Status values written in this class: 0 by addNotice, 1 here, and 2 by deleteNotice.
		// getNoticeStatus reads them back as integers.
		values.put("status", "1");
		// Changes every row of this message for this user. When no row matches, nothing changes
		// and no row is created.
		db.update("tb_notice", values, "messageId"+"=?"+" and "+"userId"+"=?", new String[]{messageId,userId});
	}
	
	/**
	 * 判断一条通知是否是已读还是未读
	 */
	public synchronized int getNoticeStatus(String messageToken,String userId){
		SQLiteDatabase db=readwritedb;
		// -1 is returned when no notice matches, so a caller can tell a missing notice apart from
		// any stored status.
		int flag=-1;
		Cursor cursor=db.query("tb_notice", null, "messageId"+"=?"+" and "+"userId"+"=?", new String[]{messageToken,userId}, null, null, null);
		try {
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
				// Returns the first matching row's status read as an int: 0, 1 or 2 for values
				// written by this class.
				flag=cursor.getInt(cursor.getColumnIndex("status"));
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return flag;
	}
	
	/**
	 * 读取所有的通知
	 * @param userId
	 */
	public synchronized List<PushInfo> getAllNotice(String userId){
		ArrayList<PushInfo> list=new ArrayList<PushInfo>();
		SQLiteDatabase db=readwritedb;
		// Sorted by messageId in descending order, as SQLite orders the stored values.
		Cursor cursor=db.query("tb_notice", null, "userId"+"=?", new String[]{userId}, null, null,"messageId"+" desc");
		try {
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					PushInfo info=new PushInfo();
					info.messageId=cursor.getString(cursor.getColumnIndex("messageId"));
					info.pushTime=cursor.getString(cursor.getColumnIndex("pushTime"));
					info.title=cursor.getString(cursor.getColumnIndex("title"));
					info.status=cursor.getInt(cursor.getColumnIndex("status"));
					info.userId=cursor.getString(cursor.getColumnIndex("userId"));
					//消息状态值内，2代表删除
					if(!String.valueOf(info.status).equals("2")){
						list.add(info);
					}
				}
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	}
	
	/**
	 * 获取个人中心的个数
	 * @param userId
	 */
	public synchronized int getMessageCount(String userId){
		int count=0;
		SQLiteDatabase db=readwritedb;
		Cursor cursor=db.query("tb_notice", null, "userId"+"=?", new String[]{userId}, null, null, null);
		try {
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					// Here status is read as text, unlike getAllNotice. A row whose status is null
					// makes status.equals below throw a NullPointerException.
					String status=cursor.getString(cursor.getColumnIndex("status"));
					//消息状态值内，2代表删除
					if(!status.equals("2")){
						count++;
					}
				}
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return count;
	}
	
	
	/**
	 * 删除一条通知
	 * @param messageId
	 */
	public synchronized void deleteNotice(String messageId,String userId){
		SQLiteDatabase db=readwritedb;
		ContentValues values=new ContentValues();
		// Soft delete: the row stays with status 2, so isExistMessage still finds it, while
		// getAllNotice and getMessageCount skip it. updateDeleteNptice later removes such rows for
		// good.
		values.put("status", 2);
		db.update("tb_notice", values, "messageId"+"=?"+" and "+"userId"+"=?", new String[]{messageId,userId});
	}
	
	/**
	 * 更新通知的时候对数据库里面的通知进行删除更新
	 * @param list
	 */
	public synchronized void updateDeleteNptice(List<PushInfo> list,String userId){
		SQLiteDatabase db=readwritedb;
		// The scan and the deletes share one transaction on readwritedb, which is committed after
		// the loop.
		db.beginTransaction();
		// Only this user's soft-deleted rows (status 2) are candidates for removal.
		Cursor cursor=readwritedb.query("tb_notice", null, "userId"+"=?"+" and "+"status"+"=2", new String[]{userId}, null, null, null);
		try {
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					Boolean delete=true;
					String messageId=cursor.getString(cursor.getColumnIndex("messageId"));
					// Searches the incoming list linearly for each candidate. A candidate survives
					// if any PushInfo in the list has the same messageId. Example: soft-deleted
					// rows m1 and m2 with an incoming list containing m2 remove only m1.
					for(int i=0;i<list.size();i++){
						if(list.get(i).messageId.equals(messageId)){
							delete=false;
						}
					}
					if(delete){
						// Removes the row completely, so after this isExistMessage returns false
						// for it and a later addNotice can insert it again.
						db.delete("tb_notice", "messageId"+"=?"+" and "+"userId"+"=?", new String[]{messageId,userId});
					}
				}
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
	}
	
	/**
	 * 增加
	 * @param info
	 */
	public synchronized void addNotice(PushInfo info,String userId){
		SQLiteDatabase db=readwritedb;
		ContentValues values=new ContentValues();
		values.put("pushTime", info.pushTime);
		values.put("messageId", info.messageId);
		// The title column is filled from messageTitle, not from the title field. getAllNotice
		// later reads that column back into title.
		values.put("title", info.messageTitle);
		// Every new notice starts unread (0), which is the only status isExistNotRead looks for.
		values.put("status", 0);
		// The row's user comes from the argument, not from info.userId.
		values.put("userId", userId);
		// Inserts without checking for an existing row. isExistMessage is the check available
		// before calling this.
		db.insert("tb_notice", null, values);
	}
	
	/**
	 * 根据时间排序得到出最新的时间
	 * @param userId
	 */
	public synchronized String getMessageLastTime(String userId){
		SQLiteDatabase db=readwritedb;
		// An empty string, not null, is returned when the user has no notices.
		String time="";
		// Fetches only pushTime, sorted descending, so the first row holds the greatest value in
		// SQLite's ordering. For text values this is string order, which matches time order only
		// if every value uses the same fixed-width format.
		Cursor cursor=db.query("tb_notice", new String[]{"pushTime"}, "userId"+"=?", new String[]{userId}, null, null, "pushTime"+" DESC");
		try {
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					// The loop body runs at most once: moveToFirst selects row 0 again and break
					// exits. In effect this reads the first row.
					cursor.moveToFirst();
					time=cursor.getString(cursor.getColumnIndex("pushTime"));
					break;
				}
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return time;
	}
	
	/**
	 * 检测是否有未读消息
	 * @param userId
	 */
	public synchronized boolean isExistNotRead(String userId){
		SQLiteDatabase db=readwritedb;
		boolean flag=false;
		// Only status 0 counts as unread. Read (1) and soft-deleted (2) notices do not.
		Cursor cursor=db.query("tb_notice", null, "status"+"=0"+" and "+"userId"+"=?", new String[]{userId}, null, null, null);
		try {
			if(cursor!=null&&cursor.getCount()>0){
				flag=true;
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return flag;
	}
	
	/**
	 * 查询历史商品
	 * @param userId
	 */
	public synchronized List<HistoryGoods> getHistoryGoods(String userId){
		SQLiteDatabase db=readwritedb;
		ArrayList<HistoryGoods> list=new ArrayList<HistoryGoods>();
		// Sorts on TIME while the code below reads time. SQLite column names are case-insensitive,
		// so both refer to the same column.
		Cursor cursor=db.query("tb_history", null, "userId"+"=?", new String[]{userId}, null, null, "TIME"+" DESC");
		try {
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					HistoryGoods goods=new HistoryGoods();
					goods.goodsId=cursor.getString(cursor.getColumnIndex("goodsId"));
					// Keeps the first 11 characters of the stored time. A value shorter than 11
					// characters makes substring throw StringIndexOutOfBoundsException, and a null
					// time throws NullPointerException.
					goods.time=cursor.getString(cursor.getColumnIndex("time")).substring(0, 11);
					goods.goodsName=cursor.getString(cursor.getColumnIndex("goodsName"));
					goods.codeNumber=cursor.getString(cursor.getColumnIndex("codeNumber"));
					goods.userId=cursor.getString(cursor.getColumnIndex("userId"));
					list.add(goods);
				}
			}
		} finally{
			if(cursor!=null){
				cursor.close();
			}
		}
		return list;
	} 
	
	/**
	 * 保存产生的GoodsId
	 * @param goods
	 */
	public synchronized void saveGoodsId(HistoryGoods goods){
		// Does nothing unless a user is logged in and user info is present. The row always belongs
		// to the current user; goods.userId is ignored.
		if(ApplicationContext.isLogin){
			if(ApplicationContext.getUserInfo()!=null){
				boolean exist=false;
				// The existence test is keyed by goodsId plus the current userId, so the same
				// goods can be stored once for each user.
				Cursor cursor=readwritedb.query("tb_history", null, "goodsId"+"=? and "+"userId"+"=?", new String[]{goods.goodsId,ApplicationContext.getUserInfo().userId}, null, null, null);
				try {
					if(cursor!=null&&cursor.getCount()>0){
						exist=true;
						ContentValues values=new ContentValues();
						values.put("time", goods.time);
						values.put("goodsName", goods.goodsName);
						// On an existing row only time and goodsName change; codeNumber keeps the
						// value stored when the row was first inserted.
						readwritedb.update("tb_history", values, "goodsId"+"=? and "+"userId"+"=?", new String[]{goods.goodsId,ApplicationContext.getUserInfo().userId});
					}
				} finally{
					if(cursor!=null){
						cursor.close();
					}
				}
				// exist is decided inside the try block, so the insert runs only after the cursor
				// has been closed.
				if(!exist){
					ContentValues values=new ContentValues();
					values.put("goodsId", goods.goodsId);
					values.put("time", goods.time);
					values.put("goodsName", goods.goodsName);
					values.put("codeNumber", goods.codeNumber);
					values.put("userId", ApplicationContext.getUserInfo().userId);
					readwritedb.insert("tb_history", null, values);
				}
			}
		}
	}

	/**
	 * 删除所有
	 */
	public synchronized void clearHistory(){
		// Clears history for every user, because there is no userId filter.
		readwritedb.delete("tb_history", null, null);
	}
	
	
	/**
	 * 删除一个
	 */
	public synchronized void deleteHistory(String goods_id){
		// Matches goodsId only, so this goods is removed from every user's history.
		readwritedb.delete("tb_history", "goodsId"+"=?", new String[] {goods_id });
	}

	/**
	 * 查询商品是否需要更新
	 */
	public synchronized int isNeedUpdate(String goodsId,String userId) {
		SQLiteDatabase db = readwritedb;
		// 0 is returned when tb_total_code has no row for this goods and user. Otherwise the first
		// row's needUpdate is returned as an int.
		int needUpdate = 0;
		Cursor c = db.query("tb_total_code", null, "goodsId" + "=? and "
				+ "userId" + "=?", new String[] { goodsId,userId }, null, null, null);
		if (c != null && c.getCount() > 0) {
			c.moveToFirst();
			needUpdate = c.getInt(c.getColumnIndex("needUpdate"));
		}
		c.close();
		return needUpdate;
	}

	/**
	 * 通过goodsId是否存在于总表
	 */
	public synchronized boolean isExistGoodsByGoods(String goodsId,String userId) {
		SQLiteDatabase db = readwritedb;
		boolean exist = false;
		// Logs the lookup keys, including the user id, at debug level on every call.
		Log.d("SQLiteUtils", "goodsId" + "=" + goodsId+" and "+"userId"+"="+userId);
		// Any row for this goods and user counts. saveSampleScatteredCode uses this to skip goods
		// that are already in tb_total_code.
		Cursor c = db.query("tb_total_code", null, "goodsId" + "=? and "
				+ "userId" + "=?", new String[] { goodsId, userId }, null, null, null);
		if (c != null && c.getCount() > 0) {
			exist = true;
		}
		c.close();
		return exist;
	}

	/**
	 * 通过输入的codeNumber得到总表的对象RepositoryBundleInfo
	 * 
	 * @param codeNumber
	 */
	public synchronized RepositoryBundleInfo getGoodsInfoByCodeNumber(String codeNumber,String userId) {
		SQLiteDatabase db = readwritedb;
		// Stays null when nothing matches, and that null is what getRepositoryInfo tests before
		// falling back to its wider search.
		RepositoryBundleInfo info = null;
		Cursor cursor = db.query("tb_total_code", null, "codeNumber" + "=? and "
				+ "userId" + "=?", new String[] { codeNumber, userId }, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				info = new RepositoryBundleInfo();
				// codeNumber is copied from the argument rather than read back from the row.
				// repository_id is always set to the empty string, and needUpdate is not filled on
				// this path.
				info.codeNumber = codeNumber;
				info.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
				info.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
				info.json = cursor.getString(cursor.getColumnIndex("jsonString"));
				info.userId=cursor.getString(cursor.getColumnIndex("userId"));
				info.repository_id = "";
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * 通过输入的GoodsId得到总表的对象RepositoryBundleInfo
	 * 
	 * @param goodsId
	 */
	public synchronized RepositoryBundleInfo getGoodsInfoByGoodsId(String goodsId,String userId) {
		SQLiteDatabase db = readwritedb;
		RepositoryBundleInfo info = null;
		Cursor cursor = db.query("tb_total_code", null, "goodsId" + "=? and "
				+ "userId" + "=?", new String[] { goodsId, userId }, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				info = new RepositoryBundleInfo();
				// Same mapping as the code-number lookup, but keyed by goodsId, with codeNumber
				// read from the first matching row.
				info.codeNumber = cursor.getString(cursor.getColumnIndex("codeNumber"));
				info.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
				info.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
				info.json = cursor.getString(cursor.getColumnIndex("jsonString"));
				info.userId=cursor.getString(cursor.getColumnIndex("userId"));
				info.repository_id = "";
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return info;
	}

	/**
	 * 从总表删除的商品
	 * 
	 * @param goodsId
	 */
	public synchronized void deleteGoodsFromTotal(String goodsId,String userId) {
		SQLiteDatabase db = readwritedb;
		// Removes every tb_total_code row of this goods for this user. Rows of other users are
		// left in place.
		db.delete("tb_total_code", "goodsId" + "=? and "
				+ "userId" + "=?", new String[] { goodsId, userId });
	}

	/**
	 * Creates the book table in downloaddb. copyBooksTB and saveBookInfosToTB fill it from an
	 * older table of the same name in readwritedb.
	 */
	public synchronized void createTBBook() {
		SQLiteDatabase db = downloaddb;
		StringBuffer sql = new StringBuffer();
		// The table has no primary key or unique constraint, so one bookId and userId can have
		// several rows, and the readers use the first one. time and userId are the only not-null
		// columns.
		sql.append("create table if not exists ").append("tb_book_goods").append("(")
				.append("author" + " TEXT,")
				.append("press" + " TEXT,")
				.append("coverUrl" + " TEXT,")
				.append("bookIntro" + " TEXT,")
				.append("bookId" + " TEXT,")
				.append("codePicUrl" + " TEXT,")
				.append("bookName" + " TEXT,")
				.append("jsonString" + " TEXT,")
				.append("time" + " TEXT not null,")
				.append("userId" + " TEXT not null,")
				.append("shortName" + " TEXT,")
				.append("bookVersion" + " CHAR,")
				.append("needUpdate" + " CHAR,")
				.append("bookNumber" + " TEXT")
				.append(")");
		db.execSQL(sql.toString());
	}
	/**
	 * 转移图书列表
	 */
	public synchronized void copyBooksTB(){
		// One-time move of books. Every row of readwritedb's tb_book_goods is read into memory,
		// then saveBookInfosToTB writes them into downloaddb and drops the readwritedb table. On
		// later starts the query finds no table and nothing is copied.
		List<BookListInfo> infos=new ArrayList<BookListInfo>();
		readwritedb.beginTransaction();
		try{
			// If readwritedb has no tb_book_goods table, query throws SQLiteException. The empty
			// catch below swallows it, infos stays empty, and the transaction still completes.
			Cursor cursor = readwritedb.query("tb_book_goods", null, null, null, null, null, null);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						BookListInfo info = new BookListInfo();
						info.author = cursor.getString(cursor.getColumnIndex("author"));
						info.press = cursor.getString(cursor.getColumnIndex("press"));
						info.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
						info.bookIntro = cursor.getString(cursor.getColumnIndex("bookIntro"));
						info.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
						info.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
						info.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
						info.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
						info.bookNumber = cursor.getString(cursor.getColumnIndex("bookNumber"));
						info.jsonString = cursor.getString(cursor.getColumnIndex("jsonString"));
						info.userId = cursor.getString(cursor.getColumnIndex("userId"));
						// time is carried over as stored, so moved rows keep their original save
						// time. bookVersion and needUpdate are not read, so moved rows have no
						// value in those columns and the readers fall back to their defaults.
						info.time=cursor.getString(cursor.getColumnIndex("time"));
						infos.add(info);
					}
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}catch(Exception e){
			
		}
		// The transaction wraps only reads, so committing it changes nothing. It is ended before
		// saveBookInfosToTB opens its own transaction on downloaddb.
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
		// Skipped when nothing was read. That also leaves any readwritedb table in place, because
		// only saveBookInfosToTB drops it.
		if(infos.size()>0){
			saveBookInfosToTB(infos);
		}
	}


    // Reads a book and its goods from the local database; when no goods rows exist,
    // they are rebuilt from the stored JSON and saved again.
    public synchronized BookListInfo getBookAllInfo3(String bookId, String bookNumber, String userId) {
        // Never null. When no book row matches, its fields stay at their defaults and the object
        // is still returned.
        BookListInfo books = new BookListInfo();
        Cursor cursor;
        List<GoodInfo> goodInfo = new ArrayList<>();
        String json = null;
        //查询图书
        if (!StringUtils.isEmpty(bookId)) {
            // bookId takes priority; bookNumber is used only when bookId is empty. String.valueOf
            // passes a null userId as the text null.
            cursor = downloaddb.query("tb_book_goods", null, "bookId=? and userId=?", new String[]{bookId, String.valueOf(userId)}, null, null, null);
        } else {
            cursor = downloaddb.query("tb_book_goods", null, "bookNumber=? and userId=?", new String[]{bookNumber, String.valueOf(userId)}, null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching book row is read.
                cursor.moveToNext();
                books.author = cursor.getString(cursor.getColumnIndex("author"));
                books.press = cursor.getString(cursor.getColumnIndex("press"));
                books.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                books.bookIntro = cursor.getString(cursor.getColumnIndex("bookIntro"));
                books.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                books.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                books.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
                books.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                books.bookNumber = cursor.getString(cursor.getColumnIndex("bookNumber"));
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("bookVersion")))) {
                    books.bookVersion = cursor.getString(cursor.getColumnIndex("bookVersion"));
                } else {
                    // A missing or empty bookVersion defaults to 1.0 here.
                    books.bookVersion = "1.0";
                }
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                    // True only for the stored text 1. Android stores booleans put into
                    // ContentValues as 1 or 0, so a value written by updateBookNeedUpdate reads
                    // back as 1 or 0.
                    books.needUpdate = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1") ? true : false;
                } else {
                    books.needUpdate = false;
                }
                // The raw server JSON saved with the book. It is the source for filling empty
                // isEmpty values below and for rebuilding the goods when none are stored.
                json = cursor.getString(cursor.getColumnIndex("jsonString"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // isUpdate and readCount never change in this method. They are copied into isUpdate and
        // currentCount as false and 0.
        boolean isUpdate = false;
        int readCount = 0;
        List<HistoryGoods> goods = new ArrayList<>();
        GoodInfo goodInfomation = null;
        //查询商品
        if (!StringUtils.isEmpty(books.bookId)) {
            // Goods are read from tb_newbooks only when a book row supplied a bookId.
            cursor = downloaddb.query("tb_newbooks", null, "bookId=? and userId=?", new String[]{books.bookId, String.valueOf(userId)}, null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    goodInfomation = new GoodInfo();
                    goodInfomation.bookGoodsCode = cursor.getString(cursor.getColumnIndex("bookGoodsCode"));
                    goodInfomation.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    goodInfomation.chapter = cursor.getString(cursor.getColumnIndex("chapter"));
                    goodInfomation.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                    goodInfomation.codeUrl = cursor.getString(cursor.getColumnIndex("codeUrl"));
                    goodInfomation.deleteflag = cursor.getString(cursor.getColumnIndex("deleteflag"));
                    goodInfomation.displayOrder = cursor.getString(cursor.getColumnIndex("displayOrder"));
                    goodInfomation.goodsCodeUrl = cursor.getString(cursor.getColumnIndex("goodsCodeUrl"));
                    goodInfomation.goodsDesc = cursor.getString(cursor.getColumnIndex("goodsDesc"));
                    goodInfomation.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    goodInfomation.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                    goodInfomation.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                    goodInfomation.id = cursor.getString(cursor.getColumnIndex("id"));
                    goodInfomation.status = cursor.getString(cursor.getColumnIndex("status"));
                    // Empty text columns fall back to defaults: downEnable to true, free to true
                    // and fav to false. ver stays unset when empty.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("downEnable")))) {
                        goodInfomation.downEnable = cursor.getString(cursor.getColumnIndex("downEnable"));
                    } else {
                        goodInfomation.downEnable = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("free")))) {
                        goodInfomation.free = cursor.getString(cursor.getColumnIndex("free"));
                    } else {
                        goodInfomation.free = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                        goodInfomation.fav = cursor.getString(cursor.getColumnIndex("fav"));
                    } else {
                        goodInfomation.fav = "false";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("ver")))) {
                        goodInfomation.ver = cursor.getString(cursor.getColumnIndex("ver"));
                    }
                    // A stored isEmpty is copied into isNull. When it is empty, the value is
                    // looked up in the book JSON and written back to the row, so later reads of
                    // that goods skip this lookup.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("isEmpty")))) {
                        goodInfomation.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                    } else {
                        ContentValues values = new ContentValues();
                        JsonUtils jsonUtils = new JsonUtils();
                        // The whole book JSON is parsed again for every goods row that lacks
                        // isEmpty, so a book with n such rows parses it n times.
                        JsonHashMap jsonHashMap = jsonUtils.fromJson(json);
                        if (jsonHashMap.getBoolean("success")) {
                            // Expected shape: success is true, data is a list, and its first
                            // element has a goods list whose entries carry goodsId and isNull.
                            List<JsonHashMap> jsonHashList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                            List<JsonHashMap> bookList = (ArrayList<JsonHashMap>) jsonHashList.get(0).get("goods");
                            for (JsonHashMap jsonHashMapTemp : bookList) {
                                // Each entry is visited in order and can change isNull. An entry
                                // with an empty isNull sets 02 even if its goodsId differs; a
                                // matching entry with a value sets that value and stores it.
                                // Example: entries A with 01 and then B with empty, while reading
                                // A, store 01 in the row but leave 02 in goodInfomation.
                                if (StringUtils.isEmpty(jsonHashMapTemp.getString("isNull"))) {
                                    goodInfomation.isNull = "02";
                                } else {
                                    String goodParseID = jsonHashMapTemp.getString("goodsId");
                                    if (goodParseID.equals(goodInfomation.goodsId)) {
                                        goodInfomation.isNull = jsonHashMapTemp.getString("isNull");
                                        values.put("isEmpty", goodInfomation.isNull);
                                        // The write is keyed by bookId, goodsId and userId and
                                        // runs while the cursor on the same table is still open.
                                        downloaddb.update("tb_newbooks", values, "bookId=? and goodsId=? and userId=?", new String[]{goodInfomation.bookId, goodInfomation.goodsId, userId});
                                    }
                                }
                            }
                        }
                    }
                    // Every row is added to goodInfo, even one with an empty goodsId. The
                    // HistoryGoods list below skips empty ids, so totalCount can be smaller than
                    // the size of goodInfomation.
                    goodInfo.add(goodInfomation);
                    HistoryGoods comment = new HistoryGoods();
                    comment.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    comment.userId = userId;
                    if (!comment.goodsId.equals("")) {
                        comment.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                        comment.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                        // isNull here is read from the cursor row as fetched, not from the value
                        // just resolved above.
                        comment.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                        goods.add(comment);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Stored goods were found, so they are returned as read and nothing is written back apart
        // from the isEmpty fills.
        if (goodInfo.size() > 0) {
            books.goods = goods;
            books.isUpdate = isUpdate;
            books.totalCount = goods.size();
            books.currentCount = readCount;
            books.goodInfomation = goodInfo;
        } else {
            // Fallback when the book has no tb_newbooks rows: the goods are rebuilt from the
            // stored JSON, and saveBooks inserts them so the next call takes the branch above.
            if (books != null) {
                List<HistoryGoods> goodsList = new ArrayList<>();
                JsonUtils jsonUtils = new JsonUtils();
                JsonHashMap jsonHashMap = jsonUtils.fromJson(json);
                if (jsonHashMap.getBoolean("success")) {
                    List<JsonHashMap> jsonHashList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                    List<JsonHashMap> bookList = (ArrayList<JsonHashMap>) jsonHashList.get(0).get("goods");
                    for (JsonHashMap jsonHashMapTemp : bookList) {
                        HistoryGoods temp = new HistoryGoods();
                        temp.goodsId = jsonHashMapTemp.getString("goodsId");
                        // JSON entries with an empty goodsId are dropped from both lists.
                        if (!temp.goodsId.equals("")) {
                            temp.goodsName = jsonHashMapTemp.getString("goodsName");
                            temp.goodsShortName = jsonHashMapTemp.getString("goodsShortName");
                            temp.userId = userId;
                            temp.isNull = jsonHashMapTemp.getString("isNull");
                            goodsList.add(temp);

                            GoodInfo tempGoodInfo = new GoodInfo();
                            tempGoodInfo.bookGoodsCode = jsonHashMapTemp.getString("bookGoodsCode");
                            tempGoodInfo.bookId = jsonHashMapTemp.getString("bookId");
                            tempGoodInfo.chapter = jsonHashMapTemp.getString("chapter");
                            tempGoodInfo.codePicUrl = jsonHashMapTemp.getString("codePicUrl");
                            tempGoodInfo.codeUrl = jsonHashMapTemp.getString("codeUrl");
                            tempGoodInfo.deleteflag = jsonHashMapTemp.getString("deleteflag");
                            tempGoodInfo.displayOrder = jsonHashMapTemp.getString("displayOrder");
                            tempGoodInfo.goodsCodeUrl = jsonHashMapTemp.getString("goodsCodeUrl");
                            tempGoodInfo.goodsDesc = jsonHashMapTemp.getString("goodsDesc");
                            tempGoodInfo.goodsId = jsonHashMapTemp.getString("goodsId");
                            tempGoodInfo.goodsName = jsonHashMapTemp.getString("goodsName");
                            tempGoodInfo.goodsShortName = jsonHashMapTemp.getString("goodsShortName");
                            tempGoodInfo.id = jsonHashMapTemp.getString("id");
                            tempGoodInfo.status = jsonHashMapTemp.getString("status");
                            tempGoodInfo.isNull = jsonHashMapTemp.getString("isNull");
                            // Same defaults as the database path for downEnable and free. fav and
                            // ver are left unset, so saveBooks stores null for them.
                            if (!StringUtils.isEmpty(jsonHashMapTemp.getString("downEnable"))) {
                                tempGoodInfo.downEnable = jsonHashMapTemp.getString("downEnable");
                            } else {
                                tempGoodInfo.downEnable = "true";
                            }
                            if (!StringUtils.isEmpty(jsonHashMapTemp.getString("free"))) {
                                tempGoodInfo.free = jsonHashMapTemp.getString("free");
                            } else {
                                tempGoodInfo.free = "true";
                            }
                            goodInfo.add(tempGoodInfo);
                        }
                    }
                }
                books.goods = goodsList;
                books.isUpdate = isUpdate;
                books.totalCount = goodsList.size();
                books.currentCount = readCount;
                books.goodInfomation = goodInfo;
                // Writes the rebuilt goods into tb_newbooks in one transaction. saveBooks writes
                // nothing when the JSON produced no goods, so the fallback then runs again on the
                // next call.
                saveBooks(books, "", userId);
            }
        }
        return books;
    }

    // Reads a book and its goods from the local database; when no goods rows exist,
    // they are rebuilt from the stored JSON and saved again.
    public synchronized BookListInfo getBookAllInfo(String bookId, String bookNumber, String userId) {
        // Never null. When no book row matches, its fields stay at their defaults and the object
        // is still returned.
        BookListInfo books = new BookListInfo();
        Cursor cursor;
        List<GoodInfo> goodInfo = new ArrayList<>();
        String json = null;
        //查询图书
        if (!StringUtils.isEmpty(bookId)) {
            // bookId takes priority; bookNumber is used only when bookId is empty. String.valueOf
            // passes a null userId as the text null.
            cursor = downloaddb.query("tb_book_goods", null, "bookId=? and userId=?", new String[]{bookId, String.valueOf(userId)}, null, null, null);
        } else {
            cursor = downloaddb.query("tb_book_goods", null, "bookNumber=? and userId=?", new String[]{bookNumber, String.valueOf(userId)}, null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // Only the first matching book row is read.
                cursor.moveToNext();
                books.author = cursor.getString(cursor.getColumnIndex("author"));
                books.press = cursor.getString(cursor.getColumnIndex("press"));
                books.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                books.bookIntro = cursor.getString(cursor.getColumnIndex("bookIntro"));
                books.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                books.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                books.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
                books.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                books.bookNumber = cursor.getString(cursor.getColumnIndex("bookNumber"));
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("bookVersion")))) {
                    books.bookVersion = cursor.getString(cursor.getColumnIndex("bookVersion"));
                } else {
                    // A missing or empty bookVersion defaults to 1.0.
                    books.bookVersion = "1.0";
                }
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                    // True only for the stored text 1, the form in which Android stores a boolean
                    // true written through ContentValues.
                    books.needUpdate = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1") ? true : false;
                } else {
                    books.needUpdate = false;
                }
                // The JSON kept here is used later both to fill empty isEmpty values and to
                // rebuild goods when tb_newbooks has none for this book.
                json = cursor.getString(cursor.getColumnIndex("jsonString"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // isUpdate and readCount never change in this method. They reach the result as false and
        // 0.
        boolean isUpdate = false;
        int readCount = 0;
        List<HistoryGoods> goods = new ArrayList<>();
        GoodInfo goodInfomation = null;
        //查询商品
        if (!StringUtils.isEmpty(books.bookId)) {
            // The goods query needs the bookId read from the book row; with no bookId it is
            // skipped.
            cursor = downloaddb.query("tb_newbooks", null, "bookId=? and userId=?", new String[]{books.bookId, String.valueOf(userId)}, null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    goodInfomation = new GoodInfo();
                    goodInfomation.bookGoodsCode = cursor.getString(cursor.getColumnIndex("bookGoodsCode"));
                    goodInfomation.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    goodInfomation.chapter = cursor.getString(cursor.getColumnIndex("chapter"));
                    goodInfomation.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                    goodInfomation.codeUrl = cursor.getString(cursor.getColumnIndex("codeUrl"));
                    goodInfomation.deleteflag = cursor.getString(cursor.getColumnIndex("deleteflag"));
                    goodInfomation.displayOrder = cursor.getString(cursor.getColumnIndex("displayOrder"));
                    goodInfomation.goodsCodeUrl = cursor.getString(cursor.getColumnIndex("goodsCodeUrl"));
                    goodInfomation.goodsDesc = cursor.getString(cursor.getColumnIndex("goodsDesc"));
                    goodInfomation.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    goodInfomation.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                    goodInfomation.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                    goodInfomation.id = cursor.getString(cursor.getColumnIndex("id"));
                    goodInfomation.status = cursor.getString(cursor.getColumnIndex("status"));
                    // Defaults for empty flags: downEnable is true, free is true and fav is false.
                    // ver is left null when empty.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("downEnable")))) {
                        goodInfomation.downEnable = cursor.getString(cursor.getColumnIndex("downEnable"));
                    } else {
                        goodInfomation.downEnable = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("free")))) {
                        goodInfomation.free = cursor.getString(cursor.getColumnIndex("free"));
                    } else {
                        goodInfomation.free = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                        goodInfomation.fav = cursor.getString(cursor.getColumnIndex("fav"));
                    } else {
                        goodInfomation.fav = "false";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("ver")))) {
                        goodInfomation.ver = cursor.getString(cursor.getColumnIndex("ver"));
                    }
                    // When isEmpty is empty, its value is searched for in the JSON and persisted,
                    // so the next call reads it straight from the row.
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("isEmpty")))) {
                        goodInfomation.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                    } else {
                        ContentValues values = new ContentValues();
                        JsonUtils jsonUtils = new JsonUtils();
                        JsonHashMap jsonHashMap = jsonUtils.fromJson(json);
                        // Goods entries sit under data[0].goods. A JSON whose success flag is
                        // false leaves isNull unset for this row.
                        if (jsonHashMap.getBoolean("success")) {
                            List<JsonHashMap> jsonHashList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                            List<JsonHashMap> bookList = (ArrayList<JsonHashMap>) jsonHashList.get(0).get("goods");
                            for (JsonHashMap jsonHashMapTemp : bookList) {
                                // An entry with an empty isNull sets 02 for the current goods
                                // whatever its goodsId. A later entry can overwrite an earlier
                                // one, so the last entry that changes isNull decides the value
                                // returned.
                                if (StringUtils.isEmpty(jsonHashMapTemp.getString("isNull"))) {
                                    goodInfomation.isNull = "02";
                                } else {
                                    String goodParseID = jsonHashMapTemp.getString("goodsId");
                                    if (goodParseID.equals(goodInfomation.goodsId)) {
                                        goodInfomation.isNull = jsonHashMapTemp.getString("isNull");
                                        values.put("isEmpty", goodInfomation.isNull);
                                        // Only a matching entry with a value is written back,
                                        // keyed by bookId, goodsId and userId.
                                        downloaddb.update("tb_newbooks", values, "bookId=? and goodsId=? and userId=?", new String[]{goodInfomation.bookId, goodInfomation.goodsId, userId});
                                    }
                                }
                            }
                        }
                    }
                    // Rows are kept in goodInfo even when goodsId is empty. Only the HistoryGoods
                    // list filters them out.
                    goodInfo.add(goodInfomation);
                    HistoryGoods comment = new HistoryGoods();
                    comment.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    comment.userId = userId;
                    if (!comment.goodsId.equals("")) {
                        comment.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                        comment.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                        // Taken from the cursor, so it is the row's value from before any
                        // write-back in this pass.
                        comment.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                        goods.add(comment);
                    }
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        // Stored goods exist, so the result is built from them without touching the JSON again.
        if (goodInfo.size() > 0) {
            books.goods = goods;
            books.isUpdate = isUpdate;
            books.totalCount = goods.size();
            books.currentCount = readCount;
            books.goodInfomation = goodInfo;
        } else {
            // No stored goods: the lists are rebuilt from the JSON and saved, so the stored rows
            // exist from the next call on.
            if (books != null) {
                List<HistoryGoods> goodsList = new ArrayList<>();
                JsonUtils jsonUtils = new JsonUtils();
                JsonHashMap jsonHashMap = jsonUtils.fromJson(json);
                if (jsonHashMap.getBoolean("success")) {
                    List<JsonHashMap> jsonHashList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                    List<JsonHashMap> bookList = (ArrayList<JsonHashMap>) jsonHashList.get(0).get("goods");
                    for (JsonHashMap jsonHashMapTemp : bookList) {
                        HistoryGoods temp = new HistoryGoods();
                        temp.goodsId = jsonHashMapTemp.getString("goodsId");
                        // Entries without a goodsId are left out of both lists.
                        if (!temp.goodsId.equals("")) {
                            temp.goodsName = jsonHashMapTemp.getString("goodsName");
                            temp.goodsShortName = jsonHashMapTemp.getString("goodsShortName");
                            temp.userId = userId;
                            temp.isNull = jsonHashMapTemp.getString("isNull");
                            goodsList.add(temp);

                            GoodInfo tempGoodInfo = new GoodInfo();
                            tempGoodInfo.bookGoodsCode = jsonHashMapTemp.getString("bookGoodsCode");
                            tempGoodInfo.bookId = jsonHashMapTemp.getString("bookId");
                            tempGoodInfo.chapter = jsonHashMapTemp.getString("chapter");
                            tempGoodInfo.codePicUrl = jsonHashMapTemp.getString("codePicUrl");
                            tempGoodInfo.codeUrl = jsonHashMapTemp.getString("codeUrl");
                            tempGoodInfo.deleteflag = jsonHashMapTemp.getString("deleteflag");
                            tempGoodInfo.displayOrder = jsonHashMapTemp.getString("displayOrder");
                            tempGoodInfo.goodsCodeUrl = jsonHashMapTemp.getString("goodsCodeUrl");
                            tempGoodInfo.goodsDesc = jsonHashMapTemp.getString("goodsDesc");
                            tempGoodInfo.goodsId = jsonHashMapTemp.getString("goodsId");
                            tempGoodInfo.goodsName = jsonHashMapTemp.getString("goodsName");
                            tempGoodInfo.goodsShortName = jsonHashMapTemp.getString("goodsShortName");
                            tempGoodInfo.id = jsonHashMapTemp.getString("id");
                            tempGoodInfo.status = jsonHashMapTemp.getString("status");
                            tempGoodInfo.isNull = jsonHashMapTemp.getString("isNull");
                            // downEnable and free get the same defaults as the database path. fav
                            // and ver stay unset here, so saveBooks stores null for them.
                            if (!StringUtils.isEmpty(jsonHashMapTemp.getString("downEnable"))) {
                                tempGoodInfo.downEnable = jsonHashMapTemp.getString("downEnable");
                            } else {
                                tempGoodInfo.downEnable = "true";
                            }
                            if (!StringUtils.isEmpty(jsonHashMapTemp.getString("free"))) {
                                tempGoodInfo.free = jsonHashMapTemp.getString("free");
                            } else {
                                tempGoodInfo.free = "true";
                            }
                            goodInfo.add(tempGoodInfo);
                        }
                    }
                }
                books.goods = goodsList;
                books.isUpdate = isUpdate;
                books.totalCount = goodsList.size();
                books.currentCount = readCount;
                books.goodInfomation = goodInfo;
                // Inserts the rebuilt goods for this user in one transaction. Nothing is written
                // when no goods were built.
                saveBooks(books, "", userId);
            }
        }
        return books;
    }

    /***
     * 根据bookId查询教辅全部信息
     */
    public synchronized BookListInfo getBookAllInfo2(String bookId, String bookNumber, String userId) {
        // Reads the book and its stored goods but never rebuilds goods from the JSON. Instead it
        // attaches each goods' zip download record.
        BookListInfo bookInfo = new BookListInfo();
        List<GoodInfo> goodInformation = new ArrayList<>();
        Cursor cursor = null;
        String jsonStr = null;
        // bookId takes priority; bookNumber is used only when it is empty. userId is passed
        // exactly as given.
        if (!StringUtils.isEmpty(bookId)) {
            cursor = downloaddb.query("tb_book_goods", null, "bookId=? and userId=?", new String[]{bookId, userId},
                    null, null, null);
        } else {
            cursor = downloaddb.query("tb_book_goods", null, "bookNumber=? and userId=?", new String[]{bookNumber, userId},
                    null, null, null);
        }
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // only the first matching row is used
                cursor.moveToNext();
                bookInfo.author = cursor.getString(cursor.getColumnIndex("author"));
                bookInfo.press = cursor.getString(cursor.getColumnIndex("press"));
                bookInfo.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                bookInfo.bookIntro = cursor.getString(cursor.getColumnIndex("bookIntro"));
                bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                bookInfo.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                bookInfo.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
                bookInfo.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                bookInfo.bookNumber = cursor.getString(cursor.getColumnIndex("bookNumber"));
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("bookVersion")))) {
                    bookInfo.bookVersion = cursor.getString(cursor.getColumnIndex("bookVersion"));
                } else {
                    // A missing or empty bookVersion defaults to 1.0.
                    bookInfo.bookVersion = "1.0";
                }
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                    // True only when the stored text is 1.
                    bookInfo.needUpdate = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1");
                } else {
                    bookInfo.needUpdate = false;
                }
                // The JSON is kept only for filling empty isEmpty values below.
                jsonStr = cursor.getString(cursor.getColumnIndex("jsonString"));
            }
        } finally {
            if (cursor != null) cursor.close();
        }


        boolean isUpdate = false;
        int readCount = 0;
        List<HistoryGoods> goods = new ArrayList<>();
        // Goods are looked up only with the bookId taken from the book row.
        if (!StringUtils.isEmpty(bookInfo.bookId)) {
            cursor = downloaddb.query("tb_newbooks", null, "bookId=? and userId=?", new String[]{bookInfo.bookId, userId},
                    null, null, null);
        }

        try {
            GoodInfo goodInfo = null;
            HistoryGoods goods_ = null;
            if (cursor != null && cursor.getCount() > 0) {
                while (cursor.moveToNext()) {
                    goodInfo = new GoodInfo();

                    goodInfo.bookGoodsCode = cursor.getString(cursor.getColumnIndex("bookGoodsCode"));
                    goodInfo.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    goodInfo.chapter = cursor.getString(cursor.getColumnIndex("chapter"));
                    goodInfo.codePicUrl = cursor.getString(cursor.getColumnIndex("codePicUrl"));
                    goodInfo.codeUrl = cursor.getString(cursor.getColumnIndex("codeUrl"));
                    goodInfo.deleteflag = cursor.getString(cursor.getColumnIndex("deleteflag"));
                    goodInfo.displayOrder = cursor.getString(cursor.getColumnIndex("displayOrder"));
                    goodInfo.goodsCodeUrl = cursor.getString(cursor.getColumnIndex("goodsCodeUrl"));
                    goodInfo.goodsDesc = cursor.getString(cursor.getColumnIndex("goodsDesc"));
                    goodInfo.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    goodInfo.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                    goodInfo.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                    goodInfo.id = cursor.getString(cursor.getColumnIndex("id"));
                    goodInfo.status = cursor.getString(cursor.getColumnIndex("status"));

                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("downEnable")))) {
                        goodInfo.downEnable = cursor.getString(cursor.getColumnIndex("downEnable"));
                    } else {
                        // Empty downEnable and free default to true and an empty fav defaults to
                        // false; an empty ver is left unset.
                        goodInfo.downEnable = "true";
                    }

                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("free")))) {
                        goodInfo.free = cursor.getString(cursor.getColumnIndex("free"));
                    } else {
                        goodInfo.free = "true";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                        goodInfo.fav = cursor.getString(cursor.getColumnIndex("fav"));
                    } else {
                        goodInfo.fav = "false";
                    }

                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("ver")))) {
                        goodInfo.ver = cursor.getString(cursor.getColumnIndex("ver"));
                    }

                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("isEmpty")))) {
                        goodInfo.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                    } else {
                        ContentValues cv = new ContentValues();
                        JsonUtils jsonUtils = new JsonUtils();
                        JsonHashMap jsonMap = jsonUtils.fromJson(jsonStr);
                        boolean success = jsonMap.getBoolean("success");
                        if (success) {
                            // Uses the first element of data and its goods list; each entry
                            // carries goodsId and isNull.
                            JsonHashMap dataMap = (JsonHashMap) ((ArrayList) jsonMap.get("data")).get(0);
                            ArrayList<JsonHashMap> tempList = (ArrayList) dataMap.get("goods");
                            for (JsonHashMap map1 : tempList) {
                                // A non-empty isNull counts only when the entry's goodsId matches,
                                // and any entry with an empty isNull sets 02. Later entries can
                                // overwrite earlier ones, so the last entry that changes isNull
                                // decides the returned value.
                                if (!StringUtils.isEmpty(map1.getString("isNull"))) {
                                    if (map1.getString("goodsId").equals(goodInfo.goodsId)) {
                                        goodInfo.isNull = map1.getString("isNull");
                                        cv.put("isEmpty", goodInfo.isNull);
                                        // Persists a matched value so the next read of this goods
                                        // takes it from the row.
                                        downloaddb.update("tb_newbooks", cv, "bookId=? and goodsId=? and userId=?", new String[]{goodInfo.bookId, goodInfo.goodsId, userId});
                                    }
                                } else {
                                    goodInfo.isNull = "02";
                                }

                            }
                        }
                    }

                    // Added even when goodsId is empty; only the HistoryGoods list below filters
                    // on goodsId.
                    goodInformation.add(goodInfo);

                    goods_ = new HistoryGoods();
                    goods_.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
                    goods_.userId = userId;
                    if (!goods_.goodsId.equals("")) {
                        goods_.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
                        goods_.goodsShortName = cursor.getString(cursor.getColumnIndex("goodsShortName"));
                        goods_.isNull = cursor.getString(cursor.getColumnIndex("isEmpty"));
                        goods.add(goods_);
                    }

                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }

        // With stored goods, each HistoryGoods gets its tb_downloadzip record from
        // selectDownLoadZip, which reenters this object's lock. Goods without a record add null,
        // so zipInfos lines up index by index with goods.
        if (goodInformation.size() > 0) {
            bookInfo.goods = goods;
            bookInfo.isUpdate = isUpdate;
            bookInfo.totalCount = goods.size();
            bookInfo.currentCount = readCount;
            bookInfo.goodInfomation = goodInformation;
            List<DownloadZipInfo> dzifs = new ArrayList<>();
            for (int i = 0; i < goods.size(); i++) {
                // codeNum is passed empty, so the lookup uses goodsId and userId.
                // selectDownLoadZip may reopen downloaddb if its integrity check fails.
                DownloadZipInfo dzif = getInstance().selectDownLoadZip(goods.get(i).goodsId, "", userId);
                dzifs.add(dzif);
            }
            bookInfo.zipInfos = dzifs;
            return bookInfo;
        }
        // Without stored goods only the book fields are filled; goods, goodInfomation and zipInfos
        // stay unset.
        return bookInfo;
    }


    /**
     * 删除教辅书籍的一个教辅资源
     */
    public synchronized void deleteBookOneInfo(String bookId, String goodsId, String userId) {

        downloaddb.beginTransaction();
        // Deletes one goods of one book for this user in its own transaction. tb_book_goods and
        // tb_downloadzip are not touched.
        downloaddb.delete("tb_newbooks", "bookId=? and goodsId=? and userId=?", new String[]{bookId, goodsId, userId});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();

    }

    /**
     * 检测教辅资源包是否有更新
     */
    public synchronized HashMap<String, String> checkGoodsIsDownloadedForBook(List<GoodInfo> goodsInfos, String userId) {

        downloaddb.beginTransaction();
        // Maps goodsId to the downloaded zip version for goods whose zip record is not flagged for
        // update. Goods without a zip record are absent from the map.
        HashMap<String, String> hashMap = new HashMap<>();

        for (int i = 0; i < goodsInfos.size(); i++) {

            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and goodsId=?", new String[]{userId, goodsInfos.get(i).goodsId}, null, null, null);

            if (cursor.getCount() > 0) {
                // Only the first zip row for each goods is used.
                cursor.moveToNext();
                if (cursor.getString(cursor.getColumnIndex("needUpdate")) != null) {
                    // Compared as text: a stored true reads as 1 and is left out, while 0 or null
                    // is included. Example: version 3 with needUpdate 0 maps the goods to 3.
                    if (!cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")) {
                        hashMap.put(goodsInfos.get(i).goodsId, cursor.getString(cursor.getColumnIndex("version")));
                    }
                } else {
                    hashMap.put(goodsInfos.get(i).goodsId, cursor.getString(cursor.getColumnIndex("version")));
                }
                // Runs for every goods with a zip record, including ones left out above. Example:
                // zip version 3 and goods ver 2 set tb_newbooks.ver to 3 on every row of that
                // goods for this user.
                if (!cursor.getString(cursor.getColumnIndex("version")).equals(goodsInfos.get(i).ver)) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("ver", cursor.getString(cursor.getColumnIndex("version")));
                    downloaddb.update("tb_newbooks", contentValues, "userId=? and goodsId=?", new String[]{userId, goodsInfos.get(i).goodsId});
                }
            }
            cursor.close();
        }
        // The map and the ver updates are built in one transaction, committed here before the map
        // is returned.
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();

        return hashMap;

    }


    /**
     * 根据bookNumber获取更新状态
     */
    public synchronized boolean getUpdateStateByBookNumber(String bookNumber, String userId) {

        boolean state = false;

        Cursor cursor = downloaddb.query("tb_book_goods", new String[]{"needUpdate"}, "userId=? and bookNumber=?", new String[]{userId, bookNumber},
                null, null, null);
        if (cursor.getCount() > 0) {
            // Every matching row is read and the last one decides. A missing or empty needUpdate
            // counts as false.
            while (cursor.moveToNext()) {
                if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                    state = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1");
                } else {
                    state = false;
                }
            }
            cursor.close();
            return state;
        }
        cursor.close();
        return state;
    }

    /**
     * 获取所有已经下载完成的课本
     */
    public synchronized List<BookListInfo> getAllDownloadFinishBook(String userId) {

        // Returns every book row of the user, with no filter on download state. codePicUrl is not
        // read here.
        List<BookListInfo> bookInfos = new ArrayList<>();
        BookListInfo bookInfo = null;
        Cursor cursor = downloaddb.query("tb_book_goods", null, "userId=?", new String[]{userId}, null, null, null);

        try {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    bookInfo = new BookListInfo();

                    bookInfo.author = cursor.getString(cursor.getColumnIndex("author"));
                    bookInfo.press = cursor.getString(cursor.getColumnIndex("press"));
                    bookInfo.coverUrl = cursor.getString(cursor.getColumnIndex("coverUrl"));
                    bookInfo.bookIntro = cursor.getString(cursor.getColumnIndex("bookIntro"));
                    bookInfo.bookId = cursor.getString(cursor.getColumnIndex("bookId"));
                    bookInfo.shortName = cursor.getString(cursor.getColumnIndex("shortName"));
                    bookInfo.bookNumber = cursor.getString(cursor.getColumnIndex("bookNumber"));
                    bookInfo.bookName = cursor.getString(cursor.getColumnIndex("bookName"));
                    bookInfo.userId = cursor.getString(cursor.getColumnIndex("userId"));
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("bookVersion")))) {
                        bookInfo.bookVersion = cursor.getString(cursor.getColumnIndex("bookVersion"));
                    } else {
                        // A missing or empty bookVersion defaults to 1 here, not 1.0 as in the
                        // getBookAllInfo methods.
                        bookInfo.bookVersion = "1";
                    }
                    if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                        bookInfo.needUpdate = cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1");
                    } else {
                        bookInfo.needUpdate = false;
                    }
                    String jsonStr = cursor.getString(cursor.getColumnIndex("jsonString"));
                    // totalCount comes from the JSON, not from tb_newbooks. It is the size of the
                    // goods list in the first data element, so a data[0].goods list of 12 entries
                    // gives 12. An empty data list leaves totalCount at its default.
                    if (jsonStr != null && !TextUtils.isEmpty(jsonStr)) {
                        JsonUtils jsonUtils = new JsonUtils();
                        JsonHashMap jsonMap = (JsonHashMap) jsonUtils.fromJson(jsonStr);
                        boolean success = jsonMap.getBoolean("success");
                        if (success) {
                            if (((ArrayList) jsonMap.get("data")).size() > 0) {
                                JsonHashMap dataMap = (JsonHashMap) (((ArrayList) jsonMap.get("data")).get(0));
                                ArrayList<JsonHashMap> tempList = (ArrayList) dataMap.get("goods");
                                if (StringUtils.isEmpty(bookInfo.bookVersion)) {
                                    bookInfo.bookVersion = dataMap.getString("bookVersion");
                                }
                                bookInfo.totalCount = tempList.size();
                            }
                        }
                    }
                    bookInfos.add(bookInfo);
                }
            }
        } finally {
            if (cursor != null) cursor.close();
        }


        return bookInfos;
    }

    /**
     * 删除一本教辅资源
     */
    public synchronized void deleteBook(String bookId, String userId) {
        try {
            // Removes only the book row; its goods in tb_newbooks are removed separately by
            // deleteBookNew. Any error is swallowed.
            downloaddb.delete("tb_book_goods", "bookId=? and userId=?", new String[]{bookId, userId});
        } catch (Throwable throwable) {
        }
    }


    /**
     * 判断是否存在的书籍
     */
    public synchronized boolean isExistBook(String bookNumber, String userId) {
        boolean isExist = false;
        Cursor cursor = downloaddb.query("tb_book_goods", null, "bookNumber=? and userId=?", new String[]{bookNumber, userId},
                null, null, null);
        try {
            // Any row with this bookNumber for the user counts; the fields are not read.
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                isExist = true;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return isExist;
    }

    /**
     * 保存整本书信息
     */
    public synchronized void saveBookInfo(BookListInfo bookInfo, String jsonStr, String userId) {
        // Always inserts a new tb_book_goods row without checking for an existing one, so calling
        // it twice for one book leaves two rows, and readers use the first. time is taken from
        // StringUtils.getTime.
        ContentValues contentValues = new ContentValues();
        contentValues.put("author", bookInfo.author);
        contentValues.put("press", bookInfo.press);
        contentValues.put("coverUrl", bookInfo.coverUrl);
        contentValues.put("bookIntro", bookInfo.bookIntro);
        contentValues.put("bookId", bookInfo.bookId);
        contentValues.put("codePicUrl", bookInfo.codePicUrl);
        contentValues.put("bookName", bookInfo.bookName);
        contentValues.put("jsonString", jsonStr);
        contentValues.put("time", StringUtils.getTime());
        contentValues.put("userId", userId);
        contentValues.put("bookNumber", bookInfo.bookNumber);
        contentValues.put("shortName", bookInfo.shortName);
        contentValues.put("bookVersion", bookInfo.bookVersion);
        // Stored as 1 or 0, the form the readers compare against 1.
        contentValues.put("needUpdate", bookInfo.needUpdate);
        downloaddb.insert("tb_book_goods", null, contentValues);
    }

    /**
     * 更新tb_newbooks中isempty字段
     */
    public synchronized void updateNewBookIsEmpty(String isNull, String goodsId, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("isEmpty", isNull);
        // Changes isEmpty on every tb_newbooks row of this goods for the user, across all of that
        // user's books.
        downloaddb.update("tb_newbooks", cv, "userId=? and goodsId=?", new String[]{userId, goodsId});
    }

    /**
     * 更新tb_newbooks中free字段
     */
    public synchronized void updateNewBook(String isFree, String goodsId, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("free", isFree);
        // Sets free on every tb_newbooks row of this goods for the user, in every book.
        downloaddb.update("tb_newbooks", cv, "userId=? and goodsId=?", new String[]{userId, goodsId});
    }

    /**
     * 更新整本书信息
     */
    public synchronized void updateBookInfo(BookListInfo bookInfo, String jsonStr, String userId) {
        // Rewrites every column of the rows matched by userId and bookId. A book that has not been
        // saved yet is not inserted.
        ContentValues contentValues = new ContentValues();
        contentValues.put("author", bookInfo.author);
        contentValues.put("press", bookInfo.press);
        contentValues.put("coverUrl", bookInfo.coverUrl);
        contentValues.put("bookIntro", bookInfo.bookIntro);
        contentValues.put("bookId", bookInfo.bookId);
        contentValues.put("codePicUrl", bookInfo.codePicUrl);
        contentValues.put("bookName", bookInfo.bookName);
        contentValues.put("jsonString", jsonStr);
        contentValues.put("time", StringUtils.getTime());
        contentValues.put("userId", userId);
        contentValues.put("bookNumber", bookInfo.bookNumber);
        contentValues.put("shortName", bookInfo.shortName);
        contentValues.put("bookVersion", bookInfo.bookVersion);
        contentValues.put("needUpdate", bookInfo.needUpdate);
        downloaddb.update("tb_book_goods", contentValues, "userId=? and bookId=?", new String[]{userId, bookInfo.bookId});
    }

    /**
     * 更新书籍更新状态
     */
    public synchronized void updateBookNeedUpdate(String bookId, String userId, boolean needUpdate) {
        ContentValues contentValues = new ContentValues();
        // Stored as 1 or 0. Every row of this book for the user is changed.
        contentValues.put("needUpdate", needUpdate);
        downloaddb.update("tb_book_goods", contentValues, "userId=? and bookId=?", new String[]{userId, bookId});
    }

    /**
     * 批量更新书籍更新状态
     */
    public synchronized void updateBookUpdateState(List<String> ids, String userId, boolean needUpdate) {
        // All updates are committed together. An id with no matching row changes nothing.
        downloaddb.beginTransaction();
        for (int i = 0; i < ids.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("needUpdate", needUpdate);
            downloaddb.update("tb_book_goods", contentValues, "userId=? and bookId=?", new String[]{userId, ids.get(i)});
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 批量保存所有的教辅信息
     */
    public synchronized void saveBookInfosToTB(List<BookListInfo> infos) {
        // Second half of the move started by copyBooksTB: each book is inserted into downloaddb's
        // tb_book_goods in one transaction, and then the old table in readwritedb is dropped.
        downloaddb.beginTransaction();
        for (int i = 0; i < infos.size(); i++) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("author", infos.get(i).author);
            contentValues.put("press", infos.get(i).press);
            contentValues.put("coverUrl", infos.get(i).coverUrl);
            contentValues.put("bookIntro", infos.get(i).bookIntro);
            contentValues.put("bookId", infos.get(i).bookId);
            contentValues.put("codePicUrl", infos.get(i).codePicUrl);
            contentValues.put("bookName", infos.get(i).bookName);
            contentValues.put("jsonString", infos.get(i).jsonString);
            // Keeps the time the row was first saved instead of taking a new one.
            contentValues.put("time", infos.get(i).time);
            contentValues.put("userId", infos.get(i).userId);
            contentValues.put("bookNumber", infos.get(i).bookNumber);
            contentValues.put("shortName", infos.get(i).shortName);
            // bookVersion is left out when empty, so the column stays null and the readers apply
            // their defaults.
            if (!StringUtils.isEmpty(infos.get(i).bookVersion)) {
                contentValues.put("bookVersion", infos.get(i).bookVersion);
            }
            if (StringUtils.isEmpty(infos.get(i).needUpdate)) {
                contentValues.put("needUpdate", infos.get(i).needUpdate);
            }
            downloaddb.insert("tb_book_goods", null, contentValues);
        }

        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        // Runs only after the downloaddb transaction has committed. IF EXISTS makes a repeated
        // call harmless. This is the other database, so the drop is not part of the transaction
        // above.
        readwritedb.execSQL("drop table IF EXISTS tb_book_goods");
    }

    /**
     * 保存一些零散码到tb_scattered_code
     *
     * @param updateType 更新类型
     */
    public synchronized void saveScatteredCode(GoodsDownloadInfo goodsInfo, String userId, int updateType) {
        // Inserts a scattered-download row into tb_scattered_code in readwritedb without checking
        // for an existing one. updateType is stored so getDownloadInfo and
        // getDownloadingNeedUpdateStatus can read it back.
        ContentValues contentValues = new ContentValues();
        contentValues.put("goodsId", goodsInfo.goodsId);
        contentValues.put("isDownloadFinish", goodsInfo.isDownloadFinish);
        contentValues.put("total_count", goodsInfo.totalCount);
        contentValues.put("current_count", goodsInfo.currentCount);
        contentValues.put("ver", goodsInfo.ver);
        contentValues.put("codeNumber", goodsInfo.codeNumber);
        contentValues.put("jsonString", goodsInfo.json);
        contentValues.put("goodsName", goodsInfo.goodsName);
        contentValues.put("downloadStatus", goodsInfo.downloadStatus);
        contentValues.put("time", goodsInfo.time);
        contentValues.put("userId", userId);
        contentValues.put("updateType", updateType);
        readwritedb.insert("tb_scattered_code", null, contentValues);
    }

    /**
     * 保存样品零散码到tb_scattered_code
     */
    public synchronized void saveSampleScatteredCode(Goods goods, String userId) {
        // Inserts a placeholder only when the goods is neither in tb_total_code nor already in
        // tb_scattered_code (getDownloadFinishFromGoods returns -1 when there is no row). Both
        // checks reenter this object's lock.
        if (!isExistGoodsByGoods(goods.goodsId, userId) && getInstance().getDownloadFinishFromGoods(goods.goodsId,
                userId) == -1) {
            ContentValues contentValues = new ContentValues();
            contentValues.put("goodsId", goods.goodsId);
            // The placeholder starts unfinished with downloadStatus 2 and has no counts, version,
            // JSON or name.
            contentValues.put("isDownloadFinish", 0);
            contentValues.put("downloadStatus", 2);
            contentValues.put("time", StringUtils.getTime());
            contentValues.put("userId", userId);
            contentValues.put("updateType", 0);
            readwritedb.insert("tb_scattered_code", null, contentValues);
        }
    }

	public synchronized void updateScatteredCode(GoodsDownloadInfo info,
			String useId) {
		// Overwrites the data columns of the user's row for info.goodsId. downloadStatus, time and
		// updateType keep their values, and nothing is created when no row exists.
		ContentValues values = new ContentValues();
		values.put("goodsId", info.goodsId);
		values.put("isDownloadFinish", info.isDownloadFinish);
		values.put("total_count", info.totalCount);
		values.put("current_count", info.currentCount);
		values.put("ver", info.ver);
		values.put("codeNumber", info.codeNumber);
		values.put("jsonString", info.json);
		values.put("goodsName", info.goodsName);
		values.put("userId", useId);
		readwritedb.update("tb_scattered_code", values,
				"userId=? and goodsId=?", new String[] { useId, info.goodsId });
	}
	
	/**
	 * 根据图书商品ID查询downloadStatus
	 * 
	 * @param goodsId
	 * @return
	 */
	public synchronized int getDownloadFinishFromGoods(String goodsId, String userId) {
		Cursor cursor = null;
		// Returns the first matching row's downloadStatus as stored.
		try {
			cursor = readwritedb.query("tb_scattered_code", null,
					"goodsId=? and userId=?", new String[] { goodsId, userId },
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int index = cursor.getColumnIndex("downloadStatus");
				int status = cursor.getInt(index);
				return status;
			}
			// -1 means no row. saveSampleScatteredCode uses it to decide whether to insert.
			return -1;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 判断图书是否下载完成
	 * 
	 * @param goodsId
	 *            图书商品id
	 * @return
	 */
	public synchronized boolean isDownloadFinish(String goodsId, String userId) {
		Cursor cursor = null;
		boolean isDownloadFinish = false;
		cursor = readwritedb.query("tb_scattered_code", new String[] {
				"total_count", "current_count" }, "goodsId=? and userId=?",
				new String[] { goodsId, userId }, null, null, null);
		// Compares the counters of the first row. Example: total 10 with current 10 gives true;
		// total 10 with current 7 gives false. Counts that were never set read as 0 and 0 and also
		// give true. No row gives false.
		if (cursor.getCount() > 0) {
			cursor.moveToNext();
			int index = cursor.getColumnIndex("total_count");
			int indexDowndload = cursor.getColumnIndex("current_count");
			int totalCount = cursor.getInt(index);
			int currentCount = cursor.getInt(indexDowndload);
			if (currentCount == totalCount) {
				isDownloadFinish = true;
			}
		}
		cursor.close();
		return isDownloadFinish;
	}

	/**
	 * 获取图书下载状态的信息
	 * 
	 * @param goodsId
	 *            图书商品ID
	 * @return
	 */
	public synchronized GoodsBaseInfo getGoodsBaseInfo(String goodsId,
			String userId) {
		Cursor cursor = null;
		GoodsBaseInfo baseInfo = null;
		cursor = readwritedb.query("tb_scattered_code", null,
				"goodsId=? and userId=?", new String[] { goodsId, userId },
				null, null, null);
		// null when the goods has no row. total_count and current_count are returned as strings,
		// while downloadStatus is read as an int.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			baseInfo = new GoodsBaseInfo();
			baseInfo.codeNumber = cursor.getString(cursor
					.getColumnIndex("codeNumber"));
			baseInfo.goodsId = goodsId;
			baseInfo.jsonString = cursor.getString(cursor
					.getColumnIndex("jsonString"));
			baseInfo.goodsName = cursor.getString(cursor
					.getColumnIndex("goodsName"));
			
			baseInfo.ver = cursor.getString(cursor.getColumnIndex("ver"));
			baseInfo.total_count = cursor.getString(cursor
					.getColumnIndex("total_count"));
			baseInfo.current_count = cursor.getString(cursor
					.getColumnIndex("current_count"));
			baseInfo.downloadStatus = cursor.getInt(cursor
					.getColumnIndex("downloadStatus"));

		}
		cursor.close();
		return baseInfo;
	}

	/**
	 * 获取指定状态的商品
	 * 
	 * @param status
	 * @return
	 */
	public synchronized String[] getStatusGoods(int status, String userId) {
		Cursor cursor = null;
		// Picks the unfinished row with this status that sorts last by time and returns [goodsId,
		// time], or null when none. Example: status 1 with rows at times t1 < t2 returns the goods
		// saved at t2.
		cursor = readwritedb
				.query("tb_scattered_code", null,
						"isDownloadFinish=0 and downloadStatus=? and userId=?",
						new String[] { status + "", userId }, null, null, "time desc");
		String[] param = null;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			int head = cursor.getColumnIndex("goodsId");
			param = new String[] { cursor.getString(head),
					cursor.getString(cursor.getColumnIndex("time")) };
		}
		cursor.close();
		return param;
	}

	/**
	 * 依据商品id获取零散商品
	 * 
	 * @param goodsId
	 *            商品id
	 * @return 该商品的jsonstring串
	 */
	public synchronized String getJsonFromScattered(String goodsId, String userId) {
		Cursor cursor = null;
		String json = null;
		cursor = readwritedb.query("tb_scattered_code",
				new String[] { "jsonString" }, "goodsId=? and userId=?",
				new String[] { goodsId, userId }, null, null, null);
		// null when no row matches; otherwise the first row's JSON.
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			json = cursor.getString(cursor.getColumnIndex("jsonString"));
		}
		cursor.close();
		return json;
	}

	/**
	 * 根据商品ID修改下载当前状态
	 * 
	 * @param goodsId
	 *            商品ID
	 * @param status
	 *            当前要修改上的状态
	 */
	public synchronized void updateGoodsDownloadStatus(String goodsId,
			String userId, int status) {
		ContentValues values = new ContentValues();
		// Sets the status on every row of this goods for the user, finished or not.
		values.put("downloadStatus", status);
		readwritedb.update("tb_scattered_code", values, "goodsId=? and userId=?",
				new String[] { goodsId, userId });
	}

	/**
	 * 修改该用户全部商品的下载状态
	 * 
	 * @param status
	 *            当前要修改上的状态
	 */
	public synchronized void updateGoodsDownloadStatus(String userId, int status) {
		ContentValues values = new ContentValues();
		values.put("downloadStatus", status);
		// Applies to all of the user's rows, finished ones included, unlike updateAllDownload.
		readwritedb.update("tb_scattered_code", values, "userId=?",
				new String[] { userId });
	}

	/**
	 * 修改零散商品的下载状态为下载结束
	 * 
	 * @param goodsId
	 *            商品id
	 */
	public synchronized void updateScatteredCodeStatus(String goodsId,
			String userId) {
		ContentValues values = new ContentValues();
		// Marks the download finished. This drops the goods from getStatusGoods, getDownloadInfo,
		// updateAllDownload and updateTime, which all filter on isDownloadFinish=0.
		values.put("isDownloadFinish", 1);
		readwritedb.update("tb_scattered_code", values, "goodsId=? and userId=?",
				new String[] { goodsId, userId });
	}

	/**
	 * 增长零散下载计数器
	 * 
	 * @param goodsId
	 * @return
	 */
	public synchronized int updateScatteredCodeCurrentCountIncrement(
			String goodsId, String userId) {
		// Read-modify-write of current_count; the method lock keeps two calls through this
		// instance from interleaving. Returns the new count, or -1 without any update when there
		// is no row. Example: a stored 4 is written and returned as 5.
		int increaseCount = -1;
		Cursor cursor = null;
		cursor = readwritedb.query("tb_scattered_code",
				new String[] { "current_count" }, "goodsId=? and userId=?",
				new String[] { goodsId, userId }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			cursor.moveToNext();
			increaseCount = cursor.getInt(cursor
					.getColumnIndex("current_count"));
		}
		if (increaseCount != -1) {
			ContentValues values = new ContentValues();
			values.put("current_count", ++increaseCount);
			readwritedb.update("tb_scattered_code", values,
					"goodsId=? and userId=?", new String[] { goodsId, userId });
		}
		cursor.close();
		return increaseCount;

	}

	/**
	 * 根据商品ID在零散商品找删除
	 * 
	 * @param goodsId对应数据库中的goodsId字段，商品ID
	 */
	public synchronized void deleteGoodsFromScattered(String goodsId,
			String userId) {
		// Deletes this goods' rows for the user only.
		readwritedb.delete("tb_scattered_code", "goodsId=? and userId=?",
				new String[] { goodsId, userId });
	}

	/**
	 * 获取正在下载中的图书列表
	 * 
	 * @return 存放HistoryGoods实体列表
	 */
	public synchronized List<HistoryGoods> getDownloadInfo(String userId) {
		List<HistoryGoods> list_goods = new ArrayList<HistoryGoods>();
		// Lists only unfinished rows (isDownloadFinish 0). updateType is copied into type.
		Cursor cursor_goods = readwritedb.query("tb_scattered_code", null,
				"isDownloadFinish=0 and userId=?", new String[] { userId }, null,
				null, null);
		if (cursor_goods.getCount() > 0) {
			while (cursor_goods.moveToNext()) {
				HistoryGoods book_goods = new HistoryGoods();
				book_goods.goodsName = cursor_goods.getString(cursor_goods
						.getColumnIndex("goodsName"));
				book_goods.goodsId = cursor_goods.getString(cursor_goods
						.getColumnIndex("goodsId"));
				book_goods.totalSize = cursor_goods.getInt(cursor_goods
						.getColumnIndex("total_count"));
				book_goods.currentSize = cursor_goods.getInt(cursor_goods
						.getColumnIndex("current_count"));
				book_goods.downloadStatus = cursor_goods.getInt(cursor_goods
						.getColumnIndex("downloadStatus"));
				book_goods.userId = cursor_goods.getString(cursor_goods
						.getColumnIndex("userId"));
				book_goods.type = cursor_goods.getInt(cursor_goods.getColumnIndex("updateType"));
				list_goods.add(book_goods);
			}
		}
		cursor_goods.close();
		return list_goods;
	}


	/**
	 * 获取正在下载图书的更新状态
	 * @param goodsId
	 */
	public synchronized int getDownloadingNeedUpdateStatus(String goodsId, String userId){
		Cursor book_cursor = null;
		try{
			book_cursor = readwritedb.query("tb_scattered_code", null,
					"goodsId=? and isDownloadFinish=0 and userId=?", new String[] { goodsId, userId }, null, null, null);
			if(book_cursor != null && book_cursor.getCount() > 0){
				book_cursor.moveToFirst();
				// Returns updateType of the first unfinished row. 0 is returned both when there is
				// no such row and when updateType is 0.
				int updatetype = book_cursor.getInt(book_cursor.getColumnIndex("updateType"));
				return updatetype;
			}
		}finally{
			if(book_cursor != null){
				book_cursor.close();
			}
		}
		return 0;
	}

	
	
	/**
	 * 更新全部暂停或者开始下载状态
	 * 
	 * @param downloadStatus
	 *            要更新的状态
	 */
	public synchronized void updateAllDownload(String userId, int downloadStatus) {
		ContentValues values = new ContentValues();
		values.put("downloadStatus", downloadStatus);
		// Changes only unfinished rows of the user; finished ones keep their status.
		readwritedb.update("tb_scattered_code", values, "isDownloadFinish=0 and userId=?", new String[] { userId });
	}

	/**
	 * 更新下载时间
	 * 
	 * @param goodsId
	 *            商品ID
	 */
	public synchronized void updateTime(String userId, String goodsId) {
		ContentValues values = new ContentValues();
		values.put("time", StringUtils.getTime());
		// Refreshes the time only on unfinished rows whose downloadStatus is 1. getStatusGoods
		// orders on this time.
		String where = "isDownloadFinish=0 and downloadStatus=1 and goodsId=? and userId=?";
		readwritedb.update("tb_scattered_code", values, where,
				new String[] { goodsId, userId });

	}

	/**
	 * 设置goods当前下载图书计数
	 * 
	 * @param goodsId
	 *            商品ID
	 * @param total_count
	 *            总数
	 * @param download_count
	 *            当前下载量
	 */
	public synchronized void setGoodsCount(String userId, String goodsId,
			int total_count, int download_count) {
		ContentValues values = new ContentValues();
		values.put("total_count", total_count);
		values.put("current_count", download_count);
		// Sets both counters at once. isDownloadFinish compares them to decide whether the
		// download is done.
		String where = "goodsId=? and userId=?";
		readwritedb.update("tb_scattered_code", values, where,
				new String[] { goodsId, userId });
	}


	/**
	 * 获取数据库版本
	 * 
	 * @return 数据库版本
	 */
	public synchronized int getDbVersion() {
		// Separate from getDBVersion: this reads the integer version column of tb_version in
		// readwritedb. It returns 0 when the table, its row or the column is missing, or when the
		// query throws, because the exception is swallowed.
		int version = 0;
		Cursor cursor = null;
		try {
			cursor = readwritedb.query("tb_version", null, null, null, null,
					null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				int head = cursor.getColumnIndex("version");
				if (head != -1) {
					version = cursor.getInt(head);
				}
			}
		} catch (Exception e) {
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return version;
	}

	/**
	 * 添加用户，已存在则更新
	 * 
	 * @param user
	 *            用户信息
	 */
	public synchronized void addUser(UserInfo user) {
		// Upsert keyed by userId: userName is stored in the phoneNum column and pass in password.
		ContentValues values = new ContentValues();
		values.put("userId", user.userId);
		values.put("phoneNum", user.userName);
		values.put("password", user.pass);
		Cursor cursor = readwritedb.query("tb_user", null, "userId=?",
				new String[] { user.userId }, null, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				readwritedb.update("tb_user", values, "userId=?",
						new String[] { user.userId });
			} else {
				readwritedb.insert("tb_user", null, values);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获取全部用户信息
	 * 
	 * @param isAll 是否获取全部信息
	 * @return 用户信息列表
	 */

	public synchronized List<UserInfo> getAllUser(boolean isAll) {
		List<UserInfo> list = new ArrayList<UserInfo>();
		// isAll true reads every row. false restricts the query to
		// ApplicationContext.getCurrentUserId(), converted with String.valueOf.
		Cursor cursor_userInfo = readwritedb.query("tb_user", null,
				isAll == true ? null : "userId=?",
				isAll == true ? null : new String[] { String
						.valueOf(ApplicationContext.getCurrentUserId()) }, null, null,
				null, null);
		try {
			if (cursor_userInfo != null && cursor_userInfo.getCount() > 0) {

				while (cursor_userInfo.moveToNext()) {
					UserInfo userInfo = new UserInfo();
					userInfo.userId = cursor_userInfo.getString(cursor_userInfo
							.getColumnIndex("userId"));
					userInfo.userName = cursor_userInfo
							.getString(cursor_userInfo
									.getColumnIndex("phoneNum"));
					userInfo.pass = cursor_userInfo.getString(cursor_userInfo
							.getColumnIndex("password"));
					list.add(userInfo);
				}
			}
		} finally {
			if (cursor_userInfo != null) {
				cursor_userInfo.close();
			}
		}

		return list;
	}

	/**
	 * 通过用户Id 获取电话号码
	 * 
	 * @param userId
	 * @return
	 */
	public synchronized String getUserPhone(String userId) {
		String phoneString = "";
		Cursor cursor_phoneNum = readwritedb.query("tb_user", null,
				"userId=?", new String[] { userId }, null, null, null, null);
		try {
			if (cursor_phoneNum != null && cursor_phoneNum.getCount() > 0) {
				cursor_phoneNum.moveToFirst();
				int index_phone = cursor_phoneNum.getColumnIndex("phoneNum");
				// Returns phoneNum of the first row, which addUser fills from userName. An empty
				// string means the user has no row.
				phoneString = cursor_phoneNum.getString(index_phone);
			}
		} finally {
			if (cursor_phoneNum != null) {
				cursor_phoneNum.close();
			}
		}
		return phoneString;
	}

	/**
	 * 根据商品ID或条码查询库中图书
	 * 
	 * @param goodsId
	 *            商品ID 或者条码
	 * @param userId
	 *            用户ID
	 * @param isCodeNumber
	 *            是否是根据条码查询
	 * @param containOther
	 *            库中找不到是否去其他表中查找，如果是返回最高版本的
	 * @return
	 */
	public synchronized RepositoryBundleInfo getRepositoryInfo(String goodsId,
			String userId, boolean isCodeNumber, boolean containOther) {
		// The search limited to this user runs first. The wider search runs only when that finds
		// nothing and containOther is set.
		RepositoryBundleInfo bundleInfo = null;
		// 从库中查找
		if (isCodeNumber) {
			// getInstance returns this same object, so these calls reenter the lock that is
			// already held.
			bundleInfo = getInstance().getGoodsInfoByCodeNumber(goodsId, userId);
		} else {
			bundleInfo = getInstance().getGoodsInfoByGoodsId(goodsId, userId);
		}
		if (bundleInfo == null && containOther) {
			// 从全部文件中找，返回最高的版本号
			StringBuilder whereCause = new StringBuilder(
					isCodeNumber ? "codeNumber=?" : "goodsId=?");
			// No userId filter here, so a row of any user can be returned. Sorted by ver
			// descending, the first row has the greatest ver in SQLite's ordering. needUpdate is
			// filled only on this path.
			Cursor cursor = readwritedb.query("tb_total_code", null,
					whereCause.toString(), new String[] { goodsId }, null,
					null, "ver DESC");
			try {
				if (cursor != null && cursor.getCount() > 0) {
					cursor.moveToNext();
					bundleInfo = new RepositoryBundleInfo();
					bundleInfo.codeNumber = cursor.getString(cursor
							.getColumnIndex("codeNumber"));
					bundleInfo.goodsId = cursor.getString(cursor
							.getColumnIndex("goodsId"));
					bundleInfo.goodsName = cursor.getString(cursor
							.getColumnIndex("goodsName"));
					bundleInfo.json = cursor.getString(cursor
							.getColumnIndex("jsonString"));
					bundleInfo.userId = cursor.getString(cursor
							.getColumnIndex("userId"));
					bundleInfo.needUpdate = cursor.getInt(cursor
							.getColumnIndex("needUpdate"));
					bundleInfo.repository_id = "";
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return bundleInfo;
	}

	/**
	 * 获得近size个搜索框内容
	 * 
	 * @param size
	 *            所需要的个数
	 * @return 存放KeyInfo的集合
	 */
	public synchronized List<KeyInfo> getAllKey(int size) {
		List<KeyInfo> result = new ArrayList<KeyInfo>();
		// size is appended to the ORDER BY text, giving for example time desc limit 5, because
		// this query overload has no limit argument.
		Cursor cursor = readwritedb.query("tb_key", null, null, null, null,
				null, "time desc " + "limit " + size);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				KeyInfo key = new KeyInfo();
				// Columns are read by position: 0 id, 1 userId, 2 key, 3 time. The table's column
				// order must match this mapping.
				key.id = cursor.getString(0);
				key.userId = cursor.getString(1);
				key.key = cursor.getString(2);
				key.time = cursor.getLong(3);
				result.add(key);
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * 获得近size个搜索框内容
	 * 
	 * @param size
	 *            所需要的个数
	 * @return 存放String的集合
	 */
	public synchronized List<String> getAllKeyString(int size) {
		List<String> result = new ArrayList<String>();
		Cursor cursor = readwritedb.query("tb_key", null, null, null, null,
				null, "time desc " + "limit " + size);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				// Reads only column 2, the key text, so this depends on the same column order as
				// getAllKey.
				String key = cursor.getString(2);
				result.add(key);
			}
		}
		cursor.close();
		return result;
	}

	/**
	 * 根据关键字查询是否存在
	 * 
	 * @param keyInfo
	 * @return
	 */
	public synchronized boolean isExistKey(KeyInfo keyInfo) {
		boolean flag = false;
		// Matches the key text across all users, so a key saved by one user stops addKey from
		// saving the same key for another.
		Cursor cursor = readwritedb.query("tb_key", null, "key=?",
				new String[] { keyInfo.key }, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				flag = true;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return flag;
	}

	/**
	 * 查询Key的数量
	 * 
	 * @return
	 */
	public synchronized int getKeyCount() {
		Cursor cursor = readwritedb.query("tb_key", null, null, null, null,
				null, null);
		try {
			// Counts rows of every user; addKey uses the total to cap the table.
			return cursor.getCount();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 新增搜索框内容
	 * 
	 * @param keyInfo
	 *            要存的keyInfo对象
	 */
	public synchronized void addKey(KeyInfo keyInfo) {
		// Existing keys are skipped entirely, so their time is not refreshed. When more than 30
		// rows exist, the oldest is removed before the insert. Example: with 31 rows one is
		// deleted and one inserted, leaving 31; with 30 nothing is deleted and the insert makes
		// 31, so the table settles at 31 rows.
		boolean flag = isExistKey(keyInfo);
		if (!flag) {
			int count = getKeyCount();
			if (count > 30) {
				deleteLast();
			}
			ContentValues values = new ContentValues();
			values.put("userId", keyInfo.userId);
			values.put("time", keyInfo.time);
			values.put("key", keyInfo.key);
			readwritedb.insert("tb_key", null, values);
		}
	}

	/**
	 * 以时间为标记，清除最早的一条搜索记录
	 */
	private void deleteLast() {
		// Private and not synchronized; its only caller is addKey, which already holds the lock.
		Cursor cursor = null;
		cursor = readwritedb.query("tb_key", null, null, null, null, null,
				"time asc", "1");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Deletes the single row with the smallest time, using column 0 as its _ID.
				readwritedb.delete("tb_key", "_ID=?",
						new String[] { cursor.getString(0) });
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 获得所有帮助事项
	 * 
	 * @return 存储HelpInfo的集合
	 */
	public synchronized ArrayList<HelpInfo> getAllQaList() {
		// The 1=1 condition matches all rows. Columns are read by their position in the select
		// list: qaId, qaTitle, sUrl.
		String sql = "select a.[qaId], a.[qaTitle] ,a.[sUrl] from tb_qa a where 1= 1 ";
		Cursor query = readwritedb.rawQuery(sql, null);
		ArrayList<HelpInfo> list = new ArrayList<HelpInfo>();
		if (query != null) {
			try {
				if (query.getCount() > 0) {
					while (query.moveToNext()) {
						HelpInfo info = new HelpInfo();
						info.setQaId(query.getString(0));
						info.setQaTitle(query.getString(1));
						info.setsUrl(query.getString(2));
						list.add(info);
					}
				}
			}finally{
				query.close();
			}
		}
		return list;
	}

	/**
	 * 保存帮助事项列表
	 * 
	 * @param infos
	 */
	public synchronized void insertHelpInfo(ArrayList<HelpInfo> infos) {
		// Clears the whole table first, so isExistQa below only sees rows added earlier in this
		// loop. That filters out repeated qaIds within infos.
		readwritedb.delete("tb_qa", null, null);
		for (HelpInfo helpInfo : infos) {
			if (isExistQa(helpInfo.getQaId())) {
				// 如果该事项已有，则直接跳过
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("qaId", helpInfo.getQaId());
			values.put("qaTitle", helpInfo.getQaTitle());
			values.put("sUrl", helpInfo.getsUrl());
			readwritedb.insert("tb_qa", null, values);
		}
	}

	/**
	 * 获取最近3条商品
	 * 
	 * @return
	 */
	public synchronized Cursor getLastThirdGoods() {
		// Returns the open Cursor itself; the caller owns it and must close it. It holds at most
		// three rows of tb_goods, highest visittime first.
		String sql = "select * from tb_goods order by visittime desc limit 3";
		Cursor query = readwritedb.rawQuery(sql, null);
		return query;
	}

	/**
	 * 查看该事项是否已经存在
	 * 
	 * @param qaid
	 * @return
	 */
	public synchronized Boolean isExistQa(String qaid) {
		String sql = "select a.[qaId]from tb_qa a where qaId = ? ";
		Cursor query = readwritedb.rawQuery(sql, new String[] { qaid });
		boolean hasNext = false;
		if (query != null) {
			try {
			// On a fresh cursor, moveToNext is true exactly when at least one row matched.
			hasNext = query.moveToNext();
			}finally{
				query.close();
			}
		}
		return hasNext;
	}

	/**
	 * 批量新增支持过的dzid到数据库当中
	 * 
	 * @param dzidList
	 *            dzid集合
	 */
	public synchronized void addSupportedLYLs(List<String> dzidList) {
		// Does nothing without a logged-in user that has an id. All inserts share one transaction.
		// Entries are trimmed before comparison and storage, and empty entries are skipped.
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return;
		}
		readwritedb.beginTransaction();
		// Read once before the loop and not updated as rows are inserted, so a dzid repeated
		// inside dzidList is inserted once per occurrence. Example: a list holding a twice inserts
		// two rows for a.
		List<String> allSupportedList = selectAllSupportedLYL();
		// One ContentValues is reused for every row. All four keys are overwritten on each pass,
		// so no value carries over from the previous row.
		ContentValues contentValues = new ContentValues();
		for (int ii = 0; ii < dzidList.size(); ii++) {
			if (StringUtils.isEmpty(dzidList.get(ii))
					|| allSupportedList.contains(dzidList.get(ii).trim())) {
				continue;
			}
			contentValues.put("dzid", dzidList.get(ii).trim());
			contentValues.put("userId",
					ApplicationContext.getUserInfo().userId);
			contentValues.put("loginName",
					ApplicationContext.getUserInfo().loginName);
			// ver comes from ApplicationContext.ver, not from the input.
			contentValues.put("ver", ApplicationContext.ver);
			readwritedb.insert("tb_supported_lyl", null,
					contentValues);
		}
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
	}

	/**
	 * 根据单条dzid新增支持的数据到数据库当中
	 * 
	 * @param dzid
	 */
	public synchronized void addSupportedLYL(String dzid) {
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return;
		}
		readwritedb.beginTransaction();
		// Inserts only when the current user has no row for this dzid.
		Cursor cursor = readwritedb.query("tb_supported_lyl", null,
				"dzid=? and userId=?",
				new String[] { dzid, ApplicationContext.getUserInfo().userId },
				null, null, null);
		try {
			if (cursor != null && cursor.getCount() == 0) {
				ContentValues contentValues = new ContentValues();
				// When dzid is empty no dzid value is put. The table declares dzid not null, so
				// that insert adds no row and SQLiteDatabase.insert returns -1.
				if (!StringUtils.isEmpty(dzid)) {
					contentValues.put("dzid", dzid.trim());	
				}
				contentValues.put("userId",
						ApplicationContext.getUserInfo().userId);
				contentValues.put("loginName",
						ApplicationContext.getUserInfo().loginName);
				contentValues.put("ver", ApplicationContext.ver);
				readwritedb.insert("tb_supported_lyl", null,
						contentValues);
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
	}

	/**
	 * 创建下载信息表
	 */
	public synchronized void createDownloadZipTB() {
		StringBuffer buffer = new StringBuffer();
		// Creates tb_downloadzip in downloaddb. Inserts must supply userId, version, indexpage,
		// isFinished, goodsName, totalSize, downloadSize and codeNum, which are not null.
		// needUpdate and fav hold the 1 or 0 written from booleans.
		buffer.append("create table if not exists tb_downloadzip(").append(
				"_id INTEGER PRIMARY KEY AUTOINCREMENT,").append(
				"userId TEXT not null,").append("goodsId TEXT,").append(
				"version TEXT not null,")
				.append("indexpage TEXT not null,").append(
						"isFinished TEXT not null,").append(
						"goodsName TEXT not null,").append(
						"totalSize TEXT not null,").append(
						"downloadSize TEXT not null,").append(
						"needUpdate CHAR,").append("ver CHAR,").append(
						"fav CHAR,").append("downFileName text,").append(
						"zipUrl text,").append("codeNum TEXT not null)");
		downloaddb.execSQL(buffer.toString());
		"2.4".equals(PackageUtils.getVersionCode());
	}

	/**
	 * 更新下载的队友资料数据
	 * 
	 * @param info
	 */
	public synchronized void updateDownloadZipInfo(DownloadZipInfo info) {
		downloaddb.beginTransaction();
		// Rewrites every column except ver for the row matched by the info's userId and goodsId.
		// Nothing is inserted when no row matches.
		ContentValues values = new ContentValues();
		values.put("userId", info.getUserId());
		values.put("goodsId", info.getGoodsId());
		values.put("version", info.getVersion());
		values.put("indexpage", info.getIndexpage());
		values.put("codeNum", info.getCodeNum());
		values.put("isFinished", info.getIsFinished());
		values.put("goodsName", info.getGoodsName());
		values.put("totalSize", info.getTotalSize());
		values.put("downloadSize", info.getDownloadSize());
		values.put("needUpdate", info.isNeedUpdate());
		values.put("fav", info.isFav());
		values.put("downFileName", info.getDownFileName());
		values.put("zipUrl", info.getZipUrl());
		downloaddb.update("tb_downloadzip", values, "userId=? and goodsId=?",
				new String[] { info.getUserId(), info.getGoodsId() });
		downloaddb.setTransactionSuccessful();
		downloaddb.endTransaction();
	}

	/**
	 * 复制数据库旧数据
	 */
	public synchronized void copyDownloadZipTB() {
		// Reads every row of the old tb_downloadzip in readwritedb. addDownloadZipGoodsAll then
		// copies the missing ones into downloaddb and drops the old table.
		List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
		readwritedb.beginTransaction();
		Cursor cursor = null;
		try {
			// 复制旧的表中数据
			cursor = readwritedb.query("tb_downloadzip", null, null, null,
					null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					DownloadZipInfo download = new DownloadZipInfo();
					download.setCodeNum(cursor.getString(cursor
							.getColumnIndex("codeNum")));
					download.setGoodsId(cursor.getString(cursor
							.getColumnIndex("goodsId")));
					download.setIndexpage(cursor.getString(cursor
							.getColumnIndex("indexpage")));
					download.setUserId(cursor.getString(cursor
							.getColumnIndex("userId")));
					download.setVersion(cursor.getString(cursor
							.getColumnIndex("version")));
					download.setIsFinished(cursor.getInt(cursor
							.getColumnIndex("isFinished")));
					download.setGoodsName(cursor.getString(cursor
							.getColumnIndex("goodsName")));
					download.setTotalSize(cursor.getString(cursor
							.getColumnIndex("totalSize")));
					download.setDownloadSize(cursor.getString(cursor
							.getColumnIndex("downloadSize")));
					download.setDownFileName(cursor.getString(cursor
							.getColumnIndex("downFileName")));
					download.setZipUrl(cursor.getString(cursor
							.getColumnIndex("zipUrl")));
					// needUpdate and fav become true only for a stored 1; empty values give false.
					if (!StringUtils.isEmpty(cursor.getString(cursor
							.getColumnIndex("needUpdate")))) {
						download.setNeedUpdate(cursor.getString(
								cursor.getColumnIndex("needUpdate")).equals("1"));
					} else {
						download.setNeedUpdate(false);
					}

					if (!StringUtils.isEmpty(cursor.getString(cursor
							.getColumnIndex("fav")))) {
						download.setFav(cursor.getString(
								cursor.getColumnIndex("fav")).equals("1"));
					} else {
						download.setFav(false);
					}

					downloadZipInfos.add(download);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		// The transaction wraps only reads and is ended before addDownloadZipGoodsAll opens one on
		// downloaddb.
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
		// When the old table is empty nothing is copied and the table is not dropped.
		if (downloadZipInfos.size() > 0) {
			addDownloadZipGoodsAll(downloadZipInfos);
		}
	}

	/**
	 * 添加下载
	 * 
	 * @param info
	 */
	public synchronized void addDownloadZaipGood(DownloadZipInfo info) {
		// Requires a logged-in user with an id, yet stores info.getUserId() rather than the
		// current user. Inserts without checking for an existing row; addDownloadZipGoodsAll is
		// the path that checks.
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return;
		}
		downloaddb.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("userId", info.getUserId());
		values.put("goodsId", info.getGoodsId());
		values.put("version", info.getVersion());
		values.put("indexpage", info.getIndexpage());
		values.put("codeNum", info.getCodeNum());
		values.put("isFinished", info.getIsFinished());
		values.put("goodsName", info.getGoodsName());
		values.put("totalSize", info.getTotalSize());
		values.put("downloadSize", info.getDownloadSize());
		values.put("needUpdate", info.isNeedUpdate());
		values.put("fav", info.isFav());
		values.put("downFileName", info.getDownFileName());
		values.put("zipUrl", info.getZipUrl());
		downloaddb.insert("tb_downloadzip", null, values);
		downloaddb.setTransactionSuccessful();
		downloaddb.endTransaction();
	}

	/**
	 * 添加多个对应列表项
	 * 
	 * @param info_s
	 */
	public synchronized void addDownloadZipGoodsAll(
			List<DownloadZipInfo> info_s) {
		// Inserts an entry only when selectDownLoadZip finds no row for its goodsId, or for its
		// codeNum when goodsId is empty, under its user. Example: three entries of which one
		// already exists insert two rows.
		downloaddb.beginTransaction();
		for (int i = 0; i < info_s.size(); i++) {
			// Reenters this object's lock; a null result means no row matched or the keys were
			// unusable.
			DownloadZipInfo info = selectDownLoadZip(info_s.get(i).getGoodsId(),
					info_s.get(i).getCodeNum(), info_s.get(i).getUserId());
			if (info == null) {// 如果边没有该条数据就插入 如果有就不插入
				ContentValues values = new ContentValues();
				values.put("userId", info_s.get(i).getUserId());
				values.put("goodsId", info_s.get(i).getGoodsId());
				values.put("version", info_s.get(i).getVersion());
				values.put("indexpage", info_s.get(i).getIndexpage());
				values.put("codeNum", info_s.get(i).getCodeNum());
				values.put("isFinished", info_s.get(i).getIsFinished());
				values.put("goodsName", info_s.get(i).getGoodsName());
				values.put("totalSize", info_s.get(i).getTotalSize());
				values.put("downloadSize", info_s.get(i).getDownloadSize());
				values.put("needUpdate", info_s.get(i).isNeedUpdate());
				values.put("fav", info_s.get(i).isFav());
				values.put("downFileName", info_s.get(i).getDownFileName());
				values.put("zipUrl", info_s.get(i).getZipUrl());
				downloaddb.insert("tb_downloadzip", null, values);
			}
		}
		// Drops the old readwritedb table. This runs on the other database, so the drop is not
		// part of the downloaddb transaction.
		readwritedb.execSQL("drop table IF EXISTS tb_downloadzip");
		downloaddb.setTransactionSuccessful();
		downloaddb.endTransaction();
	}

	/**
	 * 查询下载信息
	 * 
	 * @param goodsId
	 * @return
	 */
	public synchronized DownloadZipInfo selectDownLoadZip(String goodsId,
			String codeNum, String userId) {
		// Returns null when neither goodsId nor codeNum is usable with a userId, or when no row
		// matches. Otherwise returns a filled DownloadZipInfo.
		DownloadZipInfo download = new DownloadZipInfo();

		// Checks download.db before querying. On failure the handle is closed and a new one opened
		// on the same file, replacing downloaddb for every later call.
		if (!downloaddb.isDatabaseIntegrityOk()) {
			downloaddb.close();
			downloaddb = SQLiteDatabase.openOrCreateDatabase(f, null);// 重新连接数据库
		}
		Cursor cursor = null;
		// goodsId takes priority; codeNum is used only when goodsId is empty. Both paths need a
		// non-empty userId.
		if (!StringUtils.isEmpty(goodsId) && !StringUtils.isEmpty(userId)) {
			cursor = downloaddb.query("tb_downloadzip", null,
					"goodsId=? and userId=?",
					new String[] { goodsId, userId }, null, null, null);
		} else if (!StringUtils.isEmpty(codeNum)
				&& !StringUtils.isEmpty(userId)) {
			cursor = downloaddb.query("tb_downloadzip", null,
					"codeNum=? and userId=?",
					new String[] { codeNum, userId }, null, null, null);
		} else {
			return null;
		}
		try {
			if (cursor != null && cursor.getCount() > 0) {
				// Every matching row is copied into the same object, so with several matches the
				// last row's values are returned.
				while (cursor.moveToNext()) {
					download.setCodeNum(cursor.getString(cursor
							.getColumnIndex("codeNum")));
					download.setGoodsId(cursor.getString(cursor
							.getColumnIndex("goodsId")));
					download.setIndexpage(cursor.getString(cursor
							.getColumnIndex("indexpage")));
					download.setUserId(cursor.getString(cursor
							.getColumnIndex("userId")));
					download.setVersion(cursor.getString(cursor
							.getColumnIndex("version")));
					download.setIsFinished(cursor.getInt(cursor
							.getColumnIndex("isFinished")));
					download.setGoodsName(cursor.getString(cursor
							.getColumnIndex("goodsName")));
					download.setTotalSize(cursor.getString(cursor
							.getColumnIndex("totalSize")));
					download.setDownloadSize(cursor.getString(cursor
							.getColumnIndex("downloadSize")));
					download.setDownFileName(cursor.getString(cursor
							.getColumnIndex("downFileName")));
					download.setZipUrl(cursor.getString(cursor
							.getColumnIndex("zipUrl")));
					if (!StringUtils.isEmpty(cursor.getString(cursor
							.getColumnIndex("needUpdate")))) {
						download.setNeedUpdate(cursor.getString(
								cursor.getColumnIndex("needUpdate")).equals("1"));
					} else {
						download.setNeedUpdate(false);
					}

					if (!StringUtils.isEmpty(cursor.getString(cursor
							.getColumnIndex("fav")))) {
						download.setFav(cursor.getString(
								cursor.getColumnIndex("fav")).equals("1"));
					} else {
						download.setFav(false);
					}
				}
			} else {
				return null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return download;
	}

	public synchronized DownloadZipInfo selectDownLoadZipByCodeNumber(
			String codeNumber) {
		// Looks up by codeNum alone, across all users. The last matching row wins, null means no
		// match, and the transaction wraps only a read.
		DownloadZipInfo download = new DownloadZipInfo();
		downloaddb.beginTransaction();
		Cursor cursor = downloaddb.query("tb_downloadzip", null, "codeNum=?",
				new String[] { codeNumber }, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					download.setCodeNum(cursor.getString(cursor
							.getColumnIndex("codeNum")));
					download.setGoodsId(cursor.getString(cursor
							.getColumnIndex("goodsId")));
					download.setIndexpage(cursor.getString(cursor
							.getColumnIndex("indexpage")));
					download.setUserId(cursor.getString(cursor
							.getColumnIndex("userId")));
					download.setVersion(cursor.getString(cursor
							.getColumnIndex("version")));
					download.setIsFinished(cursor.getInt(cursor
							.getColumnIndex("isFinished")));
					download.setGoodsName(cursor.getString(cursor
							.getColumnIndex("goodsName")));
					download.setTotalSize(cursor.getString(cursor
							.getColumnIndex("totalSize")));
					download.setDownloadSize(cursor.getString(cursor
							.getColumnIndex("downloadSize")));
					download.setDownFileName(cursor.getString(cursor
							.getColumnIndex("downFileName")));
					download.setZipUrl(cursor.getString(cursor
							.getColumnIndex("zipUrl")));
					if (!StringUtils.isEmpty(cursor.getString(cursor
							.getColumnIndex("needUpdate")))) {
						download.setNeedUpdate(cursor.getString(
								cursor.getColumnIndex("needUpdate")).equals("1"));
					} else {
						download.setNeedUpdate(false);
					}

					if (!StringUtils.isEmpty(cursor.getString(cursor
							.getColumnIndex("fav")))) {
						download.setFav(cursor.getString(
								cursor.getColumnIndex("fav")).equals("1"));
					} else {
						download.setFav(false);
					}
				}
			} else {
				download = null;
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		downloaddb.setTransactionSuccessful();
		downloaddb.endTransaction();
		return download;
	}

	/**
	 * Fills empty codeNum values from the indexpage path, then sets the haveOldDownloadData
	 * preference to true, even when no row needed a change.
	 */
	public synchronized void updateDownLoadZipAddCodeNumber() {
		downloaddb.beginTransaction();
		Cursor cursor = downloaddb.query("tb_downloadzip", null, null, null,
				null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					String codeNumber = cursor.getString(cursor
							.getColumnIndex("codeNum"));
					String goodsId = cursor.getString(cursor
							.getColumnIndex("goodsId"));
					// Rows that already have a codeNum, or whose indexpage is empty, are left
					// unchanged.
					if (StringUtils.isEmpty(codeNumber)
							&& !TextUtils.isEmpty(cursor.getString(cursor
									.getColumnIndex("indexpage")))) {
						// 从 indexpage 路径中截取 SSKNEW/ 与最后一个 / 之间的码号
						codeNumber = cursor.getString(
								cursor.getColumnIndex("indexpage")).substring(
								cursor.getString(
										cursor.getColumnIndex("indexpage"))
										.indexOf("SSKNEW/") + 7,
								cursor.getString(
										cursor.getColumnIndex("indexpage"))
										.lastIndexOf("/"));
						// The start index is the position of SSKNEW/ plus its 7 characters, and
						// the end is the last slash. Example: /x/SSKNEW/A1/index.html gives A1.
						// The update matches goodsId only, so every user's row with that goodsId
						// receives the code.
						ContentValues values = new ContentValues();
						values.put("codeNum", codeNumber);
						downloaddb.update("tb_downloadzip", values,
								"goodsId=?", new String[] { goodsId });
					}
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		downloaddb.setTransactionSuccessful();
		downloaddb.endTransaction();
		// Written after the transaction has committed, in the local_config preference file.
		SharedPreferencesUtils.setBooleanPreferences("local_config",
				"haveOldDownloadData", true);
	}

	/**
	 * 创建已关注的领游蓝表，归属于用户
	 */
	public synchronized void createLYLSupportedTB() {
		StringBuffer buffer = new StringBuffer();
		// Created in readwritedb with no unique constraint, so the insert methods avoid duplicates
		// by querying first. codeNumber is never written by this class.
		buffer.append("create table if not exists tb_supported_lyl(").append(
				"dzid TEXT not null,").append("codeNumber TEXT,").append(
				"userId TEXT not null,").append("loginName TEXT not null,")
				.append("ver TEXT not null)");
		readwritedb.execSQL(buffer.toString());
	}

	/**
	 * 已关注的领游蓝表，归属于用户
	 */
	public synchronized void createSupportedTB() {
		StringBuffer buffer = new StringBuffer();
		// Same layout as tb_supported_lyl, keyed in practice by goodId and userId. No constraint
		// prevents duplicates.
		buffer.append("create table if not exists tb_supported(").append(
				"goodId TEXT not null,").append("codeNumber TEXT,").append(
				"userId TEXT not null,").append("loginName TEXT not null,")
				.append("ver TEXT not null)");
		readwritedb.execSQL(buffer.toString());
	}

	/**
	 * 添加已关注的领游蓝
	 * 
	 * @param goodsId
	 */
	public synchronized void addSupportedGoods(List<String> goodsId) {
		// Does nothing without a logged-in user that has an id. Ids are trimmed; empty ones and
		// ones this user already follows are skipped. The list of followed ids is read once, so
		// repeats inside goodsId are each inserted.
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return;
		}
		// 先查询数据库中已经关注过的领游蓝，如果该领游蓝未关注再操作插入操作
		readwritedb.beginTransaction();
		List<String> supportedGoodsIds = selectAllSupportedGoodsIds();
		// One ContentValues is reused; all four keys are overwritten on each insert.
		ContentValues values = new ContentValues();
		for (int i = 0; i < goodsId.size(); i++) {
			if (!StringUtils.isEmpty(goodsId.get(i))
					&& !supportedGoodsIds.contains(goodsId.get(i).trim())) {
				values.put("goodId", goodsId.get(i).trim());
				values.put("userId", ApplicationContext.getUserInfo().userId);
				values.put("loginName",
						ApplicationContext.getUserInfo().loginName);
				values.put("ver", ApplicationContext.ver);
				readwritedb.insert("tb_supported", null, values);
			}
		}
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
	}

	/**
	 * 添加已关注的领游蓝
	 * 
	 * @param goodId
	 */
	public synchronized void addSupportedGood(String goodId) {
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return;
		}
		readwritedb.beginTransaction();
		ContentValues values = new ContentValues();
		// goodId is trimmed for both the lookup and the stored value, and the insert runs only
		// when the user has no row for it.
		Cursor cursor = readwritedb.query("tb_supported", null,
				"goodId=? and userId=?",
				new String[] { goodId.trim(),
						ApplicationContext.getUserInfo().userId }, null, null, null);
		if (cursor.getCount() == 0) {
			// An all-space goodId trims to empty, so no goodId is put. The not-null column then
			// keeps the insert from adding a row.
			if (!StringUtils.isEmpty(goodId.trim())) {
				values.put("goodId", goodId.trim());
			}
			values.put("userId", ApplicationContext.getUserInfo().userId);
			values.put("loginName",
					ApplicationContext.getUserInfo().loginName);
			values.put("ver", ApplicationContext.ver);
			readwritedb.insert("tb_supported", null, values);
		}
		cursor.close();
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
	}

	/**
	 * 判断pk列表中没有关注的领游蓝
	 * 
	 * @param goodsId
	 * @return
	 */
	public synchronized List<String> selectSupported(List<String> goodsId) {
		// Returns the trimmed ids from the input that this user does not follow yet, in input
		// order; repeated inputs appear repeatedly. Example: input a, b while b is followed gives
		// [a]. With no user it returns an empty list.
		List<String> noSupportedGoodsIdList = new ArrayList<String>();
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return noSupportedGoodsIdList;
		}
		// The transaction wraps only the per-id reads.
		readwritedb.beginTransaction();
		for (int i = 0; i < goodsId.size(); i++) {
			Cursor cursor = readwritedb.query("tb_supported", null,
					"goodId=? and userId=?",
					new String[] { goodsId.get(i).trim(),
							ApplicationContext.getUserInfo().userId }, null, null, null);
			try {
				if (cursor != null && cursor.getCount() == 0) {
					noSupportedGoodsIdList.add(goodsId.get(i).trim());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
		return noSupportedGoodsIdList;
	}

	/**
	 * 查询所有关注的领游蓝列表
	 * 
	 * @return
	 */
	public synchronized List<String> selectAllSupportedGoodsIds() {
		// Returns every followed id of the current user, trimmed; addSupportedGoods compares its
		// trimmed input against this list. Empty without a logged-in user.
		List<String> supportedGoodsIdList = new ArrayList<String>();
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return supportedGoodsIdList;
		}
		Cursor cursor = readwritedb.query("tb_supported", null,
				"userId=?", new String[] { ApplicationContext.getUserInfo().userId },
				null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					supportedGoodsIdList.add(cursor.getString(
							cursor.getColumnIndex("goodId")).trim());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return supportedGoodsIdList;
	}

	/**
	 * 判断pk列表中没有关注的领游蓝
	 * 
	 * @param dzid
	 * @return
	 */
	public synchronized List<String> selectSupportedLYL(List<String> dzid) {
		// Returns the trimmed dzids from the input that the current user does not follow yet, in
		// input order. Empty without a user.
		List<String> noSupportedLYLIdList = new ArrayList<String>();
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return noSupportedLYLIdList;
		}
		readwritedb.beginTransaction();

		for (int i = 0; i < dzid.size(); i++) {
			Cursor cursor = readwritedb
					.query("tb_supported_lyl", null, "dzid=? and userId=?",
							new String[] { dzid.get(i).trim(),
									ApplicationContext.getUserInfo().userId },
							null, null, null);
			try {
				if (cursor != null && cursor.getCount() == 0) {
					noSupportedLYLIdList.add(dzid.get(i).trim());
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
		return noSupportedLYLIdList;
	}

	/**
	 * 查询所有关注的领游蓝列表
	 * 
	 * @return
	 */
	public synchronized List<String> selectAllSupportedLYL() {
		// Returns every followed dzid of the current user, trimmed, which addSupportedLYLs uses to
		// skip existing ones.
		List<String> supportedGoodsIdList = new ArrayList<String>();
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return supportedGoodsIdList;
		}
		Cursor cursor = readwritedb.query("tb_supported_lyl", null,
				"userId=?", new String[] { ApplicationContext.getUserInfo().userId },
				null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					supportedGoodsIdList.add(cursor.getString(
							cursor.getColumnIndex("dzid")).trim());
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return supportedGoodsIdList;
	}

    /**
     * 修改商品是否下载完成
     */
    public synchronized void updateDownloadZip(int isFinished, String userId, String goodsId, String codeNum) {
        // 开启一个事务
        downloaddb.beginTransaction();

        // goodsId takes priority over codeNum. With an empty userId, or with both keys empty, no
        // row changes and the empty transaction still commits.
        ContentValues values = new ContentValues();
        values.put("isFinished", isFinished);
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(goodsId)) {
            downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] { goodsId, userId });
        } else if (!StringUtils.isEmpty(userId)&&!StringUtils.isEmpty(codeNum)) {
            downloaddb.update("tb_downloadzip", values, "codeNum=? and userId=?", new String[] { codeNum, userId });
        }
        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

    /**
     * 修改商品是否需要更新
     */
    public synchronized void updateDownloadZipNeedUpdate(List<String> mNeedUpdateGoodsIds, String userId, boolean needUpdate) {
        // 开启一个事务
        downloaddb.beginTransaction();
        for(int i = 0; i < mNeedUpdateGoodsIds.size(); i++){
            ContentValues values = new ContentValues();
            // true and false are stored as 1 and 0, which the zip readers turn back into booleans
            // by comparing with 1.
            values.put("needUpdate", needUpdate);
            downloaddb.update("tb_downloadzip", values, "userId=? and goodsId=?", new String[] {userId, mNeedUpdateGoodsIds.get(i)});
        }
        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

    /**
     * Sizes are stored as decimal text in TEXT columns. setTransactionSuccessful and
     * endTransaction sit in finally, so the transaction is ended on every path after it began.
     */
    public synchronized void updateDownloadZipProgress(long totalSize, String userId, long downloadSize, String goodsId, String codeNum) {
        try {
            // 开启一个事务
            downloaddb.beginTransaction();

            ContentValues values = new ContentValues();
            values.put("totalSize", String.valueOf(totalSize));
            values.put("downloadSize", String.valueOf(downloadSize));
            if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(goodsId)) {
                downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] { goodsId, userId });
            } else if (!StringUtils.isEmpty(userId)&&!StringUtils.isEmpty(codeNum)) {
                downloaddb.update("tb_downloadzip", values, "codeNum=? and userId=?", new String[] { codeNum, userId });
            }
        } finally {
            // 设置事务处理成功，不设置会自动回滚不提交
            downloaddb.setTransactionSuccessful();
            // 结束一个事务
            downloaddb.endTransaction();
        }
    }

    /**
     * goodsId takes priority over codeNum, and a non-empty userId is required for either update.
     */
    public synchronized void updateDownloadZipName(String userId, String goodsId, String codeNum, String goodsName) {
        // 开启一个事务
        downloaddb.beginTransaction();

        ContentValues values = new ContentValues();
        values.put("goodsName", goodsName);
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(goodsId)) {
            downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] { goodsId, userId });
        } else if (!StringUtils.isEmpty(userId)&&!StringUtils.isEmpty(codeNum)) {
            downloaddb.update("tb_downloadzip", values, "codeNum=? and userId=?", new String[] { codeNum, userId });
        }
        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

    /**
     * Renames each listed goods for this user in one transaction, matching by goodsId only.
     */
    public synchronized void updateDownloadZipMoreNames(String userId, List<CheckGoodsVersionInfo> mNeedUpdateGoods) {
        // 开启一个事务
        downloaddb.beginTransaction();
        for (int i=0;i<mNeedUpdateGoods.size();i++){
            ContentValues values = new ContentValues();
            values.put("goodsName", mNeedUpdateGoods.get(i).getGoodsName());
            downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] {mNeedUpdateGoods.get(i).getGoodsId(), userId});
        }
        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

    /**
     * 获取所有下载中的专辑包
     */
    public synchronized List<DownloadZipInfo> selectDownloadingZips(String userId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        // Returns the user's rows whose isFinished is 1. It returns null, not an empty list, when
        // userId is empty or nothing matches, so callers must check for null.
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and isFinished=?",
                    new String[] {userId, "1" }, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 获取所有下载的专辑包
     */
    public synchronized List<DownloadZipInfo> selectAllZips(String userId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        // Every zip row of the user regardless of state. null when userId is empty or there are no
        // rows.
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=?",
                    new String[] { userId }, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 获取所有下载完成的
     */
    public synchronized List<DownloadZipInfo> selectAllFinishZips(String userId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        // Rows whose isFinished is 0. Like the other list readers, it returns null for an empty
        // userId or when nothing matches.
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and isFinished=? ",
                    new String[] { userId, "0" }, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 获取所有未下载完成的专辑包
     */
    public synchronized List<DownloadZipInfo> selectAllUnFinishZips(String userId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            // Rows whose isFinished is anything other than 0, through rawQuery with bound
            // arguments. Unlike the other zip list readers, no match gives an empty list; only an
            // empty userId gives null.
            String sql="select * from tb_downloadzip where userId=? and isFinished!=? ";
            Cursor cursor = downloaddb.rawQuery(sql, new String[] { userId, "0" });
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        // Reading downFileName and zipUrl is wrapped, so a failure there leaves
                        // those two fields unset instead of aborting the list.
                        try {
                            download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        }catch (Throwable throwable){}
                        try {
                            download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        }catch (Throwable throwable){}
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 根据是否下载完成获取专辑包
     */
    public synchronized List<DownloadZipInfo> selectAllZipsByState(String userId, int isFinished) {
        // 开启一个事务
        downloaddb.beginTransaction();
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            // Covers any isFinished value: the int is bound as text, for example 1 becomes "1".
            // null for an empty userId or no match.
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and isFinished=?",
                    new String[] { userId, isFinished + "" }, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return downloadZipInfos;
    }

    /**
     * 根据商品id获取专辑包
     */
    public synchronized DownloadZipInfo selectZipByGoodsId(String userId, String goodsId) {
        // 开启一个事务
        downloaddb.beginTransaction();
        List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
        if (!StringUtils.isEmpty(userId)) {
            // All matching rows are collected but only the first is returned. goodsId + "" turns a
            // null goodsId into the text null.
            Cursor cursor = downloaddb.query("tb_downloadzip", null, "userId=? and goodsId=?",
                    new String[] { userId, goodsId + "" }, null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownloadZipInfo download = new DownloadZipInfo();
                        download.setCodeNum(cursor.getString(cursor.getColumnIndex("codeNum")));
                        download.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        download.setIndexpage(cursor.getString(cursor.getColumnIndex("indexpage")));
                        download.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        download.setVersion(cursor.getString(cursor.getColumnIndex("version")));
                        download.setIsFinished(cursor.getInt(cursor.getColumnIndex("isFinished")));
                        download.setGoodsName(cursor.getString(cursor.getColumnIndex("goodsName")));
                        download.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        download.setDownloadSize(cursor.getString(cursor.getColumnIndex("downloadSize")));
                        download.setDownFileName(cursor.getString(cursor.getColumnIndex("downFileName")));
                        download.setZipUrl(cursor.getString(cursor.getColumnIndex("zipUrl")));
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("needUpdate")))) {
                            download.setNeedUpdate(cursor.getString(cursor.getColumnIndex("needUpdate")).equals("1")?true:false);
                        } else {
                            download.setNeedUpdate(false);
                        }
                        if (!StringUtils.isEmpty(cursor.getString(cursor.getColumnIndex("fav")))) {
                            download.setFav(cursor.getString(cursor.getColumnIndex("fav")).equals("1")?true:false);
                        } else {
                            download.setFav(false);
                        }
                        downloadZipInfos.add(download);
                    }
                } else {
                    downloadZipInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downloadZipInfos = null;
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
        return !StringUtils.isEmpty(downloadZipInfos) ? downloadZipInfos.get(0) : null;
    }

    /**
     * 根据商品id或编码删除专辑包
     */
    public synchronized void deleteZip(String goodsId, String codeNum, String userId) {
        downloaddb.beginTransaction();
        try {
            // goodsId takes priority over codeNum; with both empty nothing is deleted. A failed
            // delete is logged under the tag zw_del and swallowed, and the transaction still
            // commits.
            if (!StringUtils.isEmpty(goodsId)) {
                downloaddb.delete("tb_downloadzip", "goodsId=? and userId=?", new String[]{goodsId, userId});
            } else if (!StringUtils.isEmpty(codeNum)) {
                downloaddb.delete("tb_downloadzip", "codeNum=? and userId=?", new String[]{codeNum, userId});
            }
        } catch (Throwable throwable) {
            Log.i("zw_del", "删除失败：" + (throwable!=null ? throwable.getMessage() : ""));
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 收藏或取消收藏图书
     */
    public synchronized void updateZipFav(String goodsId, String codeNum, String userId, boolean isFav) {
        // 开启一个事务
        downloaddb.beginTransaction();

        ContentValues values = new ContentValues();
        // Stored as 1 or 0. goodsId takes priority over codeNum, and with both empty nothing
        // changes.
        values.put("fav", isFav);
        if (!StringUtils.isEmpty(goodsId)) {
            downloaddb.update("tb_downloadzip", values, "goodsId=? and userId=?", new String[] { goodsId, userId });
        } else if (!StringUtils.isEmpty(codeNum)) {
            downloaddb.update("tb_downloadzip", values, "codeNum=? and userId=?", new String[] { codeNum, userId });
        }

        // 设置事务处理成功，不设置会自动回滚不提交
        downloaddb.setTransactionSuccessful();
        // 结束一个事务
        downloaddb.endTransaction();
    }

    /**
     * 创建下载信息表
     */
    public synchronized void createDownLoadingInfoTB() {
        StringBuffer buffer = new StringBuffer();
        // Per-file download records in downloaddb. Every column except _ID is not null, so each
        // insert must carry all eleven values.
        buffer.append("create table if not exists tb_zip_downloading(")
                .append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId TEXT not null,")
                .append("goodsId TEXT not null,")
                .append("name TEXT not null,")
                .append("path TEXT not null,")
                .append("url TEXT not null,")
                .append("size TEXT not null,")
                .append("totalSize TEXT not null,")
                .append("hasFinished TEXT not null,")
                .append("downLoadPath TEXT not null,")
                .append("downloadSize TEXT not null,")
                .append("downloadId TEXT not null)");
        downloaddb.execSQL(buffer.toString());
    }

    /**
     * 增加记录
     */
    public synchronized void addDownloadingInfo(DownLoadingInfo downLoadingInfo) {
        // Requires a logged-in user with an id, but the row's user is the record's own userId.
        if (ApplicationContext.getUserInfo() == null)
            return;
        if (StringUtils.isEmpty(ApplicationContext.getUserInfo().userId))
            return;
        downloaddb.beginTransaction();
        // 如果存在记录则先删除后添加
        downloaddb.delete("tb_zip_downloading", "goodsId=? and userId=? and name=?", new String[]{downLoadingInfo.getGoodsId(), downLoadingInfo.getUserId(), downLoadingInfo.getName()});
        // 添加
        ContentValues cValues = new ContentValues();
        // The delete before this insert, in the same transaction, makes goodsId, userId and name
        // act as a key: a second call for the same file replaces the earlier row.
        cValues.put("userId", downLoadingInfo.getUserId());
        cValues.put("goodsId", downLoadingInfo.getGoodsId());
        cValues.put("name", downLoadingInfo.getName());
        cValues.put("path", downLoadingInfo.getPath());
        cValues.put("url", downLoadingInfo.getUrl());
        cValues.put("size", downLoadingInfo.getSize());
        cValues.put("hasFinished", downLoadingInfo.getHasFinished());
        cValues.put("totalSize", downLoadingInfo.getTotalSize());
        cValues.put("downLoadPath", downLoadingInfo.getDownLoadPath());
        // downloadId and downloadSize are stored as text; the readers parse them back with
        // Long.parseLong.
        cValues.put("downloadId", String.valueOf(downLoadingInfo.getDownloadId()));
        cValues.put("downloadSize", String.valueOf(downLoadingInfo.getDownloadSize()));
        downloaddb.insert("tb_zip_downloading", null, cValues);
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 添加多个记录
     */
    public synchronized void addDownloadingInfoList(List<DownLoadingInfo> infos) {
        if (ApplicationContext.getUserInfo() == null)
            return;
        if (StringUtils.isEmpty(ApplicationContext.getUserInfo().userId))
            return;
        // A null or empty list still opens and commits an empty transaction. Each entry is deleted
        // and then reinserted, as in addDownloadingInfo.
        downloaddb.beginTransaction();
        if (infos != null && infos.size() > 0) {
            for (int i = 0; i < infos.size(); i++) {
                DownLoadingInfo downLoadingInfo = infos.get(i);
                // 如果存在记录则先删除后添加
                downloaddb.delete("tb_zip_downloading", "goodsId=? and userId=? and name=?", new String[]{downLoadingInfo.getGoodsId(), downLoadingInfo.getUserId(), downLoadingInfo.getName()});
                // 添加
                ContentValues cValues = new ContentValues();
                cValues.put("userId", downLoadingInfo.getUserId());
                cValues.put("goodsId", downLoadingInfo.getGoodsId());
                cValues.put("name", downLoadingInfo.getName());
                cValues.put("path", downLoadingInfo.getPath());
                cValues.put("url", downLoadingInfo.getUrl());
                cValues.put("size", downLoadingInfo.getSize());
                cValues.put("hasFinished", downLoadingInfo.getHasFinished());
                cValues.put("totalSize", downLoadingInfo.getTotalSize());
                cValues.put("downLoadPath", downLoadingInfo.getDownLoadPath());
                // Put without String.valueOf here; the TEXT column stores the number as text
                // either way.
                cValues.put("downloadId", downLoadingInfo.getDownloadId());
                cValues.put("downloadSize", String.valueOf(downLoadingInfo.getDownloadSize()));
                downloaddb.insert("tb_zip_downloading", null, cValues);
            }
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 删除一条下载信息
     */
    public synchronized void deleteDownLoadingInfo(String goodsId, String name, String userId) {
        // An empty goodsId returns before any transaction begins. Otherwise only the row matching
        // goodsId, userId and name is removed.
        if (StringUtils.isEmpty(goodsId))
            return;
        downloaddb.beginTransaction();
        downloaddb.delete("tb_zip_downloading", "goodsId=? and userId=? and name=?", new String[]{goodsId, userId, name});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 删除同一商品的所有数据
     */
    public synchronized void deleteDownLoadingInfoAll(String goodsId, String userId) {
        // Removes every file record of the goods for this user.
        if (StringUtils.isEmpty(goodsId))
            return;
        downloaddb.beginTransaction();
        downloaddb.delete("tb_zip_downloading", "goodsId=? and userId=?", new String[]{goodsId, userId});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 查询同一商品的所有下载数据
     */
    public synchronized List<DownLoadingInfo> selectAllDownLoadingInfo(String goodsId, String userId) {
        List<DownLoadingInfo> downLoadingInfos = new ArrayList<DownLoadingInfo>();
        downloaddb.beginTransaction();
        // Returns null, not an empty list, when either key is empty or nothing matches.
        if (!StringUtils.isEmpty(userId) && !StringUtils.isEmpty(goodsId)) {
            Cursor cursor = downloaddb.query("tb_zip_downloading", null, "userId=? and goodsId=?", new String[]{userId, goodsId},
                    null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        // downloadId and downloadSize must be numeric text; otherwise
                        // Long.parseLong throws NumberFormatException.
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                        downLoadingInfos.add(mDownLoadingInfo);
                    }
                } else {
                    downLoadingInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downLoadingInfos = null;
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        return downLoadingInfos;
    }

    /**
     * 查询同一用户的所有下载数据
     */
    public synchronized List<DownLoadingInfo> selectAllDownLoadingInfoByUserId(String userId) {
        List<DownLoadingInfo> downLoadingInfos = new ArrayList<DownLoadingInfo>();
        downloaddb.beginTransaction();
        // Same mapping as the per-goods reader, for every record of the user. null for an empty
        // userId or no rows.
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = downloaddb.query("tb_zip_downloading", null, "userId=? ", new String[]{userId},
                    null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                        downLoadingInfos.add(mDownLoadingInfo);
                    }
                } else {
                    downLoadingInfos = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            downLoadingInfos = null;
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        return downLoadingInfos;
    }

    /**
     * 查询单个下载数据
     */
    public synchronized DownLoadingInfo selectDownLoadingInfo(int taskStatus, String goodsId, String userId) {
        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
        downloaddb.beginTransaction();
        if (!StringUtils.isEmpty(userId)) {
            // hasFinished is matched against taskStatus as text. With several matches the last
            // row's values are returned; null when there is none.
            Cursor cursor = downloaddb.query("tb_zip_downloading", null, "userId=? and goodsId=? and hasFinished=?", new String[]{userId, goodsId, taskStatus + ""},
                    null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                    }
                } else {
                    mDownLoadingInfo = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            mDownLoadingInfo = null;
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        return mDownLoadingInfo;
    }

    /**
     * 根据下载id查询单个下载数据
     */
    public synchronized DownLoadingInfo selectDownLoadingInfo(String userId, long downloadId) {
        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
        // Same integrity check and reopen as selectDownLoadZip before the lookup. downloadId is
        // bound as its decimal text.
        if (!downloaddb.isDatabaseIntegrityOk()) {
            downloaddb.close();
            downloaddb = SQLiteDatabase.openOrCreateDatabase(f, null);
        }
        downloaddb.beginTransaction();
        if (!StringUtils.isEmpty(userId)) {
            Cursor cursor = null;
            try {
                cursor = downloaddb.query("tb_zip_downloading", null, "userId=? and downloadId=?", new String[]{userId, String.valueOf(downloadId)},
                        null, null, null);
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                    }
                } else {
                    mDownLoadingInfo = null;
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            mDownLoadingInfo = null;
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
        return mDownLoadingInfo;
    }

    /**
     * 修改下载状态
     */
    public synchronized void updateDownloadingINfoState(int taskStatus, DownLoadingInfo downLoadingInfo) {
        // A null record returns before any transaction begins.
        if (downLoadingInfo == null)
            return;
        downloaddb.beginTransaction();
        // 修改
        ContentValues values = new ContentValues();
        // Rows are matched by name and goodsId without userId, so the new state applies to every
        // user's row for that file. taskStatus is written as text, the form
        // selectDownLoadingInfo(int, ...) filters on.
        values.put("hasFinished", taskStatus + "");
        if (!StringUtils.isEmpty(downLoadingInfo.getDownloadId()))
            values.put("downloadId", downLoadingInfo.getDownloadId());
        String goodsId = downLoadingInfo.getGoodsId();
        downloaddb.update("tb_zip_downloading", values, goodsId == null ? "name=? and goodsId=null" : "name=? and goodsId=?",
                goodsId == null ? new String[]{downLoadingInfo.getName()} : new String[]{downLoadingInfo.getName(), goodsId});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 修改下载进度
     */
    public synchronized void updateDownloadingINfoSize(DownLoadingInfo downLoadingInfo) {
        downloaddb.beginTransaction();
        // 修改
        ContentValues values = new ContentValues();
        // Matched by name and goodsId only, so every user's row for that file gets the new size.
        values.put("downloadSize", downLoadingInfo.getDownloadSize());
        String goodsId = downLoadingInfo.getGoodsId();
        downloaddb.update("tb_zip_downloading", values, goodsId == null ? "name=? and goodsId=null" : "name=? and goodsId=?",
                goodsId == null ? new String[]{downLoadingInfo.getName()} : new String[]{downLoadingInfo.getName(), goodsId});
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 创建下载错误信息表
     */
    public synchronized void createDownLoadingInfoErrorTB() {
        StringBuffer buffer = new StringBuffer();
        // Same columns as tb_zip_downloading, all not null apart from _ID.
        buffer.append("create table if not exists tb_downloading_error_info(")
                .append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
                .append("userId TEXT not null,")
                .append("goodsId TEXT not null,")
                .append("name TEXT not null,")
                .append("path TEXT not null,")
                .append("url TEXT not null,")
                .append("size TEXT not null,")
                .append("totalSize TEXT not null,")
                .append("hasFinished TEXT not null,")
                .append("downLoadPath TEXT not null,")
                .append("downloadSize TEXT not null,")
                .append("downloadId TEXT not null)");
        downloaddb.execSQL(buffer.toString());
    }

    /**
     * 插入错误下载信息
     */
    public synchronized void insertErrorDownloading(DownLoadingInfo downLoadingInfo) {
        // Plain insert without a duplicate check, using the record's own userId;
        // queryAndInsertErrorDownloading is the checked variant.
        downloaddb.beginTransaction();
        ContentValues values = new ContentValues();
        values.put("userId", downLoadingInfo.getUserId());
        values.put("goodsId", downLoadingInfo.getGoodsId());
        values.put("path", downLoadingInfo.getPath());
        values.put("totalSize", downLoadingInfo.getTotalSize());
        values.put("hasFinished", downLoadingInfo.getHasFinished());
        values.put("downLoadPath", downLoadingInfo.getDownLoadPath());
        values.put("downloadSize", downLoadingInfo.getDownloadSize());
        values.put("downloadId", downLoadingInfo.getDownloadId());
        values.put("name", downLoadingInfo.getName());
        values.put("url", downLoadingInfo.getUrl());
        values.put("size", downLoadingInfo.getSize());
        downloaddb.insert("tb_downloading_error_info", null, values);
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 查询下载错误信息并加入
     */
    public synchronized void queryAndInsertErrorDownloading(DownLoadingInfo downLoadingInfo) {
        if (downLoadingInfo == null) {
            return;
        }
        downloaddb.beginTransaction();
        List<DownLoadingInfo> downLoadingInfos = new ArrayList<DownLoadingInfo>();
        // Loads earlier failures with the same name and url. An empty name or url skips the
        // lookup, so the record is always inserted.
        if (downLoadingInfo != null && !StringUtils.isEmpty(downLoadingInfo.getName()) && !StringUtils.isEmpty(downLoadingInfo.getUrl())) {
            Cursor cursor = downloaddb.query("tb_downloading_error_info", null, "name=? and url=?", new String[]{downLoadingInfo.getName(), downLoadingInfo.getUrl()},
                    null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                        downLoadingInfos.add(mDownLoadingInfo);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // A loaded row with the same size means this failure is already recorded. Example: stored
        // sizes 100 and 200 with an incoming 200 insert nothing; an incoming 300 is inserted.
        boolean isExist = false;
        for (int i = 0; i < downLoadingInfos.size(); i++) {
            if (downLoadingInfos.get(i).getSize().equals(downLoadingInfo.getSize()))
                isExist = true;
        }
        if (!isExist) {
            ContentValues values = new ContentValues();
            // The userId comes from ApplicationContext.getCurrentUserId(), not from the record.
            // insertErrorDownloading uses the record's userId instead.
            values.put("userId", ApplicationContext.getCurrentUserId());
            values.put("goodsId", downLoadingInfo.getGoodsId());
            values.put("path", downLoadingInfo.getPath());
            values.put("totalSize", downLoadingInfo.getTotalSize());
            values.put("hasFinished", downLoadingInfo.getHasFinished());
            values.put("downLoadPath", downLoadingInfo.getDownLoadPath());
            values.put("downloadSize", downLoadingInfo.getDownloadSize());
            values.put("downloadId", downLoadingInfo.getDownloadId());
            values.put("name", downLoadingInfo.getName());
            values.put("url", downLoadingInfo.getUrl());
            values.put("size", downLoadingInfo.getSize());
            downloaddb.insert("tb_downloading_error_info", null, values);
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

    /**
     * 查询下载错误信息并删除
     */
    public synchronized void queryAndDeleteErrorDownloading(DownLoadingInfo downLoadingInfo) {
        // A null record, or an empty name or url, loads nothing, so nothing is deleted.
        downloaddb.beginTransaction();
        List<DownLoadingInfo> downLoadingInfos = new ArrayList<DownLoadingInfo>();
        if (downLoadingInfo != null && !StringUtils.isEmpty(downLoadingInfo.getName()) && !StringUtils.isEmpty(downLoadingInfo.getUrl())) {
            Cursor cursor = downloaddb.query("tb_downloading_error_info", null, "name=? and url=?", new String[]{downLoadingInfo.getName(), downLoadingInfo.getUrl()},
                    null, null, null);
            try {
                if (cursor != null && cursor.getCount() > 0) {
                    while (cursor.moveToNext()) {
                        DownLoadingInfo mDownLoadingInfo = new DownLoadingInfo();
                        mDownLoadingInfo.setGoodsId(cursor.getString(cursor.getColumnIndex("goodsId")));
                        mDownLoadingInfo.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
                        mDownLoadingInfo.setDownLoadPath(cursor.getString(cursor.getColumnIndex("downLoadPath")));
                        mDownLoadingInfo.setHasFinished(cursor.getInt(cursor.getColumnIndex("hasFinished")));
                        mDownLoadingInfo.setName(cursor.getString(cursor.getColumnIndex("name")));
                        mDownLoadingInfo.setPath(cursor.getString(cursor.getColumnIndex("path")));
                        mDownLoadingInfo.setSize(cursor.getString(cursor.getColumnIndex("size")));
                        mDownLoadingInfo.setTotalSize(cursor.getString(cursor.getColumnIndex("totalSize")));
                        mDownLoadingInfo.setUrl(cursor.getString(cursor.getColumnIndex("url")));
                        mDownLoadingInfo.setDownloadId(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadId"))));
                        mDownLoadingInfo.setDownloadSize(Long.parseLong(cursor.getString(cursor.getColumnIndex("downloadSize"))));
                        downLoadingInfos.add(mDownLoadingInfo);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        // Deletes the name, url and size rows when a loaded row has the same size. The delete can
        // run once per such row, and after the first it finds nothing.
        for (int i = 0; i < downLoadingInfos.size(); i++) {
            if (downLoadingInfos.get(i).getSize().equals(downLoadingInfo.getSize()))
                downloaddb.delete("tb_downloading_error_info", "name=? and url=? and size=?", new String[]{downLoadingInfo.getName(), downLoadingInfo.getUrl(), downLoadingInfo.getSize()});
        }
        downloaddb.setTransactionSuccessful();
        downloaddb.endTransaction();
    }

	public synchronized DownLoadingInfo queryErrorDownloadingInfo(
			DownLoadingInfo info) {
		// Matches name, url and size. The last match wins; null when nothing matches or when name
		// or url is empty.
		downloaddb.beginTransaction();
		DownLoadingInfo downloadingInfo = new DownLoadingInfo();
		Cursor cursor = null;
		if (info != null && !StringUtils.isEmpty(info.getName())
				&& !StringUtils.isEmpty(info.getUrl())) {
			cursor = downloaddb.query("tb_downloading_error_info",
					null, "name=? and url=? and size=?", new String[] {
							info.getName(), info.getUrl(), info.getSize() },
					null, null, null);
			try {
				if (cursor != null && cursor.getCount() > 0) {
					while (cursor.moveToNext()) {
						downloadingInfo = new DownLoadingInfo();
						downloadingInfo.setGoodsId(cursor.getString(cursor
								.getColumnIndex("goodsId")));
						downloadingInfo.setUserId(cursor.getString(cursor
								.getColumnIndex("userId")));
						downloadingInfo.setDownLoadPath(cursor
								.getString(cursor.getColumnIndex("downLoadPath")));
						downloadingInfo.setHasFinished(cursor.getInt(cursor
								.getColumnIndex("hasFinished")));
						downloadingInfo.setName(cursor.getString(cursor
								.getColumnIndex("name")));
						downloadingInfo.setPath(cursor.getString(cursor
								.getColumnIndex("path")));
						downloadingInfo.setSize(cursor.getString(cursor
								.getColumnIndex("size")));
						downloadingInfo.setTotalSize(cursor.getString(cursor
								.getColumnIndex("totalSize")));
						downloadingInfo.setUrl(cursor.getString(cursor
								.getColumnIndex("url")));
						downloadingInfo.setDownloadId(Long.parseLong(cursor
								.getString(cursor.getColumnIndex("downloadId"))));
						downloadingInfo.setDownloadSize(Long.parseLong(cursor
								.getString(cursor
										.getColumnIndex("downloadSize"))));
					}
				} else {
					downloadingInfo = null;
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else {
			downloadingInfo = null;
		}
		downloaddb.setTransactionSuccessful();
		downloaddb.endTransaction();
		return downloadingInfo;
	}

	/**
	 * 建新代码阅读相关联的表
	 */
	public synchronized void createNewBooksTB() {
		StringBuffer creaBookTB = new StringBuffer();
		// Goods of each book in downloaddb, matched in practice by bookId, goodsId and userId,
		// with no constraint enforcing it. free, fav, ver and downEnable are text flags that the
		// readers default when empty.
		creaBookTB.append("create table if not exists tb_newbooks(")
				.append("goodsId TEXT not null,")
				.append("status TEXT,")
				.append("id TEXT not null,")
				.append("bookId TEXT not null,")
				.append("chapter TEXT not null,")
				.append("goodsCodeUrl TEXT not null,")
				.append("codeUrl TEXT not null,")
				.append("bookGoodsCode TEXT not null,")
				.append("displayOrder TEXT not null,")
				.append("goodsDesc TEXT not null,")
				.append("codePicUrl TEXT not null,")
				.append("deleteflag TEXT not null,")
				.append("userId TEXT not null,")
				.append("goodsShortName TEXT,")
				.append("goodsName TEXT not null,")				
				.append("free CHAR,")
				.append("fav CHAR,")
				.append("ver CHAR,")
				.append("downEnable CHAR)");
		downloaddb.execSQL(creaBookTB.toString());
	}

	/**
	 * 保存新代码相关书籍到数据库
	 */
	public synchronized void saveBooks(BookListInfo info, String bookInfo,
			String userId) {
		// Inserts every goods of info for this user in one transaction, without checking for
		// existing rows. A null or empty goods list writes nothing. isEmpty is not written here,
		// so getBookAllInfo resolves it later from the book JSON.
		List<GoodInfo> listGoodInfos = info.goodInfomation;
		if (listGoodInfos != null && listGoodInfos.size() > 0) {
			downloaddb.beginTransaction();
			for (int i = 0; i < listGoodInfos.size(); i++) {
				GoodInfo goodInfo = listGoodInfos.get(i);
				ContentValues values = new ContentValues();
				values.put("goodsId", goodInfo.goodsId);
				values.put("status", goodInfo.status);
				values.put("bookId", goodInfo.bookId);
				values.put("id", goodInfo.id);
				values.put("chapter", goodInfo.chapter);
				values.put("goodsCodeUrl", goodInfo.goodsCodeUrl);
				values.put("codeUrl", goodInfo.codeUrl);
				values.put("bookGoodsCode", goodInfo.bookGoodsCode);
				values.put("displayOrder", goodInfo.displayOrder);
				values.put("goodsDesc", goodInfo.goodsDesc);
				values.put("codePicUrl", goodInfo.codePicUrl);
				values.put("deleteflag", goodInfo.deleteflag);
				values.put("goodsName", goodInfo.goodsName);
				values.put("userId", userId);
				values.put("goodsShortName", goodInfo.goodsShortName);
				values.put("downEnable", goodInfo.downEnable);
				values.put("free", goodInfo.free);
				values.put("fav", goodInfo.fav);
				values.put("ver", goodInfo.ver);
				downloaddb.insert("tb_newbooks", null, values);
			}
			downloaddb.setTransactionSuccessful();
			downloaddb.endTransaction();
		}
	}

	/**
	 * 更新某本书的信息
	 */
	public synchronized void updateBooks(BookListInfo info, String bookInfo,
			String userId) {
		// Refreshes the book row, flags downloaded zips whose version changed, and syncs
		// tb_newbooks with info.goodInfomation, all in one downloaddb transaction.
		downloaddb.beginTransaction();
		ContentValues values = new ContentValues();
		values.put("author", info.author);
		values.put("press", info.press);
		values.put("coverUrl", info.coverUrl);
		values.put("bookIntro", info.bookIntro);
		values.put("bookId", info.bookId);
		values.put("codePicUrl", info.codePicUrl);
		values.put("bookName", info.bookName);
		values.put("jsonString", bookInfo);
		values.put("time", StringUtils.getTime());
		values.put("userId", userId);
		values.put("bookNumber", info.bookNumber);
		values.put("shortName", info.shortName);
		values.put("bookVersion", info.bookVersion);
		values.put("needUpdate", info.needUpdate);
		downloaddb.update("tb_book_goods", values, "userId=? and bookId=?",
				new String[] { userId, info.bookId });
		List<GoodInfo> datas = info.goodInfomation;
		List<String> existGoodsIds = new ArrayList<String>();
		String preVersion = null;
		String versionNow = null;
		Cursor goodcursor = null;
		// For each incoming goods that has a zip record, a version that differs from the new ver
		// sets needUpdate to 1 on that goods' zip rows for this user. Example: zip version 2 and
		// new ver 3 flag the zip; equal versions leave it.
		for (int i = 0; i < datas.size(); i++) {
			goodcursor = downloaddb.query("tb_downloadzip", null,
					"goodsId=? and userId=?", new String[]{datas.get(i).goodsId,
							String.valueOf(userId)}, null,
					null, null);
			try {
				if (goodcursor != null && goodcursor.getCount() > 0) {
					// only the first matching row is compared
					goodcursor.moveToNext();
					preVersion = goodcursor
							.getString(goodcursor.getColumnIndex("version"));
					versionNow = datas.get(i).ver;
					if (!preVersion.equals(versionNow)) {
						ContentValues v = new ContentValues();
						v.put("needUpdate", true);
						v.put("isEmpty", datas.get(i).isNull);
						downloaddb
								.update("tb_downloadzip", v,
										"goodsId=? and userId=?",
										new String[] { datas.get(i).goodsId,
												String.valueOf(userId) });
					}
				}
			} finally {
				if (goodcursor != null) {
					goodcursor.close();
				}
			}

		}
		// Collects the goodsIds currently stored for this book and user before the sync below.
		Cursor cursor = downloaddb.query("tb_newbooks", null,
				"bookId=? and userId=?", new String[] { info.bookId,
						String.valueOf(userId) }, null, null,
				null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					existGoodsIds.add(cursor.getString(cursor
							.getColumnIndex("goodsId")));
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (datas != null && datas.size() > 0) {
			for (int i = 0; i < datas.size(); i++) {
				GoodInfo goodInfo = datas.get(i);
				ContentValues goodsValues = new ContentValues();
				goodsValues.put("goodsId", goodInfo.goodsId);
				goodsValues.put("bookId", goodInfo.bookId);
				goodsValues.put("id", goodInfo.id);
				goodsValues.put("chapter", goodInfo.chapter);
				goodsValues.put("goodsCodeUrl", goodInfo.goodsCodeUrl);
				goodsValues.put("codeUrl", goodInfo.codeUrl);
				goodsValues.put("bookGoodsCode", goodInfo.bookGoodsCode);
				goodsValues.put("displayOrder", goodInfo.displayOrder);
				goodsValues.put("goodsDesc", goodInfo.goodsDesc);
				goodsValues.put("codePicUrl", goodInfo.codePicUrl);
				goodsValues.put("deleteflag", goodInfo.deleteflag);
				goodsValues.put("goodsName", goodInfo.goodsName);
				goodsValues.put("userId", userId);
				goodsValues.put("goodsShortName", goodInfo.goodsShortName);
				goodsValues.put("downEnable", goodInfo.downEnable);
				goodsValues.put("isEmpty", goodInfo.isNull);
				goodsValues.put("free", goodInfo.free);
				goodsValues.put("fav", goodInfo.fav);
				goodsValues.put("ver", goodInfo.ver);
				// Stored goods are updated and removed from existGoodsIds; new ones are inserted.
				// Example: stored A, B, C and incoming A, D update A, insert D, and leave B and C
				// in the list.
				if (existGoodsIds.contains(goodInfo.goodsId)) {
					downloaddb.update("tb_newbooks", goodsValues,
							"goodsId=? and bookId=? and userId=?",
							new String[] { goodInfo.goodsId, goodInfo.bookId,
									userId });
					existGoodsIds.remove(goodInfo.goodsId);
				} else {
					downloaddb.insert("tb_newbooks", null, goodsValues);
				}
			}
			// Goods still in the list no longer appear in the incoming data and are deleted, using
			// the first incoming goods' bookId. In the example, B and C are deleted.
			for (int i = 0; i < existGoodsIds.size(); i++) {
				downloaddb
						.delete("tb_newbooks", "bookId=? and goodsId=? and userId=?",
								new String[] { datas.get(0).bookId,
										existGoodsIds.get(i), userId });
			}

		}
		downloaddb.setTransactionSuccessful();
		downloaddb.endTransaction();
	}

	/**
	 * 判断该书的所有代码是否有简称，没有简称则补上
	 */
	public synchronized void goodsHaveShortName(BookListInfo info, String userId) {
		// For each goods, reads the stored short name (the last matching row across this user's
		// books) and writes the incoming one when the stored value is empty. A goods with no row
		// gets an update that matches nothing.
		List<GoodInfo> datas = info.goodInfomation;
		if (datas != null && datas.size() > 0) {
			downloaddb.beginTransaction();
			for (int i = 0; i < datas.size(); i++) {
				String goodsShortName = "";
				Cursor cursor = downloaddb.query("tb_newbooks", null,
						"goodsId=? and userId=?", new String[] { datas
								.get(i).goodsId, String.valueOf(userId) }, null, null, null);
				try {
					if (cursor != null && cursor.getCount() > 0) {						
						while (cursor.moveToNext()) {
							goodsShortName = cursor.getString(cursor
									.getColumnIndex("goodsShortName"));
						}
					}
					if (StringUtils.isEmpty(goodsShortName)) {
						ContentValues values = new ContentValues();
						values.put("goodsShortName", datas.get(i).goodsShortName);
						downloaddb.update("tb_newbooks", values,
								"goodsId=? and userId=?",
								new String[] { datas.get(i).goodsId,
										String.valueOf(userId) });
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
			}
			downloaddb.setTransactionSuccessful();
			downloaddb.endTransaction();
		}
	}

	/**
	 * 通过bookId查询所有的代码阅读
	 */
	public synchronized List<GoodInfo> getAllBooks(String bookId,
			String userId) {
		// Returns this user's goods of one book with the stored values unchanged, without the
		// defaults the getBookAllInfo methods apply.
		List<GoodInfo> goodInfomation = new ArrayList<GoodInfo>();
		Cursor cursor = downloaddb.query("tb_newbooks", null,
				"bookId=? and userId=?", new String[] { bookId,
						String.valueOf(userId) }, null, null,
				null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					GoodInfo goodInfo = new GoodInfo();
					goodInfo.bookGoodsCode = cursor.getString(cursor
							.getColumnIndex("bookGoodsCode"));
					goodInfo.bookId = cursor.getString(cursor
							.getColumnIndex("bookId"));
					goodInfo.chapter = cursor.getString(cursor
							.getColumnIndex("chapter"));
					goodInfo.codePicUrl = cursor.getString(cursor
							.getColumnIndex("codePicUrl"));	
					goodInfo.codeUrl = cursor.getString(cursor
							.getColumnIndex("codeUrl"));
					goodInfo.deleteflag = cursor.getString(cursor
							.getColumnIndex("deleteflag"));
					goodInfo.displayOrder = cursor.getString(cursor
							.getColumnIndex("displayOrder"));
					goodInfo.goodsCodeUrl = cursor.getString(cursor
							.getColumnIndex("goodsCodeUrl"));
					goodInfo.goodsDesc = cursor.getString(cursor
							.getColumnIndex("goodsDesc"));
					goodInfo.goodsId = cursor.getString(cursor
							.getColumnIndex("goodsId"));
					goodInfo.goodsName = cursor.getString(cursor
							.getColumnIndex("goodsName"));
					goodInfo.id = cursor.getString(cursor
							.getColumnIndex("id"));
					goodInfo.status = cursor.getString(cursor
							.getColumnIndex("status"));
					goodInfo.downEnable = cursor.getString(cursor
							.getColumnIndex("downEnable"));
					goodInfo.free = cursor.getString(cursor
							.getColumnIndex("free"));
					goodInfo.fav = cursor.getString(cursor
							.getColumnIndex("fav"));
					goodInfo.ver = cursor.getString(cursor
							.getColumnIndex("ver"));
					// getColumnIndex returns -1 for a missing column, and in that case the read is
					// skipped.
					if(cursor.getColumnIndex("goodsShortName") != -1){
						goodInfo.goodsShortName = cursor.getString(cursor
								.getColumnIndex("goodsShortName"));
					}
					goodInfomation.add(goodInfo);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return goodInfomation;
	}

	/**
	 * 修改某数据的阅读状态
	 */
	public synchronized void updateCodeReadStatus(String goodsId,
			String userId, int status) {
		// Logs goodsId and userId at debug level on every call.
		Log.d("updateCodeReadStatus", "goodsId=" + goodsId + "--userId="
				+ userId);
		ContentValues values = new ContentValues();
		// Stored as text and applied to every book row of this goods for the user.
		values.put("status", status + "");
		downloaddb
				.update("tb_newbooks", values, "goodsId=? and userId=?",
						new String[] { goodsId, String.valueOf(userId) });
	}

	/**
	 * 删除开始时候新代码阅读保存的数据
	 */
	public synchronized void deleteBookNew(String bookId, String userId) {
		// Deletes every goods of the book for this user; failures are swallowed.
		try {
			downloaddb.delete("tb_newbooks", "bookId=? and userId=?",
					new String[] { bookId, String.valueOf(userId) });
		} catch (Throwable e) {
		}
	}

	/**
	 * 初始化数据表
	 */
	public synchronized void createADInfoTB() {
		StringBuffer creaADInfoTB = new StringBuffer();
		// Created in readwritedb with an autoincrement _ID; every other column is nullable.
		creaADInfoTB.append("create table if not exists tb_ad_info(")
				.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("adId VARCHAR,").append("contentId VARCHAR,")
				.append("title TEXT,").append("contentType VARCHAR,")
				.append("content VARCHAR,").append("imgUrl VARCHAR,")
				.append("userId VARCHAR)");
		// Logs the full CREATE statement at debug level.
		Log.d("创建广告表", creaADInfoTB.toString());
		readwritedb.execSQL(creaADInfoTB.toString());
	}

	/**
	 * 初始化默认广告
	 */
	public synchronized void checkAndInsertDefaultADInfo() {
		// Adds one built-in advert only when the table is empty. The count and the insert are
		// committed together in one transaction.
		readwritedb.beginTransaction();
		Cursor adCursor = readwritedb.query("tb_ad_info", null, null, null,
				null, null, null);
		if (adCursor.getCount() == 0) {
			ContentValues adInfoValues = new ContentValues();
			adInfoValues.put("title", "少年阅读学院——你想要的，这里都有！");
			adInfoValues.put("adId", 0);
			adInfoValues.put("contentId", 0);
			adInfoValues.put("contentType", "URL");
			adInfoValues
					.put("content",
							"http://www.reader-app.example/upload/advert/guanggao3.html");
			adInfoValues.put("imgUrl", "drawable://2130837695");
			readwritedb.insert("tb_ad_info", null, adInfoValues);
		}
		adCursor.close();
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
	}

	/**
	 * 删除以前的广告信息插入最新广告信息
	 */
	public synchronized void deleteOldAndInsertNewADInfo(List<ADInfo> adList) {
		// Replaces the whole table with adList in one transaction, so an empty list leaves the
		// table empty.
		readwritedb.beginTransaction();
		Cursor adCursor = readwritedb.query("tb_ad_info", null, null, null,
				null, null, null);
		try {
			if (adCursor != null && adCursor.getCount() > 0) {
				readwritedb.delete("tb_ad_info", null, null);
			}
			for (int i = 0; i < adList.size(); i++) {
				ContentValues values = new ContentValues();
				values.put("adId", adList.get(i).getAdId());
				values.put("content", adList.get(i).getContent());
				values.put("contentId", adList.get(i).getContentId());
				values.put("contentType", adList.get(i).getContentType());
				values.put("imgUrl", adList.get(i).getImgUrl());
				values.put("title", adList.get(i).getTitle());
				// userId is put only when it is non-empty, so adverts without one keep a null
				// userId.
				if (!StringUtils.isEmpty(adList.get(i).getUserId())) {
					values.put("userId", adList.get(i).getUserId());
				}
				readwritedb.insert("tb_ad_info", null, values);
			}
		} finally {
			if (adCursor != null) {
				adCursor.close();
			}
		}
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
	}

	/**
	 * 查找所有广告信息
	 */
	public synchronized List<ADInfo> queryAllAdInfos() {
		// Gets the writable handle from the manager again if it is null, before the read and its
		// transaction.
		if (readwritedb == null) {
			readwritedb = manager.getWritableDatabase();
		}
		readwritedb.beginTransaction();
		List<ADInfo> adList = new ArrayList<ADInfo>();
		Cursor cursor = readwritedb.query("tb_ad_info", null, null, null,
				null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					ADInfo adInfo = new ADInfo();
					adInfo.setAdId(cursor.getString(cursor
							.getColumnIndex("adId")));
					adInfo.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					adInfo.setContentId(cursor.getString(cursor
							.getColumnIndex("contentId")));
					adInfo.setContentType(cursor.getString(cursor
							.getColumnIndex("contentType")));
					adInfo.setImgUrl(cursor.getString(cursor
							.getColumnIndex("imgUrl")));
					adInfo.setTitle(cursor.getString(cursor
							.getColumnIndex("title")));
					adInfo.setUserId(cursor.getString(cursor
							.getColumnIndex("userId")));
					adList.add(adInfo);
				}
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
		return adList;
	}
}
