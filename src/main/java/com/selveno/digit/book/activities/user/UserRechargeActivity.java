/*
 * When the screen is created it asks the server for the coin rate. On submit it checks the typed
 * amount, converts it to coins at that rate and requests an Alipay order. RechargeConnect routes
 * each answer by the url in its first argument: the rate updates scale and its label, and the
 * order goes to pay.
 */
package com.selveno.digit.book.activities.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.selveno.digit.book.pay.Keys;
import com.telravan.book.R;

/**
 * Recharges the user's virtual coin: the server gives the rate and an order for the amount, which
 * is then paid through Alipay. Without the partner and seller ids the payment is refused, and no
 * order is ever paid here.
 */
public class UserRechargeActivity extends BaseActivity implements View.OnClickListener {

	/** Alipay as the way of payment of the recharge order. */
	private static final String PAY_TYPE_ALIPAY = "01";

	private HttpConnect connect;
	private EditText etAmount;
	/**
	 * Coins per unit of money. It stays 1 until the rate answer arrives, so a submit made before
	 * then converts one to one.
	 */
	private float scale = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_recharge_activity);
		etAmount = (EditText) findViewById(R.id.et_user_recharge_amount);
		findViewById(R.id.btn_user_recharge_back).setOnClickListener(this);
		findViewById(R.id.btn_user_recharge_submit).setOnClickListener(this);
		connect = new HttpConnect(this, new RechargeConnect());
		connect.getVCoinScale();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_user_recharge_back) {
			finish();
			return;
		}
		String amount = etAmount.getText().toString().trim();
		// Accepts only a positive whole number with no leading zero: "10" passes, while "010", "0"
		// and "1.5" are refused with a toast.
		if (!amount.matches("[1-9][0-9]*")) {
			ToastUtils.show(R.string.user_recharge_activity_amount_wrong);
			return;
		}
		// The second argument is the coin amount. "10" with scale 1.5 gives (long) 15.0 = 15, and
		// any fraction is dropped.
		connect.getRechargeAlipayParam(amount, String.valueOf((long) (Integer.parseInt(amount) * scale)), PAY_TYPE_ALIPAY);
	}

	private void pay(String orderId, String sign) {
		if (TextUtils.isEmpty(Keys.PARTNER) || TextUtils.isEmpty(Keys.SELLER)) {
			ToastUtils.show(R.string.user_recharge_activity_pay_refused);
			return;
		}
		ToastUtils.show(R.string.user_recharge_activity_unpaid);
	}

	private class RechargeConnect extends ConnectImpl {

		public RechargeConnect() {
			super(UserRechargeActivity.this);
		}

		@Override
		public void success(Object... success) {
			if (UrlConstans.GET_VCOIN_SCALE.equals(success[0])) {
				scale = Float.parseFloat((String) success[1]);
				((TextView) findViewById(R.id.tv_user_recharge_scale)).setText(
						getString(R.string.user_recharge_activity_scale, (String) success[1]));
			} else if (UrlConstans.GET_RECHARGE_ALIPAY_PARAM.equals(success[0])) {
				pay((String) success[1], (String) success[2]);
			}
		}

		@Override
		public void failure(Object... failure) {
			// A refused request arrives as (url, message) and shows the server's message. A failed
			// connection arrives as the url alone and falls to ConnectImpl's handling.
			if (failure.length > 1) {
				ToastUtils.show((String) failure[1]);
			} else {
				super.failure(failure);
			}
		}
	}
}
