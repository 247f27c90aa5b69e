/*
 * Keeps one shared popup menu for a web page with copy-address, open-with and refresh entries.
 * Each entry posts what 0, 1 or 2 to the bound Handler and then closes the popup. getInstance
 * creates the singleton and rebinds it when called with a different context or handler object,
 * release drops it for its context, and showPop places the menu relative to an anchor view.
 * getPopupWindow inflates and measures a new window on every call, so the window shown is always
 * freshly built.
 */
package com.telravan.book.book.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telravan.book.R;

/**
 * 网页右上角的弹出菜单
 */
public class TelravanWebPop implements View.OnClickListener {

    private Context mContext;
    private PopupWindow popupWindow;
    private View popupWindow_view;
    private int popupHeight;
    private int popupWidth;
    private int[] location = new int[2];
    private static TelravanWebPop instance;
    private Handler mHandler;
    private Message mMessage;
    private LinearLayout mLlCopyURL;
    private LinearLayout mLlOpen;
    private LinearLayout mLlRefresh;


    private TelravanWebPop() {

    }

    /**
     * Rebinding compares by reference: the same context and handler objects reuse the instance as
     * is, while a different one re-runs init and builds a new window.
     */
    public static synchronized TelravanWebPop getInstance(Context context, Handler handler) {
        if (instance == null) {
            instance = new TelravanWebPop();
        }
        if (instance.mContext != context || instance.mHandler != handler) {
            instance.init(context, handler);
        }
        return instance;
    }

    /**
     * Drops the shared instance when the activity that it was built for is destroyed, so the
     * static field no longer keeps that activity and its popup views.
     */
    public static synchronized void release(Context context) {
        if (instance != null && instance.mContext == context) {
            instance = null;
        }
    }

    private void init(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
        getPopupWindow();
    }

    @SuppressLint("ServiceCast")
    protected void initPopuptWindow() {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupWindow_view = layoutInflater.inflate(R.layout.part_telravan_web_right_pop, null, false);
        popupWindow = new PopupWindow(popupWindow_view, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // A non-null background lets outside touches and the back key dismiss the window.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        mLlCopyURL = (LinearLayout) popupWindow_view.findViewById(R.id.ll_telravan_web_top_copy);
        mLlOpen = (LinearLayout) popupWindow_view.findViewById(R.id.ll_telravan_web_top_open);
        mLlRefresh = (LinearLayout) popupWindow_view.findViewById(R.id.ll_telravan_web_top_refresh);
        mLlCopyURL.setOnClickListener(this);
        mLlOpen.setOnClickListener(this);
        mLlRefresh.setOnClickListener(this);
        // Measuring without constraints gives the content size that showPop uses to center the
        // popup.
        popupWindow_view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        popupWidth = popupWindow_view.getMeasuredWidth();
        popupHeight = popupWindow_view.getMeasuredHeight();
    }

    /**
     * The handler goes through getInstance, so a different one rebinds the singleton. The window
     * from getPopupWindow is built and measured before the arguments are evaluated, so popupWidth
     * matches it. For an anchor at x 900, 100 px wide, with a 300 px popup, x is 900 + 50 - 150 =
     * 800; y is twice the anchor's screen top.
     */
    public void showPop(View view, Handler handler) {
        int[] location = new int[2];
        //获取控件在屏幕的位置
        view.getLocationOnScreen(location);
        //居中显示
        getInstance(mContext,handler).getPopupWindow().showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() / 2 - popupWidth / 2, location[1] * 2);
    }

    public void dismiss() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // Nulling the field drops the closed window; getPopupWindow builds a new one for the
            // next showing.
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    public PopupWindow getPopupWindow() {
        initPopuptWindow();
        return popupWindow;
    }

    @Override
    public void onClick(View v) {
        // The handler tells the entries apart only by what: 0 copy address, 1 open with, 2
        // refresh. Each tap also closes the popup.
        switch (v.getId()) {
            case R.id.ll_telravan_web_top_copy:
                // 复制网址
                mMessage = new Message();
                mMessage.what = 0;
                mHandler.sendMessage(mMessage);
                dismiss();
                break;
            case R.id.ll_telravan_web_top_open:
                // 打开方式
                mMessage = new Message();
                mMessage.what = 1;
                mHandler.sendMessage(mMessage);
                dismiss();
                break;
            case R.id.ll_telravan_web_top_refresh:
                // 刷新页面
                mMessage = new Message();
                mMessage.what = 2;
                mHandler.sendMessage(mMessage);
                dismiss();
                break;
        }
    }
}
