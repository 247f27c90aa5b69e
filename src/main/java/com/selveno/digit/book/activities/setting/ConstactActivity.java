/*
 * Static "contact us" screen: onCreate loads the layout, binds the title-bar views, wires only the
 * back button, sets the title text and hides the right-hand close icon. init must run before
 * setListener and initValue, because both use the fields it fills.
 */
package com.selveno.digit.book.activities.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.telravan.book.R;

/**
 * 联系我们
 */
public class ConstactActivity extends BaseActivity implements View.OnClickListener
{
	private TextView tvTitle;
	private ImageView ivBack;
	private ImageView ivClose;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_constact);
		
		init();
		setListener();
		initValue();
	}
	
	/**
	 * 初始化标题栏控件
	 */
	private void init()
	{

        ivBack = (ImageView) findViewById(R.id.iv_top_left);
        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        ivClose = (ImageView) findViewById(R.id.iv_top_right);

	}
	
	private void setListener()
	{
		ivBack.setOnClickListener(this);
	}
	
	private void initValue()
	{
		tvTitle.setText(R.string.activity_setting_constact_us);
		ivClose.setVisibility(View.INVISIBLE);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// The back button is the only view given this listener, so this single case needs no
		// break.
		case R.id.iv_top_left:
			finish();
		}
	}
	
}
