/*
 * Runs a phone-number and password sign-in screen with QQ, WeChat and Weibo sign-in, sends
 * credentials through an HttpConnect whose replies arrive in the inner LoginCallBack, and after a
 * successful login opens a follow-up screen chosen by a jump sign from the launching Intent.
 * onCreate must call init, setListener and initValue in that order, because listeners need the
 * views and initValue builds the dialog, callback and connection that onResume and the click
 * handlers use. Third-party results come back through onActivityResult, onCompleteQQ and
 * onCompleteWB, or, for WeChat, through a code in ApplicationContext read in onResume. The
 * activity and its callback share flag, index, mJumpSign and mGoodsDetailInfo.
 */
package com.telravan.book.book.activities.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.activities.chat.CommunityDetailActivity;
import com.telravan.book.book.activities.chat.FTActivity;
import com.telravan.book.book.activities.chat.MyPostActivity;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.resouces.ChannelActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.activities.setting.BindAccountActivity;
import com.telravan.book.book.activities.setting.FeedbackListActivity;
import com.telravan.book.book.activities.user.UserActivity;
import com.telravan.book.book.activities.user.UserHistoryActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.QQLoginInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.callback.AccountCallBack;
import com.telravan.book.book.common.utils.AccountUtil;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.AppUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.LoadingProgressDialog;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.List;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		AccountCallBack {
	// 当前类的TAG
	private final String TAG = this.getClass().getSimpleName();
	// 登陆界面的相关显示控件
	private EditText etUsername, etPassword;
	/**
	 * Its checked state is passed as the remember argument to every manual and third-party login
	 * request, and onResume always sets it to checked.
	 */
	private CheckBox cbRemember;
	private TextView tvForgetPassChinese,tvForgetPassEnglish;
	private ImageView ibtnLogin, ibtnRegist;
	private ImageView mBackImage;
	// 第三方登陆
	private ImageView mIvLoginWx, mIvLoginQQ, iv_login_sina;
	// 跳转Activity的相关
	private Intent mIntent;
	// 跳转Activity的Flag
	private int mJumpSign;
	// 处理登陆成功后的数据
	private LoginCallBack loginCallBack;
	// 联网请求
	private HttpConnect connect;
	// 上下文
	private Context context;
	// 进度条对话框
	private LoadingProgressDialog progressDialog;
	// 联合登陆信息
	private BaseActivity.QQUiListener mQQUiListener;
	/**
	 * Stays -1 unless the launch bundle carries login_flag -1 together with a login_code; this
	 * field is separate from the onActivityResult parameter of the same name.
	 */
	private int requestCode = -1;
	// 跳转时传递的参数
	private String type;
	/**
	 * Forwarded to CommunityDetailActivity when the jump sign is 12.
	 */
	private String id;
	// 判断是否是登陆方式
	private int flag;
	// 导航跳转共享对象
	private GoodsDetailInfo mGoodsDetailInfo;
	// 微信登陆
	private IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, null);
	// 微博登陆
	private SsoHandler mSsoHandler;
	// 当前第三方登陆方式：0 QQ，1 微信，2 微博
	int index = 0;

	/**
	 * 创建View并进行数据初始化
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Clears the WeChat entry flag, so onResume does not submit a WeChat code left over from
		// an earlier flow; loginByWX sets it to 2 again.
		ApplicationContext.mWXEntryFlag = -1;

		// The order matters: setListener needs the views from init, and initValue creates
		// progressDialog and connect, which onResume uses right after.
		init();
		setListener();
		initValue();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The saved mobile number and password are reloaded every time the screen returns to the
		// foreground, not only on creation.
		final String userName = SharedPreferencesUtils.getStringPreferences(
				"third_party",
				"third_party_mobile", "");
		final String pwd = SharedPreferencesUtils.getStringPreferences(
				"third_party",
				"third_party_pwd", "");
		// A stored name longer than 11 characters, for example a 12-character value, leaves the
		// field empty; the password is shown whenever it is non-empty.
		etUsername.setText(userName.length() > 11 ? "" : userName);
		etPassword.setText(pwd.length() > 0 ? pwd : "");
		cbRemember.setChecked(true);

		// Hides the spinner that was shown before the user left for a third-party client or before
		// auto-login.
		progressDialog.dismiss();

		Log.d("zw_session", "登陆界面onResume");

		// Only when loginByWX set the flag to 2 and a code is present is that code sent for a
		// server login, passing false as the last argument, whereas autoLogin passes true.
		if (StringUtils.isEmpty(ApplicationContext.mWxLoginCode) == false
				&& ApplicationContext.mWXEntryFlag == 2) {
			Log.d("zw_session", "登陆绑定微信");
			connect.loginByWx(ApplicationContext.mWxLoginCode,
					cbRemember.isChecked(), false);
		}
	}

	/**
	 * 实例化控件
	 */
	private void init() {
		// 获取登陆界面中的相关控件
		etUsername = (EditText) findViewById(R.id.et_login_username);
		etPassword = (EditText) findViewById(R.id.et_login_password);
		cbRemember = (CheckBox) findViewById(R.id.cb_login_remember);
		tvForgetPassChinese = (TextView) findViewById(R.id.tv_login_forget_password_chinese);
		tvForgetPassEnglish = (TextView) findViewById(R.id.tv_login_forget_password_english);
		// The label is chosen by comparing the localized string with the Chinese text; any other
		// translation shows the English link instead.
		if(getResources().getString(R.string.forget_the_password).equals("忘记密码?")){
			tvForgetPassChinese.setVisibility(View.VISIBLE);
			tvForgetPassEnglish.setVisibility(View.GONE);
		}else{
			tvForgetPassChinese.setVisibility(View.GONE);
			tvForgetPassEnglish.setVisibility(View.VISIBLE);
		}
		ibtnLogin = (ImageView) findViewById(R.id.ibtn_login);
		ibtnRegist = (ImageView) findViewById(R.id.ibtn_login_regist);
		mBackImage = (ImageView) findViewById(R.id.login_back);
		// 联合登陆图形view
		mIvLoginWx = (ImageView) findViewById(R.id.iv_login_wx);
		mIvLoginQQ = (ImageView) findViewById(R.id.iv_login_qq);
		iv_login_sina = (ImageView) findViewById(R.id.iv_login_sina);
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {

		ibtnLogin.setOnClickListener(this);
		ibtnRegist.setOnClickListener(this);
		tvForgetPassChinese.setOnClickListener(this);
		tvForgetPassEnglish.setOnClickListener(this);
		mBackImage.setOnClickListener(this);
		mIvLoginWx.setOnClickListener(this);
		mIvLoginQQ.setOnClickListener(this);
		iv_login_sina.setOnClickListener(this);

		// Filters the password as it is typed: it trims a leading space, drops inserted characters
		// that fail the character check, and cuts the text to 12 characters.
		etPassword.addTextChangedListener(new TextWatcher() {
			private CharSequence temp;
			private int selectionStart;
			private int selectionEnd;
			private int tempEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps the full text after the change, so afterTextChanged can check the whole
				// value.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				// Records where the selection began before the edit, which is where the newly
				// inserted characters start; afterTextChanged deletes from here when they are
				// rejected.
				tempEnd = Math.min(etPassword.getSelectionStart(), etPassword.getSelectionEnd());
			}

			@Override
			public void afterTextChanged(Editable s) {
				 // Read after the change, so selectionEnd is the cursor just past the inserted
				 // text.
				 selectionStart = etPassword.getSelectionStart();
	                selectionEnd = etPassword.getSelectionEnd();
	               //去除首位字符为空格
	                if (temp.toString().startsWith(" ")) {
	                    etPassword.setText(s.toString().trim());
	                    etPassword.setSelection(s.toString().trim().length());
	                }
				// Rejects text that contains emoji or fails checkPassword by deleting the span
				// from tempEnd to the cursor, which is the newly typed input, then restores the
				// cursor to where it was before the deletion.
				if (StringUtils.containsEmoji(temp.toString())
						|| StringUtils.checkPassword(temp.toString()) == false) {
					ToastUtils.show("密码只支持数字、英文及基本符号！");
					s.delete(tempEnd, selectionEnd);
					int tempSunm = selectionStart;
					etPassword.setText(s);
					etPassword.setSelection(tempSunm);
				}
				 //限制12位字符
                if (temp.length() > 12) {
                    // Worked example: with 14 characters and the cursor at 14, deleteFrom is
                    // max(0, 14 - 2) = 12, so characters 12 to 14 are removed.
                    int deleteFrom = Math.max(0, selectionEnd - (temp.length() - 12));
                    s.delete(deleteFrom, selectionEnd);
                    // Continuing the example, the cursor moves back by the 2 removed characters,
                    // to 14 - 2 = 12; the min call below keeps it within the trimmed text.
                    int tempSum = Math.max(0, selectionStart - (selectionEnd - deleteFrom));
                    etPassword.setText(s.toString().trim());
                    etPassword.setSelection(Math.min(tempSum, etPassword.getText().length()));
                }
			}
		});
	}

	/**
	 * 初始化部分值
	 */
	private void initValue() {
		// Stored for the callback and the launchers, which need a Context and, for jump sign 18,
		// cast it back to Activity.
		this.context = this;
		// 进度条对话框
		progressDialog = ShowDialogUtils.loading(this);
		// 设置获取账户信息的回调函数
		setAccountCallBack(this);
		// 判断传入的值
		if (this.getIntent() != null
				&& this.getIntent().getStringExtra("type") != null) {
			type = this.getIntent().getStringExtra("type");
		}

		if (this.getIntent() != null
				&& this.getIntent().getStringExtra("id") != null) {
			id = this.getIntent().getStringExtra("id");
		}
		// mGoodsDetailInfo is required when the jump sign is 21, because skipSuccess reads its
		// goods id.
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().getSerializable("GoodsInfo") != null) {
			mGoodsDetailInfo = (GoodsDetailInfo) this.getIntent().getExtras().getSerializable("GoodsInfo");
		}

		// login_flag 10 starts auto-login below and changes what finish does; the value -1 also
		// allows login_code to be read.
		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().get("login_bundle") != null
				&& this.getIntent().getBundleExtra("login_bundle").get("login_flag") != null) {
			flag = this.getIntent().getBundleExtra("login_bundle")
					.getInt("login_flag");
			if (flag == -1) {
				if (this.getIntent().getBundleExtra("login_bundle").get("login_code") != null) {
					requestCode = this.getIntent().getBundleExtra("login_bundle").getInt("login_code");
				}
			}
		}
		// The callback must exist before connect is built, since connect sends its results to it.
		this.loginCallBack = new LoginCallBack(this.context);
		this.connect = new HttpConnect(this.context, loginCallBack);

		if (this.getIntent().getExtras() != null
				&& this.getIntent().getExtras().get("to_login_jump_sign") != null) {
			// The extra is unboxed as an Integer; when it is absent, mJumpSign stays 0, which
			// skipSuccess does not map to any screen.
			mJumpSign = (Integer) this.getIntent().getExtras()
					.get("to_login_jump_sign");
		}
		
		mWxApi.registerApp("YOUR_WX_APP_ID");

		// The same listener instance is passed both to the QQ login call and to
		// Tencent.onActivityResultData, so the QQ result reaches it.
		mQQUiListener = new BaseActivity.QQUiListener();
		
		// For flag 10 the spinner is shown and saved credentials are submitted straight away,
		// without the user pressing login.
		if (flag == 10) {
			progressDialog.show();
			autoLogin();
		}
	}

	/**
	 * 自动登录
	 */
	private void autoLogin() {
		// Does nothing unless the auto_login preference is set; offline, it only shows a toast.
		final boolean netConnect = NetworkMonitor.checkNetworkInfo();
		if (SharedPreferencesUtils.getBooleanPreferences(
				"user_info",
				"auto_login")) {
			if (netConnect) {
				final String unionid = SharedPreferencesUtils
						.getStringPreferences(
								"third_party",
								"third_party_unionid",
								"");
				// An empty unionid means the last login was by phone, so the stored mobile number
				// and password are sent again with remember set to true.
				if (TextUtils.isEmpty(unionid)) {
					final UserInfo userInfo = new UserInfo();
					userInfo.userName = SharedPreferencesUtils
							.getStringPreferences(
									"third_party",
									"third_party_mobile");
					userInfo.pass = SharedPreferencesUtils
							.getStringPreferences(
									"third_party",
									"third_party_pwd");
					connect.submitLogin(userInfo, true);
				} else {
					// The stored code picks the provider, and the unionid is sent with empty
					// tokens; any other code sends no request.
					final int code = SharedPreferencesUtils.getIntPreferences(
							"third_party",
							"third_party_code", 0);
					// 1 微信，2 QQ，3 微博
					switch (code) {
					case 1:
						connect.loginByWx(unionid, true, true);
						break;
					case 2:
						connect.loginByQq(unionid, "", true, true);
						break;
					case 3:
						connect.loginByWb(unionid, "", "", true, true);
						break;
					default:
						break;
					}
				}
			} else {
				ToastUtils.show(getResources().getString(
						R.string.toast_connect_internel_fail));
			}
		}
	}

	/**
	 * 相关点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 头标题的返回按钮
		case R.id.login_back:
			// 返回上一个界面
			finish();
			break;
		// 跳转到注册界面
		case R.id.ibtn_login_regist:
			// Registration starts with fixed defaults of picNum 1 and mobileSex 0 and passes on
			// the current login flag.
			final UserInfo userInfo = new UserInfo();
			userInfo.picNum = 1;
			userInfo.mobileSex = 0;
			ActivityLauncher.showPhone(context, userInfo, flag);
			break;
		// 跳转到忘记密码界面
		case R.id.tv_login_forget_password_chinese:
			ActivityLauncher.showForgetPass(context);
			break;
		case R.id.tv_login_forget_password_english:
			ActivityLauncher.showForgetPass(context);
			break;
		// 登陆
		case R.id.ibtn_login:
			checkLogin(etUsername.getText().toString(),
					etPassword.getText().toString());
			break;
		case R.id.iv_login_wx:
			// The spinner is shown before each third-party flow; loginByWX and loginByQQ dismiss
			// it again when the client app is not installed.
			progressDialog.show();
			loginByWX();
			break;
		case R.id.iv_login_qq:
			progressDialog.show();
			loginByQQ();
			break;
		case R.id.iv_login_sina:
			progressDialog.show();
			loginByWb();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		// Hides the spinner when the screen stops, for example while a third-party client is in
		// front.
		if (progressDialog != null) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
		super.onStop();
	}

	/**
	 * 当前页面销毁状态
	 */
	@Override
	protected void onDestroy() {
		// Base-class cleanup runs first, then the callback is released and the field cleared.
		destory();
		if (loginCallBack != null) {
			loginCallBack.destory();
			loginCallBack = null;
		}
		super.onDestroy();
	}

	/**
	 * 微信
	 */
	private void loginByWX() {
		if (AppUtils.isWeixinAvilible(this)) {
			// The value 2 tells onResume to treat the WeChat code in ApplicationContext as a login
			// code when this screen comes back.
			ApplicationContext.mWXEntryFlag = 2;
			AccountUtil.wx(mWxApi);
		} else {
			progressDialog.dismiss();
			ToastUtils.show("未检测到微信客户端");
		}
	}

	/**
	 * qq
	 */
	public void loginByQQ() {
		if (AppUtils.isQQClientAvailable(this)) {
			// Resetting the flag keeps onResume from sending a WeChat code during a QQ login.
			ApplicationContext.mWXEntryFlag = -1;
			AccountUtil.qq(this, mQQUiListener);
		} else {
			progressDialog.dismiss();
			ToastUtils.show("未检测到QQ客户端");
		}
	}

	/**
	 * 微博
	 */
	public void loginByWb() {
		ApplicationContext.mWXEntryFlag = -1;
		// The handler is kept so that onActivityResult can pass on results that match neither the
		// skip request nor the QQ codes; unlike the other two providers, no check is made for an
		// installed client.
		mSsoHandler = AccountUtil.wb(this, new BaseActivity.AuthListener());
	}

	/**
	 * 检查用户名和密码
	 * 
	 * @param userName
	 * @param pass
	 */
	private void checkLogin(String userName, String pass) {
		// An empty field and a value that is not a phone number both show the same toast; only a
		// valid pair is submitted, using the remember box state.
		if (!StringUtils.isEmpty(userName) && !StringUtils.isEmpty(pass)) {
			if (!StringUtils.isPhoneNumber(userName)) {
				ToastUtils.show(R.string.activity_login_username_or_pass_is_null);
			} else {
				final UserInfo userInfo = new UserInfo();
				userInfo.userName = userName;
				userInfo.pass = pass;

				Log.d("zw_session", "用户登陆");
				connect.submitLogin(userInfo, cbRemember.isChecked());
			}
		} else {
			ToastUtils.show(R.string.activity_login_username_or_pass_is_null);
		}
	}

	/**
	 * 在屏幕外点击软键盘消失
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Runs only for touches that no child view consumed; on ACTION_DOWN it closes the soft
		// keyboard for the focused view, if there is one.
		final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (this.getCurrentFocus() != null) {
				if (this.getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(this.getCurrentFocus()
							.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void finish() {
		// When the screen was opened for auto-login and no login happened, every download of the
		// current user is set to state 0. Otherwise a logged-in user gets RESULT_OK, so the caller
		// can tell that login succeeded.
		if (flag == 10) {
			if (!ApplicationContext.isLogin) {
				final SQLiteUtils instance = SQLiteUtils.getInstance();
				instance.updateAllDownload(ApplicationContext.getCurrentUserId(), 0);
			}
		} else {
			if (ApplicationContext.isLogin) {
				setResult(RESULT_OK);
			}
		}

		super.finish();
	}

	/**
	 * 第三方登陆相关
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("TAG", "-->onActivityResult " + requestCode + " resultCode="
				+ resultCode);
		// A successful return for BASE_SKIP_ACTIVITY continues to the follow-up screen; QQ request
		// codes go to the Tencent SDK, and anything else goes to the Weibo handler when one was
		// created.
		if (resultCode == Activity.RESULT_OK && requestCode == BASE_SKIP_ACTIVITY) {
			Log.d("zw_session", "开始跳转界面=" + mJumpSign);
			skipSuccess();
		} else if (requestCode == 11101
				|| requestCode == 10102) {
			// QQ登陆的请求码
			Tencent.onActivityResultData(requestCode, resultCode, data,
					mQQUiListener);
		} else {
			if (mSsoHandler != null) {
				mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}

	/**
	 * 接口回调
	 */
	@Override
	public void onCompleteQQ(QQLoginInfo loginInfo) {
		Log.d("zw_session", "开始qq第三方登陆");

		// Sends the QQ openid and access token with the remember state; the final false differs
		// from the true that autoLogin passes.
		connect.loginByQq(loginInfo.getOpenid(), loginInfo.getAccess_token(),
				cbRemember.isChecked(), false);
	}

	@Override
	public void onCompleteWB(String uid, String access_token,
			String refresh_token) {
		Log.d("zw_session", "开始wb第三方登陆");

		connect.loginByWb(uid, access_token, refresh_token,
				cbRemember.isChecked(), false);
	}

	/**
	 * 登录，自动下载商品
	 * 
	 * @param infos
	 */
	private void startAllDown(List<DownloadZipInfo> infos) {
		// Marks the first entry with state 1 and starts the download service for it; later entries
		// not in state 5 are set to state 4. An empty list changes nothing.
		for (int j = 0; j < infos.size(); j++) {
			final DownloadZipInfo infoPause = infos.get(j);
			if (j == 0) {
				SQLiteUtils.getInstance().updateDownloadZip(
						1,
						infoPause.getUserId(), infoPause.getGoodsId(), "");
				Intent i = new Intent(this, XYDownLoadService.class);
				// The download URL is the base URL followed by the goods id and the logged-in
				// user's id.
				i.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL + infoPause.getGoodsId()
						+ "&userId=" + ApplicationContext.getUserInfo().userId);
				i.putExtra("goodId", infoPause.getGoodsId());
				i.putExtra("codeNumber", infoPause.getCodeNum());
				i.putExtra("goodname", infoPause.getGoodsName());
				i.putExtra("fav", infoPause.isFav());
				this.startService(i);

				// The 500 ms delay lets the service started above begin before startDownload is
				// called for the same goods id and user.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						XYDownLoadService.startDownload(
								infoPause.getGoodsId(),
								ApplicationContext.getUserInfo().userId);
					}
				}, 500);
			} else {
				if (infoPause.getIsFinished() != 5) {
					SQLiteUtils.getInstance().updateDownloadZip(
							4,
							ApplicationContext.getUserInfo().userId,
							infoPause.getGoodsId(), "");
				}
			}
		}
	}

	/**
	 * 跳转成功
	 * 
	 * 
	 */
	private void skipSuccess() {
		// Posted to the UI thread because skipSuccess is also called from network callbacks.
		runOnUiThread(new Runnable() {
			public void run() {
				startDownService(true);
			}
		});

		// The jump sign picks the next screen: 21 fetches goods info, 10 opens FTActivity with
		// type, 12 opens community detail with id, and 14, 15, 16 and 20 open my posts, user,
		// feedback list and history. 17 opens notices or main, and 18 opens channels; 13 and
		// unknown signs only finish.
		if (mJumpSign == 21) {
			connect.getGoodsInfo(mGoodsDetailInfo.getGoodsId(), null);
		} else if (mJumpSign == 10) {
			mIntent = new Intent(context, FTActivity.class);
			mIntent.putExtra("type",type);
			startActivity(mIntent);
		} else if (mJumpSign == 12) {
			mIntent = new Intent(context, CommunityDetailActivity.class);
			mIntent.putExtra("id", id);
			startActivity(mIntent);
		} else if (mJumpSign == 14) {
			mIntent = new Intent(context, MyPostActivity.class);
			startActivity(mIntent);
		} else if (mJumpSign == 15) {
			mIntent = new Intent(context, UserActivity.class);
			startActivity(mIntent);
		} else if (mJumpSign == 16) {
			mIntent = new Intent(context, FeedbackListActivity.class);
			startActivity(mIntent);
		} else if (mJumpSign == 17) {
			// Notices open only when the current user has stored messages; with no count or no
			// user id, the main screen opens.
			if (!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
				int count = SQLiteUtils.getInstance().getMessageCount(
						ApplicationContext.getCurrentUserId());
				if (count != 0) {
					ActivityLauncher.showNotice(context, false);
				} else {
					ActivityLauncher.showMain(context);
				}
			} else if (StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
				ActivityLauncher.showMain(context);
				ToastUtils.show("userId为空");
			}
		} else if (mJumpSign == 18) {
			Intent channelIntent = new Intent(context,
					ChannelActivity.class);
			// Started for a result through the context cast to Activity, with CLEAR_TOP so an
			// existing channel screen is reused along with everything above it.
			channelIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity) context)
					.startActivityForResult(channelIntent, 0);
		} else if (mJumpSign == 13) {

		} else if (mJumpSign == 20) {
			mIntent = new Intent(context,
					UserHistoryActivity.class);
			startActivity(mIntent);
		}
		// 跳转商品详情时等待商品信息返回后再关闭
		if (mJumpSign != 21) {
			finish();
		}
	}

	/**
	 * 登录回调
	 * 
	 * 
	 */
	public class LoginCallBack extends ConnectImpl {
		public LoginCallBack(Context context) {
			super(context);
		}

		@Override
		public void success(Object... objects) {
			// Results are told apart by the URL in objects[0]: a plain login marks the user logged
			// in and moves on at once.
			if (objects[0].toString().equals(UrlConstans.LOGIN_URL)) {
				ApplicationContext.isLogin = true;
				skipSuccess();
			} else if (UrlConstans.GET_GOODS_INFO.equals(objects[0])) {
				// A hasPaid value of "true" opens the goods detail and closes login, and "false"
				// opens payment and leaves login open; any other value opens nothing.
				mGoodsDetailInfo = (GoodsDetailInfo) objects[1];
				if (mGoodsDetailInfo.getHasPaid().equals("true")) {
					Intent intent = new Intent(LoginActivity.this.context,
							GoodsDetailActivity.class);
					intent.putExtra("GoodsInfo", mGoodsDetailInfo);
					LoginActivity.this.context.startActivity(intent);
					LoginActivity.this.finish();
				} else if (mGoodsDetailInfo.getHasPaid().equals("false")) {
					Intent intent = new Intent(LoginActivity.this.context,
							PurchasePayActivity.class);
					intent.putExtra("GoodsInfo", mGoodsDetailInfo);
					LoginActivity.this.context.startActivity(intent);
				}
			}
			// 不是QQ、WX或WB登陆
			else if (!(UrlConstans.OAUTH_TO_LOGIN + "QQ").equals(objects[0])
					&& !(UrlConstans.OAUTH_TO_LOGIN + "WX").equals(objects[0])
					&& !(UrlConstans.OAUTH_TO_LOGIN + "WB").equals(objects[0])) {
				// 客户端绑定
				if (UrlConstans.GET_USER_INFO_URL.equals(objects[0].toString())) {
					// A user-info reply after a third-party login sets the binding flag for the
					// provider recorded in index, then opens account binding, whose RESULT_OK
					// comes back through onActivityResult to skipSuccess.
					switch (index) {
					case 0:
						SharedPreferencesUtils.setBooleanPreferences(
								"app_login_table",
								"app_login_table_qq", true);
						break;
					case 1:
						SharedPreferencesUtils.setBooleanPreferences(
								"app_login_table",
								"app_login_table_wx", true);
						break;
					case 2:
						SharedPreferencesUtils.setBooleanPreferences(
								"app_login_table",
								"app_login_table_wb", true);
						break;
					}
					Bundle bundle = new Bundle();
					bundle.putInt("key", 0);
					skipActivityForResult(BindAccountActivity.class, bundle);
				}
			}
			// 是QQ或WX或者Wb登陆
			else {
				// A third-party login moves on at once if third_party_bind is set. Otherwise, if
				// the provider's app_login_table flag is set, binding opens directly; if not, user
				// info is fetched first, and that reply sets the flag and opens binding.
				ApplicationContext.isLogin = true;
				boolean isTure = SharedPreferencesUtils
						.getBooleanPreferences(
								"third_party",
								"third_party_bind",
								false);
				if (isTure == true) {
					skipSuccess();
				} else {
					boolean isTrue = false;
					if ((UrlConstans.OAUTH_TO_LOGIN + "QQ")
							.equals(objects[0])) {
						index = 0;
						isTrue = SharedPreferencesUtils
								.getBooleanPreferences(
										"app_login_table",
										"app_login_table_qq",
										false);
					} else if ((UrlConstans.OAUTH_TO_LOGIN + "WX")
							.equals(objects[0])) {
						index = 1;
						isTrue = SharedPreferencesUtils
								.getBooleanPreferences(
										"app_login_table",
										"app_login_table_wx",
										false);
					} else if ((UrlConstans.OAUTH_TO_LOGIN + "WB")
							.equals(objects[0])) {
						index = 2;
						isTrue = SharedPreferencesUtils
								.getBooleanPreferences(
										"app_login_table",
										"app_login_table_wb",
										false);
					}
					if (isTrue) {
						Bundle bundle = new Bundle();
						bundle.putInt("key", 0);
						skipActivityForResult(BindAccountActivity.class, bundle);
					} else {
						Log.d("zw_session",
								"登陆界面 开始调用获取用户信息接口");
						LoginActivity.this.connect.getUserInfo();
					}
				}
			}
		}

		@Override
		public void failure(Object... failure) {
			// A failed login shows the server message when there is one, or a generic message;
			// other failures show a toast only when a message is included.
			if (failure[0].toString().equals(UrlConstans.LOGIN_URL)) {
				// 登陆失败
				if (failure.length > 1) {
					ToastUtils.show(failure[1].toString());
				} else {
					ToastUtils.show(LoginActivity.this.context.getResources().getString(
							R.string.dialog_fail_message));
				}
			} else {
				if (failure.length > 1) {
					ToastUtils.show(failure[1].toString());
				}
			}
		}
	}
}
