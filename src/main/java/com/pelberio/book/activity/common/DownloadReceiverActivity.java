/*
 * Base screen for the download list and the finished-downloads list. Row taps start, pause, open
 * or delete code download tasks through DownloadManagerService, and download broadcasts are passed
 * on to subclasses. The receiver is registered in onResume and removed in onPause, so doOnReceive
 * runs only while the screen is in front. isDownloadingPage decides which delete options and
 * toolbar icon appear; it is false here, and a subclass returning true gets the bulk delete
 * features. Deletions and bulk start or pause run as static AsyncTaskProgress subclasses:
 * doInBackground sets failed on any exception, and sucessText picks its message from that flag.
 */
package com.pelberio.book.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.resources.CodeViewerActivity;
import com.pelberio.book.adapter.UserDownloadCodeAdapter;
import com.pelberio.book.adapter.UserDownloadCodeAdapter.Item;
import com.pelberio.book.adapter.UserDownloadCodeAdapter.OnItemClickListener;
import com.pelberio.book.common.AsyncTaskProgress;
import com.pelberio.book.common.DownloadManagerService;
import com.pelberio.book.database.tables.UserRCodeInfoTable;
import com.telravan.book.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载管理页面【用户下载管理】和下载完成列表页面【本机媒体管理】基类
 */
public abstract class DownloadReceiverActivity extends BaseActivity implements OnItemClickListener {
    /**
     * Shared log tag, also used by the static nested tasks, which have no access to instance
     * members.
     */
    public static final String TAG = DownloadReceiverActivity.class.getName();

    /**
     * Logs the downloadStatus extra together with all extras, then hands the intent to
     * doOnReceive. No filtering is done beyond the action registered in onResume.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String downloadStatus = intent.getStringExtra("downloadStatus");
            Logger.e(TAG, "收到广播通知: downloadStatus=" + downloadStatus + ",其他数据=" + intent.getExtras());
            doOnReceive(context, intent);
        }
    };

    /**
     * Checkbox clicks do nothing at this level; a subclass must override this to react to them.
     */
    @Override
    public void doOnCheckBoxClick(int position, Item item, UserDownloadCodeAdapter.ViewHolder holder) {
    }

    /**
     * 开始或暂停下载任务
     *
     * @param item 下载项目
     */
    @Override
    public void onStatusClick(int position, Item item, UserDownloadCodeAdapter.ViewHolder holder) {
        // PAUSED and FAILED items are started again, active items are paused, and any other status
        // falls to default and is left alone. With the wifi-only setting on and no wifi, no task
        // starts and an alert points the user to settings. With the setting off, the task starts
        // on any network and the toast notes when mobile data is in use.
        switch (item.getDownloadStatus()) {
            case PAUSED:
            case FAILED:
                if (SskAppGlobalVariables.configure.isInWifiViewAndDownMedia()) {
                    if (DeviceUtils.isWifiNet(this)) {
                        DownloadManagerService.startDownloadCodeTask(item);
                        ToastUtils.show("已加入下载队列");
                    } else {
                        DialogUtils.alert("当前为运营商网络，已设置仅WIFI下下载资源，请到用户设置中进行修改", null);
                    }
                } else {
                    DownloadManagerService.startDownloadCodeTask(item);
                    ToastUtils.show(DeviceUtils.isWifiNet(this) ? "已加入下载队列" : "已加入下载队列[当前为运营商流量下载]");
                }
                break;
            case PREPARING:
            case PREPARED:
            case RETRYING:
            case DOWNLOADING:
            case WAITING:
                // Covers every in-flight state, from preparing through waiting in the queue, so
                // one tap stops a task wherever it is in its life cycle.
                DownloadManagerService.pauseDownloadCodeTask(item);
                break;
            default:
                break;
        }
    }

    /**
     * Opens CodeViewerActivity for the row, passing the item's code number under the key
     * codeNumber.
     */
    @Override
    public void onItemClick(int position, Item item, UserDownloadCodeAdapter.ViewHolder holder) {
        Map<String, Serializable> map = new HashMap<>();
        map.put("codeNumber", item.getCodeNumber());
        startActivity(CodeViewerActivity.class, map);
    }

    /**
     * Called on the main thread for each download broadcast received while the activity is
     * resumed; the subclass decides how to apply the intent extras.
     */
    public abstract void doOnReceive(Context context, Intent intent);

