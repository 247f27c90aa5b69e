/*
 * Collects the payment password for a purchase started from PurchasePayActivity and sends it with
 * the goods and an optional red packet as a create-order request. Goods info and red packet id
 * arrive as intent extras, and PurchaseConnect receives the server reply. On a paid order it
 * returns is_success true to the caller and closes. The back arrow, the cancel button and the back
 * key all return false the same way. It also updates the stored password and counter that
 * PurchasePayActivity uses to decide when to skip this screen.
 */
package com.selveno.digit.book.activities.codeDisplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.Order;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

/**
 * 输入购买支付密码
 * 
 */
public class FillPurchasePassActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Read from the "orderId" extra; its goodsId and codeNumber are needed on confirm, so the
	 * screen must be started with it set.
	 */
	private GoodsInfo goodsInfo = null;//商品信息
	/**
	 * Optional red packet id from the "redId" extra, passed unchanged to createOrder; null when
	 * buying without one.
	 */
	private String redId = null;
	/**
	 * Created on the first confirm and reused for later attempts.
	 */
	private HttpConnect connect;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_input_purchase_pass);
		init();
		setListener();
		initValue();
	}

	private void init() {

	}

	private void setListener() {
		findViewById(R.id.iv_top_left).setOnClickListener(this);
		findViewById(R.id.iv_input_purchase_cancel).setOnClickListener(this);
		findViewById(R.id.iv_input_purchase_sure).setOnClickListener(this);
		findViewById(R.id.tv_input_purchase_forget_pass)
				.setOnClickListener(this);
	}

	private void initValue() {
		context=this;
		((TextView) findViewById(R.id.tv_top_title))
				.setText(R.string.activity_user_input_purchase_pass_title);
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("orderId");
		redId=getIntent().getStringExtra("redId");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			// 返回
			Intent intent = new Intent(FillPurchasePassActivity.this,
					PurchasePayActivity.class);
			intent.putExtra("is_success", false);
			// INPUT_PURCHASE_PASS_REQUEST goes in the result-code slot; the caller only reads the
			// is_success extra.
			setResult(PurchasePayActivity.INPUT_PURCHASE_PASS_REQUEST, intent);
			finish();
			break;
		case R.id.tv_input_purchase_forget_pass:
			// 忘记支付密码
			ActivityLauncher.showForgetPurchasePass(this);
			break;
		case R.id.iv_input_purchase_cancel:
			// 取消
			findViewById(R.id.iv_top_left).performClick();
			break;
		case R.id.iv_input_purchase_sure:
			// 确定
			String pass = ((EditText) findViewById(R.id.et_input_purchase_pass))
					.getText().toString();
			// Empty input only shows a toast; any other text is sent as typed.
			if ("".equals(pass)) {
				ToastUtils
						.show(R.string.activity_user_input_purchase_pass_not_null);
			} else {
				if(connect==null){
					connect=new HttpConnect(context, new PurchaseConnect(context));
				}
				connect.createOrder(goodsInfo.goodsId, goodsInfo.codeNumber, redId, pass);
			}
			break;
		}
	}

	private class PurchaseConnect extends ConnectImpl {
		public PurchaseConnect(Context context) {
			super(context);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// Only create-order replies get handling beyond the base class.
			if (UrlConstans.CREATE_ORDER.equals(success[0])) {
				Order order = (Order) success[1];
				if (order.isPaied) {
					ToastUtils
							.show(R.string.activity_user_input_purchase_pass_success);
					// 保存免密码支付计数
					int count = SharedPreferencesUtils.getIntPreferences(
							"user_info", "convenience_pay_count", 0);
					SharedPreferencesUtils.setIntPreferences("user_info",
							"convenience_pay_count", count + 1);
					Intent intent = new Intent(FillPurchasePassActivity.this,
							PurchasePayActivity.class);
					intent.putExtra("is_success", true);
					FillPurchasePassActivity.this.setResult(
							PurchasePayActivity.INPUT_PURCHASE_PASS_REQUEST, intent);
					FillPurchasePassActivity.this.finish();
					// 若为免密码支付
					if (SharedPreferencesUtils.getBooleanPreferences(
							"user_info", "convenience_pay", false)) {
						SharedPreferencesUtils
								.setStringPreferences(
										"user_info",
										"pay_pass",
										((EditText) findViewById(R.id.et_input_purchase_pass))
												.getText().toString());

						SharedPreferencesUtils.setIntPreferences("user_info",
								"convenience_pay_count", 0);
					}

				} else {
					ToastUtils
							.show(R.string.activity_user_input_purchase_pass_fail);
				}
			}

		}

		@Override
		public void failure(Object... failure) {
			// A second argument is taken as the server message; otherwise the base class handles
			// it.
			if (failure.length > 1) {
				ToastUtils.show((String) failure[1]);
			} else {
				super.failure(failure);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The back key takes the cancel path and is consumed, so the system does not also
			// handle it.
			findViewById(R.id.iv_top_left).performClick();
			flag = true;
			break;

		default:
			flag = super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

}
