/*
 * Lists every channel with its categories and lets the user follow or unfollow a whole channel or
 * a single category with checkboxes. The full channel list is requested once on creation, and when
 * it arrives the adapter is built. Each checkbox change then sends a follow request through
 * HttpConnect. Before the request, pos and childPos record which channel or category was toggled,
 * and the ChannelConnect callbacks read them to update dependent categories on success or to
 * revert the flag on failure. Any successful follow change makes the screen return RESULT_OK when
 * it closes.
 */
package com.selveno.digit.book.activities.resouces;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.ChannelChildInfo;
import com.selveno.digit.book.bean.ChannelInfo;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.R;

import java.util.List;

public class ChannelActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {
	private HttpConnect connect;
	private ListView lvChannel;
	private List<ChannelInfo> channels;
	private ChannelAdapter adapter;
	/**
	 * True while getView binds a row, so the checkbox listener ignores the setChecked calls made
	 * during binding.
	 */
	private boolean isScroll;
	private LayoutInflater fLayoutInflater;
	private boolean isUpdate = false;
	/**
	 * Channel index and category index of the last toggle; a childPos of -1 means the whole
	 * channel was toggled.
	 */
	private int pos = -1, childPos = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel);
		init();
		initValue();
		setListener();
	}

	private void init() {
		lvChannel = (ListView) findViewById(R.id.lv_channels);
	}

	private void initValue() {
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_channel_title);
		fLayoutInflater = LayoutInflater.from(this);
		connect = new HttpConnect(this, new ChannelConnect(this));
		connect.getAllChannel(true);
	}

	private void setListener() {
		findViewById(R.id.iv_top_left).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		}
	}

	@Override
	public void finish() {
		// The result is OK only if at least one follow request succeeded, so the caller can tell
		// whether follow state changed.
		if (isUpdate) {
			setResult(Activity.RESULT_OK);
		}
		super.finish();
	}

	class ChannelAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter is created only after the success callback has set channels, so channels
			// is set here.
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
			ChannelHolder holder;
			// The holder keeps the channel checkbox and category container of a recycled row; the
			// category rows inside are rebuilt on every bind.
			if (convertView == null) {
				holder = new ChannelHolder();
				convertView = LayoutInflater.from(ChannelActivity.this).inflate(R.layout.part_channel_list, null);
				holder.cboxChannelName = (CheckBox) convertView.findViewById(R.id.cBox_channel_name);
				holder.lltContainer = (LinearLayout) convertView.findViewById(R.id.llt_channel_item_list);
				holder.cboxChannelName.setOnCheckedChangeListener(ChannelActivity.this);
				convertView.setTag(holder);
			} else {
				holder = (ChannelHolder) convertView.getTag();
			}
			isScroll = true;
			ChannelInfo channelInfo = channels.get(position);
			holder.cboxChannelName.setText(channelInfo.channelName);
			holder.cboxChannelName.setChecked(channelInfo.isFollow);
			// The integer tag carries the row position to onCheckedChanged; category boxes use a
			// "position#index" string instead.
			holder.cboxChannelName.setTag(position);
			holder.lltContainer.removeAllViews();
			int size = channelInfo.categorys.size();
			View view = null;
			// Categories are laid out two per row: an even index inflates a new row and fills its
			// left box, and an odd index fills the right box and clears view. With 3 categories
			// the rows are [0,1] and [2, empty].
			for (int i = 0; i < size; i++) {
				if (i % 2 == 0) {
					view = fLayoutInflater.inflate(R.layout.part_channel_item, null);
					CheckBox left = (CheckBox) view.findViewById(R.id.cbox_channel_item_left);
					left.setText(channelInfo.categorys.get(i).categoryName);
					if (channelInfo.categorys.get(i).isFollow) {
						left.setChecked(true);
					} else {
						left.setChecked(false);
					}
					holder.lltContainer.addView(view);
					left.setOnCheckedChangeListener(ChannelActivity.this);
					left.setTag(position + "#" + i);
					// Category boxes can be changed only while their channel is followed.
					left.setEnabled(channelInfo.isFollow);
				} else {
					CheckBox right = (CheckBox) view.findViewById(R.id.cbox_channel_item_right);
					right.setText(channelInfo.categorys.get(i).categoryName);
					if (channelInfo.categorys.get(i).isFollow) {
						right.setChecked(true);
					} else {
						right.setChecked(false);
					}
					right.setOnCheckedChangeListener(ChannelActivity.this);
					right.setTag(position + "#" + i);
					right.setEnabled(channelInfo.isFollow);
					view = null;
				}
			}
			// A non-null view here means the count was odd, so the last row's unused right box is
			// hidden.
			if (view != null) {
				((CheckBox) view.findViewById(R.id.cbox_channel_item_right)).setVisibility(View.INVISIBLE);
				((CheckBox) view.findViewById(R.id.cbox_channel_item_right)).setChecked(false);
			}
			isScroll = false;
			return convertView;
		}
	}

	class ChannelHolder {
		CheckBox cboxChannelName;
		LinearLayout lltContainer;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		CheckBox box = (CheckBox) buttonView;
		// Untagged boxes and changes made while binding are not user actions and are ignored.
		if (box.getTag() == null || isScroll) {
			return;
		}
		switch (box.getId()) {
		case R.id.cBox_channel_name:
			int position = (Integer) box.getTag();
			pos = position;
			childPos = -1;
			// The flag is updated before the request, and the failure callback flips it back. "01"
			// is sent when the box is checked and "02" when it is cleared.
			channels.get(position).isFollow = box.isChecked();
			connect.attentionChannel(channels.get(position).channelId, isChecked ? "01" : "02");
			break;
		case R.id.cbox_channel_item_left:
		case R.id.cbox_channel_item_right:
			// A category tag of "3#1" means channel 3, category 1.
			String[] string = ((String) box.getTag()).split("#");
			pos = Integer.valueOf(string[0]);
			childPos = Integer.valueOf(string[1]);
			connect.attentionChannel(channels.get(pos).categorys.get(childPos).categoryId, isChecked ? "01" : "02");
			channels.get(pos).categorys.get(childPos).isFollow = isChecked;
			break;
		}
		// Rebinding refreshes the enabled state of the category boxes after a channel toggle.
		adapter.notifyDataSetChanged();
	}

	private class ChannelConnect extends ConnectImpl {

		public ChannelConnect(Context context) {
			super(context);
		}

		@Override
		public void start(final Object... start) {
			super.start(start);
			// Cancelling the progress dialog cancels this activity's pending requests. If the
			// cancelled request was the initial channel load, the screen closes because there is
			// no list to show.
			progressDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					isCancel = true;
					HttpUtils.getClient().cancelRequests(ChannelActivity.this, true);
					if (UrlConstans.GET_ALL_CHANNEL.equals(start[0])) {
						ChannelActivity.this.finish();
					}
				}
			});
		}

		@SuppressWarnings("unchecked")
		@Override
		public void success(Object... success) {
			super.success(success);
			if (UrlConstans.GET_ALL_CHANNEL.equals(success[0])) {
				channels = (List<ChannelInfo>) success[1];
				// A fresh adapter is built for the received list; adapter stays null until this
				// point.
				adapter = new ChannelAdapter();
				lvChannel.setAdapter(adapter);
			} else if (UrlConstans.FOLLOW_CHANNEL.equals(success[0])) {
				isUpdate = true;
				// For a whole-channel change (childPos -1), every category of that channel takes
				// the channel's new state. A single-category change needs no further update here.
				if ("01".equals(success[1])) {
					ToastUtils.show(R.string.activity_channel_attention_success);
					if (childPos == -1) {
						for (ChannelChildInfo info : channels.get(pos).categorys) {
							info.isFollow = true;
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.show(R.string.activity_channel_cancel_attention_success);
					if (childPos == -1) {
						for (ChannelChildInfo info : channels.get(pos).categorys) {
							info.isFollow = false;
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		}

		@Override
		public void failure(Object... failure) {
			// A message in failure[1] is shown directly; otherwise the inherited failure handling
			// runs.
			if (failure.length > 1) {
				ToastUtils.show((String) failure[1]);
			} else {
				super.failure(failure);
			}
			if (UrlConstans.FOLLOW_CHANNEL.equals(failure[0])) {
				// Reverts the early change of the last toggle by flipping its flag back and
				// rebinding.
				if (childPos != -1) {
					channels.get(pos).categorys.get(childPos).isFollow = !channels.get(pos).categorys.get(childPos).isFollow;
				} else {
					channels.get(pos).isFollow = !channels.get(pos).isFollow;
				}
				adapter.notifyDataSetChanged();
			}
		}
	}
}