    @Override
    public boolean onItemLongClick(final int position, final Item item, UserDownloadCodeAdapter.ViewHolder holder) {
        // Options are matched by list position. On a page where isDownloadingPage is false, the
        // list holds only the single-item delete, so which can only be 0. Otherwise indices 0 to 3
        // map to selected, failed, waiting and all.
        List<String> listValues = new ArrayList<>();
        listValues.add("删除选中任务");
        if (isDownloadingPage()) {
            listValues.add("删除失败任务");
            listValues.add("删除等待任务");
            listValues.add("删除所有任务");
        }
        DialogUtils.list(listValues, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                // Each choice first asks for confirmation; only the positive button launches the
                // matching delete task, and the negative button has no callback. A null item makes
                // every choice do nothing.
                if (item != null) switch (which) {
                    case 0:
                        DialogUtils.confirm("提示",
                                "是否确认删除二维码[" + item.getQrcodeName() + "]？",
                                "删除",
                                "保留",
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which1) {
                                        new AsyncTaskDeleteSelectedTask(item).execute();
                                    }
                                },
                                null);
                        break;
                    case 1:
                        DialogUtils.confirm("提示",
                                "是否确认删除所有下载失败任务？",
                                "删除",
                                "保留",
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which1) {
                                        new AsyncTaskDeleteFailedTask().execute();
                                    }
                                },
                                null);
                        break;
                    case 2:
                        DialogUtils.confirm("提示",
                                "是否确认删除所有等待下载任务？",
                                "删除",
                                "保留",
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which1) {
                                        new AsyncTaskDeleteWaitingTask().execute();
                                    }
                                },
                                null);
                        break;
                    case 3:
                        DialogUtils.confirm("提示",
                                "是否确认删除所有任务？",
                                "删除",
                                "保留",
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which1) {
                                        new AsyncTaskDeleteAllTask().execute();
                                    }
                                },
                                null);
                        break;
                }
            }
        });
        // Reports the long press as handled.
        return true;
    }

    /**
     * Bulk delete menu behind the toolbar icon. It lacks the single-item entry, so indices are one
     * lower than in onItemLongClick: 0 is failed, 1 is waiting and 2 is all. The icon that calls
     * this is only wired up when isDownloadingPage is true.
     */
    public void deleteDownloadingList() {
        List<String> listValues = new ArrayList<>();
        if (isDownloadingPage()) {
            listValues.add("删除失败任务");
            listValues.add("删除等待任务");
            listValues.add("删除所有任务");
        }
        DialogUtils.list(listValues, new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                switch (which) {
                    case 0:
                        DialogUtils.confirm("提示",
                                "是否确认删除所有下载失败任务？",
                                "删除",
                                "保留",
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which1) {
                                        new AsyncTaskDeleteFailedTask().execute();
                                    }
                                },
                                null);
                        break;
                    case 1:
                        DialogUtils.confirm("提示",
                                "是否确认删除所有等待下载任务？",
                                "删除",
                                "保留",
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which1) {
                                        new AsyncTaskDeleteWaitingTask().execute();
                                    }
                                },
                                null);
                        break;
                    case 2:
                        DialogUtils.confirm("提示",
                                "是否确认删除所有任务？",
                                "删除",
                                "保留",
                                new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which1) {
                                        new AsyncTaskDeleteAllTask().execute();
                                    }
                                },
                                null);
                        break;
                }
            }
        });
    }

    @Override
    public void initCommonTopRightIv(ImageView imageView) {
        super.initCommonTopRightIv(imageView);
        // Only the downloading page shows the delete-forever icon in the top-right slot; otherwise
        // the view keeps whatever state the superclass gave it.
        if (isDownloadingPage()) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(R.drawable.ic_delete_forever_black);
            imageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            deleteDownloadingList();
                        }
                    }
            );
        }
    }

    /**
     * 是否处于[下载列表]页面,否则为[下载完成列表]页面
     *
     * @return 是否处于[下载列表]页面
     */
    protected boolean isDownloadingPage() {
        // Default for the finished-downloads page. A subclass returning true gets the three bulk
        // delete options in both menus and the toolbar delete icon.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here is paired with unregisterReceiver in onPause. unregisterReceiver
        // throws IllegalArgumentException for a receiver that is not registered, so the two calls
        // must stay in matching lifecycle methods.
        IntentFilter intentFilter = new IntentFilter("action.broadcast.com.pelberio.book.download.code.");
        registerReceiver(receiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(receiver);
    }

    /**
     * 异步更新下载状态
     */
    public static class AsyncTaskStartAll extends AsyncTaskProgress {
        /**
         * Passed to DownloadManagerService in a single call; its size also feeds the success
         * message.
         */
        private List<UserRCodeInfoTable.Bean> beans;

        public AsyncTaskStartAll(@NonNull List<UserRCodeInfoTable.Bean> beans) {
            this.beans = beans;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Any exception is caught and recorded in the inherited failed flag instead of
            // propagating, so the progress flow finishes and sucessText reports the failure.
            try {
                DownloadManagerService.startDownloadCodeTask(beans);
            } catch (Exception e) {
                Logger.e(TAG, "启动下载任务失败：" + e.getMessage(), e);
                failed = true;
            }
            return null;
        }

        @Override
        protected String loadingText() {
            return "正在启动下载任务";
        }

        @Override
        protected String sucessText() {
            // For example, three beans with no exception give "3个资源添加到下载队列"; any caught exception
            // replaces this with the failure text.
            return failed ? "启动下载任务失败" : String.format("%s个资源添加到下载队列", beans.size());
        }
    }

    /**
     * 异步更新下载状态
     */
    public static class AsyncTaskPauseAll extends AsyncTaskProgress {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Pauses all downloads with one service call; an exception sets failed, as in the
                // other tasks.
                DownloadManagerService.pauseAllDownload();
            } catch (Exception e) {
                Logger.e(TAG, "暂停下载任务失败：" + e.getMessage(), e);
                failed = true;
            }
            return null;
        }

        @Override
        protected String loadingText() {
            return "正在暂停下载任务";
        }

        @Override
        protected String sucessText() {
            return failed ? "暂停下载任务失败" : "下载任务全部暂停";
        }
    }

    /**
     * 删除所有任务
     */
    public static class AsyncTaskDeleteAllTask extends AsyncTaskProgress {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Removes every download code task, whatever its status.
                DownloadManagerService.removeAllDownloadCodeTask();
            } catch (Exception e) {
                Logger.e(TAG, "删除所有任务失败：" + e.getMessage(), e);
                failed = true;
            }
            return null;
        }

        @Override
        protected String loadingText() {
            return "正在删除所有任务";
        }

        @Override
        protected String sucessText() {
            return failed ? "删除所有任务失败" : "删除所有任务成功";
        }
    }

    /**
     * 删除所有失败任务
     */
    public static class AsyncTaskDeleteFailedTask extends AsyncTaskProgress {

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Removes only the tasks the service regards as failed; other tasks are kept.
                DownloadManagerService.removeAllDownloadCodeFailedTask();
            } catch (Exception e) {
                Logger.e(TAG, "删除所有下载失败任务失败：" + e.getMessage(), e);
                failed = true;
            }
            return null;
        }

        @Override
        protected String loadingText() {
            return "正在删除所有下载失败任务";
        }

        @Override
        protected String sucessText() {
            return failed ? "删除所有下载失败任务失败" : "删除所有下载失败任务成功";
        }
    }

    /**
     * 删除所有等待任务
     */
    public static class AsyncTaskDeleteWaitingTask extends AsyncTaskProgress {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Removes only the tasks still waiting in the queue.
                DownloadManagerService.removeAllDownloadCodeWaitingCodeTask();
            } catch (Exception e) {
                Logger.e(TAG, "删除所有等待下载任务失败：" + e.getMessage(), e);
                failed = true;
            }
            return null;
        }

        @Override
        protected String loadingText() {
            return "正在删除所有等待下载任务";
        }

        @Override
        protected String sucessText() {
            return failed ? "删除所有等待下载任务失败" : "删除所有等待下载任务成功";
        }
    }

    /**
     * 删除选中任务
     */
    public static class AsyncTaskDeleteSelectedTask extends AsyncTaskProgress {
        /**
         * Row whose task is removed. It must be non-null, because both message methods read its
         * name; the long-press handler checks this before creating the task.
         */
        private Item item;

        public AsyncTaskDeleteSelectedTask(Item item) {
            this.item = item;
        }

        @Override
        protected String loadingText() {
            return "正在删除二维码[" + item.getQrcodeName() + "]信息";
        }

        @Override
        protected String sucessText() {
            // The same name appears in both outcomes, so the toast tells the user which code was
            // or was not deleted.
            return failed ? "二维码[" + item.getQrcodeName() + "]删除失败" : "二维码[" + item.getQrcodeName() + "]删除成功";
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                DownloadManagerService.removeDownloadCodeTask(item);
            } catch (Exception e) {
                Logger.e(TAG, "二维码信息删除失败：" + e.getMessage(), e);
                failed = true;
            }
            return null;
        }
    }
}
