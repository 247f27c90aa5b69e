package com.pelberio.book.activity.user.setting;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

/**
 * Opens the bundled change-password page in the local web shell and titles the top bar with the
 * change-password string.
 */
public class ChangePasswordH5Activity extends SskLocalH5Activity {
    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.user_setting_change_password);
    }

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/user_change_password/index.html";
    }
}
