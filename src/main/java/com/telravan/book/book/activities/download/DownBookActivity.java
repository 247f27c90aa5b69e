/*
 * Shows one book's goods as a list of download records for the current user, and lets the user
 * open, start, pause, update, select and delete them. initRun reads the data from SQLiteUtils on a
 * worker thread into three parallel lists, historyGoods, goodInfos and zipInfos, which the adapter
 * shares and which every loop indexes by the same position; handler message 2 then applies the
 * result on the main thread. Select-all, start/pause-all and delete each run on their own worker
 * thread and report back through handler. setDownAll and setDownEn compute button states off the
 * main thread and post them to myHandler. A broadcast receiver refreshes rows as download progress
 * arrives, and the HttpConnect callbacks drive online viewing, purchase, updates and version
 * checks.
 */
package com.telravan.book.book.activities.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.download.adapter.DownBookAdapter;
import com.telravan.book.book.activities.download.listener.DownKeyListener;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.resouces.GoodDetailWebActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.DownDelDialog;
import com.telravan.book.book.view.DownHintDialog;
import com.telravan.book.book.view.DownProgressDialog;
import com.telravan.book.book.view.LoadingProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 描述：已下载完成的个人下载页
 */
public class DownBookActivity extends CustomSwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DownKeyListener, ConnectCallBack {
    private TextView tv_top_title, tv_top_left, tv_down_wait_all, tv_down_wait_more, tv_down_book_empty;
    private TextView tv_top_right;
    private ImageView iv_top_left, iv_down_wait_pause, iv_down_wait_down;
    private RelativeLayout rl_down_over_pause, rl_down_over_down;
    private ListView down_refresh_list;
    private Button btn_down_del;
    private DownDelDialog delDialog;
    /**
     * Rows shown by the adapter; each entry's isCheck marks it selected in edit mode.
     * historyGoods, goodInfos and zipInfos are parallel: position i in each describes the same
     * goods, and zipInfos holds null where the goods has no download record. Every loop below
     * indexes all three with one counter, so they must keep the same length and order.
     */
    private List<HistoryGoods> historyGoods = new ArrayList<HistoryGoods>();
    /**
     * Records selected for deletion in edit mode. allItem and onItemClick fill it, the delete
     * thread reads it, and it is cleared on cancel or when deletion completes.
     */
    private List<DownloadZipInfo> downloadZipInfos = new ArrayList<DownloadZipInfo>();
    private List<DownloadZipInfo> zipInfos = new ArrayList<DownloadZipInfo>();
    private List<GoodInfo> goodInfos = new ArrayList<GoodInfo>();
    private DownBookAdapter adapter;
    /**
     * Number of delete-progress messages handled so far. Handler message 1 compares it with num,
     * and message 2 resets it to 0 after the reload that follows a deletion.
     */
    private int delSucc;
    private LoadingProgressDialog progressDialog;
    private DownProgressDialog checkDialog;
    /**
     * goodsId holds the goods last opened online from a row with no record, so success() can set
     * its read status after a paid goods opens.
     */
    private String userId, bookId, bookName, goodsId;
    private boolean mCheckGoodsUpdate = false;
    /**
     * 书本集合
     */
    private BookListInfo bookListInfo;
    /**
     * Targets of the current start-all or pause-all batch, filled by allCount. len is its size and
     * is the denominator of the progress shown in hintDialog.
     */
    private List<DownloadZipInfo> allZipInfo = new ArrayList<DownloadZipInfo>();
    /**
     * True only between onCreate and the first onResume, so that first onResume skips the version
     * check. The first check is made instead by handler message 2, through isHandlerFinish, once
     * the data has loaded.
     */
    private boolean isResume = false;
    /**
     * Chooses whether threadAll runs allStart or allPause. It also decides whether handler message
     * 3 reloads from the database or only relabels the button.
     */
    private boolean isStart = false;
    private DownHintDialog hintDialog;
    private int len = 0;
    private GoodsDetailInfo mGoodsDetailInfo;
    private HttpConnect connect;
    private CommonTipsDialog mGoodsIsUnDownloadFinished;

