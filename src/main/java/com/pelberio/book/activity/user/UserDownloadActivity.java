/*
 * Shows the user's downloads in two tabs: a book list with per-book code counts, and a code list
 * with two entries for codes still downloading and codes already downloaded. Both tabs read from
 * the app database held in SskAppGlobalVariables when their view is built, in onResume, and when a
 * COMPLETED or WAITING broadcast arrives through doOnReceive. Tapping a book opens its detail
 * screen, and a long press offers two delete modes, each run by AsyncTaskDeleteBook, which
 * rebuilds the book list when it finishes. The fields bookAdapter and code stay null until their
 * tab's view is created, so every refresh path checks them first.
 */
package com.pelberio.book.activity.user;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.view.custom.CommonTopView;
import cn.alvotro.android.library.view.custom.ItemRecyclerView;
import cn.alvotro.android.library.view.custom.TabLayoutView;
import cn.alvotro.android.library.view.custom.common.BaseRecyclerView;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.DownloadReceiverActivity;
import com.pelberio.book.adapter.UserDownloadBookAdapter;
import com.pelberio.book.bean.DownloadStatus;
import com.pelberio.book.common.AsyncTaskProgress;
import com.pelberio.book.database.tables.BookRCodeInfoTable;
import com.pelberio.book.database.tables.UserRBookInfoTable;
import com.telravan.book.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the code tab's two entries and as the callback TabLayoutView
 * uses to fill each tab's view.
 */
