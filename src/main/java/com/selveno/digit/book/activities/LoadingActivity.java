/*
 * Startup screen that checks for mounted storage, registers a visitor user when none is stored,
 * checks for a newer version, and then opens the guide or the main screen. Control runs through
 * one Handler that acts as a state machine keyed by the message constants; LoadingCallBase
 * receives the network results and feeds them back by posting messages to it. Normally
 * CHECK_NETWORK is posted at 500 ms and START_APP at 2000 ms, so the app launches unless
 * UPDATE_TIP finds a newer version and removes the pending START_APP. The fields versionInfo,
 * dialog, isOutOfDate, isEnabled, cacheApk and installApk are shared between the handler cases and
 * the callbacks.
 */
package com.selveno.digit.book.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.VersionInfo;
import com.telravan.book.book.common.DownloadElement;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.PackageUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.config.AppConfig;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.BaseConnectImpl;
import com.telravan.book.R;

import java.io.File;

/**
 * @className LoadingActivity.java
 * @description 加载页
 */
public class LoadingActivity extends BaseActivity{
	
	/**检测网络*/						
	public static final int CHECK_NETWORK = 0;
	/**检测版本*/
	public static final int CHECK_VERSION = 1;
	/**启动APP*/
	public static final int START_APP = 2;
	
	/**下载出错*/
	public static final int DOWNLOAD_ERROR = 3;
	/**下载中*/
	public static final int DOWNLOAD = 4;
	/**下载完成*/
	public static final int DOWNLOAD_FINISH = 5;
	/**显示下载框*/
	public static final int SHOW_DOWNLOAD = 6;
	/**更新提示*/
	public static final int UPDATE_TIP = 7;
	
	private Context mContext;							// Context
	private HttpConnect connect;						// HttpConnect
	
	private VersionInfo versionInfo = null;				// VersionInfo
	private ProgressDialog progressDialog = null;		// ProgressDialog
	private Dialog dialog = null;						// Dialog
	
	private ProgressBar progressBar = null;				// ProgressBar
	
	/**
	 * Set only when the user accepts the overdue-update prompt in init. While it is true,
	 * START_APP is not scheduled, so launching depends on the version check, and network or
	 * version failures show dialogs instead of being passed over.
	 */
	private boolean isOutOfDate = false;				// 是否过期
	
	/**缓存APK名字*/
	private String cacheApk = null;
	/**下载完成的APK名*/
	private String installApk = null;
	
