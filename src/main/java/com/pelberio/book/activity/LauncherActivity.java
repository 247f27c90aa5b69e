/*
 * Runs the app's start-up checks behind a loading dialog and then opens MainActivity, or installs
 * a downloaded update instead. The checks form a chain of message ids handled by LauncherHandler:
 * network check, login-info reload, app start-up request, version check. Each step posts the next
 * id through SskSdk, and any hard failure jumps straight to MSG_LAUNCHER_START_MAIN. When the
 * version check reports an update that the user has not muted, a confirm dialog appears. Accepting
 * it starts a background download whose size and progress messages drive a progress dialog kept in
 * the shared dialog field. A successful download ends in an APK install.
 */
package com.pelberio.book.activity;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.http.HttpRequest;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.common.util.FileUtils;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.PackageManagerUtil;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.http.SskJsonHttpRequest;
import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;
import cn.telvinex.android.library.ssk.platform.http.handler.IFGetAppVersionUpResponseHandler;
import cn.telvinex.android.library.ssk.platform.http.handler.IFStartUpAppResponseHandler;
import cn.telvinex.android.library.ssk.platform.util.ApkUtils;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.BaseActivity;
import com.pelberio.book.common.DownloadManagerService;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppBaseResponseHandler;
import com.telravan.book.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Start-up screen whose work is driven entirely by LauncherHandler messages once
 * doActivityBusiness runs.
 */
public class LauncherActivity extends BaseActivity {

    @BindView(R.id.activity_launcher_tips_tv)
    TextView tips;
    @BindView(R.id.activity_launcher_version_tv)
    TextView version;

    /**
     * Background download thread started from the update dialog; onPause interrupts it, and a new
     * download interrupts the previous one first.
     */
    private Thread thread;

