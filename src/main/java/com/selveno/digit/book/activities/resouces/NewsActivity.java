/*
 * Shows news items in a pull-to-refresh list, loaded ten at a time, and opens the chosen item's
 * content screen. The first page is requested on creation. A pull-down reloads page 1 and a
 * pull-up requests the next page. NewsConnect passes each result to the adapter, sets which pull
 * directions stay available, and rolls back the page counter on failure.
 */
package com.selveno.digit.book.activities.resouces;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.NewsInfo;
import com.selveno.digit.book.common.NewAdapter;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.BaseConnectImpl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

public class NewsActivity extends BaseActivity implements OnItemClickListener, OnRefreshListener<ListView>,
		OnClickListener {

	private HttpConnect connect;
	private Context context;
	/**
	 * One-based page index shared by onRefresh and the callbacks.
	 */
	private int currentPage = 1;
	private int pagesize = 10;
	private PullToRefreshListView xlvNews;

	private NewAdapter newsAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news);
		init();
		initValue();
		setListener();
	}

	private void init() {
		xlvNews = (PullToRefreshListView) findViewById(R.id.xlv_news_list);
	}

	private void setListener() {
		xlvNews.setOnItemClickListener(this);
		findViewById(R.id.iv_top_left).setOnClickListener(this);
	}

	private void initValue() {
		context = this;
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_book_channel_news);
		newsAdapter = new NewAdapter(context, new ArrayList<NewsInfo>());
		xlvNews.setAdapter(newsAdapter);
		connect = new HttpConnect(context, new NewsConnect());
		xlvNews.setOnRefreshListener(this);
		xlvNews.setShowIndicator(false);
		connect.loadAdsInfo(currentPage, pagesize);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are offset by one because of the refreshable list's header row.
		NewsInfo newsInfo = (NewsInfo) newsAdapter.getItem(position - 1);
		ActivityLauncher.showNewsContent(context, newsInfo);
	}

	private class NewsConnect extends BaseConnectImpl {

		@Override
		public void finish(Object... finish) {
			// Called after success or failure, so the refresh spinner stops either way.
			xlvNews.onRefreshComplete();
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			if (success[0].toString().equals(UrlConstans.COMMAND_NEWS_URL)) {
				@SuppressWarnings("unchecked")
				List<NewsInfo> newsInfos = (List<NewsInfo>) success[1];
				int total = (Integer) success[2];
				// The second argument is true only for page 1, when the list is being loaded from
				// the start.
				newsAdapter.add(newsInfos, currentPage == 1);
				// Loading more stays possible only if this page was full and the adapter holds
				// fewer items than the server total. For example, with a total of 25, pages of 10
				// and 10 keep BOTH, and a last page of 5 leaves pull-down only.
				if (newsInfos.size() >= pagesize && newsAdapter.getCount() < total) {
					xlvNews.setMode(Mode.BOTH);
				} else {
					xlvNews.setMode(Mode.PULL_FROM_START);
				}
			}
		}

		@Override
		public void failure(Object... failure) {
			// A message in failure[1] is shown as a toast; without one, a loading-failure dialog
			// appears.
			if (failure.length > 1) {
				ToastUtils.show(failure[1].toString());
			} else {
				showFailDialog();
			}
			// Reverts the increment of a failed pull-up so the next attempt asks for the same
			// page.
			if (currentPage > 1) {
				currentPage--;
			}
		}

	}

	private void showFailDialog() {
		Dialog dialog = CustomShowDialogUtils.loadingFail(context);
		dialog.show();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A visible header means the list was pulled down, which restarts at page 1; otherwise the
		// footer was pulled.
		if (xlvNews.isHeaderShown()) {
			currentPage = 1;
		} else {
			currentPage++;
		}
		connect.loadAdsInfo(currentPage, pagesize);
	}

	@Override
	public void onClick(View v) {
		finish();
	}

}
