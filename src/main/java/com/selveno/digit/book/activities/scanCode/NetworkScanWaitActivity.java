/*
 * Waiting screen shown after a scan that turns a scanned code number or goods id into repository
 * content and then closes. If the local SQLite store has a usable record it is opened at once;
 * otherwise the screen asks the server for base info, decides access from flowStatus, freeStatus,
 * buy and the login state, and may show a login prompt or the purchase screen before fetching the
 * goods resource. The base-info response fills goodsInfo, which the details request and the
 * resource callbacks then read, so base info must always come first. Every close goes through
 * sendCloseWindow and the handler, which opens the repository when given a record and then
 * finishes.
 */
package com.selveno.digit.book.activities.scanCode;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.activities.codeDisplay.TimerManager;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.RepositoryBundleInfo;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.config.AppConfig;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.BaseConnectImpl;
import com.telravan.book.R;

public class NetworkScanWaitActivity extends BaseActivity
{
	/** 常量:营利类型购买物品 */
	public static final int LOGIN_REQUEST_CODE_TOLL = 12;
	/** 常量:免费类型登录 */
	public static final int LOGIN_REQUEST_CODE_FREE = 11;
	/** 常量:登录显示*/
	public static final int LOGIN_REQUEST_CODE = 20;
	/** 常量:购买物品显示 */
	public static final int PURCHASE_GOODS = 13;
	
	/** 常量:取得书籍明细 */
	public final int GET_GOODS_DETAILS = 0;
	/** 获得商品基本信息 */
	public final int GET_BASE_INFO = 1;
	/** 关闭窗体 */
	public final int CLOSE_WINDOW = 2;
	/** 验证计时器完成标识 */
	public final int CALC_PASS = 3;
	/**
	 * Set when Back is pressed; both network callbacks return at once when it is true, so a late
	 * response cannot open screens after the user has left.
	 */
	private boolean isCancel = false;
	
	/**
	 * Taken from the intent, then replaced by the current user on the network path;
	 * onActivityResult compares it with the current user to detect an account switch during login.
	 */
	private String userId = null;
	
	/** 标识 */
	private boolean flag;
	/** 防伪码 */
	private String codeNumber;
	/** 商品ID */
	private String goodsId;
	
	private HttpConnect connect;
	
	private Context context;
	
	public GoodsInfo goodsInfo;
	
