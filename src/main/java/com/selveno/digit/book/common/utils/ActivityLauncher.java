/*
 * Static helpers that open the app's screens by building Intents from a caller's Context. Most
 * show methods go through the five-argument launcher, which nests an optional Bundle as one extra
 * under a caller-chosen key and sets a single flag, FLAG_ACTIVITY_CLEAR_TOP unless told otherwise.
 * The rest build their Intent directly, either to put plain extras on it or to call
 * startActivityForResult. Those that call startActivityForResult cast the Context to Activity, so
 * they need an Activity caller. showBookCity and showUser read ApplicationContext.isLogin first
 * and open login instead when it is false. The two install helpers hand an APK file to the system
 * installer and may end the app's process.
 */
package com.selveno.digit.book.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.artifex.mupdf.MuPDFActivity;
import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.GuideActivity;
import com.selveno.digit.book.activities.GiftPackageActivity;
import com.selveno.digit.book.activities.MainMenuActivity;
import com.selveno.digit.book.activities.NoticeActivity;
import com.selveno.digit.book.activities.NoticeDetailsActivity;
import com.selveno.digit.book.activities.codeDisplay.AudioActivity;
import com.selveno.digit.book.activities.codeDisplay.ExpectationActivity;
import com.selveno.digit.book.activities.codeDisplay.FillPurchasePassActivity;
import com.selveno.digit.book.activities.codeDisplay.PurchasePayActivity;
import com.selveno.digit.book.activities.codeDisplay.RepositoryActivity;
import com.selveno.digit.book.activities.login.ForgetPassActivity;
import com.selveno.digit.book.activities.login.LoginActivity;
import com.selveno.digit.book.activities.login.PhoneActivity;
import com.selveno.digit.book.activities.login.SelectHeadActivity;
import com.selveno.digit.book.activities.login.ValidateCodeActivity;
import com.selveno.digit.book.activities.manage.BookDetailInfoActivity;
import com.selveno.digit.book.activities.manage.DownloadManageActivity;
import com.selveno.digit.book.activities.manage.GoodsManageActivity;
import com.selveno.digit.book.activities.manage.LocalBookManageActivity;
import com.selveno.digit.book.activities.resouces.CategoryFindActivity;
import com.selveno.digit.book.activities.resouces.ChannelActivity;
import com.selveno.digit.book.activities.resouces.NewDetailsActivity;
import com.selveno.digit.book.activities.resouces.NewsActivity;
import com.selveno.digit.book.activities.resouces.OnlineBookInfoActivity;
import com.selveno.digit.book.activities.resouces.ResourceIndexActivity;
import com.selveno.digit.book.activities.scanCode.CaptureActivity;
import com.selveno.digit.book.activities.scanCode.GroupGoodsActivity;
import com.selveno.digit.book.activities.scanCode.NetworkScanWaitActivity;
import com.telravan.book.book.activities.setting.AboutActivity;
import com.selveno.digit.book.activities.setting.ConstactActivity;
import com.selveno.digit.book.activities.setting.LoginSettingActivity;
import com.selveno.digit.book.activities.setting.SettingActivity;
import com.selveno.digit.book.activities.user.ForgetPayPassActivity;
import com.selveno.digit.book.activities.user.ModifyPayPassActivity;
import com.telravan.book.book.activities.user.PersonInfoActivity;
import com.selveno.digit.book.activities.user.UpdateHeadActivity;
import com.selveno.digit.book.activities.user.UserActivity;
import com.telravan.book.book.activities.user.UserCollectActivity;
import com.telravan.book.book.activities.user.UserHistoryActivity;
import com.selveno.digit.book.activities.user.UserRechargeActivity;
import com.selveno.digit.book.activities.user.UserResourceActivity;
import com.selveno.digit.book.activities.user.UserSafeActivity;
import com.selveno.digit.book.activities.user.UserWalletActivity;
import com.telravan.book.book.bean.AudioInfo;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.NewsInfo;
import com.selveno.digit.book.bean.RepositoryBundleInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.bean.VideoInfo;
import com.telravan.book.media.MediaPlayActivity;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 用于主界面的页面跳转
 */
