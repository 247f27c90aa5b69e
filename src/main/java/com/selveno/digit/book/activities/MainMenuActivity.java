/*
 * Main menu screen that routes icon taps to other screens and turns an upward swipe or the search
 * icon into a split animation that opens the capture screen. It also keeps the notification icon
 * current. A self-rescheduling Runnable on the shared handler polls the push list every 30 s while
 * the activity is resumed, and NoticeCallBack feeds results back through the same handler. Startup
 * replays a stored auto-login, checks stored goods versions against the server and offers to
 * resume pending downloads. It also starts network location, whose fixes are reverse-geocoded and
 * saved to preferences.
 */
package com.selveno.digit.book.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.GoodsBatUpInfo;
import com.telravan.book.book.bean.UserInfo;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.LocalAnimationUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.config.AppConfig;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.download.DownloadManager;
import com.selveno.digit.book.impl.BaseConnectImpl;
import com.telravan.book.R;

import java.util.Iterator;
import java.util.List;

public class MainMenuActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, Animation.AnimationListener, Runnable, AMapLocationListener, GeocodeSearch.OnGeocodeSearchListener{

	private LinearLayout lltNav;// 主菜单
	private RelativeLayout rltTop;// 主菜单--查询
	private RelativeLayout rltBottom;// 主菜单--浏览
	private ImageView ivBookCity;// 主菜单--书城
	private ImageView ivBookManage;// 主菜单--书单
	private ImageView ivUser;// 主菜单--用户
	private ImageView ivSearch;// 主菜单--搜索
	private ImageView ivNotification;// 主菜单--通知
	private ImageView ivSetting;// 主菜单--设置
	private ImageView ivHistory;// 主菜单--历史记录
	/**
	 * Y coordinate of the last ACTION_DOWN on the top panel, compared on ACTION_UP to detect an
	 * upward swipe.
	 */
	private int y = 0;
	/**
	 * Minimum upward travel in pixels for a swipe to count as a search tap.
	 */
	private int TOUCH_DISTANCE = 100;
	/**
	 * Static so other code can reach the live menu activity; onDestroy clears it only if it still
	 * points at this instance.
	 */
	public static Context context;
	private HttpConnect connect;
	private com.amap.api.location.LocationManagerProxy locationManager;//定位管理
	
	public final int CLEAR_ANIMATION = 1;//消失动画
	public final int CHECK_NOTICE = 2;//检测通知
	/**
	 * Created with the activity on the main thread, so messages sent here from network callbacks
	 * change views on that thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLEAR_ANIMATION:
				rltTop.clearAnimation();
				rltBottom.clearAnimation();
				break;
			case CHECK_NOTICE:
				// Shows the highlighted icon when any stored notice for the current user is
				// unread, and the plain icon otherwise.
				if(SQLiteUtils.getInstance().isExistNotRead(ApplicationContext.getCurrentUserId())){
					ivNotification.setImageResource(R.drawable.btn_index_push);
				}else{
					ivNotification.setImageResource(R.drawable.btn_notification);
				}
				break;
			}
		}
	};
	
	/**
	 * Period between notice polls in run(): 30 × 1000 = 30000 ms.
	 */
	private final long UPTIMEMILLIS = 30*1000;//30秒

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// init must run before setListener and initValue, because both use the views it looks up.
		init();
		setListener();
		initValue();
		
