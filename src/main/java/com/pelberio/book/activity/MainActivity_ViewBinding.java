/*
 * Connects MainActivity's fields and toolbar click methods to views in its layout, using
 * ButterKnife. The constructor looks up each view by id, assigns the pager, the tab bar and the
 * four tab icons to the activity, and attaches debouncing click listeners that call the matching
 * activity methods. The scan button gets a listener but no field. unbind reverses all of this and
 * may be called only once.
 */
package com.pelberio.book.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telravan.book.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * The activity being bound. unbind sets it to null, which is how a second unbind is detected.
     */
    private MainActivity target;

    /**
     * Views that received click listeners, kept so unbind can remove them.
     */
    private View view2131296350;
    private View view2131296352;
    private View view2131296349;
    private View view2131296354;
    private View view2131296353;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the window's decor view as the root, so every id is searched across the whole
        // activity layout.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        View view;
        // The required lookups throw, naming the field, when an id is missing or a view has the
        // wrong type, so the layout and the fields must stay in step.
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.activity_main_toolbar_vp, "field 'viewPager'", ViewPager.class);
        target.tabBar = Utils.findRequiredViewAsType(source, R.id.activity_main_toolbar_ll, "field 'tabBar'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.activity_main_toolbar_home_iv, "field 'homeIv' and method 'onToolBarHomeClick'");
        target.homeIv = Utils.castView(view, R.id.activity_main_toolbar_home_iv, "field 'homeIv'", ImageView.class);
        view2131296350 = view;
        // DebouncingOnClickListener ignores further clicks until the previous one has been
        // processed, so a rapid double tap runs the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolBarHomeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_main_toolbar_resource_iv, "field 'resourceIv' and method 'onToolBarResourceClick'");
        target.resourceIv = Utils.castView(view, R.id.activity_main_toolbar_resource_iv, "field 'resourceIv'", ImageView.class);
        view2131296352 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolBarResourceClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_main_toolbar_community_iv, "field 'communityIv' and method 'onToolBarChatClick'");
        target.communityIv = Utils.castView(view, R.id.activity_main_toolbar_community_iv, "field 'communityIv'", ImageView.class);
        view2131296349 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolBarChatClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_main_toolbar_user_iv, "field 'userIv' and method 'onToolBarUserClick'");
        target.userIv = Utils.castView(view, R.id.activity_main_toolbar_user_iv, "field 'userIv'", ImageView.class);
        view2131296354 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolBarUserClick();
            }
        });
        // The scan icon is wired only for clicks; MainActivity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.activity_main_toolbar_scan_iv, "method 'onToolBarScanClick'");
        view2131296353 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onToolBarScanClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second call throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.viewPager = null;
        target.tabBar = null;
        target.homeIv = null;
        target.resourceIv = null;
        target.communityIv = null;
        target.userIv = null;

        // Removing the listeners drops their references to the activity.
        view2131296350.setOnClickListener(null);
        view2131296350 = null;
        view2131296352.setOnClickListener(null);
        view2131296352 = null;
        view2131296349.setOnClickListener(null);
        view2131296349 = null;
        view2131296354.setOnClickListener(null);
        view2131296354 = null;
        view2131296353.setOnClickListener(null);
        view2131296353 = null;
    }
}
