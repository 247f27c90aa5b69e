package com.telravan.book.book.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.GoodsDownloadInfo;
import com.telravan.book.book.bean.HelpInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.bean.KeyInfo;
import com.telravan.book.book.bean.RepositoryBundleInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.download.GoodsBaseInfo;
import java.util.ArrayList;
import java.util.List;

public class SQLiteUtils {
	private SQLiteDatabase readwritedb;

	public synchronized void updateScatteredCode(GoodsDownloadInfo info,
			String useId) {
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
		Cursor cursor_userInfo = readwritedb.query("tb_user", null,
				isAll == true ? null : "userId=?",
				isAll == true ? null : new String[] { String
						.valueOf(ApplicationContext.getUserId_2()) }, null, null,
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
		RepositoryBundleInfo bundleInfo = null;
		// 从库中查找
		if (isCodeNumber) {
			bundleInfo = getInstance().getGoodsInfoByCodeNumber(goodsId, userId);
		} else {
			bundleInfo = getInstance().getGoodsInfoByGoodsId(goodsId, userId);
		}
		if (bundleInfo == null && containOther) {
			// 从全部文件中找，返回最高的版本号
			StringBuilder whereCause = new StringBuilder(
					isCodeNumber ? "codeNumber=?" : "goodsId=?");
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
		Cursor cursor = readwritedb.query("tb_key", null, null, null, null,
				null, "time desc " + "limit " + size);
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				KeyInfo key = new KeyInfo();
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
		Cursor cursor = null;
		cursor = readwritedb.query("tb_key", null, null, null, null, null,
				"time asc", "1");
		try {
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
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
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return;
		}
		readwritedb.beginTransaction();
		List<String> allSupportedList = selectAllSupportedLYL();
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
		Cursor cursor = readwritedb.query("tb_supported_lyl", null,
				"dzid=? and userId=?",
				new String[] { dzid, ApplicationContext.getUserInfo().userId },
				null, null, null);
		try {
			if (cursor != null && cursor.getCount() == 0) {
				ContentValues contentValues = new ContentValues();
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

}
