package com.telravan.book.book.activities.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.UserInfo;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 个人信息: the logged-in user's avatar, nickname, login name, name and introduction, from
 * ApplicationContext.mUserInfo.
 */
public class PersonInfoActivity extends CustomSwipeBackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.person_info_activity_title);
        findViewById(R.id.iv_top_left).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserInfo user = ApplicationContext.mUserInfo;
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(user.smallAvatarPath,
                (ImageView) findViewById(R.id.iv_person_info_avatar), ApplicationContext.options);
        ((TextView) findViewById(R.id.tv_person_info_name)).setText(user.userName);
        ((TextView) findViewById(R.id.tv_person_info_login_name)).setText(
                getString(R.string.person_info_activity_login_name, user.loginName));
        ((TextView) findViewById(R.id.tv_person_info_real_name)).setText(
                getString(R.string.person_info_activity_real_name, user.mobileUseRName == null ? "" : user.mobileUseRName));
        ((TextView) findViewById(R.id.tv_person_info_intro)).setText(user.mobileUserInfo);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top_left) {
            finish();
        }
    }
}
