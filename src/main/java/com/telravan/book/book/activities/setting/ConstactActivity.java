/*
 * Shows the contact screen as a swipe-back activity. The title bar shows the contact-us string and
 * hides the right icon, and tapping the left icon closes the screen.
 */
package com.telravan.book.book.activities.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.telravan.book.R;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class ConstactActivity extends CustomSwipeBackActivity implements View.OnClickListener{

	private ImageView ivBack;
	private TextView tvTitle;
	private ImageView ivClose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constact);
		init();
		setListener();
		initValue();
	}
	private void init(){
		ivBack = (ImageView) findViewById(R.id.iv_top_left);
		tvTitle = (TextView) findViewById(R.id.tv_top_title);
		ivClose = (ImageView) findViewById(R.id.iv_top_right);
		
	}
	
	private void setListener(){
		ivBack.setOnClickListener(this);
	}

	private void initValue(){
		tvTitle.setText(R.string.activity_setting_constact_us);
		// INVISIBLE keeps the icon's space in the title bar, so the title does not shift.
		ivClose.setVisibility(View.INVISIBLE);
	}
	@Override
	public void onClick(View v) {
		// Only the left icon has a listener, so this is the only case that can arrive.
		switch(v.getId()){
		case R.id.iv_top_left:
			finish();
			break;
		}
		
	}
}