    /**
     * The single dialog slot shared by the chain: first the loading dialog, then possibly the
     * download progress dialog, which replaces it; start-main and the tip UI dismiss whatever is
     * here.
     */
    private MaterialDialog dialog;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_launcher);
    }

    @Override
    protected void initDataAndListener() {
        // Shows the installed version name under a "V" prefix on the version label.
        version.setText("版本: V" + PackageManagerUtil.getAppVersion(this));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a live thread whose interrupt flag is not yet set gets interrupted, so repeated
        // pauses do not re-interrupt it.
        if (thread != null && !thread.isInterrupted() && thread.isAlive()) {
            thread.interrupt();
        }
    }

    @Override
    public void doActivityBusiness() {
        // Shown before the first message is sent so the loading dialog covers the whole chain,
        // including the network check.
        dialog = DialogUtils.loading("加载中......");
        // Stored in the inherited handler field; the weak reference inside lets the activity be
        // collected while messages are still pending.
        handler = new LauncherHandler(this);
        // Entry point of the chain; every later step is reached only through messages posted by
        // the step before it.
        handler.sendEmptyMessage(R.id.MSG_CHECK_NETWORK);
    }

    @Override
    public List<String> needPermissions() {
        // A null list from the base class is replaced so INTERNET can still be added; the add does
        // not check whether the base list already holds it.
        List<String> permissions = super.needPermissions();
        if (permissions == null) {
            permissions = new ArrayList<>();
        }
        permissions.add("android.permission.INTERNET");
        return permissions;
    }

    /**
     * Static so it holds no implicit reference to the activity; every path that touches the
     * activity checks activity.get() for null first.
     */
    private static class LauncherHandler extends Handler {

        private WeakReference<LauncherActivity> activity;

        LauncherHandler(LauncherActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Normal order is CHECK_NETWORK, RELOAD_USER_INFO, START_UP_APP, CHECK_VERSION, then
            // either START_MAIN or VERSION_UPDATE_TIP; the download cases follow the tip.
            switch (msg.what) {
                //=======================【检测网络】======================================
                case R.id.MSG_CHECK_NETWORK:
                    checkNetwork();
                    break;
                //=======================【更新用户信息】===================================
                case R.id.MSG_RELOAD_USER_INFO:
                    reloadUserInfo();
                    break;
                //=======================【启动应用】======================================
                case R.id.MSG_LAUNCHER_START_UP_APP:
                    startUpApp();
                    break;
                //=======================【检测版本更新】===================================
                case R.id.MSG_CHECK_VERSION:
                    checkVersionUp();
                    break;
                case R.id.MSG_LAUNCHER_START_MAIN:
                    // If the activity is already gone the message is dropped, and no screen is
                    // started.
                    if (activity.get() != null) {
                        activity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Dismissal is posted to the UI thread; runOnUiThread runs it at
                                // once when already on that thread, otherwise it is queued.
                                if (activity.get().dialog != null && activity.get().dialog.isShowing()) {
                                    activity.get().dialog.dismiss();
                                }
                            }
                        });
                        // The activity finishes right after launching MainActivity, so back does
                        // not return to the launcher.
                        activity.get().startActivity(MainActivity.class, null);
                        activity.get().finish();
                    }
                    break;
                //=======================【版本更新提示与下载】===========================
                case R.id.MSG_VERSION_UPDATE_TIP:
                    if (activity.get() != null) {
                        activity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showVersionUpTipsUI();
                            }
                        });

                    }
                    break;
                case R.id.MSG_VERSION_DOWNLOAD_SHOW:
                    if (activity.get() != null) {
                        activity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // msg.obj carries the total byte count from beforeDownloading;
                                // intValue truncates the MB value, so a helper result of 12.75
                                // gives a progress maximum of 12.
                                BigDecimal value = FileUtils.covertFileSizeMB((Long) msg.obj, 2);
                                // Built on SskSdk.mCurrentActivity, not on the weak-referenced
                                // activity, and it replaces the loading dialog held in the dialog
                                // field.
                                activity.get().dialog = new MaterialDialog.Builder(SskSdk.mCurrentActivity)
                                        .title("安装包下载中")
                                        .cancelable(false)
                                        .progress(false, value.intValue(), true)
                                        .show();
                                // The progress text shows current and maximum values with an MB
                                // suffix, matching the units passed to progress and setProgress.
                                activity.get().dialog.setProgressNumberFormat("%sMB/%sMB");
                            }
                        });
                    }
                    break;
                case R.id.MSG_VERSION_DOWNLOADING:
                    if (activity.get() != null) {
                        activity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Converted the same way as the maximum so both sides of the
                                // progress bar use the same truncated MB units.
                                BigDecimal value = FileUtils.covertFileSizeMB((Long) msg.obj, 2);
                                if (activity.get().dialog != null && activity.get().dialog.isShowing()) {
                                    activity.get().dialog.setProgress(value.intValue());
                                }
                            }
                        });
                    }
                    break;
                case R.id.MSG_VERSION_DOWNLOAD_SUCCESS:
                    if (activity.get() != null) {
                        activity.get().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (activity.get().dialog != null && activity.get().dialog.isShowing()) {
                                    activity.get().dialog.dismiss();
                                }
                            }
                        });
                    }
                    // Install runs only when the payload is a path to a file that exists;
                    // otherwise, including a non-String payload, control falls through to
                    // MainActivity.
                    if (msg.obj instanceof String) {
                        String filePath = (String) msg.obj;
                        File file = new File(filePath);
                        if (file != null && file.exists()) {
                            // Downloads are paused and the current activity is finished before
                            // install; the break skips the start-main fallback, so MainActivity is
                            // not opened.
                            DownloadManagerService.pauseAllDownload();
                            ApkUtils.installApk(file);
                            SskSdk.mCurrentActivity.finish();
                            break;
                        }
                    }
                    SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                    break;
                case R.id.MSG_VERSION_DOWNLOAD_ERROR:
                    // A failed download is not retried here; the user sees a toast and the app
                    // continues into MainActivity.
                    ToastUtils.show("安装包下载失败，请稍后再试");
                    SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                    break;
            }
        }

        private void checkNetwork() {
            // Without a network the remaining checks are skipped entirely and MainActivity opens
            // after a toast.
            if (DeviceUtils.isNetworkAvailable(SskSdk.mCurrentActivity)) {
                SskSdk.sendEmptyMessage(R.id.MSG_RELOAD_USER_INFO);
            } else {
                ToastUtils.show("网络连接失败，请打开手机运营商网络或WIFI");
                SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
            }
        }

        private void reloadUserInfo() {
            // Both handlers passed here behave the same: a ConnectException shows a toast and goes
            // to MainActivity, while any other error or a 200 response moves on to the start-up
            // request.
            SskAppGlobalVariables.reloadLoginInfo(new SskAppBaseResponseHandler() {

                @Override
                public boolean doHandleError(Integer code, Exception e, String responseString, String msg) {
                    // Only connection failures stop the chain; server or parse errors still let
                    // start-up proceed.
                    if (e != null && e instanceof ConnectException) {
                        if (activity.get() != null) {
                            activity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("连接服务器失败，请确认网络正常且授权扫扫看使用网络");
                                }
                            });
                        }
                        SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                    } else {
                        // A login reload that fails for any other reason does not block start-up.
                        SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_UP_APP);
                    }
                    return true;
                }

                @Override
                public void handleCode200(List<JsonHashMapUtils> dataMapList) {
                    super.handleCode200(dataMapList);
                    SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_UP_APP);
                }
            }, new SskAppBaseResponseHandler() {

                @Override
                public boolean doHandleError(Integer code, Exception e, String responseString, String msg) {
                    if (e != null && e instanceof ConnectException) {
                        if (activity.get() != null) {
                            activity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("连接服务器失败，请确认网络正常且授权扫扫看使用网络");
                                }
                            });
                        }
                        SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                    } else {
                        SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_UP_APP);
                    }
                    return true;
                }

                @Override
                public void handleCode200(List<JsonHashMapUtils> dataMapList) {
                    super.handleCode200(dataMapList);
                    SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_UP_APP);
                }
            });
        }

        private void startUpApp() {
            SskPlatformRequest.getTelvinexInstance().execStartUpApp(new IFStartUpAppResponseHandler() {
                @Override
                public void doHandlerSuccess(IFStartUpAppResponseHandler.Response response) {
                    // The app info from a successful start-up call is stored globally before the
                    // version check is requested.
                    SskAppGlobalVariables.setAppInfo(response.getAppInfo());
                    SskSdk.sendEmptyMessage(R.id.MSG_CHECK_VERSION);
                }

                @Override
                public boolean doHandleError(Integer code, Exception e, String responseString, String msg) {
                    // Cleared on any error so later code does not read app info left over from an
                    // earlier start-up.
                    SskAppGlobalVariables.setAppInfo(null);
                    if (e != null && e instanceof ConnectException) {
                        if (activity.get() != null) {
                            activity.get().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtils.show("连接服务器失败，请确认网络正常且授权扫扫看使用网络");
                                }
                            });
                        }
                        SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                    } else {
                        // A start-up error other than a connection failure still continues to the
                        // version check.
                        SskSdk.sendEmptyMessage(R.id.MSG_CHECK_VERSION);
                    }
                    return true;
                }
            });
        }

        //=======================【检测版本更新】===============================================

        /**
         * 检测版本更新
         */
        private void checkVersionUp() {
            SskPlatformRequest.getTelvinexInstance().execGetAppVersionUp(SskAppRequest.getCommonParams(), new IFGetAppVersionUpResponseHandler() {
                @Override
                public void doHandlerSuccess(IFGetAppVersionUpResponseHandler.Response response) {
                    // The response is stored even when it is null, so the version info always
                    // reflects the latest check.
                    SskAppGlobalVariables.getAppVersionInfo().setAppVersionUpInfo(response);
                    // Example: server says update with version "2.1" and the stored not-prompt
                    // version is "2.1", so start-main is sent; if the stored value is null or
                    // "2.0", the tip is shown.
                    if (response != null && response.getUpdate()) {
                        if (SskAppGlobalVariables.getAppVersionInfo().getNotPromptVersion() != null
                                && SskAppGlobalVariables.getAppVersionInfo().getNotPromptVersion().equals(response.getVersionNum())) {
                            SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                        } else {
                            SskSdk.sendEmptyMessage(R.id.MSG_VERSION_UPDATE_TIP);
                        }
                    } else {
                        SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                    }
                }

                @Override
                public boolean doHandleError(Integer code, Exception e, String responseString, String msg) {
                    // Any version-check error is ignored, and the app continues into MainActivity.
                    SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                    return true;
                }
            });
        }

        /**
         * 版本升级提示界面
         */
        private void showVersionUpTipsUI() {
            // The loading dialog is dismissed first so the confirm dialog is not shown on top of
            // it.
            if (activity.get() != null && activity.get().dialog != null && activity.get().dialog.isShowing()) {
                activity.get().dialog.dismiss();
            }
            // The confirm dialog shows the memo from the stored update response; the first
            // callback starts the download, the second declines it.
            DialogUtils.versionUpConfirm(SskAppGlobalVariables.getAppVersionInfo().getAppVersionUpInfo().getMemo(), new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    if (activity.get() != null) {
                        // A previous download thread is interrupted before a new one replaces it
                        // in the thread field.
                        if (activity.get().thread != null) {
                            activity.get().thread.interrupt();
                        }
                        activity.get().thread = activity.get().startInThread(new Runnable() {
                            @Override
                            public void run() {
                                String path = SskAppGlobalVariables.getAppVersionInfo().getAppVersionUpInfo().getPath();
                                // The target is the temp directory with a trailing slash; the
                                // downloader is given a directory, and the final path comes back
                                // in onDownloadSuccess.
                                String fileName = SskAppGlobalVariables.tempDir + "/";
                                SskJsonHttpRequest.getInstance().download(path, fileName, new HttpRequest.OnDownloadListener() {
                                    @Override
                                    public void beforeDownloading(long fileSize) {
                                        if (activity.get() != null) {
                                            Logger.d(activity.get().TAG, "beforeDownloading" + fileSize);
                                        }
                                        // Posts the total size so the handler can build the
                                        // progress dialog with that maximum.
                                        SskSdk.sendMessage(R.id.MSG_VERSION_DOWNLOAD_SHOW, fileSize);
                                    }

                                    @Override
                                    public void onDownloading(long fileSize) {
                                        // The byte count is saved globally as well as posted, so
                                        // the progress is available outside this handler.
                                        SskAppGlobalVariables.getAppVersionInfo().setDownloadFileSize(fileSize);
                                        SskSdk.sendMessage(R.id.MSG_VERSION_DOWNLOADING, fileSize);
                                    }

                                    @Override
                                    public void onDownloadSuccess(String filePath) {
                                        if (activity.get() != null) {
                                            Logger.d(activity.get().TAG, "onDownloadSuccess");
                                        }
                                        SskAppGlobalVariables.getAppVersionInfo().setDownloadFileSuccess(true);
                                        SskAppGlobalVariables.getAppVersionInfo().setDownloadFilePath(filePath);
                                        // The path is stored as global version info and passed on
                                        // in the message for the install step.
                                        SskSdk.sendMessage(R.id.MSG_VERSION_DOWNLOAD_SUCCESS, filePath);
                                    }

                                    @Override
                                    public void onDownloadFailed(String filePath, Exception e) {
                                        if (activity.get() != null) {
                                            Logger.d(activity.get().TAG, "onDownloadFailed:" + filePath, e);
                                        }
                                        // The failed path is sent, but the error case only toasts
                                        // and continues to MainActivity.
                                        SskSdk.sendMessage(R.id.MSG_VERSION_DOWNLOAD_ERROR, filePath);
                                    }
                                });
                            }
                        });
                    }
                }
            }, new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Ticking the checkbox stores this update's version number, so the version
                    // check later skips the tip for that same version.
                    if (dialog.getCustomView() != null) {
                        CheckBox box = (CheckBox) dialog.getCustomView().findViewById(R.id.sdk_version_prompt_cb);
                        if (box != null && box.isChecked()) {
                            SskAppGlobalVariables.getAppVersionInfo().setNotPromptVersion(SskAppGlobalVariables.getAppVersionInfo().getAppVersionUpInfo().getVersionNum());
                        }
                    }
                    // Declining always continues into MainActivity, whether or not the checkbox
                    // was ticked.
                    SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                }
            });
        }
    }
}
