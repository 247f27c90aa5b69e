package com.telravan.book.book.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.DownloadZipInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Download records live in downloaddb, on the file f. Followed ids and the older tb_downloadzip
 * live in readwritedb. Both handles must be open before any method is called. Every method is
 * synchronized, so calls on one instance run one at a time.
 */
public class SQLiteUtils {
	// 下载信息数据库文件
	private static File f = new File(Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/SSKNEW" + "/DB/download.db");
	private SQLiteDatabase readwritedb;
	private SQLiteDatabase downloaddb;

	/**
	 * 创建下载信息表
	 */
	public synchronized void createDownloadZipTB() {
		StringBuffer buffer = new StringBuffer();
		// needUpdate and fav are written as booleans and read back as text, where "1" means true.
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
		// Only existing rows for this userId and goodsId change. If there is no such row, nothing
		// is inserted.
		downloaddb.update("tb_downloadzip", values, "userId=? and goodsId=?",
				new String[] { info.getUserId(), info.getGoodsId() });
		downloaddb.setTransactionSuccessful();
		downloaddb.endTransaction();
	}

	/**
	 * 复制数据库旧数据
	 */
	public synchronized void copyDownloadZipTB() {
		// Old rows are read from readwritedb, and its transaction ends before the copy. If the old
		// table is empty, addDownloadZipGoodsAll is not called and the old table is left in place.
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
					// Only the string "1" reads as true. A null or empty value reads as false, so
					// rows written without this column load as false.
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
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
		// The copy skips rows already present in downloaddb, so running it again does not
		// duplicate them.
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
		// With no logged-in user nothing is inserted. The userId stored still comes from info, not
		// from the session.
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
		// Unlike addDownloadZipGoodsAll, this inserts without checking for an existing row.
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
		downloaddb.beginTransaction();
		for (int i = 0; i < info_s.size(); i++) {
			// An existing row is matched by goodsId and userId, or by codeNum and userId when
			// goodsId is empty. If userId is empty the lookup returns null, so the row is always
			// inserted.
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
		// Every call drops tb_downloadzip from readwritedb, even when nothing was inserted. This
		// runs after the inserts into downloaddb, so the old rows are read before they are lost.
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
		DownloadZipInfo download = new DownloadZipInfo();

		// If the integrity check fails, downloaddb is closed and replaced by a fresh handle on the
		// file f.
		if (!downloaddb.isDatabaseIntegrityOk()) {
			downloaddb.close();
			downloaddb = SQLiteDatabase.openOrCreateDatabase(f, null);// 重新连接数据库
		}
		Cursor cursor = null;
		// goodsId takes priority over codeNum. With no userId, or with both keys empty, no query
		// runs and null is returned.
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
				// Each row overwrites the same object, so when several rows match, the last one
				// read wins.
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

	/**
	 * Matches by codeNum across all users. When several rows match, the last one wins, and null is
	 * returned when none match.
	 */
	public synchronized DownloadZipInfo selectDownLoadZipByCodeNumber(
			String codeNumber) {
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
	 * Fills codeNum only for rows where it is empty and indexpage is set. Rows that already have a
	 * code are left unchanged.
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
					// The code is taken from indexpage as the text between "SSKNEW/" and the last
					// "/". The 7 skips the length of "SSKNEW/". For example,
					// "/sdcard/SSKNEW/A1/index.html" gives substring(15, 17), which is "A1". The
					// path must contain "SSKNEW/" with a later "/", or substring throws.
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
						ContentValues values = new ContentValues();
						values.put("codeNum", codeNumber);
						// The update is keyed by goodsId alone, so every row with that goodsId
						// gets the code, whatever its userId.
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
		// The flag is written after the transaction ends, so it records that the pass has run.
		SharedPreferencesUtils.setBooleanPreferences("local_config",
				"haveOldDownloadData", true);
	}

	/**
	 * 创建已关注的领游蓝表，归属于用户
	 */
	public synchronized void createLYLSupportedTB() {
		StringBuffer buffer = new StringBuffer();
		// The table has no key or unique constraint. Duplicates are kept out only by the lookups
		// done before each insert.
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
		// Like tb_supported_lyl, this table has no unique constraint. Callers check for an
		// existing goodId and userId pair before inserting.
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
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return;
		}
		// 先查询数据库中已经关注过的领游蓝，如果该领游蓝未关注再操作插入操作
		readwritedb.beginTransaction();
		// Only the current user's ids are returned, trimmed, so they compare directly with the
		// trimmed input.
		List<String> supportedGoodsIds = selectAllSupportedGoodsIds();
		ContentValues values = new ContentValues();
		for (int i = 0; i < goodsId.size(); i++) {
			// Ids are compared after trimming, and empty ids are skipped. The followed list is
			// read once before the loop, so an id listed twice in goodsId is inserted twice.
			if (!StringUtils.isEmpty(goodsId.get(i))
					&& !supportedGoodsIds.contains(goodsId.get(i).trim())) {
				// One ContentValues is reused for every row. Each pass overwrites all four keys,
				// so no value carries over from the previous id.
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
		Cursor cursor = readwritedb.query("tb_supported", null,
				"goodId=? and userId=?",
				new String[] { goodId.trim(),
						ApplicationContext.getUserInfo().userId }, null, null, null);
		// A count of zero means this user has not followed the id yet. Only then is a row added.
		if (cursor.getCount() == 0) {
			// An id that trims to empty leaves goodId unset. The not null column then makes insert
			// add no row.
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
		List<String> noSupportedGoodsIdList = new ArrayList<String>();
		if (ApplicationContext.getUserInfo() == null
				|| StringUtils.isEmpty(ApplicationContext.getUserInfo().userId)) {
			return noSupportedGoodsIdList;
		}
		readwritedb.beginTransaction();
		for (int i = 0; i < goodsId.size(); i++) {
			Cursor cursor = readwritedb.query("tb_supported", null,
					"goodId=? and userId=?",
					new String[] { goodsId.get(i).trim(),
							ApplicationContext.getUserInfo().userId }, null, null, null);
			try {
				// The result holds the trimmed ids this user has not followed yet. An id listed
				// twice in the input appears twice.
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
					// Ids are trimmed on read, matching how they are trimmed before insert.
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
				// The result holds the trimmed dzid values this user has not followed. With no
				// logged-in user the list is empty.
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

}
