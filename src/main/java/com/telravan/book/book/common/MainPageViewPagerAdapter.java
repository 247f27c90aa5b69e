/*
 * Pages a fixed list of banner views in a ViewPager and pairs each page with the ADInfo at the
 * same index. instantiateItem adds the page view to the pager and returns that same view as the
 * page key, which is why isViewFromObject compares by identity. A tap checks the ad's content
 * type, then either sends a Message to the handler or shows a toast.
 */
package com.telravan.book.book.common;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.telravan.book.book.bean.ADInfo;
import com.telravan.book.book.common.utils.ToastUtils;

import java.util.List;

/**
 * 主界面广告的ViewPaper适配器
 */
public class MainPageViewPagerAdapter extends PagerAdapter {
    private List<ADInfo> mADList;
    List<View> viewLists;
    private Handler mHandler;
    private int mPosition = 0;

    public MainPageViewPagerAdapter(List<View> lists, List<ADInfo> adList,
                                    Handler handler) {
        this.viewLists = lists;
        this.mADList = adList;
        this.mHandler = handler;
    }

    @Override
    public int getCount() {
        return viewLists.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView(viewLists.get(position));
    }

    @Override
    public Object instantiateItem(View view, final int position) {
        // mADList must have an entry at every view index. The content type is upper-cased before
        // comparing, so case does not matter. URL sends what 10 and GOODS sends what 11, both with
        // the ADInfo in obj. NONE shows a toast, and any other type does nothing. A null content
        // type throws here on tap.
        viewLists.get(position).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mADList.get(position).getContentType().toUpperCase()
                        .equals("URL")) {
                    Message m = new Message();
                    m.what = 10;
                    m.obj = mADList.get(position);
                    mHandler.sendMessage(m);
                } else if (mADList.get(position).getContentType().toUpperCase()
                        .equals("GOODS")) {
                    Message m = new Message();
                    m.what = 11;
                    m.obj = mADList.get(position);
                    mHandler.sendMessage(m);
                } else if (mADList.get(position).getContentType().toUpperCase()
                        .equals("NONE")) {
                    ToastUtils.show("您点击的广告暂无具体内容", 1000);
                }

            }
        });

        ((ViewPager) view).addView(viewLists.get(position));
        return viewLists.get(position);
    }
}
