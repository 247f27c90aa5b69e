/*
 * Shows one book's resource codes as a checkable list and queues the checked ones for download.
 * The book comes from the "bookId" intent extra, and the rows come from bookRCodeInfoTable. The
 * select text view works as a select-all toggle: its tag string, "true" or "false", records
 * whether everything is selected. The enabled state of select and download is recomputed after
 * setup, after each checkbox tap and after each download broadcast. Confirming runs
 * AsyncTaskConfirmAdd, which closes this page once its parent task's post-execute step has run.
 */
package com.pelberio.book.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.pelberio.book.bean.DownloadStatus;
import com.pelberio.book.database.tables.BookRCodeInfoTable;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载界面-图书详情-更多
 */
public class UserDownloadBookDetailMoreActivity extends DownloadReceiverActivity {

    @BindView(R.id.activity_user_download_book_detail_more_ctv)
    CommonTopView commonTopView;
    @BindView(R.id.activity_user_download_book_detail_more_rv)
    RecyclerView recyclerView;
    @BindView(R.id.activity_user_download_book_detail_more_select_tv)
    TextView select;
    @BindView(R.id.activity_user_download_book_detail_more_download_tv)
    TextView download;

    /**
     * Null when the intent has no "bookId" extra; it is passed unchanged to queryByBookId.
     */
    private String bookId;
    UserDownloadCodeAdapter adapter;

    @Override
    public int getActivityTitle() {
        return R.string.user_download_book_detail_more;
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_user_download_book_detail_more);
    }

    @Override
    protected boolean isDownloadingPage() {
        return true;
    }

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);
        // Must be read before getAdapterItems runs on the next line, because that query is keyed
        // by bookId.
        bookId = getIntent().getStringExtra("bookId");

        adapter = new UserDownloadCodeAdapter(this, getAdapterItems(), this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);

        // With an empty list both counts are zero, so both buttons start disabled.
        select.setEnabled(adapter.getCanSelectedItems().size() > 0);
        download.setEnabled(adapter.getSelectedItems().size() > 0);
    }

    /**
     * Builds one Item per row of the book query. The second argument is true only for rows whose
     * status is DownloadStatus.FREE, and the third is always false.
     */
    private List<UserDownloadCodeAdapter.Item> getAdapterItems() {
        List<UserDownloadCodeAdapter.Item> result = new ArrayList<>();
        List<BookRCodeInfoTable.Bean> bookRCodeInfoList = SskAppGlobalVariables.sskAppDatabase.bookRCodeInfoTable.queryByBookId(bookId);
        for (BookRCodeInfoTable.Bean bookRCodeInfo : bookRCodeInfoList) {
            result.add(new UserDownloadCodeAdapter.Item(bookRCodeInfo, DownloadStatus.FREE == bookRCodeInfo.getDownloadStatus(), false));
        }
        return result;
    }

    @Override
    public void doActivityBusiness() {
    }

    /**
     * Toggles all items based on the tag, not the text. The tag starts unset, so the first tap
     * takes the else branch and selects everything.
     */
    @OnClick(R.id.activity_user_download_book_detail_more_select_tv)
    public void onSelectAllClick() {
        // tag is the key of whether select all, not select text;

        final String selected = "true";
        final String unSelected = "false";
        // Calling equals on the literal lets a null tag count as not selected, without a
        // NullPointerException.
        if (selected.equals(select.getTag())) {
            select.setText(R.string.user_download_book_detail_more_select);
            adapter.selectAllItems(false);
            select.setTag(unSelected);
            download.setEnabled(false);
        } else {
            select.setText(R.string.user_download_book_detail_more_unselect);
            adapter.selectAllItems(true);
            select.setTag(selected);
            download.setEnabled(true);
        }
    }

    @OnClick(R.id.activity_user_download_book_detail_more_download_tv)
    public void onConfirmDownloadClick() {
        // On a non-WIFI network with the WIFI-only setting on, this shows an alert and queues
        // nothing.
        if (!DeviceUtils.isWifiNet(SskSdk.mCurrentActivity) && SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()) {
            DialogUtils.alert("当前为运营商网络，已设置仅WIFI下下载资源，请到用户设置中进行修改", null);
        } else {
            List<UserDownloadCodeAdapter.Item> selectedItems = adapter.getSelectedItems();
            // addAll accepts the items directly because Item is a subtype of
            // UserRCodeInfoTable.Bean; the copy is sized to the selection.
            List<UserRCodeInfoTable.Bean> userRCodeInfos = new ArrayList<>(selectedItems.size());
            userRCodeInfos.addAll(selectedItems);
            new AsyncTaskConfirmAdd(userRCodeInfos).execute();
        }
    }

    @Override
    public void doOnCheckBoxClick(int position, final UserDownloadCodeAdapter.Item item, UserDownloadCodeAdapter.ViewHolder holder) {
        // Super runs first, so the counts below reflect this tap's change.
        super.doOnCheckBoxClick(position, item, holder);

        // 判断全选是否可以点击
        int canSelectedAll = adapter.getCanSelectedItems().size();
        int selected = adapter.getSelectedItems().size();
        select.setEnabled(canSelectedAll > 0);

        // 判断下载按钮是否可以点击
        download.setEnabled(selected > 0);

        // 判断selectAll 的命名
        if (canSelectedAll == selected) {
            select.setText(R.string.user_download_book_detail_more_unselect);
            select.setTag("true");
        } else {
            select.setText(R.string.user_download_book_detail_more_select);
            select.setTag("false");
        }
    }

    /**
     * 刷新本界面
     */
    @Override
    public void doOnReceive(Context context, Intent intent) {
        // Reloads from the database and resets the toggle to "select" with tag "false", then
        // recomputes both enabled states from the new list.
        adapter.refresh(getAdapterItems());
        select.setText(R.string.user_download_book_detail_more_select);
        select.setTag("false");
        select.setEnabled(adapter.getCanSelectedItems().size() > 0);
        download.setEnabled(adapter.getSelectedItems().size() > 0);
    }

    /**
     * 确认下载
     */
    static class AsyncTaskConfirmAdd extends AsyncTaskStartAll {
        /**
         * Static, so it keeps no reference to this activity; it finds the page later through
         * SskSdk.mCurrentActivity.
         */
        public AsyncTaskConfirmAdd(@NonNull List<UserRCodeInfoTable.Bean> userRCodeInfos) {
            super(userRCodeInfos);

        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // super runs first, then the current activity is closed only if it is a more page.
            super.onPostExecute(aVoid);
            // 关闭更多界面
            if (SskSdk.mCurrentActivity instanceof UserDownloadBookDetailMoreActivity) {
                SskSdk.mCurrentActivity.finishActivityWithAnim();
            }
        }
    }
}
