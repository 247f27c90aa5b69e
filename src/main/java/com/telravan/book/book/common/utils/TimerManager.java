/*
 * Lazily created singleton that, once enabled, waits one hour and then shows a non-cancellable
 * page-expired prompt over the activity held in ApplicationContext.flagContext. enable() and
 * cancel() post and remove message 0 on a Handler, and handleMessage builds the prompt once and
 * then reuses it. The first button drops that activity's tagged requests, finishes it, reopens the
 * main and work screens and stops the timer. The second button only opens the main screen. Both
 * buttons clear flagContext and the cached dialog, so the next expiry builds a fresh one.
 */
package com.telravan.book.book.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.MainMenuActivity;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.view.CommonTipsDialog;

import java.util.ArrayList;
import java.util.List;

public class TimerManager {

    /**
     * Set by enable() and cleared by cancel(), including the cancel() in the first button. It
     * stays true after the hour fires until cancel() runs.
     */
    private boolean working = false;

    private CommonTipsDialog mRefreshDialog;

    private TimerManager() { }

    /**
     * Holder class that the JVM initialises on the first getInstace() call, creating the single
     * instance without explicit locking.
     */
    private static class TimerInstance {
        public static TimerManager manager = new TimerManager();
    }

    public boolean isWork() {
        return working;
    }

    public static TimerManager getInstace() {
        return TimerInstance.manager;
    }


    public void enable() {
        Log.d("TimerManager", "启动");
        // Each call queues another message 0 for one hour later (60*60*1000 = 3,600,000 ms)
        // without removing an earlier one, and cancel() removes all of them.
        working = true;
        // 一小时后提示页面失效
        handler.sendEmptyMessageDelayed(0, 60*60*1000L);
    }

    public void cancel() {
        working = false;
        handler.removeMessages(0);
    }

    /**
     * Built with no Looper argument, so it binds to the thread that first calls getInstace(), and
     * handleMessage runs there.
     */
    private Handler handler = new Handler(){

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // With no activity registered, the expiry is dropped and no new message is
                    // queued.
                    if(ApplicationContext.flagContext != null)
                    {
                        // Built once and reused until either button drops it; it stays tied
                        // to the flagContext of its build.
                        if(null == mRefreshDialog)
                        {
                            List<String> strings = new ArrayList<>();
                            strings.add(ApplicationContext.mContext.getResources().getString(R.string.activity_repository_page_is_invalid_position));
                            strings.add(ApplicationContext.mContext.getResources().getString(R.string.activity_repository_page_is_invalid_negative));
                            List<View.OnClickListener> listeners = new ArrayList<>();
                            listeners.add(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Cancels requests tagged with the expiring activity before
                                    // that activity is finished.
                                    HttpUtils.getOkHttpUtils().cancelTag(ApplicationContext.flagContext);
                                    ActivityLauncher.showMain(ApplicationContext.flagContext);
                                    ((Activity)ApplicationContext.flagContext).finish();
                                    if(ApplicationContext.flagContext != null){
                                        ApplicationContext.flagContext = null;
                                    }
                                    // Blocks the handler's thread for 500 ms between finishing the
                                    // old screen and opening the work screen.
                                    try {
                                        Thread.sleep(500);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    ActivityLauncher.showWork(MainMenuActivity.context,"");
                                    // Stops the timer and drops the dialog so the next enable()
                                    // starts with nothing pending.
                                    TimerManager.this.cancel();
                                    mRefreshDialog.dissmissDialog();
                                    mRefreshDialog = null;
                                }
                            });
                            listeners.add(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Leaves the timer and pending requests alone and only opens
                                    // the main screen; clearing mRefreshDialog means the next
                                    // message 0 builds a new dialog.
                                    ActivityLauncher.showMain(ApplicationContext.flagContext);
                                    ApplicationContext.flagContext = null;
                                    mRefreshDialog = null;
                                }
                            });
                            mRefreshDialog = ShowDialogUtils.createHintDialog(ApplicationContext.flagContext,
                                    ApplicationContext.mContext.getResources().getString(R.string.activity_repository_page_is_invalid), strings, listeners);
                            // The back key cannot close it, so one of the two buttons must be
                            // used.
                            mRefreshDialog.setDialogCancelable(false);
                        }
                        // Keeps several queued messages from showing the same dialog more than
                        // once.
                        if(!mRefreshDialog.isShowing())
                            mRefreshDialog.showDialog();
                    }
                    break;
                default:
                    break;
            }
        }
    };

}
