/*
 * Local H5 screen that loads the bundled user-collection page and titles the top bar with the same
 * string as the list-based collection screen.
 */
package com.pelberio.book.activity.user;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

public class UserCollectionH5Activity extends SskLocalH5Activity {

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/user_collection/index.html";
    }

    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.user_menu_collection);
    }
}
