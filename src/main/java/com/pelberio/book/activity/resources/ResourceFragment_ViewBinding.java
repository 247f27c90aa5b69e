/*
 * Binds a ResourceFragment's views from a source view. It fills four of the fragment's view fields
 * and wires four clickable views to the fragment's click handlers through debouncing listeners.
 * The constructor looks up each required view by id and keeps each clickable view in its own
 * field, so that unbind can later detach its listener. unbind nulls the fragment's view fields and
 * the listeners, and may run only once per instance.
 */
package com.pelberio.book.activity.resources;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.PullRecyclerView;

import com.telravan.book.R;

public class ResourceFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private ResourceFragment target;

  /**
   * Clickable views are held here only so that unbind can remove their listeners.
   */
  private View searchClearClickView;

  private View categoryClickView;

  private View noticeClickView;

  private View searchClickView;

  @UiThread
  public ResourceFragment_ViewBinding(final ResourceFragment target, View source) {
    this.target = target;

    View view;
    target.noticeIv = Utils.findRequiredViewAsType(source, R.id.fragment_main_resource_notice_iv, "field 'noticeIv'", ImageView.class);
    target.searchEt = Utils.findRequiredViewAsType(source, R.id.fragment_main_resource_search_et, "field 'searchEt'", EditText.class);
    // The clear icon is both a bound field and a click target. It is found once as a plain View,
    // then cast for the field and reused for the listener.
    view = Utils.findRequiredView(source, R.id.fragment_main_resource_search_clear_iv, "field 'searchClearIv' and method 'onSearchClearClick'");
    target.searchClearIv = Utils.castView(view, R.id.fragment_main_resource_search_clear_iv, "field 'searchClearIv'", ImageView.class);
    searchClearClickView = view;
    // DebouncingOnClickListener suppresses rapid repeat clicks, so a quick double tap triggers
    // onSearchClearClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchClearClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_main_resource_code_rv, "field 'recyclerView'", PullRecyclerView.class);
    // The category and notice containers and the search icon are click targets only; no fragment
    // field holds them.
    view = Utils.findRequiredView(source, R.id.fragment_main_resource_category_rl, "method 'onCategoryClick'");
    categoryClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onCategoryClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_main_resource_notice_rl, "method 'onNoticeClick'");
    noticeClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onNoticeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fragment_main_resource_search_iv, "method 'onSearchBtnClick'");
    searchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onSearchBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ResourceFragment target = this.target;
    // A second unbind throws rather than silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.noticeIv = null;
    target.searchEt = null;
    target.searchClearIv = null;
    target.recyclerView = null;

    // Removing each listener drops the anonymous class's reference to the fragment.
    searchClearClickView.setOnClickListener(null);
    searchClearClickView = null;
    categoryClickView.setOnClickListener(null);
    categoryClickView = null;
    noticeClickView.setOnClickListener(null);
    noticeClickView = null;
    searchClickView.setOnClickListener(null);
    searchClickView = null;
  }
}
