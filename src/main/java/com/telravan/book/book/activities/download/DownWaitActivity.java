/*
 * Lists the current user's unfinished zip downloads from SQLite and lets the user pause or start
 * one row, pause or start all rows, or check rows and delete them along with their files. Input
 * comes from clicks, from the adapter's row buttons through onDownClick, and from a
 * download-progress broadcast. Background threads do the bulk database work and post codes 1 to 5
 * to the main-thread handler, which updates dialogs and reloads the list. A runnable reads the
 * database every 1.5 s to flip the start-all/pause-all label. unFinishList, adapter.unFinishList
 * and num are shared by all of these paths. onDestroy unregisters the receiver and stops the
 * threads and the poll.
 */
package com.telravan.book.book.activities.download;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.download.adapter.DownWaitAdapter;
import com.telravan.book.book.activities.download.listener.DownKeyListener;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.DownDelDialog;
import com.telravan.book.book.view.DownHintDialog;
import com.telravan.book.book.view.LoadingProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 文件描述：待下载页面
 */
public class DownWaitActivity extends CustomSwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener, DownKeyListener,ConnectCallBack {

    /**
     * Built anew on each row tap outside edit mode; both of its buttons dismiss it.
     */
    private CommonTipsDialog mGoodsIsUnDownloadFinished;//资源未下载/下载完成,是否在线查看
    /**
     * Goods id of the row being acted on; continueDownload and the online-view button read it
     * later, possibly after a dialog, so it must be set first.
     */
    private String mGoodsId;
    /**
     * Owner of the row chosen in onDownClick; continueDownload writes the new state under this id.
     */
    private String mUserId;
    private CodeBroadcast mBroadCast;
    private ImageView iv_top_left, iv_down_wait_pause;
    private TextView tv_top_left, tv_top_right, tv_down_wait_all;
    private RelativeLayout rl_down_over_pause;
    private Button btn_down_del;
    private ListView refresh;
    private DownWaitAdapter adapter;
    private DownDelDialog delDialog;
    /**
     * Row object from the last onDownClick; continueDownload changes its state and puts it back
     * into the adapter list.
     */
    private DownloadZipInfo myZipInfo = null;
    /**
     * Reloaded from the database in many places, including the 1.5 s poll, which does not pass it
     * to the adapter, so it can be a different list from adapter.unFinishList.
     */
    private List<DownloadZipInfo> unFinishList = new ArrayList<>();
    private CommonTipsDialog mNotWifiUpdate;
    /**
     * Count of checked rows in edit mode; a zero value makes the delete button do nothing, and
     * handler case 1 compares the delete count against it.
     */
    private int num = 0;
    private LoadingProgressDialog progressDialog;
    private String userId;
    /**
     * The receiver registered in initBroadCast listens only for this action.
     */
    private String dowanloadBroadcastAction = "com.telravan.book.action.updatecodeprogressNew";
    /**
     * Read by threadAll's run to choose allStart or allPause, so it must be set before
     * threadAll.start().
     */
    private boolean isStart = false;//是否是开始全部
    private DownHintDialog hintDialog;
    private Thread threadAll;
    private DeleteGoodsThread thread;
    private HttpConnect connect;

    /**
     * Number of message-1 deletions seen so far in the current delete run; reset to 0 once it
     * reaches num.
     */
    private int delSucc;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are looked up first because initEven attaches listeners to them and initData gives
        // the ListView its adapter; the receiver is registered last, once the adapter exists.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_down_over);
        initView();
        initEven();
        initData();
        initBroadCast();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initData() {
        if (ApplicationContext.getUserInfo() == null) {
            // With no logged-in user, the id saved in preferences is used, defaulting to an empty
            // string.
            userId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid", "");

        } else {
            userId = ApplicationContext.getUserInfo().userId;
        }
        connect = new HttpConnect(this,this);
        // The first label poll runs after 100 ms; the runnable then posts itself again every 1.5
        // s.
        myHandler.postDelayed(runnable, 100);
        unFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
        adapter = new DownWaitAdapter(this, unFinishList);
        // The listener makes the row buttons call onDownClick.
        adapter.setListener(this);
        refresh.setAdapter(adapter);

    }

