/*
 * Lists the current user's downloads read from SQLite and rebuilds that list every second while
 * the activity lives, with the top-right button toggling the adapter's mode. A click on a row's
 * start/stop control either deletes the entry (mode 1) or acts on its downloadStatus through the
 * shared DownloadManager singleton. For status 5 the goods are fetched through RepositoryConnect:
 * base info first, then the resource JSON, which is saved and queued by a message to handler.
 * Deletions run on DeleteGoodsThread and report back through the same handler, and login dialog
 * results resume the fetch in onActivityResult.
 */
package com.selveno.digit.book.activities.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.GoodsDownloadInfo;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.HistoryGoods;
import com.selveno.digit.book.common.DownloadAdapter;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.RepositoryResolveUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.download.DownloadManager;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

import java.io.File;
import java.util.List;

public class DownloadManageActivity extends BaseActivity implements View.OnClickListener, Runnable {

    /**
     * Set in initValue, so it is null until onCreate has run; the click handler and the connect
     * callbacks all use it.
     */
    private Context context;
    /**
     * 顶部布局中的返回按钮
     */
    private ImageView ivBack;
    /**
     * 顶部布局中的删除按钮
     */
    public ImageView ivDelete;
    /**
     * 顶部布局中的标题栏
     */
    private TextView tvTitle;

    private ImageView ivLocalBook;
    private ImageView ivApp;
    private ListView lvDownload;
    private DownloadAdapter adapter;
    /**
     * Drives the once-per-second refresh: the activity itself is the Runnable posted here, and
     * onDestroy removes it.
     */
    private Handler update_handler = new Handler();
    public final int DELETE_FOLDER = 0;
    private final int GET_GOODS_BASE_INFO = 1;
    private final int GET_GOODS_RES_INFO = 2;
    private final int INFO_GET_FINISH = 3;
    /**
     * Created lazily on the first status-5 click and reused; onActivityResult and the handler
     * dereference it, so they rely on that click having happened first.
     */
    private HttpConnect connect = null;
    /**
     * Holds the last goods base info returned by the server; the resource step and INFO_GET_FINISH
     * read its goodsId, so a base-info response must arrive before them.
     */
    private GoodsInfo goodsInfo = null;
    /**
     * Created on the first delete and reused for later deletes; dismissed when DELETE_FOLDER
     * arrives.
     */
    private Dialog deleteDialog = null;
    /**
     * Built on the thread that constructs the activity, so messages sent from DeleteGoodsThread or
     * the connect callback are handled there, where the views can be touched.
     */
    private Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case DELETE_FOLDER:
                    if (null != deleteDialog) {
                        deleteDialog.dismiss();
                    }
                    ToastUtils.show(R.string.activity_book_manager_delete_success);
                    // The list itself is not reloaded here; run() does that within a second, and
                    // this only hides the delete button when the list is already empty.
                    if (adapter.getDownloadBooks().size() <= 0) {
                        ivDelete.setVisibility(View.INVISIBLE);
                    }
                    break;
                case GET_GOODS_BASE_INFO:
                    connect.getGoodsBaseInfo(null, goodsInfo.goodsId);
                    break;
                case GET_GOODS_RES_INFO:
                    connect.goodsRes(goodsInfo.goodsId);
                    break;
                case INFO_GET_FINISH:
                    // Same sequence as a click on status 0 or 2: stop every download with argument
                    // 2, store status 1 for this goods and the current user, then restart the
                    // manager.
                    DownloadManager.getInstance().stopAllDownload(2);
                    SQLiteUtils.getInstance().updateGoodsDownloadStatus(goodsInfo.goodsId,
                            ApplicationContext.getCurrentUserId(), 1);

