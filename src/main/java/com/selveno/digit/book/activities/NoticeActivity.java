/*
 * Shows the current user's stored notices and lets them be marked and deleted. currentStatus
 * switches the list between browsing (0), where a tap opens details, and selecting (1), where a
 * tap toggles an item's delete flag; the two top icons swap roles with the mode. Confirming a
 * selection while logged in sends the marked ids to the server and deletes locally only after the
 * DEL_PUSH success reaches NoticeConnect. When logged out, it deletes locally at once. onResume
 * reloads the list from SQLite.
 */
package com.selveno.digit.book.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.PushInfo;
import com.selveno.digit.book.common.NoticeAdapter;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

import java.util.Iterator;
import java.util.List;

/**通知列表界面**/
public class NoticeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	
	private ImageView ivDelete;//删除按钮
	private ImageView ivBack;//返回按钮
	private TextView tvTitle;//标题
	private ListView lvNotices;//公告列表
	private NoticeAdapter baNotice;//公告适配器
	/**
	 * 0 for browsing, 1 for selecting notices to delete.
	 */
	private int currentStatus;
	private Context context;
	/**
	 * Created on the first confirmed delete while logged in, and reused afterwards.
	 */
	private HttpConnect connect = null;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notification);
		init();
		setListener();
		initValue();
	}

	private void init(){
		context = this;
		ivDelete = (ImageView)findViewById(R.id.iv_top_right);
		ivBack = (ImageView)findViewById(R.id.iv_top_left);
		tvTitle = (TextView)findViewById(R.id.tv_top_title);
		lvNotices = (ListView)findViewById(R.id.lv_notification_list);
	}
	
	private void setListener(){
		ivBack.setOnClickListener(this);
		ivDelete.setOnClickListener(this);
		lvNotices.setOnItemClickListener(this);
	}
	
	private void initValue(){
		List<PushInfo> list = SQLiteUtils.getInstance().getAllNotice(ApplicationContext.getCurrentUserId());
		// onCreate and onResume both call this, so the first load builds the adapter and later
		// loads refill its list in place and notify it.
		if(baNotice==null){
			baNotice = new NoticeAdapter(context,list);
			tvTitle.setText(R.string.activity_notice_title);
			lvNotices.setAdapter(baNotice);
		}else{
			baNotice.getNotices().clear();
			baNotice.getNotices().addAll(list);
			baNotice.notifyDataSetChanged();
		}
		ivDelete.setImageResource(R.drawable.btn_delete_selector);
		ivBack.setImageResource(R.drawable.btn_return_previous_selector);
		// Every reload returns to browsing mode, dropping any selection in progress.
		currentStatus = 0;
		baNotice.setStatus(currentStatus);
		
		// The list is empty, so there is nothing to delete and the button is hidden.
		if(list.size()<=0){
			ivDelete.setVisibility(View.INVISIBLE);
		}else{
			ivDelete.setVisibility(View.VISIBLE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		//返回和取消
		case R.id.iv_top_left:
			// In selecting mode the left icon cancels: all delete flags are cleared and the icons
			// return to browsing.
			if(currentStatus == 1){
				currentStatus = 0;
				baNotice.setStatus(0);
				
				Iterator<PushInfo> i = baNotice.getNotices().iterator();
				PushInfo info;
				while(i.hasNext()){
					info = i.next();
					info.delete = false;
				}
				
				baNotice.notifyDataSetChanged();
				ivDelete.setImageResource(R.drawable.btn_delete_selector);
				ivBack.setImageResource(R.drawable.btn_return_previous_selector);
			}else{
				finish();
			}
			break;
			//删除和确定
		case R.id.iv_top_right:
			// The right icon first enters selecting mode, then on the next tap confirms the
			// selection.
			if(currentStatus == 0){
				currentStatus = 1;
				baNotice.setStatus(1);
				ivDelete.setImageResource(R.drawable.btn_save_edit);
				ivBack.setImageResource(R.drawable.btn_close_view_selector);
			}else{
				if(ApplicationContext.isLogin){
					if(connect==null){
						connect = new HttpConnect(context, new NoticeConnect(context));
					}
					StringBuffer sb = new StringBuffer();
					
					Iterator<PushInfo> i = baNotice.getNotices().iterator();
					PushInfo part;
					
					while(i.hasNext()){
						part = i.next();
						if(part.delete==true){
							// Marked ids are joined with commas; for example, ids 7 and 9 give
							// "7,9,", and the trailing comma is removed below to send "7,9".
							sb.append(part.messageId).append(",");
						}
					}
					if(!sb.toString().equals("")){
						sb.delete(sb.length()-1, sb.length());
						connect.deletePushInfo(sb.toString());
					}else{
						currentStatus = 0;
						baNotice.setStatus(currentStatus);
						baNotice.notifyDataSetChanged();
						ivDelete.setImageResource(R.drawable.btn_delete_selector);
						ivBack.setImageResource(R.drawable.btn_return_previous_selector);
					}
				}else{
					deleteNotice();
				}
			}
			baNotice.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		initValue();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Routed through the left icon so that back cancels selecting mode before it closes
			// the screen.
			ivBack.performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(currentStatus == 1){
			// In selecting mode a tap flips the item's mark; otherwise it opens the detail screen
			// with the notice's id and title.
			baNotice.getNotices().get(position).delete = !baNotice.getNotices().get(position).delete;
			baNotice.notifyDataSetChanged();
		}else{
			ActivityLauncher.showNoticeDetails(context, baNotice.getNotices().get(position).messageId, baNotice.getNotices().get(position).title);
		}
	}
	
	
	//网络连接回复
	private class NoticeConnect extends ConnectImpl{

		public NoticeConnect(Context context) {
			super(context);
		}

		@Override
		public void failure(Object... failure) {
			// A server message at index 1 is shown; without one, the base handling is used.
			if(failure.length>1){
				ToastUtils.show((String) failure[1]);
			}else{
				super.failure(failure);
			}
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// Local rows are removed only after the server confirms the deletion.
			if(UrlConstans.DEL_PUSH.equals(success[0])){
				deleteNotice();
			}
		}

		
	}
	
	public void deleteNotice(){
		// Deletes each marked notice from SQLite, reloads the list and returns to browsing mode;
		// the delete button is hidden if nothing is left.
		Iterator<PushInfo> i = baNotice.getNotices().iterator();
		PushInfo part;
		
		while(i.hasNext()){
			part = i.next();
			if(part.delete==true){
				SQLiteUtils.getInstance().deleteNotice(part.messageId,ApplicationContext.getCurrentUserId());
			}
		}
		
		baNotice.setNotices(SQLiteUtils.getInstance().getAllNotice(ApplicationContext.getCurrentUserId()));
		
		if(baNotice.getNotices().size()<=0){
			ivDelete.setVisibility(View.INVISIBLE);
		}
		currentStatus = 0;
		baNotice.setStatus(0);
		baNotice.notifyDataSetChanged();
		ivDelete.setImageResource(R.drawable.btn_delete_selector);
		ivBack.setImageResource(R.drawable.btn_return_previous_selector);
	}
}
