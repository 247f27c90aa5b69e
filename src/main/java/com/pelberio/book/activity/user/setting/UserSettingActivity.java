/*
 * Runs the user settings screen: two switches write straight into the shared configure object,
 * labels show the app version and an update tip, and the logout button follows the login state.
 * Rows in an ItemRecyclerView open other screens, ask for login first where needed, or clear the
 * cache. The version check and upgrade run through message ids handled by UserSettingHandler: the
 * check leads to an update prompt, and confirming it starts a background download whose callbacks
 * send messages that open, advance and close a progress dialog and then install the package. The
 * activity and the handler share the dialog and thread fields.
 */
package com.pelberio.book.activity.user.setting;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.http.HttpRequest;
import cn.alvotro.android.library.common.util.FileUtils;
import cn.alvotro.android.library.common.util.PackageManagerUtil;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;
import cn.alvotro.android.library.view.custom.common.BaseRecyclerView;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.http.SskJsonHttpRequest;
import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;
import cn.telvinex.android.library.ssk.platform.http.handler.IFGetAppVersionUpResponseHandler;
import cn.telvinex.android.library.ssk.platform.util.ApkUtils;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.BaseActivity;
import com.pelberio.book.common.DownloadManagerService;
import com.pelberio.book.http.SskAppRequest;
import com.telravan.book.R;

import java.io.File;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Receives clicks on the setting rows; onItemClick picks the action from the row's id.
 */
