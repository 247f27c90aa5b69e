/*
 * Turns download lifecycle events into callbacks. Each send* method packs its arguments into an
 * Android Message with a type code and an Object[] payload, and handleMessage unpacks it and calls
 * onStart, onProgress, onSuccess, onFailure, onFinish or onCancel. Subclasses must implement
 * onSuccess and onFailure, while the other callbacks only log by default. Dispatch runs
 * synchronously on the sending thread through sendMessage, not through a message queue, and is
 * skipped once that thread is interrupted. A payload array that is null or too short is logged as
 * an error and no callback is made.
 */
package com.selveno.digit.book.download;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * @Desc 文件下载相应内容对应的处理类
 */
public abstract class AsyncHttpReturnHandler implements ReturnHandlerInterface {
    protected static final int SUCCESS_MESSAGE = 0;
    protected static final int FAILURE_MESSAGE = 1;
    protected static final int START_MESSAGE = 2;
    protected static final int FINISH_MESSAGE = 3;
    protected static final int PROGRESS_MESSAGE = 4;
    protected static final int CANCEL_MESSAGE = 5;
    /**
     * 4096 bytes; the shown download loop reads in its own 1 MB buffer instead.
     */
    protected static final int BUFFER_SIZE = 4096;

    /**
     * Taken from the runtime subclass name, so each concrete handler logs under its own tag.
     */
    private final String LOG_TAG = getClass().getSimpleName();
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS_MESSAGE:
                    Object[] response = (Object[]) msg.obj;
                    if (response != null && response.length >= 1) {
                        onSuccess((Integer) response[0]);
                    } else {
                        Log.e(LOG_TAG, "send SUCCESS_MESSAGE is error");
                    }
                    break;
                case FAILURE_MESSAGE:
                    Object[] response2 = (Object[]) msg.obj;
                    if (response2 != null && response2.length >= 2) {
                        onFailure((Integer) response2[0], (ThrowException) response2[1]);
                    } else {
                        Log.e(LOG_TAG, "send FAILURE_MESSAGE is error");
                    }
                    break;
                case START_MESSAGE:
                    onStart();
                    break;
                case FINISH_MESSAGE:
                    onFinish();
                    break;
                case PROGRESS_MESSAGE:
                    Object[] response3 = (Object[]) msg.obj;
                    if (response3 != null && response3.length >= 2) {
                        try {
                            onProgress((Integer) response3[0], (Integer) response3[1]);
                        } catch (Throwable t) {
                            Log.e(LOG_TAG, "custom onProgress contains an error", t);
                        }
                    } else {
                        Log.e(LOG_TAG, "send PROGRESS_MESSAGE is error");
                    }
                    break;
                case CANCEL_MESSAGE:
                    onCancel();
                default:
                    break;
            }
        }
    };

    public abstract void onSuccess(int statusCode);

    public abstract void onFailure(int statusCode, ThrowException error);//onFailure对应的是异常处理

    public void onStart() {
        Log.i(LOG_TAG, "开始");
    }

    public void onFinish() {
        Log.i(LOG_TAG, "完成");
    }

    public void onCancel() {
        Log.i(LOG_TAG, "取消");
    }

    /**
     * Prints the percentage rounded to a whole number, e.g. 512 of 2048 gives "Progress 512 from
     * 2048 (25%)"; a total of 0 or less prints -1 instead of dividing by zero.
     */
    public void onProgress(int bytesWriteen, int bytesTotal) {
        Log.v(LOG_TAG, String.format("Progress %d from %d (%2.0f%%)", bytesWriteen, bytesTotal, (bytesTotal > 0) ? (bytesWriteen * 1.0 / bytesTotal) * 100 : -1));
    }

    /**
     * Runs handleMessage directly on the caller's thread, so the callbacks run on the download
     * thread. If that thread has its interrupt flag set, as after DownloadRequest.cancel, the
     * message is dropped and no callback runs.
     */
    protected void sendMessage(Message msg) {
        if (!Thread.currentThread().isInterrupted()) {
            handleMessage(msg);
        }
    }

    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case SUCCESS_MESSAGE:
                Object[] response = (Object[]) msg.obj;
                // Success carries Object[]{statusCode}, and the boxed Integer is unboxed for
                // onSuccess.
                if (response != null && response.length >= 1) {
                    onSuccess((Integer) response[0]);
                } else {
                    Log.e(LOG_TAG, "send SUCCESS_MESSAGE is error");
                }
                break;
            case FAILURE_MESSAGE:
                Object[] response2 = (Object[]) msg.obj;
                // Failure carries Object[]{statusCode, error}, and both entries are needed.
                if (response2 != null && response2.length >= 2) {
                    onFailure((Integer) response2[0], (ThrowException) response2[1]);
                } else {
                    Log.e(LOG_TAG, "send FAILURE_MESSAGE is error");
                }
                break;
            case START_MESSAGE:
                onStart();
                break;
            case FINISH_MESSAGE:
                onFinish();
                break;
            case PROGRESS_MESSAGE:
                Object[] response3 = (Object[]) msg.obj;
                if (response3 != null && response3.length >= 2) {
                    // An exception thrown by an overridden onProgress is caught and logged, so it
                    // never reaches the thread that is reporting progress.
                    try {
                        onProgress((Integer) response3[0], (Integer) response3[1]);
                    } catch (Throwable t) {
                        Log.e(LOG_TAG, "custom onProgress contains an error", t);
                    }
                } else {
                    Log.e(LOG_TAG, "send PROGRESS_MESSAGE is error");
                }
                break;
            case CANCEL_MESSAGE:
                // There is no break here, but control falls only into the empty default case, so
                // nothing else runs.
                onCancel();
            default:
                break;
        }
    }

    /**
     * Takes a pooled Message and fills only what and obj; the null check leaves the fields unset
     * if no message comes back.
     */
    protected Message obtainMessage(int responseMessage, Object responseMessageData) {
        Message msg = Message.obtain();
        if (msg != null) {
            msg.what = responseMessage;
            msg.obj = responseMessageData;
        }
        return msg;
    }

    @Override
    public void sendStartMessage() {
        sendMessage(obtainMessage(START_MESSAGE, null));
    }

    @Override
    public void sendFinishMessage() {
        sendMessage(obtainMessage(FINISH_MESSAGE, null));
    }

    @Override
    public void sendProgressMessage(int bytesWriteen, int bytesTotal) {
        sendMessage(obtainMessage(PROGRESS_MESSAGE, new Object[]{bytesWriteen, bytesTotal}));
    }

    @Override
    public void sendCancelMessage() {
        sendMessage(obtainMessage(CANCEL_MESSAGE, null));
    }

    @Override
    public void sendSuccessMessage(int statusCode) {
        sendMessage(obtainMessage(SUCCESS_MESSAGE, new Object[]{statusCode}));
    }

    @Override
    public void sendFailureMessage(int statusCode, ThrowException error) {
        sendMessage(obtainMessage(FAILURE_MESSAGE, new Object[]{statusCode, error}));
    }
}
