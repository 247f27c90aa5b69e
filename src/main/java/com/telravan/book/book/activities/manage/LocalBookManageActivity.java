/*
 * Hosts the download management screen, which has two tabs that swap a books fragment and a code
 * fragment in and out of one container. mCurrentFragment records the active tab: 0 before setup, 1
 * for books and 2 for code. onCreate finds the views, wires the click listeners, then sets the
 * title and adds the books fragment as the first content. Each tab switch, whether from a tap or
 * from showBooksTab/showCodeTab, builds a new fragment instance and replaces the container
 * content, adding a back-stack entry.
 */
package com.telravan.book.book.activities.manage;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 下载管理
 */
public class LocalBookManageActivity extends CustomSwipeBackActivity implements View.OnClickListener {
    /**
     * Made invisible in init, and no code in this class makes it visible again.
     */
    public ImageView ivDelete;
    private Context context;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView mIvBooks;
    private ImageView mIvCode;
    private DownLoadMangerBooksFragment mBooksFragment;
    private DownLoadMangerCodeFragment mCodeFragment;
    /**
     * Compared in onClick so that tapping the tab already shown does not rebuild its fragment.
     */
    private int mCurrentFragment = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.new_activity_download_manager_book_manager);
        // The order matters: initValue sets text and images on the views that init looks up.
        init();
        setListener();
        initValue();
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_top_left);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        ivDelete = (ImageView) findViewById(R.id.iv_top_right);
        mIvBooks = (ImageView) findViewById(R.id.iv_manage_local_book);
        mIvCode = (ImageView) findViewById(R.id.iv_manage_code);
        ivDelete.setVisibility(View.INVISIBLE);
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        mIvBooks.setOnClickListener(this);
        mIvCode.setOnClickListener(this);
    }

    private void initValue() {
        context = this;
        tvTitle.setText(R.string.activity_download_manage_title);
        ivDelete.setImageResource(R.drawable.btn_delete_selector);
        initContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * super is not called, so no view or fragment state is written to the bundle.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes the whole activity rather than popping the back-stack entries added by tab
        // switches, and returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_manage_local_book:
                if (mCurrentFragment != 1) {
                    mCurrentFragment = 1;
                    changeSkipFragment();
                    // The active tab gets the plain drawable and the other tab gets its "_s"
                    // variant.
                    mIvBooks.setImageDrawable(getResources().getDrawable(R.drawable.download_tab_book));
                    mIvCode.setImageDrawable(getResources().getDrawable(R.drawable.download_tab_code_s));
                }
                break;
            case R.id.iv_manage_code:
                if (mCurrentFragment != 2) {
                    mCurrentFragment = 2;
                    changeSkipFragment();
                    mIvBooks.setImageDrawable(getResources().getDrawable(R.drawable.download_tab_book_s));
                    mIvCode.setImageDrawable(getResources().getDrawable(R.drawable.download_tab_code));
                }
                break;
        }
    }

    /**
     * 初始化
     */
    private void initContent() {
        // Both fragments receive the application, this activity as parent, and this activity as
        // context.
        mBooksFragment = new DownLoadMangerBooksFragment(mApplication, this, this);
        mCodeFragment = new DownLoadMangerCodeFragment(mApplication, this, this);
        mCurrentFragment = 1;
        // The first fragment is added without a back-stack entry, so it forms the base content
        // under any later tab switches.
        getFragmentManager().beginTransaction().add(R.id.ll_download_contaner, mBooksFragment).commit();
    }

    private void changeSkipFragment() {
        if (mCurrentFragment == 1) {
            mBooksFragment = new DownLoadMangerBooksFragment(mApplication, this, this);
            // commitAllowingStateLoss lets the switch commit even after the activity's state has
            // been saved.
            getFragmentManager().beginTransaction().replace(R.id.ll_download_contaner, mBooksFragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        } else {
            mCodeFragment = new DownLoadMangerCodeFragment(mApplication, this, this);
            getFragmentManager().beginTransaction().replace(R.id.ll_download_contaner, mCodeFragment)
                    .addToBackStack(null).commitAllowingStateLoss();
        }
    }

    /**
     * Unlike a tab tap, this leaves both tab icons unchanged and rebuilds the fragment even if the
     * books tab is already showing.
     */
    public void showBooksTab() {
        mCurrentFragment = 1;
        mBooksFragment = new DownLoadMangerBooksFragment(mApplication, this, this);
        FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();
        mFragTransaction.replace(R.id.ll_download_contaner, mBooksFragment);
        mFragTransaction.addToBackStack(null);
        mFragTransaction.commitAllowingStateLoss();
    }

    /**
     * Same as showBooksTab, but for the code tab.
     */
    public void showCodeTab() {
        mCurrentFragment = 2;
        mCodeFragment = new DownLoadMangerCodeFragment(mApplication, this, this);
        FragmentTransaction mFragTransaction = getFragmentManager().beginTransaction();
        mFragTransaction.replace(R.id.ll_download_contaner, mCodeFragment);
        mFragTransaction.addToBackStack(null);
        mFragTransaction.commitAllowingStateLoss();
    }
}
