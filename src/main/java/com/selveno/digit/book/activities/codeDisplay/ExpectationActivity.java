/*
 * Shows a placeholder screen for a code item, with the name from the goods_name extra filling a
 * label. The working section is hidden when that name is empty or when AppConfig.OS_VER is "01".
 * The back key and the top-left button both close the screen through scrollToFinishActivity.
 */
package com.selveno.digit.book.activities.codeDisplay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.digit.book.config.AppConfig;
import com.telravan.book.R;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class ExpectationActivity extends CustomSwipeBackActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expectation);

		init();
	}

	/**
	 * 界面初始化
	 */
	private void init() {

		findViewById(R.id.iv_top_left).setOnClickListener(this);
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);

		String codeName = getIntent().getStringExtra("goods_name");
		// An empty name hides the whole section instead of leaving a blank label.
		if(!codeName.equals("")){
			((TextView)findViewById(R.id.tv_code_name)).setText(codeName);
		}else{
			((LinearLayout)findViewById(R.id.llt_repository_working)).setVisibility(View.GONE);
		}
		// Runs after the name check, so this setting hides the section even when a name is
		// present.
		if (AppConfig.OS_VER == "01") {
			((LinearLayout)findViewById(R.id.llt_repository_working)).setVisibility(View.GONE);
		} 
		((TextView)findViewById(R.id.tv_top_title)).setText(R.string.activity_repository_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			scrollToFinishActivity();
			break;

		default:
			break;
		}
	}
	/**
	 * 按键事件监听
	 */
	public boolean onKeyDown (int keyCode, KeyEvent event){
		boolean handler = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Sends back presses through the top-left button's click so both follow one exit path;
			// handler stays true to mark the key as consumed.
			findViewById(R.id.iv_top_left).performClick();
			break;
		default:
			handler = super.onKeyDown(keyCode, event);
			break;
		}
		return handler;
	}

}
