/*
 * Wires HomeFragment's annotated fields and click methods to views found in the inflated layout.
 * The constructor looks up each required view and assigns the three fields. It also attaches
 * debounced click listeners that call the fragment's handlers, and keeps the clicked views so
 * unbind can detach those listeners later. unbind is meant to run once: it clears the fragment's
 * fields and the listeners, and a second call throws.
 */
package com.pelberio.book.activity.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravan.book.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  private View lastReadCodeNameView;
  private View lastReadCloseView;
  private View sskSdkTestBtnView;

  @UiThread
  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    View view;
    target.lastReadRl = Utils.findRequiredViewAsType(source, R.id.activity_main_last_read_rl, "field 'lastReadRl'", RelativeLayout.class);
    // One lookup serves both the text field and its click handler. The same view is cast into the
    // field and also receives the listener.
    view = Utils.findRequiredView(source, R.id.activity_main_last_read_code_name_tv, "field 'lastReadCodeNameTv' and method 'onLastReadHistoryTextClick'");
    target.lastReadCodeNameTv = Utils.castView(view, R.id.activity_main_last_read_code_name_tv, "field 'lastReadCodeNameTv'", TextView.class);
    lastReadCodeNameView = view;
    // The debouncing listener ignores taps that arrive in quick succession, so a double tap runs
    // the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastReadHistoryTextClick();
      }
    });
    target.banner = Utils.findRequiredViewAsType(source, R.id.activity_main_ad_banner, "field 'banner'", Banner.class);
    view = Utils.findRequiredView(source, R.id.activity_main_last_read_close_iv, "method 'onLastReadHistoryCloseClick'");
    lastReadCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLastReadHistoryCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_main_ssk_sdk_test_btn, "method 'onSskSdkBtnClick'");
    sskSdkTestBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSskSdkBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of touching cleared
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lastReadRl = null;
    target.lastReadCodeNameTv = null;
    target.banner = null;

    // Removing the listeners stops these views from holding the anonymous listeners, which refer
    // to the fragment.
    lastReadCodeNameView.setOnClickListener(null);
    lastReadCodeNameView = null;
    lastReadCloseView.setOnClickListener(null);
    lastReadCloseView = null;
    sskSdkTestBtnView.setOnClickListener(null);
    sskSdkTestBtnView = null;
  }
}
