/*
 * Shows the feedback section of the bundled local web pages under the feedback title, by giving
 * the parent class an asset URL and setting the top bar's text.
 */
package com.pelberio.book.activity.user.setting;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

public class FeedbackH5Activity extends SskLocalH5Activity {
    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.user_setting_feedback);
    }

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/user_setting/index.html#feedback";
    }
}
