/*
 * Adds a draggable image button to a RelativeLayout and tells a drag apart from a tap. Each button
 * gets its own FloatDragView as its touch listener. onTouch records the start on down and moves
 * the view by translation once the finger passes the system touch slop. On up it calls the click
 * listener only if no drag happened. Because the offset lives in translation, the layout rules
 * still anchor the view at the left middle.
 */
package com.pelberio.book.common;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 可拖动的浮动按钮：在页面上随手指移动，未拖动时的点击交给点击监听
 */
public final class FloatDragView implements View.OnTouchListener {
    private final View.OnClickListener clickListener;
    /**
     * Pixels a finger may move before the gesture counts as a drag, scaled for the device.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float startTranslationX;
    private float startTranslationY;
    /**
     * Once set it stays set until the next down, so moving back inside the slop still counts as a
     * drag.
     */
    private boolean dragged;

    private FloatDragView(Activity activity, View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        this.touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    /**
     * 在根布局左侧中间添加一个浮动按钮
     *
     * @param activity      页面
     * @param rootLayout    根布局
     * @param imageResId    按钮图片
     * @param clickListener 点击监听
     * @return 浮动按钮
     */
    public static ImageView addFloatDragView(Activity activity, RelativeLayout rootLayout, int imageResId,
                                             View.OnClickListener clickListener) {
        ImageView imageView = new ImageView(activity);
        imageView.setImageResource(imageResId);
        imageView.setClickable(true);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        imageView.setOnTouchListener(new FloatDragView(activity, clickListener));
        rootLayout.addView(imageView, params);
        return imageView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the view itself moves, which would shift
                // view-relative coordinates during the gesture.
                downX = event.getRawX();
                downY = event.getRawY();
                startTranslationX = view.getTranslationX();
                startTranslationY = view.getTranslationY();
                dragged = false;
                // Returning true on down makes the later move and up events of the gesture come to
                // this listener.
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // With a slop of 16 px, a 10 px move leaves the view still, while a 20 px move
                // starts the drag and shifts the view by the full 20 px, not 4.
                if (dragged || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragged = true;
                    View parent = (View) view.getParent();
                    // 保持在父布局之内
                    view.setTranslationX(clamp(startTranslationX + dx, -view.getLeft(),
                            parent.getWidth() - view.getRight()));
                    // The Y range runs from -top, which puts the view at the parent's top edge, to
                    // parent height minus bottom, its bottom edge; top 500 and bottom 600 in a
                    // 1000 px parent allow -500 to 400.
                    view.setTranslationY(clamp(startTranslationY + dy, -view.getTop(),
                            parent.getHeight() - view.getBottom()));
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragged && clickListener != null) {
                    clickListener.onClick(view);
                }
                return true;
            // ACTION_CANCEL lands here, so a cancelled gesture never clicks and dragged stays as
            // it was until the next down.
            default:
                return false;
        }
    }

    /**
     * If max is below min, as when the view is larger than its parent, min wins.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
