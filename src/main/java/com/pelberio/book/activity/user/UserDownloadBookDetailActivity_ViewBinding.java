/*
 * Binds the book download detail activity's views from its layout into the activity's fields, and
 * routes taps on the start and more rows to onStartClick and onMoreClick. Both rows are kept in
 * fields so that unbind can detach their listeners. Lookups go through Utils' required-view
 * helpers, so a missing view or a view of the wrong type fails at bind time rather than leaving a
 * null field. unbind reverses the binding: it nulls every bound field of the activity, then clears
 * both listeners.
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

public class UserDownloadBookDetailActivity_ViewBinding implements Unbinder {
  private UserDownloadBookDetailActivity target;

  /**
   * Start row, kept only so unbind can remove the click listener set on it.
   */
  private View view2131296372;

  /**
   * More row, kept for the same reason as the start row.
   */
  private View view2131296366;

  @UiThread
  public UserDownloadBookDetailActivity_ViewBinding(UserDownloadBookDetailActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserDownloadBookDetailActivity_ViewBinding(final UserDownloadBookDetailActivity target,
      View source) {
    this.target = target;

    View view;
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_download_book_detail_ctv, "field 'commonTopView'", CommonTopView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.activity_user_download_book_detail_rv, "field 'recyclerView'", RecyclerView.class);
    // Fetched first as a plain View because the same view fills startLl and also receives the
    // click listener.
    view = Utils.findRequiredView(source, R.id.activity_user_download_book_detail_start_ll, "field 'startLl' and method 'onStartClick'");
    target.startLl = Utils.castView(view, R.id.activity_user_download_book_detail_start_ll, "field 'startLl'", LinearLayout.class);
    view2131296372 = view;
    // The debouncing listener filters rapid repeated taps, so a quick double tap calls
    // onStartClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onStartClick();
      }
    });
    target.startIv = Utils.findRequiredViewAsType(source, R.id.activity_user_download_book_detail_start_iv, "field 'startIv'", ImageView.class);
    target.startTv = Utils.findRequiredViewAsType(source, R.id.activity_user_download_book_detail_start_tv, "field 'startTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.activity_user_download_book_detail_more_ll, "field 'moreLl' and method 'onMoreClick'");
    target.moreLl = Utils.castView(view, R.id.activity_user_download_book_detail_more_ll, "field 'moreLl'", LinearLayout.class);
    view2131296366 = view;
    // Same debounced wiring as the start row, but calls onMoreClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onMoreClick();
      }
    });
    target.moreIv = Utils.findRequiredViewAsType(source, R.id.activity_user_download_book_detail_more_iv, "field 'moreIv'", ImageView.class);
    target.moreTv = Utils.findRequiredViewAsType(source, R.id.activity_user_download_book_detail_more_tv, "field 'moreTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDownloadBookDetailActivity target = this.target;
    // Clearing target first makes a second unbind throw instead of silently nulling the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.recyclerView = null;
    target.startLl = null;
    target.startIv = null;
    target.startTv = null;
    target.moreLl = null;
    target.moreIv = null;
    target.moreTv = null;

    // Removing the listeners drops the anonymous classes, which hold the activity through the
    // captured target.
    view2131296372.setOnClickListener(null);
    view2131296372 = null;
    view2131296366.setOnClickListener(null);
    view2131296366 = null;
  }
}
