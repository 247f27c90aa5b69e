/*
 * Shows a fixed screen whose title bar takes its title from a string resource, hides the
 * right-hand icon and closes the activity from the left-hand icon. The back key is routed through
 * that same icon click, so both exits share one path.
 */
package com.telravan.book.book.activities.codeDisplay;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.telravan.book.R;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class ExpectationActivity extends CustomSwipeBackActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_expectation);
		init();
	}

	private void init(){
		findViewById(R.id.iv_top_left).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_top_title)).setText(getResources().getString(R.string.activity_repository_title));
		// INVISIBLE keeps the icon's space in the layout while hiding it.
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.iv_top_left:
			finish();
			break;
		}
	}
	
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the back key so the default handling does not also run;
			// closing happens in onClick.
			findViewById(R.id.iv_top_left).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
    } 
}
