/*
 * Registration step that takes a phone number and password, asks the server whether the number is
 * usable, and on success moves to the code-validation step. check() validates input locally,
 * creates the HttpConnect on first use and calls checkPhoneNumber. PhoneCallBack then fills the
 * UserInfo carried in the regist_bundle_name extra with the typed phone and password. It passes
 * that UserInfo, with the login_flag from the same bundle, to showValidateCode.
 */
package com.selveno.digit.book.activities.login;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.telravan.book.book.bean.UserInfo;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.StringUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

public class PhoneActivity extends BaseActivity implements View.OnClickListener {

	private Context context;
	/**
	 * Created on the first valid check and reused for later ones.
	 */
	private HttpConnect connect;

	private EditText etUsername;
	private EditText etPassword;
	private TextView tvTitle;
	private ImageButton ibtnBack;
	private ImageView ivNext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_phone_pass);
		init();
		setListener();
		initValue();
	}

	private void init() {
		etUsername = (EditText) findViewById(R.id.et_phone_input_username);
		etPassword = (EditText) findViewById(R.id.et_phone_input_password);
		tvTitle = (TextView) findViewById(R.id.tv_regist_title);
		ibtnBack = (ImageButton) findViewById(R.id.ibtn_regist_back);
		ivNext = (ImageView) findViewById(R.id.iv_phone_pass_next);
	}

	private void setListener() {
		ivNext.setOnClickListener(this);
		ibtnBack.setOnClickListener(this);
	}

	private void initValue() {
		context = this;
		tvTitle.setText(R.string.activity_phone_password_title);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_regist_back:
			this.finish();
			break;
		case R.id.iv_phone_pass_next:
			check(etUsername.getText().toString(), etPassword.getText()
					.toString());
			break;
		}
	}

	private class PhoneCallBack extends ConnectImpl {

		public PhoneCallBack(Context context) {
			super(context);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// Only the phone-check reply moves on to the next step; success[0] names the finished
			// request.
			if (UrlConstans.CHECK_PHONE_NUMBER_IS_REPEAT.equals(success[0])) {
				// The launching intent must hold regist_bundle_name with a serializable user_info,
				// or this throws. Phone and password are read from the fields at reply time, so
				// any edits made while waiting are what get passed on.
				UserInfo userInfo = (UserInfo) PhoneActivity.this
						.getIntent().getBundleExtra("regist_bundle_name")
						.getSerializable("user_info");
				userInfo.phoneNum = etUsername.getText().toString();
				userInfo.pass = etPassword.getText().toString();
				ActivityLauncher.showValidateCode(PhoneActivity.this.context, userInfo,
						getIntent().getBundleExtra("regist_bundle_name").getInt("login_flag"));
			}
		}

		@Override
		public void failure(Object... failure) {
			// Shows the server message in failure[1] when present, otherwise the base handling.
			if (failure.length > 1) {
				ToastUtils.show((String) failure[1]);
			} else {
				super.failure(failure);
			}
		}

	}

	// 判断用户名是否可用
	public void check(String phone, String pass) {
		// An empty phone or password gives one toast and a malformed phone a different one; only a
		// valid pair reaches the server.
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass)) {
			ToastUtils.show(R.string.activity_phone_password_null);
		} else {
			if (!StringUtils.isPhoneNumber(phone)) {
				ToastUtils.show(R.string.activity_phone_password_is_phoneNumber);
			} else {
				if (connect == null) {
					connect = new HttpConnect(context, new PhoneCallBack(
							context));
				}
				connect.checkPhoneNumber(phone);
			}
		}
	}

	/**
	 * Hides the keyboard on a touch-down that no view consumed, when a focused view has a window
	 * token.
	 */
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
}
