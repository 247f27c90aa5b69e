/*
 * Shows the user's purchase records as a paged pull-to-refresh list and, when a row is tapped,
 * opens either that item's detail screen or its payment screen. onCreate finds the views, builds
 * an HttpConnect with the inner ResourceCallBack and requests page 1. Pull gestures change pn and
 * post handler message 0, which requests that page. ResourceCallBack handles the responses by the
 * URL constant in success[0]: purchase records fill or extend the ResourceAdapter and set which
 * pull directions are allowed, while goods info picks the next screen. pn, loadedPn and adapter
 * are shared between the gesture handlers and the callback.
 */
package com.telravan.book.book.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.Goods;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class UserResourceActivity extends CustomSwipeBackActivity implements
		OnClickListener, OnItemClickListener, OnRefreshListener<ListView> {

	private PullToRefreshListView lvResource;
	private Context context;
	/**
	 * pn is the page to request next. loadedPn is the last page that loaded, so a failed load-more
	 * can move pn back to it.
	 */
	private int pn = 1;
	private int loadedPn = 1;
	private final int PAGESIZE = 10;
	private HttpConnect connect;
	private ResourceAdapter adapter;
	private TextView mTvNoData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_resource);
		init();
		initValue();
		setListener();
	}

	private void init() {
		lvResource = (PullToRefreshListView) findViewById(R.id.lv_user_resource_list);
		mTvNoData = (TextView) findViewById(R.id.lv_user_resource_no_data);
	}

	private void setListener() {
		findViewById(R.id.iv_top_left).setOnClickListener(this);
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		lvResource.setOnRefreshListener(this);
		lvResource.setOnItemClickListener(this);
	}

	private void initValue() {
		context = this;
		connect = new HttpConnect(context, new ResourceCallBack(context));
		((TextView) findViewById(R.id.tv_top_title))
				.setText(R.string.activity_user_my_resource);
		// Pulling stays off until the first response decides which directions make sense.
		lvResource.setMode(Mode.DISABLED);
		lvResource.setShowIndicator(false);
		connect.getUserPurchaseRecord(pn, PAGESIZE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int location,
			long position) {
		// the list's header view takes position 0
		Goods goods = adapter.list.get(location - 1);
		// The result returns through the GET_GOODS_INFO branch of ResourceCallBack, which chooses
		// the screen to open.
		connect.getGoodsInfo(goods.goodsId, null);
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A shown header means a pull down from the top, which reloads from page 1. Otherwise it
		// is a pull up from the bottom that asks for the next page, so pn 2 becomes 3.
		if (lvResource.isHeaderShown()) {
			pn = 1;
		} else {
			pn++;
		}
		String label = DateUtils.formatDateTime(getApplicationContext(),
				System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME
						| DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// The request itself is made in handleMessage, on the looper the Handler was created on.
		handler.sendEmptyMessage(0);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				connect.getUserPurchaseRecord(pn, PAGESIZE);
				break;
			default:
				break;
			}
		};
	};

	private class ResourceCallBack extends ConnectImpl {
		public ResourceCallBack(Context context) {
			super(context);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// success[0] names the request. success[1] holds the payload, and for purchase records
			// success[2] holds the total count.
			if (UrlConstans.GET_PURCHASE_RECORD.equals(success[0])) {
				List<Goods> list = (List<Goods>) success[1];
				int total = (Integer) success[2];
				loadedPn = pn;
				// The placeholder appears only when the first page is empty. An empty later page
				// keeps the existing rows visible.
				if (pn == 1 && list.size() <= 0) {
					mTvNoData.setVisibility(View.VISIBLE);
					lvResource.setVisibility(View.GONE);
				}else {
					lvResource.setVisibility(View.VISIBLE);
					mTvNoData.setVisibility(View.GONE);
				}
				// The first response uses the returned list as the adapter's backing list. Later
				// responses clear it on page 1 and then append, so a refresh replaces the rows and
				// a load-more extends them.
				if (adapter == null) {
					adapter = new ResourceAdapter(context, list);
					lvResource.setAdapter(adapter);
				} else {
					if (pn == 1) {
						adapter.list.clear();
					}
					adapter.addElement(list);
					adapter.notifyDataSetChanged();
				}
				// Load-more stays on only when the page came back full and fewer rows than total
				// are shown. With total 25, page 2 leaves 20 rows from a full page of 10, so the
				// mode is BOTH. Page 3 returns 5, so only pull from start remains. A total of 0
				// turns pulling off entirely.
				if (list.size() >= PAGESIZE && adapter.list.size() < total) {
					lvResource.setMode(Mode.BOTH);
				} else {
					lvResource.setMode(Mode.PULL_FROM_START);
				}
				if (total == 0) {
					lvResource.setMode(Mode.DISABLED);
				}
			} else if (UrlConstans.GET_GOODS_INFO.equals(success[0])) {
				GoodsDetailInfo mGoodsDetailInfo = (GoodsDetailInfo) success[1];
				// hasPaid is compared as a string. Values other than "true" or "false" open
				// nothing.
				if (mGoodsDetailInfo.getHasPaid().equals("true")) {
					Intent intent = new Intent(context,
							GoodsDetailActivity.class);
					intent.putExtra("GoodsInfo", mGoodsDetailInfo);
					context.startActivity(intent);

				} else if (mGoodsDetailInfo.getHasPaid().equals("false")) {

					// Unpaid goods open payment only when ApplicationContext.isLogin is set.
					// Otherwise a toast asks the user to log in first.
					if (ApplicationContext.isLogin) {
						Intent intent = new Intent(context,
								PurchasePayActivity.class);
						intent.putExtra("GoodsInfo", mGoodsDetailInfo);
						context.startActivity(intent);
					} else {
						ToastUtils.show("此商品为收费商品，请先登录");
					}
				}
			}
		}

		@Override
		public void finish(Object... finish) {
			super.finish(finish);
			// This stops the refresh indicator so the list accepts another pull.
			lvResource.onRefreshComplete();
		}

		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			// pn returns to the last page that loaded, which is at least 1.
			pn = loadedPn;
		}
	}

	private class ResourceAdapter extends BaseAdapter {
		private List<Goods> list;
		private Context context;

		public ResourceAdapter(Context context, List<Goods> list) {
			this.list = list;
			this.context = context;
		}

		/**
		 * This appends to the same list object the adapter was built with.
		 */
		public void addElement(List<Goods> list) {
			this.list.addAll(list);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int location) {
			// This returns the position rather than the Goods. onItemClick reads adapter.list
			// directly instead.
			return location;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Recycled rows reuse the TextView cached in the view's tag, so the layout is inflated
			// only for new rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.part_user_resource_list_item, null);
				holder.tvGoodName = (TextView) convertView
						.findViewById(R.id.tv_user_resource_name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvGoodName.setText(list.get(position).goodsName);
			return convertView;
		}

		private class ViewHolder {
			TextView tvGoodName;
		}
	}
}