public class ActivityLauncher {

    //开启安装程序
    public static void installApk(Context context, File apkfile) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
        // Ends the app's own process right after the installer is asked to open, whatever happens
        // next; startActivity only queues the request, so the installer still appears.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Same as installApk, but the process is ended only when isMust is true; with false the app
     * stays alive behind the installer.
     */
    public static void installApkOnSet(Context context, File apkfile, boolean isMust) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse("file://" + apkfile.toString()), "application/vnd.android.package-archive");
        context.startActivity(intent);
        if (isMust) {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * Opens a screen with no extras and a caller-chosen flag.
     */
    public static void launcher(Context context, Class<?> next, int flag) {
        launcher(context, next, null, null, flag);
    }

    /**
     * Uses FLAG_ACTIVITY_CLEAR_TOP as the flag, the default shared by most show methods.
     */
    public static void launcher(Context context, Class<?> next) {
        launcher(context, next, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    public static void launcher(Context context, Class<?> next, Bundle bundle, String bundleName) {
        launcher(context, next, bundle, bundleName, Intent.FLAG_ACTIVITY_CLEAR_TOP);
    }

    /**
     * Core launcher: a non-null bundle travels as one nested extra, so the target must read
     * getBundleExtra(bundleName) before reading the inner keys; with a null bundle nothing is
     * added and bundleName is ignored.
     */
    public static void launcher(Context context, Class<?> next, Bundle bundle, String bundleName, int flag) {
        Intent intent = new Intent(context, next);
        if (bundle != null) {
            intent.putExtra(bundleName, bundle);
        }
        // setFlags replaces every flag on the Intent rather than adding to them, so only the given
        // flag is in effect.
        intent.setFlags(flag);
        context.startActivity(intent);
    }


    public static void showGuide(Context context) {
        launcher(context, GuideActivity.class);
    }

    public static void showMain(Context context) {
        launcher(context, MainMenuActivity.class);
    }

    public static void showNotice(Context context) {
        launcher(context, NoticeActivity.class);
    }

    /**
     * Puts the id and title straight on the Intent as string extras, not inside a nested Bundle.
     */
    public static void showNoticeDetails(Context context, String messageId, String title) {
        Intent intent = new Intent(context, NoticeDetailsActivity.class);
        intent.putExtra("message_id", messageId);
        intent.putExtra("message_title", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void showGiftPackage(Context context, List<GoodsInfo> list) {
        Intent intent = new Intent(context, GiftPackageActivity.class);
        // The cast throws ClassCastException if the List implementation is not Serializable; no
        // flags are set, so the default launch behaviour applies.
        intent.putExtra("goods_list", (Serializable) list);
        context.startActivity(intent);
    }




    /**
     * The flag travels as login_flag inside a Bundle stored under login_bundle; showBookCity
     * passes 1 and showUser passes 2.
     */
    public static void showLogin(Context context, int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("login_flag", flag);
        launcher(context, LoginActivity.class, bundle, "login_bundle");
    }

    /**
     * SelectHead, Phone and ValidateCode all use the outer key regist_bundle_name and carry
     * login_flag, so their receivers read the same key.
     */
    public static void showSelectHead(Context context, int flag) {
        Bundle bundle = new Bundle();
        bundle.putInt("login_flag", flag);
        launcher(context, SelectHeadActivity.class, bundle, "regist_bundle_name");
    }

    public static void showPhone(Context context, UserInfo userInfo, int flag) {
        Bundle bundle = new Bundle();
        // The UserInfo is serialized into the Bundle under user_info, alongside the flag.
        bundle.putSerializable("user_info", userInfo);
        bundle.putInt("login_flag", flag);
        launcher(context, PhoneActivity.class, bundle, "regist_bundle_name");
    }

    public static void showValidateCode(Context context, UserInfo userInfo, int flag) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("user_info", userInfo);
        bundle.putInt("login_flag", flag);
        launcher(context, ValidateCodeActivity.class, bundle, "regist_bundle_name");
    }

    public static void showForgetPass(Context context) {
        launcher(context, ForgetPassActivity.class);
    }

    public static void showBookCity(Context context) {
        // isLogin is a static flag read at call time; when it is false, login opens with flag 1
        // and this method does not open the city screen afterwards.
        if (ApplicationContext.isLogin) {
            launcher(context, ResourceIndexActivity.class);
        } else {
            showLogin(context, 1);
        }
    }

    /**
     * Started for a result with request code 0, which arrives in the calling Activity's
     * onActivityResult; the cast fails for a non-Activity Context.
     */
    public static void showChannel(Context context) {
        Intent intent = new Intent(context, ChannelActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivityForResult(intent, 0);
    }

    /**
     * The caller supplies both the Bundle and its outer key, and the target must read that same
     * key.
     */
    public static void showOnlineBookInfo(Context context, Bundle bundle, String bundleName) {
        launcher(context, OnlineBookInfoActivity.class, bundle, bundleName);
    }

    public static void showCategoryFind(Context context) {
        launcher(context, CategoryFindActivity.class);
    }

    public static void showCapture(Context context) {
        launcher(context, CaptureActivity.class);
    }

    public static void showLocalBook(Context context) {
        launcher(context, LocalBookManageActivity.class);
    }

    public static void showAppManage(Context context) {
        launcher(context, GoodsManageActivity.class);
    }

    public static void showDownloadManage(Context context) {
        launcher(context, DownloadManageActivity.class);
    }

    /**
     * Opens the same screen as showBookDetails; here the caller picks the outer key, while
     * showBookDetails always uses book_content.
     */
    public static void showLocalBookContent(Context context, Bundle bundle, String bundleName) {
        launcher(context, BookDetailInfoActivity.class, bundle, bundleName);
    }

    public static void showUser(Context context) {
        // Same gate as showBookCity, but login opens with flag 2 so the two entry points can be
        // told apart.
        if (ApplicationContext.isLogin) {
            launcher(context, UserActivity.class);
        } else {
            showLogin(context, 2);
        }
    }

    public static void showUserResource(Context context) {
        launcher(context, UserResourceActivity.class);
    }

    public static void showUserHistory(Context context) {
        launcher(context, UserHistoryActivity.class);
    }

    public static void showUserSafe(Context context) {
        launcher(context, UserSafeActivity.class);
    }

    public static void showUserWallet(Context context) {
        launcher(context, UserWalletActivity.class);
    }

    public static void showUserRecharge(Context context) {
        launcher(context, UserRechargeActivity.class);
    }

    public static void showPersonInfo(Context context) {
        launcher(context, PersonInfoActivity.class);
    }

    /**
     * Request code 30 is what the calling Activity's onActivityResult sees when this screen
     * returns.
     */
    public static void showUpdateHead(Context context) {
        Intent intent = new Intent(context, UpdateHeadActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivityForResult(intent, 30);
    }

    public static void showUserCollect(Context context) {
        launcher(context, UserCollectActivity.class);
    }

    public static void showSetting(Context context) {
        launcher(context, SettingActivity.class);
    }

    public static void showLoginSetting(Context context) {
        launcher(context, LoginSettingActivity.class);
    }

    public static void showAbout(Context context) {
        launcher(context, AboutActivity.class);
    }

    public static void showConstact(Context context) {
        launcher(context, ConstactActivity.class);
    }

    public static void showAudio(Context context, AudioInfo audio) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("audio_info", audio);
        launcher(context, AudioActivity.class, bundle, "audio");
    }

    /**
     * setClass makes the Intent explicit, so MuPDFActivity opens directly, and the action and pdf
     * type describe the data rather than choose the handler; Uri.fromFile turns the file into a
     * file URI.
     */
    public static void showPdfView(Context context, File f) {
        Intent intent = new Intent();
        intent.setDataAndType(Uri.fromFile(f), "application/pdf");
        intent.setClass(context, MuPDFActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    public static void showVideo(Context context, VideoInfo video) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("video_info", video);
        launcher(context, MediaPlayActivity.class, bundle, "video");
    }

    /**
     * No flags are set here, unlike most screens; the info sits under repository_info inside the
     * Bundle stored as repository.
     */
    public static void showRepository(Context context, RepositoryBundleInfo info) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("repository_info", info);
        Intent intent = new Intent(context, RepositoryActivity.class);
        intent.putExtra("repository", bundle);
        context.startActivity(intent);
    }

    /**
     * Plain extras on the Intent: the code number goes under goods, the user id under userId and
     * the boolean under flag.
     */
    public static void showLoadWait(Context context, String codeNumber, String userId, boolean flag) {
        Intent intent = new Intent(context, NetworkScanWaitActivity.class);
        intent.putExtra("flag", flag);
        intent.putExtra("goods", codeNumber);
        intent.putExtra("userId", userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only a boolean extra named flag and no launch flags, so the default launch behaviour
     * applies.
     */
    public static void showUpdatePurchasePass(Context context,boolean flag) {
        Intent intent = new Intent(context, ModifyPayPassActivity.class);
        intent.putExtra("flag", flag);
        context.startActivity(intent);
    }

    public static void showFillPurchasePass(Context context, int requestCode, GoodsInfo goodsInfo, String redId) {
        Intent intent = new Intent(context, FillPurchasePassActivity.class);
        // The GoodsInfo is stored under the key orderId, so the receiver must read it by that key
        // and not by goods_info.
        intent.putExtra("orderId", goodsInfo);
        intent.putExtra("redId", redId);
        // Started for a result with the caller's requestCode, which comes back to the calling
        // Activity's onActivityResult.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    public static void showForgetPurchasePass(Context context) {
        launcher(context, ForgetPayPassActivity.class);
    }

    /**
     * Builds the same nested layout as showLocalBookContent but fixes the outer key to
     * book_content, holding bookId and userId as strings.
     */
    public static void showBookDetails(Context context, String bookdId, String userId) {
        Bundle bundle = new Bundle();
        bundle.putString("bookId", bookdId);
        bundle.putString("userId", userId);
        Intent intent = new Intent(context, BookDetailInfoActivity.class);
        intent.putExtra("book_content", bundle);
        context.startActivity(intent);
    }

    public static void showPurchase(Context context, GoodsInfo goodsInfo) {
        Intent intent = new Intent(context, PurchasePayActivity.class);
        // The request code is NetworkScanWaitActivity.PURCHASE_GOODS, so the caller's
        // onActivityResult must check that constant to pick out this result.
        intent.putExtra("goods_info", goodsInfo);
        ((Activity) context).startActivityForResult(intent, NetworkScanWaitActivity.PURCHASE_GOODS);
    }

    /**
     * Passes only the title, under goods_name.
     */
    public static void showWork(Context context, String title) {
        Intent intent = new Intent(context, ExpectationActivity.class);
        intent.putExtra("goods_name", title);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * clickable goes along as a boolean extra next to the GoodsInfo under goods_info.
     */
    public static void showGroupGoods(Context context, GoodsInfo goodsInfo, boolean clickable) {
        Intent intent = new Intent(context, GroupGoodsActivity.class);
        intent.putExtra("goods_info", goodsInfo);
        intent.putExtra("clickable", clickable);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * The NewsInfo is stored under the key new_info.
     */
    public static void showNewsContent(Context context, NewsInfo newsInfo) {
        Intent intent = new Intent(context, NewDetailsActivity.class);
        intent.putExtra("new_info", newsInfo);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Does the same as launcher(context, NewsActivity.class): no extras, just the CLEAR_TOP flag.
     */
    public static void showNews(Context context) {
        Intent intent = new Intent(context, NewsActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
