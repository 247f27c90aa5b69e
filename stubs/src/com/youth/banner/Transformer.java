// Stand-in for the banner library's com.youth.banner.Transformer: page-change animations for Banner. Default is the
// plain slide of the ViewPager.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public final class Transformer {

    public static final ViewPager.PageTransformer Default = new ViewPager.PageTransformer() {
        @Override
        public void transformPage(View page, float position) {
        }
    };

    private Transformer() {
    }
}
