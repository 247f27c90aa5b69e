/*
 * Drives the payment screen after an order is created. A create-success message carries an
 * OrderInfo. An order that is already paid ends the screen with RESULT_PAID; otherwise the pay
 * parameters are fetched and, on the UI thread, turned into a PaymentOrderInfo that starts WeChat
 * pay. A create-fail message shows a toast. The activity is held weakly, and messages that arrive
 * after it is gone are dropped.
 */
package com.pelberio.book.pay;

import android.os.Handler;
import android.os.Message;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.pelberio.book.activity.resources.ResourcesPayH5Activity;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.pelberio.book.pay.bean.OrderInfo;
import com.pelberio.book.pay.bean.PaymentOrderInfo;
import com.telravan.book.R;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 支付页面的消息处理：订单创建后取支付参数并调起对应的支付
 */
public class PayActivityHandler extends Handler {
    /**
     * 购买完成返回给二维码查看器的结果码
     */
    public static final int RESULT_PAID = 2001;

    /**
     * The weak reference lets the activity be collected while messages are still queued.
     */
    private final WeakReference<ResourcesPayH5Activity> activity;

    public PayActivityHandler(ResourcesPayH5Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        final ResourcesPayH5Activity payActivity = activity.get();
        if (payActivity == null) {
            return;
        }
        switch (msg.what) {
            case R.id.MSG_CODE_CREATE_ORDER_SUCCESS:
                // msg.obj is cast to OrderInfo for this message code.
                final OrderInfo orderInfo = (OrderInfo) msg.obj;
                if (orderInfo.isPaied) {
                    // 后台确认订单已支付
                    payActivity.setResult(RESULT_PAID);
                    payActivity.finish();
                    break;
                }
                // The anonymous handler captures payActivity strongly, so the activity stays
                // reachable until the request answers.
                SskAppRequest.execGetPayParam(orderInfo.orderId, orderInfo.payStyle, new SskAppUIBaseResponseHandler() {
                    @Override
                    public void handleCode200(final List<JsonHashMapUtils> data) {
                        super.handleCode200(data);
                        payActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty answer stops here with a toast and leaves the screen
                                // open.
                                if (data == null || data.size() <= 0) {
                                    ToastUtils.show("获取支付参数失败");
                                    return;
                                }
                                PaymentOrderInfo paymentOrderInfo = PaymentOrderInfo.createFromJson(data.get(0), orderInfo);
                                // Any pay style other than WeChat reaches the alert about the
                                // missing Alipay client.
                                if (paymentOrderInfo.payStyle == PaymentOrderInfo.PayStyle.WEIXIN) {
                                    payActivity.startWxPay(paymentOrderInfo);
                                } else {
                                    DialogUtils.alert("提示", "您的设备未安装支付宝客户端", null, null);
                                }
                            }
                        });
                    }

                    @Override
                    public String getWaitingDialogContent() {
                        return "正在获取支付参数";
                    }
                });
                break;
            case R.id.MSG_CODE_CREATE_ORDER_FAIL:
                // The screen stays open after this toast, and no result is set.
                ToastUtils.show("创建订单失败");
                break;
        }
    }
}
