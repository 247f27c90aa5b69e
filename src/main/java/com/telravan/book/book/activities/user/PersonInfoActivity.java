/*
 * Fills the form once at creation from the shared ApplicationContext.mUserInfo. On save it builds
 * a fresh UserInfo from the editable fields and hands it to HttpConnect.modifyUserInfo.
 * PersonInfoCallBack then copies the server's answer into the shared user and refills the form.
 * The shared user therefore changes only after the server has accepted the change.
 */
package com.telravan.book.book.activities.user;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.BaseConnectImpl;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 个人信息: the logged-in user's avatar, nickname, login name, name and introduction, from
 * ApplicationContext.mUserInfo, which the personal centre has read. The nickname, sex, age, birthday
 * and address are changed on the server (modifyUserInfo), then in that user. T's getUserInfo is not
 * asked here: it saves T's user over the login that S keeps in the same preferences.
 */
public class PersonInfoActivity extends CustomSwipeBackActivity implements View.OnClickListener {

    /**
     * Built with PersonInfoCallBack, so the answers to its requests reach that inner class.
     */
    private HttpConnect connect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.person_info_activity_title);
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        findViewById(R.id.btn_person_info_save).setOnClickListener(this);
        connect = new HttpConnect(this, new PersonInfoCallBack());
        showUser();
    }

    private void showUser() {
        UserInfo user = ApplicationContext.mUserInfo;
        // With nobody logged in, the form keeps the layout's defaults, and saving still sends what
        // the fields hold.
        if (user == null) {
            return;
        }
        ImageLoader.getInstance().displayImage(user.smallAvatarPath,
                (ImageView) findViewById(R.id.iv_person_info_avatar), ApplicationContext.options);
        ((TextView) findViewById(R.id.tv_person_info_name)).setText(user.mobileUseRName);
        ((TextView) findViewById(R.id.tv_person_info_login_name)).setText(
                getString(R.string.person_info_activity_login_name, user.loginName));
        ((TextView) findViewById(R.id.tv_person_info_real_name)).setText(
                getString(R.string.person_info_activity_real_name, user.mobileUseRName == null ? "" : user.mobileUseRName));
        ((TextView) findViewById(R.id.tv_person_info_intro)).setText(user.mobileUserInfo);
        // Sex 1 is the first entry (male), 2 the second
        if (user.mobileSex > 0) {
            ((Spinner) findViewById(R.id.sp_person_info_sex)).setSelection(user.mobileSex - 1);
        }
        ((TextView) findViewById(R.id.et_person_info_age)).setText(String.valueOf(user.mobileAge));
        ((TextView) findViewById(R.id.et_person_info_birth)).setText(user.birthday);
        ((TextView) findViewById(R.id.et_person_info_address)).setText(user.address);
    }

    /**
     * Reads the current text of a TextView or EditText as a String; the save step reads each field
     * through it.
     */
    private String text(int id) {
        return ((TextView) findViewById(id)).getText().toString();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_top_left) {
            finish();
        } else if (v.getId() == R.id.btn_person_info_save) {
            // The server keeps the nickname under userName, which modifyUserInfo sends from mobileUseRName
            UserInfo user = new UserInfo();
            // The nickname comes from the same view that showUser fills with mobileUseRName.
            user.mobileUseRName = text(R.id.tv_person_info_name);
            // Undoes showUser's minus one: spinner position 0 is sent as sex 1, position 1 as sex
            // 2.
            user.mobileSex = ((Spinner) findViewById(R.id.sp_person_info_sex)).getSelectedItemPosition() + 1;
            // An empty age field sends 0, while text such as "2a" makes parseInt throw.
            user.mobileAge = StringUtils.isEmpty(text(R.id.et_person_info_age)) ? 0 : Integer.parseInt(text(R.id.et_person_info_age));
            user.birthday = text(R.id.et_person_info_birth);
            user.address = text(R.id.et_person_info_address);
            // Only these five fields are set on the new UserInfo; login name, real name,
            // introduction and avatar keep their defaults.
            connect.modifyUserInfo(user);
        }
    }

    private class PersonInfoCallBack extends BaseConnectImpl {
        @Override
        public void success(Object... success) {
            // Only the answer to the modify request is handled, and success[1] must hold the saved
            // UserInfo for the cast to work.
            if (UrlConstans.MODIFY_INFO_URL.equals(success[0])) {
                ToastUtils.show(R.string.saved_successfully);
                UserInfo saved = (UserInfo) success[1], user = ApplicationContext.mUserInfo;
                // If the shared user is gone by the time the answer comes, the toast is still
                // shown but nothing is copied.
                if (user == null) {
                    return;
                }
                // Both name fields take the saved nickname, so the shared user's userName and
                // mobileUseRName stay equal.
                user.userName = user.mobileUseRName = saved.mobileUseRName;
                user.mobileSex = saved.mobileSex;
                user.mobileAge = saved.mobileAge;
                user.birthday = saved.birthday;
                user.address = saved.address;
                // Refills the form from the shared user, so it shows what the server returned, for
                // example an age the server changed.
                showUser();
            }
        }

        @Override
        public void failure(Object... failure) {
            // A failure carrying a second element has it shown as the message and cast to String;
            // a failure with only one element shows nothing.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            }
        }
    }
}
