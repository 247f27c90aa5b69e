/*
 * Lists the scattered goods stored in SQLite, reloading them on every resume, and lets the
 * top-right button switch the list between mode 0 (open or update) and mode 1 (delete). In delete
 * mode, tapping a row's next button starts DeleteGoodsThread, which clears the database rows, the
 * saved folder and the cache entry, then posts DELETE_FOLDER so the handler reloads the list and
 * restarts downloading. Otherwise, an entry flagged for update and owned by the current user
 * requests base info through HttpConnect, and any other entry opens the load-wait screen.
 * GoodsUpdateConnect receives each response: base info is stored in goodsInfo and its permission
 * leads to a resource request, a login dialog or purchase, while the resource response queues a
 * download. onActivityResult resumes that chain after login, using the stored goodsInfo and
 * userId.
 */
package com.selveno.digit.book.activities.manage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.GoodsDownloadInfo;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.HistoryGoods;
import com.selveno.digit.book.common.DwonloadGoodsAdapter;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.RepositoryResolveUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.config.AppConfig;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.download.DownloadManager;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

import java.io.File;
import java.util.List;

/**
 * @Title 下载管理-用户资源管理
 * 
 */
public class GoodsManageActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Message code that DeleteGoodsThread posts when it has finished; the handler's only case.
     */
    public final int DELETE_FOLDER = 0;
    private Context context;
    private ImageView ivBack;
    private TextView tvTitle;
    private ImageView ivDelete;
    private ImageView ivLocalBook;
    private ImageView ivDownloading;
    private ListView lvApps;
    private Dialog deleteDialog = null;
    /**
     * List last read from getScatteredGoods; row positions from view tags and item clicks index
     * into it, so it must hold the same order as the adapter's rows.
     */
    private List<HistoryGoods> goods;
    private DwonloadGoodsAdapter adapter;
    private HttpConnect connect = null;
    /**
     * Owner of the entry whose update was requested; onActivityResult compares it with the user
     * who is current after login.
     */
    private String userId = null;
    /**
     * Set only by a base-info response; the resource branch and onActivityResult dereference it,
     * so they rely on such a response having arrived first.
     */
    private GoodsInfo goodsInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_manager_goods_manager);
        // init must run before setListener, because the listeners attach to the views it looks up.
        init();
        setListener();
        initValue();
    }

    private void init() {
        ivBack = (ImageView)findViewById(R.id.iv_top_left);
        tvTitle = (TextView)findViewById(R.id.tv_top_title);
        ivDelete = (ImageView)findViewById(R.id.iv_top_right);
        ivLocalBook = (ImageView)findViewById(R.id.iv_manage_local_book);
        ivDownloading = (ImageView)findViewById(R.id.iv_manage_download_book);
        lvApps = (ListView)findViewById(R.id.lv_manage_goods);
    }

    private void setListener() {
        ivBack.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
        ivLocalBook.setOnClickListener(this);
        ivDownloading.setOnClickListener(this);
        lvApps.setOnItemClickListener(this);
    }

    private void initValue() {
        context = this;
        tvTitle.setText(R.string.activity_download_manage_title);
        ivDelete.setImageResource(R.drawable.btn_delete_selector);
        // Every request made through connect reports back to GoodsUpdateConnect.success below.
        connect = new HttpConnect(context, new GoodsUpdateConnect(context));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on each resume so that deletions or downloads made on other screens show on
        // return.
        goods = SQLiteUtils.getInstance().getScatteredGoods();
        // The first resume builds the adapter in status 0; later resumes refill the adapter's own
        // list in place and keep the same adapter.
        if (adapter == null) {
            adapter = new DwonloadGoodsAdapter(context, goods, this);
            adapter.setStatus(0);
            lvApps.setAdapter(adapter);
        } else {
            adapter.getGoods().clear();
            adapter.getGoods().addAll(goods);
            adapter.notifyDataSetChanged();
        }
        // With no rows there is nothing to delete, so the delete toggle is hidden.
        if (goods.size() <= 0) {
            ivDelete.setVisibility(View.INVISIBLE);
        } else {
            ivDelete.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_left:
            ActivityLauncher.showMain(context);
            finish();
            break;
        case R.id.iv_top_right:
            // Flips between mode 0 and delete mode 1; notifyDataSetChanged redraws the rows so
            // they reflect the new mode.
            if (adapter.mode == 0) {
                adapter.mode = 1;
            } else {
                adapter.mode = 0;
            }
            adapter.notifyDataSetChanged();
            break;
        case R.id.iv_manage_local_book:
            ActivityLauncher.showLocalBook(context);
            // Passing 0 for both animations makes switching between the manager screens happen
            // without a transition.
            overridePendingTransition(0, 0);
            finish();
            break;
        case R.id.iv_manage_download_book:
            ActivityLauncher.showDownloadManage(context);
            overridePendingTransition(0, 0);
            finish();
            break;
        case R.id.iv_user_resource_next:
            // The button's tag is cast to Integer and used as the row index into goods.
            int clickPosition = (Integer)v.getTag();
            final String goodsId = goods.get(clickPosition).goodsId;
            if (adapter.mode == 1) {
                // The loading dialog is built once and reused; it is made non-cancelable so it
                // stays up until the handler dismisses it.
                if (deleteDialog == null) {
                    deleteDialog = ShowDialogUtils.showLoadingDialog(context,
                        R.string.activity_book_manager_delete_book_dialog);
                }
                deleteDialog.setCancelable(false);
                deleteDialog.show();
                DeleteGoodsThread thread = new DeleteGoodsThread(goodsId, goods.get(clickPosition).userId);
                thread.start();
            } else {
                // The update path runs only when isUpdate is 1 and the entry belongs to the
                // current user; any other entry opens the load-wait screen.
                if (goods.get(clickPosition).isUpdate == 1 && goods.get(clickPosition).userId.equals(ApplicationContext.getCurrentUserId())) {
                    // The default user gets the overtopCount dialog instead of a network request.
                    if (ApplicationContext.getCurrentUserId().equals(ApplicationContext.getDefaultUserId())) {
                        CustomShowDialogUtils.overtopCount(context, false);
                    } else {
                        // Nothing happens when canDownload returns false. userId is saved first so
                        // that onActivityResult can check it later.
                        if (NetworkMonitor.canDownload()) {
                            userId = goods.get(clickPosition).userId;
                            connect.getGoodsBaseInfo(null, goodsId);
                        }
                    }
                } else {
                    ActivityLauncher.showLoadWait(context, goods.get(clickPosition).codeNumber,
                        goods.get(clickPosition).userId, true);
                }
            }
            break;
        }
    }

    /**
     * Runs the deletion off the main thread; it touches no views and reports only by posting
     * DELETE_FOLDER.
     */
    private class DeleteGoodsThread extends Thread {
        private String goodsId;
        private String userId;

        public DeleteGoodsThread(String goodsId, String userId) {
            this.goodsId = goodsId;
            this.userId = userId;
        }

        @Override
        public void run() {
            super.run();
            // The scattered row is handled only when isNeedUpdate returns 2. For another user's
            // entry the row is deleted. For the current user, if this goods is the one
            // DownloadManager is working on, stopAllDownload(0) is called instead of deleting the
            // row; otherwise the row is deleted.
            if (SQLiteUtils.getInstance().isNeedUpdate(goodsId, userId) == 2) {
                if (!userId.equals(ApplicationContext.getCurrentUserId())) {
                    SQLiteUtils.getInstance().deleteGoodsFromScattered(goodsId, userId);
                } else {
                    String id = DownloadManager.getInstance().getId();
                    if (id != null) {
                        if (goodsId.equals(id)) {
                            DownloadManager.getInstance().stopAllDownload(0);
                        } else {
                            SQLiteUtils.getInstance().deleteGoodsFromScattered(goodsId, userId);
                        }
                    } else {
                        SQLiteUtils.getInstance().deleteGoodsFromScattered(goodsId, userId);
                    }
                }
            }
            // The total-table row and the files are removed whatever isNeedUpdate returned.
            SQLiteUtils.getInstance().deleteGoodsFromTotal(goodsId, userId);
            // The path is storage root / FILE_SAVE_DIRECTORY / userId / goods_goodsId, for example
            // .../7/goods_42 for user "7" and goods "42".
            File file = new File(StorageUtils.getStorageFile(), AppConfig.FILE_SAVE_DIRECTORY + File.separator
                + userId + "/goods_" + goodsId);
            FileUtils.deleteFolder(file);
            // The cache uses the same user and goods suffix under DOWNLOAD_GOODS_DIRECTORY;
            // File.delete removes only a file or an empty directory.
            File cache = new File(StorageUtils.getStorageFile(), AppConfig.DOWNLOAD_GOODS_DIRECTORY
                + File.separator + userId + "/goods_" + goodsId);
            if (cache.exists()) {
                cache.delete();
            }
            // The handler was created with the activity, so this message is handled on the main
            // thread, where the views can be changed.
            handler.sendEmptyMessage(DELETE_FOLDER);
        }
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case DELETE_FOLDER:
                if (deleteDialog != null) {
                    deleteDialog.dismiss();
                }
                ToastUtils.show(R.string.activity_book_manager_delete_success);
                // The list is re-read from the database rather than having one row dropped,
                // because the thread may have left the scattered row in place when it stopped the
                // active download.
                goods = SQLiteUtils.getInstance().getScatteredGoods();
                adapter.getGoods().clear();
                adapter.getGoods().addAll(goods);
                adapter.notifyDataSetChanged();
                // No else branch is needed, since a deletion cannot turn an empty list into a
                // non-empty one.
                if (goods.size() <= 0) {
                    ivDelete.setVisibility(View.INVISIBLE);
                }
                // Restarts the download queue, which the thread may have stopped.
                DownloadManager.getInstance().startDownload();
                break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A row tap opens the load-wait screen in either mode.
        ActivityLauncher.showLoadWait(context, goods.get(position).codeNumber, goods.get(position).userId, true);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK results are handled. Request code 20 is the one the login dialogs in
        // success pass, and their extra "requestCode" is 12.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 20:
                // If a different user is now logged in, the screen goes to main instead of
                // continuing with the previous user's entry.
                if (!ApplicationContext.getCurrentUserId().equals(userId)) {
                    ActivityLauncher.showMain(context);
                    ToastUtils.show(R.string.switch_user);
                    return;
                }
                // A missing extra yields -1, which matches neither branch, so nothing is
                // requested.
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
                break;
            case 13:
                // Re-requests base info for the stored goodsInfo, which must already be set.
                connect.getGoodsBaseInfo(null, goodsInfo.goodsId);
                break;
            }
        }
    }
    
    /**
     * Each response arrives as success[0], the request URL constant, and success[1], the payload.
     */
    private class GoodsUpdateConnect extends ConnectImpl {

        public GoodsUpdateConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            if (UrlConstans.GOODS_BASE_INFO.equals(success[0])) {
                goodsInfo = (GoodsInfo) success[1];
                // Permission 0 requests resources at once. Permission 1 needs login, then requests
                // resources. Permission 2 needs login, then opens purchase. The login dialogs pass
                // 20 and 12, so after login onActivityResult requests base info again and this
                // switch runs once more. Any other value does nothing.
                int permission = HttpConnect.getUserPermission(goodsInfo);
                switch (permission) {
                case 0:
                    connect.goodsRes(goodsInfo.goodsId);
                    break;
                case 1:
                    if (!ApplicationContext.isLogin) {
                        CustomShowDialogUtils.showLoginDialog(GoodsManageActivity.this.context, null, 20, 12, true);
                        return;
                    }
                    connect.goodsRes(goodsInfo.goodsId);
                    break;
                case 2:
                    if (!ApplicationContext.isLogin) {
                        CustomShowDialogUtils.showLoginDialog(GoodsManageActivity.this.context, null, 20, 12, false);
                        return;
                    }
                    ActivityLauncher.showPurchase(GoodsManageActivity.this.context, goodsInfo);
                    break;
                }
            } else if (UrlConstans.GOODS_RES.equals(success[0])) {
                // Builds an unfinished download record: totalCount is the number of elements
                // parsed from the resource JSON, currentCount is 0 and downloadStatus is 2.
                GoodsDownloadInfo info = new GoodsDownloadInfo();
                info.codeNumber = goodsInfo.codeNumber;
                info.totalCount = RepositoryResolveUtils.getAllDownloadElement((String)success[1]).size();
                info.goodsId = goodsInfo.goodsId;
                info.currentCount = 0;
                info.isDownloadFinish = 0;
                info.ver = goodsInfo.codeVer;
                info.json = (String)success[1];
                info.goodsName = goodsInfo.codeName;
                info.downloadStatus = 2;
                info.time = StringUtils.getTime();
                // Both tables are written for the current user before startDownload, so the
                // manager can find the new entry.
                SQLiteUtils.getInstance().updateTotalUpdateStatus(goodsInfo.goodsId, ApplicationContext.getCurrentUserId(), 2);
                SQLiteUtils.getInstance().saveScatteredCode(info, ApplicationContext.getCurrentUserId(), 1);
                DownloadManager.getInstance().startDownload();
                ToastUtils.show(R.string.activity_repository_added_download_list);
                // Reloads the list so the queued entry shows, and resets the adapter status to 0.
                goods = SQLiteUtils.getInstance().getScatteredGoods();
                adapter.getGoods().clear();
                adapter.getGoods().addAll(goods);
                adapter.setStatus(0);
                adapter.notifyDataSetChanged();
            }
        }
    }
}
