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

public class SQLiteUtils {
	private static SQLiteUtils instance;
	private SQLiteManager manager;
	//可写的数据库
	private SQLiteDatabase readwritedb;
	//可读的数据库
	private SQLiteDatabase onlyreaddb;
	//下载模块和更新模块的数据库
	private SQLiteDatabase downloaddb;
	private boolean local=false;
	/**
	 * The directory must exist before download.db can be created inside it; the constructor makes
	 * it first.
	 */
	private static File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SSKNEW"+"/DB");
	
	//下载模块和更新模块的数据库文件
	private static File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/SSKNEW"+"/DB/download.db");
	
	
	private SQLiteUtils() {
		if (!path.exists())
			path.mkdirs();
		// If createNewFile fails the error is only printed, and opening the database is still
		// attempted.
		if (!f.exists())
			try {
				f.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		manager = new SQLiteManager(ApplicationContext.mContext, "saosaokan_n.db");
		//可读
		onlyreaddb = manager.getReadableDatabase();
		//可写
		readwritedb = manager.getWritableDatabase();
		// download.db is opened straight from the file on external storage, outside SQLiteManager,
		// so its tables and version row are separate from saosaokan_n.db.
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
		createADInfoTB();
		//DB版本
		String version=getDBVersion();
		//数据库升级
		if(!version.equals(11)){
			// Integer.parseInt throws NumberFormatException if the stored version text is not a
			// number.
			manager.onUpgrade(readwritedb, Integer.parseInt(version), 11);
		}
		
	}

	/**
	 * The first call creates the directory and file, opens all three databases and creates the
	 * tables, so it carries that I/O cost.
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

	public synchronized SQLiteDatabase getReadableDatabase() {
		return onlyreaddb;
	}

	public synchronized SQLiteDatabase getWritableDatabase() {
		return readwritedb;
	}
	
	/**
	 * Builds a WHERE fragment, not a bound argument; values go through sqlEscapeString so they can
	 * be concatenated. For example, userId u1 gives userId='u1'. A null userId becomes the text
	 * 'null'. With local set, rows of the default user match as well.
	 */
	public synchronized String getUserId(String userId,boolean local){
		if(local){
			return " ("+"userId"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(userId))+" "+"or "+"userId"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(ApplicationContext.getDefaultUserId()))+")";
		}else{
			return "userId"+"="+DatabaseUtils.sqlEscapeString(String.valueOf(userId));
		}
	}
	/**
	 * 获取数据库的版本号
	 */
	public synchronized String getDBVersion(){
		// Stays "1" when tb_db_version has no row; the table is created here if missing, so a
		// first run reads "1". Only the first row is used.
		String version="1";
		SQLiteDatabase db=downloaddb;
		String createSQL="CREATE TABLE IF NOT EXISTS "+"tb_db_version"+"("
				+"_ID INTEGER PRIMARY KEY AUTOINCREMENT,"
				+"dbVersion"+" CHAR"
				+")";
		db.execSQL(createSQL);
		Cursor cursor=db.query("tb_db_version", null, null, null, null, null, null);
		try {
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToNext();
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
		SQLiteDatabase db=readwritedb;
		boolean flag=false;
		// Also true for notices soft-deleted with status 2.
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
		// Status values in tb_notice: 0 unread (set by addNotice), 1 read, 2 deleted.
		values.put("status", "1");
		db.update("tb_notice", values, "messageId"+"=?"+" and "+"userId"+"=?", new String[]{messageId,userId});
	}
	
	/**
	 * 判断一条通知是否是已读还是未读
	 */
	public synchronized int getNoticeStatus(String messageToken,String userId){
		SQLiteDatabase db=readwritedb;
		// Returns -1 when no notice matches.
		int flag=-1;
		Cursor cursor=db.query("tb_notice", null, "messageId"+"=?"+" and "+"userId"+"=?", new String[]{messageToken,userId}, null, null, null);
		try {
			if(cursor!=null&&cursor.getCount()>0){
				cursor.moveToFirst();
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
		// Deleted notices are filtered out in the loop below, not in the query.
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
		// getAllNotice and getMessageCount skip it.
		values.put("status", 2);
		db.update("tb_notice", values, "messageId"+"=?"+" and "+"userId"+"=?", new String[]{messageId,userId});
	}
	
	/**
	 * 更新通知的时候对数据库里面的通知进行删除更新
	 * @param list
	 */
	public synchronized void updateDeleteNptice(List<PushInfo> list,String userId){
		SQLiteDatabase db=readwritedb;
		db.beginTransaction();
		Cursor cursor=readwritedb.query("tb_notice", null, "userId"+"=?"+" and "+"status"+"=2", new String[]{userId}, null, null, null);
		try {
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					Boolean delete=true;
					String messageId=cursor.getString(cursor.getColumnIndex("messageId"));
					for(int i=0;i<list.size();i++){
						if(list.get(i).messageId.equals(messageId)){
							delete=false;
						}
					}
					if(delete){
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
		values.put("title", info.messageTitle);
		values.put("status", 0);
		values.put("userId", userId);
		db.insert("tb_notice", null, values);
	}
	
	/**
	 * 根据时间排序得到出最新的时间
	 * @param userId
	 */
	public synchronized String getMessageLastTime(String userId){
		SQLiteDatabase db=readwritedb;
		String time="";
		// pushTime is sorted as text, so the first row is the latest only if the stored format
		// sorts lexically. Returns an empty string when the user has no notices.
		Cursor cursor=db.query("tb_notice", new String[]{"pushTime"}, "userId"+"=?", new String[]{userId}, null, null, "pushTime"+" DESC");
		try {
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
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
		Cursor cursor=db.query("tb_history", null, "userId"+"=?", new String[]{userId}, null, null, "TIME"+" DESC");
		try {
			if(cursor!=null&&cursor.getCount()>0){
				while(cursor.moveToNext()){
					HistoryGoods goods=new HistoryGoods();
					goods.goodsId=cursor.getString(cursor.getColumnIndex("goodsId"));
					// Keeps only the first 11 characters of time; a stored value shorter than 11
					// characters throws StringIndexOutOfBoundsException.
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
		// Nothing is saved unless logged in with user info. An existing goodsId/user row only gets
		// time and goodsName refreshed; codeNumber keeps its first value.
		if(ApplicationContext.isLogin){
			if(ApplicationContext.getUserInfo()!=null){
				boolean exist=false;
				Cursor cursor=readwritedb.query("tb_history", null, "goodsId"+"=? and "+"userId"+"=?", new String[]{goods.goodsId,ApplicationContext.getUserInfo().userId}, null, null, null);
				try {
					if(cursor!=null&&cursor.getCount()>0){
						exist=true;
						ContentValues values=new ContentValues();
						values.put("time", goods.time);
						values.put("goodsName", goods.goodsName);
						readwritedb.update("tb_history", values, "goodsId"+"=? and "+"userId"+"=?", new String[]{goods.goodsId,ApplicationContext.getUserInfo().userId});
					}
				} finally{
					if(cursor!=null){
						cursor.close();
					}
				}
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
		// Removes history rows of every user, not only the current one.
		readwritedb.delete("tb_history", null, null);
	}
	
	
	/**
	 * 删除一个
	 */
	public synchronized void deleteHistory(String goods_id){
		// Matches goodsId alone, so the entry is removed for all users.
		readwritedb.delete("tb_history", "goodsId"+"=?", new String[] {goods_id });
	}

	/**
	 * 查询商品是否需要更新
	 */
	public synchronized int isNeedUpdate(String goodsId,String userId) {
		SQLiteDatabase db = readwritedb;
		// 0 when the goods has no row in tb_total_code.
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
		Log.d("SQLiteUtils", "goodsId" + "=" + goodsId+" and "+"userId"+"="+userId);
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
		RepositoryBundleInfo info = null;
		Cursor cursor = db.query("tb_total_code", null, "codeNumber" + "=? and "
				+ "userId" + "=?", new String[] { codeNumber, userId }, null, null, null);
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToNext();
				info = new RepositoryBundleInfo();
				info.codeNumber = codeNumber;
				info.goodsId = cursor.getString(cursor.getColumnIndex("goodsId"));
				info.goodsName = cursor.getString(cursor.getColumnIndex("goodsName"));
				info.json = cursor.getString(cursor.getColumnIndex("jsonString"));
				info.userId=cursor.getString(cursor.getColumnIndex("userId"));
				// Only the first matching row is read; repository_id is set to an empty string
				// rather than left null.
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
		db.delete("tb_total_code", "goodsId" + "=? and "
				+ "userId" + "=?", new String[] { goodsId, userId });
	}

	/**
	 * Created in download.db; time and userId are required on every row.
	 */
	public synchronized void createTBBook() {
		SQLiteDatabase db = downloaddb;
		StringBuffer sql = new StringBuffer();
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
		// Every row is loaded into memory first and only saved after the read transaction has
		// ended. Any exception while reading is swallowed, so an unreadable or missing table just
		// leaves the list empty and nothing is copied.
		List<BookListInfo> infos=new ArrayList<BookListInfo>();
		readwritedb.beginTransaction();
		try{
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
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
		if(infos.size()>0){
			saveBookInfosToTB(infos);
		}
	}
}
