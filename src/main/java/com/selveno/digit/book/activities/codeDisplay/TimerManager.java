/*
 * Shows a one-shot timeout prompt an hour after enable() is called, through a single shared
 * instance. enable() sets the working flag and queues message 0 on the handler with a delay of
 * 3,600,000 ms (1000 × 60 × 60). cancel() clears the flag and removes any queued message 0. When
 * the message arrives and ApplicationContext.flagContext is set, a dialog that can't be cancelled
 * offers two choices: leave that screen for a load-wait screen, or return to the main screen. Both
 * choices clear flagContext.
 */
package com.selveno.digit.book.activities.codeDisplay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.activities.MainMenuActivity;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.ShowDialogUtils;
import com.telravan.book.R;

/**
 * 计时器
 *
 */
public class TimerManager {
    /**
     * Set by enable() and cleared by cancel(); read through isWork().
     */
    private boolean working = false;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * first loads TimerInstance, and handleMessage runs on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Only what == 0 is acted on, the message enable() queues. If flagContext was
                // cleared before the hour ran out, the message is dropped and no dialog appears.
                case 0:
                    if (ApplicationContext.flagContext != null) {
                        // flagContext must be an Activity, since the first listener casts it to
                        // one before finishing it.
                        Dialog dialog = ShowDialogUtils.alertConfirm(ApplicationContext
                                        .flagContext, R.string.activity_repository_page_is_invalid_dialog_title,
                                R.string.activity_repository_page_is_invalid,
                                R.string.activity_repository_page_is_invalid_position,
                                R.string.activity_repository_page_is_invalid_negative,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Cancels the HTTP requests tied to that context before
                                        // the activity is finished.
                                        HttpUtils
                                                .getClient().cancelRequests(
                                                ApplicationContext
                                                        .flagContext,
                                                true);
                                        ActivityLauncher
                                                .showMain(ApplicationContext.flagContext);
                                        ((Activity) ApplicationContext.flagContext)
                                                .finish();
                                        // Clearing flagContext after finish() means a later
                                        // message 0 fails the check above and shows no dialog on
                                        // the finished activity.
                                        if (ApplicationContext.flagContext != null) {
                                            ApplicationContext.flagContext = null;

                                        }
                                        // Pauses 500 ms between finishing the old screen and
                                        // starting the load-wait screen. An interrupt only prints
                                        // the trace, and the code carries on.
                                        try {
                                            Thread.sleep(500);
                                        } catch (InterruptedException e) {
                                            e.printStackTrace();
                                        }
                                        // Started from MainMenuActivity.context because
                                        // flagContext was just cleared. It uses the goods id,
                                        // current user id and flag kept in ApplicationContext.
                                        ActivityLauncher
                                                .showLoadWait(
                                                        MainMenuActivity.context,
                                                        ApplicationContext.goodsId,
                                                        ApplicationContext
                                                                .getCurrentUserId(),
                                                        ApplicationContext.flag);
                                        // Stops the timer and drops any further queued message 0
                                        // after the relaunch.
                                        cancel();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // 返回到主界面
                                        ActivityLauncher
                                                .showMain(ApplicationContext.flagContext);
                                        ApplicationContext.flagContext = null;
                                    }
                                });
                        // With cancelable off, the back key can't dismiss the dialog, so one of
                        // the two buttons must be chosen.
                        dialog.setCancelable(false);
                        dialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 是否在运行状态
     */
    public boolean isWork() {
        return working;
    }

    private TimerManager() {
    }

    /**
     * Holder class: the JVM creates manager once, on the first getInstace() call, and class
     * initialization makes that lazy creation thread-safe.
     */
    private static class TimerInstance {
        public static TimerManager manager = new TimerManager();
    }

    public static TimerManager getInstace() {
        return TimerInstance.manager;
    }

    /**
     * 启动
     */
    public void enable() {
        Log.d("TimerManager", "启动");
        working = true;
        // Each call queues another message, so calling enable twice before the first fires leaves
        // two pending.
        handler.sendEmptyMessageDelayed(0, 1000 * 60 * 60);
    }

    /**
     * 取消
     */
    public void cancel() {
        working = false;
        // Removes every pending message with what == 0, whether one or several were queued.
        handler.removeMessages(0);
    }
}
