/*
 * Opens, in the local H5 screen, whatever URL the caller puts in the "url" extra. The top bar
 * shows the "title" extra, or a fixed title when that extra is empty. The bar is changed to a
 * clear icon on the left with the left text hidden. The web page is not allowed to replace this
 * title.
 */
package com.pelberio.book.activity.resources;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.alvotro.android.library.common.util.StringUtils;

import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.telravan.book.R;

public class PdfViewerActivity extends SskLocalH5Activity {

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_TITLE = "title";



    /**
     * 返回本地资源的URL地址
     *
     * @return 该方法范围一个本地资源URL地址。
     */
    @Override
    protected String getLocalUrl() {
        // Returns exactly what the caller passed under EXTRA_URL, with no default value.
        return getIntent().getStringExtra(EXTRA_URL);
    }


    @Override
    protected void doCustomerDataAndListener() {
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        // Falls back to the fixed title when the extra is missing or empty.
        if (StringUtils.isEmpty(title)){
            title = "PDF阅读器";
        }
        commonTopView.getCenterTv().setText(title);
    }

    @Override
    public void initCommonTopLeftIv(ImageView leftIv) {
        super.initCommonTopLeftIv(leftIv);
        // Calls the base setup first, then replaces only the image with the clear icon.
        leftIv.setImageResource(R.drawable.ic_action_clear);
    }

    @Override
    public void initCommonTopLeftTv(TextView leftTv) {
        leftTv.setVisibility(View.GONE);
    }

    /**
     * 是否显示底部导航栏。TRUE:显示;FALSE:隐藏
     *
     * @return TRUE:显示;FALSE:隐藏
     */
    @Override
    protected boolean isShowNavBar() {
        return true;
    }

    @Override
    protected boolean overrideTitleByWeb() {
        return false;
    }
}
