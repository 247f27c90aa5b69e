/*
 * Fills BaseWebviewActivity's four view fields from the layout by ID and clears them again on
 * unbind; each lookup must find a view of the expected type.
 */
package com.pelberio.book.activity.common;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.telravan.book.R;

import org.xwalk.core.XWalkView;

public class BaseWebviewActivity_ViewBinding implements Unbinder {
    private BaseWebviewActivity target;

    @UiThread
    public BaseWebviewActivity_ViewBinding(BaseWebviewActivity target) {
        // Uses the window's decor view as the root, so the content view must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseWebviewActivity_ViewBinding(BaseWebviewActivity target, View source) {
        this.target = target;

        // Each required lookup throws, naming the field, when the ID is absent or the view has
        // another type; mask is only checked for presence.
        target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_ctv, "field 'commonTopView'", CommonTopView.class);
        target.webview = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_wv, "field 'webview'", XWalkView.class);
        target.loading = Utils.findRequiredViewAsType(source, R.id.activity_base_webview_loading_pb, "field 'loading'", ProgressBar.class);
        target.mask = Utils.findRequiredView(source, R.id.activity_base_webview_mask_tv, "field 'mask'");
    }

    @Override
    @CallSuper
    public void unbind() {
        BaseWebviewActivity target = this.target;
        // A second unbind throws. After unbind the fields are null, which the webview null checks
        // in the activity's lifecycle methods rely on.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.commonTopView = null;
        target.webview = null;
        target.loading = null;
        target.mask = null;
    }
}
