/*
 * Shows the other-messages screen on the shared message list layout with nothing to load: it sets
 * the title, shows the empty-message text, hides the pull-to-refresh list and closes when the
 * top-left image is tapped.
 */
package com.telravan.book.book.activities.msg;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.BaseActivity;

/**
 * Description:其他消息
 */

public class MessageOtherActivity extends BaseActivity implements View.OnClickListener{

    private PullToRefreshListView refresh;
    private TextView tv_msg_empty;
    private ImageView iv_top_left;
    private TextView tv_top_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // The views are looked up first because initEvent and initData both use the fields that
        // initView fills.
        initView();
        initEvent();
        initData();
    }

    /**
     * 初始化数据
     */

    private void initData() {
        tv_top_title.setText(getString(R.string.msg_other));
        tv_msg_empty.setVisibility(View.VISIBLE);
        refresh.setVisibility(View.GONE);
    }

    /**
     * 初始化事件
     */

    private void initEvent() {
        iv_top_left.setOnClickListener(this);
    }

    /**
     * 初始化控件
     */

    private void initView() {
        refresh = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        tv_msg_empty = (TextView) findViewById(R.id.tv_msg_empty);
        iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Only the top-left image is registered with this listener, so this is the one case
            // that closes the screen.
            case R.id.iv_top_left:
                finish();
                break;

            default:
                break;
        }
    }
}
