/*
 * Binds UserHistoryActivity's top bar, refresh layout and list fields, searching the window's
 * decor view or a given root. No click listeners are set, so unbind only nulls the three fields
 * and the target, and it throws IllegalStateException on a second call.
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

public class UserHistoryActivity_ViewBinding implements Unbinder {
  private UserHistoryActivity target;

  @UiThread
  public UserHistoryActivity_ViewBinding(UserHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserHistoryActivity_ViewBinding(UserHistoryActivity target, View source) {
    this.target = target;

    // Each required lookup fails if the id is missing from the layout or the view has a different
    // type.
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_history_ctv, "field 'commonTopView'", CommonTopView.class);
    target.recyclerRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_user_history_refresh_rrl, "field 'recyclerRefreshLayout'", RecyclerRefreshLayout.class);
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_history_details_irv, "field 'itemRecyclerView'", ItemRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserHistoryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.recyclerRefreshLayout = null;
    target.itemRecyclerView = null;
  }
}
