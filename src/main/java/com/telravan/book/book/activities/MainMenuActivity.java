/*
 * Runs the app's home screen: a rotating ad banner with dot indicators and a caption, a hint that
 * reopens the last-read goods, and buttons for resources, chat, scanning, notices and the user
 * page. Server replies come back through NoticeCallBack, which picks a branch by the request key
 * in the first argument. A main-thread Handler takes ad clicks, notice-icon refreshes and the
 * banner auto-advance, which a background scheduled executor triggers every 3 seconds. Opening a
 * goods item goes from the local download record through openGoods to a version check or a
 * goods-info request, then to dialogs and finally updateGoods. mUpdateGoodsFlag tells the
 * goods-info reply which of these flows it belongs to.
 */
package com.telravan.book.book.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.activities.chat.CommunityActivity;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.msg.MessageActivity;
import com.telravan.book.book.activities.resouces.GoodDetailWebActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.activities.user.UserActivity;
import com.telravan.book.book.bean.ADInfo;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.MessageInfo;
import com.telravan.book.book.bean.PushInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.MainPageViewPagerAdapter;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.AppUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SSKActivityManager;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.permissions.PermissionCallback;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.UpdateAppDialog;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Registers itself as the click listener, the pager's page-change listener and the permission
 * callback, so all of these events come back to the methods below.
 */
