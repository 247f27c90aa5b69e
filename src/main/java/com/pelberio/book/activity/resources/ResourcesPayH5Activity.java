/*
 * Local H5 screen for the resources payment page that can start a WeChat Pay order. startWxPay
 * first checks the API level the installed WeChat client supports, then runs GetPrepayIdTask. That
 * task posts the order's arguments to the unified-order endpoint off the main thread and parses
 * the XML reply into a map. On success it builds a PayReq from the prepay id and sends it through
 * msgApi. msgApi is created in doCustomerDataAndListener, so startWxPay depends on that having run
 * first.
 */
package com.pelberio.book.activity.resources;

import android.os.AsyncTask;

import cn.alvotro.android.library.common.helper.Logger;
import cn.telvinex.android.library.ssk.platform.util.DialogUtils;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.activity.common.SskLocalH5Activity;
import com.pelberio.book.pay.PayActivityHandler;
import com.pelberio.book.pay.bean.PaymentOrderInfo;
import com.pelberio.book.pay.wx.WXHttpUtil;
import com.pelberio.book.pay.wx.WXManager;
import com.telravan.book.R;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class ResourcesPayH5Activity extends SskLocalH5Activity {

    /**
     * WeChat API handle; it stays null until doCustomerDataAndListener creates it.
     */
    protected IWXAPI msgApi;

    public void startWxPay(PaymentOrderInfo paymentOrderInfo) {
        if (checkWXPAY()) {
            // Exceptions thrown while starting the task are logged, and the payment attempt ends
            // without a message to the user.
            try {
                new GetPrepayIdTask(paymentOrderInfo).execute();
            } catch (Exception e) {
                Logger.e(TAG, "startWxPay: ", e);
            }
        }
    }

    private boolean checkWXPAY() {
        // Minimum WeChat API level required for payment
        boolean sIsWXAppInstalledAndSupported = msgApi.getWXAppSupportAPI() >= 0x22000001;
        if (!sIsWXAppInstalledAndSupported) {
            // The alert is shown and false is returned, so no order request is made.
            DialogUtils.alert("提示", "您的设备未安装微信客户端或微信版本过低", null, null);
        }
        return sIsWXAppInstalledAndSupported;
    }


    /**
     * onPreExecute shows a loading dialog on the UI thread and doInBackground makes the network
     * call. Either onPostExecute or onCancelled dismisses the dialog.
     */
    private class GetPrepayIdTask extends AsyncTask<Void, Void, Map<String, String>> {


        private MaterialDialog loadingDialog;
        private PaymentOrderInfo paymentOrderInfo;


        GetPrepayIdTask(PaymentOrderInfo paymentOrderInfo) {
            this.paymentOrderInfo = paymentOrderInfo;
        }


        @Override
        protected void onPreExecute() {
            loadingDialog = DialogUtils.loading("正在请求微信支付");

        }

        @Override
        protected void onPostExecute(Map<String, String> result) {
            Logger.d(TAG, "onPostExecute: " + result);
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            // A null map (no response bytes) or an empty map ends in a toast. Both return_code and
            // result_code must equal SUCCESS, ignoring case, before the prepay id is used.
            // Otherwise the toast shows return_msg for a failed call, or err_code_des for a failed
            // business result.
            if (result != null && result.size() > 0) {
                if ("SUCCESS".equalsIgnoreCase(result.get("return_code"))) {
                    if ("SUCCESS".equalsIgnoreCase(result.get("result_code"))) {
                        PayReq req;
                        try {
                            req = WXManager.genPayReq(result.get("prepay_id"));
                            sendPayReq(req);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        ToastUtils.show(result.get("err_code_des"));
                    }
                } else {
                    ToastUtils.show(result.get("return_msg"));
                }
            } else {
                ToastUtils.show("请求微信下单返回结果为空");
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }

        @Override
        protected Map<String, String> doInBackground(Void... params) {
            String url = String.format("https://api.mch.weixin.qq.com/pay/unifiedorder");
            byte[] buf = WXHttpUtil.httpPost(url, WXManager.genProductArgs(paymentOrderInfo, 1));
            if (buf == null) {
                return null;
            }
            // The bytes are decoded with the platform default charset.
            String content = new String(buf);
            return WXManager.decodeXml(content);
        }
    }

    private void sendPayReq(PayReq req) {
        // The app is registered with the API before each request is sent.
        msgApi.registerApp("WX_APP_ID_PLACEHOLDER");
        msgApi.sendReq(req);
    }


    @Override
    protected String getLocalUrl() {
        return "file:///android_asset/hybrid/resources_pay/index.html";
    }

    @Override
    protected boolean isShowNavBar() {
        return true;
    }

    @Override
    protected void doCustomerDataAndListener() {
        commonTopView.getCenterTv().setText(R.string.resource_pay_title);
        handler = new PayActivityHandler(this);
        // The API is created with a null app id; sendPayReq registers the id before sending.
        msgApi = WXAPIFactory.createWXAPI(this, null);
    }
}
