/*
 * Attaches a LoginActivity to its views: the constructor finds four required views and puts them
 * in the activity's fields, then finds six clickable views and gives each one a debouncing click
 * listener that calls the matching handler on the activity. Each clickable view is also kept in a
 * field of this object so that unbind can remove its listener later. unbind may be called only
 * once after construction; a second call throws because target is already null.
 */
package com.pelberio.book.activity.login;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.telravan.book.R;

public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Kept only until unbind. A null value is how a repeated unbind is detected.
   */
  private LoginActivity target;

  private View view2131296337;

  private View view2131296340;

  private View view2131296336;

  private View view2131296343;

  private View view2131296339;

  private View view2131296341;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Searches from the window's decor view, so every id below must already be in the activity's
    // view hierarchy. The content view must therefore be set before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_login_ctv, "field 'commonTopView'", CommonTopView.class);
    target.usernameEt = Utils.findRequiredViewAsType(source, R.id.activity_login_username_et, "field 'usernameEt'", EditText.class);
    target.passwordEt = Utils.findRequiredViewAsType(source, R.id.activity_login_password_et, "field 'passwordEt'", EditText.class);
    target.loginAutoCb = Utils.findRequiredViewAsType(source, R.id.activity_login_auto_cb, "field 'loginAutoCb'", CheckBox.class);
    // The single local variable is reused for each clickable view, so each one is copied into its
    // own field before the variable is reassigned.
    view = Utils.findRequiredView(source, R.id.activity_login_login_btn_rl, "method 'onLoginBtnClick'");
    view2131296337 = view;
    // DebouncingOnClickListener ignores further clicks until the reset it posts after a click has
    // run. A fast double tap therefore calls onLoginBtnClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_regist_btn_rl, "method 'onRegistBtnClick'");
    view2131296340 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onRegistBtnClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_forget_password_tv, "method 'onForgetPasswordClick'");
    view2131296336 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgetPasswordClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_weixin_iv, "method 'onLoginWeixinClick'");
    view2131296343 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginWeixinClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_qq_iv, "method 'onLoginQQClick'");
    view2131296339 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginQQClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_login_sina_iv, "method 'onLoginSinaClick'");
    view2131296341 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLoginSinaClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LoginActivity target = this.target;
    // The target is read into a local first, so its fields can still be cleared after this.target
    // is set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.usernameEt = null;
    target.passwordEt = null;
    target.loginAutoCb = null;

    // Removing each listener drops the anonymous class's reference to the activity, so the view no
    // longer keeps the activity reachable.
    view2131296337.setOnClickListener(null);
    view2131296337 = null;
    view2131296340.setOnClickListener(null);
    view2131296340 = null;
    view2131296336.setOnClickListener(null);
    view2131296336 = null;
    view2131296343.setOnClickListener(null);
    view2131296343 = null;
    view2131296339.setOnClickListener(null);
    view2131296339 = null;
    view2131296341.setOnClickListener(null);
    view2131296341 = null;
  }
}
