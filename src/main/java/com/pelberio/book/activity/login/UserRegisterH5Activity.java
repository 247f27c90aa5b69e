/*
 * Gives the SskLocalH5Activity base the asset URL of the bundled user-registration page.
 */
package com.pelberio.book.activity.login;

import com.pelberio.book.activity.common.SskLocalH5Activity;

public class UserRegisterH5Activity extends SskLocalH5Activity {

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/user_register/index.html";
    }
}
