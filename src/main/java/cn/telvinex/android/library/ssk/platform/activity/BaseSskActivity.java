/*
 * Base activity that finishes a launcher-started copy of itself when it is not the root of its
 * task. It records itself in SskSdk.mCurrentActivity on resume and on activity results, and turns
 * the back key into an animated finish through ActivityUtils. It also offers helpers for hiding
 * the soft keyboard, running work on a new thread and starting activities with a map of
 * serializable extras.
 */
package cn.telvinex.android.library.ssk.platform.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.alvotro.android.library.common.util.ActivityUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;

import java.io.Serializable;
import java.util.Map;

/**
 * Description : BaseSskActivity 添加防Home键启动功能
 *
 */
public abstract class BaseSskActivity extends FragmentActivity
{
	
	/**
	 * Taken from the runtime class, so each subclass logs under its own name.
	 */
	protected final String TAG = this.getClass ().getName ();
	
	/**
	 * Never assigned in this class; getHandler returns null unless a subclass sets it.
	 */
	protected Handler handler;
	
	@Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
	{
        super.onCreate(savedInstanceState);
		
		// ----------------------------------- 防Home键启动 -- Begin ---------------------------------------
		if ( !isTaskRoot() )
		{
			Intent intent = getIntent();
			
			String intentAction = intent.getAction();
			// A MAIN/LAUNCHER intent reaching an activity that is not its task's root means the
			// task already exists, for example when the launcher icon is tapped after Home.
			// Finishing returns the user to that task instead of stacking a second copy.
			if ( intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction.equals(Intent.ACTION_MAIN) )
			{
				finish();
			}
		}
		// ----------------------------------- 防Home键启动 -- End -----------------------------------------
    }
	
	@Override
	protected void onResume()
	{
		super.onResume();
		
		// CrashHandler reads this static field as its Context, so it is refreshed each time this
		// activity comes to the front.
		SskSdk.mCurrentActivity = this;
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		SskSdk.mCurrentActivity = this;
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The framework sees the key only when doOnKeyDown did not consume it.
		return this.doOnKeyDown(keyCode) || super.onKeyDown(keyCode, event);
	}
	
	public boolean doOnKeyDown(int keyCode)
	{
		boolean handle = false;
		// Only KEYCODE_BACK is handled and every other key returns false; subclasses can override
		// this method to claim more keys.
		switch ( keyCode )
		{
			case KeyEvent.KEYCODE_BACK :
				ActivityUtils.finishActivityWithAnim(this);
				handle = true;
				break;
		}
		
		return handle;
	}
	
	/**
	 * 隐藏键盘
	 */
	public void hiddenInput(View anchor)
	{
		InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(anchor.getWindowToken(), 0);
	}
	
	public Handler getHandler()
	{
		return this.handler;
	}

	public Thread startInThread(Runnable runnable)
	{
		Thread thread = new Thread(runnable);
		thread.start();
		
		return thread;
	}
	
	public void startActivity(Class<? extends Activity> next, Map<String, Serializable> map)
	{
		ActivityUtils.startActivity(this, next, map);
	}
	
	public void startActivityForResult(int requestCode, Class<? extends Activity> next, Map<String, Serializable> map)
	{
		ActivityUtils.startActivityForResult(this, requestCode, next, map);
	}
	
	public void finishActivityWithAnim()
	{
		ActivityUtils.finishActivityWithAnim(this);
	}
	
}
