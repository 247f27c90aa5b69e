/*
 * Opens the bundled user-resource page from the assets' hybrid folder and sets the top bar's
 * center text to the user menu's resource string.
 */
package com.pelberio.book.activity.user;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

public class UserResourceH5Activity extends SskLocalH5Activity {


    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.user_menu_resource);
    }

    @Override
    protected String getLocalUrl() {
        StringBuilder hybrid = new StringBuilder("file:///android_asset/hybrid");
        hybrid.append("/user_resource/index.html");
        return hybrid.toString();
    }

}
