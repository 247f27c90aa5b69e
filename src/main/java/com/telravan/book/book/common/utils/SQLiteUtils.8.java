package com.telravan.book.book.common.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;
import com.telravan.book.book.bean.ADInfo;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.DownLoadingInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.common.utils.assist.SQLiteManager;
import java.util.ArrayList;
import java.util.List;

/**
 * Every method is synchronized on this instance, so one thread at a time uses the shared database
 * handles and their transactions.
 */
public class SQLiteUtils {
	private SQLiteDatabase readwritedb;
	private SQLiteManager manager;
	private SQLiteDatabase downloaddb;

	/**
	 * Returns null when info is null, name or url is empty, or no error row matches name, url and
	 * size together. The transaction only wraps reads.
	 */
	public synchronized DownLoadingInfo queryErrorDownloadingInfo(
			DownLoadingInfo info) {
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
					// With several matches, each pass replaces downloadingInfo, so the last row
					// wins.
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
						// downloadId and downloadSize are read as text and must hold decimal
						// numbers; Long.parseLong rejects anything else.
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
		// Most columns are not null. An insert with a null in one of them is not stored, and
		// SQLiteDatabase.insert returns -1 instead of throwing.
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
		List<GoodInfo> listGoodInfos = info.goodInfomation;
		// An empty or null list writes nothing and opens no transaction.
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
				// tb_newbooks has no key, so calling this twice for the same book stores every
				// goods twice. updateBooks is the path that merges with existing rows.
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
		// This loop runs before the null check below, so datas must be non-null here.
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
					// A version change only marks the downloaded package with needUpdate. The
					// package itself is kept until it is downloaded again.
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
				ContentValues values1 = new ContentValues();
				values1.put("goodsId", goodInfo.goodsId);
				values1.put("bookId", goodInfo.bookId);
				values1.put("id", goodInfo.id);
				values1.put("chapter", goodInfo.chapter);
				values1.put("goodsCodeUrl", goodInfo.goodsCodeUrl);
				values1.put("codeUrl", goodInfo.codeUrl);
				values1.put("bookGoodsCode", goodInfo.bookGoodsCode);
				values1.put("displayOrder", goodInfo.displayOrder);
				values1.put("goodsDesc", goodInfo.goodsDesc);
				values1.put("codePicUrl", goodInfo.codePicUrl);
				values1.put("deleteflag", goodInfo.deleteflag);
				values1.put("goodsName", goodInfo.goodsName);
				values1.put("userId", userId);
				values1.put("goodsShortName", goodInfo.goodsShortName);
				values1.put("downEnable", goodInfo.downEnable);
				values1.put("isEmpty", goodInfo.isNull);
				values1.put("free", goodInfo.free);
				values1.put("fav", goodInfo.fav);
				values1.put("ver", goodInfo.ver);
				// A goodsId already stored for this book is updated in place and dropped from
				// existGoodsIds; an unseen one is inserted. Whatever is left in the list
				// afterwards is stored but no longer sent.
				if (existGoodsIds.contains(goodInfo.goodsId)) {
					downloaddb.update("tb_newbooks", values1,
							"goodsId=? and bookId=? and userId=?",
							new String[] { goodInfo.goodsId, goodInfo.bookId,
									userId });
					existGoodsIds.remove(goodInfo.goodsId);
				} else {
					downloaddb.insert("tb_newbooks", null, values1);
				}
			}
			// These deletes remove the stored goods missing from the new list. They take bookId
			// from the first item, so all items are expected to share one bookId, matching
			// info.bookId used in the query above.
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
						// If a goodsId has several rows, the last row's short name decides whether
						// to fill it in.
						while (cursor.moveToNext()) {
							goodsShortName = cursor.getString(cursor
									.getColumnIndex("goodsShortName"));
						}
					}
					// An existing short name is never overwritten. When no row matches, this
					// update runs but changes nothing.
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
		// Never null: with no matching rows the list is empty.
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
					// getColumnIndex returns -1 for an absent column. This keeps rows readable
					// from a tb_newbooks created before goodsShortName existed, since "if not
					// exists" never alters an existing table.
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
		Log.d("updateCodeReadStatus", "goodsId=" + goodsId + "--userId="
				+ userId);
		ContentValues values = new ContentValues();
		// The column is TEXT, so the status is stored as its decimal string, e.g. 2 becomes "2".
		values.put("status", status + "");
		downloaddb
				.update("tb_newbooks", values, "goodsId=? and userId=?",
						new String[] { goodsId, String.valueOf(userId) });
	}

	/**
	 * 删除开始时候新代码阅读保存的数据
	 */
	public synchronized void deleteBookNew(String bookId, String userId) {
		try {
			// Any error from the delete, including a closed database, is swallowed and the caller
			// gets no signal.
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
		creaADInfoTB.append("create table if not exists tb_ad_info(")
				.append("_ID INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("adId VARCHAR,").append("contentId VARCHAR,")
				.append("title TEXT,").append("contentType VARCHAR,")
				.append("content VARCHAR,").append("imgUrl VARCHAR,")
				.append("userId VARCHAR)");
		Log.d("创建广告表", creaADInfoTB.toString());
		// Advert tables live in readwritedb, while book and download tables live in downloaddb.
		readwritedb.execSQL(creaADInfoTB.toString());
	}

	/**
	 * 初始化默认广告
	 */
	public synchronized void checkAndInsertDefaultADInfo() {
		readwritedb.beginTransaction();
		Cursor adCursor = readwritedb.query("tb_ad_info", null, null, null,
				null, null, null);
		// The default advert is written only into an empty table, so it never sits beside adverts
		// that were already stored.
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
		readwritedb.setTransactionSuccessful();
		readwritedb.endTransaction();
	}

	/**
	 * 删除以前的广告信息插入最新广告信息
	 */
	public synchronized void deleteOldAndInsertNewADInfo(List<ADInfo> adList) {
		// Deleting and inserting share one transaction, so readers under the same lock see either
		// the old set or the new one. An empty adList leaves the table empty.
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
				// Without a userId the column is left out and stays null for that row.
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
		// Only this method opens readwritedb on demand. The other advert methods expect it to be
		// open already.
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
