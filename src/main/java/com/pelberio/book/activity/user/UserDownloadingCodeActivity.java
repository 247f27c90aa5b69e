/*
 * Lists the user's resource-code downloads that are still in progress, and drives one toggle
 * button that starts or pauses all of them. Rows come from userRCodeInfoTable.queryAllDownloading
 * and are wrapped as adapter items. The list is rebuilt on every resume and each time doOnReceive
 * runs. After each rebuild, refreshStartButtonState counts item statuses to choose the button's
 * label, icon and enabled state. It stores the mode as the tag "start" or "paused" on startLl, and
 * onStartClick reads that tag back to decide what a click does.
 */
package com.pelberio.book.activity.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.DownloadReceiverActivity;
import com.pelberio.book.adapter.UserDownloadCodeAdapter;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

public class UserDownloadingCodeActivity extends DownloadReceiverActivity {

    @BindView(R.id.activity_user_downloading_code_ctv)
    CommonTopView commonTopView;
    @BindView(R.id.activity_user_downloading_code_rv)
    RecyclerView recyclerView;
    /**
     * Assigned only in initDataAndListener; onStartClick, onResume and refreshStartButtonState
     * read it without a null check, so that setup must have run first.
     */
    UserDownloadCodeAdapter adapter;
    @BindView(R.id.activity_user_downloading_code_start_ll)
    LinearLayout startLl;
    @BindView(R.id.activity_user_downloading_code_start_iv)
    ImageView startIv;
    @BindView(R.id.activity_user_downloading_code_start_tv)
    TextView startTv;

