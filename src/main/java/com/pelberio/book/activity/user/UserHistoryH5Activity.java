/*
 * Opens the bundled user-history page from the app assets in a local H5 activity and sets the top
 * bar title to the history menu string.
 */
package com.pelberio.book.activity.user;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

public class UserHistoryH5Activity extends SskLocalH5Activity {


    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/user_history/index.html";
    }

    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.user_menu_history);
    }
}
