/*
 * Connects UserDownloadActivity's annotated view fields and its tips close handler to views in the
 * layout, and undoes those links in unbind. The constructor looks up each required view by id and
 * assigns it to the target. unbind nulls those fields and removes the click listener, so the views
 * no longer point back to the activity.
 */
package com.pelberio.book.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.TabLayoutView;

import com.telravan.book.R;

public class UserDownloadActivity_ViewBinding implements Unbinder {
  private UserDownloadActivity target;

  /**
   * Holds the close icon's view so unbind can remove the listener set on it.
   */
  private View view2131296375;

  /**
   * With no root view given, the lookup searches the window's decor view.
   */
  @UiThread
  public UserDownloadActivity_ViewBinding(UserDownloadActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDownloadActivity_ViewBinding(final UserDownloadActivity target, View source) {
    this.target = target;

    View view;
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_download_ctv, "field 'commonTopView'", CommonTopView.class);
    target.tabLayoutView = Utils.findRequiredViewAsType(source, R.id.activity_user_download_tlv, "field 'tabLayoutView'", TabLayoutView.class);
    target.tipsRl = Utils.findRequiredViewAsType(source, R.id.activity_user_download_tips_rl, "field 'tipsRl'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.activity_user_download_tips_close_iv, "method 'onTipsCloseCLick'");
    view2131296375 = view;
    // Clicks on the close icon are forwarded to onTipsCloseCLick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTipsCloseCLick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDownloadActivity target = this.target;
    // A second call throws, because the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.tabLayoutView = null;
    target.tipsRl = null;

    view2131296375.setOnClickListener(null);
    view2131296375 = null;
  }
}
