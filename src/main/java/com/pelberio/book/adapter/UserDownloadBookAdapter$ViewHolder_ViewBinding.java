/*
 * Looks up each of the six row views by id in an inflated download-book row and stores them in the
 * matching fields of a UserDownloadBookAdapter.ViewHolder, then clears those fields again on
 * unbind. The constructor does every lookup at once, and unbind may be called only once per
 * binding.
 */
package com.pelberio.book.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telravan.book.R;

public class UserDownloadBookAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserDownloadBookAdapter.ViewHolder target;

  @UiThread
  public UserDownloadBookAdapter$ViewHolder_ViewBinding(UserDownloadBookAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws with the quoted field name in its message if the id is absent or the view
    // has another type, so the row layout must contain all six views.
    target.coverIv = Utils.findRequiredViewAsType(source, R.id.list_download_book_item_cover_iv, "field 'coverIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.list_download_book_item_name_tv, "field 'nameTv'", TextView.class);
    target.updateTv = Utils.findRequiredViewAsType(source, R.id.list_download_book_item_update_tv, "field 'updateTv'", TextView.class);
    target.downloadedTv = Utils.findRequiredViewAsType(source, R.id.list_download_book_item_downloaded_tv, "field 'downloadedTv'", TextView.class);
    target.totalTv = Utils.findRequiredViewAsType(source, R.id.list_download_book_item_code_total_tv, "field 'totalTv'", TextView.class);
    target.readTv = Utils.findRequiredViewAsType(source, R.id.list_download_book_item_read_tv, "field 'readTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDownloadBookAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at the check above.
    this.target = null;

    target.coverIv = null;
    target.nameTv = null;
    target.updateTv = null;
    target.downloadedTv = null;
    target.totalTv = null;
    target.readTv = null;
  }
}
