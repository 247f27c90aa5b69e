/*
 * Full-screen pager for a comma-separated list of images passed in the launching Intent, opening
 * at a given index. onCreate builds one page per entry. Entries containing ".gif" go to a WebView,
 * and all others go to a MatrixImageView through ImageLoader. Extras decide where a GIF comes
 * from: an embedded-page file under filePath, a network GIF cached on storage and fetched through
 * DownloadElement and LoadHandler when missing, or a local package file. Every page's WebView is
 * kept in mWebViewList so onDestroy can tear them down, and both back buttons finish the activity.
 */
package com.telravan.book.book.activities.resouces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.common.DownloadElement;
import com.telravan.book.book.common.WebPageViewPagerAdapter;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.MD5Utils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.WebViewUtilsNew;
import com.telravan.book.book.view.MatrixImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

// 显示网页图片（含GIF动画）的Activity
@SuppressLint({ "SetJavaScriptEnabled", "SdCardPath", "ShowToast" })
public class ShowWebImageActivity extends Activity implements OnPageChangeListener, OnClickListener{

    private ImageView mIvBack; // 顶部的返回按钮
    private ImageView mIvBackBottom; // 底部的返回按钮
    private TextView imageTextView = null; // 显示图片
    private String imagePath = null; // 当前的图片地址
    // Parsed with Integer.parseInt when the pager opens, so it must be a decimal page number; for
    // example "1" opens on the second page.
    private String imageIndex = null; // 当前的图片位置

