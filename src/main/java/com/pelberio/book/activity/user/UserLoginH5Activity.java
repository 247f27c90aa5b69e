/*
 * Points the shared local-page activity at the bundled login page under the assets' hybrid folder,
 * without setting a title of its own.
 */
package com.pelberio.book.activity.user;

import com.pelberio.book.activity.common.SskLocalH5Activity;

public class UserLoginH5Activity extends SskLocalH5Activity{

    @Override
    protected String getLocalUrl() {
        StringBuilder hybrid = new StringBuilder("file:///android_asset/hybrid");
        hybrid.append("/user_login/index.html");
        return hybrid.toString();
    }
}
