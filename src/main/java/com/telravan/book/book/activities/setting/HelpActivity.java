/*
 * Shows a fixed list of nine help question titles in a plain ListView and opens HelpDetailActivity
 * for the tapped one. The titles are built locally in initValue and bound with an ArrayAdapter.
 * The tapped row's zero-based position is the only data passed on.
 */
package com.telravan.book.book.activities.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.R;

import java.util.ArrayList;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 使用帮助
 */
public class HelpActivity extends CustomSwipeBackActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private Context mContext;
    private ImageView mIvBack;
    private ListView mLvHelpList;
    /**
     * Question titles in display order; a title's index is the value HelpDetailActivity receives.
     */
    private ArrayList<String> mLitleList;
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        init();
        setListener();
        initValue();
    }

    private void initValue() {
        mLitleList = new ArrayList<String>();
        mLitleList.add("1、如何扫描才能正确显示二维码内容？");
        mLitleList.add("2、视频、音频无法查看、播放或下载？");
        mLitleList.add("3、如何在无网络情况下观看下载内容？");
        mLitleList.add("4、如何下载一本书中的资源？");
        mLitleList.add("5、资源内容为空白怎么办？");
        mLitleList.add("6、如何关注频道？");
        mLitleList.add("7、如何发帖？");
        mLitleList.add("8、如何设置个人信息？");
        mLitleList.add("9、为什么打开客户端闪退呢？");
        // Each row inflates item_setting_help and writes its title into the tv_setting_help_title
        // text view.
        mAdapter = new ArrayAdapter<String>(this, R.layout.item_setting_help, R.id.tv_setting_help_title, mLitleList);
        mLvHelpList.setAdapter(mAdapter);
    }

    private void init() {
        mContext = this;
        // 隐藏右上角的功能的按钮
        this.findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        // 设置顶部文字部分
        String title = mContext.getResources().getString(R.string.activity_setting_send_help);
        TextView tvTitle = (TextView) this.findViewById(R.id.tv_top_title);
        tvTitle.setText(title);
        // 初始化
        mIvBack = (ImageView) findViewById(R.id.iv_top_left);
        mLvHelpList = (ListView) findViewById(R.id.lv_help_list);
    }

    private void setListener() {
        mIvBack.setOnClickListener(this);
        mLvHelpList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_left:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // This ListView has no header, so the position equals the title's index: the first
        // question sends 0 and the ninth sends 8.
        Intent intent = new Intent(mContext, HelpDetailActivity.class);
        intent.putExtra("position", position);
        startActivity(intent);
    }
}
