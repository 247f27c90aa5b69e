/*
 * Login settings screen with an auto-login toggle and a logoff action, both available only while
 * ApplicationContext.isLogin is true; otherwise each shows an alert. The toggle flips the
 * "auto_login" flag in the "user_info" preferences, updates the icon and saves the user info with
 * the new flag. Logoff sends a request through a lazily created HttpConnect. On a logoff success,
 * LoginSetConnect shows a toast, returns to the main screen, clears auto_login and stops all
 * downloads.
 */
package com.selveno.digit.book.activities.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomSharedUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.download.DownloadManager;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

/**
 * 登录设置
 */
public class LoginSettingActivity extends BaseActivity implements View.OnClickListener
{
	private HttpConnect connect;
	
	private TextView tvTitle;
	
	private ImageView ivBack;
	
	private ImageView ivClose;
	
	private Context context;
	
	private RelativeLayout rltAutoLogin;
	private RelativeLayout rltLogoff;
	
	private ImageView ivAutoLoginIcon;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_setting);
		
		init();
		setListener();
		initValue();
	}
	
	/**
	 * 初始化控件
	 */
	private void init()
	{
		ivBack = (ImageView) findViewById(R.id.iv_top_left);
		ivClose = (ImageView) findViewById(R.id.iv_top_right);
		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		rltAutoLogin = (RelativeLayout) findViewById(R.id.rlt_login_auto);
		rltLogoff = (RelativeLayout) findViewById(R.id.rlt_login_logoff);
		
		ivAutoLoginIcon = (ImageView) findViewById(R.id.iv_auto_login_icon);
	}
	
	private void setListener()
	{
		rltAutoLogin.setOnClickListener(this);
		rltLogoff.setOnClickListener(this);		
		ivBack.setOnClickListener(this);
	}
	
	private void initValue()
	{
		context = this;
		
		tvTitle.setText(R.string.activity_setting_login_setting);
		ivClose.setVisibility(View.INVISIBLE);
		
		// The tick is shown only when the user is logged in and the stored flag is true; otherwise
		// the layout's default image stays.
		if (ApplicationContext.isLogin)
		{
			if(SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login"))
				ivAutoLoginIcon.setImageResource(R.drawable.icon_yes);
		}

	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.iv_top_left:
			finish();
			break;
		case R.id.rlt_login_auto:
			if (ApplicationContext.isLogin)
			{
				// When the key is missing, the flag reads as true. Example: with no stored value
				// it reads true, flips to false, is saved as false and the icon is cleared.
				boolean isAutoLogin = SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login", true);
				
				isAutoLogin = isAutoLogin ? false : true;
				
				SharedPreferencesUtils.setBooleanPreferences("user_info", "auto_login", isAutoLogin);

				if (isAutoLogin)
				{
					ivAutoLoginIcon.setImageResource(R.drawable.icon_yes);
				}else{
					ivAutoLoginIcon.setImageBitmap(null);
				}
				
				CustomSharedUtils.saveUserInfo(ApplicationContext.mUserInfo, isAutoLogin);
			}else{
				ShowDialogUtils.alertInfo(context, R.string.dialog_common_title , R.string.activity_setting_dialog_no_login , R.string.dialog_common_btn_positive_sure).show();
			}

			break;
		case R.id.rlt_login_logoff:
			if (ApplicationContext.isLogin)
			{
				// The connection is built on the first logoff tap and reused on later taps.
				if (connect == null)
				{
					connect = new HttpConnect(context, new LoginSetConnect(context));
				}
				connect.logoff();
			}else{
				ShowDialogUtils.alertInfo(context, R.string.dialog_common_title , R.string.activity_setting_dialog_no_login , R.string.dialog_common_btn_positive_sure).show();
			}
			
			break;
		}
	}
	
	private class LoginSetConnect extends ConnectImpl{

		public LoginSetConnect(Context context)
		{
			super(context);
		}
		
		@Override
		public void success(Object... success)
		{
			super.success(success);
			// Only the logoff URL is handled here, after ConnectImpl's own success handling has
			// run.
			if(UrlConstans.LOGOFF_URL.equals(success[0])){
				ToastUtils.show(R.string.activity_setting_login_logoff_success);
				ActivityLauncher.showMain(LoginSettingActivity.this.context);
				SharedPreferencesUtils.setBooleanPreferences("user_info", "auto_login", false);
				SharedPreferencesUtils.setBooleanPreferences("user_info", "user_is_login", true);
				DownloadManager.getInstance().stopAllDownload(1);
			}
		}
		
		@Override
		public void failure(Object... failure)
		{
			// Failures that carry a message show it as a toast; the rest are left to ConnectImpl's
			// default handling.
			if (failure.length>1)
			{
				ToastUtils.show((String)failure[1]);
			}else{
				super.failure(failure);
			}
		}
		
	}
	
}