public class UserDownloadActivity extends DownloadReceiverActivity
        implements BaseRecyclerView.OnItemClickListener, TabLayoutView.OnCreateViewListener {

    @BindView(R.id.activity_user_download_ctv)
    CommonTopView commonTopView;

    @BindView(R.id.activity_user_download_tlv)
    TabLayoutView tabLayoutView;

    @BindView(R.id.activity_user_download_tips_rl)
    RelativeLayout tipsRl;

    /**
     * Hiding the tips bar also records the choice in the shared configure, so initDataAndListener
     * does not show the bar again on later visits.
     */
    @OnClick(R.id.activity_user_download_tips_close_iv)
    public void onTipsCloseCLick() {
        tipsRl.setVisibility(View.GONE);
        SskAppGlobalVariables.configure.hiddenUserDownloadDeleteTips();
    }

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_down_load);
    }

    @Override
    protected void initDataAndListener() {
        commonTopView.initViews(this);

        // Each tab Item pairs an id, the layout to inflate and the title string; these ids are the
        // values onCreateView switches on.
        tabLayoutView.addTabItem(new TabLayoutView.Item(R.id.user_download_book, R.layout.fragment_user_download_book,
                        R.string.user_download_book))
                .addTabItem(new TabLayoutView.Item(R.id.user_download_code, R.layout.fragment_user_download_code,
                        R.string.user_download_code))
                .setOnCreateViewListener(this)
                .notifyDataSetChanged();

        // The bar is only ever made visible here, so once the user has dismissed it, it keeps
        // whatever visibility the layout gives it.
        if (!SskAppGlobalVariables.configure.isFlagHiddenUserDownloadDeleteTips()) {
            tipsRl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clicks come from the code tab's ItemRecyclerView; the two ids match the entries built in
     * refreshDownloadItem, and any other id is ignored.
     */
    @Override
    public void onItemClick(int position, BaseRecyclerView.Item item, BaseRecyclerView.ViewHolder holder) {
        switch (item.getId()) {
            case R.id.user_download_code_downloading: // 正在下载的二维码
                startActivity(UserDownloadingCodeActivity.class, null);
                break;

            case R.id.user_download_code_downloaded: // 已经下载的二维码
                startActivity(UserDownloadedCodeActivity.class, null);
                break;
        }
    }

    /**
     * Called with each tab's inflated view; the book and code tabs each set up their own list, and
     * an unknown tab id does nothing.
     */
    @Override
    public void onCreateView(int tabId, TabLayoutView.Item tabItem, View view) {
        switch (tabId) {
            case R.id.user_download_book: // 下载的书籍
                loadDownloadBookView(tabItem, view);
                break;

            case R.id.user_download_code: // 下载的二维码
                loadDownloadCodeView(tabItem, view);
                break;

            default:
                break;
        }
    }

    /**
     * Null until the book tab's view is built, which is why doOnReceive and onResume test it
     * before refreshing.
     */
    UserDownloadBookAdapter bookAdapter;

    /**
     * Sets up a vertical list with dividers. Tapping an entry opens UserDownloadBookDetailActivity
     * and passes the book id under "bookId", the key that activity reads.
     */
    private void loadDownloadBookView(TabLayoutView.Item tabItem, View view) {
        RecyclerView bookRecyclerView = (RecyclerView) view.findViewById(R.id.fragment_user_download_book_rv);
        bookRecyclerView.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        bookRecyclerView.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));

        bookAdapter = new UserDownloadBookAdapter(this, getBookAdapterItems(),
                new UserDownloadBookAdapter.OnMenuItemClickListener() {
                    @Override
                    public void onMenuItemClick(int position, UserDownloadBookAdapter.Item item,
                                                UserDownloadBookAdapter.ViewHolder holder) {
                        Map<String, Serializable> map = new HashMap<>();
                        map.put("bookId", item.getBookId());
                        startActivity(UserDownloadBookDetailActivity.class, map);
                    }

                    // Offers two choices: delete the catalog only, or delete it together with the
                    // downloaded codes. Each choice asks for confirmation, then starts
                    // AsyncTaskDeleteBook with deleteRCodes false or true. Returning true consumes
                    // the long press.
                    @Override
                    public boolean OnItemLongClick(int position, UserDownloadBookAdapter.Item item,
                                                   UserDownloadBookAdapter.ViewHolder holder) {
                        final List<String> options = new ArrayList<>();
                        options.add("删除书籍(仅目录)");
                        options.add("删除书籍(包括二维码)");
                        DialogUtils.list(options, new MaterialDialog.ListCallback() {
                            @Override
                            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                                // Inside this callback, position is the index of the chosen option
                                // (0 or 1) and shadows the list position of the long-pressed book.
                                if (item != null) {
                                    switch (position) {
                                        case 0: // 删除书籍(仅目录)
                                            DialogUtils.confirm("提示", "是否确定删除书籍(仅目录不包括已下载的二维码)？",
                                                    "删除", "保留", new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            new AsyncTaskDeleteBook(item, false).execute();
                                                        }
                                                    }, null);
                                            break;
                                        case 1: // 删除书籍(包括二维码)
                                            DialogUtils.confirm("提示", "是否确定删除书籍(目录和已下载的二维码)？",
                                                    "删除", "保留", new MaterialDialog.SingleButtonCallback() {
                                                        @Override
                                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                                            new AsyncTaskDeleteBook(item, true).execute();
                                                        }
                                                    }, null);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
                        return true;
                    }
                });
        bookRecyclerView.setAdapter(bookAdapter);
    }

    /**
     * Builds one item per downloaded book by counting its code rows. For example, a book with 5
     * codes, 3 of them COMPLETED and 2 read, becomes Item(bean, 3, 5, 2).
     */
    private List<UserDownloadBookAdapter.Item> getBookAdapterItems() {
        List<UserDownloadBookAdapter.Item> items = new ArrayList<>();
        List<UserRBookInfoTable.Bean> data = SskAppGlobalVariables.sskAppDatabase.userRBookInfoTable.queryAll();
        // A null or empty query result yields an empty list rather than null.
        if (data != null && data.size() > 0) {
            for (UserRBookInfoTable.Bean bean : data) {
                List<BookRCodeInfoTable.Bean> codes = SskAppGlobalVariables.sskAppDatabase.bookRCodeInfoTable
                        .queryByBookId(bean.getBookId());
                int totalCode = 0;
                int downloadCode = 0;
                int readCode = 0;
                // A book with no code rows is still listed, with all three counts at zero.
                if (codes != null && codes.size() > 0) {
                    for (BookRCodeInfoTable.Bean code : codes) {
                        totalCode++;
                        if (DownloadStatus.COMPLETED == code.getDownloadStatus()) { // 已下载
                            downloadCode++;
                        }
                        if (code.isRead()) {
                            readCode++;
                        }
                    }
                }
                // The argument order is downloaded, total, read.
                items.add(new UserDownloadBookAdapter.Item(bean, downloadCode, totalCode, readCode));
            }
        }
        return items;
    }

    /**
     * Deletes one book's download record through userRBookInfoTable.deleteDownload. The
     * deleteRCodes flag decides whether the book's downloaded codes are deleted too, and it also
     * picks the wording of the loading and result texts.
     */
    class AsyncTaskDeleteBook extends AsyncTaskProgress {

        private UserRBookInfoTable.Bean bean;

        private boolean deleteRCodes;

        public AsyncTaskDeleteBook(@NonNull UserRBookInfoTable.Bean bean, boolean deleteRCodes) {
            this.bean = bean;
            this.deleteRCodes = deleteRCodes;
        }

        private String getDescText() {
            return deleteRCodes ? "目录和已下载的二维码" : "仅目录";
        }

        @Override
        protected String loadingText() {
            return "正在删除书籍(" + getDescText() + ")";
        }

        @Override
        protected String sucessText() {
            // failed is set by doInBackground when deleteDownload throws, so this text reports
            // either failure or success.
            return failed ? "书籍(" + getDescText() + ")删除失败" : "书籍(" + getDescText() + ")删除成功";
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                SskAppGlobalVariables.sskAppDatabase.userRBookInfoTable
                        .deleteDownload(bean, deleteRCodes);
            } catch (Exception e) {
                // The exception is logged and turned into the failed flag instead of escaping the
                // task.
                Logger.e(TAG, "书籍" + getDescText() + "删除失败：" + e.getMessage(), e);
                failed = true;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The list is rebuilt from the database whether or not the delete succeeded, so it
            // always shows what is actually stored.
            UserDownloadActivity.this.bookAdapter.refresh(getBookAdapterItems());
        }
    }

    /**
     * Null until the code tab's view is created; until then refreshDownloadItem does nothing.
     */
    ItemRecyclerView code;

    /**
     * Rebuilt on every refreshDownloadItem call so each label carries the current count.
     */
    BaseRecyclerView.Item downloading;

    BaseRecyclerView.Item downloaded;

    private void loadDownloadCodeView(TabLayoutView.Item tabItem, View view) {
        code = (ItemRecyclerView) view.findViewById(R.id.fragment_user_download_code_irv);
        // Registers this activity for clicks on the entries before they are filled in.
        code.onMenuItemClick(this);
        refreshDownloadItem();
    }

    /**
     * Each label's count is the size of one query. For example, 3 downloading rows and 5
     * downloaded rows give the suffixes "(3)" and "(5)".
     */
    private void refreshDownloadItem() {
        if (code != null) {
            int downloadingCount = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable
                    .queryAllDownloading().size();

            int downloadedCount = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable
                    .queryAllDownloaded().size();

            downloading = new BaseRecyclerView.Item(R.id.user_download_code_downloading,
                    0, getResources().getString(R.string.user_download_code_downloading),
                    true, String.format("(%s)", downloadingCount));
            downloaded = new BaseRecyclerView.Item(R.id.user_download_code_downloaded,
                    0, getResources().getString(R.string.user_download_code_downloaded),
                    true, String.format("(%s)", downloadedCount));

            // Clearing first stops repeated refreshes from appending duplicate entries.
            code.clearItem();
            code.addItem(downloading)
                    .addItem(downloaded)
                    .notifyDataSetChanged();
        }
    }

    @Override
    public void doOnReceive(Context context, Intent intent) {
        // The status arrives as a string extra under "downloadStatus" and DownloadStatus.parse
        // turns it into the enum.
        String downloadStatusCode = intent.getStringExtra("downloadStatus");
        DownloadStatus downloadStatus = DownloadStatus.parse(downloadStatusCode);
        // Only COMPLETED and WAITING trigger a reload of both tabs; any other status, such as
        // DOWNLOADING, leaves them unchanged.
        switch (downloadStatus) {
            case COMPLETED:
            case WAITING:
                if (bookAdapter != null) {
                    bookAdapter.refresh(getBookAdapterItems());
                }
                refreshDownloadItem();
                break;
            default:
                break;
        }
    }

    @Override
    public void doActivityBusiness() {

    }

    /**
     * Reloads both tabs on return, so deletions and downloads made on other screens show up here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (bookAdapter != null) {
            bookAdapter.refresh(getBookAdapterItems());
        }
        refreshDownloadItem();
    }

    @Override
    public int getActivityTitle() {
        return R.string.user_menu_download;
    }
}
