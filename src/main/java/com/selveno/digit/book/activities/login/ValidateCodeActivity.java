/*
 * Registration step that requests an SMS verification code for the phone number passed in the
 * launching intent, then submits the registration with the typed code. onCreate binds views, wires
 * clicks, then reads the UserInfo and creates an HttpConnect whose results come back through
 * ValidateCodeConnect. A successful code request stores the returned identifier in uuid, disables
 * the send button and starts CountDown on the shared handler. A successful registration opens the
 * login screen with the login_flag from the same bundle.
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
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

public class ValidateCodeActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvPhoneNumber,tvTitle;
	private EditText etCode;
	private ImageButton ibtnSend,ibtnFinish,ibtnBack;
	private TextView tvCountDown;
	private HttpConnect connect;
	private Context context;
	private UserInfo userInfo;
	/**
	 * Empty until a code request succeeds; sent as shenFen with the registration, so registering
	 * before requesting a code sends an empty value.
	 */
	private String uuid="";
	/**
	 * Chooses the first-send image on the first successful request and the repeat image
	 * afterwards.
	 */
	private boolean isFirst = true;
	/**
	 * Shared by CountDown for its ticks and by onDestroy, which clears them.
	 */
	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_validate_code);
		init();
		setListener();
		// Must run after init, because it writes into tvPhoneNumber and tvTitle.
		initValue();
	}

	private void init() {
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_regist_back);
		tvTitle = (TextView) findViewById(R.id.tv_regist_title);
		tvPhoneNumber = (TextView) findViewById(R.id.tv_validte_code_telphone);
		etCode = (EditText) findViewById(R.id.et_validate_code_input_code);
		ibtnSend = (ImageButton) findViewById(R.id.ibtn_validate_code_send);
		ibtnFinish = (ImageButton) findViewById(R.id.ibtn_validate_code_finish);
		tvCountDown = (TextView) findViewById(R.id.tv_validate_code_timer_count);
	}

	private void setListener() {
		ibtnSend.setOnClickListener(this);
		ibtnFinish.setOnClickListener(this);
		ibtnBack.setOnClickListener(this);
	}

	private void initValue() {
		context = this;
		// The launching intent must carry bundle "regist_bundle_name" holding a serializable
		// "user_info"; its phoneNum is both displayed and sent.
		userInfo = (UserInfo) getIntent().getBundleExtra("regist_bundle_name")
				.getSerializable("user_info");
		connect = new HttpConnect(context, new ValidateCodeConnect(context));
		tvPhoneNumber.setText(userInfo.phoneNum);
		tvTitle.setText(R.string.activity_vcode_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_regist_back:
				finish();
				break;
			case R.id.ibtn_validate_code_send:
				connect.submitVerificationCode(userInfo.phoneNum);
				break;
			case R.id.ibtn_validate_code_finish:
				// Only an empty field is rejected with a toast; whitespace still passes and is
				// submitted.
				if (!etCode.getText().toString().equals("")) {
					userInfo.mobileSex = 1;
					userInfo.picNum = 1;
					userInfo.shenFen = uuid;
					userInfo.mobileUserInfo = etCode.getText().toString();//此处的userinfo为验证码
					connect.submitRegist(userInfo);
				} else {
					ToastUtils.show(R.string.activity_vcode_input_null);
				}
				break;
		}
	}
	// Shows the remaining seconds until the code can be resent
	class CountDown implements Runnable{

		/**
		 * Seconds left; a new CountDown starts at 60 for each successful code request.
		 */
		int time = 60;
		
		@Override
		public void run() {
			// Trace: the first run shows 60 and leaves 59; the run that shows 1 drops time to 0,
			// so it hides the label and re-enables sending instead of rescheduling.
			tvCountDown.setText(""+time);
			time--;
			if (time > 0) {
				handler.postDelayed(this, 1000);
			}else{
				tvCountDown.setVisibility(View.GONE);
				handler.removeCallbacks(this);
				ibtnSend.setClickable(true);
				ibtnSend.setImageResource(R.drawable.selector_resend);
			}
		}
		
	}
	private class ValidateCodeConnect extends ConnectImpl {
		
		public ValidateCodeConnect(Context context) {
			super(context);
		}

		@Override
		public void failure(Object... failure) {
			// A failure carrying a second element shows it as the message; anything shorter falls
			// back to the base handling.
			if (failure.length>1) {
				ToastUtils.show(failure[1].toString());
			}else {
				super.failure(failure);
			}
		}
		
		@Override
		public void success(Object... success) {
			// Base handling runs first, then success[0] picks which request finished.
			super.success(success);
			if (UrlConstans.DYNAMICCODE_URL.equals(success[0])) {
				// The code response's second element must be a String.
				uuid = (String) success[1];
				if (isFirst) {
					isFirst = false;
					ibtnSend.setImageResource(R.drawable.btn_fastpush_gray);
				}else {
					ibtnSend.setImageResource(R.drawable.btn_repeat_gray);
				}
				ToastUtils.show(R.string.activity_vcode_input_code_send_success);
				tvCountDown.setText("");
				tvCountDown.setVisibility(View.VISIBLE);
				// Stays unclickable until CountDown reaches zero, preventing overlapping resends.
				ibtnSend.setClickable(false);
				handler.post(new CountDown());
			}else if(UrlConstans.REGIST_URL.equals(success[0])){
				ToastUtils.show(R.string.activity_regist_success);
				ActivityLauncher.showLogin(context, getIntent().getBundleExtra("regist_bundle_name")
						.getInt("login_flag"));
			}
		}
	}
	@Override
	protected void onDestroy() {
		// Passing null drops every pending callback, so no countdown tick touches views after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);  
		// A touch that reaches the activity itself hides the soft keyboard of the focused view.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken()!=null) {
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
