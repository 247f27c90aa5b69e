/*
 * First-run guide screen that shows each image in resource as a page of a ViewPager. initView
 * inflates every page up front and keeps them in views. The adapter only attaches and detaches
 * those same views, so the page count always equals the number of images. Only the last page shows
 * its button. Tapping it sets first_enable in local_config to false and opens the main screen.
 */
package com.telravan.book.book;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telravan.book.R;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * 图片id
     */
    private int[] resource = new int[]{R.drawable.bg_guide_01, R.drawable.bg_guide_02, R.drawable.bg_guide_03};
    /**
     * 所有图片的容器
     */
    List<View> views = new ArrayList<View>();

    private ViewPager viewPager = null;

    @Override
    protected void onCreate(Bundle saveBundle) {
        super.onCreate(saveBundle);
        setContentView(R.layout.activity_guide_page);
        initView();
    }

    private void initView() {
        int size = resource.length;
        LayoutInflater mInflater = LayoutInflater.from(this);
        for (int i = 0; i < size; i++) {
            View view = mInflater.inflate(R.layout.part_of_guide, null);
            ((ImageView) view.findViewById(R.id.iv_guide_background))
                    .setBackgroundResource(resource[i]);
            // With three images, i == 2 is the last page, so its button is made visible and wired
            // to onClick. Pages 0 and 1 hide theirs with GONE, so the button takes no space there.
            if (i == size - 1) {
                view.findViewById(R.id.btn_once_show).setVisibility(
                        View.VISIBLE);
                view.findViewById(R.id.btn_once_show).setOnClickListener(this);
            } else {
                view.findViewById(R.id.btn_once_show)
                        .setVisibility(View.GONE);
            }
            views.add(view);
        }

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        viewPager.setAdapter(new GuideAdapter());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_once_show:
                SharedPreferencesUtils.setBooleanPreferences(
                        "local_config", "first_enable", false);
                ActivityLauncher.showMain(this);
                // finish removes the guide from the back stack, so pressing back on the main
                // screen does not return here.
                finish();
                break;

            default:
                break;
        }
    }

    class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as the key, so an identity comparison
            // is enough to match them.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(views.get(position));
            return views.get(position);
        }

    }
}
