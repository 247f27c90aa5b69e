/*
 * Opens the app's screens from any Context: each show method builds an Intent for one activity.
 * Most go through the five-argument launcher, which wraps an optional Bundle under a caller-chosen
 * extra name and sets FLAG_ACTIVITY_CLEAR_TOP unless given another flag. Screens that need an
 * account check ApplicationContext.isLogin; when it is false they open login with a login_flag
 * that says where to go next. Methods that call startActivityForResult cast the Context to
 * Activity, so they need an Activity caller. Two helpers hand an APK file to the system installer.
 */
package com.telravan.book.book.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.artifex.mupdfdemo.MuPDFActivity;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.GuideActivity;
import com.telravan.book.book.activities.MainMenuActivity;
import com.telravan.book.book.activities.NoticeActivity;
import com.telravan.book.book.activities.NoticeDetailsActivity;
import com.telravan.book.book.activities.chat.CommunityActivity;
import com.telravan.book.book.activities.codeDisplay.AudioActivity;
import com.telravan.book.book.activities.codeDisplay.EmployRedPackePurchase;
import com.telravan.book.book.activities.codeDisplay.ExpectationActivity;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.login.ForgetPassActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.login.PhoneActivity;
import com.telravan.book.book.activities.login.ValidateCodeActivity;
import com.telravan.book.book.activities.manage.BookDetailInfoActivity;
import com.telravan.book.book.activities.manage.LocalBookManageActivity;
import com.telravan.book.book.activities.resouces.ChannelActivity;
import com.telravan.book.book.activities.resouces.ResourceIndexActivity;
import com.telravan.book.book.activities.scanCode.CaptureActivity;
import com.telravan.book.book.activities.setting.AboutActivity;
import com.telravan.book.book.activities.setting.ConstactActivity;
import com.telravan.book.book.activities.setting.FeedbackDetailActivity;
import com.telravan.book.book.activities.setting.HelpDetailActivity;
import com.telravan.book.book.activities.setting.SettingActivity;
import com.telravan.book.book.activities.user.ModifyLoginPassActivity;
import com.telravan.book.book.activities.user.PersonInfoActivity;
import com.telravan.book.book.activities.user.UserActivity;
import com.telravan.book.book.activities.user.UserCollectActivity;
import com.telravan.book.book.activities.user.UserHistoryActivity;
import com.telravan.book.book.activities.user.UserResourceActivity;
import com.telravan.book.book.activities.user.UserSafeActivity;
import com.telravan.book.book.activities.user.UserWalletActivity;
import com.telravan.book.book.bean.AudioInfo;
import com.telravan.book.book.bean.GoodsInfo;
import com.telravan.book.book.bean.HelpInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.config.AppConfig;

import java.io.File;

/**
 * All members are static; the class keeps no state of its own.
 */
public class ActivityLauncher {

	public static void installApk(Context context, File apkfile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		// The installer is started before the process is killed, so the request has already been
		// sent; the app then exits whatever the user chooses.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void installApkOnSet(Context context, File apkfile,
			Boolean isMust) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
		// isMust is a boxed Boolean, so null throws on unboxing; true exits the process as
		// installApk does, and false leaves the app running.
		if (isMust)
			android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Starts next with the given flags and no extras.
	 */
	public static void launcher(Context context, Class<?> next, int flag) {
		launcher(context, next, null, null, flag);
	}

