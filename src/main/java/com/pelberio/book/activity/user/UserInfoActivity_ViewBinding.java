/*
 * Looks up the three views UserInfoActivity needs by id and assigns them to its fields, then
 * clears those fields again on unbind.
 */
package com.pelberio.book.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;

import com.telravan.book.R;

public class UserInfoActivity_ViewBinding implements Unbinder {
  private UserInfoActivity target;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view has another type, and the message names
    // the field.
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_info_ctv, "field 'commonTopView'", CommonTopView.class);
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_info_details_irv, "field 'itemRecyclerView'", ItemRecyclerView.class);
    target.avatarIv = Utils.findRequiredViewAsType(source, R.id.activity_user_info_avatar_iv, "field 'avatarIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so a second unbind call fails with the
    // exception above.
    this.target = null;

    target.commonTopView = null;
    target.itemRecyclerView = null;
    target.avatarIv = null;
  }
}
