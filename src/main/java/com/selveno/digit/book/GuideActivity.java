/*
 * Shows a swipeable introduction, one page for each drawable in resource. Each page is inflated
 * once in initView and kept in views. The adapter then adds and removes those same views as the
 * user pages through. Only the last page shows the button. Tapping it stores first_enable as
 * false, starts a background thread that deletes a "saosaokan" storage folder, opens the main
 * screen and finishes.
 */
package com.selveno.digit.book;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * One guide page per entry, so adding a drawable adds a page.
	 */
	private int[] resource = new int[]{R.drawable.bg_guide_01,R.drawable.bg_guide_02,R.drawable.bg_guide_03};
	List<View> views = new ArrayList<View>();
	private ViewPager viewPager = null;
	@Override
	protected void onCreate(Bundle saveBundle){
		super.onCreate(saveBundle);
		setContentView(R.layout.activity_guide_page);
		initView();
	}
	
	private void initView(){
		int size = resource.length;
		LayoutInflater mInflater = LayoutInflater.from(this);
		for(int i=0;i<size;i++){
			View view = mInflater.inflate(R.layout.part_of_guide, null);
			((ImageView)view.findViewById(R.id.iv_guide_background)).setBackgroundResource(resource[i]);
			// With 3 drawables, pages 0 and 1 hide the button and page 2 shows it and listens for
			// clicks.
			if(i==size-1){
				view.findViewById(R.id.btn_once_show).setVisibility(View.VISIBLE);
				view.findViewById(R.id.btn_once_show).setOnClickListener(this);;
			}else{
				view.findViewById(R.id.btn_once_show).setVisibility(View.GONE);
			}
			views.add(view);
		}
		viewPager = (ViewPager) findViewById(R.id.vp_guide);
		viewPager.setAdapter(new GuideAdapter());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_once_show:
			SharedPreferencesUtils.setBooleanPreferences("local_config", "first_enable", false);
			new Thread(){
				@Override
				public void run(){
					// The folder is deleted only when storage is mounted, and the deletion runs
					// off the UI thread.
					if(StorageUtils.isMount()){
						File file = new File(StorageUtils.getStorageFile(),"saosaokan");
						FileUtils.deleteFolder(file);
					}
				}
			}.start();
			// The guide finishes after starting the main screen, so it is not left behind it.
			ActivityLauncher.showMain(this);
			this.finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * The page object returned by instantiateItem is the view itself, so isViewFromObject can
	 * compare identity.
	 */
	class GuideAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return views.size();
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; it stays in views and is re-added when the page comes back.
			container.removeView(views.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views.get(position));
			return views.get(position);
		}
		
	}

}
