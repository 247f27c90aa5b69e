// Stand-in for SlidingMenu's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu: the activity's content with a menu
// beside it (left, right, or both). toggle() shows or hides the menu over the content; no swipe gestures.
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int LEFT_RIGHT = 2;

    private final FrameLayout above;
    private final FrameLayout behind;
    private final FrameLayout secondary;
    private final View fade;
    private int mode = LEFT;
    private int behindWidth = LayoutParams.MATCH_PARENT;
    private int touchModeAbove;

    public SlidingMenu(Context context) {
        super(context);
        above = new FrameLayout(context);
        fade = new View(context);
        fade.setBackgroundColor(Color.BLACK);
        fade.setAlpha(0.35f);
        fade.setVisibility(GONE);
        fade.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showContent();
            }
        });
        behind = new FrameLayout(context);
        secondary = new FrameLayout(context);
        behind.setVisibility(GONE);
        secondary.setVisibility(GONE);
        // The content comes first, so a view id found in both the content and a menu is the content's.
        addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(fade, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(behind, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.START));
        addView(secondary, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT, Gravity.END));
    }

    public void setContent(View view) {
        above.removeAllViews();
        above.addView(view);
    }

    public void setMenu(View view) {
        behind.removeAllViews();
        behind.addView(view);
    }

    public void setSecondaryMenu(int layoutId) {
        secondary.removeAllViews();
        LayoutInflater.from(getContext()).inflate(layoutId, secondary, true);
    }

    public void setMode(int mode) {
        this.mode = mode;
        ((LayoutParams) behind.getLayoutParams()).gravity = mode == RIGHT ? Gravity.END : Gravity.START;
        behind.requestLayout();
    }

    public void setFadeDegree(float degree) {
        fade.setAlpha(degree);
    }

    /** Touching the content does not open a menu here; the value is kept. */
    public void setTouchModeAbove(int touchMode) {
        touchModeAbove = touchMode;
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
        behind.getLayoutParams().width = width;
        secondary.getLayoutParams().width = width;
        requestLayout();
    }

    /** The menu that toggle() opens: on the right in RIGHT mode the secondary menu when one is set. */
    private FrameLayout menu() {
        return mode == RIGHT && secondary.getChildCount() > 0 ? secondary : behind;
    }

    public boolean isMenuShowing() {
        return behind.getVisibility() == VISIBLE || secondary.getVisibility() == VISIBLE;
    }

    public void showMenu() {
        menu().setVisibility(VISIBLE);
        fade.setVisibility(VISIBLE);
    }

    public void showContent() {
        behind.setVisibility(GONE);
        secondary.setVisibility(GONE);
        fade.setVisibility(GONE);
    }

    public void toggle(boolean animate) {
        if (isMenuShowing()) {
            showContent();
        } else {
            showMenu();
        }
    }
}
