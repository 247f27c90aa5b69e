/*
 * Binds UserFragment's avatar, name and menu views from a given root view and routes clicks on
 * both the avatar and the name to onAvatarClick. There is only the two-argument constructor, so
 * the caller must supply the fragment's root view. unbind clears the fields and both listeners,
 * and throws IllegalStateException if it is called twice.
 */
package com.pelberio.book.activity.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.ItemRecyclerView;

import com.telravan.book.R;

public class UserFragment_ViewBinding implements Unbinder {
  private UserFragment target;

  /**
   * Each clickable view is stored separately so unbind can remove its listener after the target's
   * fields are nulled.
   */
  private View userAvatarView;

  private View userNameView;

  @UiThread
  public UserFragment_ViewBinding(final UserFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.fragment_user_info_avatar_iv, "field 'userAvatar' and method 'onAvatarClick'");
    target.userAvatar = Utils.castView(view, R.id.fragment_user_info_avatar_iv, "field 'userAvatar'", ImageView.class);
    userAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    // The name view is looked up and wired the same way as the avatar, with the same click method,
    // so tapping either one behaves the same.
    view = Utils.findRequiredView(source, R.id.fragment_user_name, "field 'userName' and method 'onAvatarClick'");
    target.userName = Utils.castView(view, R.id.fragment_user_name, "field 'userName'", TextView.class);
    userNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onAvatarClick();
      }
    });
    target.itemRecyclerView = Utils.findRequiredViewAsType(source, R.id.fragment_user_menus_irv, "field 'itemRecyclerView'", ItemRecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.userAvatar = null;
    target.userName = null;
    target.itemRecyclerView = null;

    // Listeners are removed from the stored views, because the target's fields were already set to
    // null above.
    userAvatarView.setOnClickListener(null);
    userAvatarView = null;
    userNameView.setOnClickListener(null);
    userNameView = null;
  }
}