public class MainMenuActivity extends BaseActivity implements OnClickListener, OnPageChangeListener,PermissionCallback {
	private String TAG = "MainMenuActivity";
	private ImageView ivBookCity,ivUser, ivSearch, ivNotification;
	private LinearLayout lltNav, mIconLayout;
	private RelativeLayout lltTop;
	private ViewPager mViewPager;
	private List<View> topViews;
	private MainPageViewPagerAdapter mViewPagerAdapter;
	private ImageView mIconImage;
	private TextView picText;
	private View tempView;
	private ImageView ivChat;
    private int y = 0;
	private List<PushInfo> pushInfos;
	private HttpConnect connect;
	private HashMap<String, String> mCheckVersionMap;  // 需要检验版本的商品 id和 版本号 <goodsId,version>
	private List<CheckGoodsVersionInfo> mNeedUpdateGoods;
	private List<String> mNeedUpdateGoodsIds;
	private GoodsDetailInfo mGoodsDetailInfo; // 更新的商品
	private DownloadZipInfo mDownloadZipInfo;
	/**
	 * True while a goods-info reply should be handled as an update of downloaded goods. False when
	 * the reply should open the goods detail or purchase page. openGoods and the dialog buttons
	 * set it before each request.
	 */
	private boolean mUpdateGoodsFlag;
	/**
	 * Goods id that goodsIsDownloadingDialog requests when its check button is pressed. openGoods
	 * and ad clicks set it.
	 */
	private String mGoodsId = "";
	private List<ADInfo> mADInfoList;
	private CommonTipsDialog mUpdateDialog;
	/**
	 * Message code for the handler that refreshes the notification icon from the local database.
	 */
	public final int CHECK_NOTICE = 2;
	private CommonTipsDialog mGoodsIsUnDownloadFinished;
	private CommonTipsDialog mNotWifiUpdate;
	private RelativeLayout mRlLastReadGoodsLayout;
	private TextView mTvLastReadGoodsText;
	private ImageView mIvLastReadGoodsClose;
	private ImageView iv_main_msg_tip;
	/**
	 * Index of the banner page now shown. onPageSelected and the auto-advance message both update
	 * it, so manual swipes and timed switches stay in step.
	 */
	private int currPage = 0;
	private ADInfo mSelectedADInfo;
	private int mProgress = 0;
	private UpdateAppDialog updateDialog;
	/**
	 * Static reference to the activity. initValue sets it, and the dialogs, callbacks and
	 * permissionSuccess use it to start activities and read resources.
	 */
	public static Context context;
	/**
	 * Single-thread executor that drives the banner timer. initGuid creates it at most once, and
	 * onDestroy shuts it down.
	 */
	ScheduledExecutorService scheduled;
	/**
	 * Timer task run by the executor. It only posts message 100, so all pager changes happen on
	 * the handler's thread.
	 */
	mViewPagerTask pagerTask;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_new);
		// Views must be looked up before listeners are attached and before initValue, which shows
		// the hint and builds the banner with them.
		init();
		setListener();
		initValue();
	}

	private void init() {
		lltNav = (LinearLayout) findViewById(R.id.llt_main_nav);
		lltTop = (RelativeLayout) findViewById(R.id.rl_main_logo);
		ivBookCity = (ImageView) findViewById(R.id.iv_resource);
		ivUser = (ImageView) findViewById(R.id.iv_person);
		ivSearch = (ImageView) findViewById(R.id.iv_scan);

		ivNotification = (ImageView) findViewById(R.id.iv_notification);
		mViewPager = (ViewPager) findViewById(R.id.vp_mainpage_viewpager);
		mIconLayout = (LinearLayout) findViewById(R.id.ll_main_icons);
		picText = (TextView) findViewById(R.id.tv_main_text);
		ivChat = (ImageView) findViewById(R.id.iv_chat);
		mRlLastReadGoodsLayout = (RelativeLayout) findViewById(R.id.iv_main_final_goods_hint_layout);
		mIvLastReadGoodsClose = (ImageView) findViewById(R.id.iv_main_final_goods_hint_close);
		iv_main_msg_tip = (ImageView) findViewById(R.id.iv_main_msg_tip);
		mTvLastReadGoodsText = (TextView) findViewById(R.id.iv_main_final_goods_hint_text);
	}

	private void setListener() {
		ivBookCity.setOnClickListener(this);
		ivUser.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivNotification.setOnClickListener(this);
		mViewPager.setOnPageChangeListener(this);
		ivChat.setOnClickListener(this);
		mIvLastReadGoodsClose.setOnClickListener(this);
		mRlLastReadGoodsLayout.setOnClickListener(this);
	}

	private void initValue() {
		MainMenuActivity.context = MainMenuActivity.this;
		mCheckVersionMap = new HashMap<String, String>();
		mNeedUpdateGoods = new ArrayList<CheckGoodsVersionInfo>();
		mNeedUpdateGoodsIds = new ArrayList<String>();
		mADInfoList = new ArrayList<ADInfo>();
		topViews = new ArrayList<View>();
		context = MainMenuActivity.this;
		lltNav.setBackgroundColor(Color.TRANSPARENT);
		// All requests made through this connection report back to NoticeCallBack.
		connect = new HttpConnect(context, new NoticeCallBack());
		// 判断是否添加最终 阅读商品的提示
		if (SharedPreferencesUtils.getBooleanPreferences("local_config", "open_app", false) && !StringUtils.isEmpty(SharedPreferencesUtils.getStringPreferences("local_config", "last_read_goods_id", "")) && !StringUtils.isEmpty(SharedPreferencesUtils.getStringPreferences("local_config", "last_read_goods_name", ""))) {
			// The hint appears only when the "open_app" flag is true and both the last-read id and
			// name are stored. onPause clears the flag, so the hint survives only until the first
			// pause.
			mRlLastReadGoodsLayout.setVisibility(View.VISIBLE);
			// The stored goods name fills the placeholder in the last_read_goods_hint string.
			mTvLastReadGoodsText.setText(String.format(getString(R.string.last_read_goods_hint),SharedPreferencesUtils.getStringPreferences("local_config", "last_read_goods_name")));
		} else {
			mRlLastReadGoodsLayout.setVisibility(View.GONE);
		}
		// Builds the banner from ads already stored in the local database. The network refresh in
		// onResume rebuilds it again when it succeeds.
		initGuid();
	}
	
	@Override
	public void permissionFailed(int code) {
		// If camera permission is refused, the app settings screen opens so the user can grant it
		// there.
		ActivityLauncher.startAppSettings(this);
	}
	
	@Override
	public void permissionSuccess(int code) {
		// Camera permission was granted after the request in the scan click, so the capture screen
		// opens now.
		ActivityLauncher.showCapture(MainMenuActivity.context);
	}
	
	@Override
	protected void onResume() {
		// Ads are fetched again on every resume. A successful reply calls initGuid, which rebuilds
		// the banner.
		connect.getAdvertContentForMain();
		// Sets this activity as the permission callback each time it resumes, so a camera request
		// made from here reports to permissionSuccess or permissionFailed.
		permissionHelper.setCallback(this);
		// When no one is logged in but a mobile number and password are stored under
		// "third_party", a silent login is sent. Otherwise the server is only asked about new
		// messages.
		if (!ApplicationContext.isLogin) {
			String phoneNum = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_mobile");
            String pass = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_pwd");
            if(!StringUtils.isEmpty(phoneNum) && !StringUtils.isEmpty(pass)) {
            	UserInfo userInfo = new UserInfo();
            	userInfo.userName = phoneNum;
            	userInfo.pass = pass;
            	connect.submitLogin(userInfo,true);
            }
		} else {
			// Only logged-in users reach this call. The reply shows or hides the message dot in
			// the GET_CHECK_NEW_MESSAGE branch.
			connect.checkNewMessage();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Clearing "open_app" makes the last-read hint a one-time prompt. It also hides the hint
		// when the screen is left.
		SharedPreferencesUtils.setBooleanPreferences("local_config", "open_app", false);
		mRlLastReadGoodsLayout.setVisibility(View.GONE);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The executor is shut down before queued messages are removed, so no new auto-advance
		// message can be queued after the cleanup.
		if (scheduled != null) {
			scheduled.shutdown();
			scheduled = null;
		}
		if (handler != null) {
			if (pagerTask != null) {
				handler.removeCallbacks(pagerTask);
				pagerTask = null;
			}
			// Drops pending banner switches (100) and notice refreshes so the handler does not
			// touch views after destroy.
			handler.removeMessages(100);
			handler.removeMessages(CHECK_NOTICE);
		}
		super.onDestroy();
	}

	/**
	 * True during the 2500 ms window after the first back press, when a second press exits.
	 */
	private boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				ToastUtils.show(R.string.activity_exit_toast_message, 0);
				// Resets the flag after 2500 ms, so a second press that comes later only shows the
				// toast again.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2500);
			} else {
				// A second back press within the window ends the process with System.exit(0).
				System.exit(0);
				SSKActivityManager.getInstance().exit();
				finish();
				return super.onKeyDown(keyCode, event);
			}
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// A user with an id opens the goods from the local download record. Without an id, goods
		// info is requested from the server instead.
		case R.id.iv_main_final_goods_hint_layout: {
			if (!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
				// openGoods reads mDownloadZipInfo, so the record for the stored last-read id must
				// be loaded first. The record is null if it was never downloaded.
				mDownloadZipInfo =  SQLiteUtils.getInstance().selectDownLoadZip(SharedPreferencesUtils.getStringPreferences("local_config", "last_read_goods_id", ""), "", ApplicationContext.getCurrentUserId());
				openGoods(SharedPreferencesUtils.getStringPreferences("local_config", "last_read_goods_id", ""));
			} else {
				if (NetworkMonitor.checkNetworkInfo()) {
					// This request keeps the current mUpdateGoodsFlag, so its reply follows
					// whichever flow the flag last chose.
					connect.getGoodsInfo(SharedPreferencesUtils.getStringPreferences("local_config", "last_read_goods_id", ""),null);
				} else {
					ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
				}
			}
		}
			break;
		case R.id.iv_main_final_goods_hint_close: {
			mRlLastReadGoodsLayout.setVisibility(View.GONE); 
		}
			break;
		case R.id.iv_resource: {
			if (NetworkMonitor.checkNetworkInfo()) {
				ActivityLauncher.showResource(context);
			} else {
				ToastUtils.show(context.getResources().getString(
						R.string.toast_connect_internel_fail), 1000);
			}
		}
			break;
		case R.id.iv_chat:
			if (NetworkMonitor.checkNetworkInfo()) {
				CommunityActivity.FromMainFlag = true;
				ActivityLauncher.showChat(context);
			} else {
				ToastUtils.show(
						context.getResources().getString(
								R.string.toast_connect_internel_fail), 1000);
			}
			break;
		case R.id.iv_scan: {
			// Below API 23 camera permission is granted at install time, so the capture screen
			// opens directly.
			if (Build.VERSION.SDK_INT < 23) {
				ActivityLauncher.showCapture(context);
			} else {
				if (permissionHelper.checkPermission(this, android.Manifest.permission.CAMERA)) {
					ActivityLauncher.showCapture(context);
				} else {
					// The result comes back through permissionSuccess or permissionFailed.
					permissionHelper.activityPerssion(this,new String[] { android.Manifest.permission.CAMERA });
				}
			}
		}
			break;
		case R.id.iv_notification: {
			if (NetworkMonitor.checkNetworkInfo()) {
				if (ApplicationContext.isLogin) {
					skipActivity(MessageActivity.class, null);
				} else {
					Intent notice = new Intent(context,LoginActivity.class);
					notice.putExtra("to_login_jump_sign", 17);
					startActivity(notice);
				}

			} else {
				ToastUtils.show(
						context.getResources().getString(
								R.string.toast_connect_internel_fail), 0);
			}
		}
			break;
		case R.id.iv_person: {
			Intent user = new Intent(context,UserActivity.class);
			startActivity(user);
		}
			break;
		default:

			break;
		}
	}

	/**
	 * 检测是否需要更新,需要更新则显示更新dialog
	 * 
	 * @param goodsId
	 */
	private void openGoods(String goodsId) {
		// Takes this branch when a local record exists and its getIsFinished() value is 0. With a
		// network it checks versions or shows the update dialog. Offline it opens the local web
		// detail page.
		if (mDownloadZipInfo != null && mDownloadZipInfo.getIsFinished() == 0) {
			if (NetworkMonitor.checkNetworkInfo()) {
				// Asks the server to check the version only when the record is not yet marked as
				// needing an update. The version reply can then set that mark and show the dialog.
				if (!mDownloadZipInfo.isNeedUpdate()) {
					mCheckVersionMap.clear();
					mCheckVersionMap.put(mDownloadZipInfo.getGoodsId(),mDownloadZipInfo.getVersion());
					if (mCheckVersionMap.size() > 0) {
						mUpdateGoodsFlag = true;
						connect.checkGoodsVersion(mCheckVersionMap);
					}
				} else {
					showGoodsUpdateDialog();
				}
			} else {
				// Offline, the downloaded content opens directly from the stored record.
				Intent i = new Intent(context, GoodDetailWebActivity.class);
				i.putExtra("download", mDownloadZipInfo);
				context.startActivity(i);
			}
		} else {
			// Takes this branch when there is no record, or its finished value is not 0. A record
			// means the goods are still downloading, so a prompt appears. No record means goods
			// info is fetched.
			if (NetworkMonitor.checkNetworkInfo()) {
				if (mDownloadZipInfo != null) {
					mGoodsId = goodsId;
					goodsIsDownloadingDialog();
				}else {
					connect.getGoodsInfo(goodsId,null);
				}
				// Cleared so that a goods-info reply from this path opens the detail or purchase
				// page instead of starting an update.
				mUpdateGoodsFlag = false;
			} else {
				ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
			}
		}
	}

	/**
	 * 展示更新dialog
	 */
	private void showGoodsUpdateDialog() {
		// The dialog is built once and reused. Its buttons read mDownloadZipInfo when pressed, so
		// they act on the record loaded most recently.
		if (mUpdateDialog == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_update));
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
			List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						if (NetworkMonitor.canDownload()) {
							mUpdateGoodsFlag = true;
							// Sets the flag before the request so the reply goes through the
							// update branch of NoticeCallBack.
							connect.getGoodsInfoForUpdate(mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
						} else {
							ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), 0);
						}
					} else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
					}
					mUpdateDialog.dissmissDialog();
				}
			});
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cancelling the update still opens the existing downloaded version.
					Intent i = new Intent(context, GoodDetailWebActivity.class);
					i.putExtra("download", mDownloadZipInfo);
					context.startActivity(i);
					mUpdateDialog.dissmissDialog();
				}
			});
			mUpdateDialog = ShowDialogUtils.createHintDialog(context,context.getResources().getString(R.string.need_update_code_click_hint), buttonNames,clickListeners);
		}
		if (!mUpdateDialog.isShowing()) {
			mUpdateDialog.showDialog();
		}
	}

	/**
	 * 商品尚未下载完毕时提示是否查看
	 */
	private void goodsIsDownloadingDialog() {
		// Built once, like the update dialog. The check button requests mGoodsId as it stands at
		// click time.
		if (mGoodsIsUnDownloadFinished == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.check_goods_is_downloading_click_check));
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
			List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						if (NetworkMonitor.canDownload()) {
							mUpdateGoodsFlag = false;
							// The reply opens the detail or purchase page because the flag is
							// false.
							connect.getGoodsInfo(mGoodsId, null);
						} else {
							ToastUtils
									.show(context
											.getResources()
											.getString(
													R.string.only_download_in_wifi_environment_has_been_set),
											0);
						}
					} else {
						ToastUtils.show(context.getResources().getString(
								R.string.toast_connect_internel_fail), 0);
					}
					mGoodsIsUnDownloadFinished.dissmissDialog();
				}
			});
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mGoodsIsUnDownloadFinished.dissmissDialog();
				}
			});
			mGoodsIsUnDownloadFinished = ShowDialogUtils
					.createHintDialog(
							context,
							context.getResources().getString(
									R.string.check_goods_is_downloading_hint),
							buttonNames, clickListeners);
		}
		if (!mGoodsIsUnDownloadFinished.isShowing()) {
			mGoodsIsUnDownloadFinished.showDialog();
		}
	}

	/**
	 * 在没有wifi的情况下是否更新资源
	 */
	private void showNotWifiUpdateDialog() {
		// Asks whether to update over a non-Wi-Fi connection. Continuing calls updateGoods only if
		// a network is still available.
		if (mNotWifiUpdate == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.download_without_wifi_click_continue));
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
			List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						updateGoods();
					}else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 0);
					}
					mNotWifiUpdate.dissmissDialog();
				}
			});
			clickListeners.add(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mNotWifiUpdate.dissmissDialog();
				}
			});
			mNotWifiUpdate = ShowDialogUtils.createHintDialog(context,context.getResources().getString(R.string.download_without_wifi_download_hint), buttonNames, clickListeners);
		}
		if (!mNotWifiUpdate.isShowing()) {
			mNotWifiUpdate.showDialog();
		}
	}

	/**
	 * 更新商品,更新数据库，并开启服务进行下载
	 */
	private void updateGoods() {
		// Needs both mDownloadZipInfo and mGoodsDetailInfo to be set, which the GET_GOODS_INFO
		// reply does before calling here. The record is marked with status 5 for this user, goods
		// and code number.
		SQLiteUtils.getInstance().updateDownloadZip(5,ApplicationContext.getCurrentUserId(), mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
		// Sets the stored total size and resets progress to 0, so the download starts fresh.
		// Long.parseLong throws NumberFormatException if the total size is not a decimal number.
		SQLiteUtils.getInstance().updateDownloadZipProgress(Long.parseLong(mDownloadZipInfo.getTotalSize()), ApplicationContext.getCurrentUserId(), 0, mDownloadZipInfo.getGoodsId() , mDownloadZipInfo.getCodeNum());
		// The local name is updated only if the server name differs, so the download list shows
		// the current title.
		if (!mDownloadZipInfo.getGoodsName().equals(mGoodsDetailInfo.getGoodsName())) {
			SQLiteUtils.getInstance().updateDownloadZipName(ApplicationContext.getCurrentUserId(), mDownloadZipInfo.getGoodsId(),mDownloadZipInfo.getCodeNum(), mGoodsDetailInfo.getGoodsName());
		}
		Intent i = new Intent(context, XYDownLoadService.class);
		// The download URL is the base plus the goods id plus the user id. For goods "g1" and user
		// "u9" it becomes base + "g1&userId=u9".
		i.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL+ mDownloadZipInfo.getGoodsId()+ "&userId="+ ApplicationContext.getUserInfo().userId);
		i.putExtra("goodId", mDownloadZipInfo.getGoodsId());
		i.putExtra("codeNumber", mDownloadZipInfo.getCodeNum());
		i.putExtra("goodname", mGoodsDetailInfo.getGoodsName());
		i.putExtra("fav", mDownloadZipInfo.isFav());
		context.startService(i);
		List<String> list = new ArrayList<String>();
		list.add(mDownloadZipInfo.getGoodsId());
		// Clears the need-update mark for this one goods id, so openGoods no longer goes straight
		// to the update dialog.
		SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(list, ApplicationContext.getCurrentUserId(), false);
		ToastUtils.show(getResources().getString(R.string.has_been_added_to_the_download_list));
	}

	/**
	 * Handles replies for every request made through connect. Element 0 is the request key and
	 * element 1, when present, is the payload cast to the type that request returns.
	 */
	class NoticeCallBack implements ConnectCallBack {

		@Override
		public void success(Object... success) {
			// The notice message is posted before the push list is stored, so the icon check reads
			// whatever the local database holds when the handler runs.
			if (UrlConstans.PUSH_LIST.equals(success[0])) {
				handler.sendEmptyMessage(CHECK_NOTICE);
				pushInfos = (List<PushInfo>) success[1];
				// 判断是否为新的未读通知，移除本地数据库的通知
				SQLiteUtils.getInstance().updateDeleteNptice(pushInfos,ApplicationContext.getCurrentUserId());
			} else if (UrlConstans.GET_GOODS_INFO.equals(success[0])) {
				// The stored detail is also what updateGoods reads for the goods name.
				mGoodsDetailInfo = (GoodsDetailInfo) success[1];
				// Opening flow: paid goods open the detail page and unpaid goods open the payment
				// page. A guest gets a login toast, and a hasPaid value other than "true" or
				// "false" does nothing.
				if (!mUpdateGoodsFlag) {
					if (mGoodsDetailInfo.getHasPaid().equals("true")) {
						// 已经购买过
						Intent intent = new Intent(context,GoodsDetailActivity.class);
						intent.putExtra("GoodsInfo", mGoodsDetailInfo);
						context.startActivity(intent);
						finish(UrlConstans.GET_GOODS_INFO);
					} else if (mGoodsDetailInfo.getHasPaid().equals("false")) {
						if (ApplicationContext.isLogin) {
							Intent intent = new Intent(context,PurchasePayActivity.class);
							intent.putExtra("GoodsInfo", mGoodsDetailInfo);
							context.startActivity(intent);
							finish(UrlConstans.GET_GOODS_INFO);
						} else {
							ToastUtils.show("此商品为收费商品，请先登录");
						}
					}
				} else {
					// Update flow: when getIsNull() is "01", a toast refuses the update. Unpaid
					// goods go to payment with needUpdate, or to login for guests. Paid goods
					// download subject to the network rules.
					if (mGoodsDetailInfo.getIsNull().equals("01")) {
						ToastUtils.show("该资源已被设置为空码，无法更新");
					} else {
						if (mGoodsDetailInfo.getHasPaid().equals("false")){
							if (ApplicationContext.isLogin) {
								Intent intent = new Intent(context,PurchasePayActivity.class);
								intent.putExtra("GoodsInfo", mGoodsDetailInfo);
								intent.putExtra("needUpdate", true);
								context.startActivity(intent);
							} else {
								Intent user = new Intent(context,LoginActivity.class);
								context.startActivity(user);
							}
						} else {
							// When downloads are allowed, a non-Wi-Fi connection asks first
							// through showNotWifiUpdateDialog, while Wi-Fi updates at once.
							// Otherwise a Wi-Fi-only toast is shown.
							if (Wifi4GJudgeUtils.canDownLoad()) {
								if (!NetworkMonitor.wifiConnect()) { // 4G网络
									showNotWifiUpdateDialog();
								} else { // wifi下载
									updateGoods();
								}
							} else {
								ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
							}
							
						}
					}
				}
			} else if (UrlConstans.CHECK_GOODS_VERSION_URL.equals(success[0])) {
				// Reply to the version check from openGoods. The list holds the goods the server
				// reports as having newer versions.
				mNeedUpdateGoods = (List<CheckGoodsVersionInfo>) success[1];
				mNeedUpdateGoodsIds = new ArrayList<String>();
				for (int i = 0; i < mNeedUpdateGoods.size(); i++) {
					// Entries whose getIsNull() is "01" are left out, so they are never marked for
					// update.
					if (!mNeedUpdateGoods.get(i).getIsNull().equals("01")) {
						mNeedUpdateGoodsIds.add(mNeedUpdateGoods.get(i).getGoodsId());
					}
				} 
				// If any ids remain, they are marked as needing an update and the update dialog
				// appears. If none remain, the downloaded content opens.
				if (mNeedUpdateGoodsIds.size() > 0) {
					SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(mNeedUpdateGoodsIds, ApplicationContext.getCurrentUserId(), true);
					showGoodsUpdateDialog();
				} else {
					Intent i = new Intent(context, GoodDetailWebActivity.class);
					i.putExtra("download", mDownloadZipInfo);
					context.startActivity(i);
				}
			} else if (success[0].toString().equals(UrlConstans.GET_CHECK_NEW_MESSAGE)) {
				if (!ApplicationContext.isLogin) {
					iv_main_msg_tip.setVisibility(View.GONE);
				} else {
					MessageInfo info = (MessageInfo) success[1];
					// Each AppUtils.addMsg call returns a count for its table. The dot is shown
					// when the total is positive, for example 0 replies + 2 comments + 0 praises =
					// 2.
					int replyNumber = AppUtils.addMsg("msg_table_reply", info.newReplyMsg);
					int commentNumber = AppUtils.addMsg("msg_table_comment",info.newCommentMsg);
					int pariseNumber = AppUtils.addMsg("msg_table_praise",info.newSupportMsg);
					int sum = replyNumber + commentNumber + pariseNumber;
					if (sum > 0) {
						iv_main_msg_tip.setVisibility(View.VISIBLE);
					} else {
						iv_main_msg_tip.setVisibility(View.GONE);
					}
				}
			} else if (UrlConstans.GET_ADVERT_CONTENT.equals(success[0])) {
				// New ads have been stored, so the banner is rebuilt from the database.
				initGuid();
			} else if (UrlConstans.LOGIN_URL.equals(success[0].toString())) {
				// startDownService is called on the UI thread after a successful silent login.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						startDownService(true);
					}
				});
			}
		}

		@Override
		public void failure(Object... failure) {
			// A failure that carries a message clears the stored third-party password and
			// auto-login, then pauses the unfinished downloads of the previous user id. A failure
			// without a message shows the network toast.
			if (UrlConstans.LOGIN_URL.equals(failure[0])) {
				if (failure.length > 1) {
					ToastUtils.show(failure[1].toString());
					SharedPreferencesUtils.setStringPreferences("third_party","third_party_pwd", "");
					SharedPreferencesUtils.setBooleanPreferences("user_info","auto_login", false);
					
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Uses "pre_userid" from local config to look up that user's
							// unfinished downloads.
							String userId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid", "");
							List<DownloadZipInfo> downloadZipInfos = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
							pauserAllDown(downloadZipInfos);
						}
					});
				} else {
					ToastUtils.show(R.string.toast_connect_internel_fail);
				}

			} else if (UrlConstans.PUSH_LIST.equals(failure[0])) {
				// When the push list fails, the icon is still refreshed from what is stored
				// locally.
				handler.sendEmptyMessage(CHECK_NOTICE);
			}
		}

		@Override
		public void finish(Object... finish) {

		}

		@Override
		public void start(Object... start) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

		// Marks the selected dot red and every other dot white. With 3 pages, selecting 1 makes
		// dot 1 red and dots 0 and 2 white.
		if (topViews != null) {
			currPage = arg0;
			for (int i = 0; i < topViews.size(); i++) {
				if (arg0 == i) {
					// These tags match the ones set in DynamicAddImageView.
					ImageView tempImage = (ImageView) mIconLayout.findViewWithTag("iv_main_icon_"+ String.valueOf(arg0));
					if (tempImage != null ) {
						tempImage.setImageResource(R.drawable.icon_new_red);
					}
				} else {
					ImageView tempImage = (ImageView) mIconLayout.findViewWithTag("iv_main_icon_" + String.valueOf(i));
					if (tempImage != null) {
						tempImage.setImageResource(R.drawable.icon_new_white);
					}
				}
			}
			// mADInfoList and topViews are built together in initGuid, so a page index is also a
			// valid ad index.
			picText.setText(mADInfoList.get(arg0).getTitle());
		}
	}

	private void initGuid() {
		// Rebuilds the pages from the database each time it is called. currPage is not reset, so
		// the next timer tick takes it modulo the new size.
		mADInfoList  = SQLiteUtils.getInstance().queryAllAdInfos();
		topViews = new ArrayList<View>();
		DynamicAddImageView(mADInfoList.size());
		if (mADInfoList.size() > 0) {
			picText.setText(mADInfoList.get(0).getTitle());
		}
		for (int i = 0; i < mADInfoList.size(); i++) {
			// One inflated page per ad, in the same order as mADInfoList.
			tempView = LayoutInflater.from(context).inflate(R.layout.part_main_viewpager_view, null);
			ImageView tempImageView = (ImageView) tempView.findViewById(R.id.iv_main_top_pic);
			ApplicationContext.imageLoader.displayImage(mADInfoList.get(i).getImgUrl(), tempImageView,ApplicationContext.options, new ImageLoadingListener() {
				
				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}
				
				// If the ad image fails to load, a fallback drawable is shown in its place.
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					((ImageView)view).setImageDrawable(context.getResources().getDrawable(R.drawable.img_default_look_fail));
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				}
				
				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
			topViews.add(tempView);
		}
		
		// The adapter gets the page views, the ad list and this activity's handler.
		mViewPagerAdapter = new MainPageViewPagerAdapter(topViews,mADInfoList,handler);
		
		mViewPager.setAdapter(mViewPagerAdapter);
		// The timer starts only on the first call, so repeated rebuilds do not add more timers.
		// The first tick comes at 3 s, then 6 s, 9 s and so on.
		if (scheduled == null) {
			scheduled = Executors.newSingleThreadScheduledExecutor();
			pagerTask = new mViewPagerTask();
			// 3秒后每3秒切换一次广告页
			scheduled.scheduleAtFixedRate(pagerTask, 3, 3, TimeUnit.SECONDS);
		}
	}
	
	/**
	 * Runs on the executor thread. It only sends message 100, so the pager is changed on the
	 * handler's thread.
	 */
	private class mViewPagerTask implements Runnable {

		@Override
		public void run() {
			handler.sendEmptyMessage(100);
		}
	}
	
	private void DynamicAddImageView(int iconNum) {
		// Old dots are removed first, so each rebuild leaves exactly one dot per ad.
		mIconLayout.removeAllViews();
		if (iconNum > 0) {
			
			for (int i = 0; i < iconNum; i++) {
				mIconImage = new ImageView(this); // 创建一个ImageView 参数为上文的activity
				mIconImage.setTag("iv_main_icon_"+String.valueOf(i));
				// Dot 0 starts red to match page 0, which the new adapter shows first.
				if (i == 0) {
					mIconImage.setImageResource(R.drawable.icon_new_red);
				} else {
					mIconImage.setImageResource(R.drawable.icon_new_white);
				}
				mIconLayout.addView(mIconImage);
				
				// The layout params are read after addView because LinearLayout creates default
				// params for a child added without them. They would not exist before that call.
				LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) mIconImage.getLayoutParams();
				lParams.height = LinearLayout.LayoutParams.MATCH_PARENT;
				lParams.leftMargin = 10;
				
				mIconImage.setLayoutParams(lParams);
			}
		}
	}

	/**
	 * Message codes handled by the handler for the two kinds of ad click. Each such message
	 * carries an ADInfo in obj.
	 */
	public final static int AD_CLICK_BY_URL     = 10;
	public final static int AD_CLICK_BY_GOODS_ID= 11;
	
	/**
	 * Created on the activity's thread, so its messages are handled where views can safely be
	 * changed.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Opens the ad's page in ADWebView when a network is available.
			case AD_CLICK_BY_URL:
				mSelectedADInfo = (ADInfo)(msg.obj);
				if (NetworkMonitor.checkNetworkInfo()) {
					Intent i = new Intent(context, ADWebView.class);
					i.putExtra("ad_info", mSelectedADInfo);
					startActivity(i);
				} else {
					ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail),500);
				}
				break;
			// A guest fetches the ad's goods straight from the server. A user loads the local
			// download record first, because openGoods depends on it.
			case AD_CLICK_BY_GOODS_ID:
				mGoodsId = ((ADInfo) msg.obj).getContentId();
				// 页面跳转到商品
				if (StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
					if (NetworkMonitor.checkNetworkInfo()) {
						connect.getGoodsInfo(mGoodsId,null);
					} else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
					}
				} else {
					mDownloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip(mGoodsId,"", ApplicationContext.getCurrentUserId());
					openGoods(mGoodsId);
				}
				break;
			// Only logged-in users with an id get the unread or read icon from the database. A
			// logged-in user without an id gets the read icon, and a guest leaves the icon
			// unchanged.
			case CHECK_NOTICE:
				if (ApplicationContext.isLogin) {
					// 判断是否有未读通知
					if (!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
						Log.d("是否有未读",SQLiteUtils.getInstance().isExistNotRead(ApplicationContext.getCurrentUserId())+"");
						if (SQLiteUtils.getInstance().isExistNotRead(ApplicationContext.getCurrentUserId())) {
							ivNotification.setBackgroundResource(R.drawable.icon_main_notification_nr_new);
						} else {
							ivNotification.setBackgroundResource(R.drawable.icon_main_notification_r_new);
						}
					} else {
						if (StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
							ivNotification.setBackgroundResource(R.drawable.icon_main_notification_r_new);
						}
					}
				} else {
					boolean isLogined = ApplicationContext.isLogin;
				}
				break;
			case 100:
				// 自动轮播切换到下一页
				if (mADInfoList.size() > 0) {
					// Advances one page and wraps to the start. With 3 ads, page 2 goes to 0. With
					// no ads, currPage is left as it is.
					currPage = (currPage+1)%mADInfoList.size();
				}
				mViewPager.setCurrentItem(currPage);
				break;
			default:
				break;
			}
		}
	};
}
