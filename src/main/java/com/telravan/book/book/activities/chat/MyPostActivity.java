/*
 * Shows the user's own posts in a pull-to-refresh list, loaded page by page through HttpConnect,
 * whose results come back to the inner ConnectImpl subclass. Each onResume either reloads page 1,
 * only redraws, or skips, depending on the enlarge flag and the static flags shared with
 * MyPostDetailActivity and CommunityActivity. Item clicks open the detail screen and remember the
 * index, so like and comment counts can be patched on return. The adapter posts like and enlarge
 * messages to mHandler; a successful like request then increments the count at the stored
 * position.
 */
package com.telravan.book.book.activities.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.bean.MyPostInfo;
import com.telravan.book.book.common.MyPostAdapter;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 *
 * 我发布的动态页面
 */
public class MyPostActivity extends CustomSwipeBackActivity implements OnClickListener, OnRefreshListener2<ListView> , OnItemClickListener {
	
	private TextView mTvTitle;
	
	private ImageView mIvLeft;
	
	private PullToRefreshListView plvLylWDList;
	
	private HttpConnect connect;
	private List<MyPostInfo> mWDTZList;
	private MyPostAdapter wdAdapter;
	
	/**
	 * Next page to request: reset to 1 on refresh and on a normal resume, and advanced only after
	 * a non-empty page arrives.
	 */
	private int page = 1;//留言页数
	private int rows = 20;//留言每页数量
	
	/**
	 * Sent to the server as the page size and also parsed to compare with the returned count, to
	 * tell whether more pages may exist.
	 */
	private String pageSize = "20";
	
	/**
	 * 更改动态点赞,回复的消息标记
	 */
	public static final int WDadapterZanMsg = 121;//我的动态列表适配器里面的点赞消息
	public static final int WDadapterPinglunMsg = 122;//我的动态列表适配器里面的评论消息
	public static final int WDadapterEnlargeMsg = 123;//我的动态列表适配器里面的放大消息
	
	private Context mContext;
	private Boolean mPraiseFlag = false;
	
	/**
	 * -100 means no item has been opened yet; onResume skips count patching while it holds.
	 */
	private int Position = -100;//动态列表页面对应点击动态信息的position
	
	private Boolean mGetPositionValue = false;//是否已获取点赞动态的position
	
	/**
	 * position and id are set by the like message in mHandler and read when the like request
	 * succeeds.
	 */
	private int position;
	private String id;
	
	/**
	 * 从详情返回时不刷新数据标记
	 */
	public static boolean FromWDDetailFlag = false;

	private String type;
	private String keyValue;
	