		HttpConnect.setPermission(this);
	}
	
	/**初始化控件**/
	private void init(){
		lltNav = (LinearLayout)findViewById(R.id.llt_main_nav);
		rltTop = (RelativeLayout)findViewById(R.id.rlt_main_top);
		rltBottom = (RelativeLayout)findViewById(R.id.rlt_main_bottom);
		ivBookCity = (ImageView)findViewById(R.id.iv_main_book_city_icon);
		ivBookManage = (ImageView)findViewById(R.id.iv_main_book_manage_icon);
		ivUser = (ImageView)findViewById(R.id.iv_main_user_icon);
		ivSearch = (ImageView)findViewById(R.id.iv_main_search_icon);
		ivNotification = (ImageView)findViewById(R.id.iv_main_notification_icon);
		ivSetting = (ImageView)findViewById(R.id.iv_main_setting_icon);
		ivHistory = (ImageView)findViewById(R.id.iv_main_history_icon);
	}
	
	/**初始化监听器**/
	private void setListener(){
		ivBookCity.setOnClickListener(this);
		ivBookManage.setOnClickListener(this);
		ivUser.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		ivNotification.setOnClickListener(this);
		ivSetting.setOnClickListener(this);
		ivHistory.setOnClickListener(this);
		lltNav.setOnTouchListener(this);
		rltTop.setOnTouchListener(this);
	}
	
	/**初始化数据**/
	private void initValue(){
		// Set first because the HttpConnect below and the resume-download dialog both use this
		// static field.
		context = this;
		
		locationManager = LocationManagerProxy.getInstance(this);
		/**
		 * 此方法为每隔固定时间会发起一次定位请求，为了减少电量消耗或网络流量消耗，
		 * 注意设置合适的定位时间的间隔，并且在合适时间调用removeUpdates()方法来取消定位请求
		 * 在定位结束后，在合适的生命周期调用destroy()方法
		 */
		locationManager.setGpsEnable(false);
		// Network-only updates ("lbs" with GPS disabled) come at most every 10 × 60 × 1000 =
		// 600000 ms or after 10 m of movement; results arrive in onLocationChanged(AMapLocation).
		locationManager.requestLocationUpdates("lbs", 10 * 60 * 1000, 10, this);
		// Schedules one run() 10 s later, in addition to the immediate post made by onResume.
		handler.postDelayed(this, 10 * 1000);
		
		lltNav.setBackgroundColor(Color.TRANSPARENT);
		connect = new HttpConnect(context, new NoticeCallBack());
		
		/**自动登录**/
		if(SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login")){
			UserInfo info = new UserInfo();
			info.phoneNum = SharedPreferencesUtils.getStringPreferences("user_info", "username");
			info.pass = SharedPreferencesUtils.getStringPreferences("user_info", "password");
			connect.submitLogin(info, true);
		}
		
		TextView tvVersionInfo = (TextView)findViewById(R.id.tv_main_beta);
		
		// Picks the version label from the pairing of OS_VER and the server address; the first
		// pairing hides the label, and a pairing not listed keeps the layout's text.
		if(AppConfig.OS_VER=="01" && UrlConstans.CURRENT_SERVER_ADDRESS == "https://203.0.113.10/jlzyw-mobile"){
			tvVersionInfo.setVisibility(View.GONE);
		}
		else if(AppConfig.OS_VER=="01"&&UrlConstans.CURRENT_SERVER_ADDRESS=="http://203.0.113.20:8081/jlzyw-mobile"){
			tvVersionInfo.setText(R.string.saosaokan_app_test_server_office);
		}else if(AppConfig.OS_VER=="05"&&UrlConstans.CURRENT_SERVER_ADDRESS=="http://203.0.113.20:8081/jlzyw-mobile"){
			tvVersionInfo.setText(R.string.saosaokan_app_test_server_test);
		}else if(AppConfig.OS_VER=="05"&&UrlConstans.CURRENT_SERVER_ADDRESS=="https://203.0.113.10/jlzyw-mobile"){
			tvVersionInfo.setText(R.string.saosaokan_app_office_server_edit);
		}
		
		// Stored goods versions are sent only when the string is non-empty; the reply is handled
		// in NoticeCallBack.success.
		String str = (SQLiteUtils.getInstance().getGoodsVerString());
		if(!str.equals("")){
			connect.goodsBatUp(str);
		}
		
		// A goods record with status 1 for the current user leads to the resume prompt, which
		// appears only when nothing is downloading now.
		if (SQLiteUtils.getInstance().getStatusGoods(
				1, ApplicationContext.getCurrentUserId()) != null) {			
			if (!DownloadManager.getInstance().isDownloading()) {
				ShowDialogUtils.alertConfirm(context, R.string.dialog_title,
						R.string.exist_downloading_task,
						R.string.go_on_download, R.string.wait_download,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// When downloading isn't allowed on the current network,
								// continuing behaves like waiting, and every download of the user
								// is reset to status 0.
								if (!NetworkMonitor.canDownload()) {
									SQLiteUtils
											.getInstance()
											.updateAllDownload(
													ApplicationContext
															.getCurrentUserId(),
													0);
								} else {
									DownloadManager.getInstance()
											.startDownload();
								}
							}
						}, 
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Choosing to wait resets all of the current user's downloads to
								// status 0.
								SQLiteUtils.getInstance().updateAllDownload(
										ApplicationContext.getCurrentUserId(),
										0);
							}
						}).show();
			}

		}
		
		
	}
	
	
	//通知回调函数
	class NoticeCallBack extends BaseConnectImpl{

		/**
		 * The first argument names the request; for the goods version check, the second is the
		 * server's list.
		 */
		@Override
		public void success(Object... success) {
			if(success[0].toString().equals(UrlConstans.GOODS_BAT_UP_STRING)){
				GoodsBatUpInfo goodsBatUpInfo;
				@SuppressWarnings("unchecked")
				List<GoodsBatUpInfo> list = (List<GoodsBatUpInfo>)success[1];
				Iterator<GoodsBatUpInfo> i = list.iterator();
				while(i.hasNext()){
					goodsBatUpInfo = i.next();
					// Each server entry is compared with every local row for the same goods id,
					// and each of those rows carries its own userId.
					List<GoodsBatUpInfo> localVer= SQLiteUtils.getInstance().getGoodsVer(goodsBatUpInfo.id);
					Iterator<GoodsBatUpInfo> localItor = localVer.iterator();
					GoodsBatUpInfo local ;
					while(localItor.hasNext()){
						local = localItor.next();
						// Versions are compared as floats, and empty strings are skipped. For
						// example, server "1.2" against local "1.1" marks that local row as
						// needing an update, while "1.1" against "1.1" leaves it unchanged.
						if((!goodsBatUpInfo.ver.equals("")) && (!local.ver.equals(""))){
							if(Float.valueOf(goodsBatUpInfo.ver) > Float.valueOf(local.ver)){
								SQLiteUtils.getInstance().tipGoodsNeedUpdate(local.id, 1, local.userId);
								continue;
							}
						}
					}
				}
			}else if(UrlConstans.PUSH_LIST .equals(success[0])){
				// A successful push-list fetch refreshes the notification icon through the
				// handler.
				handler.sendEmptyMessage(CHECK_NOTICE);
			}
			
			
		}

		@Override
		public void failure(Object... failure) {
			// With a server message, the saved password and auto-login flag are cleared so the
			// failed credentials aren't replayed on the next start; with no message, only a
			// connection-failure toast is shown.
			if(UrlConstans.LOGIN_URL.equals(failure[0])){
				if(failure.length>1){
					ToastUtils.show(failure[1].toString());
					SharedPreferencesUtils.setStringPreferences("user_info", "password", "");
					SharedPreferencesUtils.setBooleanPreferences("user_info", "auto_login", false);
				}else{
					ToastUtils.show(R.string.toast_connect_internel_fail);
				}
			}else if(UrlConstans.PUSH_LIST.equals(failure[0])){
				
			}
			
		}

		@Override
		public void finish(Object... finish) {
			super.finish(finish);
		}
		
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Starts the poll loop at once; run() keeps re-posting itself until onPause removes it.
		handler.post(this);
	}
	
	
	@Override
	protected void onPause() {
		super.onPause();
		// removeCallbacks drops every pending post of this Runnable, which stops the loop while
		// the screen isn't in front.
		handler.removeCallbacks(this);
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(locationManager != null){
			// Stops location updates before releasing the proxy, so no fix is delivered afterward.
			locationManager.removeUpdates(this);
			locationManager.destory();
		}
		locationManager = null;
		// Another instance may have replaced the static context, so only this instance's reference
		// is cleared.
		if(context == this)
			context = null;
	}
	
	/**
	 * True during the 2.5 s window after the first back press.
	 */
	private boolean isExit = false;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first press shows a hint and opens a 2500 ms window; a second press inside it
			// stops all downloads and lets the default back handling close the screen.
			if (!isExit) {
				isExit = true;
				ToastUtils.show(R.string.activity_exit_toast_message, Toast.LENGTH_SHORT);
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						isExit = false;
					}
				}, 2500);
			} else {
				DownloadManager.getInstance().stopAllDownload(-1);
				result = super.onKeyDown(keyCode, event);
			}
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main_setting_icon:
			ActivityLauncher.showSetting(context);
			break;
			
		case R.id.iv_main_history_icon:
			ActivityLauncher.showUserHistory(context);
			break;
			
		case R.id.iv_main_book_city_icon:
			ActivityLauncher.showBookCity(context);
			break;
			
		case R.id.iv_main_search_icon:
			// Both panels animate apart; only the bottom animation is given this activity, whose
			// start and end callbacks show the navigation and then open the capture screen.
			rltTop.startAnimation(LocalAnimationUtils.getMainUpwardsAnimation());
			rltBottom.startAnimation(LocalAnimationUtils.getMainDownwardsAnimation(this));
			break;
			
		case R.id.iv_main_book_manage_icon:
			ActivityLauncher.showLocalBook(context);
			break;
			
		case R.id.iv_main_user_icon:
			ActivityLauncher.showUser(context);
			
			break;
			
		case R.id.iv_main_notification_icon:
			// Opens the list only when the user has at least one stored message; otherwise a 500
			// ms toast says there are none.
			if(SQLiteUtils.getInstance().getMessageCount(ApplicationContext.getCurrentUserId())!=0){
				
				ActivityLauncher.showNotice(context);
			}else{
				ToastUtils.show(R.string.activity_main_no_notice_toast, 500);
			}
			break;
		}
	}
	
	
	

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// lltNav also sends touches here, but only the top panel is handled; returning true
		// consumes every touch on both views.
		switch (v.getId()) {
		case R.id.rlt_main_top:
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				y = (int)event.getY();
				break;
				
			case MotionEvent.ACTION_UP:
				// Upward movement gives a positive difference; for example, down at 500 and up at
				// 380 gives 120 ≥ 100, so the search tap is simulated.
				if(y - event.getY() >= TOUCH_DISTANCE){
					ivSearch.performClick();
				}
				break;
			}
			break;
		}
		return true;
	}

	@Override
	public void onAnimationStart(Animation animation) {
		lltNav.setVisibility(View.VISIBLE);
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Opens the capture screen, hides the navigation, and resets both panels one second later
		// through CLEAR_ANIMATION.
		ActivityLauncher.showCapture(context);
		lltNav.setVisibility(View.GONE);
		handler.sendEmptyMessageDelayed(CLEAR_ANIMATION, 1000);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}
	
	

	@Override
	public void run() {
		// Refreshes the icon from local data first. If logged in, it then asks for notices newer
		// than the last stored time, or for all of them with "" when none are stored.
		handler.sendEmptyMessage(CHECK_NOTICE);
		if(ApplicationContext.isLogin){
			String str = SQLiteUtils.getInstance().getMessageLastTime(ApplicationContext.getCurrentUserId());
			if(str == null){
				connect.getPushInfoList(ApplicationContext.getCurrentUserId(), "");
			}else{
				connect.getPushInfoList(ApplicationContext.getCurrentUserId(),str);
			}
			
		}
		// Re-arms itself every 30 s; without this the poll would run only once.
		handler.postDelayed(this, UPTIMEMILLIS);
	}

	/**
	 * Left empty; fixes are handled in the AMapLocation overload below.
	 */
	@Override
	public void onLocationChanged(Location location) {
		
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		
	}

	@Override
	public void onProviderEnabled(String provider) {
		
	}

	@Override
	public void onProviderDisabled(String provider) {
		
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		if(location!=null){
			Double geoLat = location.getLatitude();
			Double geoLng = location.getLongitude();
			// Saved as "longitude,latitude", for example "120.5,30.25".
			String gpsInfo = geoLng + ("") + "," + geoLat + ("");
			SharedPreferencesUtils.setStringPreferences("local_config", "gps_info", gpsInfo);
			
			GeocodeSearch geocoderSearch = new GeocodeSearch(this);
			geocoderSearch.setOnGeocodeSearchListener(this);
			// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
			RegeocodeQuery query = new RegeocodeQuery(new LatLonPoint(geoLat, geoLng), 10, GeocodeSearch.AMAP);
			geocoderSearch.getFromLocationAsyn(query);
			
		}
	}

	@Override
	public void onGeocodeSearched(GeocodeResult result, int rCode) {
		
	}

	@Override
	public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
		// Saves "province,city,district" only when rCode is 0 and the result has a formatted
		// address.
		if (rCode == 0) {
			if (result != null && result.getRegeocodeAddress() != null
					&& result.getRegeocodeAddress().getFormatAddress() != null) {
				RegeocodeAddress address = result.getRegeocodeAddress();
				String addressName = address.getProvince()+ ","
						+ address.getCity() + ","
						+ address.getDistrict();
				
				SharedPreferencesUtils.setStringPreferences("local_config", "user_address", addressName);
			}
		} 
	}
}
