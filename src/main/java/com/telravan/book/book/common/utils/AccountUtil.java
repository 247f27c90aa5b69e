/*
 * Starts third-party sign-in through the WeChat, QQ and Weibo SDKs. Each method only sends the
 * request; results come back through the SDK callbacks or the listener passed in.
 */
package com.telravan.book.book.common.utils;

import android.app.Activity;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

/**
 * 账户管理工具类
 * 
 */
public class AccountUtil {

	// 微信登录
	public static void wx(IWXAPI mWxApi) {
		SendAuth.Req req = new SendAuth.Req();
		// Asks for the user-info scope; the state string travels with the request and comes back
		// in the auth response.
		req.scope = "snsapi_userinfo";
		req.state = "扫扫看";
		mWxApi.sendReq(req);
	}

	// QQ登录
	public static void qq(Activity context,
			BaseActivity.QQUiListener mQQUiListener) {
		// Requests the get_user_info scope and reports the outcome to the caller's listener.
		Tencent.createInstance("QQ_APP_ID", context.getApplicationContext())
				.login(context, "get_user_info",
						mQQUiListener);
	}

	// 微博登录
	public static SsoHandler wb(Activity activity,
			BaseActivity.AuthListener authListener) {
		// Sets ApplicationContext.mWXEntryFlag to -1 before the Weibo flow starts.
		ApplicationContext.mWXEntryFlag=-1;
		AuthInfo mAuthInfo = new AuthInfo(activity, "WEIBO_APP_KEY",
				"http://www.redirect.example", "email,direct_messages_read,"
						+ "direct_messages_write,"
						+ "friendships_groups_read,"
						+ "friendships_groups_write,"
						+ "statuses_to_me_read,"
						+ "follow_app_official_microblog,"
						+ "invitation_write");
		SsoHandler mSsoHandler = new SsoHandler(activity, mAuthInfo);
		if (mSsoHandler != null) {
			mSsoHandler.authorize(authListener);
		}
		// Returned so the caller keeps the handler instance that is running the authorization.
		return mSsoHandler;
	}

}