	/**
	 * 放大之后设置为true，从放大页面回来不刷新数据
	 */
	private boolean EnlargeFlag = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(setLayout());
		initUI();
		initData();
		initListener();
	}
	
	private int setLayout() {
		return R.layout.activity_lyl_wd;
	}
	
	private void initUI() {
		mContext = this;
		mTvTitle = (TextView) findViewById(R.id.tv_top_title);
		mIvLeft = (ImageView) findViewById(R.id.iv_top_left);
		plvLylWDList = (PullToRefreshListView) findViewById(R.id.plv_lyl_wd_list);
	}
	
	private void initData() {
		mTvTitle.setText(getResources().getString(R.string.my_post));
		connect = new HttpConnect(mContext, new LYLWDConnect(mContext));
		mWDTZList = new ArrayList<MyPostInfo>();
		plvLylWDList.setMode(Mode.BOTH);
		ILoadingLayout startLabels = plvLylWDList.getLoadingLayoutProxy(true, false);
		startLabels.setPullLabel(getResources().getString(R.string.pull_down_to_refresh));
		startLabels.setRefreshingLabel(getResources().getString(R.string.loading));
		startLabels.setReleaseLabel(getResources().getString(R.string.release_to_refresh));

		ILoadingLayout endLabels = plvLylWDList.getLoadingLayoutProxy(false, true);
		endLabels.setPullLabel(getResources().getString(R.string.pull_up_to_load));
		endLabels.setRefreshingLabel(getResources().getString(R.string.loading));
		endLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));
	}
	
	private class LYLWDConnect extends ConnectImpl {
		
		public LYLWDConnect(Context context) {
			super(context);
		}
		
		@SuppressWarnings("unchecked")
		@Override
		public void success(Object... success) {
			super.success(success);
			
			plvLylWDList.onRefreshComplete();
			if (UrlConstans.GET_LYL_LIST.equals(success[0])) {
				List<MyPostInfo> list = (List<MyPostInfo>) success[1];
				if (list.size() > 0) {
					// Page 1 replaces the whole list and installs a fresh adapter; later pages
					// append to the same list and only notify.
					if (page == 1) {
						mWDTZList.clear();
						mWDTZList.addAll(list);
						wdAdapter = new MyPostAdapter(mContext, mWDTZList,mHandler );
						plvLylWDList.setAdapter(wdAdapter);
					} else {
						mWDTZList.addAll(list);
						wdAdapter.notifyDataSetChanged();
					}
					// A full page, such as 20 of 20, keeps pull-up enabled; a short page, such as
					// 7, turns it off so no further page is requested.
					if (list.size() == Integer.parseInt(pageSize)) {
						plvLylWDList.setMode(Mode.BOTH);
					} else {
						plvLylWDList.setMode(Mode.PULL_FROM_START);
					}
					page ++;
				} else {
					// An empty result also turns off pull-up; on page 1 it shows the empty-posts
					// toast and installs an adapter over the cleared list.
					plvLylWDList.setMode(Mode.PULL_FROM_START);
					if (page == 1) {
						
						ToastUtils.show(getResources().getString(R.string.you_have_not_posted));
						
						mWDTZList.clear();
						wdAdapter = new MyPostAdapter(mContext, mWDTZList,mHandler );
						plvLylWDList.setAdapter(wdAdapter);
					}
				}
			}
			
			if (UrlConstans.SAVE_SUPPORT_INFO.equals(success[0])) {
				
				SQLiteUtils.getInstance().addSupportedLYL(id);
				mPraiseFlag = true;
				ToastUtils.show((String)success[1]);
				
				// The count is bumped only when a position was stored and the count string is not
				// null, "" or "null"; "4" becomes "5". Clearing mGetPositionValue stops a later
				// success from bumping it again.
				if (mGetPositionValue && mWDTZList.get(position).getPostSupport() != null && !"".equals(mWDTZList.get(position).getPostSupport()) && !"null".equals(mWDTZList.get(position).getPostSupport())) {
					int i = Integer.parseInt(mWDTZList.get(position).getPostSupport());
					String Number = String.valueOf(i + 1);
					mWDTZList.get(position).postSupport =Number;
					wdAdapter.notifyDataSetChanged();
					mGetPositionValue = false;
				}
			}
		}
		
		@Override
		public void failure(Object... failure) {
			plvLylWDList.onRefreshComplete();
			// A failure carrying a message shows it directly; otherwise the base class handles it.
			if (failure.length > 1) {
				ToastUtils.show((String) failure[1]);
			} else {
				super.failure(failure);
			}
		}
	}
	
	private void initListener() {
		mIvLeft.setOnClickListener(this);
		plvLylWDList.setOnRefreshListener(this);
		plvLylWDList.setOnItemClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// A return from the enlarge view is consumed once, without reloading or redrawing.
		if (EnlargeFlag) {
			EnlargeFlag = false;
		} else if (FromWDDetailFlag){
			wdAdapter.notifyDataSetChanged();
		}else{
			type = "";
			keyValue = "";
			page = 1;
			connect.getMyPostList(type, keyValue, String.valueOf(page), pageSize);
		}

		// Both detail flags are static fields on MyPostDetailActivity; Position is the index of
		// the post last opened from this list.
		if(MyPostDetailActivity.WDZanPlusFlag){
			if(Position != -100){

				if(mWDTZList.size() > 0 && mWDTZList.get(Position).getPostSupport() != null && !"".equals(mWDTZList.get(Position).getPostSupport()) && !"null".equals(mWDTZList.get(Position).getPostSupport())){
					int i =Integer.parseInt(mWDTZList.get(Position).getPostSupport());
					String Number = String.valueOf(i+1);
					mWDTZList.get(Position).postSupport = Number;
				}
				wdAdapter.notifyDataSetChanged();
			}
		}
		
		if(MyPostDetailActivity.WDCommentPlusFlag){
			if(Position != -100){

				if(MyPostDetailActivity.CommentNumber != null){

					// The size check skips the update when the list is empty, though the adapter
					// is still notified.
					if(mWDTZList.size() > 0){
						mWDTZList.get(Position).commentsNum = MyPostDetailActivity.CommentNumber;
					}

					wdAdapter.notifyDataSetChanged();
				}
			}
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The list is cleared and redrawn before page 1 is requested, so the old rows disappear
		// while loading.
		mWDTZList.clear();
		if (wdAdapter != null) {
			wdAdapter.notifyDataSetChanged();
		}
		type = "";
		page = 1;
		keyValue = "";
		connect.getMyPostList(type, keyValue, String.valueOf(page), pageSize);
		plvLylWDList.setMode(Mode.BOTH);
	}
	
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// page was already advanced by the last successful load, so this requests the next unseen
		// page.
		type = "";
		keyValue = "";
		connect.getMyPostList(type, keyValue, String.valueOf(page), pageSize);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_top_left:
				// Sets the community screen's flag before finishing, then clears this screen's
				// detail flag so the next visit reloads.
				CommunityActivity.FromDetailFlag = true;
				FromWDDetailFlag = false;
				finish();
				break;

			default:
				break;
		}
	}

	/**
	 * 返回键响应，标记返回并关闭页面
	 */
	public boolean onKeyDown(int KeyCode, KeyEvent event) {
		// The back key does the same as the top-left button, and the event still goes on to the
		// superclass.
		if (KeyCode == KeyEvent.KEYCODE_BACK ) {
			//显示 动态列表页面
			CommunityActivity.FromDetailFlag = true;
			FromWDDetailFlag = false;
			finish();
		}
		return super.onKeyDown(KeyCode, event);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		EnlargeFlag = false;
		Intent detail = new Intent(mContext, MyPostDetailActivity.class);
		// Clicked positions are one ahead of the list index; tapping the first post gives 1, which
		// maps to index 0.
		detail.putExtra("id", mWDTZList.get(position - 1).getId());
		Position = position - 1;
		startActivity(detail);
	}

	/**
	 * 更改点赞留言数接口
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

				// 121 is WDadapterZanMsg: msg.obj holds the post id and arg1 its index in
				// mWDTZList.
				case 121:
					//点赞接口
					id = (String) msg.obj;
					position = (int) msg.arg1;

					// With an empty id, mPraiseFlag keeps its previous value, which still decides
					// below whether the request is sent.
					if (!StringUtils.isEmpty(id)) {
						mGetPositionValue = true;
						List<String> tempList = new ArrayList<>();
						tempList.add(id);
						List<String> list = SQLiteUtils.getInstance().selectSupportedLYL(tempList);
						// The local support store decides the flag: no stored match sets it false,
						// so no request is sent; any match sets it true.
						if (list.size() == 0) {
							mPraiseFlag = false;
						} else if (list.size() > 0) {
							mPraiseFlag = true;
						} else {
							mPraiseFlag = true;
						}
					}
					if (mPraiseFlag) {
						connect.saveCommunitySupportInfo(id);
					}
					break;
				// Marks the next onResume as a return from the enlarge view, so the list is not
				// reloaded.
				case WDadapterEnlargeMsg:
					//放大功能

					EnlargeFlag = true;
					break;
				default:
					break;
			}
		}
	};
	
}
