/*
 * Chooses the server environment. Each of four buttons sets AppConfig.OS_VER to "01" or "05" and
 * the base URL to one of two hosts. Each then starts LoadingActivity with FLAG_ACTIVITY_CLEAR_TOP
 * and finishes this screen. setListener clicks the first button itself, so the default choice runs
 * as soon as the screen is created.
 */
package com.selveno.digit.book;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.selveno.digit.book.activities.LoadingActivity;
import com.selveno.digit.book.config.AppConfig;
import com.selveno.digit.book.constants.UrlConstans;
import com.telravan.book.R;

/**
 * 服务器环境选择界面
 *
 */
public class SelectActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_app_system);
		setListener();
	}

	private void setListener(){
		findViewById(R.id.btn_office_office).setOnClickListener(this);
		findViewById(R.id.btn_office_test).setOnClickListener(this);
		findViewById(R.id.btn_test_office).setOnClickListener(this);
		findViewById(R.id.btn_test_test).setOnClickListener(this);
		// This synchronous click runs onClick at once, which picks OS_VER "01" on the first host
		// and leaves for LoadingActivity.
		findViewById(R.id.btn_office_office).performClick();
	}

	@Override
	public void onClick(View v) {
		// There is no default case, so an unmatched id launches with whatever settings were
		// already in place.
		switch(v.getId()){
		case R.id.btn_office_test: //正式
			// "05" also makes BaseActivity.finish clear the image caches.
			AppConfig.OS_VER = "05";
			UrlConstans.setHeadUrl("https://203.0.113.10/jlzyw-mobile");
			break;
		case R.id.btn_office_office:
			AppConfig.OS_VER = "01";
			UrlConstans.setHeadUrl("https://203.0.113.10/jlzyw-mobile");
			break;
		case R.id.btn_test_test:
			//测试
			AppConfig.OS_VER = "05";
			UrlConstans.setHeadUrl("http://203.0.113.20:8081/jlzyw-mobile");
			break;
		case R.id.btn_test_office:
			AppConfig.OS_VER = "01";
			UrlConstans.setHeadUrl("http://203.0.113.20:8081/jlzyw-mobile");
			break;
		}
		Intent intent = new Intent(this, LoadingActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}
}
