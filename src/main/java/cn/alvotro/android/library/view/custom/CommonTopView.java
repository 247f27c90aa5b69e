/*
 * A title bar view that inflates its layout into itself and looks up its six child views once, in
 * the constructor, keeping them in final fields. A screen customizes the bar in one of two ways.
 * It can pass an InitViews to initViews, which hands over each child in a fixed order: layout,
 * left icon, left text, right text, right icon, centre text. It can also fetch the same views
 * through the getters. The getters return the views inflated here, so changes made through them
 * show directly in the bar.
 */
package cn.alvotro.android.library.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telravan.book.R;

/**
 * A screen's title bar: back icon and text on the left, the title in the centre, text and icon on
 * the right. The screen configures each part through InitViews.
 */
public class CommonTopView extends FrameLayout {

    /** Called by initViews once for each part of the bar. */
    public interface InitViews {
        void initCommonTopLayout(LinearLayout topLayout);

        void initCommonTopLeftIv(ImageView leftIv);

        void initCommonTopLeftTv(TextView leftTv);

        void initCommonTopRightTv(TextView rightTv);

        void initCommonTopRightIv(ImageView rightIv);

        void initCommonTopCenterTv(TextView centerTv);
    }

    private final LinearLayout topLayout;
    private final ImageView leftIv;
    private final TextView leftTv;
    private final TextView centerTv;
    private final TextView rightTv;
    private final ImageView rightIv;

    public CommonTopView(Context context) {
        // Delegates with null attributes, for creating the bar in code.
        this(context, null);
    }

    public CommonTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views as children of this FrameLayout, which is what
        // lets findViewById below find them.
        LayoutInflater.from(context).inflate(R.layout.f_library_view_common_top, this, true);
        topLayout = (LinearLayout) findViewById(R.id.f_library_common_top_layout);
        leftIv = (ImageView) findViewById(R.id.f_library_common_top_left_iv);
        leftTv = (TextView) findViewById(R.id.f_library_common_top_left_tv);
        centerTv = (TextView) findViewById(R.id.f_library_common_top_center_tv);
        rightTv = (TextView) findViewById(R.id.f_library_common_top_right_tv);
        rightIv = (ImageView) findViewById(R.id.f_library_common_top_right_iv);
    }

    /**
     * Calls each InitViews method once, synchronously, in the order below, so the centre title is
     * set last; a null argument throws NullPointerException.
     */
    public void initViews(InitViews initViews) {
        initViews.initCommonTopLayout(topLayout);
        initViews.initCommonTopLeftIv(leftIv);
        initViews.initCommonTopLeftTv(leftTv);
        initViews.initCommonTopRightTv(rightTv);
        initViews.initCommonTopRightIv(rightIv);
        initViews.initCommonTopCenterTv(centerTv);
    }

    public LinearLayout getTopLayout() {
        return topLayout;
    }

    public ImageView getLeftIv() {
        return leftIv;
    }

    public TextView getLeftTv() {
        return leftTv;
    }

    public TextView getCenterTv() {
        return centerTv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

    public ImageView getRightIv() {
        return rightIv;
    }
}
