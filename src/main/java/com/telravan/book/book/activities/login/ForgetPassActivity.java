/*
 * Password-reset screen: the user asks for a verification code for a phone number, then submits
 * the code with a new password. Both requests go through HttpConnect, whose results return to
 * ForgetPassConnect, keyed by the URL in the first argument. A successful code request stores the
 * uuid that the reset requires and starts a countdown on the shared Handler, which keeps the send
 * button and phone field disabled. A TextWatcher on the new-password field strips leading spaces,
 * deletes just-typed illegal characters and trims input past 12 characters.
 */
package com.telravan.book.book.activities.login;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

/**
 * 忘记密码界面
 */
public class ForgetPassActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText etPhone;
	private EditText etCode;
	private EditText etNewPass;
	private ImageView ibtnFinish;
	private ImageButton ibtnSend;
	private ImageView mBackImage;
	
	private TextView tvCountDown;
	
	/**
	 * Holds the code text read from etCode when the finish button is pressed.
	 */
	private String random = "";
	/**
	 * Picks the send button image after a successful code request: the first success uses the
	 * fastpush gray image, later ones the repeat gray image.
	 */
	private boolean isFirst = true;
	private Handler handler = new Handler();
	private String phone = "";
	private HttpConnect connect;
	
	private Context context;
	/**
	 * Stays empty until a code request succeeds, and the finish click refuses to submit while it
	 * is empty.
	 */
	private String uuid = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);		
		
		// init must run before setListener, which dereferences the views that init finds.
		init();
		setListener();
		initValue();
	}

	@Override
	protected void onDestroy() {
		// Drops any pending CountDown post so it cannot touch views after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	private void init() {
		
		etPhone = (EditText) findViewById(R.id.et_forget_telphone);
		etCode = (EditText) findViewById(R.id.et_forget_code);
		etNewPass = (EditText) findViewById(R.id.et_forget_new_password);
		
		ibtnFinish = (ImageView) findViewById(R.id.ibtn_forget_finish);
		ibtnSend = (ImageButton) findViewById(R.id.ibtn_forget_send);
		tvCountDown = (TextView) findViewById(R.id.tv_count_time);
		mBackImage = (ImageView) findViewById(R.id.forget_password_back);
	}
	
	private void setListener() {
		
		ibtnFinish.setOnClickListener(this);
		ibtnSend.setOnClickListener(this);
		mBackImage.setOnClickListener(this);
		
		
		etNewPass.addTextChangedListener(new TextWatcher() {
			private int selectionEnd;
			private int selectionStart;
			private CharSequence temp;
			private int tempEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Keeps the full text after the change; afterTextChanged checks this whole text,
				// not just the typed part.
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// tempEnd is the selection start before the edit, so the range tempEnd to selectionEnd is
				// the text just typed. Example: cursor at 3, one char typed, so delete(3, 4).
				tempEnd = Math.min(etNewPass.getSelectionStart(), etNewPass.getSelectionEnd());
			}

			@Override
			public void afterTextChanged(Editable s) {
				// After the edit, selectionEnd marks the end of the text just typed.
				selectionStart = etNewPass.getSelectionStart();
				selectionEnd = etNewPass.getSelectionEnd();
				// 去掉开头的空格
				if (temp.toString().startsWith(" ")) {
					// setText runs the watcher again on the trimmed text.
					etNewPass.setText(s.toString().trim());
					etNewPass.setSelection(s.toString().trim().length());
				}
				// 删除刚输入的不合法字符
				if (StringUtils.containsEmoji(temp.toString()) || !StringUtils.checkPassword(temp.toString())) {
					ToastUtils.show("密码只支持数字、英文及基本符号！");
					int tempSelection = tempEnd;
					s.delete(tempSelection, selectionEnd);
					etNewPass.setText(s);
					etNewPass.setSelection(tempSelection);
				}
				// 密码最长12位
				if (temp.length() > 12) {
					// Example: 14 characters with the cursor at 14 gives 14 − 2 = 12, so
					// delete(12, 14) keeps 12 characters.
					int tempSelection = selectionEnd - (temp.length() - 12);
					s.delete(tempSelection, selectionEnd);
					etNewPass.setText(s.toString().trim());
					// Taking the minimum keeps the cursor in range after trimming shortens the
					// text.
					etNewPass.setSelection(Math.min(tempSelection, etNewPass.length()));
				}
			}
		});
	}

	private void initValue() {
		
		context = this;
		// Routes every request result from connect to ForgetPassConnect below.
		connect = new HttpConnect(context, new ForgetPassConnect(context));
	}

	/**
	 * 重写接收方法
	 */
	private class ForgetPassConnect extends ConnectImpl {
		
		public ForgetPassConnect(Context context) {
			super(context);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			
			// For the code request, success[1] is the uuid that the reset submission needs.
			if (UrlConstans.DYNAMICCODE_URL.equals(success[0])) {
				
				uuid = (String) success[1];
				
				if (isFirst) {
					isFirst = false;
					ibtnSend.setImageResource(R.drawable.btn_fastpush_gray);
				}else{
					ibtnSend.setImageResource(R.drawable.btn_repeat_gray);
				}
				
				
				ToastUtils.show(R.string.activity_vcode_input_code_send_success);
				tvCountDown.setText("");
				tvCountDown.setVisibility(View.VISIBLE);
				// Send and phone editing stay disabled until CountDown reaches zero.
				ibtnSend.setClickable(false);
				etPhone.setEnabled(false);
				
				// Each successful send stops any running CountDown and starts a new one at 60.
				handler.removeCallbacksAndMessages(null);
				handler.post(new CountDown());

				etCode.requestFocus();
				
			}else if (UrlConstans.FORGET_PASS_URL.equals(success[0])) {
				
				ToastUtils.show(R.string.activity_forget_pass_update_success);
				// Only the password-reset success closes the screen; the pay-password success only
				// shows a toast.
				ForgetPassActivity.this.finish();
				
			}else if (UrlConstans.FORGET_PAY_PASS_URL.equals(success[0])) {
				
				ToastUtils.show(R.string.activity_forget_pass_update_success);
			} 
		}
		
		@Override
		public void failure(Object... failure) {
			// Code-request failures use the base handling; other failures show failure[1] as a
			// message when it is present.
			if (UrlConstans.DYNAMICCODE_URL.equals(failure[0])) {
				
				super.failure(failure);
			}
			else {
				if (failure.length > 1 ) {
					ToastUtils.show((String)failure[1]);
				}else {
					super.failure(failure);
				}
			}
		}
	};


	/**
	 * Each run shows time, then decrements it. The run that shows 1 also reaches 0 and hides the
	 * view at once, so 60 down to 2 are visible and the button is re-enabled about 59 seconds
	 * after the send succeeds.
	 */
	class CountDown implements Runnable {

		int time = 60;

		@Override
		public void run() {
			tvCountDown.setText(time + "");
			time--;
			if (time > 0)
				handler.postDelayed(this, 1000);
			else {
				tvCountDown.setVisibility(View.GONE);
				handler.removeCallbacks(this);
				ibtnSend.setClickable(true);
				etPhone.setEnabled(true);
				ibtnSend.setImageDrawable(getResources().getDrawable(R.drawable.btn_repeat_push_sel));
			}
		}	
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		
			case R.id.forget_password_back:
				finish();
				
				break;
			
			// Clears any earlier code text and requests a code only for a valid phone number.
			case R.id.ibtn_forget_send:
				random = "";
				this.phone = etPhone.getText().toString();
				if(StringUtils.isPhoneNumber(this.phone)){
					connect.submitVerificationCode(this.phone);//请求验证码
				}
				else{
					ToastUtils.show(R.string.activity_forget_pass_phone_error);
				}
				break;
			
			case R.id.ibtn_forget_finish:
				
				String pass = etNewPass.getText().toString();
				String phone = etPhone.getText().toString();
				random = etCode.getText().toString();
				
				// Checks run in order: empty fields, phone format, password of at least 6
				// characters, a non-empty code, then a uuid from an earlier code request.
				if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(pass) ) {
					ToastUtils.show(R.string.activity_phone_password_null);
				}else if (!StringUtils.isPhoneNumber(phone)) {
					ToastUtils.show(R.string.activity_phone_password_is_phoneNumber);
				}else if (pass.length() < 6) {
					ToastUtils.show(R.string.password_set_at_least_six);
				}else if (random.equals("")) {
					ToastUtils.show(R.string.activity_vcode_input_null);
				}else if (uuid.equals("")) {
					ToastUtils.show(R.string.activity_modify_paypass_uuid_not_null);
				} else {
					
					UserInfo userInfo = new UserInfo();
					userInfo.userName = etPhone.getText().toString();
					userInfo.pass = etNewPass.getText().toString();
					
					connect.forgetPass(userInfo, random, uuid);
				}
				
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that no child view consumes reaches here, and ACTION_DOWN hides the soft
		// keyboard for the focused view.
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		if (event.getAction() == MotionEvent.ACTION_DOWN) // 按下
		{
			if (this.getCurrentFocus() != null&&this.getCurrentFocus().getWindowToken() != null) 
				// 点击屏幕其他位置隐藏软键盘
				imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
		return super.onTouchEvent(event);
	}
}
