/*
 * Pauses every unfinished zip download of the current user, then restarts the first one through
 * XYDownLoadService and sets the rest to state 4. The restart happens only when the
 * network_auto_type preference is 0 and a network is available. Download state lives in the SQLite
 * table reached through SQLiteUtils. The steps run in a fixed order: pause all, add code numbers
 * to old records if the preference flag is unset, then restart.
 */
package com.telravan.book.book.common;

import android.content.Context;
import android.content.Intent;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;

import java.util.List;

/**
 * 服务下载工具类
 *
 */
public class ServiceUtil {
	public static void startDownService(Context context) {

		// The list is read once and reused by both loops, so both work on the same records.
		List<DownloadZipInfo> list = SQLiteUtils.getInstance()
				.selectAllUnFinishZips(ApplicationContext.getUserInfo().userId);

		for (int i = 0; i < list.size(); i++) {
			// Each record is set to state 3 and its download paused before any restart check, so
			// if the method returns early every download stays paused.
			SQLiteUtils.getInstance()
					.updateDownloadZip(3,
							ApplicationContext.getUserInfo().userId,
							list.get(i).getGoodsId(),
							list.get(i).getCodeNum());
			XYDownLoadService.pauseDownload(list.get(i).getGoodsId());
		}

		// 旧数据库中的下载记录补充码号
		if (!SharedPreferencesUtils.getBooleanPreferences(
				"local_config", "haveOldDownloadData")) {
			SQLiteUtils.getInstance().updateDownLoadZipAddCodeNumber();
		}

		// Defaults to 0 when unset, so the restart below runs unless this setting was changed.
		int state = SharedPreferencesUtils.getIntPreferences(
				"local_config", "network_auto_type",
				0);
		if (list == null || state != 0) {
			return;
		}

		if (!NetworkMonitor.checkNetworkInfo()) {
			return;
		}

		if (null != list) {
			for (int i = 0; i < list.size(); i++) {
				DownloadZipInfo mDownloadZipInfo = list.get(i);
				// Only index 0 is started; e.g. with three unfinished zips, the first gets state 1
				// and a running download, and the other two get state 4 unless their isFinished is
				// 5.
				if (i == 0) {
					// 更新DB状态
					SQLiteUtils.getInstance()
							.updateDownloadZip(
									1,
									mDownloadZipInfo.getUserId(),
									mDownloadZipInfo.getGoodsId(),
									"");

					Intent intent = new Intent(context, XYDownLoadService.class);
					// The URL is the base download URL, then the goods id, then "&userId=" and the
					// current user id.
					intent.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL
							+ mDownloadZipInfo.getGoodsId() + "&userId="
							+ ApplicationContext.getUserInfo().userId);
					intent.putExtra("goodId", mDownloadZipInfo.getGoodsId());
					intent.putExtra("codeNumber",
							mDownloadZipInfo.getCodeNum());
					intent.putExtra("goodname", mDownloadZipInfo.getGoodsName());
					intent.putExtra("fav", mDownloadZipInfo.isFav());
					// The service is started with these extras first, then startDownload is called
					// for the same goods id and user.
					context.startService(intent);
					XYDownLoadService.startDownload(

					mDownloadZipInfo.getGoodsId(), ApplicationContext
							.getUserInfo().userId);
				} else {
					// Records whose isFinished is 5 are left unchanged here.
					if (mDownloadZipInfo.getIsFinished() != 5) {
						// 更新DB状态
						SQLiteUtils
								.getInstance()
								.updateDownloadZip(
										4,
										ApplicationContext.getUserInfo().userId,
										mDownloadZipInfo.getGoodsId(),
										"");
					}

				}
			}

		}

	}
}