    /**
     * Four icon variants chosen by two flags: start or pause mode, and enabled or disabled.
     */
    Drawable start, startDisabled, paused, pausedDisabled;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_downloading);
    }

    /**
     * 处理全部开始，全部暂停业务
     */
    @OnClick(R.id.activity_user_downloading_code_start_ll)
    public void onStartClick() {
        // With no rows there is nothing to start or pause, so the click is ignored.
        if (adapter.getItems() == null || adapter.getItems().size() <= 0) {
            return;
        }
        // The tag is "start" only when no item counted as active in refreshStartButtonState, so
        // this branch resumes items; any other tag pauses them.
        if ("start".equals(startLl.getTag())) {
            //需要验证当前网络环境，如果是运行商，并且开启了只在wifi视频下下载，则给出提示
            if (DeviceUtils.isWifiNet(SskSdk.mCurrentActivity) || !SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()) {
                /**
                 * 循环将暂停，失败的，暂停的资源，进行过滤
                 */
                List<UserRCodeInfoTable.Bean> startList = new ArrayList<>();
                // Only FAILED and PAUSED items are collected; items that are downloading, waiting
                // or in any other state are left alone. For example, statuses [DOWNLOADING,
                // PAUSED, FAILED] give a two-item list.
                for (UserDownloadCodeAdapter.Item item : adapter.getItems()) {
                    switch (item.getDownloadStatus()) {
                        case FAILED:
                        case PAUSED:
                            //将资源加入开始集合中，并且重新刷新列表
                            startList.add(item);
                            break;
                        default:
                            break;
                    }
                }
                // The filtered list goes to AsyncTaskStartAll; it is executed even if the list
                // ended up empty.
                new AsyncTaskStartAll(startList).execute();
            } else {
                // Reached when the device is not on Wi-Fi and the configuration limits media
                // downloads to Wi-Fi; nothing is started.
                DialogUtils.alert("当前为运营商网络，已设置仅WIFI下下载资源，请到用户设置中进行修改", null);
            }
        } else {
            // Pause mode builds no list here; AsyncTaskPauseAll is created with no arguments.
            new AsyncTaskPauseAll().execute();
        }
    }

    @Override
    protected void initDataAndListener() {
        // The drawables are loaded before the adapter and list exist, because changeStartText and
        // startEnabled pick from them on every refresh.
        start = getResources().getDrawable(R.drawable.ic_download_start);
        startDisabled = getResources().getDrawable(R.drawable.ic_download_start_disabled);
        paused = getResources().getDrawable(R.drawable.ic_download_pause);
        pausedDisabled = getResources().getDrawable(R.drawable.ic_download_pause_disabled);

        commonTopView.initViews(this);
        // The initial rows come from the database at this point, and onResume queries them again
        // right after.
        adapter = new UserDownloadCodeAdapter(this, getAdapterItems(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds a new list on each call from every row the table reports as downloading; an empty
     * result gives an empty list, which later leaves the button disabled.
     */
    private List<UserDownloadCodeAdapter.Item> getAdapterItems() {
        List<UserDownloadCodeAdapter.Item> items = new ArrayList<>();
        List<UserRCodeInfoTable.Bean> mediaId = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryAllDownloading();
        for (UserRCodeInfoTable.Bean bean : mediaId) {
            items.add(new UserDownloadCodeAdapter.Item(bean));
        }
        return items;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-queries so that downloads that changed while the page was hidden are shown, then
        // recomputes the button from the new items.
        adapter.refresh(getAdapterItems());
        refreshStartButtonState();
    }

    @Override
    public void doOnReceive(Context context, Intent intent) {
        // Same rebuild as onResume, run whenever a download event is received.
        adapter.refresh(getAdapterItems());
        refreshStartButtonState();
    }

    /**
     * First resets to start mode and disabled, so an empty list ends as a disabled start button.
     * PREPARING, PREPARED, RETRYING, DOWNLOADING and WAITING count as active; FAILED and PAUSED
     * count as resumable. For example, one DOWNLOADING and two PAUSED give downloading=1 and
     * unload=2, which shows an enabled pause button. A list with only other statuses gives a
     * disabled start button. changeStartText must run before startEnabled, because startEnabled
     * picks its icon from the tag.
     */
    private void refreshStartButtonState() {
        //下载中数量，未下载数量，此处默认是未下载
        int downloading = 0, unload = 0;
        changeStartText(true);
        startEnabled(false);
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            for (UserDownloadCodeAdapter.Item item : adapter.getItems()) {
                switch (item.getDownloadStatus()) {
                    case PREPARING:
                    case PREPARED:
                    case RETRYING:
                    case DOWNLOADING:
                    case WAITING:
                        downloading++;
                        break;
                    case FAILED:
                    case PAUSED:
                        unload++;
                    default:
                        break;
                }
            }
            // Pause mode is chosen as soon as one item is active; otherwise the button is in start
            // mode.
            changeStartText(downloading <= 0);
            startEnabled((downloading > 0 || unload > 0));
        }
    }

    /**
     * 初始化控制视频下载的按钮状态
     *
     * @param isStart
     */
    private void changeStartText(boolean isStart) {
        startLl.setTag(isStart ? "start" : "paused");
        //显示文字的时候，依旧根据当前图标显示为启用或禁用背景图
        boolean isStartEnabled = startLl.isEnabled();
        startIv.setImageDrawable(isStart ? (isStartEnabled ? start : startDisabled) : (isStartEnabled ? paused : pausedDisabled));
        startTv.setText(isStart ? R.string.user_download_book_detail_start : R.string.user_download_book_detail_pause);
    }

    /**
     * Chooses the icon from the tag set by changeStartText, so the icon matches the mode only when
     * that method has already run.
     */
    private void startEnabled(boolean flag) {
        startLl.setEnabled(flag);
        startIv.setImageDrawable("start".equals(startLl.getTag()) ? (flag ? start : startDisabled) : (flag ? paused : pausedDisabled));
        startTv.setEnabled(flag);
    }

    @Override
    public void doActivityBusiness() {

    }

    @Override
    public int getActivityTitle() {
        return R.string.user_download_code_downloading;
    }

    @Override
    protected boolean isDownloadingPage() {
        return true;
    }
}
