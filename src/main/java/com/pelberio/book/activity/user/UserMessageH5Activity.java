/*
 * Opens the bundled user-message page from the assets' hybrid folder and sets the top bar's center
 * text to the user menu's message string.
 */
package com.pelberio.book.activity.user;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

public class UserMessageH5Activity extends SskLocalH5Activity {

    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.user_menu_message);
    }

    @Override
    protected String getLocalUrl() {
        StringBuilder hybrid = new StringBuilder("file:///android_asset/hybrid");
        hybrid.append("/user_message/index.html");
        return hybrid.toString();
    }

}
