/*
 * Lets the user pick several goods of one book and queue them for download. A background thread
 * reads the book's goods, history entries and download records from the database, then posts
 * message 4 so the handler hands them to the adapter on the main thread. Item taps and the
 * select-all button collect eligible goods into downGoodInfos and keep count in step. The confirm
 * button starts the download service and a thread that writes one download record per selected
 * good, posting message 1 after each so the handler can count up and finish the activity. A
 * broadcast receiver refreshes the list as download progress arrives.
 */
package com.telravan.book.book.activities.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.activities.download.adapter.DownBookMoreAdapter;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.DownDelDialog;
import com.telravan.book.book.view.DownProgressDialog;
import com.telravan.book.book.view.LoadingProgressDialog;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 批量选择商品加入下载队列界面
 */
public class DownBookMoreActivity extends CustomSwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	private ImageView iv_top_left;
	private ListView down_refresh_list;
	/**
	 * historyGoods, goodInfos and zipInfos are read by the same index i; a non-null zipInfos entry
	 * makes that item skipped as already having a download record.
	 */
	private List<HistoryGoods> historyGoods = new ArrayList<HistoryGoods>();
	/**
	 * Goods chosen for queueing: filled by select-all and item taps, consumed by the confirm
	 * thread.
	 */
	private List<GoodInfo> downGoodInfos = new ArrayList<GoodInfo>();
	private List<GoodInfo> goodInfos = new ArrayList<GoodInfo>();
	private List<DownloadZipInfo> zipInfos = new ArrayList<DownloadZipInfo>();
	private DownBookMoreAdapter adapter;
	private TextView tv_down_book_con, tv_down_book_all;
	private String bookId, userId;
	private LoadingProgressDialog progressDialog;
	private DownProgressDialog downDialog;
	private BookListInfo bookListInfo;
	private DownDelDialog delDialog;
	private CodeBroadcast mBroadCast;
	/**
	 * Before a new thread of each kind starts, the old one is interrupted and dropped; the handler
	 * also drops the reference when that thread's message arrives.
	 */
	private Thread threadInit, threadDown, threadAll;
	private GoodsDetailInfo mGoodsDetailInfo;
	private CommonTipsDialog mNotWifiDownload;	//未连接wifi提示
	
	/**
	 * Message 1 finishes the activity when addCount reaches count, so the confirm thread resets
	 * count to downGoodInfos.size() before writing.
	 */
	private int count = 0;		// 需要加入数据库的个数
	private int addCount = 0;	// 已加入数据库的个数

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_book_more);
		initView();
		intiData();
		initEven();
		initBroadCast();
	}

	private void initEven() {
		iv_top_left.setOnClickListener(this);
		tv_down_book_all.setOnClickListener(this);
		tv_down_book_con.setOnClickListener(this);
	}

	private void intiData() {
		downDialog = ShowDialogUtils.downLoading(this);
		progressDialog = ShowDialogUtils.loading(this);
		progressDialog.show();
		// The launching intent must carry bookId and userId extras.
		bookId = getIntent().getExtras().getString("bookId");
		userId = getIntent().getExtras().getString("userId");
		if (threadInit != null) {
			threadInit.interrupt();
			threadInit = null;
		}
		// The adapter starts with the empty lists; the loaded lists replace these fields on the
		// worker thread and reach the adapter only in message 4.
		adapter = new DownBookMoreAdapter(this, historyGoods, goodInfos, userId);
		adapter.isAllCheck = true;
		down_refresh_list.setAdapter(adapter);
		// Confirm stays disabled and greyed until at least one good is selected.
		tv_down_book_con.setEnabled(false);
		tv_down_book_con.setTextColor(getResources().getColor(R.color.comment_reply_right));
		threadInit = new Thread() {
			@Override
			public void run() {
				super.run();
				bookListInfo = SQLiteUtils.getInstance().getBookAllInfo2(bookId, "", userId);
				goodInfos = bookListInfo.goodInfomation;
				historyGoods = bookListInfo.goods;
				zipInfos = bookListInfo.zipInfos;
				// A local copy is checked because onDestroy nulls the handler field; sending is
				// skipped once the activity is gone.
				Handler h = handler;
				if (h != null) {
					h.sendEmptyMessage(4);
				}
			}
		};
		threadInit.start();
	}

	private void initView() {
		iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
		down_refresh_list = (ListView) findViewById(R.id.down_refresh_list);
		tv_down_book_all = (TextView) findViewById(R.id.tv_down_book_all);
		tv_down_book_con = (TextView) findViewById(R.id.tv_down_book_con);
		down_refresh_list.setOnItemClickListener(this);
		// Select-all stays disabled until message 4 shows the data has loaded.
		tv_down_book_all.setEnabled(false);
	}

	/**
	 * Rebuilds the selection from scratch on threadAll: an item is checked only if it is not
	 * skipped by isNull "01", has no download record, and has downEnable and free both "true"
	 * while goodInfos and historyGoods have the same size. For example, with five goods where
	 * index 1 has a record and index 3 has free "false", indexes 0, 2 and 4 are checked and count
	 * becomes 3. It synchronizes on the activity, the same lock the broadcast receiver takes while
	 * replacing the lists.
	 */
	private synchronized void allItem() {
		count = 0;
		downGoodInfos.clear();
		for (int i = 0; i < goodInfos.size(); i++) { // 遍历商品信息
			// zip是否为空
			DownloadZipInfo infos = zipInfos.get(i);
			if (goodInfos.size() == historyGoods.size() && (goodInfos.get(i).isNull != null)
					&& (goodInfos.get(i).isNull.equals("01"))) {
				continue;
			}
			// 判断是否已下载
			if ((infos != null)) {
				continue;
			}
			// 判断是否可下载
			if (!((goodInfos.size() == historyGoods.size()) && (goodInfos.get(i).downEnable != null)
					&& (goodInfos.get(i).free != null) && (goodInfos.get(i).downEnable.equals("true"))
					&& goodInfos.get(i).free.equals("true"))) {
				continue;
			}
			// 标记为选中
			goodInfos.get(i).isCheck = true;
			// adapter.isChecks must be at least as long as goodInfos.
			adapter.isChecks[i] = true;
			count++;
			downGoodInfos.add(goodInfos.get(i));
		}
		// Message 2 applies the result on the main thread.
		handler.sendEmptyMessage(2);
	}

	/**
	 * Unchecks only the eligible items and empties the selection; ineligible items keep their
	 * flags. Message 3 updates the UI.
	 */
	private void noAllItem() {
		downGoodInfos.clear();
		
		count = 0;
			
		for (int i = 0; i < goodInfos.size(); i++) { // 遍历商品信息
			if (goodInfos.size() == historyGoods.size() && goodInfos.get(i).isNull != null
					&& goodInfos.get(i).isNull.equals("01")) {
				continue;
			}
			DownloadZipInfo infos = zipInfos.get(i);
			if ((infos != null)) {
				continue;
			}
			// 判断是否可下载
			if (goodInfos.size() == historyGoods.size() && 
					goodInfos.get(i).downEnable != null && 
					goodInfos.get(i).free != null &&
					goodInfos.get(i).downEnable.equals("true") && 
					goodInfos.get(i).free.equals("true")) {
				goodInfos.get(i).isCheck = false;
				adapter.isChecks[i] = false;
			}
		}
		handler.sendEmptyMessage(3);
	}

	/**
	 * 判断是否还有未选中的可下载项
	 */
	private void checkAllItem() {
		boolean isSel = false;
		
		for (int i = 0; i < goodInfos.size(); i++) {
			if (goodInfos.size() == historyGoods.size()
					&& goodInfos.get(i).isNull != null
					&& goodInfos.get(i).isNull.equals("01")) {
				continue;
			}
			DownloadZipInfo infos = zipInfos.get(i);
			if ((infos != null)) {
				continue;
			}
			// 判断是否可下载
			if (!(goodInfos.size() == historyGoods.size() && goodInfos.get(i).downEnable != null 
					&& goodInfos.get(i).free != null && 
					goodInfos.get(i).downEnable.equals("true") && 
					goodInfos.get(i).free.equals("true"))) {
				continue;
			}
			if(!goodInfos.get(i).isCheck){
				isSel = true;
				break;
			}
		}
		
		if(isSel) {
			tv_down_book_all.setText("全选");
		} else {
			tv_down_book_all.setText("全不选");
		}
		
		if (downGoodInfos.size() > 0) {
			tv_down_book_con.setEnabled(true);
			tv_down_book_con.setTextColor(getResources().getColor(R.color.black));
		} else {
			tv_down_book_con.setEnabled(false);
			tv_down_book_con.setTextColor(getResources().getColor(R.color.comment_reply_right));
		}
	}

	/**
	 * Applies the eligibility rules to one tapped item, but checks for an existing download record
	 * with a fresh database query by goodsId instead of zipInfos. An eligible item is appended and
	 * counted.
	 */
	private void addHisAndGoods(HistoryGoods historyGood, GoodInfo goodInfo) {
		if (goodInfos.size() == historyGoods.size() && goodInfo.isNull != null && goodInfo.isNull.equals("01")) {
			return;
		}
		DownloadZipInfo infos = SQLiteUtils.getInstance().selectDownLoadZip(historyGood.goodsId, "", userId);
		if ((infos != null)) {
			return;
		}
		// 判断是否可下载
		if (goodInfos.size() == historyGoods.size() && goodInfo.downEnable != null && goodInfo.free != null) {
			if (goodInfo.downEnable.equals("true") && goodInfo.free.equals("true")) {
				downGoodInfos.add(goodInfo);
				count++;
			}
		}
	}
	
	/**
	 * Mirror of addHisAndGoods: an eligible item is removed from the selection and uncounted. The
	 * confirm button is updated whatever the item's eligibility.
	 */
	private void removeHisAndGoods(HistoryGoods historyGood, GoodInfo goodInfo) {
		if (!(goodInfos.size() == historyGoods.size() && goodInfo.isNull != null && goodInfo.isNull.equals("01"))) {
			DownloadZipInfo infos = SQLiteUtils.getInstance().selectDownLoadZip(historyGood.goodsId, "", userId);
			// 判断是否可下载
			if (infos == null && goodInfos.size() == historyGoods.size() && goodInfo.downEnable != null && goodInfo.free != null) {
				if (goodInfo.downEnable.equals("true") && goodInfo.free.equals("true")) {
					downGoodInfos.remove(goodInfo);
					count--;
				}
			}
		}
		if (downGoodInfos.size() > 0) {
			tv_down_book_con.setEnabled(true);
			tv_down_book_con.setTextColor(getResources().getColor(R.color.black));
		} else {
			tv_down_book_con.setEnabled(false);
			tv_down_book_con.setTextColor(getResources().getColor(R.color.comment_reply_right));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left: { // 关闭本页，返回前页
			finish();
			break;
		}
		case R.id.tv_down_book_all:
			// Clicks stay off while threadAll runs; messages 2 and 3 turn them back on.
			tv_down_book_all.setClickable(false);
			if (threadAll != null) {
				threadAll.interrupt();
				threadAll = null;
			}
			downDialog.show();
			threadAll = new Thread() {
				@Override
				public void run() {
					super.run();
					// The current label picks the action: the select-all text runs allItem, any
					// other text clears the selection.
					if (tv_down_book_all.getText().toString().equals("全选")) {
						allItem();
						return;
					} else {
						noAllItem();
					}
				}
			};
			threadAll.start();
			break;
		case R.id.tv_down_book_con:
			// 将数据添加到数据库
			if(count == 0) {
				return;
			}
			if(Wifi4GJudgeUtils.canDownLoad()){
				if (null == delDialog)
					delDialog = new DownDelDialog(this);
				delDialog.setTextHit("正在加入下载队列");
				delDialog.show();
				if (threadDown != null) {
					threadDown.interrupt();
					threadDown = null;
				}
				// 开启下载
				Intent intent = new Intent(this, XYDownLoadService.class);
				// The service is started before any record is written; message 1 asks it for the
				// next zip only once all are added.
				startService(intent);
				threadDown = new Thread(new Runnable() {
					public void run() {
						// Resetting count to the list size keeps message 1's finish check equal to
						// the number of messages this loop sends.
						count = downGoodInfos.size();
						for (int i = 0; i < downGoodInfos.size(); i++) {
							mGoodsDetailInfo = new GoodsDetailInfo();
							mGoodsDetailInfo.setGoodsId(downGoodInfos.get(i).goodsId);
							mGoodsDetailInfo.setGoodsName(downGoodInfos.get(i).goodsShortName);
							// fav must be non-null for each selected good.
							mGoodsDetailInfo.setFav(downGoodInfos.get(i).fav.equals("true"));
							Log.e("zw_add", "开始了" + i);
							// The download URL is the base URL, the goodsId, then "&userId=" and
							// the user id from the intent.
							addZipInfo(UrlConstans.DownLoad_Base_URL + downGoodInfos.get(i).goodsId + "&userId=" + userId, downGoodInfos.get(i).goodsId, "", downGoodInfos.get(i).goodsShortName, mGoodsDetailInfo.getFav());
							Log.e("zw_add", "开始了s" + i);
							// Message 1 is sent for every item, including ones addZipInfo did not
							// write, so addCount still reaches count.
							Handler h = handler;
							if (h != null) {
								h.sendEmptyMessage(1);
							}
							Log.e("zw_add", "开始了e" + i);
						}
					}
				});
				threadDown.start();
			}else{
				if(NetworkMonitor.checkNetworkInfo()){
					ToastUtils.show(getResources().getString(R.string.only_download_in_wifi_environment_has_been_set));
				} else{
					ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail));
				}
			}
			break;
		default:
			break;
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1: { // 一条加入下载队列完成
				// With three selected goods the dialog shows 1/3, 2/3, 3/3; on the third message
				// the counters reset and the activity closes.
				addCount++;
				Log.e("zw_add", "当前=" + addCount + " 总共=" + count);
				delDialog.setTextNum(addCount, count);
				if(addCount == count) {
					Log.e("zw_add", "我进入了");
					if (threadDown != null) {
						threadDown.interrupt();
						threadDown = null;
					}
					count = 0;
					addCount = 0;
					delDialog.myDismiss();
					// Tells the service to start the next queued zip now that every record is in
					// the database.
					XYDownLoadService.downloadNextZip();
					ToastUtils.show("已加入下载队列");
					// RESULT_OK tells the caller that goods were queued.
					DownBookMoreActivity.this.setResult(RESULT_OK);
					finish();
				}
				Log.e("zw_add", "什么鬼");
				break;
			}
			case 2: { // 全选完成
				if (threadAll != null) {
					threadAll.interrupt();
					threadAll = null;
				}
				tv_down_book_all.setText("全不选");
				if (downGoodInfos.size() > 0) {
					tv_down_book_con.setEnabled(true);
					tv_down_book_con.setTextColor(getResources().getColor(R.color.black));
				} else {
					tv_down_book_con.setEnabled(false);
					tv_down_book_con.setTextColor(getResources().getColor(R.color.comment_reply_right));
				}
				// Pushes the changed check flags to the adapter so the rows redraw.
				adapter.setGoodInfos(goodInfos);
				downDialog.dismiss();
				tv_down_book_all.setClickable(true);
				break;
			}
			case 3: { // 全不选完成
				if (threadAll != null) {
					threadAll.interrupt();
					threadAll = null;
				}
				tv_down_book_all.setText("全选");
				if (downGoodInfos.size() > 0) {
					tv_down_book_con.setEnabled(true);
					tv_down_book_con.setTextColor(getResources().getColor(R.color.black));
				} else {
					tv_down_book_con.setEnabled(false);
					tv_down_book_con.setTextColor(getResources().getColor(R.color.comment_reply_right));
				}
				adapter.setGoodInfos(goodInfos);
				downDialog.dismiss();
				tv_down_book_all.setClickable(true);
				break;
			}
			case 4: // 初始化数据
				tv_down_book_all.setEnabled(true);
				// The adapter gets the lists the init thread loaded; until this runs it still
				// holds the empty ones.
				adapter.setGoodInfoBooks(historyGoods, goodInfos, zipInfos);
				if (threadInit != null) {
					threadInit.interrupt();
					threadInit = null;
				}
				progressDialog.dismiss();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taps act only while adapter.isAllCheck is set, which intiData turns on.
		if (adapter.isAllCheck) {
			DownBookMoreAdapter.ViewHolder holder = (DownBookMoreAdapter.ViewHolder) view.getTag();
			holder.cb_down_book.toggle();
			// The new checkbox state is stored in both adapter.isChecks and the good itself, so
			// redraws and the select-all scans agree.
			adapter.isChecks[position] = holder.cb_down_book.isChecked();
			goodInfos.get(position).isCheck = holder.cb_down_book.isChecked();
			// Only visible checkboxes change the selection list; a hidden one still has its flags
			// toggled above.
			if (holder.cb_down_book.getVisibility() == View.VISIBLE) {
				if (holder.cb_down_book.isChecked()) {
					addHisAndGoods(historyGoods.get(position), goodInfos.get(position));
					checkAllItem();
				} else {
					// Unchecking any item means not all are selected, so the button offers
					// select-all again.
					tv_down_book_all.setText("全选");
					removeHisAndGoods(historyGoods.get(position), goodInfos.get(position));
				}
			}
		}
	}

	// 广播ui更新界面接收
	class CodeBroadcast extends BroadcastReceiver {
		/**
		 * Reads goodsId, progress and total from the broadcast. When progress equals total,
		 * including both 0 if the extras are absent, all three lists are reloaded from the
		 * database; otherwise only the zip entry for goodsId is refreshed. Both paths hold the
		 * activity lock so allItem never walks lists being replaced.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			String goodsId = bundle.getString("goodsId");
			long progress = bundle.getLong("progress");
			long total = bundle.getLong("total");
			synchronized (DownBookMoreActivity.this) {
			if (progress == total) {
				bookListInfo = SQLiteUtils.getInstance().getBookAllInfo2(bookId, "", userId);
				goodInfos = bookListInfo.goodInfomation;
				historyGoods = bookListInfo.goods;
				zipInfos = bookListInfo.zipInfos;
				if (adapter != null) {
					adapter.setGoodInfoBooks(historyGoods, goodInfos, zipInfos);
				}
			} else if (adapter != null) {
				// Without a usable goodsId or loaded records the rows are only redrawn.
				if (goodsId == null || goodsId.equals("0") || zipInfos == null) {
					adapter.notifyDataSetChanged();
					return;
				} else {
					DownloadZipInfo downloadZipInfo = SQLiteUtils.getInstance().selectDownLoadZip(goodsId, "", userId);
					if(downloadZipInfo != null) {	
						for (int i = 0; i < zipInfos.size(); i++) {
							if (zipInfos.get(i) == null) {
								continue;
							}
							if (zipInfos.get(i).getGoodsId().equals(goodsId)) {
								// Removing and re-adding at the same index keeps zipInfos aligned
								// with goodInfos.
								zipInfos.remove(i);
								zipInfos.add(i, downloadZipInfo);
								break;
							}
						}
						adapter.setZipInfos(zipInfos);
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			}
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in initBroadCast during onCreate.
		unregisterReceiver(mBroadCast);
		if (threadDown != null) {
			threadDown.interrupt();
			threadDown = null;
		}
		if (threadAll != null) {
			threadAll.interrupt();
			threadAll = null;
		}
		handler.removeMessages(1);
		handler.removeMessages(2);
		handler.removeMessages(3);
		// Worker threads check their local copy of the handler for null and stop posting once it
		// is cleared here.
		handler = null;
		super.onDestroy();
	}

	// 初始化广播类
	private void initBroadCast() {
		// 广播过滤器
		IntentFilter mIntentFilter = new IntentFilter();
		// This action must match the one the download side broadcasts, or no progress reaches this
		// screen.
		mIntentFilter.addAction("com.telravan.book.action.updatecodeprogressNew");
		mBroadCast = new CodeBroadcast();
		registerReceiver(mBroadCast, mIntentFilter);
	}

	/**
	 * 添加下载记录到数据库
	 */
	private void addZipInfo(String zipUrl, String goodId, String codeNumber, String goodsName, boolean fav) {
		// If downloading is not allowed now, nothing is written, yet the caller still posts
		// message 1.
		if (Wifi4GJudgeUtils.canDownLoad() && !TextUtils.isEmpty(zipUrl)) {
			String zipSaveName;
			if (!StringUtils.isEmpty(codeNumber)) {
				zipSaveName = codeNumber + ".zip";
			} else {
				zipSaveName = goodId + ".zip";
			}
			DownloadZipInfo downloadZipInfo = new DownloadZipInfo();
			downloadZipInfo.setCodeNum(codeNumber);
			downloadZipInfo.setGoodsId(goodId);
			downloadZipInfo.setIndexpage("");
			downloadZipInfo.setIsFinished(4);
			downloadZipInfo.setVersion("");
			// This local userId hides the field: the record's user comes from preferences, not
			// from the intent extra used in the URL.
			String userId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid", "");
			downloadZipInfo.setUserId(userId);
			downloadZipInfo.setGoodsName(goodsName);
			downloadZipInfo.setDownloadSize("0");
			downloadZipInfo.setFav(fav);
			downloadZipInfo.setTotalSize("-");
			downloadZipInfo.setDownFileName(zipSaveName);
			downloadZipInfo.setZipUrl(zipUrl);
			DownloadZipInfo info = SQLiteUtils.getInstance().selectDownLoadZip(downloadZipInfo.getGoodsId(), "",
					downloadZipInfo.getUserId());
			// Skipping existing records stops a good from being queued twice for the same user.
			if (info == null) {
				SQLiteUtils.getInstance().addDownloadZaipGood(downloadZipInfo);
			}
		}
	}
}
