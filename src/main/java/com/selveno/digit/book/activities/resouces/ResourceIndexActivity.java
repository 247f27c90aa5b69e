/*
 * Shows a paged list of resource goods filtered by channel and category, with a secondary sliding
 * menu of shortcuts. On creation it requests every channel through HttpConnect, and
 * BookCityConnect receives each reply. A channel reply stores the channel list and the "all" id,
 * then posts LOAD_CATEGORY_GOODS. The handler then requests page currentPage of size pagesize for
 * channelId. Tapping the channel or category label fills a grid popup with Item rows, and picking
 * an unselected row resets paging and reloads. The fields currentPage, channelId, position,
 * channels and allChannId are shared between the click handlers, the handler and the network
 * callbacks, and they must stay consistent with each other.
 */
package com.selveno.digit.book.activities.resouces;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.bean.ChannelChildInfo;
import com.selveno.digit.book.bean.ChannelInfo;
import com.selveno.digit.book.bean.ResourceGoodsInfo;
import com.selveno.digit.book.common.OnlineBookAdapter;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.BaseConnectImpl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingActivity;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

public class ResourceIndexActivity extends SlidingActivity implements OnClickListener, OnRefreshListener<ListView>, OnItemClickListener {
	/**
	 * 从渠道选择页面过来，该页面做了修改
	 */
	public static final int RELOAD_INFO = 0;

	private GridView gvCategory;

	private OnlineBookAdapter adapter;
	private PullToRefreshListView xlvBooksList;
	private ImageView ivBack, ivSearch;
	private TextView tvCategory, tvChannel;
	private Context context;
	private HttpConnect connect;
	private LinearLayout lltUp;

	// 当前页，页面大小
	private int currentPage = 1, pagesize = 10;

	/**
	 * Index into channels of the selected channel, so it also counts unfollowed channels; -1 means
	 * the "all" channel.
	 */
	private int position = -1;// 大分类位置（“全部”为-1）

	/**
	 * Id sent with every goods request; it holds allChannId, a channel id or a category id,
	 * depending on the last grid pick.
	 */
	private String channelId = "";// 大分类和小分类的Id

	/**
	 * Id the server returns for "all channels", filled from the channel reply and used to tell
	 * whether a filter is active.
	 */
	private String allChannId = "";
	private ResourceAdapter resourceAdapter;
	/**
	 * Only the first cancel of the progress dialog closes the screen.
	 */
	private boolean isFirst = true;
	private List<ChannelInfo> channels = null;
	private ProgressDialog proDialog = null;
	private Dialog failDialog = null;
	
	
	private final int LOAD_CATEGORY_GOODS = 1;
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_CATEGORY_GOODS:
				showProgressDialog();
				connect.loadResoucesList(currentPage, pagesize,channelId);
				break;

