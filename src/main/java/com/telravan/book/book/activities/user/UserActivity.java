/*
 * User center screen. It shows the avatar and user name and has rows that open sub-screens. In
 * onResume, when a user is cached, it shows the cached avatar and name right away and requests
 * fresh user info. UserCallBack stores the returned UserInfo in ApplicationContext.mUserInfo and
 * updates the header. Most rows first need a network connection and then a login; if not logged
 * in, they open LoginActivity with "to_login_jump_sign" set to 15. The download row needs only a
 * cached user, and the notice and setting rows open without any check.
 */
package com.telravan.book.book.activities.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.setting.SettingActivity;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.ImageLoaderHeadUtil;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.BaseConnectImpl;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class UserActivity extends CustomSwipeBackActivity implements View.OnClickListener {

	private ImageView ivBack;
	private TextView tvTitle;
	private TextView tvUsername;
	private RelativeLayout tvUsernotice;

	private ImageView mIvHead;
	private Context mContext;
	/**
	 * Built in initValue during onCreate, which always runs before the onResume that uses it.
	 */
	private HttpConnect connect;
	private TextView mTvPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user);
		init();
		setListener();
		// Runs after setListener, but handlers read mContext only when a click arrives, which is
		// after onCreate has returned.
		initValue();
	}

	private void init() {
		tvUsernotice = ((RelativeLayout) findViewById(R.id.rl_user_my_notice));
		ivBack = ((ImageView) findViewById(R.id.iv_top_left));
		tvTitle = (TextView) findViewById(R.id.tv_top_title);
	}

	private void initValue() {
		mContext = UserActivity.this;
		tvTitle.setText(R.string.activity_user_title);
		mIvHead = (ImageView) findViewById(R.id.iv_user_head);
		mTvPhone = (TextView) findViewById(R.id.tv_user_phone);
		connect = new HttpConnect(mContext, new UserCallBack());
	}

	private class UserCallBack extends BaseConnectImpl {
		@Override
		public void start(Object... start) {
			// start and finish only delegate to BaseConnectImpl, so loading feedback follows the
			// base behaviour.
			super.start(start);
		}

		@Override
		public void finish(Object... finish) {
			super.finish(finish);
		}

		@Override
		public void success(Object... success) {
			// success[0] names the request and success[1] carries the parsed UserInfo; replies for
			// other URLs are ignored.
			if (UrlConstans.GET_USER_INFO_URL.equals(success[0])) {
				Log.d("zw_session", "获取用户信息成功");
				final UserInfo userInfo = (UserInfo) success[1];
				// Replaces the shared cached user so other screens reading ApplicationContext see
				// the refreshed data.
				ApplicationContext.mUserInfo = userInfo;
				ImageLoaderHeadUtil.display(userInfo.smallAvatarPath, mIvHead);
				// Sets the text only for a non-empty name, so an empty reply keeps the value
				// already shown.
				if (!StringUtils.isEmpty(userInfo.userName)) {
					mTvPhone.setText(userInfo.userName);
				}
			}
		}

		@Override
		public void failure(Object... failure) {
			if (failure.length > 1) {
				// Only GETUSER_VCOIN failures that carry a message are shown; every other failure
				// is silently dropped.
				if (UrlConstans.GETUSER_VCOIN.equals(failure[0])) {
					ToastUtils.show((String) failure[1]);
				}
			}
		}
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onResume() {
		// Cached avatar and name appear at once, and the network reply later overwrites them
		// through UserCallBack.
		if (ApplicationContext.getUserInfo() != null) {
			connect.getUserInfo();
			if (!StringUtils.isEmpty(ApplicationContext.getUserInfo().smallAvatarPath)) {
				ImageLoaderHeadUtil.display(ApplicationContext.getUserInfo().smallAvatarPath, mIvHead);
			}
			if (!StringUtils.isEmpty(ApplicationContext.getUserInfo().userName)) {
				mTvPhone.setText(ApplicationContext.getUserInfo().userName);
			}
		}
		super.onResume();
	}

	private void setListener() {
		findViewById(R.id.rl_user_person_info).setOnClickListener(this);
		findViewById(R.id.rl_user_resource).setOnClickListener(this);
		findViewById(R.id.rl_user_history).setOnClickListener(this);
		findViewById(R.id.rl_user_my_wallet).setOnClickListener(this);
		findViewById(R.id.rl_user_my_channel).setOnClickListener(this);
		findViewById(R.id.rl_user_collect).setOnClickListener(this);
		findViewById(R.id.rl_user_download).setOnClickListener(this);
		findViewById(R.id.rl_user_my_notice).setOnClickListener(this);
		findViewById(R.id.rl_user_setting).setOnClickListener(this);
		this.ivBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		case R.id.rl_user_person_info:
			// The network is checked before login, so an offline user sees the connection toast
			// (1000) whether logged in or not; the next five rows follow the same pattern.
			if (NetworkMonitor.checkNetworkInfo()) {
				if (ApplicationContext.isLogin) {
					ActivityLauncher.showPersonInfo(mContext);
				} else {
					final Intent user = new Intent(mContext, LoginActivity.class);
					// Every login redirect on this screen passes the same value, 15, under
					// "to_login_jump_sign".
					user.putExtra("to_login_jump_sign", 15);
					startActivity(user);
				}
			} else {
				ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
			}
			break;
		case R.id.rl_user_resource:
			if (NetworkMonitor.checkNetworkInfo()) {
				if (ApplicationContext.isLogin) {
					ActivityLauncher.showUserResource(mContext);
				} else {
					final Intent user = new Intent(mContext, LoginActivity.class);
					user.putExtra("to_login_jump_sign", 15);
					startActivity(user);
				}
			} else {
				ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
			}
			break;
		case R.id.rl_user_history:
			if (NetworkMonitor.checkNetworkInfo()) {
				if (ApplicationContext.isLogin) {
					ActivityLauncher.showUserHistory(mContext);
				} else {
					final Intent user = new Intent(mContext, LoginActivity.class);
					user.putExtra("to_login_jump_sign", 15);
					startActivity(user);
				}
			} else {
				ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
			}
			break;
		case R.id.rl_user_my_wallet:
			if (NetworkMonitor.checkNetworkInfo()) {
				if (ApplicationContext.isLogin) {
					ActivityLauncher.showUserWallet(mContext);
				} else {
					final Intent user = new Intent(mContext, LoginActivity.class);
					user.putExtra("to_login_jump_sign", 15);
					startActivity(user);
				}
			} else {
				ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
			}
			break;
		case R.id.rl_user_my_channel:
			if (NetworkMonitor.checkNetworkInfo()) {
				if (ApplicationContext.isLogin) {
					ActivityLauncher.showChannel(mContext);

				} else {
					final Intent user = new Intent(mContext, LoginActivity.class);
					user.putExtra("to_login_jump_sign", 15);
					startActivity(user);
				}
			} else {
				ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
			}
			break;
		case R.id.rl_user_collect:
			if (NetworkMonitor.checkNetworkInfo()) {
				if (ApplicationContext.isLogin) {
					ActivityLauncher.showUserCollect(mContext);
				} else {
					final Intent user = new Intent(mContext, LoginActivity.class);
					user.putExtra("to_login_jump_sign", 15);
					startActivity(user);
				}
			} else {
				ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
			}
			break;
		case R.id.rl_user_download:
			// Unlike the other rows, this tests the cached user instead of isLogin and needs no
			// network when a user is cached. The network is checked only before redirecting to
			// login.
			if (ApplicationContext.getUserInfo() != null) {
				ActivityLauncher.showLocalBook(mContext);
			} else if (NetworkMonitor.checkNetworkInfo()) {
				final Intent user = new Intent(mContext, LoginActivity.class);
				user.putExtra("to_login_jump_sign", 15);
				startActivity(user);
			} else {
				ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
			}
			break;
		case R.id.rl_user_my_notice:
			// Opens the notice screen with false and no network or login check.
			ActivityLauncher.showNotice(mContext, false);
			break;
		case R.id.rl_user_setting:
			// Started from mContext, which is this activity, so this is the same as calling
			// startActivity directly.
			Intent setting = new Intent(mContext, SettingActivity.class);
			mContext.startActivity(setting);
			break;
		}

	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Clears the avatar image before the activity is torn down.
		mIvHead.setImageResource(0);
		super.onDestroy();
	}

}
