/*
 * Connects UserDownloadingCodeActivity's annotated fields to views in its layout and wires the
 * start/pause row's click to onStartClick. The one-argument constructor searches the window's
 * decor view; the two-argument form searches whatever root it is given. unbind clears the fields
 * and the click listener and may run only once; a second call throws IllegalStateException.
 */
package com.pelberio.book.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.telravan.book.R;

public class UserDownloadingCodeActivity_ViewBinding implements Unbinder {
  private UserDownloadingCodeActivity target;

  /**
   * Kept separately so unbind can still remove the listener after target.startLl has been cleared.
   */
  private View startLlView;

  @UiThread
  public UserDownloadingCodeActivity_ViewBinding(UserDownloadingCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDownloadingCodeActivity_ViewBinding(final UserDownloadingCodeActivity target,
      View source) {
    this.target = target;

    View view;
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_downloading_code_ctv, "field 'commonTopView'", CommonTopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_downloading_code_rv, "field 'recyclerView'", RecyclerView.class);
    // This single lookup serves both the startLl field and the onStartClick listener, so its
    // description names both for the error raised when the id is missing.
    view = Utils.findRequiredView(source, R.id.activity_user_downloading_code_start_ll, "field 'startLl' and method 'onStartClick'");
    target.startLl = Utils.castView(view, R.id.activity_user_downloading_code_start_ll, "field 'startLl'", LinearLayout.class);
    startLlView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so one tap triggers one start-all
    // or pause-all.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    target.startIv = Utils.findRequiredViewAsType(source, R.id.activity_user_downloading_code_start_iv, "field 'startIv'", ImageView.class);
    target.startTv = Utils.findRequiredViewAsType(source, R.id.activity_user_downloading_code_start_tv, "field 'startTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDownloadingCodeActivity target = this.target;
    // target is set to null below, so a second unbind fails here instead of clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.recyclerView = null;
    target.startLl = null;
    target.startIv = null;
    target.startTv = null;

    // The listener is removed from the stored view because the field that held it is already null.
    startLlView.setOnClickListener(null);
    startLlView = null;
  }
}
