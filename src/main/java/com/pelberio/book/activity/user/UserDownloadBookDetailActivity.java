/*
 * Lists the codes of one book, whose id arrives in the "bookId" extra, and drives two buttons:
 * start/pause all and more. The codes are reread from bookRCodeInfoTable and handed to the adapter
 * on create, in onResume and on every download broadcast; refreshStartAndMoreButtonState then
 * recomputes both buttons from the adapter's statuses. The start button's tag, "start" or
 * "paused", records what the next tap will do. The icon drawables loaded in initDataAndListener
 * are chosen from that tag together with the button's enabled state.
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
import com.pelberio.book.database.tables.BookRCodeInfoTable;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.telravan.book.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UserDownloadBookDetailActivity extends DownloadReceiverActivity {

    @BindView(R.id.activity_user_download_book_detail_ctv)
    CommonTopView commonTopView;

    @BindView(R.id.activity_user_download_book_detail_rv)
    RecyclerView recyclerView;

    UserDownloadCodeAdapter adapter;

    /**
     * Read from the intent in initDataAndListener and passed on to the more screen.
     */
    private String bookId;
    @BindView(R.id.activity_user_download_book_detail_start_ll)
    LinearLayout startLl;

    @BindView(R.id.activity_user_download_book_detail_start_iv)
    ImageView startIv;

    /**
     * Each icon has an enabled and a disabled drawable; all are loaded once in initDataAndListener
     * and released in onDestroy.
     */
    Drawable start;

    Drawable startDisabled;

    Drawable paused;

    Drawable pausedDisabled;

    @BindView(R.id.activity_user_download_book_detail_start_tv)
    TextView startTv;

    @BindView(R.id.activity_user_download_book_detail_more_ll)
    LinearLayout moreLl;

    @BindView(R.id.activity_user_download_book_detail_more_iv)
    ImageView moreIv;

    Drawable more;

    Drawable moreDisabled;

    @BindView(R.id.activity_user_download_book_detail_more_tv)
    TextView moreTv;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_download_book_detail);
    }

    @Override
    protected void initDataAndListener() {
        // The drawables must be loaded before refreshStartAndMoreButtonState runs, because it sets
        // them on the image views.
        start = getResources().getDrawable(R.drawable.ic_download_start);
        startDisabled = getResources().getDrawable(R.drawable.ic_download_start_disabled);
        paused = getResources().getDrawable(R.drawable.ic_download_pause);
        pausedDisabled = getResources().getDrawable(R.drawable.ic_download_pause_disabled);
        more = getResources().getDrawable(R.drawable.ic_download_more);
        moreDisabled = getResources().getDrawable(R.drawable.ic_download_more_disabled);

        commonTopView.initViews(this);

        bookId = getIntent().getStringExtra("bookId");
        recyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        adapter = new UserDownloadCodeAdapter(this, getAdapterItems(), this);
        recyclerView.setAdapter(adapter);

        refreshStartAndMoreButtonState();

    }

    /**
     * Does nothing when the list is empty. With the "start" tag, it restarts only FAILED and
     * PAUSED codes, unless the device is off Wi-Fi and the Wi-Fi-only setting is on, in which case
     * it shows an alert pointing the user to settings. Any other tag pauses all downloads.
     */
    @OnClick(R.id.activity_user_download_book_detail_start_ll)
    public void onStartClick() {
        if (adapter.getItems() != null && adapter.getItems().size() > 0) {
            if ("start".equals(startLl.getTag())) {  // 全部开始
                if (!DeviceUtils.isWifiNet(SskSdk.mCurrentActivity)
                        && SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()) {
                    DialogUtils.alert("当前为运营商网络，已设置仅WIFI下下载资源，" +
                            "请到用户设置中进行修改", null);
                } else {
                    List<UserRCodeInfoTable.Bean> restartItems = new ArrayList<>();
                    for (UserDownloadCodeAdapter.Item item : adapter.getItems()) {
                        switch (item.getDownloadStatus()) {
                            case FAILED:
                            case PAUSED:    // 重新下载
                                // The adapter item can be added to a list of
                                // UserRCodeInfoTable.Bean, so it is a subtype of that bean.
                                restartItems.add(item);
                                break;
                        }
                    }
                    new AsyncTaskStartAll(restartItems).execute();
                }
            } else {    // 全部暂停
                new AsyncTaskPauseAll().execute();
            }
        }
    }

    /**
     * Opens UserDownloadBookDetailMoreActivity for the same book.
     */
    @OnClick(R.id.activity_user_download_book_detail_more_ll)
    public void onMoreClick() {
        Map<String, Serializable> map = new HashMap<>();
        map.put("bookId", bookId);
        startActivity(UserDownloadBookDetailMoreActivity.class, map);
    }

    /**
     * Picks the icon from the current enabled state, so whenever that state changes, startEnabled
     * must run to update the icon.
     */
    private void changeStartText(boolean isStart) {
        startLl.setTag(isStart ? "start" : "paused");
        boolean enable = startLl.isEnabled();
        startIv.setImageDrawable(isStart ? (enable ? start : startDisabled) : (enable ? paused : pausedDisabled));
        startTv.setText(isStart ? R.string.user_download_book_detail_start
                : R.string.user_download_book_detail_pause);
    }

    /**
     * Returns one adapter item per code row of this book, in query order.
     */
    private List<UserDownloadCodeAdapter.Item> getAdapterItems() {
        List<BookRCodeInfoTable.Bean> beans =
                SskAppGlobalVariables.sskAppDatabase.bookRCodeInfoTable.queryByBookId(bookId);
        List<UserDownloadCodeAdapter.Item> items = new ArrayList<>(beans.size());
        for (BookRCodeInfoTable.Bean bean : beans) {
            items.add(new UserDownloadCodeAdapter.Item(bean));
        }
        return items;
    }

    @Override
    public void doActivityBusiness() {

    }

    /**
     * Reports this screen to DownloadReceiverActivity as a downloading page.
     */
    @Override
    protected boolean isDownloadingPage() {
        return true;
    }

    /**
     * Unlike the download list screen, every broadcast triggers a refresh here, whatever its
     * status.
     */
    @Override
    public void doOnReceive(Context context, Intent intent) {
        adapter.refresh(getAdapterItems());
        refreshStartAndMoreButtonState();
    }


    @Override
    protected void onResume() {
        super.onResume();
        adapter.refresh(getAdapterItems());
        refreshStartAndMoreButtonState();
    }

    /**
     * Picks the icon from the tag, the counterpart of changeStartText, which picks it from the
     * enabled state.
     */
    private void startEnabled(boolean enabled) {
        startLl.setEnabled(enabled);
        startIv.setImageDrawable("start".equals(startLl.getTag())
                ? (enabled ? start : startDisabled)
                : (enabled ? paused : pausedDisabled));
        startTv.setEnabled(enabled);
    }

    private void moreEnabled(boolean enabled) {
        moreLl.setEnabled(enabled);
        moreIv.setImageDrawable(enabled ? more : moreDisabled);
        moreTv.setEnabled(enabled);
    }

    /**
     * Starts from a reset state (start label, both buttons disabled), so an empty list leaves the
     * buttons that way. FREE codes enable more, and FAILED or PAUSED codes enable start. Any code
     * in one of the five in-progress states switches the button to pause.
     */
    private void refreshStartAndMoreButtonState() {
        changeStartText(true);
        startEnabled(false);
        moreEnabled(false);

        if (adapter.getItems() != null && adapter.getItems().size() > 0) {

            int downloadingCount = 0;
            int pausedOrFailedCount = 0;
            int more = 0;

            for (UserDownloadCodeAdapter.Item item : adapter.getItems()) {
                // Statuses without a case here, such as COMPLETED, are not counted.
                switch (item.getDownloadStatus()) {

                    case FREE:  //二维码已自由并未下载
                        more++;
                        break;

                    case FAILED: //二维码下载失败
                    case PAUSED:   //二维码暂停下载
                        pausedOrFailedCount++;
                        break;

                    case WAITING:    //将要下载
                    case PREPARING: //准备下载任务
                    case PREPARED:  //准备下载任务并获取了下载任务的内容
                    case DOWNLOADING:    //二维码正在下载
                    case RETRYING:  //失败重试
                        downloadingCount++;
                        break;
                }
            }
            // For example, 2 DOWNLOADING, 1 PAUSED and 3 FREE give the "paused" tag with the pause
            // label, and both buttons enabled; if every code is COMPLETED, the start label stays
            // and both buttons are disabled. changeStartText runs while start is still disabled,
            // so the startEnabled call after it sets the final icon.
            changeStartText(downloadingCount > 0 ? false : true);
            startEnabled(downloadingCount > 0 || pausedOrFailedCount > 0);
            moreEnabled(more > 0 ? true : false);
        }
    }

    /**
     * Drops the drawable references once the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        start = null;
        startDisabled = null;
        paused = null;
        pausedDisabled = null;
        more = null;
        moreDisabled = null;
    }

    @Override
    public int getActivityTitle() {
        return R.string.user_download_book_detail;
    }
}
