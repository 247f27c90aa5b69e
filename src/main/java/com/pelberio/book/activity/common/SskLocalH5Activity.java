/*
 * Base for screens that show a bundled local page in the bridged web view: subclasses supply the
 * address through getLocalUrl, which is loaded when the activity reaches doActivityBusiness. It
 * turns on local mode and lets the page title replace the header text. It hides the top bar unless
 * isShowNavBar is overridden to return true.
 */
package com.pelberio.book.activity.common;

import android.view.View;
import android.widget.LinearLayout;

/**
 * 功能描述: 加载本地 html
 *
 */
public abstract class SskLocalH5Activity extends SskBridgeWebviewActivity {

    /**
     * 返回本地 URL
     *
     * @return 本地 URL
     */
    protected abstract String getLocalUrl();

    @Override
    public void initCommonTopLayout(LinearLayout topLayout) {
        super.initCommonTopLayout(topLayout);
        topLayout.setVisibility(isShowNavBar() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void doActivityBusiness() {
        webview.loadUrl(getLocalUrl());
    }

    @Override
    protected boolean isLocalMode() {
        return true;
    }

    /**
     * 是否显示导航栏
     *
     * @return true:显示,false:不显示
     */
    protected boolean isShowNavBar() {
        return false;
    }

    @Override
    protected boolean overrideTitleByWeb() {
        return true;
    }
}