			default:
				break;
			}
		}
		
	};
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBehindContentView(R.layout.activity_resouce_index);
		setContentView(R.layout.activity_resouce_index);
		initSlidingMenu();
		init();
		setListener();
		initValue();
	}

	/**
	 * 显示进度条对话框
	 */
	private void showProgressDialog() {
		// 自定义的进度条dialog
		if (proDialog == null) {
			// The dialog is built once and reused, so the cancel listener is attached only once.
			proDialog = CustomShowDialogUtils.loading(context);
			proDialog.setOnCancelListener(new OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					if (isFirst) {
						finish();
						isFirst = false;
					}
				}
			});
		}
		if (!proDialog.isShowing()) {
			proDialog.show();
		}
	}

	/**
	 * 显示加载失败的对话框
	 */
	private void showFailDialog() {
		if (failDialog == null) {
			failDialog = CustomShowDialogUtils.loadingFail(context);
		}
		failDialog.show();
	}
	
	@Override
	public void finish() {
		super.finish();
		// Pending HTTP requests tied to this context are cancelled when the screen closes, so late
		// replies do not reach views that are gone.
		HttpUtils.getClient().cancelRequests(context, true);
	}

	/**
	 * 初始化
	 */
	private void init() {
		xlvBooksList = (PullToRefreshListView) findViewById(R.id.xlv_book_city_show_list);
		ivBack = (ImageView) findViewById(R.id.iv_top_left);
		ivSearch = (ImageView) findViewById(R.id.iv_top_right);
		ivSearch.setImageResource(R.drawable.btn_resource_menu);
		tvChannel = (TextView) findViewById(R.id.tv_city_channel_name);
		tvCategory = (TextView) findViewById(R.id.tv_city_category_name);
		lltUp = (LinearLayout) findViewById(R.id.llt_city_up);
		gvCategory = (GridView) findViewById(R.id.gridview);
	}

	/**
	 * 初始化侧滑菜单
	 */
	private void initSlidingMenu() {
		getSlidingMenu().setFadeDegree(0.35f);
		getSlidingMenu().setMode(1);
		getSlidingMenu().setTouchModeAbove(0);
		getSlidingMenu().setSecondaryMenu(R.layout.activity_resource_index_right);
		getSlidingMenu().setBehindWidth((int) getResources().getDimension(R.dimen.activity_resource_right_width));
	}

	/**
	 *设置监听
	 */
	private void setListener() {
		ivBack.setOnClickListener(this);
		ivSearch.setOnClickListener(this);
		xlvBooksList.setOnRefreshListener(this);
		xlvBooksList.setOnItemClickListener(this);
		findViewById(R.id.iv_resouce_back_index).setOnClickListener(this);
		findViewById(R.id.iv_resouce_search).setOnClickListener(this);
		findViewById(R.id.iv_resource_channel).setOnClickListener(this);
		findViewById(R.id.iv_resource_setting).setOnClickListener(this);
		findViewById(R.id.iv_resource_sort_style).setOnClickListener(this);
		findViewById(R.id.iv_resouce_news).setOnClickListener(this);
		findViewById(R.id.btn_city_close).setOnClickListener(this);
		tvCategory.setOnClickListener(this);
		tvChannel.setOnClickListener(this);
		// 拦截弹出层的触摸事件
		lltUp.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
	}

	/**
	 * 初始化
	 */
	private void initValue() {
		// Must run before the adapters, the HttpConnect and the progress dialog below, since they
		// all take context.
		context = this;
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_resource_title);
		// Pulling stays disabled until the first goods reply decides which pull directions make
		// sense.
		xlvBooksList.setMode(Mode.DISABLED);
		xlvBooksList.setShowIndicator(false);
		adapter = new OnlineBookAdapter(context, new ArrayList<ResourceGoodsInfo>());
		resourceAdapter = new ResourceAdapter(new ArrayList<Item>());
		gvCategory.setAdapter(resourceAdapter);
		xlvBooksList.getRefreshableView().setAdapter(adapter);
		connect = new HttpConnect(context, new BookCityConnect());
		showProgressDialog();
		// The first step of the load chain; the goods list is requested only after this reply
		// arrives in success.
		connect.getAllChannel(false);
		gvCategory.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				lltUp.setVisibility(View.GONE);
				tvCategory.setEnabled(true);
				tvChannel.setEnabled(true);
				Item item = (Item) parent.getAdapter().getItem(position);
				// Picking the row that is already marked as selected does nothing, so the current
				// list is not reloaded.
				if (!item.isSelect) {
					if (adapter != null) {
						adapter.getOnLineBook().clear();
						adapter.notifyDataSetChanged();
					}
					// A category pick keeps the channel and position and only narrows channelId; a
					// channel pick also records the channel index and resets the category label to
					// "all".
					if (!item.isChannel) {
						currentPage = 1;
						channelId = item.channelId;
						handler.sendEmptyMessage(LOAD_CATEGORY_GOODS);
						tvCategory.setText(item.name);
					}else{
						currentPage=1;
						ResourceIndexActivity.this.position=item.position;
						channelId =item.channelId;
						tvChannel.setText(item.name);
						tvCategory.setText(R.string.activity_book_all_category);
						handler.sendEmptyMessage(LOAD_CATEGORY_GOODS);
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:// 返回
			finish();
			break;
		case R.id.iv_top_right:// 侧滑展示
			getSlidingMenu().toggle(true);
			break;
		case R.id.tv_city_channel_name:// 渠道
			if (lltUp.getVisibility() == View.GONE) {
				lltUp.setVisibility(View.VISIBLE);
			}
			tvCategory.setEnabled(true);
			tvChannel.setEnabled(false);
			List<Item> items = new ArrayList<Item>();
			// The "all channels" row is marked selected when no filter is active; its position of
			// -1 resets position when it is picked.
			Item item = new Item(getString(R.string.activity_book_all_channel), channelId.equals(allChannId),allChannId,-1);// 全部频道
			item.isChannel=true;
			items.add(item);
			int index=-1;
			// index advances for every channel, followed or not, so Item.position stays a true
			// index into channels. For example, with channels [A unfollowed, B followed], B gets
			// position 1.
			for (ChannelInfo channel : channels != null ? channels : new ArrayList<ChannelInfo>()) {
				index++;
				if (channel.isFollow) {
					item = new Item(channel.channelName, index == position, channel.channelId,index);
					item.isChannel=true;
					items.add(item);
				}
			}
			resourceAdapter.getAll().clear();
			resourceAdapter.getAll().addAll(items);
			resourceAdapter.notifyDataSetChanged();
			break;
		case R.id.tv_city_category_name:// 分类
			if (lltUp.getVisibility() == View.GONE) {
				lltUp.setVisibility(View.VISIBLE);
			}
			tvCategory.setEnabled(false);
			tvChannel.setEnabled(true);
			items = new ArrayList<Item>();
			// When a specific channel or category is active, position points to a real channel and
			// channels.get(position) reads its id. When channelId equals allChannId, the check
			// stops early and channels is not read.
			boolean isSelect=channelId.equals(allChannId)||channelId.equals(channels.get(position).channelId);
			// "All categories" filters by the selected channel's own id, or by allChannId when no
			// channel is chosen.
			item = new Item(getString(R.string.activity_book_all_category), isSelect,position!=-1?channels.get(position).channelId:allChannId,-1);// 全部分类
			item.isChannel=false;
			items.add(item);
			// Subcategories are listed only when a filter is active; with the "all" id, only the
			// "all categories" row appears.
			if(!channelId.equals(allChannId)){
				for (ChannelChildInfo category : channels.get(position).categorys) {
					if (category.isFollow) {
						item = new Item(category.categoryName, category.categoryId.equals(channelId), category.categoryId,position);
						item.isChannel=false;
						items.add(item);
					}
				}
			}

			resourceAdapter.getAll().clear();
			resourceAdapter.getAll().addAll(items);
			resourceAdapter.notifyDataSetChanged();
			break;
		case R.id.btn_city_close:
			lltUp.setVisibility(View.GONE);
			tvCategory.setEnabled(true);
			tvChannel.setEnabled(true);
			break;
		case R.id.iv_resouce_back_index:
			getSlidingMenu().toggle(true);
			break;
		case R.id.iv_resouce_news:
			ActivityLauncher.showNews(context);
			getSlidingMenu().toggle(true);
			break;
		case R.id.iv_resouce_search:
			ActivityLauncher.showCategoryFind(context);
			getSlidingMenu().toggle(true);
			break;
		case R.id.iv_resource_channel:
			ActivityLauncher.showChannel(context);
			getSlidingMenu().toggle(true);
			break;
		case R.id.iv_resource_sort_style:
			if (findViewById(R.id.rg_resource_sort).getVisibility() == View.GONE) {
				findViewById(R.id.rg_resource_sort).setVisibility(View.VISIBLE);
			} else {
				findViewById(R.id.rg_resource_sort).setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case RELOAD_INFO:
				lltUp.setVisibility(View.GONE);
				tvCategory.setEnabled(true);
				tvChannel.setEnabled(true);
				adapter.getOnLineBook().clear();
				adapter.notifyDataSetChanged();
				tvCategory.setText(R.string.activity_book_all_category);
				tvChannel.setText(R.string.activity_book_all_channel);
				// Clicking close also hides the popup and re-enables both labels through onClick.
				findViewById(R.id.btn_city_close).performClick();
				// Old channels are dropped before the new list arrives, so the popup shows no
				// stale entries meanwhile.
				if(channels!=null){
					channels.clear();
				}
				channelId = "";
				allChannId = "";
				currentPage = 1;
				position=-1;
				showProgressDialog();
				connect.getAllChannel(false);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the header reloads from page 1; a pull from the footer asks for the next
		// page. failure undoes that step if the request fails.
		if (xlvBooksList.isHeaderShown()) {
			currentPage = 1;
		} else {
			currentPage += 1;
		}
		Message message=Message.obtain();
		message.what=LOAD_CATEGORY_GOODS;
		handler.sendMessage(message);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The refreshable list places its header row before the data rows, so the click position
		// is one ahead of the adapter index.
		ActivityLauncher.showLoadWait(context, ((ResourceGoodsInfo) adapter.getItem(position - 1)).goodsId,ApplicationContext.getCurrentUserId(),false);
	}

	private class BookCityConnect extends BaseConnectImpl {
		@Override
		public void finish(Object... args) {
			// Ends the pull-to-refresh indicator when the connection reports it is finished.
			xlvBooksList.onRefreshComplete();
		}

		@SuppressWarnings("unchecked")
		@Override
		public void success(Object... args) {
			super.success(args);
			// For a goods reply, args holds the command, the page's list and the server's total
			// count.
			if (args[0].toString().equals(UrlConstans.GET_COMMAND_GOODS)) {
				List<ResourceGoodsInfo> list = (List<ResourceGoodsInfo>) args[1];
				int total = (Integer) args[2];
				// Page 1 replaces the list; later pages append to it.
				if (currentPage == 1) {
					adapter.getOnLineBook().clear();
					adapter.notifyDataSetChanged();
				}
				adapter.getOnLineBook().addAll(list);
				adapter.notifyDataSetChanged();
				proDialog.dismiss();
				// 如果当前页获取到的数量不小于原始的页面大小，并且适配器里的数量（已包含当前页）小于所有数据的数量，则认为可以再往上拉
				if (list.size() >= pagesize && adapter.getCount() < total) {
					xlvBooksList.setMode(Mode.BOTH);
				} else {
					xlvBooksList.setMode(Mode.PULL_FROM_START);
				}
			} else if (UrlConstans.GET_ALL_CHANNEL.equals(args[0])) {
				// For a channel reply, args[1] is the channel list and args[2] is the "all" id.
				// channelId starts at that id, so the first goods load is unfiltered.
				channels = (List<ChannelInfo>) args[1];
				allChannId = (String) args[2];
				channelId=allChannId;
				tvCategory.setText(R.string.activity_book_all_category);
				tvChannel.setText(R.string.activity_book_all_channel);
				handler.sendEmptyMessage(LOAD_CATEGORY_GOODS);
				
			}
		}

		@Override
		public void failure(Object... error) {
			proDialog.dismiss();
			// 如果是给服务器返回的信息
			if (error.length > 1) {
				ToastUtils.show(error[1].toString());
			} else {
				// 内部出错弹出对话框
				showFailDialog();
			}
			if (error[0].toString().equals(UrlConstans.GET_COMMAND_GOODS)) {
				// Rolls back the increment from onRefresh, so the next pull-up asks for the same
				// page again. For example, if page 3 fails, currentPage returns to 2 and the next
				// pull asks for 3.
				if (currentPage > 1) {
					currentPage = currentPage - 1;
				}
			}
		}
	}

	/**
	 * 资源适配器
	 */
	class ResourceAdapter extends BaseAdapter {
		/**
		 * onClick clears and refills this list in place through getAll, then calls
		 * notifyDataSetChanged.
		 */
		private List<Item> list;

		public ResourceAdapter(List<Item> list) {
			this.list = list;
		}

		public List<Item> getAll() {
			return list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Recycled grid cells reuse the holder stored in their tag, so findViewById runs only
			// when a cell is first inflated.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.part_of_city_grid, null);
				holder = new ViewHolder();
				holder.ivSelect = (ImageView) convertView.findViewById(R.id.tv_category_select);
				holder.tvName = (TextView) convertView.findViewById(R.id.tv_category_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvName.setText(list.get(position).name);
			// INVISIBLE rather than GONE keeps the cell layout the same whether or not the mark
			// shows.
			holder.ivSelect.setVisibility(list.get(position).isSelect ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}

	}

	/**
	 * 频道分类Item
	 */
	class Item {

		/**
		 * One popup grid row; it is either a channel or a category, as isChannel tells.
		 */
		String name;
		boolean isSelect;
		String channelId;
		boolean isChannel;
		/**
		 * Index into channels for the row's channel, or -1 for the "all channels" and "all
		 * categories" rows.
		 */
		int position;

		public Item(String name, boolean isSelect, String channelId,int position) {
			this.name = name;
			this.isSelect = isSelect;
			this.channelId = channelId;
			this.position=position;
		}
	}

	/**
	 * Caches the two child views of a grid cell for reuse in getView.
	 */
	class ViewHolder {
		ImageView ivSelect;

		TextView tvName;
	}
}
