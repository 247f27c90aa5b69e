/*
 * Listens for wifi and connectivity broadcasts and moves the shared
 * ApplicationContext.stateNetwork value between states, pausing or resuming the current user's zip
 * downloads. A wifi CONNECTED broadcast sets state 1 and calls setAllStart. A connected mobile
 * network sets state 2 and no active network sets state 3, and both call setAllPause. Each branch
 * runs only when the stored state is one of the other values, so repeated broadcasts for the same
 * state do nothing. Both helpers read the user id from preferences, rewrite download rows through
 * SQLiteUtils, drive XYDownLoadService and may send a zeroed progress broadcast.
 */
package com.telravan.book.book.activities.download.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;

import java.util.List;

/**
 * Description:网络广播的接收
 */
public class NetworkReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();		
		
		// Handles only the wifi broadcast; a wifi connection reported through CONNECTIVITY_ACTION
		// is ignored by the mobile check below.
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			if (null != parcelableExtra) {
				//获取联网状态的NetWorkInfo对象 
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				//获取的State对象则代表着连接成功与否等
				State state = networkInfo.getState();
				//判断网络是否已连接
				boolean isConnected = state == State.CONNECTED;
				// Acts only on a change into state 1, so repeated wifi broadcasts while already in
				// 1 restart nothing. Fires on CONNECTED, not CONNECTING.
				if (isConnected && (ApplicationContext.stateNetwork==0 || ApplicationContext.stateNetwork==2 || ApplicationContext.stateNetwork==3)) {
					ApplicationContext.stateNetwork=1;
					Log.i("zw_net", action+"当前wifi网络");
					setAllStart(context);
				}
			}
		}
		
		
		//当前使用移动网络或没有网络，该部分需要权限ACCESS_NETWORK_STATE 
		 if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
			ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// A null active network means no connection at all and takes the else branch to state
			// 3.
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

			if (null != networkInfo) {
				//网络是否已连接
				boolean isConnected = networkInfo.isConnected();
				//判断是否是移动网络
				boolean isMobileConnected = networkInfo.getType() == ConnectivityManager.TYPE_MOBILE;

				// A connected non-mobile network does nothing here, so wifi is recognised only by
				// the branch above.
				if (isConnected && isMobileConnected && (ApplicationContext.stateNetwork==0 || ApplicationContext.stateNetwork==1 || ApplicationContext.stateNetwork==3)) {
					ApplicationContext.stateNetwork=2;
					Log.i("zw_net", action+"移动网络");
					setAllPause(context, true);	
				}
			}else {
				if (ApplicationContext.stateNetwork==0 || ApplicationContext.stateNetwork==1 || ApplicationContext.stateNetwork==2 ) {
					ApplicationContext.stateNetwork=3;
					Log.i("zw_net", action+"当前没有网络连接");
					setAllPause(context, false);
				}
				
			}
		}
		
	}
	
	/**
	 * Marks every unfinished download as paused and stops the service's active one; isMobile only
	 * decides whether a toast is shown.
	 */
	private void setAllPause(Context context,boolean isMobile){
		
		String userId = SharedPreferencesUtils.getStringPreferences(
				"local_config",
				"pre_userid",
				"");
		// Without a stored user id no rows are read, so nothing is paused and no broadcast is
		// sent.
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		
		//停止其他任务，
		List<DownloadZipInfo>  listZip = 
				SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
		// An empty list also skips the toast and the progress broadcast.
		if(listZip!=null && listZip.size()>0){
		
			if (null != listZip && listZip.size() > 0) {
				String tempID = "";
				// Rows in state 1 are the ones downloading; when several are in state 1, the last
				// one in the list is paused in the service.
				for (int i = 0; i < listZip.size(); i++) {
					DownloadZipInfo info = listZip.get(i);
					if (info.getIsFinished() == 1) {
						tempID = info.getGoodsId();
					}
					
					// Rows already in state 3 or 5 keep their state; every other row becomes 3.
					if (info.getIsFinished() != 3 && info.getIsFinished() != 5) {
						SQLiteUtils
								.getInstance()
								.updateDownloadZip(
										3,
										info.getUserId(),
										info.getGoodsId(),"");
					}
					
				}
				if (!TextUtils.isEmpty(tempID)) {
					
					XYDownLoadService.pauseDownload(tempID);
				}
			}
			if (isMobile) {
				int status = SharedPreferencesUtils.getIntPreferences(
						"local_config",
						"network_type", 0);
				// When network_type is still 0 the toast also points the user to the download
				// management settings.
				if (status==0) {
					Toast.makeText(ApplicationContext.mCurrentContext, "当前网络为运营商网络，下载队列已暂停，请到下载管理界面设置！", Toast.LENGTH_LONG).show();
				}else {
					Toast.makeText(ApplicationContext.mCurrentContext, "当前网络为运营商网络，下载队列已暂停！", Toast.LENGTH_LONG).show();
					
				}
				
			}
				
				
			// Progress 0, total 0 and goods id "0" are sent so that progress listeners refresh
			// after the pause.
			Intent	intent = new Intent();
			intent.setAction("com.telravan.book.action.updatecodeprogressNew");
			Bundle bundle = new Bundle();
			bundle.putLong("progress", 0);
			bundle.putLong("total", 0);
			bundle.putString("goodsId", "0");
			intent.putExtra("progress", bundle);
			context.sendBroadcast(intent);
		}
		
	}
	
	/**
	 * On wifi, resumes at most one paused download and queues the rest by setting them to state 4.
	 */
	private void setAllStart(Context context){
		
		
		String userId = SharedPreferencesUtils.getStringPreferences(
				"local_config",
				"pre_userid",
				"");
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		Log.i("zw_net", "wifi网络了，开始进入");
		int status = SharedPreferencesUtils.getIntPreferences(
				"local_config",
				"network_auto_type", 0);
		
		// Auto-resume happens only when network_auto_type is 0 and user info is loaded.
		if (ApplicationContext.getUserInfo() == null || status != 0 ||  TextUtils.isEmpty(userId)) {
			return;
		}
		Log.i("zw_net", "wifi网络了，进入成功");
		List<DownloadZipInfo>  listZip =SQLiteUtils.getInstance().selectAllZipsByState(userId,1);
		List<DownloadZipInfo>   listzips=SQLiteUtils.getInstance().
				selectAllZipsByState(userId,3);
	// If a row is already in state 1, paused rows are only queued as 4 and nothing new is started.
	if (listZip!=null && listZip.size()>0) {
		if (listzips!=null) {
			for (int i = 0; i < listzips.size(); i++) {
				SQLiteUtils.getInstance().updateDownloadZip(4, listzips.get(i).getUserId(), listzips.get(i).getGoodsId(),"");
			}
		}	
	}else if(listzips!=null && listzips.size()>0){
		  // With nothing downloading, the first paused row is started after every paused row, this
		  // one included, is set to 4.
		  DownloadZipInfo info=listzips.get(0) ;
		  for (int i = 0; i < listzips.size(); i++) {
				SQLiteUtils.getInstance().updateDownloadZip(4, listzips.get(i).getUserId(), listzips.get(i).getGoodsId(),"");
			}
		  // A total size of "-" takes the downloadZip path; otherwise the row is set back to 1 and
		  // the service is started with a URL built from the goods id and user id.
		  if (info.getTotalSize().equals("-")) {
			  XYDownLoadService.downloadZip(info.getZipUrl(), info.getCodeNum(), info.getGoodsId(),info.getGoodsName(),info.isFav());
		}else{
			SQLiteUtils.getInstance().
   			updateDownloadZip(1, info.getUserId(), info.getGoodsId(), "");
			Intent intent = new Intent(context, XYDownLoadService.class);
   			 intent.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL+info.getGoodsId()+"&userId="+ApplicationContext.getUserInfo().userId);
   			 intent.putExtra("goodId", info.getGoodsId());
   			 intent.putExtra("codeNumber", info.getCodeNum());
   			intent.putExtra("goodname", info.getGoodsName());
   			intent.putExtra("fav", info.isFav());
   			 context.startService(intent);
   			XYDownLoadService.startDownload(info.getGoodsId(), userId);
		}
	}
	// Sent whenever both early returns pass, even when neither list had rows.
	Intent intent =new Intent();
	intent.setAction("com.telravan.book.action.updatecodeprogressNew");
	Bundle bundle = new Bundle();
	bundle.putLong("progress", 0);
	bundle.putLong("total", 0);
	bundle.putString("goodsId", "0");
	intent.putExtra("progress", bundle);
	context.sendBroadcast(intent);
			
	}
}
