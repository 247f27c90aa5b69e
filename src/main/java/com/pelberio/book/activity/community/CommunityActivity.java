/*
 * Opens the community web page bundled in the app's assets as this activity's local page.
 */
package com.pelberio.book.activity.community;

import com.pelberio.book.activity.common.SskLocalH5Activity;

/**
 * 备注：社区功能模块
 */
public class CommunityActivity extends SskLocalH5Activity {

    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/community/index.html";
    }
}
