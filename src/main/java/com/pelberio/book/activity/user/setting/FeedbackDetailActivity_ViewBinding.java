/*
 * Connects FeedbackDetailActivity's annotated fields to the views of its layout and routes taps on
 * the three picture views to onPics1Click, onPics2Click and onPics3Click. The constructor looks up
 * each view by id under the given root, and the one-argument form uses the window's decor view as
 * that root. It stores each typed view on the target. The three clickable views are also kept
 * here, so unbind can remove their listeners after it clears every field on the activity.
 */
package com.pelberio.book.activity.user.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.telravan.book.R;

public class FeedbackDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity being bound; unbind sets it to null, which also marks this binding as already
   * released.
   */
  private FeedbackDetailActivity target;

  /**
   * Clickable picture views, kept only so unbind can detach their click listeners.
   */
  private View pics0IvView;
  private View pics1IvView;
  private View pics2IvView;

  @UiThread
  public FeedbackDetailActivity_ViewBinding(FeedbackDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackDetailActivity_ViewBinding(final FeedbackDetailActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: it throws when the id is not found under the root or the view has
    // another type, and the quoted field name goes into the message.
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_feedback_detail_ctv, "field 'commonTopView'", CommonTopView.class);
    target.contentTv = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_feedback_detail_content_tv, "field 'contentTv'", TextView.class);
    target.picsLl = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_feedback_detail_pics_ll, "field 'picsLl'", LinearLayout.class);
    // Views that also have a click method are first found as plain views and then cast, so the
    // same view object serves as the field and gets the listener.
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_detail_pics0_iv, "field 'pics0Iv' and method 'onPics1Click'");
    target.pics0Iv = Utils.castView(view, R.id.activity_user_setting_feedback_detail_pics0_iv, "field 'pics0Iv'", ImageView.class);
    pics0IvView = view;
    // DebouncingOnClickListener drops taps that follow too closely on an accepted one, so a quick
    // double tap calls the activity's handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPics1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_detail_pics1_iv, "field 'pics1Iv' and method 'onPics2Click'");
    target.pics1Iv = Utils.castView(view, R.id.activity_user_setting_feedback_detail_pics1_iv, "field 'pics1Iv'", ImageView.class);
    pics1IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPics2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_detail_pics2_iv, "field 'pics2Iv' and method 'onPics3Click'");
    target.pics2Iv = Utils.castView(view, R.id.activity_user_setting_feedback_detail_pics2_iv, "field 'pics2Iv'", ImageView.class);
    pics2IvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPics3Click();
      }
    });
    target.submitTimeTv = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_feedback_detail_submit_time_tv, "field 'submitTimeTv'", TextView.class);
    target.replyLl = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_feedback_detail_reply_ll, "field 'replyLl'", LinearLayout.class);
    target.replyTv = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_feedback_detail_reply_tv, "field 'replyTv'", TextView.class);
    target.replyTimeTv = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_feedback_detail_reply_time_tv, "field 'replyTimeTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackDetailActivity target = this.target;
    // A second unbind throws instead of clearing an activity that is already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commonTopView = null;
    target.contentTv = null;
    target.picsLl = null;
    target.pics0Iv = null;
    target.pics1Iv = null;
    target.pics2Iv = null;
    target.submitTimeTv = null;
    target.replyLl = null;
    target.replyTv = null;
    target.replyTimeTv = null;

    // Listeners are detached so the views no longer hold the anonymous listeners, which reference
    // the activity.
    pics0IvView.setOnClickListener(null);
    pics0IvView = null;
    pics1IvView.setOnClickListener(null);
    pics1IvView = null;
    pics2IvView.setOnClickListener(null);
    pics2IvView = null;
  }
}
