/*
 * Finds the message screen's top bar and item list in the activity's view hierarchy and stores
 * them in the activity's fields. unbind sets both fields back to null. Construct it only after the
 * content view is set. A second unbind throws IllegalStateException.
 */
package com.pelberio.book.activity.message;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;

import com.telravan.book.R;

public class MessageActivity_ViewBinding implements Unbinder {
  private MessageActivity target;

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MessageActivity_ViewBinding(MessageActivity target, View source) {
    this.target = target;

    // Throws if either id is absent or the view has the wrong type, so the layout must contain
    // both.
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_message_ctv, "field 'commonTopView'", CommonTopView.class);
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_message_mrv, "field 'itemRecyclerView'", ItemRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.itemRecyclerView = null;
  }
}
