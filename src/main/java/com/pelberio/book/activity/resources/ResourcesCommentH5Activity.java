/*
 * Local H5 screen that loads the bundled resources-comment page; all other behaviour is inherited
 * from SskLocalH5Activity.
 */
package com.pelberio.book.activity.resources;

import com.pelberio.book.activity.common.SskLocalH5Activity;

public class ResourcesCommentH5Activity extends SskLocalH5Activity {



    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/resources_comment/index.html";
    }
}
