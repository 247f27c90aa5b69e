/*
 * Shows the user tab: a fixed menu of seven entries plus the signed-in user's avatar and name.
 * Menu clicks arrive in onItemClick keyed by the item's id. Most entries check the network first,
 * then login, and either open a page or call startLoginActivity. Clicking the avatar or the name
 * goes to onAvatarClick. loadUserInfo runs at view creation and on every resume, so the header
 * follows login state after returning from the login page.
 */
package com.pelberio.book.activity.user;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.ActivityUtils;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;
import cn.alvotro.android.library.view.custom.common.BaseRecyclerView;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.fragment.BaseFragment;
import com.pelberio.book.activity.user.setting.UserSettingActivity;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

public class UserFragment extends BaseFragment implements BaseRecyclerView.OnItemClickListener {


    @BindView(R.id.fragment_user_info_avatar_iv)
    ImageView userAvatar;
    @BindView(R.id.fragment_user_name)
    TextView userName;
    @BindView(R.id.fragment_user_menus_irv)
    ItemRecyclerView itemRecyclerView;

    @Override
    protected void doOnCreateView(View parentView) {
        // The ids given here are what onItemClick switches on, and the order of adds is the order
        // shown.
        List<BaseRecyclerView.Item> menus = new ArrayList<>();
        menus.add(new BaseRecyclerView.Item(R.id.user_menu_info, R.drawable.user_menu_info, R.string.user_menu_info, true, 0));
        menus.add(new BaseRecyclerView.Item(R.id.user_menu_resource, R.drawable.user_menu_resource, R.string.user_menu_resource, true, 0));
        menus.add(new BaseRecyclerView.Item(R.id.user_menu_history, R.drawable.user_menu_history, R.string.user_menu_history, true, 0));
        menus.add(new BaseRecyclerView.Item(R.id.user_menu_collection, R.drawable.user_menu_collection, R.string.user_menu_collection, true, 0));
        menus.add(new BaseRecyclerView.Item(R.id.user_menu_download, R.drawable.user_menu_download, R.string.user_menu_download, true, 0));
        menus.add(new BaseRecyclerView.Item(R.id.user_menu_message, R.drawable.user_menu_message, R.string.user_menu_message, true, 0));
        menus.add(new BaseRecyclerView.Item(R.id.user_menu_setting, R.drawable.user_menu_setting, R.string.user_menu_setting, true, 0));
        // The click listener is attached before notifyDataSetChanged so the rows it draws are
        // clickable.
        itemRecyclerView.addItem(menus)
                .onMenuItemClick(this)
                .notifyDataSetChanged();
        loadUserInfo();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads the header on each resume, since login or logout can happen on another page.
        loadUserInfo();
    }


    @Override
    public void onItemClick(int index, BaseRecyclerView.Item item, BaseRecyclerView.ViewHolder holder) {
        // The network check comes before the login check; for example, a logged-out user who is
        // offline gets the connection toast, not the login page.
        switch (item.getId()) {
            case R.id.user_menu_info: //个人信息
                if (!DeviceUtils.isNetworkAvailable(SskSdk.mCurrentActivity)) {
                    ToastUtils.show(R.string.connect_not_exist);
                } else {
                    if (SskAppGlobalVariables.isLogin()) {
                        ActivityUtils.startActivity(SskSdk.mCurrentActivity, UserInfoH5Activity.class, null);
                    } else {
                        startLoginActivity();
                    }
                }
                break;
            // Channel and wallet are never added to the menu in doOnCreateView, so these cases do
            // nothing.
            case R.id.user_menu_channel://我的频道
            case R.id.user_menu_wallet://我的钱包
                break;
            case R.id.user_menu_resource: //我的资源
                if (!DeviceUtils.isNetworkAvailable(SskSdk.mCurrentActivity)) {
                    ToastUtils.show(R.string.connect_not_exist);
                } else {
                    if (SskAppGlobalVariables.isLogin()) {
                        ActivityUtils.startActivity(SskSdk.mCurrentActivity, UserResourceH5Activity.class, null);
                    } else {
                        startLoginActivity();
                    }
                }
                break;
            case R.id.user_menu_history: //浏览历史
                if (!DeviceUtils.isNetworkAvailable(SskSdk.mCurrentActivity)) {
                    ToastUtils.show(R.string.connect_not_exist);
                } else {
                    if (SskAppGlobalVariables.isLogin()) {
                        ActivityUtils.startActivity(SskSdk.mCurrentActivity, UserHistoryH5Activity.class, null);
                    } else {
                        startLoginActivity();
                    }
                }
                break;
            case R.id.user_menu_collection: //我的收藏
                if (!DeviceUtils.isNetworkAvailable(SskSdk.mCurrentActivity)) {
                    ToastUtils.show(R.string.connect_not_exist);
                } else {
                    if (SskAppGlobalVariables.isLogin()) {
                        // Collection and message open through the fragment's own startActivity
                        // helper, while info, resource and history use ActivityUtils with
                        // SskSdk.mCurrentActivity.
                        startActivity(UserCollectionH5Activity.class, null);
                    } else {
                        startLoginActivity();
                    }
                }
                break;
            // Download skips the network check but still requires login.
            case R.id.user_menu_download: //我的下载
                if (SskAppGlobalVariables.isLogin()) {
                    startActivity(UserDownloadActivity.class, null);
                } else {
                    startLoginActivity();
                }
                break;
            case R.id.user_menu_message://我的消息
                if (!DeviceUtils.isNetworkAvailable(SskSdk.mCurrentActivity)) {
                    ToastUtils.show(R.string.connect_not_exist);
                } else {
                    if (SskAppGlobalVariables.isLogin()) {
                        startActivity(UserMessageH5Activity.class, null);
                    } else {
                        startLoginActivity();
                    }
                }
                break;
            // Setting opens with no network or login check.
            case R.id.user_menu_setting://设置
                startActivity(UserSettingActivity.class, null);
                break;
            default:
                // Unmatched ids only log the item's title, both as a resource string and as text.
                Logger.d(TAG, getResources().getString(item.getTitle()));
                Logger.d(TAG, item.getTitleText());
                break;
        }
    }

    @OnClick({R.id.fragment_user_info_avatar_iv, R.id.fragment_user_name})
    public void onAvatarClick() {
        // Same login rule as the info menu entry, but without the network check.
        if (SskAppGlobalVariables.isLogin()) {
            ActivityUtils.startActivity(SskSdk.mCurrentActivity, UserInfoH5Activity.class, null);
        } else {
            startLoginActivity();
        }
    }

    /**
     * When logged in, the name and avatar URL are read from getLoginInfo and the image is shown
     * through the shared imageLoader. Otherwise the name reads "未登录" and the default avatar
     * drawable is shown.
     */
    private void loadUserInfo() {
        if (SskAppGlobalVariables.isLogin()) {
            userName.setText(SskAppGlobalVariables.getLoginInfo().getUserName());
            SskAppGlobalVariables.imageLoader.displayImage(SskAppGlobalVariables.getLoginInfo().getAvatarUrl(), userAvatar);
        } else {
            userName.setText("未登录");
            userAvatar.setImageDrawable(getResources().getDrawable(R.drawable.user_default_avatar));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_user;
    }

}
