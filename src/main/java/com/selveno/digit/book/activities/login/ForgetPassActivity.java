/*
 * Resets a password in three server steps: request an SMS code for the phone, check the entered
 * code, then submit the new password. The send button calls submitVerificationCode. Its success
 * stores the returned uuid, locks the phone field and send button, and starts a CountDown on the
 * shared handler. The finish button validates input and calls checkCode with the code, uuid and
 * phone. A CHECK_VCODE success calls forgetPass, and a FORGET_PASS_URL success shows a toast and
 * closes the screen. ForgetPassConnect routes each reply by the URL in its first element.
 */
package com.selveno.digit.book.activities.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.StringUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

public class ForgetPassActivity extends BaseActivity implements
		View.OnClickListener {
	private EditText etPhone;

	private EditText etCode;

	private EditText etNewPass;

	private Context context;

	private TextView tvTitle;

	private ImageButton ibtnBack;

	private ImageButton ibtnFinish;

	private ImageButton ibtnSend;

	private HttpConnect connect;

	private TextView tvCountDown;

	/**
	 * The code typed by the user; cleared on each send and refilled from the field on each finish
	 * click.
	 */
	private String random = "";
	/**
	 * Picks the send-button image after a code is sent: the first success uses one image and every
	 * later success uses another.
	 */
	private boolean isFirst = true;
	/**
	 * Posts CountDown ticks on the UI thread; onDestroy clears everything it holds.
	 */
	private Handler handler = new Handler();
	private String phone = "";
	/**
	 * Token from the last successful code request (success[1]), passed to checkCode. It stays
	 * empty until a code has been sent.
	 */
	private String uuid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		init();
		setListener();
		initValue();
	}

	@Override
	protected void onDestroy() {
		// Removing all callbacks stops a running CountDown, so it doesn't update views after the
		// activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		etPhone = (EditText) findViewById(R.id.et_forget_telphone);
		etCode = (EditText) findViewById(R.id.et_forget_code);
		etNewPass = (EditText) findViewById(R.id.et_forget_new_password);

		tvTitle = (TextView) findViewById(R.id.tv_regist_title);

		ibtnBack = (ImageButton) findViewById(R.id.ibtn_regist_back);
		ibtnFinish = (ImageButton) findViewById(R.id.ibtn_forget_finish);
		ibtnSend = (ImageButton) findViewById(R.id.ibtn_forget_send);
		tvCountDown = (TextView) findViewById(R.id.tv_count_time);
	}

	private void setListener() {
		ibtnBack.setOnClickListener(this);
		ibtnFinish.setOnClickListener(this);
		ibtnSend.setOnClickListener(this);
	}

	private void initValue() {
		context = this;

		tvTitle.setText(R.string.activity_forget_pass_title);

		connect = new HttpConnect(context, new ForgetPassConnect(context));
	}

	/**
	 * Counts down once per second from 60, reposting itself while time stays above 0. Trace: the
	 * first run shows 60 and leaves 59. The run that shows 1 drops time to 0 and hides the view at
	 * once, so 2 is the last number seen, about 59 seconds after start. That last run then unlocks
	 * the send button and phone field and switches to the resend image.
	 */
	class CountDown implements Runnable {
		int time = 60;

		public void run() {
			tvCountDown.setText(time + "");
			time--;
			if (time > 0) {
				handler.postDelayed(this, 1000);
			} else {
				tvCountDown.setVisibility(View.GONE);
				handler.removeCallbacks(this);
				ibtnSend.setClickable(true);
				etPhone.setEnabled(true);
				ibtnSend.setImageResource(R.drawable.selector_resend);
			}
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_regist_back:
			this.finish();
			break;
		case R.id.ibtn_forget_send:
			// Clears any earlier code, so a new send starts fresh.
			random = "";
			// The phone is checked locally first, and only a well-formed number reaches the
			// server.
			phone = etPhone.getText().toString();
			if (StringUtils.isPhoneNumber(phone)) {
				// 发送请求
				connect.submitVerificationCode(phone);
			} else {
				ToastUtils.show(R.string.activity_forget_pass_phone_error);
			}
			break;
		case R.id.ibtn_forget_finish:
			String pass = etNewPass.getText().toString();
			// This local shadows the field phone, so it reads the field as it is now. During the
			// countdown the field is disabled, so it still holds the number the code was sent to.
			String phone = etPhone.getText().toString();
			random = etCode.getText().toString();
			// An empty code shows a toast and nothing is sent. Otherwise whether checkCode runs
			// depends on phone and password.
			if (random.equals("")) {
				ToastUtils.show(R.string.activity_vcode_input_null);
				break;
			}

			// Phone and new password must both be present and the phone well-formed; otherwise a
			// single combined toast is shown.
			if (StringUtils.isEmpty(phone) || StringUtils.isEmpty(pass)
					|| !StringUtils.isPhoneNumber(phone)) {
				ToastUtils.show(R.string.activity_login_username_or_pass_is_null);
			} else {
				connect.checkCode(random, uuid, phone);
			}
			break;
		}
	}

	public boolean onTouchEvent(MotionEvent m) {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (m.getAction() == MotionEvent.ACTION_DOWN
				&& getCurrentFocus() != null
				&& getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(m);
	}

	private class ForgetPassConnect extends ConnectImpl {
		public ForgetPassConnect(Context context) {
			super(context);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// success[0] names the request that finished; for the code request, success[1] carries
			// the uuid.
			if (UrlConstans.DYNAMICCODE_URL.equals(success[0])) {
				uuid = (String) success[1];
				if (isFirst) {
					isFirst = false;
					ibtnSend.setImageResource(R.drawable.btn_fastpush_gray);
				} else {
					ibtnSend.setImageResource(R.drawable.btn_repeat_gray);
				}

				ToastUtils
						.show(R.string.activity_vcode_input_code_send_success);

				tvCountDown.setText("");
				tvCountDown.setVisibility(View.VISIBLE);
				// Locking the send button and phone field keeps the number fixed until CountDown
				// reaches 0 and unlocks them.
				ibtnSend.setClickable(false);
				etPhone.setEnabled(false);
				// Each success starts a new CountDown from 60. The send button is locked
				// meanwhile, so the button can't start a second one while one runs.
				handler.post(new CountDown());
				etCode.requestFocus();
			} else if (UrlConstans.FORGET_PASS_URL.equals(success[0])) {
				ToastUtils.show(R.string.activity_forget_pass_update_success);
				ForgetPassActivity.this.finish();
			} else if (UrlConstans.CHECK_VCODE.equals(success[0])) {
				// The code passed, so the password change is built from the phone and password
				// fields as they are at reply time.
				UserInfo userInfo = new UserInfo();
				userInfo.phoneNum = etPhone.getText().toString();
				userInfo.pass = etNewPass.getText().toString();
				userInfo.address = "01";
				connect.forgetPass(userInfo);
			}
		}

		@Override
		public void failure(Object... failure) {
			// Code-request failures always get the base handling. Other failures show the server
			// message in failure[1] when present, otherwise they fall back to the base handling.
			if (UrlConstans.DYNAMICCODE_URL.equals(failure[0])) {
				super.failure(failure);
			} else {
				if (failure.length > 1) {
					ToastUtils.show((String) failure[1]);
				} else {
					super.failure(failure);
				}
			}
		}
	}

}
