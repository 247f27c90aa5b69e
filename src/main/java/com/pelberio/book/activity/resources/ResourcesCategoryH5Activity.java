/*
 * Local H5 screen for the bundled resources-category page. It turns the nav bar on, sets the top
 * bar's title from a string resource when custom setup runs, and hides the top bar's left text
 * view; all other behaviour comes from SskLocalH5Activity.
 */
package com.pelberio.book.activity.resources;

import android.view.View;
import android.widget.TextView;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

public class ResourcesCategoryH5Activity extends SskLocalH5Activity {

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/resources_category/index.html";
    }

    @Override
    protected boolean isShowNavBar() {
        return true;
    }

    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.resource_category_title);
    }

    @Override
    public void initCommonTopLeftTv(TextView commonTopLeftTv) {
        commonTopLeftTv.setVisibility(View.GONE);
    }
}
