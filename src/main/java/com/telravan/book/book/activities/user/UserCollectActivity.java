/*
 * Shows the current user's favourited goods as a paged, pull-to-refresh list. A tap on an item
 * leads to local reading, an update download, a purchase screen or a detail screen. Pages of
 * twenty come from HttpConnect.favGoods, and replies arrive in ResourceCallBack.success, which
 * branches on the request URL passed as the first argument. A tap first checks the local download
 * record in SQLite. The version-check and goods-info replies then carry the flow on in the
 * callback, steered by mUpdateGoodsFlag and the record held in mDownloadZipInfo. Removing one
 * favourite (long press, through the handler) or all of them (top-right button) reloads page one
 * once the server confirms.
 */
package com.telravan.book.book.activities.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.resouces.GoodDetailWebActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.FavGoodsInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.DeletePop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * Acts as the listener for the title bar buttons, list taps, long presses and both pull
 * directions, all registered in setListener.
 */
public class UserCollectActivity extends CustomSwipeBackActivity implements OnClickListener,
		OnItemClickListener,OnItemLongClickListener ,OnRefreshListener2<ListView>{
	private HttpConnect connect;
	private PullToRefreshListView lvCollect;
	private TextView mTvNoData;

	private Context context;
	private CollectAdapter adapter;
	private ImageView ivDelete;
	/**
	 * pn is the 1-based page last requested and rows is the page size; a pull-up increments pn
	 * before requesting, and a failed favourites request steps it back.
	 */
	private int pn = 1, rows = 20;
	private boolean status = false;
	private boolean flag = false;
	private CommonTipsDialog mDeleteDialog;
	/**
	 * Latest goods info from the server; updateGoods reads its name, so a GET_GOODS_INFO reply
	 * must set it before an update starts.
	 */
	private GoodsDetailInfo mGoodsDetailInfo;
	private CommonTipsDialog mGoodsIsUnDownloadFinished;
	private CommonTipsDialog mUpdateDialog;
	private CommonTipsDialog mNotWifiUpdate;
	/**
	 * Local download record of the most recently tapped item, or null if it was never downloaded;
	 * the reused dialogs and the callback read it when they act, so they refer to the last tap.
	 */
	private DownloadZipInfo mDownloadZipInfo;
	private List<CheckGoodsVersionInfo> mNeedUpdateGoods;
	private List<String> mNeedUpdateGoodsIds;
	/**
	 * Maps goods id to local version for checkGoodsVersion; it is cleared on each tap so only the
	 * tapped item is checked.
	 */
	private HashMap<String, String> mCheckVersionMap;
	/**
	 * Chooses how a GET_GOODS_INFO reply is handled: false opens the purchase or detail screens,
	 * true runs the update path; each request site sets it just before sending.
	 */
	private boolean mUpdateGoodsFlag = false;
	private String mGoodsId;
	private boolean mClickFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pulltorefresh_list);
		// init must come first, because initValue configures lvCollect, which init looks up.
		init();
		initValue();
		setListener();
	}

	private void init() {
		lvCollect = (PullToRefreshListView) findViewById(R.id.xlv_pull_to_refresh);
		mTvNoData = (TextView) findViewById(R.id.tv_pull_to_refresh_no_data);
	}

	private void setListener() {
		findViewById(R.id.iv_top_left).setOnClickListener(this);
		findViewById(R.id.iv_top_right).setOnClickListener(this);
		lvCollect.setOnItemClickListener(this);
		lvCollect.setOnItemLongClickListener(this);
		lvCollect.setOnRefreshListener(this);
	}

	private void initValue() {
		context = this;
		// Results of this screen's requests are delivered to ResourceCallBack.
		connect = new HttpConnect(context, new ResourceCallBack(context));
		mCheckVersionMap = new HashMap<String, String>();
		mNeedUpdateGoods = new ArrayList<CheckGoodsVersionInfo>();
		mNeedUpdateGoodsIds = new ArrayList<String>();
		((TextView) findViewById(R.id.tv_top_title))
				.setText(R.string.activity_user_collect);
		((TextView) findViewById(R.id.tv_top_right))
				.setTextColor(getResources().getColor(R.color.activity_user_button_blue));
		ivDelete = (ImageView) findViewById(R.id.iv_top_right);
		ivDelete.setImageResource(R.drawable.btn_delete_selector);
		// The adapter starts empty; rows arrive through the FAV_GOODS reply.
		adapter = new CollectAdapter(context, new ArrayList<FavGoodsInfo>());
		lvCollect.setAdapter(adapter);
		// BOTH enables pull-down refresh and pull-up paging; the FAV_GOODS reply narrows it to
		// PULL_FROM_START once a short page shows there is nothing more.
		lvCollect.setMode(Mode.BOTH);
		// getLoadingLayoutProxy(true, false) addresses only the header loader, and (false, true)
		// below addresses only the footer.
		ILoadingLayout startLabels = lvCollect
				.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getResources().getString(
				R.string.pull_down_to_refresh));
		startLabels.setRefreshingLabel(getResources().getString(
				R.string.loading));
		startLabels.setReleaseLabel(getResources().getString(
				R.string.release_to_refresh));
		ILoadingLayout endLabels = lvCollect
				.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getResources()
				.getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getResources().getString(
				R.string.loading));
		endLabels.setReleaseLabel(getResources().getString(
				R.string.release_to_load));
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Reloads from page one each time the screen returns to the foreground, so the list
			// follows the server after coming back from another screen.
			pn = 1;
			connect.favGoods(pn, rows);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		case R.id.iv_top_right:
			// The confirmation dialog is built once and reused; its listeners read fields at click
			// time rather than captured values.
			if (mDeleteDialog == null) {
				List<String> buttonNames = new ArrayList<String>();
				buttonNames.add(getString(R.string.confirm));
				buttonNames.add(getString(R.string.dialog_common_btn_negative_cancel));
				List<OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
				clickListeners.add(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The id "all" is sent as the target of the removal; the list itself is
						// reloaded in the ACT_FAV_GOODS reply.
						connect.operatorCollect("all", true);
						adapter.notifyDataSetChanged();
						ivDelete.setVisibility(View.INVISIBLE);
						mDeleteDialog.dissmissDialog();
					}
				});
				clickListeners.add(new OnClickListener() {

					@Override
					public void onClick(View v) {
						mDeleteDialog.dissmissDialog();
					}
				});
				mDeleteDialog = ShowDialogUtils.createWarningDialog(context,
						getString(R.string.user_collect_make_sure_to_clear_all_data),
						buttonNames, clickListeners);
			}
			if (!mDeleteDialog.isShowing()) {
				mDeleteDialog.showDialog();
			}
			
			
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mClickFlag marks that a tap is being handled and is cleared at the end of the same call.
		if (!mClickFlag) {
			mClickFlag = true;
			if (!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
				// The code treats list positions as one greater than adapter indexes, hence
				// position - 1 here and below; the record is looked up by goods id and current
				// user.
				mDownloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip(((FavGoodsInfo) adapter.getItem(position - 1)).goodsId, "", ApplicationContext.getCurrentUserId());
				
				if (mDownloadZipInfo != null && mDownloadZipInfo.getIsFinished() == 0) {//已下载完成
					if (NetworkMonitor.checkNetworkInfo()) {
						// With no stored need-update mark, ask the server about this one item's
						// version; the CHECK_GOODS_VERSION_URL reply then either opens the book or
						// shows the update dialog.
						if (!mDownloadZipInfo.isNeedUpdate()) {
							mCheckVersionMap.clear();
							mCheckVersionMap.put(mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getVersion());
							if (mCheckVersionMap.size()>0) {
								mUpdateGoodsFlag = true;
								connect.checkGoodsVersion(mCheckVersionMap);
							}
						} else {
							showGoodsUpdateDialog();
						}
					} else {
						// Offline, a finished download opens from the local record with no version
						// check.
						Intent i = new Intent(context, GoodDetailWebActivity.class);
						i.putExtra("download", mDownloadZipInfo);
						context.startActivity(i);
					}
				} else {//未下载完成 || 未下载
					if (NetworkMonitor.checkNetworkInfo()) {
						// A record that exists but is not finished means a download was started;
						// the item id is kept for the dialog's confirm button.
						if (mDownloadZipInfo != null) {
							mGoodsId = ((FavGoodsInfo) adapter.getItem(position - 1)).goodsId;
							goodsIsDownloadingDialog();
						} else {
							mUpdateGoodsFlag = false;
							// Never downloaded: fetch goods info, and the reply opens purchase or
							// detail depending on payment.
							connect.getGoodsInfo(((FavGoodsInfo) adapter.getItem(position - 1)).goodsId, null);
						}
					} else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
					}
				}
			} else {
				// With no current user id, no local record is consulted and the goods info is
				// fetched directly.
				if (NetworkMonitor.checkNetworkInfo()) {
					mUpdateGoodsFlag = false;
					connect.getGoodsInfo(
							((FavGoodsInfo) adapter.getItem(position - 1)).goodsId, null);
				} else {
					ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), 1000);
				}
			}
			mClickFlag = false;
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup is anchored to the row's delete view and receives the handler and the raw list
		// position; the handler's 50019 case removes the item at position - 1.
		View v = view.findViewById(R.id.resource_pop_delete_view);
		DeletePop.getInstance(context).showPop(v, handler, position);
		return true;
	}

	/**
	 * Backs the list with FavGoodsInfo items; the callback and the pull-down handler change list
	 * directly, and each change is followed by notifyDataSetChanged.
	 */
	private class CollectAdapter extends BaseAdapter {
		private List<FavGoodsInfo> list;
		private Context context;

		public CollectAdapter(Context context, List<FavGoodsInfo> list) {
			this.list = list;
			this.context = context;
		}

		/**
		 * Appends a page in arrival order; callers must notify the adapter afterwards.
		 */
		public void addElement(List<FavGoodsInfo> list) {
			this.list.addAll(list);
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
			// Ids are just positions, so they change whenever items are inserted or cleared.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.part_user_resource_list_item_new, null);
				holder.tvGoodName = (TextView) convertView
						.findViewById(R.id.tv_user_resource_name_new);
				holder.ivNext = (ImageView) convertView
						.findViewById(R.id.iv_user_resource_next_new);
				holder.tvTime = (TextView) convertView
						.findViewById(R.id.tv_user_history_date_new);
				holder.tvTime.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tvTime.setText(list.get(position).getNewTime());
			// Hides the date label when it equals the previous item's, so each run of same-date
			// items shows its date once; for example, items 2 and 3 with equal times show the date
			// only above item 2. Visibility is set in both branches because recycled rows keep
			// their earlier state.
			if (position != 0
					&& list.get(position).getNewTime()
							.equals(list.get(position - 1).getNewTime())) {
				holder.tvTime.setVisibility(View.GONE);
			} else {
				holder.tvTime.setVisibility(View.VISIBLE);
			}
			holder.tvGoodName.setText(list.get(position).goodsName);
			return convertView;
		}

		private class ViewHolder {
			TextView tvGoodName;
			ImageView ivNext;
			TextView tvTime;
		}
	}

	private class ResourceCallBack extends ConnectImpl {

		public ResourceCallBack(Context context) {
			super(context);
		}

		@Override
		public void finish(Object... finish) {
			// Ends the pull-to-refresh spinner before ConnectImpl's own finish handling.
			lvCollect.onRefreshComplete();
			super.finish(finish);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// success[0] is the request URL and selects the branch; success[1] carries the parsed
			// result.
			if (UrlConstans.FAV_GOODS.equals(success[0])) {
				List<FavGoodsInfo> goods = (List<FavGoodsInfo>) success[1];
				int total = (Integer) success[2];
				// A full page (20 of 20) may have a successor, so pull-up stays enabled; a page of
				// 13 is the last one, which leaves only pull-down.
				if (goods.size() == rows) {
					lvCollect.setMode(Mode.BOTH);
				} else {
					lvCollect.setMode(Mode.PULL_FROM_START);
				}
				// Page one replaces the list and chooses between the empty-state text and the
				// list; later pages append.
				if (pn == 1) {
					if (goods.size() <= 0) {
						mTvNoData.setVisibility(View.VISIBLE);
						lvCollect.setVisibility(View.GONE);
					} else {
						lvCollect.setVisibility(View.VISIBLE);
						mTvNoData.setVisibility(View.GONE);
					}
					adapter.list.clear();
				}
				adapter.addElement(goods);
				adapter.notifyDataSetChanged();
				// The delete-all button shows only when at least one favourite is listed.
				findViewById(R.id.iv_top_right).setVisibility(
						adapter.list.size() <= 0 ? View.INVISIBLE
								: View.VISIBLE);
			} else if (UrlConstans.ACT_FAV_GOODS.equals(success[0])) {
				ToastUtils.show(R.string.activity_user_collect_success);
				// After a removal the list is rebuilt from page one through the handler's case 0;
				// the button below reflects the list before that reload, and the reload's own
				// reply sets it again.
				pn = 1;
				handler.sendEmptyMessage(0);
				findViewById(R.id.iv_top_right).setVisibility(
						adapter.list.size() > 0 ? View.VISIBLE
								: View.INVISIBLE);
			} else if(UrlConstans.GET_GOODS_INFO.equals(success[0])){
				mGoodsDetailInfo = (GoodsDetailInfo) success[1];
				// Plain tap: unpaid goods go to purchase (login required), and paid goods go to
				// the detail screen.
				if (!mUpdateGoodsFlag) {
					if (mGoodsDetailInfo.getHasPaid().equals("false")) {// 未购买
						if (ApplicationContext.isLogin) {
							Intent intent = new Intent(context, PurchasePayActivity.class);
							intent.putExtra("GoodsInfo", mGoodsDetailInfo);
							context.startActivity(intent);
						} else {
							ToastUtils.show(getResources().getString(R.string.this_product_is_charged_and_please_login_first));
						}
					} else {
						Intent intent = new Intent(context, GoodsDetailActivity.class);
						intent.putExtra("GoodsInfo", mGoodsDetailInfo);
						context.startActivity(intent);
					}
				} else {
					// Update path: "01" blocks the update with a toast, unpaid goods go to
					// purchase flagged needUpdate or to login, and paid goods download subject to
					// the network settings.
					if (mGoodsDetailInfo.getIsNull().equals("01")) {
						ToastUtils.show("该资源已被设置为空码，无法更新");
					} else {
						if (mGoodsDetailInfo.getHasPaid().equals("false")) {// 未购买
							if (ApplicationContext.isLogin) {
								Intent intent = new Intent(context, PurchasePayActivity.class);
								intent.putExtra("GoodsInfo", mGoodsDetailInfo);
								intent.putExtra("needUpdate", true);
								context.startActivity(intent);
							} else {
								Intent user = new Intent(context, LoginActivity.class);
								context.startActivity(user);
							}
						} else {
							// Wifi4GJudgeUtils decides whether downloading is allowed at all; off
							// Wi-Fi the user must confirm first.
							if (Wifi4GJudgeUtils.canDownLoad()) {
								if (!NetworkMonitor.wifiConnect()) {
									showNotWifiUpdateDialog();
								} else {
									updateGoods();
								}
							} else {
								ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
							}
						}
					}
				}
			} else if(UrlConstans.CHECK_GOODS_VERSION_URL.equals(success[0])){
				mNeedUpdateGoods = (List<CheckGoodsVersionInfo>) success[1];
				// Items whose isNull is "01" are excluded, so a reply containing only such items
				// opens the book as if it were current.
				mNeedUpdateGoodsIds = new ArrayList<String>();
				for (int i = 0; i < mNeedUpdateGoods.size(); i++) {
					if (!mNeedUpdateGoods.get(i).getIsNull().equals("01")) {
						mNeedUpdateGoodsIds.add(mNeedUpdateGoods.get(i).getGoodsId());
					}
				}
				if (mNeedUpdateGoodsIds.size()>0) {
					// Stores the need-update mark so the next tap goes straight to the update
					// dialog instead of checking again.
					SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(mNeedUpdateGoodsIds, ApplicationContext.getCurrentUserId(), true);
					showGoodsUpdateDialog();
				} else {
					Intent i = new Intent(context, GoodDetailWebActivity.class);
					i.putExtra("download", mDownloadZipInfo);
					context.startActivity(i);
				}
			}
		}

		@Override
		public void failure(Object... failure) {
			// A second element is shown as the message; otherwise ConnectImpl handles the failure.
			if (failure.length > 1) {
				ToastUtils.show((String) failure[1]);
			} else {
				super.failure(failure);
			}
			if (failure[0].toString().equals(UrlConstans.FAV_GOODS)) {
				// Undoes the pn++ of a failed pull-up so the next pull-up asks for the same page
				// again; for example, page 3 fails and pn returns to 2. Page one is never
				// decremented.
				if (pn > 1) {
					pn--;
				}
			}
		}

	}

	/**
	 * Case 0 reloads page pn; case 50019 removes one favourite, with msg.obj holding the list
	 * position, which is one greater than the adapter index, so position 0 is ignored.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				connect.favGoods(pn, rows);
				break;
			case 50019:
				int position = (Integer) msg.obj - 1;
				if (position >= 0) {
					String goodsId = ((FavGoodsInfo) adapter.getItem(position)).goodsId;
					connect.operatorCollect(goodsId, true);
				}
				break;

			}
		};
	};
	
	/**
	 * Built once; confirm reads mDownloadZipInfo at click time and requests update info with its
	 * goods id and code number, and cancel opens the version already downloaded.
	 */
	private void showGoodsUpdateDialog() {
		if (mUpdateDialog == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_update));
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
			List<OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						if (NetworkMonitor.canDownload()) {
							mUpdateGoodsFlag = true;
							connect.getGoodsInfoForUpdate(mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
						} else {
							ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), Toast.LENGTH_SHORT);
						}
					} else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), Toast.LENGTH_SHORT);
					}
					mUpdateDialog.dissmissDialog();
				}
			});
			clickListeners.add(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(context, GoodDetailWebActivity.class);
					i.putExtra("download", mDownloadZipInfo);
					context.startActivity(i);
					mUpdateDialog.dissmissDialog();
				}
			});
			mUpdateDialog = ShowDialogUtils.createHintDialog(context, context.getResources().getString(R.string.need_update_code_click_hint), buttonNames, clickListeners);
		}
		if (!mUpdateDialog.isShowing()) {
			mUpdateDialog.showDialog();
		}
	}
	
	/**
	 * Confirm fetches goods info for mGoodsId through the plain, non-update path when network and
	 * download settings allow; cancel only dismisses.
	 */
	private void goodsIsDownloadingDialog() {
		if (mGoodsIsUnDownloadFinished == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.check_goods_is_downloading_click_check));
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
			List<OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						if (NetworkMonitor.canDownload()) {
							mUpdateGoodsFlag = false;
							connect.getGoodsInfo(mGoodsId, null);
						} else {
							ToastUtils.show(context.getResources().getString(R.string.only_download_in_wifi_environment_has_been_set), Toast.LENGTH_SHORT);
						}
					} else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), Toast.LENGTH_SHORT);
					}
					mGoodsIsUnDownloadFinished.dissmissDialog();
				}
			});
			clickListeners.add(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mGoodsIsUnDownloadFinished.dissmissDialog();
				}
			});
			mGoodsIsUnDownloadFinished = ShowDialogUtils.createHintDialog(context, context.getResources().getString(R.string.check_goods_is_downloading_hint), buttonNames, clickListeners);
		}
		if (!mGoodsIsUnDownloadFinished.isShowing()) {
			mGoodsIsUnDownloadFinished.showDialog();
		}
	}
	
	/**
	 * Resets the local record for a new download: status 5, progress 0 of the stored total size,
	 * and the name synced with the server's; it then starts the download service and clears the
	 * need-update mark. Needs both mDownloadZipInfo and mGoodsDetailInfo set; Long.parseLong
	 * throws if the stored total size is not numeric.
	 */
	private void updateGoods() {
		SQLiteUtils.getInstance().updateDownloadZip(5,
				ApplicationContext.getCurrentUserId(), mDownloadZipInfo.getGoodsId(),
				mDownloadZipInfo.getCodeNum());
		SQLiteUtils.getInstance().updateDownloadZipProgress(Long.parseLong(mDownloadZipInfo.getTotalSize()), ApplicationContext.getCurrentUserId(),
				0, mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
		if (!mDownloadZipInfo.getGoodsName().equals(mGoodsDetailInfo.getGoodsName())) {
			SQLiteUtils.getInstance().updateDownloadZipName(ApplicationContext.getCurrentUserId(), 
					mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum(), mGoodsDetailInfo.getGoodsName());
		}
		Intent i = new Intent(context, XYDownLoadService.class);
		// The download URL is the base URL plus the goods id, with the logged-in user's id as a
		// query parameter.
		i.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL
				+ mDownloadZipInfo.getGoodsId() + "&userId="
				+ ApplicationContext.getUserInfo().userId);
		i.putExtra("goodId", mDownloadZipInfo.getGoodsId());
		i.putExtra("codeNumber", mDownloadZipInfo.getCodeNum());
		i.putExtra("goodname", mGoodsDetailInfo.getGoodsName());
		i.putExtra("fav", mDownloadZipInfo.isFav());
		context.startService(i);
		List<String> list = new ArrayList<String>();
		list.add(mDownloadZipInfo.getGoodsId());
		// Clears the mark set after the version check so later taps no longer show the update
		// dialog.
		SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(list, ApplicationContext.getCurrentUserId(), false);
		ToastUtils.show(getResources().getString(R.string.has_been_added_to_the_download_list));
	}
	
	/**
	 * Asks before updating over a non-Wi-Fi connection; continue checks connectivity again, then
	 * runs updateGoods.
	 */
	private void showNotWifiUpdateDialog() {
		if (mNotWifiUpdate == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(context.getResources().getString(R.string.download_without_wifi_click_continue));
			buttonNames.add(context.getResources().getString(R.string.need_update_book_click_cancel));
			List<OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						updateGoods();
					} else {
						ToastUtils.show(context.getResources().getString(R.string.toast_connect_internel_fail), Toast.LENGTH_SHORT);
					}
					mNotWifiUpdate.dissmissDialog();
				}
			});
			clickListeners.add(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mNotWifiUpdate.dissmissDialog();
				}
			});
			mNotWifiUpdate = ShowDialogUtils.createHintDialog(context, context.getResources().getString(R.string.download_without_wifi_download_hint), buttonNames, clickListeners);
		}
		if (!mNotWifiUpdate.isShowing()) {
			mNotWifiUpdate.showDialog();
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Clears at once so old rows disappear while page one loads.
		pn = 1;
		adapter.list.clear();
		adapter.notifyDataSetChanged();
		connect.favGoods(pn, rows);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Advances before the request; failure steps pn back.
		pn++;
		connect.favGoods(pn, rows);
	}
}