	/**
	 * Becomes true through CALC_PASS one second after onCreate; sendCloseWindow uses it so the
	 * screen stays up about a second. Example: a close requested at 300 ms waits 1000 ms, while
	 * one requested at 1500 ms waits 100 ms.
	 */
	public boolean isPass = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searching_scan);
		
		// Scheduled before initValue so the one-second count starts at creation, even when
		// initValue closes the screen straight away.
		handler.sendEmptyMessageDelayed(CALC_PASS, 1000);
		
		initValue();
	}
	
	private void initValue()
	{
		context = this;
		flag = getIntent().getBooleanExtra("flag", false);
		userId = getIntent().getStringExtra("userId");
		// The global goodsId and flag are written only while goodsId is still null, so a value
		// already stored there is kept.
		if (ApplicationContext.goodsId==null)
		{
			ApplicationContext.flag = flag;
			ApplicationContext.goodsId = getIntent().getStringExtra("goods");
		} 
		if (flag)
		{
			codeNumber = getIntent().getStringExtra("goods");
		} else
		{
			goodsId = getIntent().getStringExtra("goods");
		}
		RepositoryBundleInfo info = SQLiteUtils.getInstance().getRepositoryInfo(flag ? codeNumber : goodsId, userId, flag,
		        false);
		// The network path is taken when there is no local record, or when the record belongs to
		// the current user and needUpdate is 2; any other record is opened directly.
		if (info == null || (ApplicationContext.getCurrentUserId().equals(userId) && info.needUpdate == 2))
		{
			userId = ApplicationContext.getCurrentUserId();
			// connect is created only on this path, and the GET_GOODS_DETAILS and GET_BASE_INFO
			// cases call it, so those messages must only be sent after this line.
			connect = new HttpConnect(context, new NetworkCallback());
			// 获得商品基本信息
			handler.sendEmptyMessage(GET_BASE_INFO);
		} else
		{
			sendCloseWindow(info);
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than OK closes the screen without opening a repository.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == LOGIN_REQUEST_CODE)
			{
				if (!ApplicationContext.getCurrentUserId().equals(userId)){
					ActivityLauncher.showMain(context);
					ToastUtils.show(R.string.switch_user);
					return;
				}
				// The extra tells which login prompt started the login: the TOLL prompt closes in
				// both login states, while the FREE prompt fetches the details if the login
				// succeeded.
				int code = data.getIntExtra("requestCode", -1);
				if (code == LOGIN_REQUEST_CODE_TOLL)
				{
					if (ApplicationContext.isLogin)
					{
						Log.d("NetworkScanWaitActivity", "登录成功!");
						sendCloseWindow(null);
					} else
					{
						Log.d("NetworkScanWaitActivity", "未登录!");
						sendCloseWindow(null);
					}
					
				} else if (code == LOGIN_REQUEST_CODE_FREE)
				{
					if (ApplicationContext.isLogin)
					{
						handler.sendEmptyMessage(GET_GOODS_DETAILS);
					} else
					{
						sendCloseWindow(null);
					}
				}
			}
			// When the purchase screen returns OK, base info is fetched again so the buy flag is
			// checked anew.
			if (requestCode == PURCHASE_GOODS)
			{
				handler.sendEmptyMessage(GET_BASE_INFO);
			}
		} else
		{
			sendCloseWindow(null);
		}
	}
	
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(android.os.Message msg)
		{
			switch (msg.what)
			{
			case GET_GOODS_DETAILS:
				connect.goodsRes(goodsInfo.goodsId);
				break;
			case GET_BASE_INFO:
				if (flag)
					connect.getGoodsBaseInfo(codeNumber, null);
				else
					connect.getGoodsBaseInfo(null, goodsId);
				break;
			/** 关闭窗体 */
			case CLOSE_WINDOW:
				// A null obj only closes the screen; a record opens the repository first.
				if (msg.obj != null)
				{
					ActivityLauncher.showRepository(context, (RepositoryBundleInfo) msg.obj);
				}
				finish();
				break;
			case CALC_PASS:
				isPass = true;
				break;
			default:
				break;
			}
		};
	};
	
	private void sendCloseWindow(RepositoryBundleInfo info)
	{
		Message msg = Message.obtain();
		msg.what = CLOSE_WINDOW;
		msg.obj = info;
		handler.sendMessageDelayed(msg, isPass ? 100 : 1000);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			// Cancels pending HTTP requests tied to this context; isCancel also covers responses
			// that are already on their way.
			HttpUtils.getClient().cancelRequests(context, true);
			isCancel = true;
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class NetworkCallback extends BaseConnectImpl
	{
		/**
		 * Created on the first failure without a message and reused for later ones.
		 */
		public Dialog failDialog;
		
		@Override
		public void success(Object... success)
		{
			if (isCancel)
				return;
			// success[0] is the URL constant naming the request, and success[1] is its payload.
			if (UrlConstans.GOODS_RES.equals(success[0]))
			{
				if (!TimerManager.getInstace().isWork())
				{
					TimerManager.getInstace().enable();
				}
				RepositoryBundleInfo info = new RepositoryBundleInfo();
				info.codeNumber = goodsInfo.codeNumber;
				info.goodsId = goodsInfo.goodsId;
				info.json = (String) success[1];
				// repository_id is left empty, and the record is stamped with the current user.
				info.repository_id = "";
				info.goodsName = goodsInfo.codeName;
				info.ver = goodsInfo.codeVer;
				info.userId = ApplicationContext.getCurrentUserId();
				sendCloseWindow(info);
			} else if (UrlConstans.GOODS_BASE_INFO.equals(success[0]))
			{
				goodsInfo = (GoodsInfo) success[1];
				// A flowStatus of "01" opens the work screen and finishes at once, skipping the
				// delayed close.
				if (goodsInfo.flowStatus.equals("01"))
				{
					ActivityLauncher.showWork(context, goodsInfo.codeName);
					NetworkScanWaitActivity.this.finish();
					return;
				} else
				{
					// freeStatus "01" maps to 0, "02" to 1, and "03" to 2, or to 0 when buy is
					// true; any other value leaves 0. Example: "03" with buy true gives 0, which
					// leads to the group screen or the details request.
					int canSee = 0;
					if (goodsInfo.freeStatus.equals("01"))
					{
						canSee = 0;
					} else if (goodsInfo.freeStatus.equals("02"))
					{
						canSee = 1;
					} else if (goodsInfo.freeStatus.equals("03"))
					{
						canSee = 2;
						if (goodsInfo.buy)
							canSee = 0;
					}
					if (canSee == 0)
					{
						// Group goods open the group screen and close this one instead of fetching
						// details.
						if (goodsInfo.isGroup)
						{
							// 团购
							ActivityLauncher.showGroupGoods(context, goodsInfo, true);
							sendCloseWindow(null);
						} else
						{
							handler.sendEmptyMessage(GET_GOODS_DETAILS);
						}
					} else if (canSee == 2)
					{
						// For case 2, a user who is not logged in gets a login dialog tagged TOLL,
						// and its click closes this screen; a logged-in user goes to the purchase
						// screen.
						if (!ApplicationContext.isLogin)
							CustomShowDialogUtils.showLoginDialog(context, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									sendCloseWindow(null);
									
								}
							}, LOGIN_REQUEST_CODE, LOGIN_REQUEST_CODE_TOLL, false);
						else
							ActivityLauncher.showPurchase(context, goodsInfo);
					} else if (canSee == 1)
					{
						// For case 1, a user who is not logged in gets a login dialog tagged FREE,
						// and a logged-in user has the details fetched directly.
						if (!ApplicationContext.isLogin)
						{
							CustomShowDialogUtils.showLoginDialog(context, new DialogInterface.OnClickListener()
							{
								@Override
								public void onClick(DialogInterface dialog, int which)
								{
									sendCloseWindow(null);
								}
							}, LOGIN_REQUEST_CODE, LOGIN_REQUEST_CODE_FREE, true);
						} else
						{
							handler.sendEmptyMessage(GET_GOODS_DETAILS);
						}
					}
				}
			}
		}
		
		@Override
		public void failure(Object... failure)
		{
			if (isCancel)
				return;
			// A failure carrying a message shows it and closes; a failure without one shows the
			// shared fail dialog, whose button closes.
			if (failure.length > 1)
			{
				if (UrlConstans.GOODS_RES.equals(failure[0]))
				{
					// When a resource request fails and OS_VER is "01", the work screen opens in
					// place of the message toast.
					if (AppConfig.OS_VER == "01")
					{
						ActivityLauncher.showWork(context, goodsInfo.codeName);
					} else
					{
						ToastUtils.show((String) failure[1]);
					}
					sendCloseWindow(null);
				} else if (UrlConstans.GOODS_BASE_INFO.equals(failure[0]))
				{
					ToastUtils.show((String) failure[1]);
					sendCloseWindow(null);
				}
			} else
			{
				if (failDialog == null)
					failDialog = CustomShowDialogUtils.loadingFail(context, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							sendCloseWindow(null);
						}
					});
				failDialog.show();
			}
			
		}
		
	}
	
}
