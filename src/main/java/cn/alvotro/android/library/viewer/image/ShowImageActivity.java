/*
 * Builds one ImageView page per url from the intent and puts the pages in a ViewPager. A "n/total"
 * label follows the selected page. Each page closes the activity on a tap. When scalable is set,
 * each page also zooms on a pinch, kept between 1x and MAX_SCALE. The image loader is initialised
 * before the pages are created, because createPage starts each picture's load as soon as it builds
 * the page.
 */
package cn.alvotro.android.library.viewer.image;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvotro.android.library.image.loader.FImageLoader;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telravan.book.R;
import com.telravan.book.book.common.WebPageViewPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the pictures of the extra "urls" (http(s), file:// or a file path), one a page, from the page "index";
 * with "scalable" a pinch zooms the picture. A tap closes it.
 */
public class ShowImageActivity extends Activity {
    /**
     * Upper bound of the pinch zoom; the lower bound, 1x, is written into onScale.
     */
    private static final float MAX_SCALE = 4f;

    private List<String> urls;
    private boolean scalable;
    private TextView indicatorTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_library_viewer_activity_show_image);
        // A missing extra becomes an empty list, so the page loop and the label still work with no
        // pages.
        urls = getIntent().getStringArrayListExtra("urls");
        if (urls == null) {
            urls = new ArrayList<>();
        }
        scalable = getIntent().getBooleanExtra("scalable", false);
        // displayImage in createPage needs an initialised loader, so this must run before the loop
        // below.
        if (!ImageLoader.getInstance().isInited()) {
            FImageLoader.initInstance(getApplicationContext());
        }
        indicatorTv = (TextView) findViewById(R.id.f_library_viewer_image_indicator_tv);
        ViewPager pager = (ViewPager) findViewById(R.id.f_library_viewer_image_pager);
        List<View> pages = new ArrayList<>();
        for (String url : urls) {
            pages.add(createPage(url));
        }
        pager.setAdapter(new WebPageViewPagerAdapter(pages));
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndicator(position);
            }
        });
        // The jump has no animation. Because no page change is animated, onPageSelected may not
        // fire for this first page (for example when index is 0), hence the direct call next.
        pager.setCurrentItem(getIntent().getIntExtra("index", 0), false);
        showIndicator(pager.getCurrentItem());
    }

    private void showIndicator(int position) {
        // The position is zero-based, so page 0 of 5 shows "1/5"; with no urls the label is blank.
        indicatorTv.setText(urls.isEmpty() ? "" : (position + 1) + "/" + urls.size());
    }

    private View createPage(String url) {
        final ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        if (scalable) {
            final ScaleGestureDetector detector = new ScaleGestureDetector(this,
                    new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                        @Override
                        public boolean onScale(ScaleGestureDetector d) {
                            // The new scale is the current scale times the gesture factor,
                            // clamped. For example 3.5 × 1.5 = 5.25 becomes 4, and 1.5 × 0.5 =
                            // 0.75 becomes 1, so a picture never shrinks below its fitted size.
                            float scale = Math.max(1f, Math.min(imageView.getScaleX() * d.getScaleFactor(), MAX_SCALE));
                            imageView.setScaleX(scale);
                            imageView.setScaleY(scale);
                            return true;
                        }
                    });
            imageView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    detector.onTouchEvent(event);
                    // The touch is claimed only while a pinch is running, so a plain tap still
                    // reaches the click listener and closes the page.
                    return detector.isInProgress();
                }
            });
        }
        ImageLoader.getInstance().displayImage(url.startsWith("/") ? "file://" + url : url, imageView);
        return imageView;
    }
}
