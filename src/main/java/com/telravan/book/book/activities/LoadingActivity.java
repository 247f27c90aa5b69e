/*
 * Runs the launch screen: it prepares the external-storage folder, restores a saved login or
 * registers a visitor, checks for an app update, and then opens the guide or main screen. init
 * starts the network calls through HttpConnect, and their results come back to LoadingCallBase.
 * That callback and the dialog buttons post message codes to the handler, which acts as the single
 * state machine that moves through network check, version check, update download and start.
 * versionInfo, the two apk paths, the update dialog and the download thread are shared between
 * these steps, so a successful version check must set versionInfo before any update message is
 * handled.
 */
package com.telravan.book.book.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.bean.VersionInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.DownloadElement;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.PackageUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.WindowUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.CreatDownCommonFile;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.UpdateAppDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LoadingActivity extends BaseActivity {


    /**
     * 检测网络
     */
    public static final int CHECK_NETWORK = 0;

    /**
     * 检测版本更新
     */
    public static final int CHECK_VERSION = 1;

    /**
     * 启动应用程序
     */
    public static final int START_APP = 2;

    /**
     * 下载失败
     */
    public static final int DOWNLOAD_ERROR = 3;

    /**
     * 下载中
     */
    public static final int DOWNLOAD = 4;

    /**
     * 下载完成
     */
    public static final int DOWNLOAD_FINISH = 5;


    /**
     * 显示下载更新
     */
    public static final int SHOW_DOWNLOAD = 6;

    /**
     * Shows the update dialog when versionInfo reports an update; otherwise it only ends the
     * stale-version flow when isOutOfDate is set.
     */
    public static final int UPDATE_TIP = 7;


    /**
     * Set only by a successful version check in LoadingCallBase; UPDATE_TIP, SHOW_DOWNLOAD,
     * DOWNLOAD_ERROR and DOWNLOAD_FINISH all read it.
     */
    private VersionInfo versionInfo = null;

    private ProgressDialog progressDialog = null;


    private HttpConnect connect;
    private UpdateAppDialog mUpdateAppDialog = null;

    /**
     * The activity itself, kept so the anonymous listeners and the handler can pass it to
     * launchers and dialog builders.
     */
    private Context mContext;

    private CommonTipsDialog mDownLoadErrorDialog = null;

    private ProgressBar progressBar = null;

    /**
     * Set when START_APP runs; once true, LoadingCallBase ignores a late version-check result so
     * the app is not sent to the update flow after it has moved on.
     */
    private boolean isEnabled; //是否已经跳转到下一个界面

    private CommonTipsDialog mLongTimeNoUpdateDialog;

    /**
     * Becomes true only when the user accepts the long-time-no-update warning; UPDATE_TIP then
     * uses it to reset the timestamp and start the app when no update is offered.
     */
    private boolean isOutOfDate = false;

    /**
     * Created on each SHOW_DOWNLOAD and cancelled by the update dialog's cancel button.
     */
    private DownloadElement mDownloadThread;


    /**
     * Relative path handed to DownloadElement; built in UPDATE_TIP from the version number, so
     * each version gets its own cache path.
     */
    private String cacheApk = null; //缓存apk地址

    /**
     * Relative to StorageUtils.getStorageFile(); the update dialog's positive button checks this
     * path to decide between installing and downloading.
     */
    private String installApk = null; //最终安装地址

    /**
     * Every step of the launch flow is a message code, so the steps run in order on the main
     * thread no matter which thread posted them.
     */
    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CHECK_NETWORK: {
                    //检测网络
                    boolean connect = NetworkMonitor.checkNetworkInfo();
                    // With a connection the flow continues to the version check; without one the
                    // app starts directly with local user info.
                    if (connect) {
                        handler.sendEmptyMessage(CHECK_VERSION);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail));
                        ApplicationContext.getUserInfo();
                        handler.sendEmptyMessage(START_APP);
                    }
                    break;
                }
                case CHECK_VERSION:
                    //检测版本更新
                    connect.checkUpdate();
                    break;
                case START_APP:
                    isEnabled = true;
                    // first_enable defaults to true, so a fresh install with no stored flag shows
                    // the guide.
                    if (SharedPreferencesUtils.getBooleanPreferences("local_config", "first_enable", true)) {
                        ActivityLauncher.showGuide(mContext);
                    } else {
                        ActivityLauncher.showMain(mContext);
                    }
                    // Closing the loading screen keeps the back key from returning to it.
                    finish();
                    break;
                case DOWNLOAD_ERROR: {

                    //下载软件更新文件错误
                    if (mUpdateAppDialog != null && mUpdateAppDialog.isShowing()) {
                        mUpdateAppDialog.dissmissDialog();
                        mUpdateAppDialog = null;
                    }
                    List<String> buttonNames = new ArrayList<>();
                    buttonNames.add(getResources().getString(R.string.dialog_try_again));
                    buttonNames.add(getResources().getString(R.string.dialog_common_btn_negative_cancel));
                    List<View.OnClickListener> buttonClickListeners = new ArrayList<>();
                    buttonClickListeners.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry goes back through UPDATE_TIP, which reuses the stored
                            // versionInfo and rebuilds the paths and the dialog.
                            handler.sendEmptyMessage(UPDATE_TIP);
                            mDownLoadErrorDialog.dissmissDialog();

                        }
                    });
                    buttonClickListeners.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDownLoadErrorDialog != null) {
                                mDownLoadErrorDialog.dissmissDialog();
                                mDownLoadErrorDialog = null;
                            }
                            // On a forced update, cancelling the retry closes the app instead of
                            // entering it.
                            if (versionInfo.isForceup()) {
                                finish();
                            } else {
                                handler.sendEmptyMessage(START_APP);
                            }
                        }
                    });
                    mDownLoadErrorDialog = ShowDialogUtils.createErrorDialog(mContext, getResources().getString(R.string.soft_version_update_fail), buttonNames, buttonClickListeners);
                    mDownLoadErrorDialog.showDialog();

                    break;
                }
                case DOWNLOAD:
                    // arg1 is the progress value for the bar and arg2 is the downloaded size,
                    // shown as text.
                    mUpdateAppDialog.updateProgress(msg.arg1);
                    mUpdateAppDialog.setDownloadingSize(String.valueOf(msg.arg2));
                    break;
                case DOWNLOAD_FINISH:
                    mUpdateAppDialog.dissmissDialog();
                    mUpdateAppDialog = null;
                    // obj must carry the downloaded File; the path is logged before the existence
                    // check.
                    File file = (File) msg.obj;
                    Log.d("LoadingActivity", "file--->" + file.getAbsolutePath());
                    if (file.exists()) {
                        ActivityLauncher.installApk(mContext, file);
                    } else {

                        // If the file is missing, a forced update ends the app; otherwise the app
                        // starts without updating.
                        if (versionInfo.isForceup()) {
                            finish();
                        } else {
                            handler.sendEmptyMessage(START_APP);
                        }
                    }
                    break;
                case SHOW_DOWNLOAD:
                    // Reuses the dialog if it still exists; otherwise UPDATE_TIP recreates it. The
                    // download starts in both cases.
                    if (mUpdateAppDialog != null) {
                        if (!mUpdateAppDialog.isShowing()) {
                            mUpdateAppDialog.showDialog();
                        }
                    } else {
                        handler.sendEmptyMessage(UPDATE_TIP);
                    }
                    // Inside this anonymous Handler, this is the handler itself, so
                    // DownloadElement gets the handler to post progress through.
                    mDownloadThread = new DownloadElement(versionInfo.getPath(), this, cacheApk);
                    mDownloadThread.start();

                    break;
                case UPDATE_TIP: {

                    if (versionInfo.getIsUpdate()) {
                        // Cancels any START_APP already queued, so the app does not open behind
                        // the update dialog.
                        removeMessages(START_APP);
                        cacheApk = "SSKNEW/package/saosaokan_" + versionInfo.getVer();
                        // The install name is the MD5 of the version plus a finish suffix. For
                        // example, version 5 gives a name that differs from the cache path for
                        // version 5, so a finished file can be found apart from a partial one.
                        installApk = "SSKNEW/package/" + MD5Utils.getMD5Str("saosaokan_" + versionInfo.getVer() + "_finish");
                        if (mUpdateAppDialog == null) {
                            mUpdateAppDialog = ShowDialogUtils.updateAppDialog(mContext, versionInfo, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //已下载则安装，否则开始下载
                                    File file = new File(StorageUtils.getStorageFile(), installApk);
                                    // A finished download from an earlier run is installed
                                    // directly instead of being downloaded again.
                                    if (file.exists()) {
                                        ActivityLauncher.installApk(mContext, file);
                                    } else {
                                        sendEmptyMessage(SHOW_DOWNLOAD);
                                        // After the download starts, the buttons are relabelled so
                                        // that the second button reads cancel.
                                        mUpdateAppDialog.setPositiveBtnName(0).setNegativeBtnName(R.string.cancel);
                                    }

                                }
                            }, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mUpdateAppDialog.dissmissDialog();
                                    // Stops a running download before the app starts, so it does
                                    // not keep writing after the dialog is gone.
                                    if (null != mDownloadThread) {
                                        mDownloadThread.cancel();
                                    }
                                    sendEmptyMessage(START_APP);
                                }
                            });
                        }
                        if (!mUpdateAppDialog.isShowing()) {
                            mUpdateAppDialog.showDialog();
                        }

                    } else {
                        // Reached when the user accepted the stale-version warning but no update
                        // is offered; the timestamp is reset so the 90-day warning starts counting
                        // again.
                        if (isOutOfDate) {
                            long currentMill = System.currentTimeMillis();
                            SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond", currentMill);
                            ToastUtils.show(R.string.activity_setting_soft_version_is_new);
                            sendEmptyMessage(START_APP);
                        }
                    }

                    break;

                }

            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored so the handler and listeners can use the activity as a Context after onCreate.
        mContext = this;
        ApplicationContext.isLogin = false;
        setContentView(R.layout.activity_loading);
        // init must run after setContentView, since it may show dialogs and toasts on this screen.
        init();

    }

    /**
     * 初始化数据
     */
    private void init() {
        // All later setup writes to external storage; without it the activity shows a toast and
        // finishes.
        if (StorageUtils.isMount()) {

            // Copies the bundled common assets into the SSKNEW/common folder on external storage.
            CreatDownCommonFile.copyFolderFromAssets(mContext, "common", Environment.getExternalStorageDirectory().getAbsolutePath() + "/SSKNEW/" + "common");

            // Creates the database helper before the default ad info is checked and inserted.
            SQLiteUtils.getInstance();
            SQLiteUtils.getInstance().checkAndInsertDefaultADInfo();

            final File dir = new File(Environment.getExternalStorageDirectory(), "SSKNEW/");
            // A .nomedia file tells the Android media scanner to skip the folder; the file is
            // created only if it is missing, and a failure is only printed.
            File nomediaFile = new File(dir.getAbsolutePath(), "/.nomedia");
            if (!nomediaFile.exists()) {
                try {
                    nomediaFile.createNewFile();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }

            // Scanning every subfolder runs off the main thread so launch is not held up by disk
            // work.
            new Thread() {
                @Override
                public void run() {
                    File[] files = dir.listFiles();
                    // listFiles returns null when the folder cannot be read, and the loop
                    // condition then ends the loop at once.
                    for (int i = 0; files != null && i < files.length; i++) {
                        if (files[i].isDirectory()) {
                            File nomedia = new File(files[i].getAbsolutePath(), "/.nomedia");
                            if (!nomedia.exists()) {
                                try {
                                    nomedia.createNewFile();
                                } catch (IOException e) {

                                    e.printStackTrace();
                                }
                            }

                            // Folders whose names start with C also get a .nomedia in their source
                            // subfolder. If that subfolder does not exist, createNewFile throws an
                            // IOException that is caught and printed.
                            if (files[i].getName().startsWith("C")) {
                                File nomediaSource = new File(files[i].getAbsolutePath() + "/source", "/.nomedia");
                                if (!nomediaSource.exists()) {
                                    try {
                                        nomediaSource.createNewFile();
                                    } catch (IOException e) {

                                        e.printStackTrace();
                                    }
                                }
                            }

                        }

                    }

                }

            }.start();


            // All server calls from this screen report back to LoadingCallBase.
            connect = new HttpConnect(mContext, new LoadingCallBase());
            File f = new File(Environment.getExternalStorageDirectory(), "SaoSaoKan");
            if (f.exists()) {


                // Removes the SaoSaoKan folder and everything under it before the folder itself is
                // deleted.
                deleteFile(f);
                f.delete();
            }

            // The staleness check runs only once a visitor id is stored, so a first launch skips
            // it.
            if (!SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId", "").equals("")) {
                String oldVer = SharedPreferencesUtils.getStringPreferences("local_config", "old_version");
                String currentVer = PackageUtils.getVersionCode() + "";
                long currentMill = System.currentTimeMillis();
                // A new or changed version code resets the stored timestamp; otherwise the time
                // since the last reset is measured.
                if (oldVer.equals("") || !currentVer.equals(oldVer)) {
                    SharedPreferencesUtils.setStringPreferences("local_config", "old_version", currentVer);
                    SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond", currentMill);
                } else {
                    long maxMill = currentMill - SharedPreferencesUtils.getLongPreferences("local_config", "system_millisecond");
                    // The limit is 3 × 30 × 24 × 60 × 60 × 1000 = 7,776,000,000 ms, about 90 days.
                    // The int part, 7,776,000, fits in an int, and the long literal 1000l makes
                    // the final product a long, so it does not overflow.
                    if (maxMill >= 3 * 30 * 24 * 60 * 60 * 1000l) {
                        if (mLongTimeNoUpdateDialog == null) {
                            List<String> buttonNames = new ArrayList<>();
                            buttonNames.add(mContext.getResources().getString(R.string.please_update_postive));
                            buttonNames.add(mContext.getResources().getString(R.string.please_update_negative));
                            List<View.OnClickListener> clickListeners = new ArrayList<>();
                            clickListeners.add(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //进行升级
                                    isOutOfDate = true;
                                    mLongTimeNoUpdateDialog.dissmissDialog();

                                }
                            });
                            clickListeners.add(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((BaseActivity) mContext).finish();
                                    mLongTimeNoUpdateDialog.dissmissDialog();
                                }
                            });
                            mLongTimeNoUpdateDialog = ShowDialogUtils.createWarningDialog(mContext, mContext.getResources().getString(R.string.please_update), buttonNames, clickListeners);
                        }
                        if (!mLongTimeNoUpdateDialog.isShowing()) {
                            mLongTimeNoUpdateDialog.showDialog();
                        }
                    }
                }
            }

            final boolean netConnect = NetworkMonitor.checkNetworkInfo();

            // With auto login on, the stored credentials are used; without it, a visitor id is
            // requested.
            if (SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login")) {//如果开启了自动登录
                if (netConnect) {
                    String thirdPartyUnionId = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_unionid", "");
                    // An empty union id means a mobile and password login; otherwise third-party
                    // codes 1 to 3 select the matching provider call.
                    if (TextUtils.isEmpty(thirdPartyUnionId)) {// 本地验证登陆
                        UserInfo userInfo = new UserInfo();
                        userInfo.userName = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_mobile");
                        userInfo.pass = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_pwd");
                        connect.submitLogin(userInfo, true);
                    } else {// 三方验证登陆
                        int thirdPartyCode = SharedPreferencesUtils.getIntPreferences("third_party", "third_party_code", 0);
                        switch (thirdPartyCode) {
                            case 1:
                                connect.loginByWx(thirdPartyUnionId, true, true);
                                break;
                            case 2:
                                connect.loginByQq(thirdPartyUnionId, "", true, true);
                                break;
                            case 3:
                                connect.loginByWb(thirdPartyUnionId, "", "", true, true);
                                break;
                        }
                    }
                } else {
                    // Offline auto login pauses every unfinished zip download of the previous user
                    // and then starts the app.
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail));
                    ApplicationContext.getUserInfo();
                    String useId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid", "");
                    List<DownloadZipInfo> downloadZipInfos = SQLiteUtils.getInstance().selectAllUnFinishZips(useId);
                    pauserAllDown(downloadZipInfos);
                    handler.sendEmptyMessage(START_APP);
                }
            } else {
                if (netConnect) {
                    // The visitor id result arrives in LoadingCallBase under UN_REG_USER_INFO＿URL,
                    // which then starts the network and version check.
                    connect.unRegUserInfo();

                } else {

                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail));
                    ApplicationContext.getUserInfo();

                    handler.sendEmptyMessage(START_APP);

                }
            }
        } else {
            ToastUtils.show(R.string.activity_loading_not_sdcard);
            finish();
        }

        /** 初始化 lastx/lasty 的默认位置 **/
        if (SharedPreferencesUtils.getIntPreferences("user_info", "lastx") == 0
                && SharedPreferencesUtils.getIntPreferences("user_info", "lasty") == 0) {
            SharedPreferencesUtils.setIntPreferences("user_info", "lastx", WindowUtils.getWidth());
            SharedPreferencesUtils.setIntPreferences("user_info", "lasty", -WindowUtils.getHeight() / 2);
        }
        // 标记已打开APP
        SharedPreferencesUtils.setBooleanPreferences("local_config", "open_app", true);
    }


    /**
     * Each callback passes the request key first, and the payload or message in later positions;
     * the branches dispatch on that key.
     */
    private class LoadingCallBase implements ConnectCallBack {

        @Override
        public void success(Object... success) {
            if (success[0].toString().equals(UrlConstans.CHECK_VERSION_URL)) {// 版本更新
                if (!isEnabled) {
                    versionInfo = (VersionInfo) success[1];
                    // The update tip appears only when the server marks the version as both an
                    // update and formal; any other result starts the app.
                    if (versionInfo.getIsUpdate() && versionInfo.getIsFormal()) {
                        handler.sendEmptyMessage(UPDATE_TIP);
                    } else {
                        handler.sendEmptyMessage(START_APP);
                    }
                }
            } else if (success[0].toString().equals(UrlConstans.UN_REG_USER_INFO＿URL)) {
                String userId = (String) success[1];
                // Saving the visitor id and resetting the version and timestamp start the 90-day
                // clock from this registration.
                SharedPreferencesUtils.setStringPreferences("local_config", "visitor_userId", userId);
                String currentVer = PackageUtils.getVersionCode() + "";
                long currentMill = System.currentTimeMillis();
                SharedPreferencesUtils.setStringPreferences("local_config", "old_version", currentVer);
                SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond", currentMill);
                handler.sendEmptyMessage(CHECK_NETWORK);
            } else if (UrlConstans.LOGIN_URL.equals(success[0])) { // 登陆

                // Moves the service start and the next message onto the main thread, whichever
                // thread delivered the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Download service start and network check follow a successful login, just
                        // as after a third-party login below.
                        startDownService(false);
                        handler.sendEmptyMessage(CHECK_NETWORK);
                    }
                });
            } else if ((UrlConstans.OAUTH_TO_LOGIN + "WX").equals(success[0]) // 微信第三方登陆
                    || (UrlConstans.OAUTH_TO_LOGIN + "QQ").equals(success[0]) // QQ第三方登陆
                    || (UrlConstans.OAUTH_TO_LOGIN + "WB").equals(success[0])) {// 微博第三方登陆
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        startDownService(false);
                        handler.sendEmptyMessage(CHECK_NETWORK);
                    }
                });

            }


        }

        @Override
        public void failure(Object... failure) {
            // 游客信息获取失败
            if (failure[0].toString().equals(UrlConstans.UN_REG_USER_INFO＿URL)) {
                // A failed visitor request still goes on to the network and version check, so the
                // app can open without a visitor id.
                handler.sendEmptyMessage(CHECK_NETWORK);
            } else if (failure[0].toString().equals(UrlConstans.CHECK_VERSION_URL)) {
                // The failure text is compared with a fixed server message; when it matches, the
                // app starts without further notice.
                if (failure.length > 1 && failure[1].toString().equals("\u7248\u672c\u53f7\u4e3a\u7a7a\u6216\u4e0d\u5b58\u5728\uff01")) {
                    handler.sendEmptyMessage(START_APP);
                } else if (failure.length > 1 && !failure[1].toString().equals("\u7248\u672c\u53f7\u4e3a\u7a7a\u6216\u4e0d\u5b58\u5728\uff01")) {
                    // When the server message equals the already-newest string, it is shown, and
                    // the timestamp is reset as after an update check.
                    if (failure[1].toString().equals(getResources().getString(R.string.activity_setting_soft_version_is_new))) {
                        ToastUtils.show((String) failure[1]);
                        long currentMill = System.currentTimeMillis();
                        SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond", currentMill);
                    }
                    handler.sendEmptyMessage(START_APP);

                } else {
                    // Reached when the failure carries only the request key; the app then starts
                    // as if offline.
                    if (failure.length > 1) {
                        ToastUtils.show("" + failure[1]);
                    }
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail));
                    ApplicationContext.getUserInfo();
                    handler.sendEmptyMessage(START_APP);
                }
            } else if (UrlConstans.LOGIN_URL.equals(failure[0]) // 登陆
                    || UrlConstans.OAUTH_TO_LOGIN.equals(failure[0]) // 第三方登陆网络失败
                    || (UrlConstans.LOGIN_URL + "WX").equals(failure[0]) // 微信第三方登陆
                    || (UrlConstans.LOGIN_URL + "QQ").equals(failure[0]) // QQ第三方登陆
                    || (UrlConstans.LOGIN_URL + "WB").equals(failure[0])) {// 微博第三方登陆
                // A failed login takes the same path as offline auto login: pause unfinished
                // downloads and start the app.
                ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail));
                ApplicationContext.getUserInfo();
                // pre_userid defaults to empty, and that empty id is still passed to the
                // unfinished-zip query.
                String useId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid", "");
                List<DownloadZipInfo> downloadZipInfos = SQLiteUtils.getInstance().selectAllUnFinishZips(useId);
                Log.i("zw_book", "userId=" + useId);
                if (downloadZipInfos != null) {
                    Log.i("zw_book", "downloadZipInfos=" + downloadZipInfos.size() + "\n");
                } else {
                    Log.i("zw_book", "downloadZipInfos=null \n");
                }

                pauserAllDown(downloadZipInfos);
                handler.sendEmptyMessage(START_APP);

            }

        }

        @Override
        public void start(Object... start) {

        }

        @Override
        public void finish(Object... finish) {

        }

    }


    /**
     * Deletes depth-first: a file is removed at once, an empty or unreadable folder is removed
     * directly, and any other folder first removes each child. A path that is neither a file nor a
     * folder is left alone.
     */
    public static void deleteFile(File file) {
        if (file.isFile()) {
            file.delete();
            return;
        }

        if (file.isDirectory()) {
            File[] childFiles = file.listFiles();
            if (childFiles == null || childFiles.length == 0) {
                file.delete();
                return;
            }

            for (int i = 0; i < childFiles.length; i++) {
                deleteFile(childFiles[i]);
            }
            file.delete();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels HTTP requests tagged with this activity before finishing, so no
        // callback drives the handler afterward; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            HttpUtils.getOkHttpUtils().cancelTag(this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
