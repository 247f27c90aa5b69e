/*
 * Searches the online book catalogue by keyword and shows paged results in a pull-to-refresh list.
 * The activity switches between an input mode, which shows the search box and search button, and a
 * result mode, which shows a title instead. The first successful response moves it to result mode,
 * and the back button or key returns to input mode before a second press closes the screen. Each
 * search goes through HttpConnect, whose callbacks land in the inner CategoryFindConnect; that
 * class appends the page to the adapter and decides whether the list can load more. The fields pn
 * and key are shared by the click, refresh and callback paths.
 */
package com.selveno.digit.book.activities.resouces;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.KeyInfo;
import com.selveno.digit.book.bean.ResourceGoodsInfo;
import com.selveno.digit.book.common.OnlineBookAdapter;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @desc 搜索图书
 */
public class CategoryFindActivity extends BaseActivity implements OnClickListener, OnRefreshListener<ListView>,
		OnItemClickListener {
	private AutoCompleteTextView etSearchKey;// 搜索框
	private ImageView ivUpSearch, ivUpBack;// 搜索按钮、返回按钮

	private PullToRefreshListView lvResultList;
	private Context context;
	private OnlineBookAdapter adapter;
	private HttpConnect connect;
	/**
	 * pn:当前页 pagesize:每页条数 key:查询关键字
	 */
	private int pn = 1, pagesize = 15;
	/**
	 * Last submitted keyword; refreshes reuse it even if the box text has changed since.
	 */
	private String key = "";
	/**
	 * Starts in input mode; only the success callback switches it to result mode, and only the
	 * back button switches it back.
	 */
	SearchMode mode = SearchMode.INPUT_MODE;
	private TextView tvTitle;
	/**
	 * 结果页面，输入界面
	 */
	enum SearchMode {
		RESULT_MODE, INPUT_MODE
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_book);
		init();
		setListener();
		initValue();
	}

	private void init() {
		ivUpBack = (ImageView) findViewById(R.id.iv_search_up_back);
		ivUpSearch = (ImageView) findViewById(R.id.iv_search_up_search);
		lvResultList = (PullToRefreshListView) findViewById(R.id.lv_search_result_list);
		etSearchKey = (AutoCompleteTextView) findViewById(R.id.auto_serarch_up_input_search);
		tvTitle = (TextView) findViewById(R.id.tv_search_title);
	}

	private void setListener() {
		ivUpBack.setOnClickListener(this);
		ivUpSearch.setOnClickListener(this);
		lvResultList.setOnRefreshListener(this);
		lvResultList.setOnItemClickListener(this);
		// Opening the suggestion list as soon as the box gains focus shows the stored keywords
		// before anything is typed.
		etSearchKey.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				AutoCompleteTextView view = (AutoCompleteTextView) v;
				if (hasFocus) {
					view.showDropDown();
				}
			}
		});
	}

	private void initValue() {
		context = this;
		connect = new HttpConnect(context, new CategoryFindConnect(context));
		adapter = new OnlineBookAdapter(context, new ArrayList<ResourceGoodsInfo>());

		// Suggestions come from the keyword history that the search button writes to, and they are
		// read once here when the screen is created.
		etSearchKey.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, SQLiteUtils
				.getInstance().getAllKeyString(100)));
		// Pulling stays off until the first page arrives; the success callback then sets the
		// allowed directions.
		lvResultList.setMode(Mode.DISABLED);
		lvResultList.setShowIndicator(false);
		lvResultList.setAdapter(adapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isBack = false;
		// The back key is routed through the back button so it follows the same mode rules, and it
		// is reported as handled.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			ivUpBack.performClick();
			isBack = true;
			break;
		default:
			isBack = super.onKeyDown(keyCode, event);
			break;
		}
		return isBack;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_search_up_back:
			// In result mode the first back press only restores the search box; the screen closes
			// only from input mode.
			if (mode == SearchMode.INPUT_MODE) {
				finish();
			} else {
				mode = SearchMode.INPUT_MODE;
				etSearchKey.setVisibility(View.VISIBLE);
				tvTitle.setVisibility(View.GONE);
				ivUpSearch.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.iv_search_up_search:
			if (!TextUtils.isEmpty(etSearchKey.getText().toString())) {
				// A new search restarts at page 1 and empties the list before the request, so
				// results of an earlier keyword are not mixed in.
				pn = 1;
				adapter.getOnLineBook().clear();
				adapter.notifyDataSetChanged();
				key = etSearchKey.getText().toString();
				connect.search(pn, pagesize, key);

				// Each submitted keyword is stored with the current user id and a timestamp, which
				// feeds the suggestion history.
				KeyInfo keyInfo = new KeyInfo();
				keyInfo.key = key;
				keyInfo.userId = ApplicationContext.getCurrentUserId();
				keyInfo.time = System.currentTimeMillis();

				SQLiteUtils.getInstance().addKey(keyInfo);
				hideKey();
			} else {
				ToastUtils.show(R.string.activity_search_key_not_null);
			}
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		// A touch that reaches the activity itself, rather than a child view, closes the soft
		// keyboard.
		case MotionEvent.ACTION_DOWN:
			hideKey();
			break;
		}
		return super.onTouchEvent(event);
	}

	private void hideKey() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs a window token from the focused view; with no focused view nothing is done.
		if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	private class CategoryFindConnect extends ConnectImpl {

		public CategoryFindConnect(Context context) {
			super(context);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void success(Object... success) {
			super.success(success);
			// The mode changes on the first success only, so a failed first search leaves the
			// input box in place.
			if (mode == SearchMode.INPUT_MODE) {
				etSearchKey.setVisibility(View.GONE);
				tvTitle.setVisibility(View.VISIBLE);
				ivUpSearch.setVisibility(View.INVISIBLE);
				mode = SearchMode.RESULT_MODE;
			}
			if (success[0].toString().equals(UrlConstans.SEARCH_URL)) {
				List<ResourceGoodsInfo> goodsList = (List<ResourceGoodsInfo>) success[1];
				adapter.getOnLineBook().addAll(goodsList);
				adapter.notifyDataSetChanged();
				int total = (Integer) success[2];

				// More can be loaded only if this page was full and the list holds fewer items
				// than the server total. For example, with pagesize 15 and total 40, pages of 15
				// and 15 keep BOTH (counts 15 and 30), and a third page of 10 drops the list to
				// pull-from-start.
				if (goodsList.size() >= pagesize && adapter.getCount() < total) {
					lvResultList.setMode(Mode.BOTH);
				} else {
					lvResultList.setMode(Mode.PULL_FROM_START);
				}
				if (total == 0) {
					ToastUtils.show(R.string.activity_search_no_relative);
				}
			}
		}

		@Override
		public void finish(Object... finish) {
			super.finish(finish);
			// Runs after success and failure alike, so the refresh spinner always stops.
			lvResultList.onRefreshComplete();
		}

		@Override
		public void failure(Object... failure) {
			super.failure(failure);
			// Undoes the page increment of a failed load-more so the next pull asks for the same
			// page; page 1 is never decremented.
			if (pn > 1) {
				pn--;
			}
		}

	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		/**
		 * 头刷新
		 */
		if (lvResultList.isHeaderShown()) {
			// A pull-down restarts from page 1 and clears the list; a pull-up asks for the next
			// page with the same keyword.
			pn = 1;
			adapter.getOnLineBook().clear();
			adapter.notifyDataSetChanged();
		} else {
			/**
			 * 底部刷新
			 */
			pn++;
		}
		// The request is posted as a message and sent when the main looper handles it, after
		// onRefresh has returned.
		handler.sendEmptyMessage(0);
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			connect.search(pn, pagesize, key);
		};
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The refreshable list puts its header at position 0, so item positions are shifted by
		// one.
		bundle.putString("goodsId", ((ResourceGoodsInfo) adapter.getItem(position - 1)).goodsId);
		ActivityLauncher.showOnlineBookInfo(context, bundle, "book_content");
	}

}