    //GIF List
    private List<WebView> mWebViewList;
    private String mFilePath;//当前资源包下的Image文件夹
    private String mFromGoodDetail;//从资源详情点击进入可以有这个标志，就是这个标志表明，是从网络上阅览GIF图的
    private String mFromGoodDetailWeb;//从资源详情点击进入内嵌页可以有这个标志，就是这个标志表明，点击进入的是从内嵌页里面的图片进入的

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.show_webimage);
        mIvBack = (ImageView) this.findViewById(R.id.iv_back);
        mIvBack.setOnClickListener(this);

        mIvBackBottom = (ImageView) this.findViewById(R.id.iv_back_bottom);
        mIvBackBottom.setOnClickListener(this);
        mViewPager = (ViewPager) findViewById(R.id.vp_page_viewpager);
        // 获取传递过来的图片地址和Index
        imagePath = getIntent().getStringExtra("image");
        imageIndex = getIntent().getStringExtra("index");
        mFilePath = getIntent().getStringExtra("filePath");
        mFromGoodDetail = getIntent().getStringExtra("FromGoodDetail");
        mFromGoodDetailWeb = getIntent().getStringExtra("FromGoodDetailWeb");

        mWebViewList = new ArrayList<WebView>();

        // Split without trimming, so "a.png,b.gif" gives two pages and a space after a comma stays
        // part of the next name; an empty string still yields one page.
        String []imgs = imagePath.split(",");

        topViews = new ArrayList<View>();
        for (int i = 0; i < imgs.length; i++) {
            tempView = (View) LayoutInflater.from(ShowWebImageActivity.this).inflate(R.layout.part_web_viewpager_view, null);
            MatrixImageView tempImageView = (MatrixImageView) tempView.findViewById(R.id.iv_web_top_pic);
            WebView gifWebView = (WebView) tempView.findViewById(R.id.wv_gif_iv_web_top_pic);
            WebViewUtilsNew.init(gifWebView);
            // Colour 0 is fully transparent, so the page layout shows behind the WebView.
            gifWebView.setBackgroundColor(0);


            // Matches anywhere in the lower-cased entry, so "x.GIF?v=2" also counts as a GIF.
            if(imgs[i].toLowerCase().contains(".gif")) {//是否是GIF文件
                tempImageView.setVisibility(View.GONE);
                gifWebView.setVisibility(View.VISIBLE);

                // The embedded-page flag is tested before the detail flag, so when both are set
                // the file is read from filePath.
                if(mFromGoodDetailWeb != null && mFromGoodDetailWeb.equals("FromGoodDetailWeb")) {//如果是来自于Web内嵌网页

                    File file = new File(mFilePath.replace("file://", "")+imgs[i]);

                    Log.e("测试",file.getPath() + "是否存在："+file.exists());

                    if(file.exists()) {
                        String filePath = "file://" + file.getPath();
                        gifWebView.loadDataWithBaseURL(null, "<HTML><body bgcolor='#272727'><div align=center><IMG src=" + filePath + " style=' width: 100%;'></div></body></html>", "text/html", "UTF-8", null);

                    } else {
                        // A missing file shows the failure image instead of an empty WebView.
                        gifWebView.setVisibility(View.GONE);
                        tempImageView.setVisibility(View.VISIBLE);
                        tempImageView.setImageResource(R.drawable.img_default_look_fail);

                    }
                } else if(mFromGoodDetail != null && mFromGoodDetail.equals("FromGoodDetail")) {//其它是网络地址
                    Log.e("测试","在线观看");
                    // 保存的GIF文件夹路径
                    File gifFolder = new File(StorageUtils.getStorageFile(), "SSKNEW/Image");
                    if (!gifFolder.exists()) {
                        FileUtils.createFolder(gifFolder);// 创建文件存放文件夹
                    }
                    File gifDownloadCacheName = FileUtils.getGifDownloadCacheName(imgs[i],"0");
                    //GIF保存的文件名
                    File gifSavePath = new File(gifFolder, MD5Utils.getMD5Str(gifDownloadCacheName.getName() + "_finish"));

                    if (gifSavePath.exists()) {
                        Log.e("测试","文件存在："+gifSavePath.getPath());
                        String filePath = "file://" + gifSavePath.getPath();
                        gifWebView.loadDataWithBaseURL(null, "<HTML><body bgcolor='#272727'><div align=center><IMG src=" + filePath + " style=' width: 100%;'></div></body></html>", "text/html", "UTF-8", null);
                    } else {

                        Log.e("测试","文件不存在");

                        //获取到当前的图片URL值
                        String url = imgs[i];
                        // 显示图片
                        DownloadElement gifDownloadElement = new DownloadElement(url, new LoadHandler(gifWebView, tempImageView, url), gifDownloadCacheName.getAbsolutePath());
                        // Downloads into the cache file's path, and the result reaches this page
                        // through a LoadHandler tied to this page's WebView and fallback image.
                        gifDownloadElement.start();
                    }
                } else {//本地资源包
                    String filePath = "file://" + mFilePath.replace("file://", "") + imgs[i];
                    gifWebView.loadDataWithBaseURL(null, "<HTML><body bgcolor='#272727'><div align=center><IMG src=" + filePath + " style=' width: 100%;'></div></body></html>", "text/html", "UTF-8", null);
                }
            } else {
                tempImageView.setVisibility(View.VISIBLE);
                gifWebView.setVisibility(View.GONE);

                // Without the detail flag, static entries are relative to filePath; with it, each
                // entry is used as a complete URI.
                if(mFromGoodDetail == null) {
                    // 显示图片
                    ImageLoader.getInstance().displayImage(mFilePath+imgs[i], tempImageView);
                } else if(mFromGoodDetail != null) {
                    // 显示图片
                    ImageLoader.getInstance().displayImage(imgs[i], tempImageView);
                }

            }
            // The WebView is recorded even on static-image pages, so onDestroy destroys every
            // page's WebView.
            mWebViewList.add(gifWebView);
            topViews.add(tempView);
        }

        // Pages keep the split order, which is what lines imageIndex up with the right image.
        mViewPagerAdapter = new WebPageViewPagerAdapter(topViews);
        mViewPager.setAdapter(mViewPagerAdapter);
        mViewPager.setOnPageChangeListener(this);

        //跳转到当前的index
        mViewPager.setCurrentItem(Integer.parseInt(imageIndex),true);
    }

    private ViewPager mViewPager;
    private List<View> topViews;
    // Only a scratch reference to the page being built in onCreate; after the loop it holds the
    // last page.
    private View tempView;
    private WebPageViewPagerAdapter mViewPagerAdapter;

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int arg0) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back://返回
                finish();
                break;
            case R.id.iv_back_bottom:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {

        // Each WebView is blanked, cleared of child views and destroyed before super.onDestroy;
        // exceptions are caught per view so one failure does not skip the rest.
        for(int i = 0; i < mWebViewList.size(); i++) {
            try {
                mWebViewList.get(i).loadUrl("about:blank");
                mWebViewList.get(i).removeAllViews();
                mWebViewList.get(i).destroy();
            } catch(Exception e) {
            }
        }
        super.onDestroy();
    }
}