                    DownloadManager.getInstance().startDownload();
                    ToastUtils.show(R.string.activity_repository_added_download_list);
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager_download_manager);
        // Order matters: init finds the views, setListener needs them non-null, and initValue
        // fills the adapter and starts polling.
        init();
        setListener();
        initValue();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this the runnable keeps re-posting itself every second and keeps touching the
        // adapter and views after the activity is gone.
        update_handler.removeCallbacks(this);
    }

    private void init() {
        ivBack = (ImageView) findViewById(R.id.iv_top_left);
        ivDelete = (ImageView) findViewById(R.id.iv_top_right);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        ivLocalBook = (ImageView) findViewById(R.id.iv_manage_local_book_icon);
        ivApp = (ImageView) findViewById(R.id.iv_manage_application_icon);
        lvDownload = (ListView) findViewById(R.id.lv_download_book);
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivLocalBook.setOnClickListener(this);
        ivApp.setOnClickListener(this);
    }

    private void initValue() {
        context = this;
        tvTitle.setText(R.string.activity_download_manage_title);
        ivDelete.setImageResource(R.drawable.btn_delete_selector);
        List<HistoryGoods> list = SQLiteUtils.getInstance().getDownloadInfo(
                ApplicationContext.getCurrentUserId());
        // An empty list hides the delete button; run() shows it again once rows appear.
        if (list.size() <= 0) {
            ivDelete.setVisibility(View.INVISIBLE);
        }
        adapter = new DownloadAdapter(context, list, this);
        // Starts in mode 0, so a row click acts on the download instead of deleting it.
        adapter.mode = 0;
        lvDownload.setAdapter(adapter);
        // First refresh after one second; run() then reschedules itself.
        update_handler.postDelayed(this, 1000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // 20 and 12 are the request code and extra value passed to showLoginDialog in
            // RepositoryConnect, so a login from there resumes with a fresh base-info request,
            // while extra 11 goes straight to the resource request; both proceed only if the user
            // is now logged in.
            if (requestCode == 20) {
                int code = data.getIntExtra("requestCode", -1);
                if (code == 12) {
                    if (ApplicationContext.isLogin) {
                        connect.getGoodsBaseInfo(null, goodsInfo.goodsId);
                    }
                } else if (code == 11) {
                    if (ApplicationContext.isLogin) {
                        connect.goodsRes(goodsInfo.goodsId);
                    }
                }
            }
            else if (requestCode == 13) {
                connect.getGoodsBaseInfo(null, goodsInfo.goodsId);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.iv_top_right:
                // toggle between normal mode (0) and delete mode (1)
                if (adapter.mode == 0) {
                    adapter.mode = 1;
                }
                else {
                    adapter.mode = 0;
                }
                adapter.notifyDataSetChanged();
                break;
            case R.id.iv_manage_local_book_icon:
                ActivityLauncher.showLocalBook(context);
                overridePendingTransition(0, 0);
                finish();
                break;
            case R.id.iv_manage_application_icon:
                ActivityLauncher.showAppManage(context);
                overridePendingTransition(0, 0);
                finish();
                break;
            // The clicked view's tag must hold the HistoryGoods of its row; nothing happens unless
            // that goods is still in the adapter's current list.
            case R.id.iv_dowload_start_and_stop:
                HistoryGoods goods = (HistoryGoods) v.getTag();
                if (adapter.getDownloadBooks().size() > 0) {
                    if (adapter.getDownloadBooks().contains(goods)) {
                        if (adapter.mode == 1) {
                            // Delete runs on a background thread while this loading dialog shows;
                            // DELETE_FOLDER closes it.
                            if (deleteDialog == null) {
                                deleteDialog = ShowDialogUtils.showLoadingDialog(context,
                                        R.string.activity_book_manager_delete_book_dialog);
                            }
                            deleteDialog.show();
                            new DeleteGoodsThread(goods.goodsId, goods.userId, goods.type).start();
                        } else {
                            switch (goods.downloadStatus) {
                                // Statuses 0 and 2 start this goods, but only when
                                // NetworkMonitor.canDownload() allows it; otherwise the click does
                                // nothing.
                                case 0:
                                case 2:
                                    if (NetworkMonitor.canDownload()) {
                                        DownloadManager.getInstance().stopAllDownload(2);
                                        SQLiteUtils.getInstance().updateGoodsDownloadStatus(goods.goodsId,
                                                goods.userId, 1);
                                        DownloadManager.getInstance().startDownload();
                                        ToastUtils.show(R.string.start_download);
                                    }
                                    break;
                                // Status 1 stops every download with argument 0 and restarts the
                                // manager, without changing this goods' stored status here.
                                case 1:
                                    DownloadManager.getInstance().stopAllDownload(0);
                                    DownloadManager.getInstance().startDownload();

                                    break;
                                // Status 5 first fetches the goods base info; the rest continues
                                // in RepositoryConnect.success.
                                case 5:
                                    if (connect == null) {
                                        connect = new HttpConnect(context, new RepositoryConnect(
                                                context));
                                    }
                                    connect.getGoodsBaseInfo(null, goods.goodsId);
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                }
                break;

            default:
                break;
        }

    }

    /**
     * Receives HttpConnect results, where success[0] is the request's URL constant and success[1]
     * its payload, and chains the base-info response into the resource request.
     */
    private class RepositoryConnect extends ConnectImpl {

        public RepositoryConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            if (UrlConstans.GOODS_BASE_INFO.equals(success[0])) {
                goodsInfo = (GoodsInfo) success[1];
                // Permission 0 goes straight to the resource request; 1 does too when logged in,
                // otherwise a login dialog opens with request code 20 and extra 12, whose result
                // returns to onActivityResult; 2 opens the purchase screen when logged in, else
                // the same login dialog with false as its last argument; other values do nothing.
                int permission = HttpConnect.getUserPermission(goodsInfo);
                switch (permission) {
                    case 0:
                        connect.goodsRes(goodsInfo.goodsId);
                        break;
                    case 1:
                        if (!ApplicationContext.isLogin) {
                            CustomShowDialogUtils.showLoginDialog(context, null,
                                    20, 12, true);
                        } else {
                            connect.goodsRes(goodsInfo.goodsId);
                        }
                        break;
                    case 2:
                        if (!ApplicationContext.isLogin) {
                            CustomShowDialogUtils.showLoginDialog(context, null,
                                    20, 12, false);
                        } else {
                            ActivityLauncher.showPurchase(context, goodsInfo);
                        }
                        break;
                    default:
                        break;
                }
            } else if (UrlConstans.GOODS_RES.equals(success[0])) {
                // Builds the stored download record from the saved goodsInfo: totalCount is the
                // number of elements RepositoryResolveUtils finds in the JSON, so a JSON listing
                // 30 elements is stored as 0 of 30 done, and the raw JSON is kept alongside.
                GoodsDownloadInfo info = new GoodsDownloadInfo();
                info.codeNumber = goodsInfo.codeNumber;
                info.totalCount = RepositoryResolveUtils.getAllDownloadElement((String) success[1])
                        .size();
                info.goodsId = goodsInfo.goodsId;
                info.currentCount = 0;
                info.ver = goodsInfo.codeVer;
                info.json = (String) success[1];
                info.goodsName = goodsInfo.codeName;

                SQLiteUtils.getInstance().updateScatteredCode(info, ApplicationContext.getCurrentUserId());
                // Queueing is handed to handler so the DownloadManager calls and the toast run on
                // the handler's thread.
                handler.sendEmptyMessage(INFO_GET_FINISH);
            }
        }
    }

    /**
     * Reloads the whole list from SQLite for the current user, replacing the adapter's contents in
     * place, shows the delete button only when rows exist, then reschedules itself one second
     * later.
     */
    @Override
    public void run() {
        adapter.getDownloadBooks().clear();
        adapter.getDownloadBooks().addAll(
                SQLiteUtils.getInstance().getDownloadInfo(ApplicationContext.getCurrentUserId()));
        adapter.notifyDataSetChanged();
        if (adapter.getDownloadBooks().size() <= 0) {
            ivDelete.setVisibility(View.INVISIBLE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
        update_handler.postDelayed(this, 1000);
    }

    /**
     * Removes one goods for one user off the main thread: its download record, its cached files,
     * and, for nonzero types, an update flag, then posts DELETE_FOLDER.
     */
    private class DeleteGoodsThread extends Thread {
        private final String goodsId;
        private final int type;
        private final String userId;

        public DeleteGoodsThread(String goodsId, String userId, int type) {
            this.goodsId = goodsId;
            this.type = type;
            this.userId = userId;
        }

        public void run() {
            super.run();
            // If the goods being deleted matches the id DownloadManager reports, all downloads are
            // stopped with 0 and the manager restarted before its files are removed.
            if (goodsId.equals(DownloadManager.getInstance().getId())) {
                DownloadManager.getInstance().stopAllDownload(0);
                DownloadManager.getInstance().startDownload();
            }
            SQLiteUtils.getInstance().deleteGoodsFromScattered(goodsId, userId);
            // Type 0 only deletes the row; any other type also sets the total update status to 1.
            if (type != 0) {
                SQLiteUtils.getInstance().updateTotalUpdateStatus(goodsId, userId, 1);
            }
            // Deletes the parent folder of this goods' cache file for that user, removing all
            // files in that folder at once.
            File file = FileUtils.getFileCache(goodsId, userId, "--", "1").getParentFile();
            FileUtils.deleteFolder(file);
            // Sent only after the files are gone, so the toast reports a finished delete.
            handler.sendEmptyMessage(DELETE_FOLDER);
        }
    }
}