    /**
     * Progress receiver; it is null whenever it is unregistered. Message 2 registers a new one
     * only when this field is null, so setting it to null after every unregister keeps it from
     * being registered twice.
     */
    private CodeBroadcast mBroadCast;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_over);
        initView();
        intiData();
        initEven();
        isResume = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isResume) {
            isResume = false;
            return;
        }

        requestServer();
    }

    private void requestServer() {
        // Sends one version-check request for all finished records that are not already flagged
        // for update. Before the first load has set bookListInfo it does nothing.
        if (bookListInfo == null || bookListInfo.goodInfomation == null) {
            return;
        }
        // 生成请求参数
        HashMap<String, String> mCheckVersionMap = new HashMap<>();
        // The loop counts bookListInfo.goodInfomation but reads zipInfos, which initRun took from
        // the same bookListInfo. Example: three rows with states 0, 3 and 0, none flagged, put two
        // goodsId-to-version entries in the map. If no row qualifies, no request is sent.
        for (int i = 0; i < bookListInfo.goodInfomation.size(); i++) {
            DownloadZipInfo info = zipInfos.get(i);
            if (info != null && info.getIsFinished() == 0 && !info.isNeedUpdate()) {
                mCheckVersionMap.put(info.getGoodsId(), info.getVersion());
            }
        }
        if (mCheckVersionMap.size() > 0) {
            connect.checkGoodsVersion(mCheckVersionMap);
        }
    }

    private void initEven() {
        btn_down_del.setOnClickListener(this);
        rl_down_over_pause.setOnClickListener(this);
        rl_down_over_down.setOnClickListener(this);
        down_refresh_list.setOnItemClickListener(this);
        iv_top_left.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        tv_top_left.setOnClickListener(this);
    }

    private void intiData() {
        // HttpConnect reports back to this activity through the ConnectCallBack methods start,
        // finish, failure and success.
        connect = new HttpConnect(this, this);
        checkDialog = ShowDialogUtils.downLoading(this);
        progressDialog = ShowDialogUtils.loading(this);
        // The loading dialog stays up until handler message 2 or runnable dismisses it.
        progressDialog.show();
        // The Intent must carry extras with bookId, userId, bookName and checkGoodsUpdate;
        // getExtras() returns null when there are none.
        bookId = getIntent().getExtras().getString("bookId");
        userId = getIntent().getExtras().getString("userId");
        bookName = getIntent().getExtras().getString("bookName");
        mCheckGoodsUpdate = getIntent().getExtras().getBoolean("checkGoodsUpdate");
        tv_top_title.setText(bookName);
        // The adapter receives the current list objects. initRun later replaces these fields with
        // new lists, so each reload hands them to the adapter again through setGoodInfos.
        adapter = new DownBookAdapter(this, historyGoods, goodInfos, zipInfos, userId);
        adapter.setListener(this);
        down_refresh_list.setAdapter(adapter);
        initRun();
    }

    private void initView() {
        iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
        tv_top_left = (TextView) findViewById(R.id.tv_top_left);
        tv_top_title = (TextView) findViewById(R.id.tv_top_title);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);

        rl_down_over_pause = (RelativeLayout) findViewById(R.id.rl_down_over_pause);
        tv_down_wait_all = (TextView) findViewById(R.id.tv_down_wait_all);
        iv_down_wait_pause = (ImageView) findViewById(R.id.iv_down_wait_pause);

        rl_down_over_down = (RelativeLayout) findViewById(R.id.rl_down_over_down);
        iv_down_wait_down = (ImageView) findViewById(R.id.iv_down_wait_down);
        tv_down_wait_more = (TextView) findViewById(R.id.tv_down_wait_more);

        down_refresh_list = (ListView) findViewById(R.id.down_refresh_list);
        btn_down_del = (Button) findViewById(R.id.btn_down_del);
        tv_down_book_empty = (TextView) findViewById(R.id.tv_down_book_empty);

        // The text of this view also serves as the select-all state: the click handler selects all
        // while it reads 全选 and clears the selection otherwise.
        tv_top_left.setText("全选");
    }

    /**
     * 全选
     */
    private void allItem() {
        // Runs on threadCheck. It rebuilds num and downloadZipInfos from scratch and selects every
        // row that can be deleted; handler message 7 then redraws the list and writes the count on
        // the delete button. A row whose goodInfo isNull is "01" is never selected. A finished
        // record (state 0) is always selected, while any other row needs a record, downEnable
        // "true" and a non-null free.
        if (historyGoods == null || goodInfos == null) {
            return;
        }
        num = 0;
        downloadZipInfos.clear();
        for (int i = 0; i < historyGoods.size(); i++) {
            DownloadZipInfo info = zipInfos.get(i);
            if (goodInfos.size() == goodInfos.size() && goodInfos.get(i).isNull != null && goodInfos.get(i).isNull.equals("01")) {
                continue;
            }
            // 判断是否收费
            if (info == null || info.getIsFinished() != 0) {
                // With && binding tighter than ||, this skips the row when downEnable is null,
                // free is null, downEnable is not "true" or there is no record. Example: rows with
                // records in states 0 and 3 and a third row with none, all with downEnable "true"
                // and free set, select the first two, so num is 2 and the button reads 删除(2).
                if (goodInfos.size() == goodInfos.size() && goodInfos.get(i).downEnable == null
                        || goodInfos.get(i).free == null
                        || !goodInfos.get(i).downEnable.equals("true") || info == null) {
                    continue;
                }
                historyGoods.get(i).isCheck = true;
                adapter.isChecks[i] = true;
                num++;
                downloadZipInfos.add(info);
                continue;
            }
            historyGoods.get(i).isCheck = true;
            adapter.isChecks[i] = true;
            num++;
            downloadZipInfos.add(info);
        }
        handler.sendEmptyMessage(7);
    }

    /**
     * 全不选
     *
     */
    private void noAllItem() {
        // Mirror of allItem that clears the checks on the same eligible rows. num and
        // downloadZipInfos are emptied up front, and message 8 resets both labels. Rows that fail
        // the eligibility test keep whatever isCheck they had.
        if (historyGoods == null || goodInfos == null) {
            return;
        }
        num = 0;
        downloadZipInfos.clear();
        for (int i = 0; i < historyGoods.size(); i++) {

            DownloadZipInfo info = zipInfos.get(i);

            if (goodInfos.size() == goodInfos.size() && goodInfos.get(i).isNull != null
                    && goodInfos.get(i).isNull.equals("01")) {
                continue;
            }

            if (info == null || info.getIsFinished() != 0) {
                if (goodInfos.size() == goodInfos.size()
                        && goodInfos.get(i).downEnable == null
                        || goodInfos.get(i).free == null
                        || !goodInfos.get(i).downEnable.equals("true")
                        || info == null) {
                    continue;
                }

                historyGoods.get(i).isCheck = false;
                adapter.isChecks[i] = false;
                continue;
            }
            historyGoods.get(i).isCheck = false;
            adapter.isChecks[i] = false;
        }
        handler.sendEmptyMessage(8);
    }

    /**
     * 检查是否全选
     *
     */
    private void checkAllItem() {
        // Runs on the main thread after a row is checked. It applies the same eligibility test as
        // allItem and stops at the first eligible row that is unchecked. If there is one, the left
        // button offers 全选; otherwise every eligible row is checked and it offers 全不选.
        boolean isTrue = false;
        for (int i = 0; i < historyGoods.size(); i++) {
            DownloadZipInfo info = zipInfos.get(i);
            if (goodInfos.size() == goodInfos.size()
                    && goodInfos.get(i).isNull != null
                    && goodInfos.get(i).isNull.equals("01")) {
                continue;
            }

            if (info == null || info.getIsFinished() != 0) {
                if (goodInfos.size() == goodInfos.size()
                        && goodInfos.get(i).downEnable == null
                        || goodInfos.get(i).free == null
                        || !goodInfos.get(i).downEnable.equals("true")
                        || info == null) {
                    continue;
                }
                if (!historyGoods.get(i).isCheck) {
                    isTrue = true;
                    break;
                }
                continue;
            }

            if (!historyGoods.get(i).isCheck) {
                isTrue = true;
                break;
            }
        }
        if (isTrue) {
            tv_top_left.setText("全选");
        } else {
            tv_top_left.setText("全不选");
        }
    }

    /**
     * 全部暂停
     */
    private void allPause() {
        // Runs on threadAll over the batch from allCount(false), whose records are in state 1 or
        // 4. Each record in state 1, 2 or 4 is set to 3 (paused) in the database, and while
        // hintDialog exists a message 6 reports i+1 of len. The goodsId of the last record in
        // state 1, the one the service is downloading, is kept so that its service pause happens
        // on the main thread through message 5.
        if (historyGoods == null || goodInfos == null) {
            return;
        }

        String goodsId = "";
        for (int i = 0; i < allZipInfo.size(); i++) {
            if (allZipInfo.get(i).getIsFinished() == 1) {
                goodsId = allZipInfo.get(i).getGoodsId();
            }
            if (allZipInfo.get(i).getIsFinished() == 4 || allZipInfo.get(i).getIsFinished() == 1 || allZipInfo.get(i).getIsFinished() == 2) {

                SQLiteUtils.getInstance().updateDownloadZip(3, allZipInfo.get(i).getUserId(), allZipInfo.get(i).getGoodsId(), "");

                if (hintDialog != null) {

                    Message message = new Message();
                    message.what = 6;
                    // Example: with len 4 these messages show 1/4, 2/4, 3/4 and 4/4, spaced by the
                    // 10 ms sleep. Only the database changes here; the objects in allZipInfo keep
                    // their old states.
                    message.arg1 = i + 1;
                    message.arg2 = len;
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // Message 5 pauses the active download, writes state 3 again and chains to message 3 to
        // close the dialog; without an active record, message 3 is sent directly. In both paths
        // message 3 sees isStart false and relabels the button 全部开始 without reloading.
        if (!TextUtils.isEmpty(goodsId)) {
            if (hintDialog != null) {
                Message message = new Message();
                message.what = 5;
                message.obj = goodsId;
                message.arg1 = allZipInfo.size();
                message.arg2 = len;
                handler.sendMessage(message);
                return;
            } else {
                XYDownLoadService.pauseDownload(goodsId);
                SQLiteUtils.getInstance().updateDownloadZip(3, userId, goodsId, "");
                return;
            }
        }

        if (hintDialog != null) {
            Message message = new Message();
            message.what = 3;
            handler.sendMessage(message);
        }

    }

    /**
     * 计算数量
     *
     */
    private void allCount(boolean isStartOrPause) {
        // Called on the main thread before threadAll starts, so len is ready when
        // hintDialog.setTextNum(0, len) runs. For start it collects paused records (state 3), and
        // for pause it collects records in state 1 or 4. Rows marked "01" and rows without a
        // record are left out. Example: rows in states 1, 3, 4 and 0 give a batch of 1 for start
        // and 2 for pause.
        allZipInfo.clear();
        for (int i = 0; i < historyGoods.size(); i++) {
            if (goodInfos.size() == goodInfos.size() && goodInfos.get(i).isNull != null && goodInfos.get(i).isNull.equals("01")) {
                continue;
            }
            DownloadZipInfo info = zipInfos.get(i);
            if (info != null) {
                if (isStartOrPause) {
                    if (info.getIsFinished() == 3) {
                        allZipInfo.add(info);
                        continue;
                    }
                } else {
                    if (info.getIsFinished() == 1 || info.getIsFinished() == 4) {
                        allZipInfo.add(info);
                        continue;
                    }
                }
            }
        }
        len = allZipInfo.size();
    }

    /**
     * 全部开始
     */
    private void allStart() {
        // Runs on threadAll. Each paused record in the batch is written as state 4, with message 6
        // reporting progress as in allPause. Message 3, reached through message 4, then reloads
        // every state from the database.
        if (historyGoods == null || goodInfos == null) {
            return;
        }
        for (int i = 0; i < allZipInfo.size(); i++) {
            // Paused records move to 4, not 1. downloadNextZip is called only after all of them
            // are queued, from the main thread through message 4.
            if (allZipInfo.get(i).getIsFinished() == 3) {

                SQLiteUtils.getInstance().updateDownloadZip(4, allZipInfo.get(i).getUserId(), allZipInfo.get(i).getGoodsId(), "");

                if (hintDialog != null) {

                    Message message = new Message();
                    message.what = 6;
                    message.arg1 = i + 1;
                    message.arg2 = len;
                    handler.sendMessage(message);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (hintDialog != null) {
            Message message = new Message();
            message.what = 4;
            handler.sendMessage(message);
        } else {
            XYDownLoadService.downloadNextZip();
        }
    }

    /**
     * 显示全部开始或全部暂停
     *
     */
    private void setDownAll() {
        // Runs on the worker thread that runnable starts. If any row not marked "01" has a record
        // downloading or queued (state 1 or 4), myHandler message 1 labels the button 全部暂停;
        // otherwise message 2 labels it 全部开始. Here the "01" skip applies only while goodInfos and
        // historyGoods have the same size. The add-book button is recomputed afterwards.
        if (historyGoods == null || goodInfos == null) {
            return;
        }
        boolean isTrue = false;
        for (int i = 0; i < historyGoods.size(); i++) {
            if (goodInfos.size() == historyGoods.size()
                    && goodInfos.get(i).isNull != null
                    && goodInfos.get(i).isNull.equals("01")) {
                continue;
            }
            DownloadZipInfo info = zipInfos.get(i);
            if (info != null) {
                if (info.getIsFinished() == 1 || info.getIsFinished() == 4) {
                    isTrue = true;
                    break;
                }
            }
        }
        if (isTrue) {
            myHandler.sendEmptyMessage(1);
        } else {
            myHandler.sendEmptyMessage(2);

        }
        setDownMoreEn();
    }

    /**
     * 检查是否可以回退
     */
    private boolean isDelBack() {
        // Called from handler message 2 after a deletion. When no row can still be edited,
        // settingEdit returns false and setCancel leaves edit mode and returns true, so the caller
        // restores the bottom bar and recomputes its buttons. Otherwise edit mode stays and false
        // is returned.
        boolean isdel = settingEdit();
        if (!isdel) {
            return setCancel();
        }
        return false;
    }

    /**
     * 编辑按钮是否可以点击
     *
     */
    private boolean settingEdit() {
        // Decides whether the 编辑 button can be used. A row counts if its record is in state 0, 1,
        // 3 or 4, a test made before the "01" skip. A row not marked "01" also counts if it has a
        // record, downEnable is "true" and free is set. The button changes only while its label
        // reads 编辑, so 取消 stays usable in edit mode.
        boolean isEdit = false;
        for (int i = 0; i < historyGoods.size(); i++) {
            DownloadZipInfo info = zipInfos.get(i);
            if (info != null) {
                if (info.getIsFinished() == 1 || info.getIsFinished() == 0
                        || info.getIsFinished() == 3
                        || info.getIsFinished() == 4) {
                    isEdit = true;
                    break;
                }

            }
            if (goodInfos.size() == historyGoods.size()
                    && goodInfos.get(i).isNull != null
                    && goodInfos.get(i).isNull.equals("01")) {
                continue;
            }

            if (goodInfos.size() == goodInfos.size()
                    && goodInfos.get(i).downEnable == null
                    || goodInfos.get(i).free == null
                    || !goodInfos.get(i).downEnable.equals("true")
                    || info == null) {
                continue;
            }

            isEdit = true;
            break;
        }

        if (tv_top_right.getText().toString().equals("编辑")) {
            if (isEdit) {
                // threadInit is non-null while this runs on runnable's worker thread, and also
                // from message 2 before that message clears the field. In those cases the change
                // is posted to myHandler instead of being applied to the view directly.
                if (threadInit != null) {
                    myHandler.sendEmptyMessage(7);
                } else {
                    tv_top_right.setEnabled(true);
                    tv_top_right.setTextColor(getResources().getColor(R.color.black));
                }
            } else {
                if (threadInit != null) {
                    myHandler.sendEmptyMessage(8);
                } else {
                    tv_top_right.setEnabled(false);
                    tv_top_right.setTextColor(getResources().getColor(R.color.comment_reply_right));
                }

            }

        }
        return isEdit;
    }

    /**
     * 全部开始/暂停按钮是否可用
     */
    private boolean setDownEn() {
        // Enables the start/pause-all button when some eligible row (not "01", downEnable "true",
        // free set, with a record) is in a state other than 0 or 5, so there is something to start
        // or pause. It first refreshes the edit button through settingEdit, then posts myHandler 5
        // or 6.
        if (historyGoods == null) {
            return false;
        }

        boolean isTrue = false;
        for (int i = 0; i < historyGoods.size(); i++) {
            DownloadZipInfo info = zipInfos.get(i);

            if (goodInfos.size() == goodInfos.size()
                    && goodInfos.get(i).isNull != null
                    && goodInfos.get(i).isNull.equals("01")) {
                continue;
            }

            if (goodInfos.size() == goodInfos.size()
                    && goodInfos.get(i).downEnable == null
                    || goodInfos.get(i).free == null
                    || !goodInfos.get(i).downEnable.equals("true")
                    || info == null) {
                continue;
            }

            if (info != null && (info.getIsFinished() == 0 || info.getIsFinished() == 5)) {
                continue;
            }

            isTrue = true;
            break;
        }

        settingEdit();
        if (isTrue) {
            myHandler.sendEmptyMessage(5);
        } else {
            myHandler.sendEmptyMessage(6);
        }
        return isTrue;
    }

    /**
     * 允许下载
     *
     */
    private void sureDown() {
        // The icon follows the current label. runnable's thread posts setDownAll's relabel
        // (myHandler 1 or 2) before this message, so the label is already current when the icon is
        // chosen.
        rl_down_over_pause.setEnabled(true);
        tv_down_wait_all.setTextColor(getResources().getColor(R.color.black));
        if (tv_down_wait_all.getText().toString().equals("全部开始")) {
            iv_down_wait_pause.setImageResource(R.drawable.down_manager_start);
        } else {
            iv_down_wait_pause.setImageResource(R.drawable.down_manager_pause);
        }

    }

    /**
     * 禁止下载
     *
     */
    private void mayNotDown() {
        // Uses the same label test as sureDown but picks the disabled (_en) variant of each icon.
        rl_down_over_pause.setEnabled(false);
        tv_down_wait_all.setTextColor(getResources().getColor(R.color.comment_reply_right));
        if (tv_down_wait_all.getText().toString().equals("全部开始")) {
            iv_down_wait_pause.setImageResource(R.drawable.down_manager_start_en);
        } else {
            iv_down_wait_pause.setImageResource(R.drawable.down_manager_pause_en);
        }

    }

    /**
     * 处理底部添加图书按钮是否可以点击
     *
     */
    private void setDownMoreEn() {
        // Enables the add-book button when at least one row not marked "01" has no download record
        // yet and has both downEnable and free equal to "true". If goodInfos and historyGoods
        // differ in size, every row is skipped and the button is disabled. The loop counts
        // goodInfos but indexes zipInfos, so it relies on the lists being parallel.
        if (goodInfos == null || historyGoods == null) {
            return;
        }

        boolean isTrue = false;

        for (int i = 0; i < goodInfos.size(); i++) {

            if (goodInfos.size() == historyGoods.size()
                    && goodInfos.get(i).isNull != null
                    && goodInfos.get(i).isNull.equals("01")) {
                continue;
            }

            DownloadZipInfo info = zipInfos.get(i);
            if (info != null) {
                continue;
            }

            if (goodInfos.size() != historyGoods.size()
                    || goodInfos.get(i).downEnable == null
                    || goodInfos.get(i).free == null
                    || !goodInfos.get(i).downEnable.equals("true")
                    || !goodInfos.get(i).free.equals("true")) {
                continue;
            }

            isTrue = true;
            break;
        }
        if (isTrue) {
            myHandler.sendEmptyMessage(3);
        } else {
            myHandler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:// 返回
                finish();
                break;
            case R.id.tv_top_right:// 编辑与取消
                // Entering edit mode swaps the back arrow, start/pause bar and add bar for the
                // select-all text and the delete button, and clears every check.
                // adapter.isAllCheck then makes onItemClick toggle checkboxes instead of opening
                // rows.
                if (tv_top_right.getText().toString().equals("编辑")) {
                    tv_top_right.setText("取消");
                    tv_top_left.setVisibility(View.VISIBLE);
                    iv_top_left.setVisibility(View.GONE);
                    rl_down_over_pause.setVisibility(View.GONE);
                    rl_down_over_down.setVisibility(View.GONE);
                    btn_down_del.setVisibility(View.VISIBLE);
                    // 全部取消勾选
                    for (int i = 0; i < historyGoods.size(); i++) {
                        historyGoods.get(i).isCheck = false;
                    }
                    adapter.isAllCheck = true;
                    adapter.setBooks(historyGoods);
                    return;
                }
                // Leaving edit mode drops the selection, and runnable recomputes the bottom
                // buttons that were hidden while editing.
                num = 0;
                if (downloadZipInfos != null) {
                    downloadZipInfos.clear();
                }
                setCancel();
                myHandler.post(runnable);
                break;
            case R.id.tv_top_left:// 全选
                // The button stays unclickable until handler message 7 or 8 makes it clickable
                // again, so only one select-all job runs at a time.
                tv_top_left.setClickable(false);
                if (threadCheck != null) {
                    threadCheck.interrupt();
                    threadCheck = null;
                }
                checkDialog.show();
                threadCheck = new Thread() {

                    @Override
                    public void run() {
                        super.run();
                        if (tv_top_left.getText().toString().equals("全选")) {
                            allItem();
                        } else {
                            noAllItem();
                        }

                    }
                };
                threadCheck.start();
                break;
            case R.id.btn_down_del:
                // num counts the current selection; with nothing selected the button does nothing.
                if (num == 0) {
                    return;
                }
                if (delDialog == null) {
                    delDialog = new DownDelDialog(this);
                }
                delDialog.clearNumb();
                delDialog.show();
                if (threadDel != null) {
                    threadDel.interrupt();
                    threadDel = null;
                }
                // num is reset here, and the delete thread counts it up again, one per record
                // removed, before it sends any message 1. By the time the handler compares delSucc
                // with num, num therefore holds the total. Example: three records give num 3, and
                // the three message 1 updates show 1/3, 2/3 and 3/3; the last one ends the
                // deletion.
                num = 0;
                threadDel = new Thread(new Runnable() {

                    @Override
                    public void run() {
                        for (int i = 0; i < downloadZipInfos.size(); i++) {
                            DownloadZipInfo info = downloadZipInfos.get(i);
                            // For each selected goods, removes its record, its download progress
                            // entries and its unpacked folder.
                            SQLiteUtils.getInstance().deleteZip(info.getGoodsId(), info.getCodeNum(), userId);
                            SQLiteUtils.getInstance().deleteDownLoadingInfoAll(info.getGoodsId(), ApplicationContext.getCurrentUserId());
                            delFile(info);
                            num++;
                        }

                        // Records still in state 1 are stopped in the service. One message 1 is
                        // sent per record, whatever its state.
                        for (int i = 0; i < downloadZipInfos.size(); i++) {
                            DownloadZipInfo info = downloadZipInfos.get(i);
                            if (info.getIsFinished() == 1) {
                                XYDownLoadService.stopDownload(info.getGoodsId());
                            }
                            try {
                                Thread.sleep(5);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            handler.sendEmptyMessage(1);
                        }

                    }
                });
                threadDel.start();
                break;
            case R.id.rl_down_over_pause:// 全部开始与暂停
                // Both start-all and pause-all need a network connection. The area stays
                // unclickable until handler message 3 makes it clickable again; if start is
                // refused, it is made clickable again at once.
                if (NetworkMonitor.checkNetworkInfo()) {
                    rl_down_over_pause.setClickable(false);
                    if (threadAll != null) {
                        threadAll.interrupt();
                        threadAll = null;
                    }
                    isStart = false;
                    if (hintDialog == null) {
                        hintDialog = new DownHintDialog(this);
                    }
                    hintDialog.setTextHit("正在" + tv_down_wait_all.getText().toString());
                    // The thread reads isStart only when it runs, so the assignments below, made
                    // before start(), decide whether it starts or pauses.
                    threadAll = new Thread() {

                        @Override
                        public void run() {
                            super.run();
                            if (isStart) {
                                allStart();
                            } else {
                                allPause();
                            }

                        }
                    };
                    // Starting also needs Wifi4GJudgeUtils.canDownLoad(); pausing does not.
                    // allCount fills allZipInfo and len on the main thread before the thread
                    // starts, and the dialog first shows 0 of len.
                    if (tv_down_wait_all.getText().toString().equals("全部开始")) {
                        if (Wifi4GJudgeUtils.canDownLoad()) {
                            hintDialog.show();
                            isStart = true;
                            allCount(isStart);
                            hintDialog.setTextNum(0, len);
                            threadAll.start();
                            return;
                        } else {
                            ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                            rl_down_over_pause.setClickable(true);
                            return;
                        }

                    } else {
                        hintDialog.show();
                        isStart = false;
                        allCount(isStart);
                        hintDialog.setTextNum(0, len);
                        threadAll.start();
                        return;
                    }

                } else {
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 0);
                }

                break;
            case R.id.rl_down_over_down:// 添加图书
                // The receiver is unregistered before DownBookMoreActivity opens. A new one is
                // registered only when a later reload reaches handler message 2 with mBroadCast
                // null.
                if (mBroadCast != null) {
                    unregisterReceiver(mBroadCast);
                }
                mBroadCast = null;
                Bundle bundle = new Bundle();
                bundle.putString("bookId", bookId);
                bundle.putString("userId", userId);
                skipActivityForResult(DownBookMoreActivity.class, bundle);
                break;
        }
    }

    private void delFile(DownloadZipInfo info) {
        // Removes the folder that holds the record's index page, built by joining every path
        // segment except the last back together with "/". Example: a/b/c/index.html gives a/b/c/.
        // The folder is first renamed with the current time in milliseconds appended, and the
        // renamed folder is then deleted. An empty index page path leaves the files alone.
        if (!StringUtils.isEmpty(info.getIndexpage())) {
            String[] ss = info.getIndexpage().split("/");
            String f = "";
            for (int i = 0; i < ss.length - 1; i++) {
                f += ss[i] + "/";
            }
            File file = new File(f);
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());

            file.renameTo(to);

            FileUtils.deleteFolder(to);
        }
    }

    private boolean setCancel() {
        // Restores the normal layout, clears the adapter's checks and this activity's selection,
        // and always returns true. num is not reset here, so callers that need it cleared do that
        // themselves.
        adapter.clearIsChecks();
        tv_top_right.setText("编辑");
        tv_top_left.setVisibility(View.GONE);
        iv_top_left.setVisibility(View.VISIBLE);
        rl_down_over_pause.setVisibility(View.VISIBLE);
        rl_down_over_down.setVisibility(View.VISIBLE);
        btn_down_del.setVisibility(View.GONE);
        btn_down_del.setText("删除");
        tv_top_left.setText("全选");
        downloadZipInfos.clear();
        adapter.isAllCheck = false;
        return true;
    }

    /**
     * Selected row count in edit mode; during a deletion it is rebuilt as the number of records
     * removed.
     */
    private int num;
    /**
     * Record that onDownClick reads fresh from the database and that continueDownload uses again.
     */
    private DownloadZipInfo myDownZipInfo;
    /**
     * threadInit is used both for the data load and for runnable's button computation; the other
     * three belong to delete, select-all and start/pause-all. Starting a new job of a kind
     * interrupts and drops the previous thread of that kind.
     */
    private Thread threadInit, threadDel, threadCheck, threadAll;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles the row's checkbox and copies the result into historyGoods
        // and adapter.isChecks. num and downloadZipInfos change only when the checkbox is visible,
        // and only rows with a record join the deletion list, so num can be larger than the list.
        if (adapter.isAllCheck) {
            DownBookAdapter.ViewHolder viewHolder = (DownBookAdapter.ViewHolder) view.getTag();
            viewHolder.cb_down_book.toggle();
            historyGoods.get(position).isCheck = viewHolder.cb_down_book.isChecked();
            adapter.isChecks[position] = viewHolder.cb_down_book.isChecked();
            if (viewHolder.cb_down_book.getVisibility() == View.VISIBLE) {
                DownloadZipInfo info = zipInfos.get(position);

                if (viewHolder.cb_down_book.isChecked()) {
                    num++;
                    if (info != null) {
                        downloadZipInfos.add(info);
                    }
                    checkAllItem();
                } else {
                    tv_top_left.setText("全选");
                    num--;
                    if (info != null) {
                        removeInfo(info);
                    }

                }
            }

            // Example: after two rows are checked the button reads 删除(2); unchecking both returns
            // it to 删除.
            if (num == 0) {
                btn_down_del.setText("删除");
            } else {
                btn_down_del.setText("删除(" + num + ")");
            }
        } else {
            // 对标准下载处理
            DownloadZipInfo info = zipInfos.get(position);
            // Outside edit mode, a row with no record shows the not-on-shelf toast when isNull is
            // "01" and otherwise offers online viewing through getGoodsInfo. A record flagged for
            // update offers the update dialog. A finished record (state 0) opens the downloaded
            // content and sets read status 99. Any other state offers online viewing through
            // getGoodsInfoForUpdate with the code number.
            if (info == null) {
                if (goodInfos.get(position).isNull != null && goodInfos.get(position).isNull.equals("01")) {
                    ToastUtils.show("当前商品未上架，敬请期待！");
                } else {
                    goodsId = historyGoods.get(position).goodsId;
                    goodsIsDownloadingDialog(goodsId, null, true);
                }
            } else {
                // zipInfo is the record that the update dialog and success() act on.
                zipInfo = info;
                if (info.isNeedUpdate()) {
                    showNotWifiUpdateDialog("当前资源有更新，是否更新？");
                } else {
                    if (info.getIsFinished() == 0) {
                        Intent i = new Intent(this, GoodDetailWebActivity.class);
                        i.putExtra("download", info);
                        startActivity(i);
                        SQLiteUtils.getInstance().updateCodeReadStatus(historyGoods.get(position).goodsId, userId, 99);
                    } else {
                        goodsIsDownloadingDialog(info.getGoodsId(), info.getCodeNum(), false);
                    }
                }
            }
        }
    }

    private void removeInfo(DownloadZipInfo info) {
        // Removes the first selected record with the same goodsId; if none matches, nothing
        // changes.
        for (int i = 0; i < downloadZipInfos.size(); i++) {
            if (info.getGoodsId().equals(downloadZipInfos.get(i).getGoodsId())) {
                downloadZipInfos.remove(i);
                break;
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 100 is the purchase screen started from success(). After a successful
        // result the lists are reloaded with the receiver reset, so message 2 registers a new one.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    progressDialog.show();
                    if (mBroadCast != null) {
                        unregisterReceiver(mBroadCast);
                    }
                    mBroadCast = null;
                    initRun();
                    break;
            }

        }
    }

    @Override
    public void start(Object... start) {
        // Shows the loading dialog while a request runs; finish and failure hide it.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    @Override
    public void finish(Object... finish) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * True while an update request is outstanding. success() then treats the goods-info reply as
     * an update check rather than an online-view request.
     */
    private boolean isUpdate = false;

    @Override
    public void failure(Object... failure) {
        // Clears isUpdate so a later goods-info reply is not handled as an update. failure[1],
        // when present, is shown as the toast text.
        isUpdate = false;
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        if (failure.length > 1) {
            ToastUtils.show(failure[1].toString());
        }

    }

    @Override
    public void success(Object... success) {
        // Goods-info replies take one of two paths. After an update request, goods taken off sale
        // ("01") or not paid for ("false") lose their local record and files, and otherwise
        // updateGoods queues the download again. For a plain request, "01" shows a toast and
        // reloads the lists on the main thread, a paid goods opens its detail page, and an unpaid
        // one goes to payment (request 100) when logged in or to login otherwise.
        if (UrlConstans.GET_GOODS_INFO.equals(success[0])) {
            mGoodsDetailInfo = (GoodsDetailInfo) success[1];
            if (isUpdate) {
                isUpdate = false;
                if (mGoodsDetailInfo.getIsNull() != null && mGoodsDetailInfo.getIsNull().equals("01")) {
                    SQLiteUtils.getInstance().updateNewBookIsEmpty("01", zipInfo.getGoodsId(), zipInfo.getUserId());
                    clerFrreNull();
                } else {
                    if (mGoodsDetailInfo.getHasPaid() != null && mGoodsDetailInfo.getHasPaid().equals("false")) {
                        SQLiteUtils.getInstance().updateNewBook("false", zipInfo.getGoodsId(), zipInfo.getUserId());
                        clerFrreNull();
                    } else {
                        updateGoods();
                    }
                }
            } else {

                if (mGoodsDetailInfo.getIsNull() != null && mGoodsDetailInfo.getIsNull().equals("01")) {
                    ToastUtils.show("当前商品未上架，敬请期待！");
                    SQLiteUtils.getInstance().updateNewBookIsEmpty("01", mGoodsDetailInfo.getGoodsId(), userId);
                    bookListInfo = SQLiteUtils.getInstance().getBookAllInfo2(bookId, "", userId);
                    if (bookListInfo != null) {
                        goodInfos = bookListInfo.goodInfomation;
                        historyGoods = bookListInfo.goods;
                        zipInfos = bookListInfo.zipInfos;
                    }
                    adapter.setGoodInfos(historyGoods, goodInfos, zipInfos);

                } else if (mGoodsDetailInfo.getHasPaid().equals("true")) {
                    Intent intent = new Intent(this, GoodsDetailActivity.class);
                    intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                    startActivity(intent);
                    SQLiteUtils.getInstance().updateCodeReadStatus(goodsId, userId, 99);
                } else {
                    if (ApplicationContext.isLogin) {
                        Intent intent = new Intent(this, PurchasePayActivity.class);
                        intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                        intent.putExtra("skipCode", 1);
                        startActivityForResult(intent, 100);
                    } else {
                        Intent user = new Intent(this, LoginActivity.class);
                        startActivity(user);
                    }
                }
            }
        } else if (success[0].toString().equals(UrlConstans.CHECK_GOODS_VERSION_URL)) {
            List<CheckGoodsVersionInfo> mNeedUpdateGoods = (List<CheckGoodsVersionInfo>) success[1];
            ArrayList<String> mNeedUpdateGoodsIds = new ArrayList<String>();
            for (int i = 0; i < mNeedUpdateGoods.size(); i++) {
                mNeedUpdateGoodsIds.add(mNeedUpdateGoods.get(i).getGoodsId());
            }
            // 跟新数据库
            if (mNeedUpdateGoodsIds.size() > 0) {
                SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(mNeedUpdateGoodsIds, ApplicationContext.getCurrentUserId(), true);
                updateZipInfo(mNeedUpdateGoodsIds);
            }
        }
    }

    private void updateZipInfo(ArrayList<String> mNeedUpdateGoodsIds) {
        // For each id, only the first non-null record with that goodsId is flagged; ids with no
        // matching record are ignored.
        for (int i = 0; i < mNeedUpdateGoodsIds.size(); i++) {
            for (int j = 0; j < zipInfos.size(); j++) {
                if (zipInfos.get(j) != null && zipInfos.get(j).getGoodsId().equals(mNeedUpdateGoodsIds.get(i))) {
                    zipInfos.get(j).setNeedUpdate(true);
                    break;
                }
            }
        }
        if (adapter != null) {
            adapter.setZipInfos(zipInfos);
        }
    }

    private void clerFrreNull() {
        // Removes the update target's local copy: its record (looked up with an empty code
        // number), its download progress entries and its folder, using the same path trimming and
        // rename-then-delete steps as delFile. The lists are then reloaded synchronously on the
        // main thread and given to the adapter.
        SQLiteUtils.getInstance().deleteZip(zipInfo.getGoodsId(), "", zipInfo.getUserId());
        SQLiteUtils.getInstance().deleteDownLoadingInfoAll(zipInfo.getGoodsId(), userId);

        if (!StringUtils.isEmpty(zipInfo.getIndexpage())) {
            String[] ss = zipInfo.getIndexpage().split("/");
            String f = "";
            for (int i = 0; i < ss.length - 1; i++) {
                f += ss[i] + "/";
            }
            File file = new File(f);
            File to = new File(file.getAbsolutePath() + System.currentTimeMillis());

            file.renameTo(to);

            FileUtils.deleteFolder(to);
        }
        bookListInfo = SQLiteUtils.getInstance().getBookAllInfo2(bookId, "", userId);
        if (bookListInfo != null) {
            goodInfos = bookListInfo.goodInfomation;
            historyGoods = bookListInfo.goods;
            zipInfos = bookListInfo.zipInfos;
        }
        adapter.setGoodInfos(historyGoods, goodInfos, zipInfos);
    }

    /**
     * 注册广播
     *
     */
    private void initBroadCast() {
        // Listens for the progress action that CodeBroadcast handles. It is registered from
        // handler message 2 and unregistered before another screen opens, before a reload after
        // purchase, and in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.telravan.book.action.updatecodeprogressNew");
        mBroadCast = new CodeBroadcast();
        registerReceiver(mBroadCast, filter);
    }

    @Override
    public void onDownClick(int state, int position) {
        // state is the row state reported by the adapter: 0 downloading, 1 paused, 2 waiting, as
        // the case comments name them. The record is read again from the database, not from
        // zipInfos, so its current state decides. With no record, or a finished one (state 0), the
        // tap is ignored.
        Log.i("zw_book", "userid=" + userId);
        Log.i("zw_book", "goodsId=" + historyGoods.get(position).goodsId);
        myDownZipInfo = SQLiteUtils.getInstance().selectDownLoadZip(historyGoods.get(position).goodsId, "", userId);
        Log.i("zw_book", "myDownZipInfo=" + myDownZipInfo);
        if (myDownZipInfo != null) {
            Log.i("zw_book", "IsFinished=" + myDownZipInfo.getIsFinished());
        }
        Log.i("zw_book", "状态=" + state);
        if (myDownZipInfo == null || myDownZipInfo.getIsFinished() == 0) {
            return;
        }

        switch (state) {
            case 0:// 暂停下载
                Log.i("zw_book", "状态=正在下载");
                // After the pause, the next queued download is started only with a network
                // connection, downloads allowed and Wi-Fi connected.
                XYDownLoadService.pauseDownload(myDownZipInfo.getGoodsId());
                SQLiteUtils.getInstance().updateDownloadZip(
                        3,
                        userId,
                        myDownZipInfo.getGoodsId(), "");
                // copyDownZipReachList puts the changed record into zipInfos at its own position
                // before the adapter redraws.
                myDownZipInfo.setIsFinished(3);
                copyDownZipReachList(myDownZipInfo);
                if (NetworkMonitor.checkNetworkInfo() && Wifi4GJudgeUtils.canDownLoad() && NetworkMonitor.wifiConnect()) {
                    XYDownLoadService.downloadNextZip();
                }
                adapter.setZipInfos(zipInfos);
                break;
            case 1:// 启动下载
                Log.i("zw_book", "状态=暂停下载");
                if (NetworkMonitor.checkNetworkInfo()) {
                    if (Wifi4GJudgeUtils.canDownLoad()) {
                        // On mobile data the user is asked first; on Wi-Fi the download continues
                        // at once.
                        if (!NetworkMonitor.wifiConnect()) {
                            showNotWifiDownloadDialog();
                        } else {
                            continueDownload();
                        }
                    } else {
                        ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 0);
                }
                break;
            case 2:// 等待下载
                Log.i("zw_book", "状态=等待下载");
                // A waiting record is marked paused in the database and in the list; the service
                // is not called.
                SQLiteUtils.getInstance().updateDownloadZip(
                        3,
                        userId,
                        myDownZipInfo.getGoodsId(), "");
                myDownZipInfo.setIsFinished(3);
                copyDownZipReachList(myDownZipInfo);
                adapter.setZipInfos(zipInfos);
                break;
            default:
                break;
        }

    }

    /**
     * One dialog field shared by the download prompt and the update prompt. Each method rebuilds
     * it whenever it is not showing, so its listeners belong to the latest call; while one is
     * showing, another call leaves it as it is.
     */
    private CommonTipsDialog mNotWifiUpdate;

    private void showNotWifiDownloadDialog() {
        if (mNotWifiUpdate == null || !mNotWifiUpdate.isShowing()) {
            List<String> buttonNames = new ArrayList<>();
            buttonNames.add(getResources().getString(R.string.download_without_wifi_click_continue));
            buttonNames.add(getResources().getString(R.string.need_update_book_click_cancel));

            List<View.OnClickListener> clickListeners = new ArrayList<>();
            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The connection is checked again at the moment of the tap, not only when the
                    // dialog opened.
                    if (NetworkMonitor.checkNetworkInfo()) {
                        continueDownload();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 0);
                    }
                    mNotWifiUpdate.dissmissDialog();
                }
            });

            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNotWifiUpdate.dissmissDialog();
                }
            });

            mNotWifiUpdate = ShowDialogUtils.createHintDialog(this, getResources().getString(R.string.download_without_wifi_download_hint), buttonNames, clickListeners);
        }
        if (!mNotWifiUpdate.isShowing()) {
            mNotWifiUpdate.showDialog();
        }
    }

    private void continueDownload() {
        // If any unfinished record of the user is already in state 1, the tapped record is queued
        // (state 4). Otherwise it is set to 1 and the service is asked to start it. Either way
        // runnable then recomputes the bottom buttons.
        List<DownloadZipInfo> unFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
        boolean isTrue = false;
        for (int i = 0; i < unFinishList.size(); i++) {
            if (unFinishList.get(i).getIsFinished() == 1) {
                isTrue = true;
                break;
            }
        }
        if (isTrue) {
            SQLiteUtils.getInstance().updateDownloadZip(
                    4, userId,
                    myDownZipInfo.getGoodsId(), "");
            myDownZipInfo.setIsFinished(4);
            copyDownZipReachList(myDownZipInfo);
            adapter.setZipInfos(zipInfos);
        } else {
            SQLiteUtils.getInstance().updateDownloadZip(
                    1, userId,
                    myDownZipInfo.getGoodsId(), "");
            myDownZipInfo.setIsFinished(1);
            copyDownZipReachList(myDownZipInfo);
            adapter.setZipInfos(zipInfos);
            XYDownLoadService.startDownload(myDownZipInfo.getGoodsId(),
                    userId);
        }
        myHandler.post(runnable);

    }

    /**
     * 实现图片下载进度
     *
     * @param goodsId
     */
    private void receiverData(String goodsId) {
        // Refreshes one row from the database after a progress broadcast. A null or "0" goodsId,
        // or a goods with no record, only redraws the list and replaces no record.
        if (adapter == null) {
            return;
        }
        if (goodsId == null || goodsId.equals("0") || zipInfos == null) {
            adapter.notifyDataSetChanged();
            return;
        }
        DownloadZipInfo downloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip(goodsId, "", userId);

        if (downloadZipInfo != null) {
            copyDownZipReachList(downloadZipInfo);
            adapter.setZipInfos(zipInfos);
        } else {
            adapter.notifyDataSetChanged();
        }

    }

    private void copyDownZipReachList(DownloadZipInfo downloadZipInfo) {
        // Replaces the record with the same goodsId at its own index, keeping zipInfos aligned
        // with historyGoods and goodInfos. Null slots are skipped, and if no record matches,
        // nothing changes.
        for (int i = 0; i < zipInfos.size(); i++) {
            if (zipInfos.get(i) != null && zipInfos.get(i).getGoodsId().equals(downloadZipInfo.getGoodsId())) {
                zipInfos.remove(i);
                zipInfos.add(i, downloadZipInfo);
                break;
            }
        }
    }

    class CodeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            // Bundle.getLong returns 0 for a missing key, so a broadcast that carries neither
            // progress nor total also counts as complete.
            Bundle c = intent.getExtras();
            String goodsId = c.getString("goodsId");
            long p = c.getLong("progress");
            long t = c.getLong("total");

            // Progress equal to total marks a finished download. Outside edit mode everything is
            // reloaded, since counts and button states may change. In edit mode only the row is
            // refreshed, because a reload would replace historyGoods, the list that holds the
            // checkmarks.
            if (p == t) {
                if (tv_top_right.getText().toString().equals("编辑")) {
                    initRun();
                } else {
                    receiverData(goodsId);
                }
            } else {
                receiverData(goodsId);
            }
        }

    }

    private void initRun() {
        // Reads the book's goods, their infos and their download records on a new thread and
        // replaces the three lists only when a result comes back, keeping the old ones otherwise.
        // Handler message 2 then updates the screen on the main thread. An earlier load that is
        // interrupted here can still complete and send its own message 2.
        if (threadInit != null) {
            threadInit.interrupt();
            threadInit = null;
        }
        threadInit = new Thread() {

            @Override
            public void run() {
                bookListInfo = SQLiteUtils.getInstance().getBookAllInfo2(bookId, "", userId);
                if (bookListInfo != null) {
                    goodInfos = bookListInfo.goodInfomation;
                    historyGoods = bookListInfo.goods;
                    zipInfos = bookListInfo.zipInfos;
                }
                handler.sendEmptyMessage(2);
            }
        };
        threadInit.start();
    }

    private void goodsIsDownloadingDialog(final String goodsId, final String codeNum, final boolean isTrue) {
        // Asks whether to view the goods online. On confirm, with a network connection and
        // NetworkMonitor.canDownload(), isTrue picks getGoodsInfo for a row with no record, or
        // getGoodsInfoForUpdate with codeNum for an unfinished one, and success() handles the
        // reply. A new dialog is built on every call.
        List<String> buttonNames = new ArrayList<>();
        buttonNames.add(getResources().getString(R.string.check_goods_is_downloading_click_check));
        buttonNames.add(getResources().getString(R.string.need_update_book_click_cancel));
        List<View.OnClickListener> clickListeners = new ArrayList<>();
        clickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetworkMonitor.checkNetworkInfo()) {
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 0);
                } else {
                    if (NetworkMonitor.canDownload()) {
                        if (isTrue) {
                            connect.getGoodsInfo(goodsId, null);
                        } else {
                            connect.getGoodsInfoForUpdate(goodsId, codeNum);
                        }
                    } else {
                        ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), 0);
                    }

                }
                mGoodsIsUnDownloadFinished.dissmissDialog();
            }
        });
        clickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGoodsIsUnDownloadFinished.dissmissDialog();
            }
        });
        mGoodsIsUnDownloadFinished = ShowDialogUtils.createHintDialog(this, "当前资源未下载/未下载完成，是否在线查看？", buttonNames, clickListeners);
        if (!mGoodsIsUnDownloadFinished.isShowing()) {
            mGoodsIsUnDownloadFinished.showDialog();
        }
    }

    /**
     * Record targeted by the update flow, set by onItemClick and updateBook. success, clerFrreNull
     * and updateGoods all read it, so it must be set before any update request is sent.
     */
    private DownloadZipInfo zipInfo;

    public void updateBook(DownloadZipInfo zipInfo) {
        // Public entry for updating one record. Without a network, or when
        // NetworkMonitor.canDownload() refuses, only a toast appears. Off Wi-Fi the update dialog
        // asks first. On Wi-Fi the goods info is requested at once with isUpdate set, and
        // success() decides whether to download again or remove the local copy.
        if (zipInfo == null) {
            return;
        }

        this.zipInfo = zipInfo;
        if (NetworkMonitor.checkNetworkInfo()) {
            if (NetworkMonitor.canDownload()) {
                if (!NetworkMonitor.wifiConnect()) {
                    showNotWifiUpdateDialog(getResources().getString(R.string.download_without_wifi_download_hint));
                } else {
                    isUpdate = true;
                    connect.getGoodsInfoForUpdate(zipInfo.getGoodsId(), zipInfo.getCodeNum());
                }
            } else {
                ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), 0);
            }
        } else {
            ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 0);
        }
    }

    private void showNotWifiUpdateDialog(String hint) {
        // Confirm requests the goods info with isUpdate set. Cancel on a finished record opens the
        // copy already downloaded with needUpdate true and sets read status 99; for an unfinished
        // record cancel only closes the dialog.
        if (mNotWifiUpdate == null || !mNotWifiUpdate.isShowing()) {
            List<String> buttonNames = new ArrayList<>();
            buttonNames.add("更新");
            buttonNames.add(getResources().getString(R.string.need_update_book_click_cancel));

            List<View.OnClickListener> clickListeners = new ArrayList<>();
            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (NetworkMonitor.checkNetworkInfo()) {
                        isUpdate = true;
                        connect.getGoodsInfoForUpdate(zipInfo.getGoodsId(), zipInfo.getCodeNum());
                    } else {
                        ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 0);
                    }
                    mNotWifiUpdate.dissmissDialog();
                }
            });

            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (zipInfo.getIsFinished() == 0) {
                        Intent i = new Intent(DownBookActivity.this, GoodDetailWebActivity.class);
                        i.putExtra("download", zipInfo);
                        i.putExtra("needUpdate", true);
                        startActivity(i);
                        SQLiteUtils.getInstance().updateCodeReadStatus(zipInfo.getGoodsId(), userId, 99);
                    }
                    mNotWifiUpdate.dissmissDialog();
                }
            });

            mNotWifiUpdate = ShowDialogUtils.createHintDialog(this, hint, buttonNames, clickListeners);
        }
        if (!mNotWifiUpdate.isShowing()) {
            mNotWifiUpdate.showDialog();
        }
    }

    private void updateGoods() {
        // Queues the download again: state 4 in the database, and progress reset to 0 with the
        // record's total size, which must parse as a long or parseLong throws. The service is
        // started with a URL built from the base URL, goodsId and the logged-in user id, plus the
        // goods, code and favourite extras. The needs-update flag is then cleared and the lists
        // are reloaded.
        SQLiteUtils.getInstance().updateDownloadZip(4, ApplicationContext.getCurrentUserId(), zipInfo.getGoodsId(), zipInfo.getCodeNum());
        SQLiteUtils.getInstance().updateDownloadZipProgress(Long.parseLong(zipInfo.getTotalSize()), ApplicationContext.getCurrentUserId(), 0L, zipInfo.getGoodsId(), zipInfo.getCodeNum());

        List<String> list = new ArrayList<>();
        list.add(zipInfo.getGoodsId());

        if (!zipInfo.getGoodsName().equals(zipInfo.getGoodsName())) {
            SQLiteUtils.getInstance().updateDownloadZipName(ApplicationContext.getCurrentUserId(), zipInfo.getGoodsId(), zipInfo.getCodeNum(), zipInfo.getGoodsName());
        }

        Intent i = new Intent(this, XYDownLoadService.class);
        i.putExtra("zipUrl",
                UrlConstans.DownLoad_Base_URL + zipInfo.getGoodsId()
                        + "&userId=" + ApplicationContext.getUserInfo().userId);
        i.putExtra("goodId", zipInfo.getGoodsId());
        i.putExtra("codeNumber", zipInfo.getCodeNum());
        i.putExtra("goodname", zipInfo.getGoodsName());
        i.putExtra("fav", zipInfo.isFav());
        startService(i);
        SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(list, userId, false);
        initRun();
        ToastUtils.show(getResources().getString(R.string.has_been_added_to_the_download_list));
    }

    @Override
    protected void onDestroy() {
        // Messages 1 to 8 are removed from both handlers and myHandler is set to null, and handler
        // ignores any message that arrives after that because worker threads may still send. The
        // whole cleanup sits inside a catch-all, so super.onDestroy always runs.
        try {
            if (mBroadCast != null) {
                unregisterReceiver(mBroadCast);
            }
            for (int i = 1; i <= 8; i++) {
                handler.removeMessages(i);
            }
            isHandlerFinish = false;
            if (myHandler != null) {
                for (int i = 1; i <= 8; i++) {
                    myHandler.removeMessages(i);
                }
                myHandler.removeCallbacks(runnable);
                myHandler = null;
            }
            if (threadDel != null) {
                threadDel.interrupt();
                threadDel = null;
            }

            if (threadAll != null) {
                threadAll.interrupt();
                threadAll = null;
            }

        } catch (Throwable t) {

        }
        super.onDestroy();
    }

    /**
     * Main-thread handler for worker results: 1 deletion progress, 2 data loaded, 3 end of a
     * start/pause-all batch, 4 start the next queued download, 5 pause the active download, 6
     * batch progress, and 7 and 8 the end of select-all and clear-all.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // myHandler is null only after onDestroy, so any message that arrives after that is
            // ignored.
            if (myHandler == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    // Example: with num 3 the dialog shows 1/3, 2/3 and then 3/3. At that point
                    // the selection is cleared, the dialog closes and the lists are reloaded,
                    // which leads to message 2 with delSucc 3.
                    delSucc++;
                    delDialog.setTextNum(delSucc, num);
                    if (delSucc == num) {
                        if (threadDel != null) {
                            threadDel.interrupt();
                            threadDel = null;
                        }
                        downloadZipInfos.clear();
                        adapter.clearIsChecks();
                        btn_down_del.setText("删除");
                        num = 0;
                        ToastUtils.show("删除完成", 0);
                        delDialog.myDismiss();
                        initRun();
                    }
                    break;
                case 2:

                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    // Missing or empty lists show the empty view and hide the edit and bottom
                    // controls.
                    if (historyGoods != null && goodInfos != null && historyGoods.size() != 0 && goodInfos.size() != 0) {

                        // delSucc above 0 means this reload follows a deletion, and isDelBack
                        // decides whether edit mode ends. Every path hands the new lists to the
                        // adapter, but only the paths that show the bottom bar post runnable to
                        // recompute it.
                        if (delSucc > 0) {
                            boolean isTrue = isDelBack();
                            delSucc = 0;
                            if (isTrue) {
                                rl_down_over_pause.setVisibility(View.VISIBLE);
                                rl_down_over_down.setVisibility(View.VISIBLE);
                                adapter.setGoodInfos(historyGoods, goodInfos, zipInfos);
                                myHandler.post(runnable);
                            } else {
                                adapter.setGoodInfos(historyGoods, goodInfos, zipInfos);
                            }
                        } else {
                            rl_down_over_pause.setVisibility(View.VISIBLE);
                            rl_down_over_down.setVisibility(View.VISIBLE);
                            adapter.setGoodInfos(historyGoods, goodInfos, zipInfos);
                            myHandler.post(runnable);
                        }

                        if (mBroadCast == null) {
                            initBroadCast();
                        }
                    } else {
                        tv_top_left.setText("全选");
                        tv_down_book_empty.setVisibility(View.VISIBLE);
                        tv_top_right.setVisibility(View.GONE);
                        rl_down_over_pause.setVisibility(View.GONE);
                        rl_down_over_down.setVisibility(View.GONE);
                    }

                    if (threadInit != null) {
                        threadInit.interrupt();
                        threadInit = null;
                    }

                    // isHandlerFinish starts true, so the version check runs once after the first
                    // load; onResume makes the later checks.
                    if (isHandlerFinish) {
                        isHandlerFinish = false;
                        requestServer();
                    }

                    break;
                case 3:
                    if (threadAll != null) {
                        threadAll.interrupt();
                        threadAll = null;

                    }
                    rl_down_over_pause.setClickable(true);
                    if (hintDialog != null) {
                        hintDialog.myDismiss();
                    }
                    // After start-all, the states are reloaded from the database, and message 2
                    // posts runnable again. After pause-all, myHandler 2 only relabels the button
                    // 全部开始.
                    if (isStart) {
                        initRun();
                    } else {
                        myHandler.sendEmptyMessage(2);
                    }
                    break;
                case 4:
                    // Runs on the main thread after allStart has queued every paused record.
                    XYDownLoadService.downloadNextZip();
                    handler.sendEmptyMessage(3);
                    break;
                case 5:
                    // msg.obj is the goodsId of the download that was in state 1 when pause-all
                    // began.
                    XYDownLoadService.pauseDownload(msg.obj.toString());
                    SQLiteUtils.getInstance().updateDownloadZip(3, userId, msg.obj.toString(), "");
                    handler.sendEmptyMessage(3);
                    break;
                case 6:
                    if (hintDialog != null) {
                        // Shows arg1 of arg2 records processed.
                        hintDialog.setTextNum(msg.arg1, msg.arg2);
                        if (msg.obj != null) {
                            XYDownLoadService.pauseDownload(msg.obj.toString());
                        }
                    }
                    break;
                case 7:
                    // 7 ends select-all: the list redraws, the button offers 全不选 and the delete
                    // button shows the count. 8 ends clear-all. Both close checkDialog and make
                    // the left button clickable again.
                    if (threadCheck != null) {
                        threadCheck.interrupt();
                        threadCheck = null;
                    }
                    adapter.notifyDataSetChanged();
                    tv_top_left.setText("全不选");
                    btn_down_del.setText("删除(" + num + ")");
                    checkDialog.dismiss();
                    tv_top_left.setClickable(true);
                    break;

                case 8:
                    if (threadCheck != null) {
                        threadCheck.interrupt();
                        threadCheck = null;
                    }
                    adapter.notifyDataSetChanged();
                    tv_top_left.setText("全选");
                    btn_down_del.setText("删除");
                    checkDialog.dismiss();
                    tv_top_left.setClickable(true);
                    break;

            }
        }

        ;
    };
    /**
     * Lets handler message 2 start the version check only once, after the first load; onDestroy
     * also sets it to false.
     */
    private boolean isHandlerFinish = true;

    /**
     * Applies button states computed off the main thread: 1 and 2 label start/pause-all, 3 and 4
     * enable or disable add-book, 5 and 6 enable or disable start/pause-all, 7 and 8 enable or
     * disable edit. onDestroy sets it to null.
     */
    private Handler myHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    tv_down_wait_all.setText("全部暂停");
                    iv_down_wait_pause.setImageResource(R.drawable.down_manager_pause);
                    break;
                case 2:
                    tv_down_wait_all.setText("全部开始");
                    iv_down_wait_pause.setImageResource(R.drawable.down_manager_start);
                    break;
                case 3:
                    rl_down_over_down.setEnabled(true);
                    tv_down_wait_more.setTextColor(getResources().getColor(R.color.black));
                    iv_down_wait_down.setImageResource(R.drawable.down_manager_down);
                    break;
                case 4:
                    rl_down_over_down.setEnabled(false);
                    tv_down_wait_more.setTextColor(getResources().getColor(R.color.comment_reply_right));
                    iv_down_wait_down.setImageResource(R.drawable.down_manager_down_en);
                    break;
                case 5:
                    sureDown();
                    break;
                case 6:
                    mayNotDown();
                    break;
                case 7:
                    tv_top_right.setEnabled(true);
                    tv_top_right.setTextColor(getResources().getColor(R.color.black));
                    break;
                case 8:
                    tv_top_right.setEnabled(false);
                    tv_top_right.setTextColor(getResources().getColor(R.color.comment_reply_right));
                    break;
            }
        }

        ;
    };
    /**
     * Posted whenever the bottom bar must be recomputed. It starts a thread that runs setDownAll
     * and then setDownEn, whose results come back through myHandler in that order, and it hides
     * the loading dialog.
     */
    private Runnable runnable = new Runnable() {

        @Override
        public void run() {

            // The thread is stored in threadInit because settingEdit treats a non-null threadInit
            // as the sign that it must post to myHandler rather than change views directly.
            if (threadInit != null) {
                threadInit.interrupt();
                threadInit = null;
            }
            threadInit = new Thread() {

                @Override
                public void run() {
                    super.run();
                    setDownAll();
                    setDownEn();
                }
            };
            threadInit.start();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        }
    };

}