public class UserSettingActivity extends BaseActivity
    implements BaseRecyclerView.OnItemClickListener {
  /**
   * Shown only while logged in; the visibility is set when the screen is built and again in
   * onResume.
   */
  @BindView(R.id.activity_user_setting_logout_btn)
  Button logoutBtn;

  @BindView(R.id.activity_user_setting_ctv)
  CommonTopView commonTopView;

  @BindView(R.id.activity_user_setting_normal_irv)
  ItemRecyclerView itemRecyclerView;

  /**
   * The switches keep no state of their own: their checked state is read from the configure object
   * at start and written back on each click.
   */
  @BindView(R.id.activity_user_setting_in_wifi_auto_download_sw)
  Switch inWifiAutoDownloadSw;

  @BindView(R.id.activity_user_setting_in_wifi_view_media_sw)
  Switch inWifiViewMediaSw;

  @BindView(R.id.activity_user_setting_version_no_tv)
  TextView versionNoTv;

  @BindView(R.id.activity_user_setting_version_new_tips_tv)
  TextView versionNewTipsTv;

  @Override
  public void initContentView() {
    setContentView(R.layout.activity_user_setting);
  }

  @Override
  protected void initDataAndListener() {
    // The handler keeps only a weak reference to this activity, so a pending message does not keep
    // a closed screen in memory.
    handler = new UserSettingHandler(this);
    commonTopView.initViews(this);
    inWifiAutoDownloadSw.setChecked(SskAppGlobalVariables.configure.isInWifiAutoDownload());
    inWifiViewMediaSw.setChecked(SskAppGlobalVariables.configure.isInWifiViewAndDownMedia());
    // For a version name of "1.2.3" the label reads "V1.2.3".
    versionNoTv.setText("V" + PackageManagerUtil.getAppVersion(this));
    logoutBtn.setVisibility(SskAppGlobalVariables.isLogin() ? View.VISIBLE : View.INVISIBLE);

    // The update tip shows only when version info is cached, holds update info, and that info
    // reports an update; a null at either level hides it.
    if (SskAppGlobalVariables.getAppVersionInfo() != null
        && SskAppGlobalVariables.getAppVersionInfo().getAppVersionUpInfo() != null
        && SskAppGlobalVariables.getAppVersionInfo().getAppVersionUpInfo().getUpdate()) {
      versionNewTipsTv.setVisibility(View.VISIBLE);
    } else {
      versionNewTipsTv.setVisibility(View.INVISIBLE);
    }

    // The rows appear in the order they are added here, and onItemClick matches them by the R.id
    // given as each row's first argument.
    List<BaseRecyclerView.Item> itemList = new ArrayList<>();
    itemList.add(
        new BaseRecyclerView.Item(
            R.id.user_setting_feedback,
            0,
            R.string.user_setting_feedback,
            true,
            R.string.user_setting_feedback_tips));
    // The cache row is built with text and the current cache size as its side text; clearing the
    // cache later rewrites that side text through the row's view holder.
    itemList.add(
        new BaseRecyclerView.Item(
            R.id.user_setting_clear_cache, "清空缓存数据", getCacheSizeText()));
    itemList.add(
        new BaseRecyclerView.Item(
            R.id.user_setting_change_password, 0, R.string.user_setting_change_password, true, 0));
    itemList.add(
        new BaseRecyclerView.Item(
            R.id.user_setting_about_us, 0, R.string.user_setting_about_us, true, 0));
    itemList.add(
        new BaseRecyclerView.Item(
            R.id.user_setting_help, 0, R.string.user_setting_help, true, 0));
    itemList.add(
        new BaseRecyclerView.Item(
            R.id.user_setting_contact_us, 0, R.string.user_setting_contact_us, true, 0));
    itemRecyclerView.addItem(itemList).onMenuItemClick(this).notifyDataSetChanged();
  }

  /**
   * Sums the temp directory and the HTTP cache directory and formats the total with two decimals;
   * any exception leaves the result at "0KB", so a failed measurement looks the same as an empty
   * cache.
   */
  private String getCacheSizeText() {
    String cacheSizeText = "0KB";
    try {
      long size =
          FileUtils.getDirSize(new File(SskAppGlobalVariables.tempDir))
              + FileUtils.getDirSize(SskJsonHttpRequest.getInstance().getCacheFile());
      cacheSizeText = FileUtils.formatFileSize(size, 2);
    } catch (Exception e) {
    }
    return cacheSizeText;
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Refreshed here because the user may come back from the login screen, or log out elsewhere,
    // while this screen is paused.
    logoutBtn.setVisibility(SskAppGlobalVariables.isLogin() ? View.VISIBLE : View.INVISIBLE);
  }

  @Override
  public void initCommonTopCenterTv(TextView centerTv) {
    centerTv.setText(R.string.user_menu_setting);
  }

  @Override
  public void doActivityBusiness() {}

  /**
   * Only sends MSG_CHECK_VERSION; checkVersionUp runs when that message reaches a handler whose
   * case for this id calls it, as UserSettingHandler does.
   */
  @OnClick(2131296426)
  public void onVersionClick() {
    SskSdk.sendEmptyMessage(R.id.MSG_CHECK_VERSION);
  }

  @OnClick(R.id.activity_user_setting_in_wifi_auto_download_sw)
  public void onInWifiAutoDownloadClick() {
    // A Switch toggles before its click listener runs, so isChecked() here is already the new
    // state the user chose.
    SskAppGlobalVariables.configure.setInWifiAutoDownload(inWifiAutoDownloadSw.isChecked());
  }

  @OnClick(R.id.activity_user_setting_in_wifi_view_media_sw)
  public void onInWifiViewMediaClick() {
    SskAppGlobalVariables.configure.setInWifiViewAndDownMedia(inWifiViewMediaSw.isChecked());
  }

  @OnClick(R.id.activity_user_setting_logout_btn)
  public void onLogoutBtnClick() {
    // The button is hidden before logging out so it cannot be tapped again while the screen
    // closes.
    logoutBtn.setVisibility(View.INVISIBLE);
    SskAppGlobalVariables.logout();
    ToastUtils.show("退出成功");
    finishActivityWithAnim();
  }

  @Override
  public void onItemClick(int position, BaseRecyclerView.Item item, BaseRecyclerView.ViewHolder vh) {
    switch (item.getId()) {
      case R.id.user_setting_clear_cache:
        // The deletes run on the calling thread while the loading dialog shows; the finally block
        // closes the dialog whether they finish or throw.
        MaterialDialog dialog = DialogUtils.loading("正在清空缓存");
        try {
          FileUtils.deleteFolderCascade(SskAppGlobalVariables.tempDir);
          FileUtils.deleteFolderCascade(SskJsonHttpRequest.getInstance().getCacheFile());
          // The size is measured again after the delete, in both branches, so after a partial
          // failure the row shows what is still left.
          vh.getPlaceTv().setText(getCacheSizeText());
          ToastUtils.show("缓存清理完毕");
        } catch (Exception e) {
          Logger.d(TAG, "clearCache failed", e);
          vh.getPlaceTv().setText(getCacheSizeText());
          ToastUtils.show("缓存清理失败");
        } finally {
          dialog.dismiss();
        }
        break;

      case R.id.user_setting_change_password:
        if (SskAppGlobalVariables.isLogin()) {
          // Without login this opens the login screen without a request code, so unlike feedback
          // nothing reopens change password afterwards.
          startActivity(ChangePasswordH5Activity.class, null);
        } else {
          startLoginActivity();
        }
        break;

      case R.id.user_setting_about_us:
        startActivity(AboutUsActivity.class, null);
        break;

      case R.id.user_setting_feedback:
        if (SskAppGlobalVariables.isLogin()) {
          startActivity(FeedbackActivity.class, null);
        } else {
          // request code 1006: open feedback after login returns
          startLoginActivity(1006);
        }
        break;

      case R.id.user_setting_help:
        startActivity(HelpH5Activity.class, null);
        break;

      case R.id.user_setting_contact_us:
        startActivity(ContactUsActivity.class, null);
        break;
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only the request code and the current login state are checked, not resultCode, so feedback
    // opens whenever the user is logged in by the time the login screen returns.
    if (requestCode == 1006) {
      if (SskAppGlobalVariables.isLogin()) {
        startActivity(FeedbackActivity.class, null);
      }
    }
  }

  /**
   * A static class holding a WeakReference, so it keeps no hidden reference to the activity; each
   * use calls activity.get() again, and the result can be null once the activity has been
   * collected.
   */
  private static class UserSettingHandler extends Handler {
    private WeakReference<UserSettingActivity> activity;

    public UserSettingHandler(UserSettingActivity activity) {
      this.activity = new WeakReference<>(activity);
    }

    /**
     * The response is stored in the global version info before it is checked, so
     * showVersionUpTipsUI can later read the memo from there. With an update,
     * MSG_VERSION_UPDATE_TIP is sent; without one, or on error, a toast is posted to the UI thread
     * and MSG_LAUNCHER_START_MAIN is sent, whose case closes any open dialog.
     */
    private void checkVersionUp() {
      SskPlatformRequest.getTelvinexInstance()
          .execGetAppVersionUp(
              SskAppRequest.getCommonParams(),
              new IFGetAppVersionUpResponseHandler() {

                @Override
                public void doHandlerSuccess(Response response) {
                  SskAppGlobalVariables.getAppVersionInfo().setAppVersionUpInfo(response);
                  if (response != null && response.getUpdate()) {
                    SskSdk.sendEmptyMessage(R.id.MSG_VERSION_UPDATE_TIP);
                  } else {
                    if (activity.get() != null) {
                      activity
                          .get()
                          .runOnUiThread(
                              new Runnable() {
                                @Override
                                public void run() {
                                  ToastUtils.show("当前版本已是最新版");
                                }
                              });
                    }

                    SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                  }
                }

                @Override
                public boolean doHandleError(
                    Integer code, Exception ex, String errorMsg1, String errorMsg2) {
                  if (activity.get() != null) {
                    activity
                        .get()
                        .runOnUiThread(
                            new Runnable() {
                              @Override
                              public void run() {
                                ToastUtils.show("版本更新检查失败，稍后再试");
                              }
                            });
                  }

                  SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
                  return true;
                }
              });
    }

    /**
     * Closes any dialog that is still open so two dialogs never stack, then shows the confirm
     * dialog on SskSdk.mCurrentActivity, which can be a different screen from this one. The memo
     * comes from the update info saved by checkVersionUp.
     */
    private void showVersionUpTipsUI() {
      if (activity.get() != null
          && activity.get().dialog != null
          && activity.get().dialog.isShowing()) {
        activity.get().dialog.dismiss();
      }
      DialogUtils.versionUpConfirm(
          SskSdk.mCurrentActivity,
          SskSdk.getResources().getString(R.string.sdk_version_title),
          SskAppGlobalVariables.getAppVersionInfo().getAppVersionUpInfo().getMemo(),
          SskSdk.getResources().getString(R.string.sdk_version_update),
          SskSdk.getResources().getString(R.string.sdk_version_cancel),
          null,
          new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
              if (activity.get() != null) {
                if (activity.get().thread != null) {
                  // The thread field keeps only the latest download thread; interrupting the old
                  // one before replacing it means that when the user confirms twice, the earlier
                  // download is the one told to stop.
                  activity.get().thread.interrupt();
                }
                activity.get().thread =
                    activity
                        .get()
                        .startInThread(
                            new Runnable() {
                              @Override
                              public void run() {
                                String path =
                                    SskAppGlobalVariables.getAppVersionInfo()
                                        .getAppVersionUpInfo()
                                        .getPath();
                                // The package goes into tempDir, the same folder the clear-cache
                                // row deletes, so clearing the cache also removes a downloaded
                                // package.
                                String savePath = SskAppGlobalVariables.tempDir + "/";
                                SskJsonHttpRequest.getInstance()
                                    .download(
                                        path,
                                        savePath,
                                        new HttpRequest.OnDownloadListener() {
                                          @Override
                                          public void beforeDownloading(long maxProgress) {
                                            Logger.d(
                                                activity.get().TAG,
                                                "beforeDownloading" + maxProgress);
                                            // The total size is sent first, and its
                                            // MSG_VERSION_DOWNLOAD_SHOW case builds the progress
                                            // dialog that later progress messages update.
                                            SskSdk.sendMessage(
                                                R.id.MSG_VERSION_DOWNLOAD_SHOW, maxProgress);
                                          }

                                          @Override
                                          public void onDownloading(long progress) {
                                            // The progress is also saved in the global version
                                            // info, so it is kept there as well as sent to the
                                            // dialog.
                                            SskAppGlobalVariables.getAppVersionInfo()
                                                .setDownloadFileSize(progress);
                                            SskSdk.sendMessage(
                                                R.id.MSG_VERSION_DOWNLOADING, progress);
                                          }

                                          @Override
                                          public void onDownloadSuccess(String path) {
                                            Logger.d(activity.get().TAG, "onDownloadSuccess");
                                            // The success flag and path are saved before the
                                            // message is sent, so the global state is already
                                            // updated when the install step runs.
                                            SskAppGlobalVariables.getAppVersionInfo()
                                                .setDownloadFileSuccess(true);
                                            SskAppGlobalVariables.getAppVersionInfo()
                                                .setDownloadFilePath(path);
                                            SskSdk.sendMessage(
                                                R.id.MSG_VERSION_DOWNLOAD_SUCCESS, path);
                                          }

                                          @Override
                                          public void onDownloadFailed(
                                              String errorMsg, Exception e) {
                                            Logger.d(
                                                activity.get().TAG,
                                                "onDownloadFailed:" + errorMsg,
                                                e);
                                            SskSdk.sendMessage(
                                                R.id.MSG_VERSION_DOWNLOAD_ERROR, errorMsg);
                                          }
                                        });
                              }
                            });
              }
            }
          },
          null);
    }

    @Override
    public void handleMessage(Message msg) {
      // Switches on msg.what; each UI change is posted with runOnUiThread and is skipped once the
      // activity reference is gone.
      switch (msg.what) {
        case R.id.MSG_CHECK_VERSION:
          checkVersionUp();
          break;

        case R.id.MSG_VERSION_UPDATE_TIP:
          if (activity.get() != null) {
            activity
                .get()
                .runOnUiThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        showVersionUpTipsUI();
                      }
                    });
          }
          break;

        case R.id.MSG_VERSION_DOWNLOADING:
          if (activity.get() != null) {
            activity
                .get()
                .runOnUiThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        // Progress and maximum go through the same MB conversion and intValue()
                        // drops the fraction, so a value of 5.50 MB moves the bar to 5.
                        BigDecimal progressMB = FileUtils.covertFileSizeMB((Long) msg.obj, 2);
                        // Progress that arrives before MSG_VERSION_DOWNLOAD_SHOW has built the
                        // dialog, or after it closes, is dropped.
                        if (activity.get().dialog != null && activity.get().dialog.isShowing()) {
                          activity.get().dialog.setProgress(progressMB.intValue());
                        }
                      }
                    });
          }
          break;

        case R.id.MSG_VERSION_DOWNLOAD_SHOW:
          if (activity.get() != null) {
            activity
                .get()
                .runOnUiThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        BigDecimal maxProgressMB = FileUtils.covertFileSizeMB((Long) msg.obj, 2);
                        // The dialog is stored in the activity's field so progress updates and
                        // dismissDialog can find it; it cannot be cancelled by the user, and its
                        // maximum is the package size in whole MB.
                        activity.get().dialog =
                            new MaterialDialog.Builder(SskSdk.mCurrentActivity)
                                .title("安装包下载中")
                                .cancelable(false)
                                .progress(false, maxProgressMB.intValue(), true)
                                .show();
                        // With this format a download at 5 of 12 MB shows as "5MB/12MB".
                        activity.get().dialog.setProgressNumberFormat("%sMB/%sMB");
                      }
                    });
          }
          break;

        case R.id.MSG_VERSION_DOWNLOAD_SUCCESS:
          if (activity.get() != null) {
            // Unlike the other cases this one does not post to the UI thread; it closes the
            // progress dialog, then installs the package only if the path is a String naming an
            // existing file.
            activity.get().dismissDialog();
            if (msg.obj instanceof String) {
              String path = (String) msg.obj;
              File file = new File(path);
              if (file != null && file.exists()) {
                // Downloads are paused and the current screen is finished once the installer has
                // been started.
                DownloadManagerService.pauseAllDownload();
                ApkUtils.installApk(file);
                SskSdk.mCurrentActivity.finish();
              }
            } else {
              // A non-String path gets the manual reinstall message instead of an install.
              activity
                  .get()
                  .runOnUiThread(
                      new Runnable() {
                        @Override
                        public void run() {
                          ToastUtils.show("未能正确安装新版本，请卸载后手动下载安装最新版");
                        }
                      });
            }
          }
          break;

        case R.id.MSG_VERSION_DOWNLOAD_ERROR:
          if (activity.get() != null) {
            activity
                .get()
                .runOnUiThread(
                    new Runnable() {
                      @Override
                      public void run() {
                        ToastUtils.show("安装包下载失败，请稍后再试");
                      }
                    });
          }
          // The error also sends MSG_LAUNCHER_START_MAIN, so the progress dialog is closed through
          // that case.
          SskSdk.sendEmptyMessage(R.id.MSG_LAUNCHER_START_MAIN);
          break;

        case R.id.MSG_LAUNCHER_START_MAIN:
          if (activity.get() != null) {
            activity.get().dismissDialog();
          }
          break;
      }
    }
  }

  /**
   * Safe to call when no dialog was ever made or it is already closed.
   */
  private void dismissDialog() {
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * Holds whichever dialog the handler last created (the download progress dialog); both the
   * activity and the handler read and replace it.
   */
  private MaterialDialog dialog;
  /**
   * The latest download thread, replaced each time the user confirms the update.
   */
  private Thread thread;
}
