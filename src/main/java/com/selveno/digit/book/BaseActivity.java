/*
 * Base for the app's screens, giving them shared lifecycle behaviour. On resume it records the
 * current screen. If the screen is a scan-wait, repository, audio, PDF or media screen, it also
 * stores it as flagContext. Otherwise it clears flagContext and goodsId and cancels the shared
 * timer. On destroy it cancels HTTP requests tied to the screen. On finish, when OS_VER is "05",
 * it empties the image memory cache and deletes the image folder.
 */
package com.selveno.digit.book;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.artifex.mupdf.MuPDFActivity;
import com.selveno.digit.book.activities.codeDisplay.AudioActivity;
import com.selveno.digit.book.activities.codeDisplay.RepositoryActivity;
import com.selveno.digit.book.activities.codeDisplay.TimerManager;
import com.selveno.digit.book.activities.scanCode.NetworkScanWaitActivity;
import com.telravan.book.book.common.utils.FileUtils;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.selveno.digit.book.config.AppConfig;
import com.telravan.book.media.MediaPlayActivity;
import com.telravan.book.book.ApplicationContext;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

public class BaseActivity extends FragmentActivity {
	/**
	 * Request code 20, available to subclasses for login results.
	 */
	public int GLOBAL_LOGIN_REQUEST_CODE = 20;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public void finish() {
		super.finish();
		// OS_VER is set to "05" by two of the environment buttons in SelectActivity.
		if(AppConfig.OS_VER == "05"){
			ImageLoader.getInstance().clearMemoryCache();
			File file = new File(StorageUtils.getStorageDirectory(), "saosaokan_n/Image");
			FileUtils.deleteFolder(file);
		}
	}
	
	@Override
	protected void onDestroy() {
		//取消本Activity相关的请求队列
		super.onDestroy();
		HttpUtils.getClient().cancelRequests(this, true);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		ApplicationContext.mCurrentContext = this;
		// Moving to any screen outside this list stops the timer and forgets the current goods id.
		if(this instanceof NetworkScanWaitActivity || ((Object) this) instanceof RepositoryActivity 
				 || this instanceof AudioActivity || this instanceof MuPDFActivity 
				|| this instanceof MediaPlayActivity)
		{
			ApplicationContext.flagContext = this;
		}
		else
		{
			ApplicationContext.flagContext=null;
			ApplicationContext.goodsId=null;
			// 关闭定时器
			TimerManager.getInstace().cancel();
		}
	}
	
	@Override
	protected void onResumeFragments() {
		super.onResumeFragments();
		// Marks repository screens again when their fragments resume, not only in onResume.
		if (((Object) this) instanceof RepositoryActivity) {
			ApplicationContext.flagContext = this;
		}
	}
}