	/**
	 * Becomes true once START_APP runs; success() then ignores late version results, so an update
	 * dialog cannot appear after the next screen has been opened.
	 */
	private boolean isEnabled;
	
	
	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Without wifi and not out of date, nothing happens here and the pending START_APP
			// launches the app anyway; when out of date, the disconnect dialog retries this same
			// step.
			case CHECK_NETWORK:
				boolean connect = NetworkMonitor.wifiConnect();
				if(connect){
					handler.sendEmptyMessage(CHECK_VERSION);
				}else if(isOutOfDate){
					CustomShowDialogUtils.showNetworkDisconnect(mContext, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.sendEmptyMessage(CHECK_NETWORK);
						}
					});
				}
				break;
				
			case CHECK_VERSION:
				LoadingActivity.this.connect.checkUpdate();
				break;
				
			case START_APP:
				isEnabled = true;
				// The default of true means the guide is shown whenever "first_enable" has never
				// been written.
				if(SharedPreferencesUtils.getBooleanPreferences("local_config", "first_enable", true)){
					ActivityLauncher.showGuide(mContext);
				}else{
					ActivityLauncher.showMain(mContext);
				}
				finish();
				break;
				
			case UPDATE_TIP:
				Log.d("LoadingActivity", "======" + versionInfo.getLocalVersion());
				// For example, local 3 and server 4 cancels the pending START_APP so that
				// launching waits for the user's choice. When no newer version exists and the app
				// is not out of date, nothing is done and the scheduled START_APP still runs.
				if(versionInfo.getLocalVersion() < versionInfo.getVer()){
					removeMessages(START_APP);
					
					if( AppConfig.OS_VER == "05"){
						CustomShowDialogUtils.showTestVerError(mContext, new OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								handler.sendEmptyMessage(START_APP);
							}
						}).show();
						return;
					}
					
					// cacheApk is the download target passed to DownloadElement. If a file already
					// exists at installApk, the confirm button installs it directly instead of
					// downloading again.
					cacheApk = "saosaokan_n/saosaokan_" + versionInfo.getVer();
					installApk = "saosaokan_n/" + MD5Utils.getMD5Str("saosaokan_" + versionInfo.getVer() + "_finish");
					
					dialog = CustomShowDialogUtils.showNoticeDialog(mContext, versionInfo, new OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
										File file = new File(StorageUtils.getStorageFile(), installApk);
										if(file.exists()){
											ActivityLauncher.installApk(mContext, file);
										}else{
											sendEmptyMessage(SHOW_DOWNLOAD);
										}
									}
								},new OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										sendEmptyMessage(START_APP);
									}
								});
					dialog.show();
				}else if (isOutOfDate) {
					// Out of date but already current: the stored timestamp is reset, which
					// restarts the overdue window checked in init.
					long currentMill = System.currentTimeMillis();
					
					SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond", currentMill);
					
					ToastUtils.show(R.string.activity_setting_soft_version_is_new );
					
					sendEmptyMessage(START_APP);
				}
				break;
				
			case SHOW_DOWNLOAD:
				// progressBar is assigned here, and the DOWNLOAD case relies on it, so progress
				// messages must arrive only after this case has run.
				View view = LayoutInflater.from(mContext).inflate(R.layout.softupdate_progress, null);
				progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
				dialog = CustomShowDialogUtils.showDownloadDialog(mContext, view);
				dialog.setCancelable(false);
				dialog.show();
				
				// "this" is the Handler itself; the download cases below read msg.arg1 as progress
				// and msg.obj as the finished File.
				new DownloadElement(versionInfo.getPath(), this, cacheApk).start();
				break;
				
			case DOWNLOAD:
				progressBar.setProgress(msg.arg1);
				break;
				
			case DOWNLOAD_ERROR:
				// The retry button posts SHOW_DOWNLOAD again. Cancel finishes the activity for a
				// forced update and otherwise starts the app.
				dialog.dismiss();
				dialog = null;
				dialog = CustomShowDialogUtils.showDownloadError(mContext, 
						new OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								handler.sendEmptyMessage(SHOW_DOWNLOAD);
							}
						}, new OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
								if(versionInfo.isForceup()) finish();
								else handler.sendEmptyMessage(START_APP);
							}
						});
				dialog.show();
				break;
				
			case DOWNLOAD_FINISH:
				dialog.dismiss();
				// If the file is missing, the same forced-or-not choice as the download error
				// cancel button applies.
				File file = (File)msg.obj;
				Log.d("LoadingActivity", "file--->" + file.getAbsolutePath());
				if(file.exists()) ActivityLauncher.installApk(mContext, file);
				else{
					if(versionInfo.isForceup()) finish();
					else handler.sendEmptyMessage(START_APP);
				}
				break;
			}
		}
		
	};
	
	/* (non-Javadoc)
	 * @see com.selveno.digit.book.BaseActivity#onCreate(android.os.Bundle)
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		
		// Reset on each launch, so login state is not carried over from an earlier run.
		ApplicationContext.isLogin = false;
		
		setContentView(R.layout.activity_loading);
		
		init();
	}
	
	
	/**
	 * 初始化
	 * 
	 */
	private void init() {
		// 检查tf卡
		if(StorageUtils.isMount()){
			// 创建数据库
			SQLiteUtils.getInstance();
			// connect is created only when storage is mounted; the CHECK_VERSION case uses it, and
			// every message that leads to that case is posted after this line.
			connect = new HttpConnect(mContext, new LoadingCallBase());
			
			String userId = SharedPreferencesUtils.getStringPreferences("local_config", 
					"visitor_userId", "");
			
			// With no stored visitor id, the app registers first; success() for that request
			// stores the id and schedules the same two messages as below.
			if(userId.equals(""))
				connect.unRegUserInfo();
			else{
				String currentVer = PackageUtils.getVersionCode() + "";
				String oldVer = SharedPreferencesUtils.getStringPreferences("local_config", "old_version");
				long currentMill = System.currentTimeMillis();
				
				// An empty stored version counts as a first run. For example, current "12" against
				// stored "11" saves the new version and timestamp, then schedules the checks.
				if(oldVer.equals("") || Float.parseFloat(currentVer) > Float.parseFloat(oldVer)){
					SharedPreferencesUtils.setStringPreferences("local_config", "old_version", currentVer);
					SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond", currentMill);
					handler.sendEmptyMessageDelayed(CHECK_NETWORK, 500);
					handler.sendEmptyMessageDelayed(START_APP, 2000);
				}
				else{
					long lastMill = SharedPreferencesUtils.getLongPreferences("local_config", "system_millisecond");
					// 7776000000 ms is 90 days since the last stored timestamp. No START_APP is
					// scheduled on this path, so the app moves on only through the version check
					// after the prompt is accepted.
					if (currentMill - lastMill >= 7776000000L) {
						CustomShowDialogUtils.showOverdueUpdate(mContext, 
							new OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									handler.sendEmptyMessage(CHECK_NETWORK);
									isOutOfDate = true;
								}
							});
					}else{
						handler.sendEmptyMessageDelayed(CHECK_NETWORK, 500);
						handler.sendEmptyMessageDelayed(START_APP, 2000);
					}
				}
			}
		}else{
			ToastUtils.show(R.string.activity_loading_not_sdcard);
			finish();
		}
	}
	
	
	
	/* (non-Javadoc)
	 * @see com.selveno.digit.book.BaseActivity#onActivityResult(int, int, android.content.Intent)
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so loading cannot be left with it.
		if (keyCode == KeyEvent.KEYCODE_BACK ) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	
	/**
	 * @className	LoadingCallBase.java
	 * @description	加载回调
	 *
	 */
	private class LoadingCallBase extends BaseConnectImpl{

		@Override
		public void start(Object... start) {
			super.start(start);
			
			// The progress dialog is shown only for the registration request; it is created once
			// and reused on later attempts.
			if(start[0].toString().equals(UrlConstans.UN_REG_USER_INFO＿URL)){
				if(progressDialog == null ) {
					progressDialog = CustomShowDialogUtils.servicing(mContext);
					progressDialog.setCancelable(false);
				}
				progressDialog.show();
			}
			
		}
		
		@Override
		public void finish(Object... finish) {
			super.finish(finish);
			if(finish[0].toString().equals(UrlConstans.UN_REG_USER_INFO＿URL)){
				if(progressDialog != null) {
					progressDialog.dismiss();
				}
			}
			
		}
		
		@Override
		public void success(Object... success) {
			super.success(success);
			if(success[0].toString().equals(UrlConstans.CHECK_VERSION_URL)){
				if(!isEnabled){
					versionInfo = (VersionInfo)success[1];
					// A forced update makes the download error and missing-file paths finish the
					// activity instead of starting the app.
					if (isOutOfDate) versionInfo.setForceup(true);
					handler.sendEmptyMessage(UPDATE_TIP);
				}
			}else if(success[0].toString().equals(UrlConstans.UN_REG_USER_INFO＿URL)){
				String userId = (String)success[1];
				
				SharedPreferencesUtils.setStringPreferences("local_config", "visitor_userId", userId);
				
				String currentVer = PackageUtils.getVersionCode() + "";
				long currentMill = System.currentTimeMillis();
				
				SharedPreferencesUtils.setStringPreferences("local_config", "old_version", currentVer);
				SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond", currentMill);
				
				handler.sendEmptyMessageDelayed(CHECK_NETWORK, 500);
				handler.sendEmptyMessageDelayed(START_APP, 2000);
			}
			
		}
		

		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			if(failure[0].toString().equals(UrlConstans.UN_REG_USER_INFO＿URL)){
				// The failure dialog is built once with connect and shown again on repeated
				// registration failures.
				if(dialog == null)
					dialog = CustomShowDialogUtils.loadingFail(mContext, connect);
				dialog.show();
			}else if(failure[0].toString().equals(UrlConstans.CHECK_VERSION_URL) && isOutOfDate){
				if(failure.length > 1){
					ToastUtils.show((String)failure[1]);
					if(((String)failure[1]).equals(getResources().getString(R.string.activity_setting_soft_version_is_new))){
						long currentMill = System.currentTimeMillis();
						SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond", currentMill);
						handler.sendEmptyMessage(START_APP);
					}
				}else{
					// With no message given, the disconnect dialog lets the user retry from
					// CHECK_NETWORK.
					CustomShowDialogUtils.showNetworkDisconnect(mContext, new OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							handler.sendEmptyMessage(CHECK_NETWORK);
						}
					});
				}
			}
		}
	}
}
