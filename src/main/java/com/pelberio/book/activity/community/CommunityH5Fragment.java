/*
 * Shows the same bundled community web page inside a bridge web view fragment. The page is loaded
 * when the fragment sets up its data, and the shared top bar is hidden.
 */
package com.pelberio.book.activity.community;

import android.view.View;
import android.widget.LinearLayout;

import com.pelberio.book.activity.common.fragment.SskBridgeWebviewFragment;

public class CommunityH5Fragment extends SskBridgeWebviewFragment {


    @Override
    protected void doCustomerDataAndListener() {
        webview.load("file:///android_asset/hybrid/community/index.html", null);
    }


    /**
     * 初始化顶部自定义布局
     *
     * @param commonTopLayout
     */
    @Override
    public void initCommonTopLayout(LinearLayout commonTopLayout) {
        commonTopLayout.setVisibility(View.GONE);
    }

}
