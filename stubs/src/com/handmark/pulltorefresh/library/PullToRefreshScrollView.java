// Stand-in for Android-PullToRefresh's com.handmark.pulltorefresh.library.PullToRefreshScrollView: a real
// ScrollView under PullToRefreshBase. Children given in a layout go into the ScrollView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
        return new ScrollView(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ScrollView scrollView = getRefreshableView();
        if (scrollView == null || child == scrollView || getChildCount() < 3) {
            super.addView(child, index, params);
        } else {
            scrollView.addView(child, params);
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return getRefreshableView().getScrollY() == 0;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        ScrollView scrollView = getRefreshableView();
        View child = scrollView.getChildAt(0);
        return child == null || scrollView.getScrollY() >= child.getHeight() - scrollView.getHeight();
    }
}
