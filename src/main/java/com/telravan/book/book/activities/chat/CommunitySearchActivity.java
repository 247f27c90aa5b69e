/*
 * Searches community posts by keyword and lists them with paged loading. The search button resets
 * page to 1 and calls HttpConnect.getCommunityList. LYLSearchConnect.success fills the shared
 * mList that CommunityPostSearchAdapter displays, advances page, and turns off pull-up once a
 * short page arrives. Tapping a row opens CommunityDetailActivity and stores the row index in
 * Position; onResume then reads that activity's static ZanPlusFlag, CommentPlusFlag and
 * CommentNumber to patch the row's counts. The adapter posts like taps and image-enlarge events to
 * mHandler, and a confirmed like is recorded in SQLite and added to the row's count.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.bean.CommunityPostsInfo;
import com.telravan.book.book.common.CommunityPostSearchAdapter;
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
 * 社区布局的搜索界面
 */
public class CommunitySearchActivity extends CustomSwipeBackActivity implements OnClickListener,
        OnRefreshListener2<ListView>, OnItemClickListener {
    /**
     * Message code for a like tap posted by the adapter. mHandler reads the post id from obj and
     * the row index from arg1.
     */
    public static final int adapterZanSearchMsg = 111; // 点赞数的消息号
    public static final int adapterPinglunSearchMsg = 112;// 评论数的消息号
    /**
     * Posted when the adapter opens an enlarged image. mHandler sets EnlargeFlag so that the
     * following onResume skips the count sync.
     */
    public static final int LYLSearchadapterEnlargeImgMsg = 114;

    private PullToRefreshListView plvLylList;
    private CommunityPostSearchAdapter lylJingHuaSearchAdapter = null;
    private HttpConnect connect;
    /**
     * Backing list shared with the adapter. It is only assigned in initData and is afterwards
     * cleared and refilled in place, so the adapter always sees the same instance.
     */
    private List<CommunityPostsInfo> mList;
    private EditText mEtSearch;
    private ImageView mIvLeft;
    private TextView mTvRight;
    private View mVNoContent;
    /**
     * Next page number to request. A new search or a pull-down resets it to 1, and every non-empty
     * list response increments it.
     */
    private int page = 1;
    /**
     * type is empty after a keyword search and null before any search; keyValue is the keyword
     * last sent.
     */
    private String type, keyValue;
    /**
     * Page length threshold: a response with fewer than this many posts is treated as the last
     * page.
     */
    private int rows = 20;
    /**
     * id and position hold the post id and row index from the latest like tap.
     * LYLSearchConnect.success reads them again once the server confirms the like.
     */
    private String id;
    private int position;
    /**
     * mGetPositionValue marks that a like tap supplied a row whose count success should raise.
     * mPraiseFlag holds the outcome of the local SQLite lookup for the tapped id.
     */
    private Boolean mGetPositionValue = false;
    private Boolean mPraiseFlag = false;
    private Context mContext;
    /**
     * Index in mList of the post last opened in the detail screen. -100 means none is awaiting a
     * count sync, and onResume then skips it.
     */
    private int Position = -100;
    /**
     * Page size sent as a string with every list request.
     */
    private String pageSize = "20";
    private boolean EnlargeFlag = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: initUI must find the views before initData attaches the adapter and
        // initListener registers handlers on them.
        setContentView(setLayout());
        initUI();
        initData();
        initListener();
    }

    private int setLayout() {
        return R.layout.activity_lyl_search;

    }

    private void initUI() {
        mContext = this;
        mIvLeft = (ImageView) findViewById(R.id.iv_top_search_left);
        mEtSearch = (EditText) findViewById(R.id.et_top_search_title);
        mTvRight = (TextView) findViewById(R.id.tv_top_search_right);
        plvLylList = (PullToRefreshListView) findViewById(R.id.plv_lyl_search_list);
        mTvRight.setText(getResources().getString(R.string.search));
        mTvRight.setTextSize(16);
        mVNoContent = findViewById(R.id.rl_no_content);
        plvLylList.setVisibility(View.VISIBLE);
        // The screen starts with the list shown and the empty-result view hidden; an empty
        // response swaps them.
        mVNoContent.setVisibility(View.GONE);
    }

    private void initData() {
        // All list and like responses for this screen come back through LYLSearchConnect.
        connect = new HttpConnect(mContext, new LYLSearchConnect(mContext));
        mList = new ArrayList<>();
        lylJingHuaSearchAdapter = new CommunityPostSearchAdapter(mContext, mList, mHandler);
        plvLylList.setAdapter(lylJingHuaSearchAdapter);
        // BOTH enables pull-down refresh and pull-up paging. success narrows it to PULL_FROM_START
        // when a page comes back short.
        plvLylList.setMode(Mode.BOTH);
        ILoadingLayout startLabels = plvLylList.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.pull_down_to_refresh));// 刚下拉时，显示的提示
        startLabels.setRefreshingLabel(getResources().getString(R.string.loading));// 刷新时
        startLabels.setReleaseLabel(getResources().getString(R.string.release_to_refresh));// 下来达到一定距离时，显示的提示
        ILoadingLayout endLabels = plvLylList.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(R.string.pull_up_to_load));// 刚上拉时，显示的提示
        endLabels.setRefreshingLabel(getResources().getString(R.string.loading));// 刷新时
        endLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));// 上拉达到一定距离时，显示的提示
    }

    private void initListener() {
        mIvLeft.setOnClickListener(this);
        mTvRight.setOnClickListener(this);
        plvLylList.setOnItemClickListener(this);
        plvLylList.setOnRefreshListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an enlarged image clears the flag and skips the sync once, which leaves
        // Position set for the next return.
        if(EnlargeFlag){
            EnlargeFlag = false;
        }else{
        // When the detail screen reports a new like, the stored row's count rises by one, e.g.
        // postSupport "12" becomes "13". The size check guards against a list that was cleared
        // after the row was opened.
        if (CommunityDetailActivity.ZanPlusFlag) {
            if (Position != -100) {
                if (mList.size() > Position) {
                    String support = mList.get(Position).getPostSupport();
                    // parseInt is reached only for a value that is not null, not empty and not the
                    // text "null".
                    if (support != null && !"".equals(support) && !"null".equals(support)) {
                        int i = Integer.parseInt(support);
                        String Number = String.valueOf(i + 1);
                        mList.get(Position).postSupport = Number;
                    }
                }
                lylJingHuaSearchAdapter.notifyDataSetChanged();
            }
        }
        // A new comment count from the detail screen replaces the row's commentsNum as given; it
        // is not incremented.
        if (CommunityDetailActivity.CommentPlusFlag) {
            if (Position != -100) {
                if (CommunityDetailActivity.CommentNumber != null) {
                    if (mList.size() > Position) {
                        mList.get(Position).commentsNum = CommunityDetailActivity.CommentNumber;
                    }
                    lylJingHuaSearchAdapter.notifyDataSetChanged();
                } else {
                    String s = CommunityDetailActivity.CommentNumber;
                }
            }
        }
        // Resetting to the sentinel means later resumes, such as returning from login, do not
        // apply the same update again.
        Position = -100;
          }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-down restarts from page 1 with an empty keyword and the current type, so it does
        // not resend the last search keyword.
        mList.clear();
        page = 1;
        keyValue = "";
        connect.getCommunityList(type, keyValue, page + "", pageSize);
        // Restores pull-up paging in case a short page had switched it off.
        plvLylList.setMode(Mode.BOTH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Pull-up requests the page that success last advanced to, and it also sends an empty
        // keyword.
        keyValue = "";
        connect.getCommunityList(type, keyValue, page + "", pageSize);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_search_left:
            // The back arrow and the back key both set this static flag on CommunityActivity
            // before closing.
            CommunityActivity.FromDetailFlag = true;
            finish();
            break;

        case R.id.tv_top_search_right:
            mEtSearch.clearFocus();
            // Shows the list again in case a previous empty result had hidden it.
            plvLylList.setVisibility(View.VISIBLE);
            mVNoContent.setVisibility(View.GONE);
            String Search = mEtSearch.getText().toString();
            // An empty keyword only shows a prompt, and nothing is requested.
            if (StringUtils.isEmpty(Search)) {
                ToastUtils.show(getResources().getString(R.string.please_enter_the_key_words));
            } else if (!StringUtils.isEmpty(Search)) {
                // The list is emptied before the request and again after it. A page-1 success
                // clears it once more before adding the results.
                mList.clear();
                type = "";
                keyValue = Search;
                page = 1;
                connect.getCommunityList(type, keyValue, page + "", pageSize);
                plvLylList.setAdapter(lylJingHuaSearchAdapter);
                // The field is cleared only after the keyword has been copied into keyValue.
                mEtSearch.setText("");
                mList.clear();

            }
            break;

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CommunityActivity.FromDetailFlag = true;
            finish();
        }
        // After finish(), the back key is still passed on to the superclass.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        Intent detail = new Intent(mContext, CommunityDetailActivity.class);
        // Row positions here are one ahead of mList indices. For example, clicking position 1
        // opens mList.get(0) and stores 0 in Position for onResume.
        detail.putExtra("id", mList.get(position - 1).getId());
        Position = position - 1;
        startActivity(detail);
    }

    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case adapterZanSearchMsg:
                id = (String) msg.obj;
                position = msg.arg1;
                if (ApplicationContext.isLogin) {
                    // mPraiseFlag comes from the local record of liked posts: it is false when the
                    // lookup returns no entry for this id and true when it returns one or more.
                    // With an empty id the flag keeps its previous value.
                    if (!StringUtils.isEmpty(id)) {
                        mGetPositionValue = true;
                        List<String> temp = new ArrayList<>();
                        temp.add(id);
                        List<String> list = SQLiteUtils.getInstance().selectSupportedLYL(temp);
                        if (list.size() == 0) {
                            mPraiseFlag = false;
                        } else if (list.size() > 0) {
                            mPraiseFlag = true;
                        } else {
                            mPraiseFlag = true;
                        }
                    }
                    // The support request is sent only while mPraiseFlag is true.
                    if (mPraiseFlag) {// 判断是否点赞过
                        connect.saveCommunitySupportInfo(id);
                    }
                }
                // A like from a logged-out user opens LoginActivity with jump sign 13 instead, and
                // page goes back to 1.
                if (!ApplicationContext.isLogin) {
                    // 如果为未登录状态，跳转到登录界面，等待登录成功后返回当前活动。
                    Intent intent = new Intent(mContext, LoginActivity.class);
                    intent.putExtra("to_login_jump_sign", 13);
                    startActivity(intent);
                    page = 1;
                }
                break;
                case LYLSearchadapterEnlargeImgMsg:
                    EnlargeFlag = true;
                    break;
            }
        };
    };

    private class LYLSearchConnect extends ConnectImpl {

        public LYLSearchConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);

            // Stops the refresh indicator for every response, whichever request it answers.
            plvLylList.onRefreshComplete();
            // success[0] names the request, and success[1] carries its parsed result.
            if (UrlConstans.GET_LYL_LIST.equals(success[0])) {
                List<CommunityPostsInfo> list = (List<CommunityPostsInfo>) success[1];
                if (list.size() > 0) {
                    // Page 1 replaces the list, and later pages append to it.
                    if (page == 1) {
                        mList.clear();
                        mList.addAll(list);
                        lylJingHuaSearchAdapter.notifyDataSetChanged();
                    } else {
                        mList.addAll(list);
                        lylJingHuaSearchAdapter.notifyDataSetChanged();
                    }
                    if (list.size() != 20) {
                        plvLylList.setMode(Mode.BOTH);
                    } else {
                        plvLylList.setMode(Mode.BOTH);
                    }
                    // A page shorter than rows marks the end, so only pull-down remains. For
                    // example, 7 results with rows 20 sets PULL_FROM_START, although both branches
                    // above set BOTH first.
                    if (list.size() < rows)
                        plvLylList.setMode(Mode.PULL_FROM_START);
                    // page advances only after a non-empty page, so a failed request asks for the
                    // same page number next time.
                    page++;
                } else {
                    // Any empty response, including one for a later page, clears the shown posts
                    // and swaps in the no-content view.
                    mList.clear();
                    lylJingHuaSearchAdapter.notifyDataSetChanged();
                    plvLylList.setVisibility(View.GONE);
                    mVNoContent.setVisibility(View.VISIBLE);
                }
            }
            if (UrlConstans.SAVE_SUPPORT_INFO.equals(success[0])) {
                // Records the id locally so that the next lookup for it finds an entry.
                SQLiteUtils.getInstance().addSupportedLYL(id);
                mPraiseFlag = true;
                ToastUtils.show(getResources().getString(R.string.click_a_like_successfully));
                // Raises the tapped row's count by one, e.g. "4" to "5", using the row index saved
                // from the handler message. The flag is cleared only when the count held parseable
                // text.
                if (mGetPositionValue) {
                    if (mList.get(position).getPostSupport() != null
                            && !"".equals(mList.get(position).getPostSupport())
                            && !"null".equals(mList.get(position).getPostSupport())) {
                        int i = Integer.parseInt(mList.get(position).getPostSupport());
                        String Number = String.valueOf(i + 1);
                        mList.get(position).postSupport = Number;
                        lylJingHuaSearchAdapter.notifyDataSetChanged();
                        mGetPositionValue = false;
                    }
                }
            }
        }

        @Override
        public void failure(Object... failure) {
            // A failure also stops the refresh indicator. A message in failure[1] is shown
            // directly; otherwise the base class handles the failure.
            plvLylList.onRefreshComplete();
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
        }
    }
}