    private void initEven() {
        iv_top_left.setOnClickListener(this);
        tv_top_left.setOnClickListener(this);
        tv_top_right.setOnClickListener(this);
        btn_down_del.setOnClickListener(this);
        rl_down_over_pause.setOnClickListener(this);
        refresh.setOnItemClickListener(this);
        progressDialog = ShowDialogUtils.loading(this);
        // Back while the loading dialog shows cancels the OkHttp requests tagged with this
        // activity and closes the dialog; any other key returns false and keeps its default
        // handling.
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener()
        {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event)
            {
                boolean backHandled = false;
                if (progressDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK)
                {
                    HttpUtils.getOkHttpUtils().cancelTag(DownWaitActivity.this);
                    progressDialog.dismiss();
                    backHandled = true;
                }
                return backHandled;
            }
        });
    }

    private void initView() {
        iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
        tv_top_left = (TextView) findViewById(R.id.tv_top_left);
        tv_top_right = (TextView) findViewById(R.id.tv_top_right);
        rl_down_over_pause = (RelativeLayout) findViewById(R.id.rl_down_over_pause);
        tv_down_wait_all = (TextView) findViewById(R.id.tv_down_wait_all);
        iv_down_wait_pause = (ImageView) findViewById(R.id.iv_down_wait_pause);
        btn_down_del = (Button) findViewById(R.id.btn_down_del);
        refresh = (ListView) findViewById(R.id.down_refresh_list);
        // Normal mode shows the pause/start-all bar; edit mode hides it and shows the delete
        // button.
        rl_down_over_pause.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the main thread; DeleteGoodsThread, threadAll and allPause reach it through
     * sendToHandler so that UI and service calls are made here.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent once per checked row by delFile. obj holds the goods id only when that row
                // was in state 1, and only then is its download stopped. Example: with num 3, the
                // third message makes delSucc 3, which reloads the list and closes the dialog.
                case 1://删除资源
                    delSucc++;
                    Log.i("zw_del", "我正在删除" + delSucc);
                    delDialog.setTextNum(delSucc, num);
                    if (msg.obj != null && !TextUtils.isEmpty(msg.obj.toString())) {
                        XYDownLoadService.stopDownload(msg.obj.toString());
                        Log.i("zw_del", "删除正在下载");
                    }
                    if (delSucc == num || delSucc > num) {
                        unFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
                        ToastUtils.show("删除完成", Toast.LENGTH_SHORT);
                        delSucc = 0;
                        delDialog.myDismiss();
                        // Nothing left to download, so the screen closes with RESULT_OK.
                        if (unFinishList == null || unFinishList.size() == 0) {
                            setResult(Activity.RESULT_OK);
                            finish();
                            return;
                        } else {
                            // The checked rows are gone, so the count and the button label start
                            // over.
                            num = 0;
                            adapter.setunFinishList(unFinishList);
                            btn_down_del.setText("删除");
                        }

                    }
                    break;
                case 2://暂停/全部开始
                    // Progress from allPause or allStart: arg1 rows done out of arg2.
                    if (hintDialog != null) {
                        hintDialog.setTextNum(msg.arg1, msg.arg2);
                    }
                    break;
                // Ends a start-all or pause-all run: the thread is dropped, the dialog closed, the
                // list reloaded and the bar made clickable again.
                case 3:
                    if (threadAll != null) {
                        threadAll.interrupt();
                        threadAll = null;
                    }
                    if (hintDialog != null) {
                        hintDialog.myDismiss();
                    }
                    unFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
                    adapter.setunFinishList(unFinishList);
                    rl_down_over_pause.setClickable(true);
                    break;
                case 4://开始第一个
                    // Sent by allStart when no row was in state 1; starts the next zip and then
                    // ends the run through case 3.
                    XYDownLoadService.downloadNextZip();
                    sendEmptyMessage(3);
                    break;
                case 5://暂停全部
                    // Sent by allPause for the row found in state 1. That row is paused here, on
                    // the main thread, after the other rows, and is marked 3.
                    XYDownLoadService.pauseDownload(msg.obj.toString());
                    SQLiteUtils.getInstance().updateDownloadZip(3, userId, msg.obj.toString(), "");
                    sendEmptyMessage(3);
                    break;
            }
        }

    };


    private Handler myHandler = new Handler();

    /**
     * Set false in onDestroy so that a run already in progress does not post itself again.
     */
    private boolean isHandlerFinish = true;

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            setDownAll();
            if (isHandlerFinish) {
                myHandler.postDelayed(runnable, 1500);
            }
        }
    };

    /**
     * Sets the bar to "全部暂停" when any row is in state 1 or 4, otherwise to "全部开始". Example: states
     * [3,0] give start-all, and [3,4] give pause-all. onClick reads this label to decide which
     * action the bar performs.
     */
    private void setDownAll() {
        unFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
        boolean isTrue = false;
        for (int i = 0; i < unFinishList.size(); i++) {
            if (unFinishList.get(i).getIsFinished() == 1 || unFinishList.get(i).getIsFinished() == 4) {
                isTrue = true;
                break;
            }
        }
        if (!isTrue) {
            tv_down_wait_all.setText("全部开始");
            iv_down_wait_pause.setImageResource(R.drawable.down_manager_start);
        } else {
            tv_down_wait_all.setText("全部暂停");
            iv_down_wait_pause.setImageResource(R.drawable.down_manager_pause);
        }

    }

    /**
     * Shows "全选" while at least one row is unchecked, otherwise "全不选"; an empty list gives "全不选".
     */
    private void checkSelect() {
        boolean isSel = false;
        for (int i = 0; i < adapter.unFinishList.size(); i++) {
            if (!adapter.unFinishList.get(i).isCheck()) {
                isSel = true;
                break;
            }
        }
        if (isSel) {
            tv_top_left.setText("全选");
        } else {
            tv_top_left.setText("全不选");
        }
    }

    /**
     * Recounts num from the check flags, so any earlier value is discarded. The label reads
     * "删除(0)" when nothing is checked.
     */
    private void checkTextHit(List<DownloadZipInfo> zipInfos) {
        num = 0;
        for (int i = 0; i < zipInfos.size(); i++) {
            if (zipInfos.get(i).isCheck()) {
                num++;
            }
        }
        btn_down_del.setText("删除(" + num + ")");
    }

    /**
     * Checks every row except state-0 rows. num is then recounted from all checked rows.
     */
    private void selectAll() {
        for (int i = 0; i < adapter.unFinishList.size(); i++) {
            if (adapter.unFinishList.get(i).getIsFinished() != 0) {
                adapter.unFinishList.get(i).setCheck(true);
                num++;
            }
        }
        checkTextHit(adapter.unFinishList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Unchecks every row, including state-0 rows.
     */
    private void noSelectAll() {
        for (int i = 0; i < adapter.unFinishList.size(); i++) {
            adapter.unFinishList.get(i).setCheck(false);
        }
        num = 0;
        btn_down_del.setText("删除");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Same result as the back key in onKeyDown.
            case R.id.iv_top_left:
                setResult(Activity.RESULT_OK);
                finish();
                break;
            case R.id.tv_top_right:
                // The button's text is the only record of edit mode. "编辑" enters it, clears every
                // check, and sets isAllCheck so that onItemClick toggles rows instead of opening
                // them.
                if (tv_top_right.getText().toString().equals("编辑")) {
                    tv_top_right.setText("取消");
                    tv_top_left.setVisibility(View.VISIBLE);
                    iv_top_left.setVisibility(View.GONE);
                    rl_down_over_pause.setVisibility(View.GONE);
                    btn_down_del.setVisibility(View.VISIBLE);
                    for (int i = 0; i < unFinishList.size(); i++) {
                        adapter.unFinishList.get(i).setCheck(false);
                    }
                    adapter.isAllCheck = true;
                    adapter.notifyDataSetChanged();
                } else {
                    // Leaving edit mode clears the checks and num and restores the top bar.
                    tv_top_left.setText("全选");
                    tv_top_right.setText("编辑");
                    tv_top_left.setVisibility(View.GONE);
                    iv_top_left.setVisibility(View.VISIBLE);
                    rl_down_over_pause.setVisibility(View.VISIBLE);
                    btn_down_del.setVisibility(View.GONE);
                    btn_down_del.setText("删除");
                    num = 0;
                    for (int i = 0; i < unFinishList.size(); i++) {
                        adapter.unFinishList.get(i).setCheck(false);
                    }
                    adapter.isAllCheck = false;
                    adapter.notifyDataSetChanged();
                }

                break;
            case R.id.tv_top_left:
                // The label decides the action, and each branch sets the opposite label
                // afterwards.
                if (tv_top_left.getText().toString().equals("全选")) {
                    //全选
                    selectAll();
                    tv_top_left.setText("全不选");
                } else {
                    //全不选
                    noSelectAll();
                    tv_top_left.setText("全选");
                }

                break;
            case R.id.btn_down_del:
                // Without a checked row no dialog or thread is started.
                if (num == 0) {
                    return;
                }
                if (delDialog == null) {
                    delDialog = new DownDelDialog(this);
                }
                delDialog.setTextHit("正在删除");
                delDialog.show();
                // A previous delete thread is interrupted before a new one starts; progress then
                // comes back through handler case 1.
                if (thread != null) {
                    thread.interrupt();
                }
                thread = new DeleteGoodsThread();
                thread.start();
                break;
            case R.id.rl_down_over_pause:
                if (NetworkMonitor.checkNetworkInfo()) {
                    // Turned back on by handler message 3, or when start-all is refused. Double taps cannot start a second
                    // run while one is still going.
                    rl_down_over_pause.setClickable(false);
                    if (threadAll != null) {
                        threadAll.interrupt();
                        threadAll = null;
                    }
                    // Reset so that the pause path runs unless the start branch below sets it true
                    // before start().
                    isStart = false;
                    if (hintDialog == null) {
                        hintDialog = new DownHintDialog(DownWaitActivity.this);
                    }
                    // The hint repeats the current bar label, for example "正在全部暂停".
                    hintDialog.setTextHit("正在" + tv_down_wait_all.getText().toString());
                    threadAll = new Thread() {
                        @Override
                        public void run() {
                            super.run();
                            if (isStart) {
                                ApplicationContext.isDownStartAll = true;
                                allStart();
                            } else {
                                ApplicationContext.isDownStartAll = false;
                                allPause();
                            }
                        }
                    };
                    // Starting all needs Wifi4GJudgeUtils.canDownLoad; when refused the bar is
                    // made clickable again at once, because no case-3 message will come.
                    if (tv_down_wait_all.getText().toString().equals("全部开始")) {
                        //全部开始
                        if (Wifi4GJudgeUtils.canDownLoad()) {
                            hintDialog.show();
                            isStart = true;
                            threadAll.start();
                        } else {
                            ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                            rl_down_over_pause.setClickable(true);
                        }

                    } else {
                        //全部暂停
                        hintDialog.show();
                        isStart = false;
                        threadAll.start();
                    }
                } else {
                    // Without a network the bar was never disabled, so it stays clickable.
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    //删除选中资源
    private class DeleteGoodsThread extends Thread {

        @Override
        public void run() {
            super.run();
            for (int i = 0; i < adapter.unFinishList.size(); i++) {
                DownloadZipInfo info = adapter.unFinishList.get(i);
                if (info.isCheck()) {
                    SQLiteUtils.getInstance().deleteZip(info.getGoodsId(), info.getCodeNum(), userId);
                    // Downloading-info rows are removed under ApplicationContext.getCurrentUserId,
                    // not the userId field.
                    SQLiteUtils.getInstance().deleteDownLoadingInfoAll(info.getGoodsId(), ApplicationContext.getCurrentUserId());
                }
            }
            // Files are removed while iterating a copy of the adapter list taken after the
            // database pass.
            List<DownloadZipInfo> downloadZipInfos = new ArrayList<>();
            downloadZipInfos.addAll(adapter.unFinishList);
            for (int i = 0; i < downloadZipInfos.size(); i++) {
                DownloadZipInfo info = downloadZipInfos.get(i);
                if (info.isCheck()) {
                    delFile(info);
                }
            }
        }
    }

    /**
     * The folder to remove is indexpage without its last segment. Example: "a/b/index.html"
     * becomes "a/b/". The folder is renamed to its path plus the current milliseconds, and the
     * renamed folder is deleted.
     */
    private void delFile(DownloadZipInfo info) {
        if (!StringUtils.isEmpty(info.getIndexpage())) {
            String[] arrString = info.getIndexpage().split("/");
            String fileName = "";
            for (int i = 0; i < arrString.length - 1; i++) {
                fileName += arrString[i] + "/";
            }
            File file = new File(fileName);
            File file2 = new File(file.getAbsolutePath() + System.currentTimeMillis());
            file.renameTo(file2);
            FileUtils.deleteFolder(file2);
        }
        // A message is sent even when indexpage is empty, so delSucc still reaches num.
        Message message = Message.obtain();
        message.what = 1;
        if (info.getIsFinished() == 1) {
            message.obj = info.getGoodsId();
        }
        sendToHandler(message);
    }

    /**
     * Copies handler into a local so that the null check and the send use the same reference.
     * onDestroy sets handler to null, so messages from threads that finish later are dropped.
     */
    private void sendToHandler(Message message) {
        Handler h = handler;
        if (h != null) {
            h.sendMessage(message);
        }
    }

    /**
     * Remembers the goods id of the last row in state 1 and marks every other row to 3, skipping
     * rows already at 3; each change sends message 2. The state-1 row is paused last, through
     * message 5 when a hint dialog exists, otherwise directly. Example: states [1,0,3,4] give
     * progress (1,4) and (2,4), then message 5 with count 3. arg2 is the full row count, so the
     * shown progress can stay below it.
     */
    private void allPause() {
        String goodsId = "";
        unFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
        int len = unFinishList.size();
        Message message;
        int count = 0;
        for (int i = 0; i < len; i++) {
            DownloadZipInfo infoPause = unFinishList.get(i);
            if (infoPause.getIsFinished() == 1) {
                goodsId = infoPause.getGoodsId();
            } else {
                if (infoPause.getIsFinished() != 3) {
                    SQLiteUtils.getInstance().updateDownloadZip(3, infoPause.getUserId(), infoPause.getGoodsId(), "");
                    if (hintDialog != null) {
                        count++;
                        message = Message.obtain();
                        message.what = 2;
                        message.arg1 = count;
                        message.arg2 = len;
                        sendToHandler(message);
                    }
                }
            }
        }
        if (!TextUtils.isEmpty(goodsId)) {
            if (hintDialog != null) {
                count++;
                message = Message.obtain();
                message.what = 5;
                message.obj = goodsId;
                message.arg1 = count;
                message.arg2 = len;
                sendToHandler(message);
            } else {
                XYDownLoadService.pauseDownload(goodsId);
                SQLiteUtils.getInstance().updateDownloadZip(3, userId, goodsId, "");
            }
        } else {
            // With no row in state 1 the run ends through message 3; without a hint dialog no
            // message is sent at all.
            if (hintDialog != null) {
                message = Message.obtain();
                message.what = 3;
                sendToHandler(message);
            }
        }
    }

    /**
     * Marks every row, including a state-1 row, as state 4 for the "start all" button. It runs on
     * threadAll. isTrue is set before the rows are rewritten. If no row was in state 1,
     * downloadNextZip starts the next one, through message 4 when a hint dialog exists. Otherwise
     * message 3 only closes the dialog and reloads.
     */
    private void allStart() {
        unFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
        boolean isTrue = false;//true则是有资源正在下载,没有则开启全部下载第一个
        int i;
        for (i = 0; i < unFinishList.size(); i++) {
            if (unFinishList.get(i).getIsFinished() == 1) {
                isTrue = true;
                break;
            }
        }
        Message message;
        int count = 0;
        int len = unFinishList.size();
        // Example: with three rows, progress messages (1,3), (2,3) and (3,3) are sent, because
        // every row is rewritten, including state-0 and state-3 rows.
        for (i = 0; i < len; i++) {
            DownloadZipInfo infoPause = unFinishList.get(i);
            SQLiteUtils.getInstance().updateDownloadZip(4, infoPause.getUserId(), infoPause.getGoodsId(), "");
            if (hintDialog != null) {
                count++;
                message = Message.obtain();
                message.what = 2;
                message.arg1 = count;
                message.arg2 = len;
                sendToHandler(message);
            }
        }
        if (!isTrue) {
            if (hintDialog != null) {
                message = Message.obtain();
                message.what = 4;
                sendToHandler(message);
            } else {
                XYDownLoadService.downloadNextZip();
            }
        } else {
            if (hintDialog != null) {
                message = Message.obtain();
                message.what = 3;
                sendToHandler(message);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed and both worker threads interrupted. handler is set to null so
        // sendToHandler drops late messages. isHandlerFinish is set false and the poll callback
        // removed so the label poll stops.
        unregisterReceiver(mBroadCast);
        if (thread != null) {
            thread.interrupt();
            thread = null;
        }
        if (threadAll != null) {
            threadAll.interrupt();
            threadAll = null;
        }
        handler.removeMessages(1);
        handler = null;
        isHandlerFinish = false;
        myHandler.removeCallbacks(runnable);
        myHandler = null;
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In edit mode a tap toggles the row's checkbox through the ViewHolder tag and moves num
        // by one. A check lets checkSelect pick the label. An uncheck always means a row is
        // unchecked, so the label becomes "全选".
        if (adapter.isAllCheck) {
            DownWaitAdapter.ViewHolder viewHolder = (DownWaitAdapter.ViewHolder) view.getTag();
            viewHolder.cb_down_wait.toggle();
            adapter.unFinishList.get(position).setCheck(viewHolder.cb_down_wait.isChecked());
            if (viewHolder.cb_down_wait.isChecked()) {
                num++;
                checkSelect();
            } else {
                num--;
                tv_top_left.setText("全选");
            }
            if (num == 0) {
                btn_down_del.setText("删除");
            } else {
                btn_down_del.setText("删除(" + num + ")");
            }
        } else {
            //跳转
            goodsIsDownloadingDialog(unFinishList.get(position).getGoodsId());
        }
    }

    @Override
    public void onDownClick(int state, int position) {
        myZipInfo = adapter.unFinishList.get(position);
        if (myZipInfo.getIsFinished() == 0) {
            return;
        }
        mGoodsId = myZipInfo.getGoodsId();
        mUserId = myZipInfo.getUserId();
        switch (state) {
            case 0://点击暂停按钮
                //暂停
                XYDownLoadService.pauseDownload(mGoodsId);
                SQLiteUtils.getInstance().updateDownloadZip(3, mUserId, mGoodsId, "");
                myZipInfo.setIsFinished(3);
                copyDownZipReachList(myZipInfo);
                //判断网络状态
                if (NetworkMonitor.checkNetworkInfo()) {
                    if (Wifi4GJudgeUtils.canDownLoad()) {
                        if (NetworkMonitor.wifiConnect()) {
                            XYDownLoadService.downloadNextZip();
                        } else {
                            allPause();
                        }
                    } else {
                        allPause();
                    }
                }
                break;
            case 1://点击开始按钮
                //判断网络状态
                if (NetworkMonitor.checkNetworkInfo()) {
                    //判断是否设置了仅wifi下载
                    if (Wifi4GJudgeUtils.canDownLoad()) {
                        //判断是否wifi下载
                        if (!NetworkMonitor.wifiConnect()) {
                            showNotWifiDownloadDialog();
                        } else {
                            continueDownload();
                        }
                    } else {
                        ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
                    }
                } else {
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), Toast.LENGTH_SHORT);
                }
                break;
            case 2:
                SQLiteUtils.getInstance().updateDownloadZip(3, mUserId, mGoodsId, "");
                myZipInfo.setIsFinished(3);
                copyDownZipReachList(myZipInfo);
                break;
        }
    }

    @Override
    public void start(Object... start) {

        // Called by HttpConnect around requests; shows the loading dialog only when it is not
        // already showing.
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

    @Override
    public void failure(Object... code) {

    }

    @Override
    public void success(Object... resultData) {
        // resultData[0] names the request and resultData[1] carries its GoodsDetailInfo. A
        // getIsNull value of "01" shows a toast instead of opening the detail screen.
        if (UrlConstans.GET_GOODS_INFO.equals(resultData[0])) {
            GoodsDetailInfo mGoodsDetailInfo = (GoodsDetailInfo) resultData[1];
            if (mGoodsDetailInfo.getIsNull().equals("01")) {
                ToastUtils.show("该资源已被设置为空码，无法查看");
            } else {
                Intent intent = new Intent(this, GoodsDetailActivity.class);
                intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always closes with RESULT_OK rather than the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(Activity.RESULT_OK);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Runs when a download finishes in edit mode. If the fresh list is shorter, check flags are
     * copied onto it by goodsId, num is recounted and the list handed to the adapter. Otherwise
     * the old list is kept and only redrawn. Example: 4 rows with 2 checked, one finishes, and the
     * 3 new rows keep their flags.
     */
    private void copyCheck(List<DownloadZipInfo> zipInfoList) {
        if (zipInfoList.size() < adapter.unFinishList.size()) {
            for (int i = 0; i < adapter.unFinishList.size(); i++) {
                for (int j = 0; j < zipInfoList.size(); j++) {
                    if (zipInfoList.get(j).getGoodsId().equals(adapter.unFinishList.get(i).getGoodsId())) {
                        zipInfoList.get(j).setCheck(adapter.unFinishList.get(i).isCheck());
                        break;
                    }
                }
            }
            checkTextHit(zipInfoList);
            adapter.setunFinishList(zipInfoList);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Same flag copy as copyCheck, but always replaces the adapter's list whatever its size.
     */
    private void copyCheck2(List<DownloadZipInfo> zipInfoList) {
        for (int i = 0; i < adapter.unFinishList.size(); i++) {
            for (int j = 0; j < zipInfoList.size(); j++) {
                if (zipInfoList.get(j).getGoodsId().equals(adapter.unFinishList.get(i).getGoodsId())) {
                    zipInfoList.get(j).setCheck(adapter.unFinishList.get(i).isCheck());
                    break;
                }
            }
        }
        checkTextHit(zipInfoList);
        adapter.setunFinishList(zipInfoList);
    }

    /**
     * Reads goodsId, progress and total. Equal progress and total, including both zero, count as a
     * finished download and reload the whole list. Otherwise only that row is reread and patched
     * in.
     */
    class CodeBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle extras = intent.getExtras();
            String currGoodsId = extras.getString("goodsId");
            long bytesRead = extras.getLong("progress");
            long contentSize = extras.getLong("total");
            if (bytesRead == contentSize) {
                unFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
                //下载完成：完成全部，没有则finish
                if (unFinishList == null || unFinishList.size() == 0) {
                    DownWaitActivity.this.setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    // Normal mode takes the new list as is; edit mode keeps the user's checks
                    // through copyCheck.
                    if (tv_top_right.getText().toString().equals("编辑")) {
                        adapter.setunFinishList(unFinishList);
                    } else {
                        copyCheck(unFinishList);
                    }
                }
            } else {
                // A null row from the database leaves the list unchanged.
                DownloadZipInfo downloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip(currGoodsId, "", userId);
                if (downloadZipInfo != null) {
                    copyDownZipReachList(downloadZipInfo);
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    private void initBroadCast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(dowanloadBroadcastAction);
        mBroadCast = new CodeBroadcast();
        registerReceiver(mBroadCast, filter);
    }

    /**
     * Replaces the first row with the same goodsId with the given object and carries over its
     * check flag. With no match, the list only redraws.
     */
    private void copyDownZipReachList(DownloadZipInfo downloadZipInfo) {
        for (int i = 0; i < adapter.unFinishList.size(); i++) {
            if (adapter.unFinishList.get(i) != null
                    && adapter.unFinishList.get(i).getGoodsId().equals(downloadZipInfo.getGoodsId())) {
                downloadZipInfo.setCheck(adapter.unFinishList.get(i).isCheck());
                adapter.unFinishList.set(i, downloadZipInfo);
                break;
            }
        }
        adapter.notifyDataSetChanged(); // the row shows its new state (a paused one gets no more progress)
    }

    /**
     * 检测当前资源的状态
     */
    private void goodsIsDownloadingDialog(String goodsId) {
        // Stored for the confirm button's callback. A new dialog is created on each call.
        mGoodsId = goodsId;
        List<String> buttonNames = new ArrayList<>();
        buttonNames.add(getResources().getString(R.string.check_goods_is_downloading_click_check));
        buttonNames.add(getResources().getString(R.string.need_update_book_click_cancel));
        List<View.OnClickListener> clickListeners = new ArrayList<>();
        clickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NetworkMonitor.checkNetworkInfo()) {// 检测当前网络
                    // Fetches goods info through connect; start, finish and success then drive the
                    // loading dialog and the detail screen. Every branch dismisses the dialog.
                    if (NetworkMonitor.canDownload()){
                        connect.getGoodsInfo(mGoodsId, null);
                    }else {
                        ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), Toast.LENGTH_SHORT);
                    }

                } else {
                    ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), Toast.LENGTH_SHORT);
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
        if (!mGoodsIsUnDownloadFinished.isShowing())
            mGoodsIsUnDownloadFinished.showDialog();
    }


    /**
     * 非wifi情况下是否允许下载
     */
    private void showNotWifiDownloadDialog() {
        // Built once and reused. Its confirm button acts on whatever row the last onDownClick
        // chose.
        if (mNotWifiUpdate == null) {
            List<String> buttonNames = new ArrayList<>();
            buttonNames.add(getResources().getString(R.string.download_without_wifi_click_continue));
            buttonNames.add(getResources().getString(R.string.need_update_book_click_cancel));
            List<View.OnClickListener> clickListeners = new ArrayList<>();
            clickListeners.add(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The network is checked again because the dialog may stay open while the
                    // connection changes.
                    if (NetworkMonitor.checkNetworkInfo()) {
                        continueDownload();
                    } else {
                        ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), Toast.LENGTH_SHORT);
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
        if (!mNotWifiUpdate.isShowing())
            mNotWifiUpdate.showDialog();
    }

    private void continueDownload() {
        // If any zip is already in state 1, this row is only set to 4. Otherwise it is set to 1,
        // the bar label is refreshed, and the service starts it. Example: another row in state 1
        // leaves this row at 4.
        List<DownloadZipInfo> infos = SQLiteUtils.getInstance().selectAllZipsByState(userId, 1);
        if (infos != null && infos.size() > 0) {
            SQLiteUtils.getInstance().updateDownloadZip(4, mUserId, mGoodsId, "");
            myZipInfo.setIsFinished(4);
            copyDownZipReachList(myZipInfo);
        } else {
            SQLiteUtils.getInstance().updateDownloadZip(1, mUserId, mGoodsId, "");
            myZipInfo.setIsFinished(1);
            copyDownZipReachList(myZipInfo);
            setDownAll();
            XYDownLoadService.startDownload(mGoodsId, mUserId);
        }
    }
}
