package com.pelberio.book.activity.user.setting;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

/**
 * Shows the contact section of the bundled settings page in the local web shell, with the
 * contact-us string as the top bar title.
 */
public class ContactUsActivity extends SskLocalH5Activity {
    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.user_setting_contact_us);
    }

    @Override
    protected String getLocalUrl() {
        // The #contact fragment picks a section of the same user_setting page that AboutUsActivity
        // opens with #about.
        return "file:///android_asset/hybrid/user_setting/index.html#contact";
    }
}
