/*
 * Lets the user mark goods categories as favourites, where each parent category has child
 * categories, and saves the picks when the screen closes. On start it asks HttpConnect for every
 * category. ChannelConnect.success then stores the list in channels, binds ChannelAdapter and
 * records the first selection as a comma string. Check boxes in the list report to
 * onCheckedChanged, which changes the fav flags in channels in place. Closing by the back key or
 * the left top icon goes through finish; when online, finish sends the current selection and the
 * screen closes only after the update succeeds and channels has been emptied.
 */
package com.telravan.book.book.activities.resouces;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.ChannelChildInfo;
import com.telravan.book.book.bean.ChannelInfo;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class ChannelActivity extends CustomSwipeBackActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Context mContext;

	private ListView lvChannel;

	private boolean isUpdate = false;

	/**
	 * Parent index and child index of the box last toggled; childPos is -1 when a parent box was
	 * the one toggled.
	 */
	private int pos = -1;
	private int childPos = -1;

	/**
	 * Comma list of chosen ids that finish builds and sends in the update; the update answer
	 * compares it with initialCategoryIds.
	 */
	private String selectedCategoryIds = "";
	private String categoryIds2 = "";
	/**
	 * Comma list of the ids marked fav in the first category answer, e.g. "3,7,12", or empty when
	 * none were marked.
	 */
	private String initialCategoryIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		mContext = ChannelActivity.this;
		// init runs first so lvChannel exists before the category answer binds the adapter to it.
		init();
		initValue();
		setListener();
	}

	/**
	 * 初始化控件
	 */
	private void init() {

		lvChannel = (ListView) findViewById(R.id.lv_channels);

	}

	/**
	 * 初始化值
	 */
	private void initValue() {

		((ImageView) findViewById(R.id.iv_top_right)).setVisibility(View.INVISIBLE);
		findViewById(R.id.tv_top_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_top_right)).setText(getResources().getString(R.string.confirm));
		((TextView) findViewById(R.id.tv_top_title))
				.setText(R.string.activity_channel_title);

		// Used by getView to inflate each line of child boxes.
		fLayoutInflater = LayoutInflater.from(this);
		connect = new HttpConnect(this, new ChannelConnect(this));
		// The answer arrives in ChannelConnect.success under GET_GOODS_CATEGROY.
		connect.getGoodsCategroy("all", "");
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		findViewById(R.id.tv_top_right).setOnClickListener(this);
		findViewById(R.id.iv_top_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_top_left:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * Routes closing through a save step instead of closing at once.
	 */
	@Override
	public void finish() {
		// Offline, nothing is sent and the screen closes straight away.
		if(!CheckNetwork()){
			if (isUpdate)
				setResult(RESULT_OK);
			super.finish();
		}else{
			// Example: parent 3 is fav with child 7 fav, and parent 5 is not fav but its child 9
			// is; the loop builds "3,7,9," and the trailing comma is then cut, giving "3,7,9".
			if(channels!=null && channels.size()>0){
				selectedCategoryIds = "";
				for (int i = 0; i < channels.size(); i++) {
					if(channels.get(i).isFav()){
						selectedCategoryIds+=channels.get(i).getCategoryId()+",";
					}
					if(channels.get(i).getChildren()!=null && channels.get(i).getChildren().size()>0){
						List<ChannelChildInfo> child = channels.get(i).getChildren();
						for (int j = 0; j < child.size(); j++) {
							if(child.get(j).isFav()){
								selectedCategoryIds+=child.get(j).getCategoryId()+",";
							}
						}
					}
				}
				if(selectedCategoryIds.length()>0){
					selectedCategoryIds = selectedCategoryIds.substring(0,selectedCategoryIds.length()-1);
					// The screen stays open here; the update answer empties channels and calls
					// finish again, which then takes the super.finish branch below.
					connect.updateGoodsCategroy(selectedCategoryIds,"","update");
				}else{
					// With nothing selected, "none" is sent with the "remove" argument instead of
					// an empty list.
					connect.updateGoodsCategroy("none","remove","update");
				}
			}else{
				super.finish();
			}
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is sent through finish so the selection gets saved; returning true stops
		// the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	// 列表监听============================================
	// --------------------------------------------------------

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox checkBox = (CheckBox) buttonView;
		// getView sets checked states on recycled boxes, which fires this listener; isScroll is
		// true during that binding so those calls don't rewrite the fav flags.
		if (checkBox.getTag() == null || isScroll)
			return;

		switch (checkBox.getId()) {
		case R.id.cBox_channel_name:
			// Parent boxes carry their list position as an Integer tag.
			int posTemp = (Integer) checkBox.getTag();
			pos = posTemp;
			childPos = -1;
			channels.get(posTemp).setFav(checkBox.isChecked());
			// Toggling a parent gives all its children the same state.
			for (int i = 0; i < channels.get(posTemp).getChildren().size(); i++) {
				channels.get(posTemp).getChildren().get(i)
						.setFav(checkBox.isChecked());
			}
			break;
		case R.id.cbox_channel_item_left:
		case R.id.cbox_channel_item_right:
			// Child boxes carry a "parent#child" tag, e.g. "2#5" for child 5 of parent 2.
			String[] posArray = ((String) checkBox.getTag()).split("#");
			pos = Integer.valueOf(posArray[0]);
			childPos = Integer.valueOf(posArray[1]);
			channels.get(pos).getChildren().get(childPos).setFav(isChecked);
			/**
			 * 判断一组是否需要变化
			 */
			Boolean getChange = false;
			// The parent follows only when every child now has the same state as the one toggled.
			// Example: with three children and two checked, checking the third makes all true, so
			// the parent is checked; unchecking one of three checked children leaves the others
			// different, so the parent is not changed.
			for (int i = 0; i < channels.get(pos).getChildren().size(); i++) {
				if (channels.get(pos).getChildren().get(i).isFav() == channels
						.get(pos).getChildren().get(childPos).isFav()) {
					getChange = true;
				} else {
					getChange = false;
					break;
				}

			}
			if (getChange)
				channels.get(pos).setFav(isChecked);
			break;
		}
		// Redraws the list so both parent and child boxes show the new flags.
		adapter.notifyDataSetChanged();
	}

	/**
	 * One row per parent category; the children are laid out two to a line below the parent box.
	 */
	class ChannelAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return channels.size();
		}

		@Override
		public Object getItem(int position) {
			return channels.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ChannelHolder holder = null;
			if (null == convertView) {
				holder = new ChannelHolder();
				convertView = LayoutInflater.from(ChannelActivity.this)
						.inflate(R.layout.part_channel_list, null);
				holder.cboxChannelName = (CheckBox) convertView
						.findViewById(R.id.cBox_channel_name);
				holder.lltContainer = (LinearLayout) convertView
						.findViewById(R.id.llt_channel_item_list);

				holder.cboxChannelName.setOnCheckedChangeListener(ChannelActivity.this);

				convertView.setTag(holder);
			} else {
				holder = (ChannelHolder) convertView.getTag();
			}
			isScroll = true;
			ChannelInfo channelInfo = channels.get(position);
			holder.cboxChannelName.setText(channelInfo.getCategoryName());
			holder.cboxChannelName.setChecked(channelInfo.isFav());
			holder.cboxChannelName.setTag(position);

			// The row may be recycled, so child lines from an earlier parent are dropped first.
			holder.lltContainer.removeAllViews();
			int itemCount = channelInfo.getChildren().size();
			View view = null;
			for (int i = 0; i < itemCount; i++) {
				// An even index inflates a new line and fills its left box; an odd index fills the
				// right box of that same line and then clears view. Example: three children give
				// the lines [0, 1] and [2, hidden].
				if (i % 2 == 0) {
					view = fLayoutInflater.inflate(R.layout.part_channel_item,
							null);
					CheckBox box_left = (CheckBox) view
							.findViewById(R.id.cbox_channel_item_left);
					box_left.setText(channelInfo.getChildren().get(i)
							.getCategoryName());
					if (channelInfo.getChildren().get(i).isFav())
						box_left.setChecked(true);
					else
						box_left.setChecked(false);

					holder.lltContainer.addView(view);
					box_left.setOnCheckedChangeListener(ChannelActivity.this);
					box_left.setTag(position + "#" + i);
				} else {
					CheckBox box_right = (CheckBox) view
							.findViewById(R.id.cbox_channel_item_right);
					box_right.setText(channelInfo.getChildren().get(i)
							.getCategoryName());
					if (channelInfo.getChildren().get(i).isFav())
						box_right.setChecked(true);
					else
						box_right.setChecked(false);
					box_right
							.setOnCheckedChangeListener(ChannelActivity.this);
					box_right.setTag(position + "#" + i);
					view = null;
				}
			}
			if (view != null) { // 子项个数为奇数时要把最后一行右边盒子隐藏掉
				((CheckBox) view.findViewById(R.id.cbox_channel_item_right))
						.setVisibility(View.INVISIBLE);
				((CheckBox) view.findViewById(R.id.cbox_channel_item_right))
						.setChecked(false);
			}
			isScroll = false;
			return convertView;
		}
	}

	class ChannelHolder {
		CheckBox cboxChannelName;
		LinearLayout lltContainer;
	}

	private HttpConnect connect;
	/**
	 * Null until the category answer arrives; the adapter and finish read it.
	 */
	private List<ChannelInfo> channels;
	private LayoutInflater fLayoutInflater;
	private ChannelAdapter adapter;

	private class ChannelConnect extends ConnectImpl {

		public ChannelConnect(Context context) {
			super(context);
		}

		@Override
		public void start(Object... start) {
			super.start(start);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// success[0] names the request that answered and success[1] holds its result.
			if (UrlConstans.GET_GOODS_CATEGROY.equals(success[0])) {
				// The server list replaces the data. initialCategoryIds keeps the initial selection in
				// the same comma format used when saving.
				channels = (List<ChannelInfo>) success[1];
				adapter = new ChannelAdapter();
				lvChannel.setAdapter(adapter);
				if(channels!=null && channels.size()>0){
					for (int i = 0; i < channels.size(); i++) {
						if(channels.get(i).isFav()){
							initialCategoryIds+=channels.get(i).getCategoryId()+",";
						}
						if(channels.get(i).getChildren()!=null && channels.get(i).getChildren().size()>0){
							List<ChannelChildInfo> child = channels.get(i).getChildren();
							for (int j = 0; j < child.size(); j++) {
								if(child.get(j).isFav()){
									initialCategoryIds+=child.get(j).getCategoryId()+",";
								}
							}
						}
					}
					if(initialCategoryIds.length()>0){
						initialCategoryIds = initialCategoryIds.substring(0,initialCategoryIds.length()-1);
					}

				}
			}else if (UrlConstans.UPDATE_GOODS_CATEGROY.equals(success[0])) {
				// The saved message appears only when the selection differs from the first one.
				if(!selectedCategoryIds.equals(initialCategoryIds)){
					ToastUtils.show(ChannelActivity.this.getResources().getString(R.string.saved_successfully));
				}
				// Emptying channels makes the nested finish call take the super.finish path
				// instead of sending another update.
				channels.clear();
				ChannelActivity.this.finish();



			}
		}

		@Override
		public void failure(Object... failure) {
			// When a second element is present it is shown as the message text.
			if (failure.length > 1) {
				ToastUtils.show((String) failure[1]);
			} else {
				super.failure(failure);
			}
		}
	}



	private boolean isScroll;// 绑定列表数据期间为true，忽略勾选回调



	/**
	 * True only when an active network is reported and available; finish uses it to choose between
	 * saving and closing at once.
	 */
	public boolean CheckNetwork() {
		boolean flag = false;
		ConnectivityManager cwjManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cwjManager!=null) {
			NetworkInfo info = cwjManager.getActiveNetworkInfo();
			if ( info != null)
				flag = info.isAvailable();
		}
		return flag;
	}
}
