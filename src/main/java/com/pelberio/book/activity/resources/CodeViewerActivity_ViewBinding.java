/*
 * Binds CodeViewerActivity on top of BaseWebviewActivity_ViewBinding. The super constructor runs
 * first; this class then finds seven views for fields and attaches debouncing click listeners to
 * three views. One of those three views is also a field. unbind clears this class's fields and
 * listeners and then calls super.unbind. A repeated call therefore throws here, before the base is
 * reached.
 */
package com.pelberio.book.activity.resources;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.pelberio.book.activity.common.BaseWebviewActivity_ViewBinding;
import com.telravan.book.R;

public class CodeViewerActivity_ViewBinding extends BaseWebviewActivity_ViewBinding {
  private CodeViewerActivity target;

  private View view2131296317;

  private View view2131296329;

  private View view2131296324;

  @UiThread
  public CodeViewerActivity_ViewBinding(CodeViewerActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeViewerActivity_ViewBinding(final CodeViewerActivity target, View source) {
    super(target, source);

    // This class keeps its own target field, separate from any in the base, so its unbind can
    // detect a repeated call by itself.
    this.target = target;

    View view;
    target.localTipsRl = Utils.findRequiredViewAsType(source, R.id.activity_code_viewer_local_tips_rl, "field 'localTipsRl'", RelativeLayout.class);
    target.rootRl = Utils.findRequiredViewAsType(source, R.id.activity_code_viewer_root_rl, "field 'rootRl'", RelativeLayout.class);
    target.inputLl = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_input_ll, "field 'inputLl'", LinearLayout.class);
    target.supportIv = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_support_iv, "field 'supportIv'", ImageView.class);
    target.supportTv = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_support_tv, "field 'supportTv'", TextView.class);
    target.commentEt = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_comment_et, "field 'commentEt'", EditText.class);
    // One view serves both as commentSendTv and as the send button, so it is looked up once.
    // castView then checks its type and throws if it is not a TextView.
    view = Utils.findRequiredView(source, R.id.activity_base_webview_comment_send_tv, "field 'commentSendTv' and method 'onCommentSendClick'");
    target.commentSendTv = Utils.castView(view, R.id.activity_base_webview_comment_send_tv, "field 'commentSendTv'", TextView.class);
    view2131296317 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCommentSendClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.activity_code_viewer_local_tips_close_iv, "method 'onLocalTipsCloseClick'");
    view2131296329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onLocalTipsCloseClick();
      }
    });
    // Clicks are taken on the support container id, not on supportIv or supportTv, which are bound
    // only as fields.
    view = Utils.findRequiredView(source, R.id.activity_base_webview_support_ll, "method 'onSupportClick'");
    view2131296324 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSupportClick();
      }
    });
  }

  @Override
  public void unbind() {
    CodeViewerActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.localTipsRl = null;
    target.rootRl = null;
    target.inputLl = null;
    target.supportIv = null;
    target.supportTv = null;
    target.commentEt = null;
    target.commentSendTv = null;

    // Each listener is removed before its field is set to null; the order matters because the
    // field is needed to reach the view.
    view2131296317.setOnClickListener(null);
    view2131296317 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
    view2131296324.setOnClickListener(null);
    view2131296324 = null;

    // Called last, so the base clears its part after this class. Leaving it out would leave
    // whatever the base bound untouched.
    super.unbind();
  }
}
