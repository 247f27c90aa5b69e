/*
 * Binds the downloaded-codes activity's top view and recycler view from its layout into the
 * activity's fields, and nulls them on unbind. No click handlers are wired here.
 */
package com.pelberio.book.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.telravan.book.R;

public class UserDownloadedCodeActivity_ViewBinding implements Unbinder {
  private UserDownloadedCodeActivity target;

  @UiThread
  public UserDownloadedCodeActivity_ViewBinding(UserDownloadedCodeActivity target) {
    // Searches from the window's decor view, so the whole layout is covered.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDownloadedCodeActivity_ViewBinding(UserDownloadedCodeActivity target, View source) {
    this.target = target;

    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_downloaded_code_ctv, "field 'commonTopView'", CommonTopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_downloaded_code_rv, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDownloadedCodeActivity target = this.target;
    // A second unbind throws, because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.recyclerView = null;
  }
}
