/*
 * Binds the "more" page's views from its layout into the activity's fields, and routes taps on
 * select to onSelectAllClick and on download to onConfirmDownloadClick. Missing views or views of
 * the wrong type fail at bind time through Utils' required lookups. unbind nulls each bound field
 * and removes both listeners, and it may succeed only once.
 */
package com.pelberio.book.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.telravan.book.R;

public class UserDownloadBookDetailMoreActivity_ViewBinding implements Unbinder {
  private UserDownloadBookDetailMoreActivity target;

  /**
   * Select view, kept only so unbind can detach its listener.
   */
  private View view2131296368;

  /**
   * Download view, kept for the same reason.
   */
  private View view2131296364;

  @UiThread
  public UserDownloadBookDetailMoreActivity_ViewBinding(UserDownloadBookDetailMoreActivity target) {
    // The decor view is the search root, covering the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDownloadBookDetailMoreActivity_ViewBinding(
      final UserDownloadBookDetailMoreActivity target, View source) {
    this.target = target;

    View view;
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_download_book_detail_more_ctv, "field 'commonTopView'", CommonTopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_download_book_detail_more_rv, "field 'recyclerView'", RecyclerView.class);
    // One lookup serves both the select field and its click listener.
    view = Utils.findRequiredView(source, R.id.activity_user_download_book_detail_more_select_tv, "field 'select' and method 'onSelectAllClick'");
    target.select = Utils.castView(view, R.id.activity_user_download_book_detail_more_select_tv, "field 'select'", TextView.class);
    view2131296368 = view;
    // Debounced, so a fast double tap toggles select-all only once instead of selecting and then
    // clearing again.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSelectAllClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_download_book_detail_more_download_tv, "field 'download' and method 'onConfirmDownloadClick'");
    target.download = Utils.castView(view, R.id.activity_user_download_book_detail_more_download_tv, "field 'download'", TextView.class);
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onConfirmDownloadClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDownloadBookDetailMoreActivity target = this.target;
    // A second call throws because target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.recyclerView = null;
    target.select = null;
    target.download = null;

    // Detaching the listeners releases the captured activity reference.
    view2131296368.setOnClickListener(null);
    view2131296368 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
  }
}
