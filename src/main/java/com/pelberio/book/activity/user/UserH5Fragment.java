/*
 * Loads the bundled user page from the app assets into the bridge web view and hides the common
 * top bar by setting it to GONE.
 */
package com.pelberio.book.activity.user;

import android.view.View;
import android.widget.LinearLayout;

import com.pelberio.book.activity.common.fragment.SskBridgeWebviewFragment;

public class UserH5Fragment extends SskBridgeWebviewFragment {

    @Override
    protected void doCustomerDataAndListener() {
        webview.load("file:///android_asset/hybrid/user/index.html", null);
    }

    @Override
    public void initCommonTopLayout(LinearLayout linearLayout) {
        linearLayout.setVisibility(View.GONE);
    }
}
