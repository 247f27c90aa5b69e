package com.telravan.book.book.activities.codeDisplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.Order;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 购买: buys the goods of the extra "GoodsInfo" (a GoodsDetailInfo). Pay creates the order on the
 * server (with the red package chosen in EmployRedPackePurchase, if any); an order the server
 * reports paid closes the screen with RESULT_OK. Any other order asks for its pay parameters and
 * goes to the payment app, which this build does not hold: it stays unpaid, and the goods stay
 * closed until the server says hasPaid.
 */
public class PurchasePayActivity extends CustomSwipeBackActivity implements View.OnClickListener {
    private static final int RED_PACKAGE_REQUEST = 1;
    private static final String PAY_STYLE = "alipay";
    private Context context;
    private HttpConnect connect;
    private GoodsDetailInfo goods;
    private String redEnvelopeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_pay);
        context = this;
        goods = (GoodsDetailInfo) getIntent().getSerializableExtra("GoodsInfo");
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_purchase_goods_title);
        ((TextView) findViewById(R.id.tv_purchase_goods_name)).setText(
                getString(R.string.activity_purchase_goods_name_title, goods.getGoodsName()));
        ((TextView) findViewById(R.id.tv_purchase_goods_memo)).setText(
                getString(R.string.activity_purchase_goods_memo_title, goods.getGoodsDesc()));
        ((TextView) findViewById(R.id.tv_purchase_tip)).setText(
                getString(R.string.activity_purchase_goods_money_title, goods.getGoodsPrice()));
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        findViewById(R.id.tv_purchase_red_package).setOnClickListener(this);
        findViewById(R.id.btn_purchase_pay).setOnClickListener(this);
        connect = new HttpConnect(context, new PurchasePayConnect(context));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.tv_purchase_red_package:
                startActivityForResult(new Intent(context, EmployRedPackePurchase.class), RED_PACKAGE_REQUEST);
                break;
            case R.id.btn_purchase_pay:
                connect.createOrder(goods.getGoodsId(), redEnvelopeId, "");
                break;
            default:
                break;
        }
    }

    /**
     * EmployRedPackePurchase hands a chosen red package back with RESULT_CANCELED and its id in
     * "redenve" and amount in "data"; its other results carry none.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RED_PACKAGE_REQUEST && resultCode == RESULT_CANCELED && data != null
                && data.getStringExtra("redenve") != null) {
            redEnvelopeId = data.getStringExtra("redenve");
            ((TextView) findViewById(R.id.tv_purchase_red_package)).setText(
                    getString(R.string.purchase_pay_activity_red_package_chosen, data.getStringExtra("data")));
        }
    }

    private class PurchasePayConnect extends ConnectImpl {

        PurchasePayConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            if (UrlConstans.CREATE_ORDER.equals(success[0])) {
                Order order = (Order) success[1];
                if (order.isPaied) {
                    ToastUtils.show(R.string.activity_user_input_purchase_pass_success);
                    setResult(RESULT_OK);
                    PurchasePayActivity.this.finish();
                } else {
                    connect.getPayParam(order.orderId, PAY_STYLE);
                }
            } else if (UrlConstans.GET_PAY_PARAM.equals(success[0])) {
                // no payment app can take the order here: it is not paid
                ToastUtils.show(R.string.purchase_pay_activity_unpaid);
            }
        }
    }
}
