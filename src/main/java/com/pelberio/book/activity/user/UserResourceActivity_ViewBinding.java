/*
 * Finds the top bar, refresh layout and list views of UserResourceActivity by id, stores them in
 * its fields, and nulls them again on unbind.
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

public class UserResourceActivity_ViewBinding implements Unbinder {
  private UserResourceActivity target;

  @UiThread
  public UserResourceActivity_ViewBinding(UserResourceActivity target) {
    // Without an explicit root the lookups search the window's decor view, which only holds these
    // views after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserResourceActivity_ViewBinding(UserResourceActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type throws, and the message names the field.
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_resource_ctv, "field 'commonTopView'", CommonTopView.class);
    target.recyclerRefreshLayout = Utils.findRequiredViewAsType(source, R.id.activity_user_resource_refresh_rrl, "field 'recyclerRefreshLayout'", RecyclerRefreshLayout.class);
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_resource_details_irv, "field 'itemRecyclerView'", ItemRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserResourceActivity target = this.target;
    // Clearing target first makes any second unbind throw instead of clearing the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.recyclerRefreshLayout = null;
    target.itemRecyclerView = null;
  }
}
