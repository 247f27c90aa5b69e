/*
 * Builds the home screen from two parts: an auto-playing banner filled from the cached ad list,
 * and a last-read bar that reopens the last viewed code. doOnCreateView sets up the banner first.
 * It then shows or hides the bar depending on whether a last-read code number is stored in the
 * global configure object. Clicks on the bar text, on its close icon and on a test button are
 * bound through annotations. Each click either opens another screen or hides the bar.
 */
package com.pelberio.book.activity.home;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.util.ActivityUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.fragment.BaseFragment;
import com.pelberio.book.activity.resources.CodeViewerActivity;
import com.pelberio.book.database.tables.AdInfoTable;
import com.pelberio.book.http.SskAppRequest;
import com.telravan.book.R;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public  class HomeFragment extends BaseFragment{

    @BindView(R.id.activity_main_last_read_rl)
    RelativeLayout lastReadRl;

    @BindView(R.id.activity_main_last_read_code_name_tv)
    TextView lastReadCodeNameTv;

    @BindView(R.id.activity_main_ad_banner)
    Banner banner;

    @Override
    protected void doOnCreateView(View view) {
        doAdInfo();

        // The bar is shown only when a code number was saved. The name displayed comes from a
        // separate stored value, formatted into the last_read_format string resource.
        if (StringUtils.isNotEmpty(SskAppGlobalVariables.configure.getLastReadCodeNumber())){
            lastReadRl.setVisibility(View.VISIBLE);
            String fmt = getResources().getString(R.string.last_read_format);
            lastReadCodeNameTv.setText(String.format(fmt, SskAppGlobalVariables.configure.getLastReadCodeName()));
        }else{
            lastReadRl.setVisibility(View.GONE);
        }

    }

    /**
     * 广告信息的处理
     */
    private void doAdInfo(){
        List<AdInfoTable.Bean> infos = SskAppGlobalVariables.getAdInfos();
        // Images and titles are kept as two parallel lists with one entry per ad, in ad-list
        // order. Index i in the banner, in the title list and in the ad list therefore all refer
        // to the same ad; with three ads, both lists hold three entries.
        List<String> images = new ArrayList<>(infos.size());
        List<String> titles = new ArrayList<>(infos.size());

        for (AdInfoTable.Bean bean:infos){
            images.add(bean.getImgUrl());
            titles.add(bean.getTitle());
        }

        // EXAMPLE_ONE：基础使用
        //设置样式，里面有很多种样式可以自己都看看效果
        banner.setBannerStyle(5);
        // Style 5 and indicator gravity 7 are passed to the banner library as they stand, and the
        // delay of 3000 is in milliseconds, so each slide stays for three seconds.
        banner.setImageLoader(new ImageLoader() {
            @Override
            public void displayImage(Context context, Object path, ImageView imageView) {
                // Each path the banner hands back comes from the images list, which holds only
                // strings, so the cast to String matches what setImages received.
                SskAppGlobalVariables.imageLoader.displayImage((String) path, imageView);
            }
        });
        //设置图片集合
        banner.setImages(images);
        //设置banner动画效果
        banner.setBannerAnimation(Transformer.Default);
        //设置标题集合（当banner样式有显示title时）
        banner.setBannerTitles(titles);
        //设置自动轮播，默认为true
        banner.isAutoPlay(true);
        //设置轮播时间
        banner.setDelayTime(3000);
        //设置指示器位置（当banner模式中有指示器时）
        banner.setIndicatorGravity(7);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {
                // The clicked position is the same index used when the lists were built. It picks
                // the ad whose content is opened in the in-app web browser.
                startWebBrowserActivity(SskAppGlobalVariables.getAdInfos().get(position).getContent());
            }
        });
        //banner设置方法全部调用完毕时最后调用
        banner.start();


       // The advert request runs on its own thread so the network call stays off the main thread.
       // This method neither waits for it nor uses its result.
       new Thread(new Runnable() {
           @Override
           public void run() {
               SskAppRequest.execGetAdvertContent();
           }
       }).start();

    }



    @OnClick(R.id.activity_main_last_read_code_name_tv)
    public void onLastReadHistoryTextClick() {
        if (StringUtils.isNotEmpty(SskAppGlobalVariables.configure.getLastReadCodeNumber())){
            Map<String, Serializable> paramMap = new HashMap<String, Serializable>();
            paramMap.put("codeNumber", SskAppGlobalVariables.configure.getLastReadCodeNumber());
            // Passes the stored code number under the key codeNumber and starts the viewer from
            // the SDK's current activity.
            ActivityUtils.startActivity(SskSdk.mCurrentActivity, CodeViewerActivity.class, paramMap);
        }
        // The bar is hidden after every click on its text, even when no code number is stored.
        lastReadRl.setVisibility(View.GONE);
    }

    @OnClick(R.id.activity_main_last_read_close_iv)
    public void onLastReadHistoryCloseClick() {
        lastReadRl.setVisibility(View.GONE);
    }


    @OnClick(R.id.activity_main_ssk_sdk_test_btn)
    public void onSskSdkBtnClick() {
        // Opens a bundled sample page in the in-app web browser.
        startWebBrowserActivity("file:///android_asset/hybrid/sample.html");
    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_home;
    }
}
