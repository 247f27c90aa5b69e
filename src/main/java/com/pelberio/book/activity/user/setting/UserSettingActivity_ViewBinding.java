/*
 * Binds UserSettingActivity's views and click handlers in ButterKnife style. The constructor looks
 * up each required view in the source tree and casts it where a typed field is assigned. It wraps
 * four handlers in DebouncingOnClickListener and keeps the clicked views so unbind can detach
 * them. unbind may run only once; afterwards the target's bound fields and the stored views are
 * null.
 */
package com.pelberio.book.activity.user.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;

import com.telravan.book.R;

public class UserSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which makes a second unbind throw.
   */
  private UserSettingActivity target;

  private View viewVersion;

  private View viewInWifiAutoDownload;

  private View viewInWifiViewMedia;

  private View viewLogout;

  @UiThread
  public UserSettingActivity_ViewBinding(UserSettingActivity target) {
    // The window's decor view is the root, so every id is searched across the whole activity
    // layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserSettingActivity_ViewBinding(final UserSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has another type; the quoted
    // text names the field in that message.
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_ctv, "field 'commonTopView'", CommonTopView.class);
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_normal_irv, "field 'itemRecyclerView'", ItemRecyclerView.class);
    target.versionNoTv = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_version_no_tv, "field 'versionNoTv'", TextView.class);
    target.versionNewTipsTv = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_version_new_tips_tv, "field 'versionNewTipsTv'", TextView.class);
    // This row has a click handler but no field, so only viewVersion keeps it for unbind.
    view = Utils.findRequiredView(source, R.id.activity_user_setting_version_ll, "method 'onVersionClick'");
    viewVersion = view;
    // The debouncing wrapper drops clicks that come before it re-enables itself, so a quick double
    // tap runs onVersionClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onVersionClick();
      }
    });
    // The view is fetched once, then cast for the field and kept for the listener, so the field
    // and the handler share one instance.
    view = Utils.findRequiredView(source, R.id.activity_user_setting_in_wifi_auto_download_sw, "field 'inWifiAutoDownloadSw' and method 'onInWifiAutoDownloadClick'");
    target.inWifiAutoDownloadSw = Utils.castView(view, R.id.activity_user_setting_in_wifi_auto_download_sw, "field 'inWifiAutoDownloadSw'", Switch.class);
    viewInWifiAutoDownload = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInWifiAutoDownloadClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_setting_in_wifi_view_media_sw, "field 'inWifiViewMediaSw' and method 'onInWifiViewMediaClick'");
    target.inWifiViewMediaSw = Utils.castView(view, R.id.activity_user_setting_in_wifi_view_media_sw, "field 'inWifiViewMediaSw'", Switch.class);
    viewInWifiViewMedia = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onInWifiViewMediaClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_setting_logout_btn, "field 'logoutBtn' and method 'onLogoutBtnClick'");
    target.logoutBtn = Utils.castView(view, R.id.activity_user_setting_logout_btn, "field 'logoutBtn'", Button.class);
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLogoutBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserSettingActivity target = this.target;
    // Rejects a second unbind before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.itemRecyclerView = null;
    target.versionNoTv = null;
    target.versionNewTipsTv = null;
    target.inWifiAutoDownloadSw = null;
    target.inWifiViewMediaSw = null;
    target.logoutBtn = null;

    // Removing the listeners drops the anonymous wrappers, which hold the target activity.
    viewVersion.setOnClickListener(null);
    viewVersion = null;
    viewInWifiAutoDownload.setOnClickListener(null);
    viewInWifiAutoDownload = null;
    viewInWifiViewMedia.setOnClickListener(null);
    viewInWifiViewMedia = null;
    viewLogout.setOnClickListener(null);
    viewLogout = null;
  }
}
