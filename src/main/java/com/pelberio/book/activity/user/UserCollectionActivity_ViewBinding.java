/*
 * Binds UserCollectionActivity's three view fields by id and clears them on unbind. The
 * one-argument constructor uses the activity window's decor view as the lookup root. Each lookup
 * is required, so a missing or wrongly typed view fails during binding.
 */
package com.pelberio.book.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;

import com.dinuscxj.refresh.RecyclerRefreshLayout;
import com.telravan.book.R;

public class UserCollectionActivity_ViewBinding implements Unbinder {
  /**
   * Null after unbind, so a second unbind throws IllegalStateException instead of running again.
   */
  private UserCollectionActivity target;

  @UiThread
  public UserCollectionActivity_ViewBinding(UserCollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserCollectionActivity_ViewBinding(UserCollectionActivity target, View source) {
    this.target = target;

    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_collect_ctv, "field 'commonTopView'", CommonTopView.class);
    target.recyclerRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_user_collect_refresh_rrl, "field 'recyclerRefreshLayout'", RecyclerRefreshLayout.class);
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_collect_details_irv, "field 'itemRecyclerView'", ItemRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCollectionActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the instance counts as unbound even if a later line fails.
    this.target = null;

    target.commonTopView = null;
    target.recyclerRefreshLayout = null;
    target.itemRecyclerView = null;
  }
}
