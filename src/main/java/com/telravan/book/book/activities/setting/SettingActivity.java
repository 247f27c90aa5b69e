/*
 * Runs the settings screen. It toggles two integer network flags kept under "local_config" in
 * shared preferences, shows and clears the on-disk cache, opens the help, about, contact,
 * feedback, safety and email targets, checks for a newer version and downloads it, and logs the
 * user off. Almost all cross-thread and multi-step work goes through the message codes handled by
 * the handler field. The version check runs click, then CHECK_NETWORK, then CHECK_VERSION, then
 * the server request, then SettingUpdateSoft.success, which stores versionInfo and posts
 * UPDATE_TIP. Cache clearing sets clear_model, runs this activity's run() on a new thread, and
 * posts CLOSE_CLEAR_DIALOG back to the UI. The connect field is shared by the update and log-off
 * paths, and each path replaces it before use.
 */
package com.telravan.book.book.activities.setting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.MainMenuActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.VersionInfo;
import com.telravan.book.book.common.DownloadElement;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.CustomSharedUtils;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.PackageUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.LoadingProgressDialog;
import com.telravan.book.book.view.UpdateAppDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 功能
 * 更改类型：wifi/所有网络
 * 清理缓存，显示当前图片所占空间
 * 关于我们
 * 联系我们
 * 给精灵发邮件
 * 软件版本更新
 *
 */
public class SettingActivity extends CustomSwipeBackActivity implements View.OnClickListener, Runnable{
    /**
     * Created the first time the clear-cache item is clicked and kept for later clicks;
     * CLOSE_CLEAR_DIALOG dismisses it.
     */
    private LoadingProgressDialog clearDialog = null;// 清楚数据显示加载框
    /**
     * Set to this activity in initValue; the click handlers, listeners and handler all read it, so
     * initValue must run before any of them.
     */
    private Context context;
    private ImageView ivBack, ivClose;
    private TextView tvTitle;
    /**
     * Replaced on each update-check click and again on log-off confirm, so callbacks go to
     * whichever listener was attached last; MyConnectListener calls unRegUserInfo on this same
     * object.
     */
    private HttpConnect connect;
    private Button rlt_log_off;
    private RelativeLayout rlt_setting_network_wifi, rltNetworkSet,rltAbout,
            rltContact, rltSendEmail, rltClearCache,rltLoginSetting;
    public RelativeLayout rltVersionUdpate;
    /**
     * Filled by SettingUpdateSoft.success before UPDATE_TIP is posted; the UPDATE_TIP,
     * SHOW_DOWNLOAD, DOWNLOAD_FINISH and DOWNLOAD_ERROR cases read it.
     */
    private VersionInfo versionInfo = null;
    /**
     * Stays -1 until a clear-cache click sets it to 0; run() deletes files only while it is 0.
     */
    private int clear_model = -1;
    /**
     * Relative download target handed to DownloadElement, set in UPDATE_TIP; for a version "2.1"
     * it becomes "SSKNEW/package/saosaokan_2.1".
     */
    private String cacheApk = null;
    /**
     * Relative path looked up under StorageUtils.getStorageFile() when the update button is
     * pressed; if that file exists it is installed without downloading again.
     */
    private String installApk = null;
    private LoadingProgressDialog mCheckVersionWaitingDialog;     //检测新版本的等待dialog
    /**
     * A new element is created on each SHOW_DOWNLOAD; the update dialog's negative button cancels
     * the latest one.
     */
    private DownloadElement mDownloadThread;      //下载新版本的下载线程
    private UpdateAppDialog mUpdateAppDialog = null;            //更新软件的dialog
    private CommonTipsDialog mDownLoadErrorDialog = null;    //文件下载失败的dialog
    /**
     * 无新版本时的提示dialog
     */
    private CommonTipsDialog mLatestVersionDialog;
    private CommonTipsDialog mLogOutDialog = null;   //退出登录的dailog

