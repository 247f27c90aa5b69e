/*
 * Implements a settings screen that toggles a Wi-Fi-only preference, shows and clears the image
 * cache and download folder, opens email and info screens, and checks for app updates. Clearing
 * sets clear_model, shows clearDialog and runs run() on a new thread, which posts
 * CLOSE_CLEAR_DIALOG back to the handler to refresh the sizes. Update checking goes through the
 * handler: CHECK_NETWORK, CHECK_VERSION, connect.checkUpdate(), then SettingUpdateSoft.success
 * stores versionInfo and posts UPDATE_TIP. The tip dialog either installs an existing file or
 * posts SHOW_DOWNLOAD, and the DOWNLOAD, DOWNLOAD_FINISH and DOWNLOAD_ERROR cases handle progress,
 * completion and failure while sharing the dialog field.
 */
package com.selveno.digit.book.activities.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.activities.MainMenuActivity;
import com.selveno.digit.book.bean.VersionInfo;
import com.telravan.book.book.common.DownloadElement;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.telravan.book.book.common.utils.FileUtils;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.PackageUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.download.DownloadManager;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class SettingActivity extends BaseActivity implements View.OnClickListener,Runnable{
	private ImageView ivBack,ivClose;
	private TextView tvTitle;
	private RelativeLayout rltLoginSetting,rltNetworkSet,rltClearDownload ,rltAbout,rltContact,rltSendEmail,rltClearCache;
	public RelativeLayout rltVersionUdpate;
	private Context context;
	private Dialog clearDialog = null;
	private VersionInfo versionInfo = null;
	private Dialog dialog = null;
	private ProgressBar progressBar = null;
	private HttpConnect connect;
	/**
	 * run() reads this on the worker thread, so it must be set before the thread starts; with -1
	 * nothing is deleted but CLOSE_CLEAR_DIALOG is still posted.
	 */
	private int clear_model = -1;// 0: 清除图片缓存, 1: 清除下载内容
	/**
	 * Both paths are relative, built in UPDATE_TIP and read later by the dialog listener and
	 * SHOW_DOWNLOAD: cacheApk is the download target and installApk the finished file looked up
	 * before downloading.
	 */
	private String cacheApk = null;
	private String installApk = null;
	/**
	 * Created on the first start() callback and reused, so its cancel listener is attached only
	 * once.
	 */
	private Dialog checkVersion;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		init();
		setListener();
		initValue();
	}

	private void init() {
		ivBack = (ImageView) findViewById(R.id.iv_top_left);
		ivClose = (ImageView) findViewById(R.id.iv_top_right);
		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		rltLoginSetting = (RelativeLayout) findViewById(R.id.rlt_setting_login_setting);
		rltNetworkSet = (RelativeLayout) findViewById(R.id.rlt_setting_network_set);
		rltClearDownload = (RelativeLayout) findViewById(R.id.rlt_clear_download_content) ;
		rltAbout = (RelativeLayout) findViewById(R.id.rlt_setting_about_us) ;
		rltContact = (RelativeLayout) findViewById(R.id.rlt_setting_contact_us) ;
		rltSendEmail = (RelativeLayout) findViewById(R.id.rlt_setting_send_email) ;
		rltVersionUdpate = (RelativeLayout) findViewById(R.id.rlt_setting_check_update) ;
		rltClearCache = (RelativeLayout) findViewById(R.id.rlt_clear_image_cache);
	}
	
	private void setListener(){
		rltLoginSetting.setOnClickListener(this);
		rltNetworkSet.setOnClickListener(this);
		rltClearDownload.setOnClickListener(this);
		rltAbout.setOnClickListener(this);
		rltContact.setOnClickListener(this);
		rltSendEmail.setOnClickListener(this);
		rltVersionUdpate.setOnClickListener(this);
		ivBack.setOnClickListener(this);
		rltClearCache.setOnClickListener(this);
	}
	
	private void initValue() {
		context = SettingActivity.this;
		ivClose.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.activity_setting_title);
		// A network_type of 1 hides the only-Wi-Fi icon, while 0 (also the default when unset)
		// shows it; onClick toggles the same key.
		if(SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0) == 1){
			findViewById(R.id.iv_network_set_only_wifi).setVisibility(View.INVISIBLE);
		}else{
			findViewById(R.id.iv_network_set_only_wifi).setVisibility(View.VISIBLE);
		}
		// The download size is measured over the whole saosaokan_n folder, so it includes the
		// Image subfolder counted in the first figure. If sizing throws, both texts keep their
		// layout values.
		try {
			((TextView) findViewById(R.id.tv_setting_cache_size)).setText(Formatter.formatFileSize(context, FileUtils.getFileSizes(new File(StorageUtils.getStorageDirectory(),"saosaokan_n/Image"))));
			((TextView) findViewById(R.id.tv_setting_download_cache_size)).setText(Formatter.formatFileSize(context, FileUtils.getFileSizes(new File(StorageUtils.getStorageDirectory(), "saosaokan_n"))));
		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		case R.id.rlt_setting_login_setting:
			ActivityLauncher.showLoginSetting(context);
			break;
		case R.id.rlt_clear_download_content://清除下载内容
			// clear_model is set before the confirm dialog opens, so run() started from its
			// positive button deletes the whole folder.
			if(new File(StorageUtils.getStorageDirectory(),"saosaokan_n").exists()){
				clear_model = 1;
				Dialog dialog = showClearContentDialog(context);
				dialog.show();
			}else{
				ToastUtils.show(R.string.activity_setting_clear_toast_not_file);
			}
			break;
		case R.id.rlt_clear_image_cache://清除图片缓存
			if(new File(StorageUtils.getStorageDirectory(),"saosaokan_n/Image").exists()){
				clear_model = 0;
				// One loading dialog serves both clear paths and is dismissed in
				// CLOSE_CLEAR_DIALOG.
				if(clearDialog == null){
					clearDialog = ShowDialogUtils.showLoadingDialog(this, R.string.activity_setting_clear_dialog_loading);
				}
				// The in-memory image cache is cleared as well, because the disk files it was
				// loaded from are about to be deleted.
				ImageLoader.getInstance().clearMemoryCache();
				clearDialog.show();
				Thread thread = new Thread(this);
				thread.start();
			}else{
				ToastUtils.show(R.string.activity_setting_clear_toast_not_file);
			}
			break;
		case R.id.rlt_setting_network_set:
			// Flips the stored value between 1 and 0, writes it back, then updates the icon the
			// same way initValue does.
			int status = SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0);
			if(status == 1){
				SharedPreferencesUtils.setIntPreferences("local_config", "network_type", 0);
				status = 0;
			}else{
				SharedPreferencesUtils.setIntPreferences("local_config", "network_type", 1);
				status = 1;
			}
			if(status == 1){
				findViewById(R.id.iv_network_set_only_wifi).setVisibility(View.INVISIBLE);
			}else{
				findViewById(R.id.iv_network_set_only_wifi).setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.rlt_setting_about_us:
			ActivityLauncher.showAbout(context);//关于我们
			break;
		case R.id.rlt_setting_contact_us:
			ActivityLauncher.showConstact(context);//联系我们
			break;
		case R.id.rlt_setting_send_email:
			Intent intent = new Intent(Intent.ACTION_SENDTO);             
            intent.setData(Uri.parse(getString(R.string.activity_setting_telravan_email)));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.activity_setting_think_return));
            intent.putExtra(Intent.EXTRA_TEXT, " ");
            // If no app can handle the mail intent, startActivity throws and a toast is shown
            // instead.
            try {
            	startActivity(intent);
			} catch (Exception e) {
				ToastUtils.show(R.string.activity_setting_cannot_send_email);
			}
            break;
		case R.id.rlt_setting_check_update:// 软件更新
			// Created once with SettingUpdateSoft as its callback and reused on later taps.
			if (connect == null) {
				connect = new HttpConnect(context, new SettingUpdateSoft(context));
			}
			// The check starts as a message, so the network test and the update request both run
			// in handleMessage.
			handler.sendEmptyMessage(CHECK_NETWORK);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Message codes for handler, all distinct (0 to 8); UI work from background threads arrives
	 * through these.
	 */
	public static final int CLOSE_CLEAR_DIALOG = 8;
	public static final int START_APP = 2;
	public static final int CHECK_VERSION = 1;
	public static final int UPDATE_TIP = 7;
	public static final int CHECK_NETWORK = 0;
	public static final int SHOW_DOWNLOAD = 6;
    public static final int DOWNLOAD = 4;
    public static final int DOWNLOAD_FINISH = 5;
    public static final int DOWNLOAD_ERROR = 3;
    
	/**
	 * Built with no explicit Looper, so it is bound to the thread creating the activity, the main
	 * thread; that lets run() and the update callbacks post UI work here.
	 */
	public Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOSE_CLEAR_DIALOG:
				try {
					((TextView) findViewById(R.id.tv_setting_cache_size)).setText(Formatter.formatFileSize(context, FileUtils.getFileSizes(new File(StorageUtils.getStorageDirectory(),"saosaokan_n/Image"))));
					((TextView) findViewById(R.id.tv_setting_download_cache_size)).setText(Formatter.formatFileSize(context, FileUtils.getFileSizes(new File(StorageUtils.getStorageDirectory(), "saosaokan_n"))));
				} catch (Exception e) {			
					e.printStackTrace();
				}
				if(clearDialog != null){
					clearDialog.dismiss();
				}
				ToastUtils.show(R.string.activity_setting_clear_toast_success);
				break;
			case CHECK_VERSION:
				connect.checkUpdate();
				break;
			case CHECK_NETWORK:// 检测网络
				boolean networkStatus = NetworkMonitor.effectivityConnect();
				Log.d("SettingActivity", "是否有有效的网络存在--->"+networkStatus);
				// Only with a usable network is CHECK_VERSION posted; otherwise a toast is shown
				// and the flow stops.
				if(networkStatus){
					handler.sendEmptyMessage(CHECK_VERSION);
				}else {
					ToastUtils.show(R.string.please_connect_network);
				}
				break;
			case UPDATE_TIP: //提示框
				// A newer server version builds the paths; for version 5, cacheApk is
				// "saosaokan_n/saosaokan_5" and installApk is "saosaokan_n/" plus the MD5 of
				// "saosaokan_5_finish".
				if (versionInfo.getLocalVersion() < versionInfo.getVer()) {
					cacheApk = "saosaokan_n/saosaokan_" + versionInfo.getVer();
					installApk = "saosaokan_n/" + MD5Utils.getMD5Str("saosaokan_" + versionInfo.getVer() + "_finish");
					
					handler.removeMessages(START_APP);
					dialog = CustomShowDialogUtils.showNoticeDialog(context, versionInfo, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							File installFile = new File(StorageUtils.getStorageFile(), installApk);
							// A file already at installApk is installed without downloading; for a
							// forced update the main menu and this activity are finished first.
							if (installFile.exists()) {
								// 安装apk文件
								if (versionInfo.isForceup()) {
									((Activity) MainMenuActivity.context).finish();
									((Activity) context).finish();
								}
								ActivityLauncher.installApkOnSet(context, installFile, versionInfo.isForceup());
							} else {
								// 真正下载
								if (NetworkMonitor.canDownload()) {
									// If canDownload() is false, the dialog simply closes and
									// nothing more happens.
									handler.sendEmptyMessage(SHOW_DOWNLOAD);
								}
							}
						}
					}, null);
					dialog.show();
				} else { // 提示
					// The server version is not newer, so the local version is shown as already
					// current.
					ShowDialogUtils.alertInfo(context, context.getResources().getString(R.string.dialog_common_title), 
							context.getResources().getString(R.string.activity_setting_soft_version_is_new_how_much, Float.valueOf(versionInfo.getLocalVersion()))
							, context.getResources().getString(R.string.dialog_common_btn_positive_know)).show();
				}
				break;
			case SHOW_DOWNLOAD:
				// Each SHOW_DOWNLOAD inflates a new progress view and replaces dialog and
				// progressBar, so the later cases act on this dialog; the retry button of
				// DOWNLOAD_ERROR comes back here and restarts the download.
				View view = LayoutInflater.from(context).inflate(R.layout.softupdate_progress, null);
				progressBar = (ProgressBar) view.findViewById(R.id.update_progress);
				dialog = CustomShowDialogUtils.showDownloadDialog(context, view);
				dialog.setCancelable(false);
				dialog.show();
				// 开始下载
				DownloadElement download = new DownloadElement(versionInfo.getPath(), this, cacheApk);
				download.start();
				break;
			case DOWNLOAD: // 下载进度条
				int process = msg.arg1;
				// arg1 carries the progress value for the bar created in the latest SHOW_DOWNLOAD.
				progressBar.setProgress(process);
				break;
			case DOWNLOAD_FINISH: //下载完成
				dialog.dismiss();
				File file = (File) msg.obj;//下载文件
				// msg.obj is the downloaded file. If it exists it is installed. If it is missing,
				// a forced update closes both activities, and any other update posts
				// DOWNLOAD_ERROR.
				if (file.exists()) {
					//下载成功跳转到安装界面
					if (versionInfo.isForceup()) {
						((Activity) MainMenuActivity.context).finish();
						((Activity) context).finish();
					}
					ActivityLauncher.installApkOnSet(context, file, versionInfo.isForceup());
				} else {
					// 文件不存在
					if (versionInfo.isForceup()) {
						if (versionInfo.isForceup()) {
							((Activity) MainMenuActivity.context).finish();
							((Activity) context).finish();
						}
					}else {
						handler.sendEmptyMessage(DOWNLOAD_ERROR);
					}
				}
				break;
			case DOWNLOAD_ERROR:
				// The progress dialog is dismissed before being replaced by the error dialog.
				// Retry posts SHOW_DOWNLOAD again, and cancel closes the dialog and, for a forced
				// update, this activity.
				dialog.dismiss();
				dialog = null;
				dialog = CustomShowDialogUtils.showDownloadError(context, new DialogInterface.OnClickListener() {//网络断开链接
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendEmptyMessage(SHOW_DOWNLOAD);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (versionInfo.isForceup()) {
							finish();
						}
					}
				});
				dialog.show();
				break;
			default:
				break;
			}
		};
	};
	
	@SuppressWarnings("deprecation")
	public Dialog showClearContentDialog(Context context) {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.dialog_title);
		builder.setMessage(R.string.activity_setting_clear_download_dialog_content);
		builder.setPositiveButton(R.string.activity_setting_clear_dialog_position,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface ondialog, int which) {
						if (clearDialog == null) {
							clearDialog = ShowDialogUtils.showLoadingDialog(
									SettingActivity.this,
									R.string.activity_setting_clear_dialog_loading);
						}
						ImageLoader.getInstance().clearMemoryCache();
						//关闭全部网络下载线程
						DownloadManager.getInstance().stopAllDownload(0);
						clearDialog.show();
						Thread thread = new Thread(SettingActivity.this);
						thread.start();
					}
				});
		builder.setCancelable(false);
		builder.setNeutralButton(R.string.activity_setting_clear_dialog_negative, null);
		return builder.create();
	}
	@Override
	public void run() {
		// Runs on the thread started from onClick or the confirm dialog. Mode 1 removes the whole
		// saosaokan_n folder, including Image, and cleans the SQLite store; any mode ends by
		// posting CLOSE_CLEAR_DIALOG.
		if(clear_model == 0){//清除图片缓存
			FileUtils.deleteFolder(new File(StorageUtils
					.getStorageDirectory(), "saosaokan_n/Image"));
		}else if(clear_model == 1){//清除下载区
			FileUtils.deleteFolder(new File(StorageUtils
					.getStorageDirectory(), "saosaokan_n"));
			SQLiteUtils.getInstance().clean();
			SQLiteUtils.getInstance();
		}
		handler.sendEmptyMessage(CLOSE_CLEAR_DIALOG);
	}
	
	/**
	 * Callbacks that HttpConnect invokes around the update request. start and finish show and hide
	 * the loading dialog, and success or failure decides which message or dialog follows.
	 */
	class SettingUpdateSoft extends ConnectImpl {

		public SettingUpdateSoft(Context context) {
			super(context);
		}

		@Override
		public void start(Object... params) {
			if(checkVersion == null){
				checkVersion =	ShowDialogUtils.showLoadingDialog(SettingActivity.this.context, R.string.activity_setting_check_version);
				checkVersion.setCancelable(true);
				checkVersion.setOnCancelListener(new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						// Cancelling the loading dialog cancels the HTTP client's requests for
						// this context.
						HttpUtils.getClient().cancelRequests(SettingActivity.this.context, true);
					}
				});
			}
			checkVersion.show();
		}

		@Override
		public void finish(Object... params) {
			// Relies on start() having run first, since checkVersion is only created there.
			checkVersion.dismiss();
		}

		@Override
		public void success(Object... params) {
			// Reacts only to the version-check URL; params[1] is then expected to be the
			// VersionInfo, and the result reaches the UI through UPDATE_TIP.
			if (params[0].toString().equals(UrlConstans.CHECK_VERSION_URL)) { // 检测更新
				versionInfo = (VersionInfo) params[1];
				handler.sendEmptyMessage(UPDATE_TIP);// 通知UI主线程弹出更新提示
			}
		}
		@Override
		public void failure(Object... params) {
			// A failure with more than one parameter is reported as the app already being current,
			// showing the installed version code; other failures get the default handling.
			if (params.length > 1) {
				ShowDialogUtils.alertInfo(SettingActivity.this.context, SettingActivity.this.context.getResources().getString(R.string.dialog_common_title), 
						SettingActivity.this.context.getResources().getString(R.string.activity_setting_soft_version_is_new_how_much, Float.valueOf(PackageUtils.getVersionCode()))
						, SettingActivity.this.context.getResources().getString(R.string.dialog_common_btn_positive_know)).show();
			} else {
				super.failure(params);
			}
		}
	}
}
