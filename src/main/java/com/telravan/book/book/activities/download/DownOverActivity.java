/*
 * Shows the current user's finished downloads from local SQLite storage in a filterable list, and
 * keeps that list in step with broadcasts from the download service. An edit mode, switched by the
 * right title button, turns item taps into check toggles and lets the user delete the checked
 * items. A background thread deletes their rows and folders, and a main-thread handler counts each
 * deletion until the checked count is reached. On resume the activity asks the server which items
 * have newer versions. Picking an outdated item fetches goods info, which then decides whether to
 * re-download, clear the item or open another screen.
 */
package com.telravan.book.book.activities.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.download.adapter.DownOverAdapter;
import com.telravan.book.book.activities.resouces.GoodDetailWebActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.Wifi4GJudgeUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.view.ClearEditText;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.DownDelDialog;
import com.telravan.book.book.view.LoadingProgressDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 已完成下载列表界面</br> 
 *
 */
public class DownOverActivity extends CustomSwipeBackActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ConnectCallBack, View.OnTouchListener {

	private ClearEditText cet_top;
	private RelativeLayout rl_down_over_search;
	private ImageView iv_top_left;
	private TextView tv_top_left, tv_top_title, tv_top_right;
	private ListView refresh;
	private Button btn_down_del;
	private DeleteGoodsThread thread;
	private DownOverAdapter adapter;
	private DownDelDialog delDialog;
	/**
	 * Number of items currently checked in edit mode; it drives the delete button label and is the
	 * target count that the handler compares deletions against.
	 */
	private int num = 0;
	private String strInput = "";
	private CodeBroadcast mBroadCast;
	/**
	 * Only broadcasts with this action reach CodeBroadcast; see initBroadCast.
	 */
	private String dowanloadBroadcastAction = "com.telravan.book.action.updatecodeprogressNew";
	private LoadingProgressDialog progressDialog;

	private HttpConnect connect;
	// 当前所属用户
	private String userId;
	private List<DownloadZipInfo> finishList = new ArrayList<DownloadZipInfo>();

	// 更新提示框
	private CommonTipsDialog mUpdateDialog;

