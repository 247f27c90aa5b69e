/*
 * Local H5 screen that loads the bundled resources-notice page and sets the top bar's center title
 * from a string resource; other behaviour is inherited.
 */
package com.pelberio.book.activity.resources;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

public class ResourcesNoticeH5Activity extends SskLocalH5Activity {


    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/resources_notice/index.html";
    }

    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.resource_notice_title);
    }
}