	/**
	 * Default for most show methods: clear-top and no extras.
	 */
	public static void launcher(Context context, Class<?> next) {
		launcher(context, next, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	public static void launcher(Context context, Class<?> next, Bundle bundle,
			String bundleName) {
		launcher(context, next, bundle, bundleName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	/**
	 * setFlags replaces all flags, so a non-Activity Context needs FLAG_ACTIVITY_NEW_TASK in flag
	 * for the platform to start the activity. When bundle is null, bundleName is ignored;
	 * otherwise the bundle is stored as one extra under that name.
	 */
	public static void launcher(Context context, Class<?> next, Bundle bundle,
			String bundleName, int flag) {
		Intent intent = new Intent(context, next);
		if (bundle != null)
			intent.putExtra(bundleName, bundle);
		intent.setFlags(flag);
		context.startActivity(intent);
	}

	/**
	 * 显示引导界面
	 * 
	 * @param context
	 */
	public static void showGuide(Context context) {
		launcher(context, GuideActivity.class);
	}

	/**
	 * 显示主界面
	 * 
	 * @param context
	 */
	public static void showMain(Context context) {
		launcher(context, MainMenuActivity.class);
	}

	public static void showNotice(Context context, boolean fromMain) {
		Intent intent = new Intent(context, NoticeActivity.class);
		// Passes whether the caller is the main screen; no flags are set here, unlike in launcher.
		intent.putExtra("FromMain", fromMain);
		context.startActivity(intent);
	}

	public static void showNoticeDetails(Context context, String message_id,
			String message_title) {
		Intent intent = new Intent(context, NoticeDetailsActivity.class);
		intent.putExtra("message_id", message_id);
		intent.putExtra("message_title", message_title);
		// With clear-top, if a NoticeDetailsActivity is already in the task, the activities above
		// it are removed.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 显示登录界面
	 * 
	 * @param state
	 *            1->登录成功之后跳转到书城2->登录成功之后跳转到个人中心
	 */
	public static void showLogin(Context context, int state) {
		Bundle bundle = new Bundle();
		// login_flag sits inside the bundle stored under login_bundle; 1 and 2 are the values this
		// class passes.
		bundle.putInt("login_flag", state);
		launcher(context, LoginActivity.class, bundle, "login_bundle");
	}

	/**
	 * 注册手机号
	 * 
	 * @param context
	 * @param userInfo
	 */
	public static void showPhone(Context context, UserInfo userInfo, int Flag) {
		Bundle bundle = new Bundle();
		// UserInfo must be Serializable for putSerializable to compile; the extra name and keys
		// match showValidateCode.
		bundle.putSerializable("user_info", userInfo);
		bundle.putInt("login_flag", Flag);
		launcher(context, PhoneActivity.class, bundle, "regist_bundle_name");
	}

	/**
	 * 注册验证码
	 * 
	 * @param context
	 */
	public static void showValidateCode(Context context, UserInfo user, int flag) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("user_info", user);
		bundle.putInt("login_flag", flag);
		launcher(context, ValidateCodeActivity.class, bundle,
				"regist_bundle_name");
	}

	/**
	 * 忘记密码
	 * 
	 * @param context
	 */
	public static void showForgetPass(Context context) {
		launcher(context, ForgetPassActivity.class);
	}

	/**
	 * 书城
	 */
	public static void showBookCity(Context context) {
		// Logged-in users go to ResourceIndexActivity; others go to login with flag 1, which the
		// showLogin javadoc ties to the book city after login.
		if (ApplicationContext.isLogin)
			launcher(context, ResourceIndexActivity.class);
		else
			showLogin(context, 1);
	}

	public static void showResource(Context context) {
		// Same target as showBookCity, but without the login check.
		launcher(context, ResourceIndexActivity.class);
	}

	public static void showChannel(Context context) {
		if (ApplicationContext.isLogin) {
			// Opened for a result with request code 0, so the calling Activity's onActivityResult
			// gets code 0; a non-Activity context makes the cast throw ClassCastException.
			Intent intent = new Intent(context, ChannelActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			((Activity) context).startActivityForResult(intent, 0);
		} else if (ApplicationContext.isLogin != true) {
			// Login gets to_login_jump_sign 18 as a plain extra, not the login_bundle that
			// showLogin uses.
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("to_login_jump_sign",
					18);
			((Activity) context).startActivity(intent);
		}
	}

	public static void showCapture(Context context) {
		launcher(context, CaptureActivity.class);
	}

	/**
	 * 我的藏书
	 */
	public static void showLocalBook(Context context) {
		launcher(context, LocalBookManageActivity.class);
	}

	public static void showAppManage(Context context) {
	}

	public static void showLocalBookContent(Context context, Bundle bundle,
			String bundleName) {
		// The caller chooses both the bundle and its extra name.
		launcher(context, BookDetailInfoActivity.class, bundle, bundleName);
	}

	/**
	 * 用户中心
	 */
	public static void showUser(Context context) {
		// Unlike showBookCity, the fallback passes login_flag 2, which the showLogin javadoc ties
		// to the personal center.
		if (ApplicationContext.isLogin)
			launcher(context, UserActivity.class);
		else
			showLogin(context, 2);
	}

	/**
	 * 我的资源
	 */
	public static void showUserResource(Context context) {
		// Like the other one-line helpers here, this makes no login check.
		launcher(context, UserResourceActivity.class);
	}

	/**
	 * 我的足迹
	 */
	public static void showUserHistory(Context context) {
		launcher(context, UserHistoryActivity.class);
	}

	public static void showChat(Context context) {
		 launcher(context, CommunityActivity.class);
	}

	/**
	 * 账户安全
	 */
	public static void showUserSafe(Context context) {

		// Same login gate and flag 2 as showUser.
		if (ApplicationContext.isLogin)
			launcher(context, UserSafeActivity.class);
		else
			showLogin(context, 2);
	}

	/**
	 * 光币钱包
	 */
	public static void showUserWallet(Context context) {
		launcher(context, UserWalletActivity.class);
	}

	/**
	 * 使用红包购买
	 */
	public static void showEmployRedPackePurchase(Context context) {
		launcher(context, EmployRedPackePurchase.class);
	}

	/**
	 * 个人信息
	 */
	public static void showPersonInfo(Context context) {
		launcher(context, PersonInfoActivity.class);
	}

	/**
	 * 个人收藏
	 */
	public static void showUserCollect(Context context) {
		launcher(context, UserCollectActivity.class);
	}

	/**
	 * 设置中心
	 * 
	 * @param context
	 */
	public static void showSetting(Context context) {
		launcher(context, SettingActivity.class);
	}

	/**
	 * 关于中心
	 * 
	 * @param context
	 */
	public static void showAbout(Context context) {
		launcher(context, AboutActivity.class);
	}

	public static void showConstact(Context context) {
		launcher(context, ConstactActivity.class);
	}

	/**
	 * 音频播放
	 * 
	 * @param context
	 */
	public static void showAudio(Context context, AudioInfo mInfo) {
		Bundle bundle = new Bundle();
		// The AudioInfo goes into the bundle under audio_info, and the bundle goes into the intent
		// under the extra name audio.
		bundle.putSerializable("audio_info", mInfo);
		launcher(context, AudioActivity.class, bundle, "audio");
	}

	/**
	 * pdf播放
	 * 
	 * @param context
	 */
	public static void showPdfView(Context context, File file) {
		Intent intent = new Intent();
		intent.setDataAndType(Uri.fromFile(file), "application/pdf");
		intent.setClass(context, MuPDFActivity.class);
		intent.setAction(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * 修改登录密码或者购物密码
	 * 
	 * @param context
	 */
	public static void showUpdatePurchasePass(Context context, boolean flag) {
		Intent intent = new Intent(context, ModifyLoginPassActivity.class);
		// The boolean is passed through unchanged; the javadoc says it chooses between the login
		// password and the purchase password, and ModifyLoginPassActivity reads it.
		intent.putExtra("flag", flag);
		context.startActivity(intent);
	}

	// 书籍详情
	public static void showBookDetails(Context context, String goodsId,
			String userId) {
		Bundle bundle = new Bundle();
		// Builds the book_content bundle by hand with bookId and userId and starts without flags.
		// showLocalBookContent reaches the same activity through launcher, with clear-top.
		bundle.putString("bookId", goodsId);
		bundle.putString("userId", userId);
		Intent intent = new Intent(context, BookDetailInfoActivity.class);
		intent.putExtra("book_content", bundle);
		context.startActivity(intent);

	}

	// 购买
	public static void showPurchase(Context context, GoodsInfo goodsInfo) {
		Intent intent = new Intent(context, PurchasePayActivity.class);
		// GoodsInfo travels as one extra; the result returns to the calling Activity with request
		// code AppConfig.PURCHASE_GOODS, so context must be an Activity.
		intent.putExtra("goods_info", goodsInfo);
		((Activity) context).startActivityForResult(intent, AppConfig.PURCHASE_GOODS);
	}

	public static void showWork(Context context, String status) {
		Intent intent = new Intent(context, ExpectationActivity.class);
		context.startActivity(intent);
	}

	/**
	 * 用户反馈详
	 * 
	 * @param context
	 */
	public static void showFeedBackDetail(Context context, String adviceId) {
		Intent intent = new Intent(context, FeedbackDetailActivity.class);
		intent.putExtra("adviceId", adviceId);
		context.startActivity(intent);
	}

	/**
	 * 帮助详情
	 * 
	 * @param context
	 */
	public static void showHelpInfoDetail(Context context, String url,
			HelpInfo helpInfo) {
		Intent intent = new Intent(context, HelpDetailActivity.class);
		Bundle bundle = new Bundle();
		// putExtras copies helpInfo into the intent's top-level extras, beside help_info_detail,
		// not inside a named bundle.
		bundle.putParcelable("helpInfo", helpInfo);
		intent.putExtras(bundle);
		intent.putExtra("help_info_detail", url);
		context.startActivity(intent);
	}

	public static void startAppSettings(Activity activity) {

		Intent intent = new Intent(
				android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The package: URI selects this app's details page in system settings.
		intent.setData(Uri.parse("package:" + activity.getPackageName()));
		activity.startActivity(intent);
	}

}
