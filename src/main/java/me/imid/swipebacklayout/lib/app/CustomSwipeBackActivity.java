// The code's own CustomSwipeBackActivity (missing from the sources), kept in the swipe-back library's package where
// the screens import it from: a T BaseActivity whose window content sits in a SwipeBackLayout, so a drag from the
// left edge, or scrollToFinishActivity, slides the screen away and finishes it.
package me.imid.swipebacklayout.lib.app;

import android.os.Bundle;

import com.telravan.book.book.BaseActivity;

import me.imid.swipebacklayout.lib.SwipeBackLayout;

public class CustomSwipeBackActivity extends BaseActivity {

    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        swipeBackLayout = new SwipeBackLayout(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        swipeBackLayout.attachToActivity(this);
    }

    public void scrollToFinishActivity() {
        swipeBackLayout.scrollToFinishActivity();
    }
}