    /**
     * Shows the versionName returned by getVersion.
     */
    private TextView current_version;
    /****************************** 常量 ******************************/
    public static final int CHECK_NETWORK = 0;     //检测网络
    public static final int CHECK_VERSION = 1;     //检测新版本
    /**
     * Its handler case does nothing; UPDATE_TIP removes any pending START_APP message.
     */
    public static final int START_APP = 2;             //启动软件
    public static final int DOWNLOAD_ERROR = 3;    //下载失败
    public static final int DOWNLOAD = 4;          //更新下载进度
    public static final int DOWNLOAD_FINISH = 5;   //下载完成
    public static final int SHOW_DOWNLOAD = 6;     //显示新版本下载
    /**
     * Shows either the update dialog or the no-newer-version dialog, depending on
     * versionInfo.getIsUpdate().
     */
    public static final int UPDATE_TIP = 7;
    /**
     * Posted by run() once deletion ends, so the size refresh and dialog dismissal happen on the
     * UI thread.
     */
    public static final int CLOSE_CLEAR_DIALOG = 8;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order below matters: init looks up the views, setListener needs them to be non-null,
        // and initValue sets context, which later clicks and handler cases use.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        init();
        setListener();
        initValue();
    }

    /**
     * 初始化控件
     */
    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_top_left);
        ivClose = (ImageView) findViewById(R.id.iv_top_right);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        rlt_log_off = (Button) findViewById(R.id.rlt_logoff);
        current_version = (TextView) findViewById(R.id.current_version);

        rltNetworkSet = (RelativeLayout) findViewById(R.id.rlt_setting_network_set);
        rlt_setting_network_wifi = (RelativeLayout) findViewById(R.id.rlt_setting_network_wifi);
        rltAbout = (RelativeLayout) findViewById(R.id.rlt_setting_about_us);
        rltContact = (RelativeLayout) findViewById(R.id.rlt_setting_contact_us);
        rltSendEmail = (RelativeLayout) findViewById(R.id.rlt_setting_send_email);
        rltVersionUdpate = (RelativeLayout) findViewById(R.id.rlt_setting_check_update);
        rltClearCache = (RelativeLayout) findViewById(R.id.rlt_clear_image_cache);

    }

    /**
     * 添加控件事件
     */
    private void setListener() {
        rlt_log_off.setOnClickListener(this);
        rltNetworkSet.setOnClickListener(this);
        rlt_setting_network_wifi.setOnClickListener(this);
        rltAbout.setOnClickListener(this);
        rltContact.setOnClickListener(this);
        rltSendEmail.setOnClickListener(this);
        rltVersionUdpate.setOnClickListener(this);
        ivBack.setOnClickListener(this);
        //清除cache按钮触发事件
        rltClearCache.setOnClickListener(this);

        findViewById(R.id.rlt_setting_help).setOnClickListener(this);

        findViewById(R.id.tv_user_safety).setOnClickListener(this);
        findViewById(R.id.rlt_setting_advice_return).setOnClickListener(this);


    }

    /**
     * 初始化传递参数
     */
    private void initValue() {
        context = this;
        // INVISIBLE keeps the close icon's space in the title bar, so the centred title keeps its
        // position.
        ivClose.setVisibility(View.INVISIBLE);
        tvTitle.setText(R.string.activity_setting_title);
        current_version.setText(getVersion());

        // A stored 1 leaves the checkbox unchecked; 0, the default when unset, or any other value
        // leaves it checked.
        int status = SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0);
        Log.i("status", status + "");
        if (status == 1) {
            ((CheckBox) findViewById(R.id.iv_network_set_only_wifi)).setChecked(false);
        } else {
            ((CheckBox) findViewById(R.id.iv_network_set_only_wifi)).setChecked(true);
        }

        // Mapped the other way round from network_type: a stored 0, also the default, checks this
        // box and any other value clears it.
        int state = SharedPreferencesUtils.getIntPreferences("local_config", "network_auto_type", 0);
        if(state==0){
            ((CheckBox) findViewById(R.id.iv_network_set_only_wifi_f)).setChecked(true);
        }else{
            ((CheckBox) findViewById(R.id.iv_network_set_only_wifi_f)).setChecked(false);
        }

        // Each folder is measured in its own try, so a failure on one leaves that size at 0 and
        // the other size still counts.
        long size1 = 0;
        long size2 = 0;
        try {
            size1 = FileUtils.getFileSizes(new File(StorageUtils.getStorageDirectory(), "SSKNEW/Image"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            size2 = FileUtils.getFileSizes(new File(StorageUtils.getStorageDirectory(), "SSKNEW/package"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        long result = size1 + size2;
        // Both branches format a size; a sum of zero or less is shown as a formatted 0.
        if (result > 0) {
            ((TextView) findViewById(R.id.tv_setting_cache_size)).setText(Formatter.formatFileSize(context, result));
        } else {
            ((TextView) findViewById(R.id.tv_setting_cache_size)).setText(Formatter.formatFileSize(context, 0));
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checked on every resume, because the static login flag can change while other
        // screens, such as the login screen, are in front.
        if (!ApplicationContext.isLogin) {
            rlt_log_off.setVisibility(View.GONE);
        } else {
            rlt_log_off.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Every clickable item on the screen was registered in setListener with this activity as
        // listener, so dispatch is by view id.
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.rlt_setting_advice_return: //意见反馈
                // Feedback needs a connection. Logged-in users open the feedback list; others go
                // to LoginActivity with the extra "to_login_jump_sign" set to 13.
                boolean isConn = NetworkMonitor.checkNetworkInfo();
                if (!isConn) {
                    ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
                    return;
                }
                if (ApplicationContext.isLogin){
                    intent = new Intent(context, FeedbackListActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(context,LoginActivity.class);
                    intent.putExtra("to_login_jump_sign", 13);
                    startActivity(intent);
                }
                break;
            case R.id.rlt_clear_image_cache:
                File file = new File(StorageUtils.getStorageDirectory(), "SSKNEW/Image");
                File file2 = new File(StorageUtils.getStorageDirectory(), "SSKNEW/package");
                // A toast is shown only when both cache folders are missing; if either exists, the
                // clearing thread runs.
                if(!file.exists() && !file2.exists()){
                    ToastUtils.show(R.string.activity_setting_clear_toast_not_file);
                    return;
                }
                // Set before the thread starts so that run() sees 0 and performs the deletes.
                clear_model = 0;
                if (clearDialog == null) {
                    clearDialog = ShowDialogUtils.removingDialog(context);
                }
                // ImageLoader's in-memory cache is cleared here on the UI thread, while the
                // on-disk folders are deleted by run() on the worker thread.
                ImageLoader.getInstance().clearMemoryCache();
                if (!clearDialog.isShowing()) {
                    clearDialog.show();
                }
                // 启动线程执行方法
                Thread thr_clear_cache = new Thread(this);
                // The thread runs this activity's run(), which posts CLOSE_CLEAR_DIALOG to close
                // the dialog opened above.
                thr_clear_cache.start();
                break;
            case R.id.rlt_setting_network_set:
                // Toggles between 0 and 1 and changes the checkbox only when the write reports
                // success. For example, stored 1 writes 0 and checks the box, while stored 0 or
                // anything else writes 1 and unchecks it.
                int status = SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0);
                if (status == 1) {
                    boolean s = SharedPreferencesUtils.setIntPreferences("local_config", "network_type", 0);
                    if (s) {
                        ((CheckBox) findViewById(R.id.iv_network_set_only_wifi)).setChecked(true);
                    }
                } else {
                    boolean s = SharedPreferencesUtils.setIntPreferences("local_config", "network_type", 1);
                    if (s) {
                        ((CheckBox) findViewById(R.id.iv_network_set_only_wifi)).setChecked(false);
                    }
                }
                break;
            case R.id.rlt_setting_network_wifi:
                int state = SharedPreferencesUtils.getIntPreferences("local_config", "network_auto_type", 0);
                // Unlike the item above, the checkbox flips before the write and does not depend
                // on whether the write succeeded.
                if(state==0){
                    ((CheckBox) findViewById(R.id.iv_network_set_only_wifi_f)).setChecked(false);
                    SharedPreferencesUtils.setIntPreferences("local_config", "network_auto_type", 1);
                }else{
                    ((CheckBox) findViewById(R.id.iv_network_set_only_wifi_f)).setChecked(true);
                    SharedPreferencesUtils.setIntPreferences("local_config", "network_auto_type", 0);
                }

                break;
            case R.id.tv_user_safety:
                boolean isConn2 = NetworkMonitor.checkNetworkInfo();
                if (!isConn2) {
                    ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
                    return;
                }
                ActivityLauncher.showUserSafe(context);
                break;
            case R.id.rlt_setting_about_us:
                ActivityLauncher.showAbout(context);
                break;
            case R.id.rlt_setting_help:
                intent = new Intent(this, HelpActivity.class);
                startActivity(intent);
                break;
            case R.id.rlt_setting_contact_us:
                ActivityLauncher.showConstact(context);
                break;

            case R.id.rlt_setting_send_email:
                // The recipient URI, subject and body come from resources. startActivity throws
                // when no app handles ACTION_SENDTO, and the catch turns that into a toast.
                Intent data = new Intent(Intent.ACTION_SENDTO);
                data.setData(Uri.parse(getString(R.string.activity_setting_telravan_email)));
                data.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.activity_setting_think_return));
                data.putExtra(Intent.EXTRA_TEXT, " ");
                try {
                    startActivity(data);
                } catch (Exception e) {
                    ToastUtils.show(R.string.activity_setting_cannot_send_email);
                }
                break;
            case R.id.rlt_setting_check_update:
                boolean isConn1 = NetworkMonitor.checkNetworkInfo();
                if (!isConn1) {
                    ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
                    return;
                }
                // A fresh connection with SettingUpdateSoft attached, so the check-update response
                // is delivered to its success or failure.
                connect = new HttpConnect(context, new SettingUpdateSoft(context));
                // Goes through the handler so that CHECK_NETWORK runs
                // NetworkMonitor.effectivityConnect before the request in CHECK_VERSION is sent.
                handler.sendEmptyMessage(CHECK_NETWORK);
                break;
            case R.id.rlt_logoff:
                // Logged-in users get a confirmation dialog; otherwise the static login state and
                // stored user info are cleared at once and the main screen is shown.
                if(ApplicationContext.isLogin) {
                    showLogOutDialog();
                } else {
                    ApplicationContext.isLogin = false;
                    if (ApplicationContext.mUserInfo != null) {
                        ApplicationContext.mUserInfo = null;
                        ApplicationContext.session = "";
                    }
                    CustomSharedUtils.removeUserInfo();
                    ActivityLauncher.showMain(context);
                    ((Activity)context).finish();
                }
                break;
            default:
                break;
        }

    }

    /**
     * 获取当前版本号
     */
    public String getVersion() {
        // Reads versionName from PackageManager for this app's own package.
        String version = "";
        PackageManager packageManager = this.getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(this.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        version = packageInfo.versionName;
        return version;
    }


    private void showLogOutDialog(){
        // Built once and cached. The button names and listeners are matched by list index, so the
        // first listener confirms and the second cancels.
        if(mLogOutDialog == null){
            List<String> buttonNames = new ArrayList<>();
            buttonNames.add(getResources().getString(R.string.dialog_common_btn_positive_sure));
            buttonNames.add(getResources().getString(R.string.dialog_common_btn_negative_cancel));

            List<View.OnClickListener> buttonClickListeners = new ArrayList<>();
            //设置左边的监听
            buttonClickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a connection, the server log-off goes through MyConnectListener, and
                    // the current user's unfinished zip downloads are stopped.
                    if(NetworkMonitor.checkNetworkInfo()){
                        // the update check may have made connect with its own listener
                        connect = new HttpConnect(context, new MyConnectListener(context));
                        connect.logoff();


                        // Skipped when there is no current user id, so no database query runs with
                        // an empty id.
                        if(!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())){
                            List<DownloadZipInfo> downloadZipInfos =  SQLiteUtils.getInstance().selectAllUnFinishZips(ApplicationContext.getCurrentUserId());

                            // For each unfinished zip, its row is updated with status 3 for this
                            // user, goods id and code number, then XYDownLoadService pauses the
                            // download by goods id.
                            for(int i=0;i<downloadZipInfos.size();i++){
                                if(i==0){
                                    SQLiteUtils.getInstance().updateDownloadZip(3, ApplicationContext.getCurrentUserId(), downloadZipInfos.get(i).getGoodsId(),downloadZipInfos.get(i).getCodeNum());
                                }else{
                                    SQLiteUtils.getInstance().updateDownloadZip(3, ApplicationContext.getCurrentUserId(), downloadZipInfos.get(i).getGoodsId(),downloadZipInfos.get(i).getCodeNum());
                                }
                                XYDownLoadService.pauseDownload(downloadZipInfos.get(i).getGoodsId());
                            }
                        }


                    }else{
                        // Without a connection the server call is skipped and only the local login
                        // state, stored user info and this screen are cleared.
                        ApplicationContext.isLogin = false;
                        if (ApplicationContext.mUserInfo != null) {
                            ApplicationContext.mUserInfo = null;
                            ApplicationContext.session = "";
                        }
                        CustomSharedUtils.removeUserInfo();
                        ActivityLauncher.showMain(context);
                        ((Activity)context).finish();
                    }
                    // Runs after either branch, so the dialog closes whether or not the network
                    // was available.
                    mLogOutDialog.dissmissDialog();
                }
            });
            //设置右侧的监听
            buttonClickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mLogOutDialog.dissmissDialog();
                }
            });
            //提示对象
            mLogOutDialog = ShowDialogUtils.createHintDialog(context,getResources().getString(R.string.setting_logoff_hint),buttonNames,buttonClickListeners);
        }
        //判断是否处于显示状态
        if(!mLogOutDialog.isShowing()){
            mLogOutDialog.showDialog();
        }
    }

    /**
     * 删除无用文件
     */
    private static void deleteUselessFile(File f) throws Exception {
        File[] flist = null;
        flist = f.listFiles();
        for (int i = 0; i < flist.length; i++) {
            if (flist[i].isDirectory()) {
                continue;
            } else if (flist[i].getName().contains(".")) {
                continue;
            } else {
                boolean delete = flist[i].delete();
            }
        }
    }

    /**
     * Receives the check-update request callbacks: start and finish show and hide a waiting
     * dialog, and success hands the VersionInfo to the handler.
     */
    class SettingUpdateSoft extends ConnectImpl {
        public SettingUpdateSoft(Context context) {
            super(context);
        }

        @Override
        public void start(Object... objects) {
            // The waiting dialog is built once. Cancelling it cancels OkHttp requests tagged with
            // this context, which stops a check that is still in flight.
            if (mCheckVersionWaitingDialog == null) {
                mCheckVersionWaitingDialog = ShowDialogUtils.loading(context);
                mCheckVersionWaitingDialog.setCancelable(true);
                mCheckVersionWaitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        HttpUtils.getOkHttpUtils().cancelTag(context);
                    }
                });
            }
            mCheckVersionWaitingDialog.show();
        }

        @Override
        public void finish(Object... objects) {
            // Relies on start having run first, which created mCheckVersionWaitingDialog.
            mCheckVersionWaitingDialog.dismiss();
        }


        @Override
        public void success(Object... objects) {
            // objects[0] is the request URL and objects[1] the parsed VersionInfo; only
            // check-version responses are acted on.
            if (objects[0].toString().equals(UrlConstans.CHECK_VERSION_URL)) {
                versionInfo = (VersionInfo) objects[1];
                handler.sendEmptyMessage(UPDATE_TIP);
            }
        }

        @Override
        public void failure(Object... objects) {
            // With more than one argument, the shared no-newer-version dialog is shown; with
            // fewer, ConnectImpl's default failure handling runs.
            if (objects.length > 1) {
                if (mLatestVersionDialog == null) {
                    List<String> names = new ArrayList<>();
                    names.add(context.getResources().getString(R.string.dialog_common_btn_positive_know));
                    List<View.OnClickListener> buttonListeners = new ArrayList<>();
                    buttonListeners.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLatestVersionDialog.dissmissDialog();
                        }
                    });
                    // This dialog is built only once and shared with UPDATE_TIP. Whichever path
                    // creates it first fixes its text: PackageUtils.getVersionCode() here, or
                    // versionInfo.getLocalVersion() there.
                    mLatestVersionDialog = ShowDialogUtils.createHintDialog(context,
                            context.getResources().getString(R.string.activity_setting_soft_version_is_new_how_much,
                                    PackageUtils.getVersionCode()), names,
                            buttonListeners);
                }
                if (!mLatestVersionDialog.isShowing()) {
                    mLatestVersionDialog.showDialog();
                }
            } else {
                super.failure(objects);
            }
        }

    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * worker threads such as run() and the download element post here to touch views.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DOWNLOAD_FINISH:
                    mUpdateAppDialog.dissmissDialog();
                    // msg.obj carries the downloaded File. If the file exists and the update is
                    // forced, MainMenuActivity.context and this activity are finished before the
                    // install is launched with the force flag.
                    File file = (File) msg.obj;
                    if (file.exists()) {
                        if (versionInfo.isForceup()) {
                            ((Activity) MainMenuActivity.context).finish();
                            ((Activity) context).finish();
                        }
                        ActivityLauncher.installApkOnSet(context, file, versionInfo.isForceup());
                    } else {
                        // A missing file under a forced update finishes both activities; otherwise
                        // START_APP is posted, which does nothing.
                        if (versionInfo.isForceup()) {
                            ((Activity) MainMenuActivity.context).finish();
                            ((Activity) context).finish();
                        } else {
                            handler.sendEmptyMessage(START_APP);
                        }
                    }
                    break;
                case DOWNLOAD:
                    // arg1 goes to the progress bar and arg2 is shown as the downloaded size text.
                    mUpdateAppDialog.updateProgress(msg.arg1);
                    mUpdateAppDialog.setDownloadingSize(String.valueOf(msg.arg2));
                    break;
                case CHECK_NETWORK:
                    boolean isConn = NetworkMonitor.effectivityConnect();//验证网络是否存在
                    Log.d("SettingActivity", "是否有有效的网络存在--->" + isConn);
                    if (isConn) {
                        // The request itself goes out in CHECK_VERSION, so it is sent only after a
                        // working connection is confirmed here.
                        handler.sendEmptyMessage(CHECK_VERSION);
                    } else {
                        ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), Toast.LENGTH_SHORT);

                    }
                    break;
                case CHECK_VERSION:
                    // Uses the connect made in the update-check click, so the result returns to
                    // SettingUpdateSoft.
                    connect.checkUpdate();
                    break;
                case DOWNLOAD_ERROR:           //新版本下载失败
                    // A new error dialog is built on every failure. Retry posts UPDATE_TIP, which
                    // rebuilds the update dialog from the stored versionInfo.
                    mUpdateAppDialog.dissmissDialog();
                    List<String> buttonNames = new ArrayList<>();
                    buttonNames.add(getResources().getString(R.string.dialog_common_btn_positive_sure));
                    buttonNames.add(getResources().getString(R.string.dialog_common_btn_negative_cancel));

                    List<View.OnClickListener> buttonClickListeners = new ArrayList<>();
                    //重试更新
                    buttonClickListeners.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            handler.sendEmptyMessage(UPDATE_TIP);
                            mDownLoadErrorDialog.dissmissDialog();
                        }
                    });
                    //判断是否强制更新
                    //如果是强制更新,完成第二个键点击状态为退出
                    //否则直接取消取消界面
                    buttonClickListeners.add(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mDownLoadErrorDialog != null) {
                                mDownLoadErrorDialog.dissmissDialog();
                                mDownLoadErrorDialog = null;
                            }
                            // Under a forced update, cancelling after a failed download also
                            // closes this screen.
                            if (versionInfo.isForceup()) {
                                finish();
                            }
                        }
                    });
                    mDownLoadErrorDialog = ShowDialogUtils.createErrorDialog(context,
                            getResources().getString(R.string.soft_version_update_fail),
                            buttonNames, buttonClickListeners);
                    mDownLoadErrorDialog.showDialog();
                    break;
                case START_APP:
                    break;
                case SHOW_DOWNLOAD:
                    // Reopens an existing update dialog, or posts UPDATE_TIP to build one when
                    // none exists yet.
                    if (mUpdateAppDialog != null) {
                        if (!mUpdateAppDialog.isShowing())
                            mUpdateAppDialog.showDialog();
                    } else {
                        handler.sendEmptyMessage(UPDATE_TIP);
                    }
                    // Inside the anonymous Handler, this is the handler itself, so the download
                    // element receives it to post DOWNLOAD, DOWNLOAD_FINISH or DOWNLOAD_ERROR; it
                    // downloads versionInfo.getPath() to cacheApk.
                    mDownloadThread = new DownloadElement(versionInfo.getPath(), this, cacheApk);
                    mDownloadThread.start();
                    break;
                case UPDATE_TIP:
                    // The download and install paths are rebuilt from the version each time, so a
                    // newer version number yields a new file name and no earlier file is reused.
                    if (versionInfo.getIsUpdate()) {
                        cacheApk = "SSKNEW/package/saosaokan_" + versionInfo.getVer();
                        installApk = "SSKNEW/package/" + MD5Utils.getMD5Str("saosaokan_" + versionInfo.getVer() + "_finish");


                        handler.removeMessages(START_APP);
                        // A new update dialog replaces the previous one on each UPDATE_TIP,
                        // including a retry after a failed download.
                        mUpdateAppDialog = ShowDialogUtils.updateAppDialog(context, versionInfo, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // An installApk file already present under storage is installed
                                // directly; otherwise SHOW_DOWNLOAD starts the download and the
                                // buttons are relabelled for the downloading state.
                                File file = new File(StorageUtils.getStorageFile(), installApk);
                                if (file.exists()) {
                                    ActivityLauncher.installApk(context, file);
                                } else {
                                    handler.sendEmptyMessage(SHOW_DOWNLOAD);
                                    mUpdateAppDialog.setPositiveBtnName(0).setNegativeBtnName(R.string.cancel);
                                }
                            }
                        }, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancel also stops the running download element, if one was
                                // started.
                                mUpdateAppDialog.dissmissDialog();
                                if (mDownloadThread != null) {
                                    mDownloadThread.cancel();
                                }
                            }
                        });
                        mUpdateAppDialog.showDialog();
                    } else {
                        // No update is available, so the shared latest-version dialog is built
                        // once and shown only if not already on screen.
                        if (mLatestVersionDialog == null) {
                            List<String> names = new ArrayList<>();
                            names.add(context.getResources().getString(R.string.dialog_common_btn_positive_know));
                            List<View.OnClickListener> buttonListeners = new ArrayList<>();
                            buttonListeners.add(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mLatestVersionDialog.dissmissDialog();
                                }
                            });
                            mLatestVersionDialog = ShowDialogUtils.createHintDialog(context,
                                    context.getResources().getString(R.string.activity_setting_soft_version_is_new_how_much,
                                            versionInfo.getLocalVersion()), names,
                                    buttonListeners);
                        }
                        if (!mLatestVersionDialog.isShowing()) {
                            mLatestVersionDialog.showDialog();
                        }
                    }
                    break;
                case CLOSE_CLEAR_DIALOG:
                    // Repeats initValue's size calculation so the label shows what is left after
                    // deletion, usually a formatted 0.
                    long size1 = 0;
                    long size2 = 0;
                    try {
                        size1 = FileUtils.getFileSizes(new File(StorageUtils.getStorageDirectory(), "SSKNEW/Image"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    try {
                        size2 = FileUtils.getFileSizes(new File(StorageUtils.getStorageDirectory(), "SSKNEW/package"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    long result = size1 + size2;
                    if (result > 0) {
                        ((TextView) findViewById(R.id.tv_setting_cache_size)).setText(Formatter.formatFileSize(context, result));
                    } else {
                        ((TextView) findViewById(R.id.tv_setting_cache_size)).setText(Formatter.formatFileSize(context, 0));
                    }
                    if (clearDialog != null) {
                        clearDialog.dismiss();
                    }
                    ToastUtils.show(R.string.activity_setting_clear_toast_success);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Receives the log-off callbacks. The first success triggers unRegUserInfo on the same
     * connect, and that second response is also delivered to this listener.
     */
    class MyConnectListener extends ConnectImpl{

        public MyConnectListener(Context context) {
            super(context);
        }

        @Override
        public void start(Object... objects) {
            super.start(objects);
        }

        @Override
        public void finish(Object... objects) {

            super.finish(objects);
        }

        @Override
        public void success(Object... objects) {
            // After the log-off response, auto login is turned off in "user_info", the static user
            // is cleared, and the second request is sent.
            if(UrlConstans.LOGOFF_URL.equals(objects[0].toString())) {

                SharedPreferencesUtils.setBooleanPreferences("user_info",
                        "auto_login", false);
                SharedPreferencesUtils.setBooleanPreferences("user_info", "user_is_login", true);
                ApplicationContext.mUserInfo = null;

                connect.unRegUserInfo();
            } else if (UrlConstans.UN_REG_USER_INFO＿URL.equals(objects[0])) {

                // The unregister response is the last step: the main screen opens and this
                // activity finishes.
                ActivityLauncher.showMain(context);
                ((Activity)context).finish();
            }

        }

        @Override
        public void failure(Object... objects) {
            // Default failure handling runs first; a toast follows only when objects[1] is present
            // and not empty.
            super.failure(objects);
            if(objects==null || objects.length<=1){
                return;
            }
            if(StringUtils.isEmpty(objects[1])){
                return;
            }
            ToastUtils.show(""+objects[1]);
        }

    }

    @Override
    public void run() {
        // Runs on the worker thread started by the clear-cache click. Each delete is guarded by
        // clear_model, and the two folders are removed before the extension-less files in the
        // SSKNEW root.
        if (clear_model == 0) {
            if (new File(StorageUtils.getStorageDirectory(), "SSKNEW/Image").exists()) {
                FileUtils.deleteFolder(new File(StorageUtils.getStorageDirectory(), "SSKNEW/Image"));
            }
        }
        if (clear_model == 0) {
            if (new File(StorageUtils.getStorageDirectory(), "SSKNEW/package").exists()) {
                FileUtils.deleteFolder(new File(StorageUtils.getStorageDirectory(), "SSKNEW/package"));
            }
        }
        if (clear_model == 0) {
            // 删除根目录下无扩展名的文件
            try {
                deleteUselessFile(new File(StorageUtils.getStorageDirectory(), "SSKNEW"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Posted even when nothing was deleted, so the dialog always closes and the size label is
        // refreshed on the UI thread.
        handler.sendEmptyMessage(CLOSE_CLEAR_DIALOG);
    }
}
