/*
 * Looks up the nine row views of a download-code row by id and stores them in a
 * UserDownloadCodeAdapter.ViewHolder's fields, and clears those same fields on unbind. Binding
 * happens once in the constructor, and a second unbind on the same binding throws.
 */
package com.pelberio.book.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telravan.book.R;

public class UserDownloadCodeAdapter$ViewHolder_ViewBinding implements Unbinder {
  private UserDownloadCodeAdapter.ViewHolder target;

  @UiThread
  public UserDownloadCodeAdapter$ViewHolder_ViewBinding(UserDownloadCodeAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // Each call throws with the quoted field name in its message when the id is missing or the
    // view is not of the requested class, so the row layout must hold all nine views, including
    // the three status icons and the progress bar.
    target.selectCb = Utils.findRequiredViewAsType(source, R.id.list_download_code_item_select_cb, "field 'selectCb'", CheckBox.class);
    target.startIv = Utils.findRequiredViewAsType(source, R.id.list_download_code_item_start_iv, "field 'startIv'", ImageView.class);
    target.pausesIv = Utils.findRequiredViewAsType(source, R.id.list_download_code_item_pauses_iv, "field 'pausesIv'", ImageView.class);
    target.waitIv = Utils.findRequiredViewAsType(source, R.id.list_download_code_item_wait_iv, "field 'waitIv'", ImageView.class);
    target.nameTv = Utils.findRequiredViewAsType(source, R.id.list_download_code_item_name_tv, "field 'nameTv'", TextView.class);
    target.updateTv = Utils.findRequiredViewAsType(source, R.id.list_download_code_item_update_tv, "field 'updateTv'", TextView.class);
    target.statusTv = Utils.findRequiredViewAsType(source, R.id.list_download_code_item_status_tv, "field 'statusTv'", TextView.class);
    target.sizeTv = Utils.findRequiredViewAsType(source, R.id.list_download_code_item_size_tv, "field 'sizeTv'", TextView.class);
    target.progressPb = Utils.findRequiredViewAsType(source, R.id.list_download_code_item_progress_pb, "field 'progressPb'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserDownloadCodeAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first makes a repeated unbind fail at the check above rather than quietly
    // pass.
    this.target = null;

    target.selectCb = null;
    target.startIv = null;
    target.pausesIv = null;
    target.waitIv = null;
    target.nameTv = null;
    target.updateTv = null;
    target.statusTv = null;
    target.sizeTv = null;
    target.progressPb = null;
  }
}
