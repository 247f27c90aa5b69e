/*
 * Shows the user centre: a coin balance loaded from the server, the head image and name from
 * ApplicationContext.mUserInfo, and entries that each open another screen through
 * ActivityLauncher. The balance request is sent from onResume and its replies land in
 * UserCallBack. Its start and finish callbacks toggle isLoad, so resuming while a request is
 * running sends no second one. A failure without a message shows a loading label and requests
 * again; onDestroy cancels the outstanding requests for this context.
 */
package com.selveno.digit.book.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.telravan.book.book.common.utils.ResourceUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.BaseConnectImpl;
import com.telravan.book.R;

/**
 * 用户中心
 */
public class UserActivity extends BaseActivity implements View.OnClickListener{
    private TextView tvSSCoin;
    private Context mContext;
    private TextView tvUsername;
    private TextView tvTitle;
    private ImageView ivBack;
    private ImageView ivTopRight;
    /**
     * True between a request's start and finish callbacks; onResume skips the fetch while it is
     * set.
     */
    private boolean isLoad=false;
    private HttpConnect connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user);
        init();
        // setListener needs ivBack from init. initValue then builds connect, which onResume uses
        // after onCreate returns.
        setListener();
        initValue();
    }

    private void init() {
        tvSSCoin = (TextView) findViewById(R.id.tv_user_ss_coin_value);
        tvUsername = (TextView) findViewById(R.id.tv_user_name);
        ivBack = (ImageView) findViewById(R.id.iv_top_left);
        ivTopRight = (ImageView) findViewById(R.id.iv_top_right);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
    }

    private void initValue() {
        mContext = this;
        tvTitle.setText(R.string.activity_user_title);
        ivTopRight.setVisibility(View.INVISIBLE);
        connect = new HttpConnect(mContext, new UserCallBack());
    }

    @Override
    protected void onResume() {
        // Runs on every return to the screen, so the balance is refreshed each time unless a
        // request is still running.
        if(!isLoad){
            connect.getUserSSCoin();
        }
        // The drawable is looked up by name; picNum 3, for example, gives "b_head3". Reading it on
        // every resume picks up a picture changed on another screen.
        int head_id = ResourceUtils.getDrawableIdByName("b_head" + ApplicationContext.mUserInfo.picNum);
        ((ImageView) findViewById(R.id.iv_user_head)).setImageResource(head_id);
        tvUsername.setText(ApplicationContext.mUserInfo.mobileUseRName);
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Cancels outstanding requests made for this context before the activity goes away.
        HttpUtils.getClient().cancelRequests(mContext,true);
        super.onDestroy();
    }

    private void setListener() {
        findViewById(R.id.tv_user_person_info).setOnClickListener(this);
        findViewById(R.id.tv_user_resource).setOnClickListener(this);
        findViewById(R.id.tv_user_history).setOnClickListener(this);
        findViewById(R.id.tv_user_recharge).setOnClickListener(this);
        findViewById(R.id.tv_user_my_wallet).setOnClickListener(this);
        findViewById(R.id.tv_user_my_channel).setOnClickListener(this);
        findViewById(R.id.tv_user_collect).setOnClickListener(this);
        findViewById(R.id.tv_user_safe).setOnClickListener(this);
        ivBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.tv_user_person_info:
                ActivityLauncher.showPersonInfo(mContext);
                break;
            case R.id.tv_user_resource:
                ActivityLauncher.showUserResource(mContext);
                break;
            case R.id.tv_user_history:
                ActivityLauncher.showUserHistory(mContext);
                break;
            case R.id.tv_user_recharge:
                ActivityLauncher.showUserRecharge(mContext);
                break;
            case R.id.tv_user_my_wallet:
                ActivityLauncher.showUserWallet(mContext);
                break;
            case R.id.tv_user_my_channel:
                ActivityLauncher.showChannel(mContext);
                break;
            case R.id.tv_user_collect:
                ActivityLauncher.showUserCollect(mContext);
                break;
            case R.id.tv_user_safe:
                ActivityLauncher.showUserSafe(mContext);
            	break;
        }
    }

    private class UserCallBack extends BaseConnectImpl{

        @Override
        public void start(Object... start) {
            super.start(start);
            isLoad=true;
        }

        @Override
        public void finish(Object... finish) {
            super.finish(finish);
            isLoad=false;
        }

        @Override
        public void success(Object... success) {
            // Only the coin URL is handled; other replies are ignored.
            if(UrlConstans.GETUSER_VCOIN.equals(success[0])){
                // Restores the large text size that the retry path in failure switches to small.
                tvSSCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_super_big));
                tvSSCoin.setText((String) success[1]);
            }
        }

        @Override
        public void failure(Object... failure) {
            // A message is toasted only for the coin request, and the balance text stays as it
            // was.
            if(failure.length>1){
                if(UrlConstans.GETUSER_VCOIN.equals(failure[0])){
                    ToastUtils.show((String) failure[1]);
                }
            }else{
                // Without a message, the label shows the loading string in the small size and the
                // balance is requested again at once; each such failure repeats this.
                tvSSCoin.setText(R.string.loading);
                tvSSCoin.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_mini));
                connect.getUserSSCoin();
            }
        }
    }
}
