/*
 * Hosts the app's four-tab main screen: a ViewPager holds the home, resource, community and user
 * fragments, and the toolbar icons both switch pages and show which page is selected. Moving to
 * the resource or community page without a network falls back to the home page. The scan button
 * opens a QR capture screen whose result comes back through MainHandler, which sends a book code
 * to the book download flow, a goods code to the code viewer and a group domain to the browser,
 * and otherwise offers to copy the text. Book data fetched for a scanned code is saved off the UI
 * thread by AsyncTaskSaveBook. Back must be pressed twice within two seconds to exit.
 */
package com.pelberio.book.activity;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.ActivityUtils;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.PackageManagerUtil;
import cn.alvotro.android.library.xwalkview.bridge.client.JsCallback;
import cn.alvotro.android.library.zxing.activity.CaptureActivity;
import cn.alvotro.android.library.zxing.bean.ErrorBean;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.BaseActivity;
import com.pelberio.book.activity.common.OnKeyDownListener;
import com.pelberio.book.activity.common.SskAppHelper;
import com.pelberio.book.activity.common.fragment.SskBridgeWebviewFragment;
import com.pelberio.book.activity.community.CommunityH5Fragment;
import com.pelberio.book.activity.home.HomeFragment;
import com.pelberio.book.activity.resources.CodeViewerActivity;
import com.pelberio.book.activity.resources.ResourceFragment;
import com.pelberio.book.activity.user.UserDownloadActivity;
import com.pelberio.book.activity.user.UserFragment;
import com.pelberio.book.common.AsyncTaskProgress;
import com.pelberio.book.common.DownloadManagerService;
import com.pelberio.book.database.tables.BookRCodeInfoTable;
import com.pelberio.book.database.tables.UserRBookInfoTable;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.telravan.book.R;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {

    @BindView(R.id.activity_main_toolbar_vp)
    ViewPager viewPager;
    @BindView(R.id.activity_main_toolbar_ll)
    LinearLayout tabBar;
    @BindView(R.id.activity_main_toolbar_home_iv)
    ImageView homeIv;
    @BindView(R.id.activity_main_toolbar_resource_iv)
    ImageView resourceIv;
    @BindView(R.id.activity_main_toolbar_community_iv)
    ImageView communityIv;
    @BindView(R.id.activity_main_toolbar_user_iv)
    ImageView userIv;

    /**
     * Fixed list of tab fragments. The adapter, the switch in onPageSelected and the toolbar click
     * handlers all assume the order 0 home, 1 resource, 2 community, 3 user.
     */
    private List<Fragment> pages = new ArrayList<>();

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_main);
    }

    @Override
    protected void initDataAndListener() {

        // Holds only a weak reference to this activity, and scan results are handled in
        // MainHandler.
        handler = new MainHandler(this);

        pages.add(new HomeFragment());
        pages.add(new ResourceFragment());
        pages.add(new CommunityH5Fragment());
        pages.add(new UserFragment());

        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages.get(position);
            }

            @Override
            public int getCount() {
                return pages.size();
            }

            // Left empty so the adapter never detaches a page fragment when it leaves the
            // offscreen range, and every fragment in pages stays attached with its state.
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
            }
        });
        // The page listener is added only after this, so the first page's selected icon is set
        // directly on the next line.
        viewPager.setCurrentItem(0);
        homeIv.setImageResource(R.drawable.main_toolbar_home_selected);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.v(TAG, "[onPageScrolled] position=" + position);
            }

            @Override
            public void onPageSelected(int position) {
                Logger.v(TAG, "[onPageSelected] position=" + position);
                // All four icons go back to their normal drawable first, so only the one set below
                // is highlighted.
                resetIcon();
                switch(position) {
                    case 0:
                        homeIv.setImageResource(R.drawable.main_toolbar_home_selected);
                        break;
                    case 1:
                        resourceIv.setImageResource(R.drawable.main_toolbar_resource_selected);
                        // Example: swiping to page 1 offline highlights the resource icon and
                        // shows the toast. setCurrentItem(0) then fires onPageSelected(0), which
                        // resets the icons and highlights home.
                        if (!DeviceUtils.isNetworkAvailable(MainActivity.this)) {
                            ToastUtils.show(R.string.connect_not_exist);
                            viewPager.setCurrentItem(0);
                        }
                        break;
                    case 2:
                        communityIv.setImageResource(R.drawable.main_toolbar_community_selected);
                        if (!DeviceUtils.isNetworkAvailable(MainActivity.this)) {
                            ToastUtils.show(R.string.connect_not_exist);
                            viewPager.setCurrentItem(0);
                        }
                        break;
                    case 3:
                        userIv.setImageResource(R.drawable.main_toolbar_user_selected);
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.v(TAG, "[onPageScrollStateChanged] state=" + state);
            }
        });
    }

    @Override
    public void doActivityBusiness() {
        // 尝试下载没下载完成的码
        if (SskAppGlobalVariables.isLogin()) {
            // With wifi auto-download enabled on a wifi connection, unfinished code downloads are
            // resumed. Otherwise, interrupted downloads are marked paused, and the toast appears
            // only when that update returns more than zero.
            if (SskAppGlobalVariables.configure.isInWifiAutoDownload() && DeviceUtils.isWifiNet(this)) {
                List<UserRCodeInfoTable.Bean> codeInfoBeanList = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryAllDownloading();
                // A null or empty query result starts nothing and shows no toast.
                if ((codeInfoBeanList != null) && (codeInfoBeanList.size() > 0)) {
                    DownloadManagerService.startDownloadCodeTask(codeInfoBeanList);
                    ToastUtils.show("WIFI下自动下载所有未完成的任务");
                }
            } else {
                if (SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.updateExceptionExitPauseStatus() > 0) {
                    ToastUtils.show("下载任务已暂停，请手动开始下载");
                }
            }
        }
    }

    /**
     * Sets all four toolbar icons to their unselected drawables; callers then highlight one.
     */
    private void resetIcon() {
        homeIv.setImageResource(R.drawable.main_toolbar_home);
        resourceIv.setImageResource(R.drawable.main_toolbar_resource);
        communityIv.setImageResource(R.drawable.main_toolbar_community);
        userIv.setImageResource(R.drawable.main_toolbar_user);
    }

    @OnClick(R.id.activity_main_toolbar_home_iv)
    public void onToolBarHomeClick() {
        viewPager.setCurrentItem(0);
    }

    @OnClick(R.id.activity_main_toolbar_resource_iv)
    public void onToolBarResourceClick() {
        // Unlike the home and user buttons, an offline tap here leaves the page unchanged and only
        // shows the toast.
        if (DeviceUtils.isNetworkAvailable(this)) {
            viewPager.setCurrentItem(1);
        } else {
            ToastUtils.show(R.string.connect_not_exist);
        }
    }

    /**
     * Links the permission request made in the dialog callback to the matching case in
     * onRequestPermissionsResult.
     */
    public static final int PermissionCameraRequestCode = 10001;
    @OnClick(R.id.activity_main_toolbar_scan_iv)
    public void onToolBarScanClick() {
        // With camera permission, this activity's handler and the MSG_CAPTURE_CALLBACK id are
        // registered on CaptureActivity before it starts, so the scan result can reach
        // MainHandler. Choosing a picture instead of scanning is also enabled.
        if (PackageManagerUtil.hasPermission(SskSdk.getApplication(), Manifest.permission.CAMERA)) {
            CaptureActivity.setCallbackHandler(getHandler(), R.id.MSG_CAPTURE_CALLBACK);
            CaptureActivity.setCanChoosePic(true);
            startActivity(CaptureActivity.class, null);
        } else {
            DialogUtils.alert("未获取到相机权限，请到设置中允许后再次使用", new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Runtime permission requests exist only from API 23. On older versions,
                    // closing the dialog does nothing more.
                    if (Build.VERSION.SDK_INT >= 23) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.CAMERA}, PermissionCameraRequestCode);
                    }
                }
            });
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PermissionCameraRequestCode:
                if (Build.VERSION.SDK_INT >= 23) {
                    // Checks the permission again rather than reading grantResults, then repeats
                    // the setup and launch from onToolBarScanClick. If the permission was refused,
                    // nothing happens.
                    if (PackageManagerUtil.hasPermission(SskSdk.getApplication(), Manifest.permission.CAMERA)) {
                        CaptureActivity.setCallbackHandler(getHandler(), R.id.MSG_CAPTURE_CALLBACK);
                        CaptureActivity.setCanChoosePic(true);
                        startActivity(CaptureActivity.class, null);
                    }
                }
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.activity_main_toolbar_community_iv)
    public void onToolBarChatClick() {
        if (DeviceUtils.isNetworkAvailable(this)) {
            viewPager.setCurrentItem(2);
        } else {
            ToastUtils.show(R.string.connect_not_exist);
        }
    }

    @OnClick(R.id.activity_main_toolbar_user_iv)
    public void onToolBarUserClick() {
        viewPager.setCurrentItem(3);
    }

    @Override
    public List<String> needPermissions() {
        List<String> permissionList = super.needPermissions();
        if (permissionList == null) {
            permissionList = new ArrayList<>();
        }
        permissionList.add(Manifest.permission.INTERNET);
        permissionList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        permissionList.add(Manifest.permission.CAMERA);
        return permissionList;
    }

    public void setTabBarVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden tab bar gives up its layout space.
        tabBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setJsCallback(JsCallback callback) {
        // The callback goes only to the page now shown, and only when that page is a
        // SskBridgeWebviewFragment; otherwise it is dropped.
        int currentPosition = viewPager.getCurrentItem();
        Fragment currentFragment = pages.get(currentPosition);
        if (currentFragment instanceof SskBridgeWebviewFragment) {
            ((SskBridgeWebviewFragment)currentFragment).setJsCallback(callback);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int currentPosition = viewPager.getCurrentItem();
        Fragment currentFragment = pages.get(currentPosition);
        // The result goes only to the fragment on the current page, whichever fragment started the
        // request.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // OnKeyDownListener.Util gets the event first, and default handling runs only when it
        // returns false.
        return OnKeyDownListener.Util.handleKeyDownEvent(this, keyCode, event)
                || super.onKeyDown(keyCode, event);
    }

    /**
     * Time of the last back press that showed the exit tip. It starts at 0, so the first press
     * always shows the tip.
     */
    private long exitTime;
    @Override
    public boolean doOnKeyDown(int keyCode) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            // Example: a tip shown at 10000 ms and a second press at 11500 ms give a gap of 1500,
            // not above 2000, so the download service is destroyed, the activity finishes and the
            // process exits. A press at 12500 ms would instead show the tip again and restart the
            // window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                ToastUtils.show(getString(R.string.exit_tips));
                exitTime = System.currentTimeMillis();
            } else {
                DownloadManagerService.destoryDownloadService();
                ActivityUtils.finishActivityWithAnim(this);
                System.exit(0);
            }
            // Back is always consumed on this branch, so base handling never sees it.
            return true;
        }
        return super.doOnKeyDown(keyCode);
    }

    /**
     * A static class holding a weak reference, so queued messages do not keep the activity alive.
     * Messages that arrive after the activity is collected are ignored.
     */
    private static class MainHandler extends Handler {

        private WeakReference<MainActivity> activity;

        MainHandler(MainActivity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (activity.get() != null) {
                switch(msg.what) {
                    case R.id.MSG_CAPTURE_CALLBACK:
                        // msg.obj carries the capture result. An ErrorBean shows its message. A
                        // String is tested as a book code, a goods code and a group domain, in
                        // that order. Anything else gets an unrecognised-code toast.
                        if (msg.obj instanceof ErrorBean) {
                            ToastUtils.show(((ErrorBean) msg.obj).getErrorMessage());
                        } else if (msg.obj instanceof String) {
                            final String resultString = (String)msg.obj;
                            if (SskAppHelper.isSskAppBookCode(resultString)) {
                                handleSskAppBookCode(resultString);
                            } else if (SskAppHelper.isSskAppGoodsCode(resultString)) {
                                handleSskAppGoodsCode(resultString);
                            } else if (SskAppHelper.isSskGroupDomain(resultString)) {
                                handleSskGroupDomain(resultString);
                            } else {
                                // Unmatched text gets a risk dialog showing the raw string. The
                                // second callback copies it through the clipboard of
                                // SskSdk.mCurrentActivity and shows a toast for success or for a
                                // missing clipboard service.
                                DialogUtils.confirm("风险提示", "该二维码非扫扫看集团旗下：\r\n" +resultString, "取消", "复制", null, new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        ClipboardManager clipboard = (ClipboardManager) SskSdk.mCurrentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                                        if (clipboard != null) {
                                            clipboard.setText(resultString);
                                            ToastUtils.show("复制成功");
                                        } else {
                                            ToastUtils.show("无法复制");
                                        }
                                    }
                                });
                            }
                        } else {
                            ToastUtils.show("无法识别的二维码");
                        }
                        break;
                    // Opens UserDownloadActivity. The same id is sent through
                    // SskSdk.sendEmptyMessage once a scanned book is found or saved.
                    case R.id.gradient_border:
                        if (activity.get() != null) {
                            activity.get().startActivity(UserDownloadActivity.class, null);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        private void handleSskAppBookCode(String resultString) {
            // A user who is not logged in is sent to login instead of having the book looked up.
            if ((activity.get() != null) && !SskAppGlobalVariables.isLogin()) {
                activity.get().startLoginActivity();
            } else {
                // The book number is everything after the "/t/d.htm?b=" marker; for example, a
                // string ending in "/t/d.htm?b=1234" gives "1234".
                final String bookNumber = resultString.substring(resultString.indexOf("/t/d.htm?b=") + "/t/d.htm?b=".length());
                UserRBookInfoTable.Bean userBookInfo = SskAppGlobalVariables.sskAppDatabase.userRBookInfoTable.queryByBookNumber(bookNumber);
                // The book counts as already downloaded only when a row exists and its user id
                // matches the logged-in user. Otherwise the user is asked whether to download the
                // catalogue.
                if ((userBookInfo != null) && SskAppGlobalVariables.getLoginUserId().equals(userBookInfo.getUserId())) {
                    SskSdk.sendEmptyMessage(R.id.gradient_border);
                } else {
                    DialogUtils.confirm(null, "该书籍目录尚未下载，是否立即下载（仅下载目录）?", "下载", "取消", new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // On success the callback moves to the UI thread before executing the
                            // task, because AsyncTask.execute is meant to be called from the main
                            // thread.
                            SskAppRequest.execGetBookInfo(bookNumber, new SskAppUIBaseResponseHandler(){
                                @Override
                                public void handleCode200(final List<JsonHashMapUtils> data) {
                                    super.handleCode200(data);
                                    if (activity.get() != null) {
                                        activity.get().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                new AsyncTaskSaveBook(data).execute();
                                            }
                                        });
                                    }
                                }
                            });
                        }
                    }, new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            ToastUtils.show("取消下载");
                        }
                    });
                }
            }
        }

        private void handleSskAppGoodsCode(String resultString) {
            // Uses the same substring rule with the "/t/d.htm?c=" marker, and passes the result to
            // CodeViewerActivity under the key codeNumber.
            String codeNumber = resultString.substring(resultString.indexOf("/t/d.htm?c=") + "/t/d.htm?c=".length());
            Map<String, Serializable> params = new HashMap<>();
            params.put("codeNumber", codeNumber);
            if (activity.get() != null) {
                activity.get().startActivity(CodeViewerActivity.class, params);
            }
        }

        private void handleSskGroupDomain(String resultString){
            if (activity.get() != null) {
                // A group-domain string is opened unchanged in the in-app web browser.
                activity.get().startWebBrowserActivity(resultString);
            }
        }
    }

    /**
     * Saves each book in the response and then each of its code entries, on a background thread.
     * The progress and success texts come from loadingText and sucessText.
     */
    private static class AsyncTaskSaveBook extends AsyncTaskProgress {

        private List<JsonHashMapUtils> data;

        AsyncTaskSaveBook(@NonNull List<JsonHashMapUtils> data) {
            this.data = data;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Null or empty data saves nothing.
            if ((data != null) && (data.size() > 0)) {
                for (JsonHashMapUtils map : data) {
                    UserRBookInfoTable.Bean bookInfoBean = UserRBookInfoTable.Bean.createFromJson(map);
                    // An entry that does not convert to a bean is skipped, together with its code
                    // list.
                    if (bookInfoBean != null) {
                        SskAppGlobalVariables.sskAppDatabase.userRBookInfoTable.insert(bookInfoBean);
                        Object object = map.get("qrcodeInfoBeans");
                        if((object != null) && (object instanceof List)) {
                            List list = (List)object;
                            // Numbering restarts at 1 for every book. A book with three valid code
                            // entries stores displayOrder 1, 2 and 3 in list order; entries that
                            // are null or not JsonHashMapUtils get no number.
                            int i=1;
                            for (Object object2 : list) {
                                if ((object2 != null) && (object2 instanceof JsonHashMapUtils)) {
                                    JsonHashMapUtils qrCodeInfo = (JsonHashMapUtils)object2;
                                    // 手动补充的字段
                                    qrCodeInfo.put("displayOrder", i ++);
                                    // Links each code row to the book just inserted through that
                                    // book's bookId.
                                    qrCodeInfo.put("bookId", bookInfoBean.getBookId());

                                    BookRCodeInfoTable.Bean bookCodeInfoBean = BookRCodeInfoTable.Bean.createFromJson(qrCodeInfo);
                                    if (bookCodeInfoBean != null) {
                                        SskAppGlobalVariables.sskAppDatabase.bookRCodeInfoTable.insert(bookCodeInfoBean);
                                    }
                                }
                            }
                        }
                        // Sent once for each saved book, even when the book had no code list.
                        SskSdk.sendEmptyMessage(R.id.gradient_border);
                    }
                }
            }
            return null;
        }

        @Override
        protected String loadingText() {
            return "正在保存书籍信息";
        }

        @Override
        protected String sucessText() {
            return "书籍信息保存成功";
        }
    }
}
