/*
 * Lets the user change the login password. The new-password field is filtered as it is typed:
 * leading spaces are trimmed, disallowed characters are removed with a toast, and input is capped
 * at 12 characters. The confirm button checks the old, new and confirm fields in order. It then
 * sends the new password and the old one through HttpConnect. ModifyPassConnect receives the
 * replies. A success for the modify URL shows a toast and closes the screen, and a failure that
 * carries a message shows that message. A touch outside the fields hides the soft keyboard.
 */
package com.telravan.book.book.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

public class ModifyLoginPassActivity extends BaseActivity implements View.OnClickListener {

	private EditText mNewPassword;
	private ImageView mBackImage;

	/**
	 * Created in initValue, so the click handlers depend on onCreate having called initValue
	 * first.
	 */
	private HttpConnect connect;
	private Context context;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pay_pass);
		init();
		initValue();
		// Called after init because it attaches listeners to mBackImage and mNewPassword, which
		// init assigns.
		setListener();
	}

	private void init() {
		mBackImage = (ImageView) findViewById(R.id.modify_pay_pass_back);
		mNewPassword = (EditText) findViewById(R.id.et_modify_pass_new_pass);
	}

	private void setListener() {
		findViewById(R.id.iv_modify_pay_pass_sure).setOnClickListener(this);
		mBackImage.setOnClickListener(this);
		mNewPassword.addTextChangedListener(new TextWatcher() {

			// Holds the text from the latest onTextChanged so afterTextChanged can check the full
			// new value.
			private CharSequence temp;
			private int tempEnd;// 修改前光标的结束位置
			private int selectionStart;
			private int selectionEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Records where the cursor ended before the edit, so the newly inserted range
				// [tempEnd, selectionEnd) can be cut out if it is rejected.
				tempEnd = mNewPassword.getSelectionEnd();
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = mNewPassword.getSelectionStart();
				selectionEnd = mNewPassword.getSelectionEnd();
				// EditText内容最前面不能为空格，并去掉前后空格
				if (temp.toString().startsWith(" ")) {
					// setText fires this watcher again with the trimmed text, so the later checks
					// also run on the trimmed value.
					mNewPassword.setText(s.toString().trim());
					mNewPassword.setSelection(s.toString().trim().length());
				}
				if (StringUtils.containsEmoji(temp.toString()) || !StringUtils.checkPassword(temp.toString())) {
					ToastUtils.show("密码只支持数字、英文及基本符号！");
					// Removes only the characters just entered. Example: the cursor is at 3 and
					// two characters are pasted, so selectionEnd is 5 and delete(3,5) drops both.
					s.delete(tempEnd, selectionEnd);
					int tempSelection = selectionStart;
					mNewPassword.setText(s);
					// Math.min keeps the restored cursor within the shortened text, which avoids
					// an out-of-range selection.
					mNewPassword.setSelection(Math.min(tempSelection, mNewPassword.length()));
				}
				if (temp.length() > 12) { // 超过12位的部分删除
					// Example: 14 characters become 12 after delete(12,14), and a cursor at 14 is
					// clamped to 12.
					s.delete(12, s.length());
					int tempSelection = selectionStart;
					mNewPassword.setText(s.toString().trim());
					mNewPassword.setSelection(Math.min(tempSelection, mNewPassword.length()));
				}
			}
		});

	}

	private void initValue() {
		context = ModifyLoginPassActivity.this;
		// The mobile number stored under "third_party"/"third_party_mobile" defaults to "" when
		// absent.
		String userName = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_mobile", "");
		TextView phoneText = ((TextView) findViewById(R.id.tv_modify_pay_pass_phone));
		// A stored value longer than 11 characters is shown as empty instead.
		userName = userName.length() > 11 ? "" : userName;
		phoneText.setText(userName);
		connect = new HttpConnect(context, new ModifyPassConnect(context));
	}

	private class ModifyPassConnect extends ConnectImpl {
		public ModifyPassConnect(Context context) {
			super(context);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// success[0] is the request URL, and only the password-change request triggers the
			// toast and finish.
			if (UrlConstans.MODIFY_PASS_URL.equals(success[0])) {
				ToastUtils.show(R.string.activity_modify_pay_pass_input_update_success);
				ModifyLoginPassActivity.this.finish();
			}
		}

		@Override
		public void failure(Object... failure) {
			// failure[1] is used as the message text when present; otherwise the base class
			// handles the failure.
			if (failure.length > 1) {
				ToastUtils.show((String) failure[1]);
			} else {
				super.failure(failure);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_pay_pass_back:
			finish();
			break;
		case R.id.iv_modify_pay_pass_get_vcode:
			// Uses the cached user's userName, so ApplicationContext.getUserInfo() must be
			// non-null here.
			connect.submitVerificationCode(ApplicationContext.getUserInfo().userName);
			break;
		case R.id.iv_modify_pay_pass_sure: {
			String oldPass = ((EditText) findViewById(R.id.et_modify_pass_old_pass)).getText().toString();
			String newPass = ((EditText) findViewById(R.id.et_modify_pass_new_pass)).getText().toString();
			String sureNewPass = ((EditText) findViewById(R.id.et_modify_pass_sure_new_pass)).getText().toString();
			// Checks run in order, and only the first failing one shows its toast; an empty
			// confirm field reuses the new-password message.
			if (StringUtils.isEmpty(oldPass)) {
				ToastUtils.show(R.string.activity_modify_pay_pass_input_old_pass_not_null);
			} else if (StringUtils.isEmpty(newPass)) {
				ToastUtils.show(R.string.activity_modify_pay_pass_input_new_pass_not_null);
			} else if (StringUtils.isEmpty(sureNewPass)) {
				ToastUtils.show(R.string.activity_modify_pay_pass_input_new_pass_not_null);
			} else if (newPass.length() < 6) {
				ToastUtils.show(R.string.password_set_at_least_six);
			} else if (sureNewPass.length() < 6) {
				ToastUtils.show(R.string.password_set_at_least_six);
			} else if (!newPass.equals(sureNewPass)) {
				ToastUtils.show(R.string.activity_modify_pay_pass_input_new_pass_not_equ_sure);
			} else {
				UserInfo userInfo = new UserInfo();
				userInfo.userId = ApplicationContext.getUserInfo().userId;
				// Reads the new-password field again; this passed the equality check, so it
				// matches newPass.
				userInfo.pass = ((EditText) findViewById(R.id.et_modify_pass_new_pass)).getText().toString();
				connect.updatePass(userInfo, oldPass);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Both the focused view and its window token are checked, since
			// hideSoftInputFromWindow needs a token.
			if (ModifyLoginPassActivity.this.getCurrentFocus() != null && ModifyLoginPassActivity.this.getCurrentFocus().getWindowToken() != null) {
				imm.hideSoftInputFromWindow(ModifyLoginPassActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
		return super.onTouchEvent(event);
	}

}
