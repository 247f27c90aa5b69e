/*
 * Binds FeedbackSubmitActivity's view fields and click handlers to the views of a layout, and
 * later undoes the binding. The constructor looks up each view by resource id under a root view,
 * stores it in the activity's field with a type check, and gives the clickable ones a debouncing
 * listener that calls the matching on...Click method. Every view that gets a listener is also kept
 * in one of the view2131296... fields. unbind() is meant to run once, after binding: it clears the
 * activity's fields and removes each stored listener.
 */
package com.pelberio.book.activity.user.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.telravan.book.R;

public class FeedbackSubmitActivity_ViewBinding implements Unbinder {
  private FeedbackSubmitActivity target;

  /**
   * Holds the view given a listener so unbind() can remove that listener later; the six other
   * view2131296... fields do the same for their views.
   */
  private View view2131296416;

  private View view2131296418;

  private View view2131296420;

  private View view2131296415;

  private View view2131296417;

  private View view2131296419;

  private View view2131296412;

  /**
   * Uses the activity window's decor view as the search root, so every id below must be in the
   * layout already set as the activity's content.
   */
  @UiThread
  public FeedbackSubmitActivity_ViewBinding(FeedbackSubmitActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackSubmitActivity_ViewBinding(final FeedbackSubmitActivity target, View source) {
    this.target = target;

    View view;
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_feedback_submit_ctv, "field 'commonTopView'", CommonTopView.class);
    target.contentEt = Utils.findRequiredViewAsType(source, R.id.activity_user_setting_feedback_submit_content_et, "field 'contentEt'", EditText.class);
    // The view is looked up once, then cast for the field and reused for the listener, so the
    // field and the click target are the same object.
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_submit_pics0_iv, "field 'pics0Iv' and method 'onPics0Click'");
    target.pics0Iv = Utils.castView(view, R.id.activity_user_setting_feedback_submit_pics0_iv, "field 'pics0Iv'", ImageView.class);
    view2131296416 = view;
    // DebouncingOnClickListener drops a second click that arrives right after the first, so a
    // quick double tap calls onPics0Click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPics0Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_submit_pics1_iv, "field 'pics1Iv' and method 'onPics1Click'");
    target.pics1Iv = Utils.castView(view, R.id.activity_user_setting_feedback_submit_pics1_iv, "field 'pics1Iv'", ImageView.class);
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPics1Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_submit_pics2_iv, "field 'pics2Iv' and method 'onPics2Click'");
    target.pics2Iv = Utils.castView(view, R.id.activity_user_setting_feedback_submit_pics2_iv, "field 'pics2Iv'", ImageView.class);
    view2131296420 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPics2Click();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_submit_pics0_delete_iv, "field 'pics0DeleteIv' and method 'onPics0DeleteClick'");
    target.pics0DeleteIv = Utils.castView(view, R.id.activity_user_setting_feedback_submit_pics0_delete_iv, "field 'pics0DeleteIv'", ImageView.class);
    view2131296415 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPics0DeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_submit_pics1_delete_iv, "field 'pics1DeleteIv' and method 'onPics1DeleteClick'");
    target.pics1DeleteIv = Utils.castView(view, R.id.activity_user_setting_feedback_submit_pics1_delete_iv, "field 'pics1DeleteIv'", ImageView.class);
    view2131296417 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPics1DeleteClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_submit_pics2_delete_iv, "field 'pics2DeleteIv' and method 'onPics2DeleteClick'");
    target.pics2DeleteIv = Utils.castView(view, R.id.activity_user_setting_feedback_submit_pics2_delete_iv, "field 'pics2DeleteIv'", ImageView.class);
    view2131296419 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPics2DeleteClick();
      }
    });
    // The commit button gets a listener but no activity field, so only view2131296412 refers to
    // it.
    view = Utils.findRequiredView(source, R.id.activity_user_setting_feedback_submit_commit_btn, "method 'onCommitBtnClick'");
    view2131296412 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommitBtnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FeedbackSubmitActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before anything else, so a second call fails at the check above
    // instead of running the clean-up twice.
    this.target = null;

    target.commonTopView = null;
    target.contentEt = null;
    target.pics0Iv = null;
    target.pics1Iv = null;
    target.pics2Iv = null;
    target.pics0DeleteIv = null;
    target.pics1DeleteIv = null;
    target.pics2DeleteIv = null;

    // Removing each listener drops the anonymous class's reference to the activity, and nulling
    // the field drops this object's reference to the view.
    view2131296416.setOnClickListener(null);
    view2131296416 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
    view2131296415.setOnClickListener(null);
    view2131296415 = null;
    view2131296417.setOnClickListener(null);
    view2131296417 = null;
    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296412.setOnClickListener(null);
    view2131296412 = null;
  }
}
