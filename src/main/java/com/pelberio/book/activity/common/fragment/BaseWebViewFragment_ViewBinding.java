/*
 * ButterKnife binder that assigns the header, web view, progress bar and mask fields of
 * BaseWebViewFragment from the inflated view and clears them again on unbind.
 * Utils.findRequiredViewAsType throws, naming the quoted field, when a view is missing or has the
 * wrong type.
 */
package com.pelberio.book.activity.common.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.telravan.book.R;

import org.xwalk.core.XWalkView;

public class BaseWebViewFragment_ViewBinding implements Unbinder {
  private BaseWebViewFragment target;

  @UiThread
  public BaseWebViewFragment_ViewBinding(BaseWebViewFragment target, View source) {
    this.target = target;

    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_ctv, "field 'commonTopView'", CommonTopView.class);
    target.webview = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_wv, "field 'webview'", XWalkView.class);
    target.loading = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_loading_pb, "field 'loading'", ProgressBar.class);
    // mask is bound as a plain View, so any view type under that id fits.
    target.mask = Utils.findRequiredView(source, R.id.activity_base_webview_mask_tv, "field 'mask'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseWebViewFragment target = this.target;
    // A second unbind throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.webview = null;
    target.loading = null;
    target.mask = null;
  }
}