	private CommonTipsDialog mNotWifiUpdate;
	private DownloadZipInfo mDownloadZipInfo;
	private GoodsDetailInfo mGoodsDetailInfo;
	/**
	 * Set before requesting goods info, so that success() treats the reply as an update check
	 * rather than a request to open the goods.
	 */
	private boolean mUpdateGoodsFlag = false;
	/**
	 * Maps goodsId to its local version for the items that are not already flagged as outdated;
	 * onResume sends it to the server.
	 */
	private HashMap<String, String> mCheckVersionMap = new HashMap<String, String>();
	/**
	 * Counts per-item deletions that the handler has processed in the current delete run.
	 */
	private int delSucc = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_down_over);
		// The views must be found first, because initEven and initData attach listeners and the
		// adapter to them; the receiver is registered last.
		initView();
		initEven();
		initData();
		initBroadCast();

	}

	@Override
	protected void onResume() {
		super.onResume();
		//检测已下载的商品是否需要更新
		mCheckVersionMap.clear();
		// When the list is empty or there is no network, no version check is sent, so stale flags
		// stay as they are.
		if (finishList != null && finishList.size() > 0
				&& NetworkMonitor.checkNetworkInfo()) {
			for (int i = 0; i < finishList.size(); i++) {
				if (!finishList.get(i).isNeedUpdate()) {
					mCheckVersionMap.put(finishList.get(i).getGoodsId(),
							finishList.get(i).getVersion());
				}
			}
			
				if (mCheckVersionMap.size() > 0) {
					connect.checkGoodsVersion(mCheckVersionMap);
				}
				
			
	}
	}

	private void initData() {
		connect = new HttpConnect(this, this);
		// The user id is read once here and used for every later reload of the finished list.
		userId = ApplicationContext.getUserInfo().userId;
		finishList = SQLiteUtils.getInstance().selectAllFinishZips(userId);
		adapter = new DownOverAdapter(this, finishList);
		refresh.setAdapter(adapter);
	}

	private void initEven() {
		findViewById(R.id.rl_down_over_parent).setOnTouchListener(this);
		refresh.setOnTouchListener(this);

		iv_top_left.setOnClickListener(this);
		tv_top_left.setOnClickListener(this);
		tv_top_right.setOnClickListener(this);
		btn_down_del.setOnClickListener(this);
		refresh.setOnItemClickListener(this);

		progressDialog = ShowDialogUtils.loading(this);
		progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Back while loading cancels every OkHttp request tagged with this activity, so no
				// late callback arrives after the dialog closes.
				if (progressDialog.isShowing() && keyCode == KeyEvent.KEYCODE_BACK) {
					HttpUtils.getOkHttpUtils().cancelTag(DownOverActivity.this);
					progressDialog.dismiss();
					return true;
				}
				return false;
			}
		});
		// 编辑框内容发生变化
		cet_top.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (adapter != null) {
					strInput = s.toString();
					// The adapter's Filter narrows the shown list; it keeps its own working
					// copies, which the handler also has to update when deleting during a search.
					adapter.getFilter().filter(strInput);
				}
			}
		});

		// 回车键实现
		cet_top.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// This only hides the keyboard; returning false lets the edit text still process
				// Enter normally.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(
							DownOverActivity.this.getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});

	}

	private void initView() {
		iv_top_left = (ImageView) findViewById(R.id.iv_top_left);
		tv_top_left = (TextView) findViewById(R.id.tv_top_left);
		tv_top_right = (TextView) findViewById(R.id.tv_top_right);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		rl_down_over_search = (RelativeLayout) findViewById(R.id.rl_down_over_search);
		cet_top = (ClearEditText) findViewById(R.id.cet_top);
		btn_down_del = (Button) findViewById(R.id.btn_down_del);
		refresh = (ListView) findViewById(R.id.down_refresh_list);

		rl_down_over_search.setVisibility(View.VISIBLE);
		tv_top_title.setText("已下载");

	}
	
	
	
	/**
	 * 文件夹是否全选中
	 */
	private void checkSelect() {
		boolean isSel = false;
		// The label shows "全选" while at least one item is unchecked and "全不选" once all are
		// checked. For example, 3 of 3 checked gives "全不选".
		for(int i=0;i<adapter.finishList.size();i++){
			if(!adapter.finishList.get(i).isCheck()){
				isSel = true;
				break;
			}
		}
		if(isSel){
			tv_top_left.setText("全选");
		}else{
			tv_top_left.setText("全不选");
		}
	}

	/**
	 * 
	 * 全选所有
	 */
	private void selectAll() {
		// The count is rebuilt from zero, so calling this twice never doubles it; with 5 items the
		// button reads "删除(5)".
		num = 0;
		for (int i=0;i<adapter.finishList.size();i++) {
			adapter.finishList.get(i).setCheck(true);
			num ++;
		}
		btn_down_del.setText("删除(" + num + ")");
		adapter.notifyDataSetChanged();
		
	}

	/**
	 * 
	 * 全不选所有
	 */
	private void noSelectAll() {
		for(int i=0;i<adapter.finishList.size();i++){
			adapter.finishList.get(i).setCheck(false);
		}
		num = 0;
		btn_down_del.setText("删除");
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			// 关闭键盘
			hiddenInput(cet_top);
			setResult(-1);
			finish();
			break;

		case R.id.tv_top_right:
			hiddenInput(cet_top);
			// The button's own text is the edit-mode state: "编辑" means normal mode and "取消" means
			// edit mode.
			if (tv_top_right.getText().toString().equals("编辑")) {
				// 顶部栏改变
				tv_top_right.setText("取消");
				tv_top_left.setVisibility(View.VISIBLE);
				iv_top_left.setVisibility(View.GONE);
				rl_down_over_search.setVisibility(View.GONE);
				btn_down_del.setVisibility(View.VISIBLE);
				// 将所有item设置成非选中状态
				for(int i=0;i<adapter.finishList.size();i++){
					adapter.finishList.get(i).setCheck(false);
				}
				// isAllCheck is the adapter's edit-mode flag; onItemClick reads it to choose
				// between toggling a check and opening the item.
				adapter.isAllCheck = true;
				adapter.notifyDataSetChanged();
			} else {
				// 顶部栏内容
				tv_top_left.setText("全选");
				tv_top_right.setText("编辑");
				tv_top_left.setVisibility(View.GONE);
				iv_top_left.setVisibility(View.VISIBLE);
				adapter.isAllCheck = false;
				rl_down_over_search.setVisibility(View.VISIBLE);
				btn_down_del.setVisibility(View.GONE);
				btn_down_del.setText("删除");
				num = 0;
				// 将所有item设置成非选中状态
				for(int i=0;i<adapter.finishList.size();i++){
					adapter.finishList.get(i).setCheck(false);
				}
				adapter.notifyDataSetChanged();
			}

			break;
		case R.id.tv_top_left:
			if (tv_top_left.getText().toString().equals("全选")) {
				selectAll();
				tv_top_left.setText("全不选");
			} else {
				noSelectAll();
				tv_top_left.setText("全选");
			}
			break;
		case R.id.btn_down_del:
			// Nothing happens with no checked items, so the handler's delSucc >= num test never
			// starts from a target of zero.
			if (num != 0) {
				if (delDialog == null) {
					delDialog = new DownDelDialog(this);
				}
				delDialog.show();
				if (thread != null) {
					// A new thread is started regardless; interrupt() only sets the old thread's
					// flag, and its loops do not test that flag.
					thread.interrupt();
				}
				thread = new DeleteGoodsThread();
				thread.start();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 取消广播
		unregisterReceiver(mBroadCast);
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
		// Clearing the handler makes delFile drop any result that the delete thread produces after
		// the activity is gone.
		handler.removeMessages(1);
		handler = null;
		super.onDestroy();
	}

	class CodeBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle c = intent.getExtras();
			String goodsId = c.getString("goodsId");
			
			//下载进度
			long p = c.getLong("progress");
			long t = c.getLong("total");
			// Only a finished download reloads the list. A broadcast with neither extra reads 0
			// for both and also counts as finished.
			if (p == t) {
				//已完成下载列表
				finishList = SQLiteUtils.getInstance().selectAllFinishZips(userId);
				//判断当前显示的是否是非删除模式还是删除模式
				if(tv_top_right.getText().toString().equals("编辑")){
					adapter.setFinishList(finishList);
				}else{
					copyCheck(finishList);
				}
			}
		}
		
	}

	@Override
	public void start(Object... objects) {
		if (progressDialog != null && !progressDialog.isShowing())
			progressDialog.show();

	}

	@Override
	public void finish(Object... objects) {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}

	@Override
	public void failure(Object... objects) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// objects[0] is the request URL key; a server message is shown only for the goods-info
		// request, and only if one was supplied.
		if (objects[0].toString().equals(UrlConstans.GET_GOODS_INFO)) {
			if (objects.length > 1) {
				ToastUtils.show(objects[1].toString());
			}
		}
	}
	
	

	@Override
	public void success(Object... objects) {
		if (objects[0].toString().equals(UrlConstans.CHECK_GOODS_VERSION_URL)) {
			// 先检测是否有需要更新的商品 更新商品信息
			List<CheckGoodsVersionInfo> mNeedUpdateGoods = (List<CheckGoodsVersionInfo>) objects[1];
			ArrayList<String> mNeedUpdateGoodsIds = new ArrayList<String>();
			for (int i = 0; i < mNeedUpdateGoods.size(); i++) {
				mNeedUpdateGoodsIds.add(mNeedUpdateGoods.get(i).getGoodsId());
			}
			if (mNeedUpdateGoodsIds.size() > 0) {
				SQLiteUtils.getInstance()
						.updateDownloadZipNeedUpdate(
								mNeedUpdateGoodsIds,
								ApplicationContext.getCurrentUserId(), true);
				for (int i = 0; i < finishList.size(); i++) {
					if (finishList.get(i).getIsFinished() == 0
							&& mNeedUpdateGoodsIds.contains(finishList.get(i)
									.getGoodsId())) {
						finishList.get(i).setNeedUpdate(true);
					}else {
						finishList.get(i).setNeedUpdate(false);
					}
				}
				// 重新刷新数据源
				finishList = SQLiteUtils.getInstance().selectAllFinishZips(userId);
				adapter.setFinishList(finishList);
			}
		} else if (objects[0].toString().equals(UrlConstans.GET_GOODS_INFO)) {
			mGoodsDetailInfo = ((GoodsDetailInfo) objects[1]);
			// The flag separates an update check from a plain open request for the same goods-info
			// reply.
			if (mUpdateGoodsFlag) {
				// 先判断是否已下架
				if (mGoodsDetailInfo.getIsNull().equals("01")) {
					// 清除数据
					SQLiteUtils.getInstance().updateNewBookIsEmpty("01",
							mDownloadZipInfo.getGoodsId(),
							mDownloadZipInfo.getUserId());
					clerFrreNull();
				} else if (mGoodsDetailInfo.getHasPaid().equals("false")) {
					SQLiteUtils.getInstance().updateNewBook("false",
							mDownloadZipInfo.getGoodsId(),
							mDownloadZipInfo.getUserId());
					clerFrreNull();
				} else {
					// The download setting is checked first: on mobile data the user must confirm,
					// on Wi-Fi the update starts at once, and if downloads are restricted to Wi-Fi
					// only a toast is shown.
					if (Wifi4GJudgeUtils.canDownLoad()) {
						if (!NetworkMonitor.wifiConnect()) {// 当前不是wifi
							showNotWifiUpdateDialog();
						} else {// wifi 直接更新
							updateGoods();
						}
					} else {
						ToastUtils
								.show(getResources()
										.getString(
												R.string.only_download_in_wifi_environment_has_been_set));
					}
				}
			}else {
				// Paid goods open the detail screen; unpaid goods open the purchase screen, but
				// only for a logged-in user. Any other value of hasPaid does nothing.
				if (mGoodsDetailInfo.getHasPaid().equals("true")) {
					Intent intent = new Intent(this,
							GoodsDetailActivity.class);
					intent.putExtra("GoodsInfo", mGoodsDetailInfo);
					startActivity(intent);
					finish();
				} else if (mGoodsDetailInfo.getHasPaid().equals("false")) {
					if (ApplicationContext.isLogin) {
						Intent intent = new Intent(this,
								PurchasePayActivity.class);
						intent.putExtra("GoodsInfo", mGoodsDetailInfo);
						startActivity(intent);
						finish();
					} else {
						ToastUtils.show("此商品为收费商品，请先登录");
					}
				}
			}
		}
	}
	
	/**
	 * Removes the stored zip and in-progress rows for mDownloadZipInfo, deletes its content folder
	 * the same way delFile does, then reloads the list from the database.
	 */
	private void clerFrreNull() {
		SQLiteUtils.getInstance().deleteZip(
				mDownloadZipInfo.getGoodsId(), "",
				mDownloadZipInfo.getUserId());
		SQLiteUtils.getInstance().deleteDownLoadingInfoAll(
				mDownloadZipInfo.getGoodsId(), userId);
		if (!StringUtils.isEmpty(mDownloadZipInfo.getIndexpage())) {

			String[] ss = mDownloadZipInfo.getIndexpage().split("/");
			String f = "";
			for (int i = 0; i < ss.length - 1; i++) {
				f += ss[i] + "/";
			}

			File file = new File(f);
			File to = new File(file.getAbsolutePath()
					+ System.currentTimeMillis());
			file.renameTo(to);// 修改名字
			FileUtils.deleteFolder(to);
		}

		finishList = SQLiteUtils.getInstance().selectAllFinishZips(userId);
		adapter.setFinishList(finishList);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// In edit mode the row's checkbox is read from the ViewHolder tag, and the model's check
		// is set from it so the two stay equal.
		if (adapter.isAllCheck) {
			// 如果处于编辑状态
			DownOverAdapter.ViewHolder viewHolder = (DownOverAdapter.ViewHolder) view.getTag();
			viewHolder.cb_down_over.toggle();
			adapter.finishList.get(position).setCheck(viewHolder.cb_down_over.isChecked());
			if (viewHolder.cb_down_over.isChecked()) {
				num += 1;
				// Only a new check can complete the selection; an uncheck always leaves at least
				// one item unchecked, so the label can go straight back to "全选".
				checkSelect();
			} else {
				num -= 1;
				tv_top_left.setText("全选");
			}
			if (num == 0) {
				btn_down_del.setText("删除");
			} else {
				btn_down_del.setText("删除(" + num + ")");
			}
		} else if (((DownloadZipInfo) adapter.getItem(position)).isNeedUpdate()) {
			showUpdateDialog(((DownloadZipInfo) adapter.getItem(position)));
		} else {
			final DownloadZipInfo zipInfo = (DownloadZipInfo) adapter.getItem(position);
			Intent i = new Intent(DownOverActivity.this,GoodDetailWebActivity.class);
			i.putExtra("download", zipInfo);
			startActivity(i);

		}
	}

	/**
	 * Starts the same goods-info update request as the update dialog, but without showing any
	 * dialog; it does nothing unless the item is flagged as outdated and a network is present.
	 */
	public void updateDown(DownloadZipInfo zipInfo) {
		mDownloadZipInfo = zipInfo;
		if (mDownloadZipInfo.isNeedUpdate() && NetworkMonitor.checkNetworkInfo()) {
			if (NetworkMonitor.checkNetworkInfo()) {
				if(NetworkMonitor.canDownload()){
					mUpdateGoodsFlag = true;
					connect.getGoodsInfoForUpdate(mDownloadZipInfo.getGoodsId(), mDownloadZipInfo.getCodeNum());
				}else {
					ToastUtils
					.show(getResources()
							.getString(
									R.string.only_download_in_wifi_environment_has_been_set),
							0);
				}

			} else {
				ToastUtils
						.show(getResources()
								.getString(R.string.toast_connect_internel_fail),
								0);
			}
		}
	}
	
	public void showUpdateDialog(final DownloadZipInfo zipInfo) {
		// The dialog is built only once, and its listeners read this field rather than a captured
		// parameter, so each later call acts on the newest item passed in.
		mDownloadZipInfo = zipInfo;
		if (mUpdateDialog == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames
					.add(getResources()
							.getString(R.string.need_update_book_click_update));
			buttonNames
					.add(getResources()
							.getString(R.string.need_update_book_click_cancel));
			List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						if(NetworkMonitor.canDownload()){
							mUpdateGoodsFlag = true;
							connect.getGoodsInfoForUpdate(
									mDownloadZipInfo.getGoodsId(),
									mDownloadZipInfo.getCodeNum());
						}else {
							ToastUtils
							.show(getResources()
									.getString(
											R.string.only_download_in_wifi_environment_has_been_set),
									0);
						}
						
					} else {
						ToastUtils
								.show(getResources()
										.getString(
												R.string.toast_connect_internel_fail),
										0);
					}
					// The dialog is closed on every path, including after a failure toast.
					mUpdateDialog.dissmissDialog();
				}
			});
			clickListeners.add(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent(DownOverActivity.this,GoodDetailWebActivity.class);
					i.putExtra("download", mDownloadZipInfo);
					startActivity(i);
					mUpdateDialog.dissmissDialog();
				}
			});
			mUpdateDialog = ShowDialogUtils.createHintDialog(this,
					getResources()
							.getString(R.string.need_update_code_click_hint),
					buttonNames, clickListeners);
		}
		if (!mUpdateDialog.isShowing()) {
			mUpdateDialog.showDialog();
		}
	}

	/**
	 * Asks before downloading over mobile data; confirming re-checks the network, because the
	 * connection can change while the dialog is open.
	 */
	private void showNotWifiUpdateDialog() {
		if (mNotWifiUpdate == null) {
			List<String> buttonNames = new ArrayList<String>();
			buttonNames.add(getResources().getString(
					R.string.download_without_wifi_click_continue));
			buttonNames.add(getResources().getString(
					R.string.need_update_book_click_cancel));
			List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
			clickListeners.add(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (NetworkMonitor.checkNetworkInfo()) {
						updateGoods();
					} else {
						ToastUtils.show(getResources().getString(
								R.string.toast_connect_internel_fail), 0);
					}
					mNotWifiUpdate.dissmissDialog();
				}
			});
			clickListeners.add(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					mNotWifiUpdate.dissmissDialog();
				}
			});
			mNotWifiUpdate = ShowDialogUtils.createHintDialog(this, getResources()
					.getString(R.string.download_without_wifi_download_hint),
					buttonNames, clickListeners);
		}
		if (!mNotWifiUpdate.isShowing()) {
			mNotWifiUpdate.showDialog();
		}
	}
	/**
	 * 改变下载状态和进度，开始下载
	 */
	private void updateGoods() {
		// Sets status code 4 and resets progress to 0 against the stored total size. getTotalSize
		// must hold a number, or parseLong throws before the service is started.
		SQLiteUtils.getInstance().updateDownloadZip(4,
				ApplicationContext.getCurrentUserId(), mDownloadZipInfo.getGoodsId(),
				mDownloadZipInfo.getCodeNum());
		SQLiteUtils.getInstance().updateDownloadZipProgress(
				Long.parseLong(mDownloadZipInfo.getTotalSize()),
				ApplicationContext.getCurrentUserId(), 0L,
				mDownloadZipInfo.getGoodsId(),
				mDownloadZipInfo.getCodeNum());
		Intent i = new Intent(DownOverActivity.this,
				XYDownLoadService.class);
		// The download URL is the base URL followed by the goodsId and "&userId=" with the current
		// user's id.
		i.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL
				+ mDownloadZipInfo.getGoodsId() + "&userId="
				+ ApplicationContext.getUserInfo().userId);
		i.putExtra("goodId", mDownloadZipInfo.getGoodsId());
		i.putExtra("codeNumber", mDownloadZipInfo.getCodeNum());
		i.putExtra("goodname", mGoodsDetailInfo.getGoodsName());
		i.putExtra("fav", mDownloadZipInfo.isFav());
		startService(i);
		List<String> list = new ArrayList<String>();
		list.add(mDownloadZipInfo.getGoodsId());
		// The outdated flag is cleared only after the service has been asked to download, so the
		// row stops showing the update mark.
		SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(list,
				ApplicationContext.getCurrentUserId(), false);
		finishList = SQLiteUtils.getInstance().selectAllFinishZips(
				userId);
		adapter.setFinishList(finishList);
		ToastUtils.show(getResources().getString(R.string.has_been_added_to_the_download_list));
		
	}
	

	private void delFile(DownloadZipInfo info) {
		// 删除文件
		if (!StringUtils.isEmpty(info.getIndexpage())) {

			// The folder is the index page path minus its last segment; for example
			// "/a/b/123/index.html" gives "/a/b/123/".
			String[] ss = info.getIndexpage().split("/");
			String f = "";
			for (int i = 0; i < ss.length - 1; i++) {
				f += ss[i] + "/";
			}

			File file = new File(f);
			// The folder is renamed to its path plus the current millisecond time before deletion,
			// which frees the original path right away.
			File to = new File(file.getAbsolutePath() + System.currentTimeMillis());
			file.renameTo(to);// 修改名字
			FileUtils.deleteFolder(to);
		}

		// The handler is copied to a local variable because onDestroy may set the field to null
		// while this runs on the delete thread.
		Handler h = handler;
		if (h == null) {
			return;
		}
		Message message = h.obtainMessage();
		message.what = 1;
		message.obj = info;
		h.sendMessage(message);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				// Runs on the main thread once per deleted item. The first branch below runs as
				// soon as the count reaches the number checked when the run began.
				delSucc++;
				delDialog.setTextNum(delSucc, num);
				// 删除相应列表
				adapter.finishList.remove(msg.obj);
				String cet = cet_top.getText().toString().trim();
				if (!TextUtils.isEmpty(cet)) {
					// 搜索模式下删除
					adapter.finishListHistory.remove(msg.obj);
					adapter.finishListChange.remove(msg.obj);
				}
				if (delSucc == num || delSucc > num) {
					// 成功删除数达到选中数
					// 重新刷新数据源
					finishList = SQLiteUtils.getInstance().selectAllFinishZips(userId);
					ToastUtils.show("删除完成");
					delDialog.myDismiss();
					// Deleting the last item closes the screen with RESULT_OK (-1).
					if (finishList == null || finishList.size() == 0) {
						DownOverActivity.this.setResult(-1);
						DownOverActivity.this.finish();
					} else {
						if (!TextUtils.isEmpty(cet)) {
							// If a search result is emptied, the whole screen leaves edit mode,
							// clears the search text and shows the full reloaded list.
							if (adapter.finishList.size() == 0) {
								// 顶部栏改变
								tv_top_left.setText("全选");
								tv_top_right.setText("编辑");
								tv_top_left.setVisibility(View.GONE);
								iv_top_left.setVisibility(View.VISIBLE);
								rl_down_over_search.setVisibility(View.VISIBLE);
								btn_down_del.setVisibility(View.GONE);
								adapter.isAllCheck = false;
								cet_top.setText("");
								adapter.setFinishList(finishList);
							} else {
								adapter.notifyDataSetChanged();
							}
						} else {
							adapter.setFinishList(finishList);
						}
						btn_down_del.setText("删除");
						num = 0;
						// Both counters reset here, so the next delete run starts from zero.
						delSucc = 0;
					}
				}
				break;

			default:
				break;
			}
		}
	};

	private class DeleteGoodsThread extends Thread {
		public DeleteGoodsThread() {
		}

		public void run() {
			super.run();
			// Database rows for all checked items are removed first; folder deletion and list
			// updates follow per item through delFile.
			for (int i = 0; i < adapter.finishList.size(); i++) {
				DownloadZipInfo info = adapter.finishList.get(i);
				if (info.isCheck()) {
					SQLiteUtils.getInstance().deleteZip(info.getGoodsId(),
							info.getCodeNum(), userId);
					SQLiteUtils.getInstance().deleteDownLoadingInfoAll(
							info.getGoodsId(), userId);
				}
			}
			List<DownloadZipInfo> list = new ArrayList<DownloadZipInfo>();
			// A copy is iterated because the handler removes items from adapter.finishList on the
			// main thread while this loop is still running.
			list.addAll(adapter.finishList);
			for (int i = 0; i < list.size(); i++) {
				DownloadZipInfo info = list.get(i);
				if (info.isCheck()) {
					delFile(info);
				}

			}
		}
	}

	/**
	 * 点击空白区域 收起键盘
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false lets the touched view still handle the event after the keyboard is
		// hidden.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			hiddenInput(cet_top);
		}
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back always returns RESULT_OK (-1) to the caller, just like the title back icon.
			setResult(-1);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initBroadCast() {
		IntentFilter filter = new IntentFilter();
		filter.addAction(dowanloadBroadcastAction);
		mBroadCast = new CodeBroadcast();
		registerReceiver(mBroadCast, filter);
	}

	/**
	 * 统计选中数并更新删除按钮
	 * @param zipInfos
	 */
	private void checkTextHit(List<DownloadZipInfo> zipInfos){
		// Counts checks in the given list, not in the adapter, because copyCheck calls this before
		// handing the list to the adapter.
		num = 0;
		for(int i=0;i<zipInfos.size();i++){
			if(zipInfos.get(i).isCheck()){
				num ++;
			}
		}
		btn_down_del.setText("删除(" + num + ")");
	}
	
	/**
	 *下载完成
	 * 选中复制
	 * @param copZipInfo
	 */
	private void copyCheck(List<DownloadZipInfo> copZipInfo){
		// The checks are copied only when the reloaded list gained items and no search filter is
		// active. For example, 3 shown items with B checked and 4 reloaded items give a new list
		// where B stays checked, and the button reads "删除(1)".
		if(copZipInfo.size() > adapter.finishList.size() && TextUtils.isEmpty(cet_top.getText().toString())){
			for(int i=0;i<adapter.finishList.size();i++){
				for(int j=0;j<copZipInfo.size();j++){
					if(copZipInfo.get(j).getGoodsId().equals(adapter.finishList.get(i).getGoodsId())){
						copZipInfo.get(j).setCheck(adapter.finishList.get(i).isCheck());
						break;
					}
				}
			}
			// The new item arrives unchecked, so not all items can be checked, and the label goes
			// back to "全选".
			tv_top_left.setText("全选");
			checkTextHit(copZipInfo);
			adapter.setFinishList(copZipInfo);
		}
	}
}
