/*
 * Base screen for the app's activities. onCreate drops a duplicate launcher start, then calls the
 * subclass's initContentView, binds the annotated views and calls initDataAndListener, in that
 * order. It also offers helpers to open the login and web pages, hide the keyboard and check
 * whether another app is on top. It supplies default permission answers and routes back presses
 * through JZVideoPlayer, so a playing video can use them first. It releases all videos on pause
 * and sets up a CommonTopView through the InitViews callbacks.
 */
package com.pelberio.book.activity.common;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.jzvd.JZVideoPlayer;
import cn.telvinex.android.library.ssk.platform.activity.BaseSskPermissionActivity;

import com.pelberio.book.activity.login.LoginActivity;
import com.pelberio.book.video.VideoPlayerActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ClassName BaseActivity
 * @Description 通用的activity, 支持登录、网页浏览.
 */
public abstract class BaseActivity extends BaseSskPermissionActivity implements CommonTopView.InitViews {
    public abstract void initContentView();

    protected abstract void initDataAndListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the app already has a task and the launcher icon starts this activity again with
        // MAIN and LAUNCHER, the new copy finishes at once, so the existing task is shown instead
        // of a second stack.
        if (!isTaskRoot()) {
            Intent intent = getIntent();
            String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action.equals(Intent.ACTION_MAIN)) {
                finish();
                return;
            }
        }
        // The layout must be set before binding so the views exist; initDataAndListener runs after
        // binding because subclasses use the bound fields there.
        initContentView();
        ButterKnife.bind(this);
        initDataAndListener();
    }

    /**
     * 开启登录页面
     */
    public void startLoginActivity() {
        startActivity(LoginActivity.class, null);
    }

    /**
     * 开启网页浏览
     *
     * @param s 网页地址
     */
    public void startWebBrowserActivity(final String s) {
        Map<String, Serializable> map = new HashMap<>();
        map.put("url", s);
        startActivity(WebBrowserActivity.class, map);
    }

    /**
     * 开启登录
     *
     * @param requestCode 请求码
     */
    public void startLoginActivity(final int requestCode) {
        startActivityForResult(requestCode, LoginActivity.class, null);
    }

    /**
     * 获取对应视图的标题(如有)
     *
     * @return 标题资源id, 无标题时为0
     */
    @StringRes
    public int getActivityTitle() {
        // Subclasses override this to name a string resource; 0 means no title and leaves the top
        // bar's center text untouched.
        return 0;
    }

    /**
     * 隐藏键盘
     *
     * @param v
     */
    @Override
    public void hiddenInput(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 隐藏键盘
     */
    public void hiddenImmDelayed() {
        // The new Handler posts to the calling thread's looper, so call this from the UI thread.
        // The keyboard is hidden 300 ms later, and only while the input method is active.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null && imm.isActive()) {
                    imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);// 隐藏软键盘
                }
            }
        }, 300);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 判断当前应用是否处于后台
     *
     * @return true 前台任务属于其他应用
     */
    public boolean isApplicationInBackground(Context context) {
        // getRunningTasks(1) gives at most the top task. This returns true only when that task's
        // top activity belongs to another package, and false for a null or empty list or a missing
        // top activity.
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = activityManager.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) return true;
        }
        return false;
    }

    private void setAllPause(Context context) {

    }

    @Override
    public List<String> needPermissions() {
        // The base set holds storage write only; BaseWebviewActivity appends INTERNET to this
        // list.
        List<String> list = new ArrayList<>();
        list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return list;
    }

    @Override
    public boolean doPermissionPassed() {
        return true;
    }

    @Override
    public boolean doPermissionRejected(List<String> list) {
        return true;
    }

    @Override
    public boolean doOnKeyDown(final int keycode) {
        // Only a VideoPlayerActivity hands every key straight to the player and returns its
        // answer; other screens fall back to the library's handling.
        if (this instanceof VideoPlayerActivity) return JZVideoPlayer.backPress();
        return super.doOnKeyDown(keycode);
    }

    @Override
    public void onBackPressed() {
        // backPress returns true when the player used the press itself, so the activity stays
        // open.
        if (JZVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releases every video player when the screen leaves the foreground, so playback does not
        // carry on behind another screen.
        JZVideoPlayer.releaseAllVideos();
    }

    @Override
    public void initCommonTopLayout(LinearLayout linearLayout) {

    }

    @Override
    public void initCommonTopLeftIv(ImageView tv) {
        // The left icon closes the screen with the library's finish animation.
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivityWithAnim();
            }
        });
    }

    @Override
    public void initCommonTopLeftTv(TextView tv) {
        tv.setVisibility(View.GONE);
    }

    @Override
    public void initCommonTopRightIv(ImageView tv) {
        // INVISIBLE keeps the right icon's space, while the two text slots use GONE and take no
        // room.
        tv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initCommonTopRightTv(TextView tv) {
        tv.setVisibility(View.GONE);
    }

    @Override
    public void initCommonTopCenterTv(TextView tv) {
        // A title of 0 means none, so the default text stays; a subclass that returns a string
        // resource id gets that text here.
        if (getActivityTitle() > 0) {
            tv.setText(getActivityTitle());
        }
    }
}
