/*
 * Shows the comments on one goods item in a pull-to-refresh list, loads them page by page, and
 * lets a logged-in user post a comment or open a reply screen for another user's comment. Every
 * request goes through mConnect. CommentCallBack handles the answers and appends each comment page
 * to mGoodsCommentInfos, the list behind mAdapter. mPage, mLoadingMore and mReloadPage carry
 * paging state between the refresh handlers and the callback. After a post, the pages shown so far
 * are loaded again one after another, starting from page 1.
 */
package com.telravan.book.book.activities.resouces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.msg.MessageCommReplyActivity;
import com.telravan.book.book.bean.GoodsCommentInfo;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public final class CommentActivity extends CustomSwipeBackActivity implements
		View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

	private Context mContext;

	private PullToRefreshListView mLvComment;

	private RelativeLayout mRlReleaseComment;

	private EditText mEtWriteComment;

	private HttpConnect mConnect;

	private CommentAdapter mAdapter;

	private List<GoodsCommentInfo> mGoodsCommentInfos;

	private InputMethodManager inputMethodManager;

	/**
	 * One-based number of the last page requested. Pull-up raises it, a failed pull-up lowers it
	 * again, and refresh or a reply result resets it to 1.
	 */
	private int mPage = 1;

	/** Next page to fetch while pages are fetched again one by one after a post, 0 otherwise. */
	private int mReloadPage;

	/** True while a pull-up page request is pending. */
	private boolean mLoadingMore;

	/**
	 * Page size sent with each request; the callback treats a page of exactly 20 as a sign that
	 * more may follow.
	 */
	private int mRows = 20;

	private String mGoodsId;

	private Intent mIntent;

	private ImageView mIvLeft;

	private TextView mTvTitle;

	private GoodsCommentInfo commentInfo;

	private View mView_dianzan;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment);
		// init must run before initData, which writes to mTvTitle and mLvComment.
		init();
		initData();
		initListener();

	}

	/**
	 * 初始化控件
	 */
	private void init() {
		mTvTitle = (TextView) findViewById(R.id.tv_top_title);
		mIvLeft = (ImageView) findViewById(R.id.iv_top_left);
		((ImageView) findViewById(R.id.iv_top_right)).setVisibility(View.INVISIBLE);
		mLvComment = (PullToRefreshListView) findViewById(R.id.plv_lyl_comment_list);

		mEtWriteComment = (EditText) findViewById(R.id.et_bottom_comment_release_input);
		mRlReleaseComment = (RelativeLayout) findViewById(R.id.rl_bottom_comment_release_button);

		mView_dianzan = findViewById(R.id.ll_bottom_comment_dianzan);
		mView_dianzan.setVisibility(View.GONE);
	}

	protected void initData() {
		mContext = CommentActivity.this;
		mTvTitle.setText(getResources().getString(R.string.all_comments));
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		mConnect = new HttpConnect(mContext, new CommentCallBack(mContext));
		mIntent = getIntent();
		// The starting intent must carry a "GoodsId" extra.
		mGoodsId = mIntent.getExtras().getString("GoodsId");
		mGoodsCommentInfos = new ArrayList<GoodsCommentInfo>();
		mAdapter = new CommentAdapter(mContext, mGoodsCommentInfos);

		mLvComment.setAdapter(mAdapter);
		mConnect.getGoodsComment(mGoodsId, mPage+"", mRows+"");

		// 上下拉刷新设置
		mLvComment.setMode(PullToRefreshBase.Mode.BOTH);
		ILoadingLayout startLabels = mLvComment.getLoadingLayoutProxy(true,
				false);
		startLabels.setPullLabel(getResources().getString(
				R.string.pull_down_to_refresh));
		startLabels.setRefreshingLabel(getResources().getString(
				R.string.loading));
		startLabels.setReleaseLabel(getResources().getString(
				R.string.release_to_refresh));
		ILoadingLayout endLabels = mLvComment.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getResources().getString(
				R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getResources().getString(
				R.string.loading));
		endLabels
				.setReleaseLabel(getResources().getString(R.string.release_to_load));

	}

	protected void initListener() {
		mIvLeft.setOnClickListener(this);
		mLvComment.setOnRefreshListener(this);
		mRlReleaseComment.setOnClickListener(this);
		mLvComment.setOnItemClickListener(this);
		// Rejects emoji as they are typed.
		mEtWriteComment.addTextChangedListener(new TextWatcher() {
			private int selectionStart;
			private int selectionEnd;
			private CharSequence temp;
			private int tempEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				temp = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Selection start before the edit, i.e. where newly typed text starts.
				tempEnd = Math.min(mEtWriteComment.getSelectionStart(), mEtWriteComment.getSelectionEnd());
			}

			@Override
			public void afterTextChanged(Editable s) {
				selectionStart = mEtWriteComment.getSelectionStart();
				selectionEnd = mEtWriteComment.getSelectionEnd();
				// temp holds the whole text after the edit, and tempEnd to selectionEnd spans the
				// text just entered. Example: the cursor is at 4 and two characters are pasted, so
				// selectionEnd is 6 and 4..6 is deleted.
				if (StringUtils.containsEmoji(temp.toString())) {
					ToastUtils.show(getResources().getString(R.string.the_symbol_you_have_entered_is_not_avaliable));
					s.delete(tempEnd, selectionEnd);
					int tempSelection = selectionStart;
					mEtWriteComment.setText(s);
					mEtWriteComment.setSelection(tempSelection);
				}
			}
		});


	}

	private class CommentCallBack extends ConnectImpl {

		public CommentCallBack(Context context) {
			super(context);
		}

		@Override
		public void success(Object... success) {
			super.success(success);
			// Stops the refresh indicator after any successful answer.
			mLvComment.onRefreshComplete();
			if (UrlConstans.GET_GOODS_COMMENT.equals(success[0])) {
				List<GoodsCommentInfo> tList = (List<GoodsCommentInfo>) success[1];
				// A page shorter than 20, e.g. 12 comments, is taken as the last one, so pull-up
				// is turned off.
				if(tList.size()!=20){
					mLvComment.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				}else {
					mLvComment.setMode(PullToRefreshBase.Mode.BOTH);
				}
				mGoodsCommentInfos.addAll(tList);
				mAdapter.notifyDataSetChanged();
				mLoadingMore = false;
				// Continues the reload after a post. Example: with mPage 3, page 1 returns 20, so
				// page 2 is fetched and mReloadPage becomes 3; page 2 returns 20, so page 3 is
				// fetched and it becomes 4; after page 3, 4 > 3 ends the chain and resets it to 0.
				if (mReloadPage > 0 && mReloadPage <= mPage && tList.size() == 20) {
					mConnect.getGoodsComment(mGoodsId, mReloadPage+"", mRows+"");
					mReloadPage++;
				} else {
					mReloadPage = 0;
				}
			}else if (UrlConstans.SUBMIT_GOODS_COMMENT.equals(success[0])) {
				inputMethodManager.hideSoftInputFromWindow(mEtWriteComment.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				mEtWriteComment.setText("");
				// Re-enables the send button that onClick disabled.
				mRlReleaseComment.setClickable(true);
				mGoodsCommentInfos.clear();
				mLvComment.setMode(PullToRefreshBase.Mode.BOTH);
				// After a post the list is emptied and pages 1..mPage are fetched again one after
				// another, so the list keeps its length and order. Each response is appended by the
				// branch above, which also requests the next page.
				mReloadPage = 2;
				mConnect.getGoodsComment(mGoodsId, "1", mRows+"");
			}
		}

		@Override
		public void failure(Object... failure) {
			mLvComment.onRefreshComplete();
			mRlReleaseComment.setClickable(true);
			// A failed pull-up undoes its page advance, e.g. 3 back to 2, so the next pull-up asks
			// for page 3 again.
			if (mLoadingMore) {
				mLoadingMore = false;
				mPage--;
			}
			// Any failure ends a pending reload chain.
			mReloadPage = 0;
			if (failure.length > 1) {
				ToastUtils.show((String) failure[1]);
			} else {
				super.failure(failure);
			}
		}

		@Override
		public void finish(Object... finish) {
			// The button is also re-enabled when the request finishes, whatever its outcome.
			mRlReleaseComment.setClickable(true);
			super.finish(finish);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			finish();
			break;
		case R.id.rl_bottom_comment_release_button:
			//提交评论
			if (ApplicationContext.isLogin) {
				if (StringUtils.isEmpty(mEtWriteComment.getText())) {
					ToastUtils.show(getResources().getString(R.string.please_enter_the_comment_content));
				}else {
					// Text of 201 characters or more is refused, so a comment holds at most 200.
					if (mEtWriteComment.getText().length() >= 201) {
						ToastUtils.show(getResources().getString(R.string.the_content_is_under_200_words));
					} else {
						// A new comment answers no other one: replyCommentId "0", as on the goods page.
						mConnect.submitGoodsComment(mGoodsId, mEtWriteComment
								.getText().toString(), "0");
						// Stays disabled until the callback answers, so the same text can't be
						// sent twice.
						mRlReleaseComment.setClickable(false);
					}
				}

			}else {
				//先登录
				mIntent = new Intent(mContext, LoginActivity.class);
				startActivity(mIntent);

			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// One is subtracted because the pull-to-refresh list counts its header as the first row.
		commentInfo = mGoodsCommentInfos.get(position - 1);
		// Tapping one's own comment opens no reply screen.
		if (commentInfo.getUserId().equals(ApplicationContext.getCurrentUserId())) {
			return;
		}
    	Bundle aBundle = new Bundle();
    	aBundle.putString("goodsId", commentInfo.getGoodsId().trim());
    	aBundle.putString("mobileNum", commentInfo.getUserName().trim());
    	aBundle.putString("replyCommentId", commentInfo.getCommentId().trim());
		// The reply screen's RESULT_OK is handled in onActivityResult.
		skipActivityForResult(MessageCommReplyActivity.class,aBundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After a reply the list is reloaded from page 1.
		if (resultCode == RESULT_OK) {
			mGoodsCommentInfos.clear();
			mPage=1;
			mConnect.getGoodsComment(mGoodsId, mPage+"", mRows+"");

		}
	}

	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ListView> refreshView) {
		// Clears the list and redraws it before the first page is fetched again, so a refresh
		// never shows stale rows.
		mGoodsCommentInfos.clear();
		mAdapter.notifyDataSetChanged();
		mPage=1;
		mConnect.getGoodsComment(mGoodsId, mPage+"", mRows+"");
		mLvComment.setMode(PullToRefreshBase.Mode.BOTH);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page number advances before the response arrives, and goes back if it fails.
		mLoadingMore = true;
		mPage++;
		mConnect.getGoodsComment(mGoodsId, mPage+"", mRows+"");
	}

}
