/*
 * Runs a resource catalogue screen with three linked parts: a horizontal row of the user's
 * channels, a left list of the selected channel's child categories, and a paged pull-to-refresh
 * list of goods for the selected category. A keyword search view can take the place of the browse
 * panes. On start it asks HttpConnect for the channel list, and every reply comes back through the
 * inner BookCityConnect callbacks, which refill the shared lists, switch view visibility and send
 * the next request (channel list, then initAdapter, then the first goods page). The paging
 * counters, the selected channelId and the search range (searchScope, searchIndex) are fields
 * shared by click handlers and callbacks, so each request uses whatever they hold when it is sent.
 * Tapping a goods row fetches its details, and that reply opens either a detail screen or a
 * purchase screen.
 */
package com.telravan.book.book.activities.resouces;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.bean.ChannelChildInfo;
import com.telravan.book.book.bean.ChannelInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.ResourceGoodsInfo;
import com.telravan.book.book.bean.ResourceGoodsSearchInfo;
import com.telravan.book.book.common.ResourceChannelAdapter;
import com.telravan.book.book.common.ResourceContentAdapter;
import com.telravan.book.book.common.ResourceLeftAdapter;
import com.telravan.book.book.common.ResourceSearchAdapter;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.MyConnectImpl;
import com.telravan.book.book.view.ClearEditText;
import com.telravan.book.book.view.MenuPopwindow;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class ResourceIndexActivity extends CustomSwipeBackActivity implements View.OnClickListener {
    /**
     * Set in init to this activity and passed to the adapters, the connection and the intents.
     */
    private Context context;
    /**
     * 频道
     */
    private RecyclerView mRcvChannel;
    /**
     * Replaced by initAdapter on every channel reload, which also attaches the channel-tap
     * listener to the new instance.
     */
    private ResourceChannelAdapter mChannelAdapter;
    /**
     * Replaced by the payload of each channel-list reply. Each entry carries a selected flag that
     * the channel adapter reads.
     */
    private List<ChannelInfo> mListChannel;

    /**
     * 左边三级标题
     */
    private ListView mLvLeft;
    /**
     * After initAdapter or a channel tap this is the selected channel's own child list, so
     * setSelected calls here change the ChannelChildInfo objects held in mListChannel.
     */
    private List<ChannelChildInfo> mListLeft;
    private ResourceLeftAdapter mLeftAdapter;
    /**
     * 右边显示列表
     */
    private PullToRefreshListView mLvContent;
    private ResourceContentAdapter mContentAdapter;
    /**
     * Holds every page loaded so far for the current category. A page-1 reply clears it, and later
     * pages are appended.
     */
    private List<ResourceGoodsInfo> mListContent;
    private HttpConnect connect;
    /**
     * Set to 0 once a search request is sent and back to 1 when search is closed. It decides
     * whether iv_top_left_aa closes the search view or finishes the activity, and which page
     * counter a failed list request rolls back.
     */
    private int type = 1;
    /**
     * One-based page of the browse list. Pull-up increments it before the request, so the value
     * sent is the page being asked for.
     */
    private int currentPage = 1;
    /**
     * Page size for both browse and search requests.
     */
    private int pagesize = 10;
    /**
     * Category id of the current selection, sent with browse requests and with searches limited to
     * the current channel. It stays empty until the channel reply arrives.
     */
    private String channelId = "";
    /**
     * One-based page of the search results, kept apart from currentPage so browse paging is
     * unaffected by searching.
     */
    private int searchPage = 1;
    /**
     * Set when the channel management screen is opened, so the next onResume reloads the channel
     * list once.
     */
    private Boolean addChannelFlag = false;
    /**
     * 显示没有开通过频道状态视图
     */
    private View mVNoChannel;
    private View mRelChannel;
    private View mLvLeftRightContent;
    private TextView mTvNoData;
    /**
     * 搜索结果视图
     */
    private View mVSearch;
    private PullToRefreshListView mLvSearch;
    private ResourceSearchAdapter mSearchAdapter;
    private List<ResourceGoodsSearchInfo> mListSearch;
    /**
     * 顶部
     */
    private View mCommonTop;
    private View mSearchTop;
    private ImageView mIvOpenChannel;
    private ClearEditText mCet;//搜索内容
    private ImageView iv_top_search_img;//搜索框中搜索的Image
    private ImageView iv_top_left_aa;
    private TextView mTvTopSearch;
    private TextView mtv_search_result;
    private boolean mClickFlag = false;

    /**
     * Request code checked in onActivityResult: a RESULT_OK result with this code reloads the
     * channel list.
     */
    public static final int RELOAD_INFO = 0;

    private MenuPopwindow popwindow;
    /**
     * Rows of the search-range popup, rebuilt by initPopup. The popup click handler reads them by
     * index, so it depends on how many rows were added (three, two or one).
     */
    private ArrayList<MenuPopwindow.MenuPopwindowBean> popwindowBeen = new ArrayList<>();
    /**
     * True when a logged-in user's channel reply held channels. This picks the three-row menu in
     * initPopup.
     */
    private boolean isFav = false;
    /**
     * Sent with every list and search request. It becomes "fav" only when the followed-channel row
     * is picked, and is "global" otherwise.
     */
    private String searchScope = "global";
    /**
     * The value 2 limits a search to channelId; any other value (0 or 1) sends an empty channel
     * id.
     */
    private int searchIndex = 2;
    /**
     * Search box hint, always changed together with searchIndex so the box shows the active range.
     */
    private String hint = "在当前频道中搜索";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The order matters: init finds views and binds empty adapters, setListener attaches
        // handlers that use connect, and initValue creates connect and sends the first request.
        // Handlers cannot run before onCreate returns, so connect is set by the time they are
        // used.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resouce_index_new);
        init();
        setListener();
        initValue();
    }

    private void init() {
        context = ResourceIndexActivity.this;
        mVNoChannel = findViewById(R.id.ll_nochannel);
        mRelChannel = findViewById(R.id.rel_channel);
        mLvLeftRightContent = findViewById(R.id.mlvleft_right_content);
        mVSearch = findViewById(R.id.ll_search);
        mLvSearch = (PullToRefreshListView) findViewById(R.id.lv_search);
        // Search results page in both directions like the browse list; a reply with an empty page
        // narrows this to pull-from-start.
        mLvSearch.setMode(PullToRefreshBase.Mode.BOTH);
        iv_top_left_aa = (ImageView) findViewById(R.id.iv_top_left_aa);
        mTvNoData = (TextView) findViewById(R.id.tv_resourse_index_no_data);
        mIvOpenChannel = (ImageView) findViewById(R.id.open);
        mCet = (ClearEditText) findViewById(R.id.cet_top);
        iv_top_search_img = (ImageView) findViewById(R.id.iv_top_search_img);
        mSearchTop = findViewById(R.id.top_search);
        mTvTopSearch = (TextView) findViewById(R.id.tv_top_search_right);
        mtv_search_result = (TextView) findViewById(R.id.mtv_search_result);
        //频道列表
        mRcvChannel = (RecyclerView) findViewById(R.id.recyclerview_horizontal_channel);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRcvChannel.setLayoutManager(linearLayoutManager);

        //左侧三级菜单列表
        mLvLeft = (ListView) findViewById(R.id.lv_verchel_channel);
        //右侧内容列表
        mLvContent = (PullToRefreshListView) findViewById(R.id.lv_content);
        mLvContent.setMode(PullToRefreshBase.Mode.BOTH);
        // Labels for pulling from the start (refresh); the proxy obtained next covers pulling from
        // the end (load more).
        ILoadingLayout startLabels = mLvContent.getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.pull_down_to_refresh));
        startLabels.setRefreshingLabel(getResources().getString(R.string.loading));
        startLabels.setReleaseLabel(getResources().getString(R.string.release_to_refresh));
        ILoadingLayout endLabels = mLvContent.getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getResources().getString(R.string.loading));
        endLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));


        // Empty lists are bound at once so each adapter exists before any data arrives. Later
        // replies refill these lists or bind new adapters.
        mListChannel = new ArrayList<>();
        mChannelAdapter = new ResourceChannelAdapter(this, mListChannel);
        mRcvChannel.setAdapter(mChannelAdapter);
        mListLeft = new ArrayList<>();
        mLeftAdapter = new ResourceLeftAdapter(context, mListLeft);
        mLvLeft.setAdapter(mLeftAdapter);
        mListContent = new ArrayList<>();
        mContentAdapter = new ResourceContentAdapter(context, mListContent);
        mLvContent.setAdapter(mContentAdapter);
        mListSearch = new ArrayList<>();
        mSearchAdapter = new ResourceSearchAdapter(context, mListSearch);
        mLvSearch.setAdapter(mSearchAdapter);
    }

    private void setListener() {
        iv_top_search_img.setOnClickListener(this);
        mTvTopSearch.setOnClickListener(this);
        //开启频道管理页面
        mIvOpenChannel.setOnClickListener(this);
        findViewById(R.id.iv_nochannel).setOnClickListener(this);
        findViewById(R.id.iv_top_left_aa).setOnClickListener(this);
        // Marks only the tapped category as selected, resets paging to page 1 and loads that
        // category. For example, tapping the third row stores its category id in channelId and
        // requests page 1 for it.
        mLvLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mListLeft.get(position).setSelected(true);
                for (int i = 0; i < mListLeft.size(); i++) {
                    if (i != position) {
                        mListLeft.get(i).setSelected(false);
                    }
                }
                mLeftAdapter.notifyDataSetChanged();
                currentPage = 1;
                channelId = mListLeft.get(position).getCategoryId();
                connect.getGoodsList(
                        currentPage, pagesize, mListLeft.get(position).getCategoryId(), "", searchScope);
            }
        });
        // Pull-down restarts at page 1. Pull-up asks for the next page, for example page 3 after
        // two loaded pages; a failed request steps the counter back in failure.
        mLvContent.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                currentPage = 1;
                connect.getGoodsList(currentPage, pagesize, channelId, "", searchScope);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                currentPage++;
                connect.getGoodsList(currentPage, pagesize, channelId, "", searchScope);
            }
        });
        mLvSearch.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                searchPage = 1;
                // A searchIndex of 2 keeps the search inside the current channel; other values
                // pass an empty channel id.
                connect.searchGoodsList(searchPage, pagesize, searchIndex == 2 ? channelId : "", mCet.getText().toString(), searchScope);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                searchPage++;
                connect.searchGoodsList(searchPage, pagesize, searchIndex == 2 ? channelId : "", mCet.getText().toString(), searchScope);
            }
        });

        mLvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (!mClickFlag) {
                    mClickFlag = true;
                    // The pull-to-refresh list counts its header row in position, so subtracting
                    // one gives the adapter index. The details reply is handled under
                    // GET_GOODS_INFO in success.
                    connect.getGoodsInfo(((ResourceGoodsInfo) mContentAdapter.getItem(position - 1)).goodsId, null);
                    mClickFlag = false;
                }
            }
        });

        mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Uses the same position offset as the browse list before reading the search row's
                // goodsId.
                Log.e("onItemClick", mSearchAdapter.getItem(position - 1).toString());
                connect.getGoodsInfo(((ResourceGoodsSearchInfo) mSearchAdapter.getItem(position - 1)).goodsId, null);
            }
        });
        mCet.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // On Enter the keyboard is hidden and the trimmed text is checked. Empty text only
                // shows a toast, and anything else starts the search at page 1 in the current
                // range.
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    String goodsName = mCet.getText().toString().trim();
                    if (StringUtils.isEmpty(goodsName)) {
                        ToastUtils.show(getResources().getString(R.string.input_the_searching_content));
                    } else {
                        searchPage = 1;
                        if (searchIndex == 2) {
                            connect.searchGoodsList(searchPage, pagesize, channelId, goodsName, searchScope);
                        } else {
                            connect.searchGoodsList(searchPage, pagesize, "", goodsName, searchScope);
                        }
                        // Marks search mode, so the top-left button closes the search view and
                        // failures roll back searchPage.
                        type = 0;
                    }
                }
                // Returning false leaves the key event to the edit box's own handling.
                return false;
            }
        });
    }

    private void initValue() {
        // The popup is built before connect exists because it only needs login state and isFav;
        // the channel reply rebuilds it once isFav is known.
        initPopup();
        mCet.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (StringUtils.isEmpty(s)) {
                    mTvTopSearch.setText(getResources().getString(R.string.search));
                } else {
                    mTvTopSearch.setText(getResources().getString(R.string.search));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Every reply from this connection is sent to the BookCityConnect callbacks below.
        connect = new HttpConnect(context, new BookCityConnect(context));
        // The first request; its reply drives the rest of the screen's loading through
        // initAdapter.
        connect.getMyChannel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads channels once after returning from channel management, then clears the flag so
        // later resumes skip the reload.
        if (addChannelFlag) {
            connect.getMyChannel();
            addChannelFlag = false;
        }
        // Stops any refresh indicator left running while the activity was in the background.
        mLvContent.onRefreshComplete();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mLvContent.onRefreshComplete();
    }

    /**
     * Handles request outcomes. Each callback gets Object varargs where index 0 is the request's
     * URL constant and index 1 is the payload.
     */
    private class BookCityConnect extends MyConnectImpl {
        public BookCityConnect(Context context) {
            super(context);
        }

        @Override
        public void start(Object... start) {
            super.start(start);
            // Blocks taps on the browse list while a request is running; finish re-enables it.
            mLvContent.setClickable(false);
        }

        @Override
        public void finish(Object... finish) {
            mLvContent.setClickable(true);
            mLvContent.onRefreshComplete();
            mLvSearch.onRefreshComplete();
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            mLvContent.onRefreshComplete();
            mLvSearch.onRefreshComplete();
            // Goods-list replies serve both browse and search: three or more arguments with a
            // third value of 1 are handled as search results.
            if (success[0].toString().equals(UrlConstans.GET_GOODS_LIST)) {
                if (success.length >= 3) {//search
                    if ((int) success[2] == 1) {
                        List<ResourceGoodsSearchInfo> goodsList = (List<ResourceGoodsSearchInfo>) success[1];
                        // A first search page sets the no-data label from its size, discards
                        // earlier results and allows both pull directions again.
                        if (searchPage == 1) {
                            if (goodsList.size() > 0) {
                                mTvNoData.setVisibility(View.GONE);
                            } else {
                                mTvNoData.setVisibility(View.VISIBLE);
                            }
                            mListSearch.clear();
                            mLvSearch.setMode(PullToRefreshBase.Mode.BOTH);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                        // An empty page hides the browse panes and shows the search view with the
                        // result label.
                        if (goodsList.isEmpty()) {
                            mRelChannel.setVisibility(View.INVISIBLE);
                            mLvLeftRightContent.setVisibility(View.GONE);
                            mVSearch.setVisibility(View.VISIBLE);
                            mtv_search_result.setVisibility(View.VISIBLE);
                        }
                        mListSearch.addAll(goodsList);
                        // Any accumulated results keep the search view visible and hide the result
                        // label. For example, an empty page 2 after ten page-1 rows still shows
                        // those ten rows and hides the label.
                        if (mListSearch.size() > 0) {
                            mVSearch.setVisibility(View.VISIBLE);
                            mtv_search_result.setVisibility(View.GONE);
                        }
                        mSearchAdapter.notifyDataSetChanged();
                        // An empty page leaves only pull-from-start, so no further pages are asked
                        // for until a page-1 reply restores both directions.
                        if (goodsList.size() <= 0) {
                            mLvSearch.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }

                } else {
                    List<ResourceGoodsInfo> resources = (List<ResourceGoodsInfo>) success[1];
                    // Page 1 of a category replaces the whole content list and binds a fresh
                    // adapter, and the no-data label is shown only when the page is empty.
                    if (currentPage == 1) {//获取新的一页数据
                        if (resources.size() > 0) {
                            mLvContent.setVisibility(View.VISIBLE);
                            mTvNoData.setVisibility(View.GONE);
                        } else {
                            mTvNoData.setVisibility(View.VISIBLE);
                            mLvContent.setVisibility(View.INVISIBLE);
                        }

                        mListContent.clear();
                        mListContent.addAll(resources);
                        mLvContent.setMode(PullToRefreshBase.Mode.BOTH);
                        mContentAdapter = new ResourceContentAdapter(context, mListContent);
                        mLvContent.setAdapter(mContentAdapter);
                    } else {
                        // Later pages are appended, and the existing adapter is updated with the
                        // grown list.
                        mListContent.addAll(resources);
                        mContentAdapter.update(mListContent);
                    }
                    // An empty page stops pull-up loading for this category until the next page-1
                    // load.
                    if (resources.size() <= 0) {
                        mLvContent.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                }
            } else if (UrlConstans.GET_MY_CHANNEL.equals(success[0])) {
                mListChannel.clear();
                // From here the field refers to the reply's list object instead of the one bound
                // in init.
                mListChannel = (List<ChannelInfo>) success[1];
                if (mListChannel != null && mListChannel.size() > 0) {
                    if (mListChannel != null && mListChannel.size() > 0) {
                        // A logged-in user with channels gets the three-row search menu, rebuilt
                        // with isFav set.
                        if (ApplicationContext.isLogin) {
                            isFav = true;
                            initPopup();
                        }

                        mVNoChannel.setVisibility(View.GONE);
                        mLvContent.setVisibility(View.VISIBLE);
                        if (mListChannel.size() > 0) {
                            // Selects the first channel; initAdapter then loads its first child
                            // category, or the channel itself when it has no children.
                            mListChannel.get(0).setSelected(true);
                        }
                        initAdapter();
                    }
                } else {
                    // No channels: a logged-in user gets the single all-channels menu row. The
                    // no-channel view is shown, and initAdapter empties the left and content lists
                    // and turns off pulling.
                    if (ApplicationContext.isLogin) {
                        isFav = false;
                        initPopup();
                    }
                    mTvNoData.setVisibility(View.GONE);
                    type = 1;
                    mVNoChannel.setVisibility(View.VISIBLE);
                    mLvContent.setVisibility(View.GONE);
                    initAdapter();
                }
            } else if (UrlConstans.GET_GOODS_INFO.equals(success[0])) {
                GoodsDetailInfo mGoodsDetailInfo = (GoodsDetailInfo) success[1];
                // A hasPaid of "true" opens the detail screen. "false" opens the purchase screen
                // for a logged-in user and otherwise shows a login toast. Any other value does
                // nothing.
                if (mGoodsDetailInfo.getHasPaid().equals("true")) {
                    Intent intent1 = new Intent(context, GoodsDetailActivity.class);
                    intent1.putExtra("GoodsInfo", mGoodsDetailInfo);
                    context.startActivity(intent1);
                } else if (mGoodsDetailInfo.getHasPaid().equals("false")) {
                    if (ApplicationContext.isLogin) {
                        Intent intent = new Intent(context, PurchasePayActivity.class);
                        intent.putExtra("GoodsInfo", mGoodsDetailInfo);
                        context.startActivity(intent);
                    } else {
                        ToastUtils.show(getResources().getString(R.string.this_product_is_charged_and_please_login_first));
                    }
                }
            }
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            mLvContent.onRefreshComplete();
            mLvSearch.onRefreshComplete();
            // Read before the block below may reset type, so the rollback uses the mode the
            // request was sent in.
            boolean searching = type == 0;
            // A second argument carries a message to show. Such a failure leaves search mode
            // unless search results are on screen.
            if (failure.length > 1) {
                if (mVSearch.getVisibility() != View.VISIBLE) {
                    type = 1;
                }
                System.err.println(">>>>>shibai>>>>>>>>>>>>>");
                ToastUtils.show(failure[1].toString());
            }
            // Undoes the pull-up increment, searchPage while searching and currentPage otherwise,
            // so the same page is asked for again next time. For example, a failed page 3 sets it
            // back to 2.
            if (failure[0].toString().equals(UrlConstans.GET_GOODS_LIST) && searching) {
                if (searchPage > 1) {
                    searchPage--;
                }
            } else if (failure[0].toString().equals(UrlConstans.GET_GOODS_LIST) && currentPage > 1) {
                currentPage--;
            }
        }
    }

    /**
     * Binds a new channel adapter, resets to page 1 and loads the first page of the first
     * channel's first child, or of the channel itself when it has no children. With no channels it
     * empties the left and content lists and turns off pulling. It ends by attaching the
     * channel-tap listener to the new adapter.
     */
    private void initAdapter() {
        mChannelAdapter = new ResourceChannelAdapter(this, mListChannel);
        mRcvChannel.setAdapter(mChannelAdapter);
        currentPage = 1;
        if (mListChannel != null && mListChannel.size() > 0) {
            // The left list now refers to the channel's own child list, so the list created in
            // init is no longer the one bound.
            mListLeft = mListChannel.get(0).getChildren();
            if (mListLeft != null && mListLeft.size() > 0) {
                mLvContent.setMode(PullToRefreshBase.Mode.BOTH);
                mListLeft.get(0).setSelected(true);
                mLeftAdapter = new ResourceLeftAdapter(context, mListLeft);
                mLvLeft.setAdapter(mLeftAdapter);
                channelId = mListLeft.get(0).getCategoryId();
                connect.getGoodsList(currentPage, pagesize, mListLeft.get(0).getCategoryId(), "", searchScope);
            } else {
                mLvContent.setMode(PullToRefreshBase.Mode.BOTH);
                channelId = mListChannel.get(0).getCategoryId();
                connect.getGoodsList(currentPage, pagesize, channelId, "", searchScope);
            }
        } else {
            mListLeft.clear();
            mLeftAdapter = new ResourceLeftAdapter(context, mListLeft);
            mLvLeft.setAdapter(mLeftAdapter);
            mListContent.clear();
            mLvContent.setMode(PullToRefreshBase.Mode.DISABLED);
            mContentAdapter.update(mListContent);
        }


        // A channel tap selects only that channel, rebuilds the left list from its children with
        // the first one selected, and loads page 1 of that child, or of the channel itself when it
        // has no children.
        mChannelAdapter.setOnItemClickLitener(new ResourceChannelAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view, int position) {
                mListChannel.get(position).setSelected(true);
                for (int i = 0; i < mListChannel.size(); i++) {
                    if (i != position) {
                        mListChannel.get(i).setSelected(false);
                    }
                }
                mChannelAdapter.notifyDataSetChanged();
                if (mListChannel != null && mListChannel.size() > 0) {
                    mListLeft = mListChannel.get(position).getChildren();
                    if (mListLeft != null && mListLeft.size() > 0) {
                        mListLeft.get(0).setSelected(true);
                        // Starts at 1 because index 0 was just selected; this also clears any
                        // selection left from an earlier visit.
                        for (int i = 1; i < mListLeft.size(); i++) {
                            mListLeft.get(i).setSelected(false);
                        }
                        mLeftAdapter = new ResourceLeftAdapter(context, mListLeft);
                        mLvLeft.setAdapter(mLeftAdapter);
                        currentPage = 1;
                        channelId = mListLeft.get(0).getCategoryId();
                        connect.getGoodsList(currentPage, pagesize, mListLeft.get(0).getCategoryId(), "", searchScope);
                    } else {
                        // A channel whose child list is null gets a new empty list, so the left
                        // adapter always gets a list.
                        if (mListLeft == null) {
                            mListLeft = new ArrayList<>();
                        }
                        mListLeft.clear();
                        mLeftAdapter = new ResourceLeftAdapter(context, mListLeft);
                        mLvLeft.setAdapter(mLeftAdapter);
                        // Both pull directions are restored, since an earlier empty page or the
                        // no-channel state may have narrowed them.
                        mLvContent.setMode(PullToRefreshBase.Mode.BOTH);
                        currentPage = 1;
                        channelId = mListChannel.get(position).getCategoryId();
                        connect.getGoodsList(currentPage, pagesize, channelId, "", searchScope);
                    }
                }
            }
        });
    }


    /**
     * Rebuilds the search-range menu. A logged-in user with channels gets current, followed and
     * all rows; a logged-in user without channels gets only the all row; a user who is not logged
     * in gets current and all. The row matching the default range gets isColor so it shows as
     * highlighted.
     */
    private void initPopup() {
        popwindowBeen.clear();
        MenuPopwindow.MenuPopwindowBean menuPopwindowBean = new MenuPopwindow.MenuPopwindowBean();
        menuPopwindowBean.isVis = false;
        menuPopwindowBean.name = getString(R.string.res_search_curr);
        menuPopwindowBean.isColor = true;

        MenuPopwindow.MenuPopwindowBean menuPopwindowBean1 = new MenuPopwindow.MenuPopwindowBean();
        menuPopwindowBean1.isVis = false;
        menuPopwindowBean1.name = getString(R.string.res_search_follow);

        MenuPopwindow.MenuPopwindowBean menuPopwindowBean2 = new MenuPopwindow.MenuPopwindowBean();
        menuPopwindowBean2.isVis = false;
        menuPopwindowBean2.name = getString(R.string.res_search_all);

        // searchScope returns to global, and each branch also resets searchIndex and the hint to
        // that branch's default range.
        searchScope = "global";
        if (ApplicationContext.isLogin) {
            if (isFav) {
                searchIndex = 2;
                hint = "在当前频道中搜索";
                popwindowBeen.add(menuPopwindowBean);
                popwindowBeen.add(menuPopwindowBean1);
                popwindowBeen.add(menuPopwindowBean2);
            } else {
                searchIndex = 0;
                hint = "在全部频道中搜索";
                menuPopwindowBean2.isColor = true;
                popwindowBeen.add(menuPopwindowBean2);
            }
        } else {
            searchIndex = 2;
            hint = "在当前频道中搜索";
            popwindowBeen.add(menuPopwindowBean);
            popwindowBeen.add(menuPopwindowBean2);
        }

        mCet.setHint(hint);
        // A new popup is created on each call, so the click handler below always indexes the row
        // list just built.
        popwindow = new MenuPopwindow(ResourceIndexActivity.this, popwindowBeen, true);
        popwindow.setOnItemClick(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position meaning depends on the rows built above. With three rows, 0 means
                // global scope with index 2, 1 means "fav" with index 1, and 2 means global with
                // index 0. With two rows, 0 means index 2 and 1 means index 0. The single all row
                // sets global scope and index 0 and keeps the hint.
                if (ApplicationContext.isLogin) {
                    if (isFav) {
                        switch (position) {
                            case 0:
                                searchScope = "global";
                                searchIndex = 2;
                                popwindowBeen.get(0).isColor = true;
                                popwindowBeen.get(1).isColor = false;
                                popwindowBeen.get(2).isColor = false;
                                hint = "在当前频道中搜索";
                                mCet.setHint(hint);
                                break;
                            case 1:
                                searchScope = "fav";
                                searchIndex = 1;
                                popwindowBeen.get(0).isColor = false;
                                popwindowBeen.get(1).isColor = true;
                                popwindowBeen.get(2).isColor = false;
                                hint = "在关注频道中搜索";
                                mCet.setHint(hint);
                                break;
                            case 2:
                                searchScope = "global";
                                searchIndex = 0;
                                popwindowBeen.get(0).isColor = false;
                                popwindowBeen.get(1).isColor = false;
                                popwindowBeen.get(2).isColor = true;
                                hint = "在全部频道中搜索";
                                mCet.setHint(hint);
                                break;
                        }
                    } else {
                        searchScope = "global";
                        searchIndex = 0;
                        popwindowBeen.get(0).isColor = true;
                    }
                } else {
                    switch (position) {
                        case 0:
                            searchScope = "global";
                            searchIndex = 2;
                            popwindowBeen.get(0).isColor = true;
                            popwindowBeen.get(1).isColor = false;
                            hint = "在当前频道中搜索";
                            mCet.setHint(hint);
                            break;
                        case 1:
                            searchScope = "global";
                            searchIndex = 0;
                            popwindowBeen.get(0).isColor = false;
                            popwindowBeen.get(1).isColor = true;
                            hint = "在全部频道中搜索";
                            mCet.setHint(hint);
                            break;
                    }

                }
                // Applies the updated highlight flags to the popup before closing it.
                popwindow.setColor(popwindowBeen);
                popwindow.dismiss();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_search_img:
                // Shows the search-range menu anchored under the search icon.
                popwindow.showPopupWindow(iv_top_search_img);
                break;
            case R.id.tv_top_search_right:
                // Same search flow as the Enter key: page 1, the trimmed text checked for
                // emptiness, and the channel id sent only when searchIndex is 2.
                searchPage = 1;
                String goodsName = mCet.getText().toString().trim();
                if (StringUtils.isEmpty(goodsName)) {
                    ToastUtils.show(getResources().getString(R.string.input_the_searching_content));
                } else {
                    if (searchIndex == 2) {
                        connect.searchGoodsList(searchPage, pagesize, channelId, goodsName, searchScope);
                    } else {
                        connect.searchGoodsList(searchPage, pagesize, "", goodsName, searchScope);
                    }
                    type = 0;
                }
                break;
            case R.id.iv_top_left_aa:
                if (type == 0) {//搜索结果显示-->关闭按钮
                    //返回首页
                    mVSearch.setVisibility(View.GONE);
                    mRelChannel.setVisibility(View.VISIBLE);
                    mLvLeftRightContent.setVisibility(View.VISIBLE);
                    mtv_search_result.setVisibility(View.GONE);
                    type = 1;
                    break;
                }
                // Outside search mode the button closes the activity.
                finish();
                break;
            case R.id.open:
                // Opens channel management; the flag makes onResume reload the channel list on
                // return.
                ActivityLauncher.showChannel(context);
                addChannelFlag = true;
                break;
            case R.id.iv_nochannel:
                ActivityLauncher.showChannel(context);
                addChannelFlag = true;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for RELOAD_INFO reloads the channels; other results leave the
        // screen as it is.
        if (resultCode == RESULT_OK && requestCode == RELOAD_INFO) {
            connect.getMyChannel();
        }
    }

    /**
     * Joins the channel category ids with commas and no trailing comma. For example, channels with
     * ids 7, 8 and 9 give "7,8,9", a single channel gives just its id, and an empty list gives an
     * empty string.
     */
    private String getChannelIds() {
        String ids = "";
        if (mListChannel.size() > 0) {
            for (int i = 0; i < mListChannel.size(); i++) {
                if (i != mListChannel.size() - 1) {
                    ids += mListChannel.get(i).getCategoryId() + ",";
                } else {
                    ids += mListChannel.get(i).getCategoryId();
                }
            }
            return ids;
        }
        return ids;
    }

    //从所有频道中删除没有二级菜单的情况
    private void deleteNULL(List<ChannelInfo> list) {
        // Each removal shifts later indices, so the recursive call scans again from the start. For
        // example, with [A with 2 children, B with none, C with none], removing B at index 1
        // starts a new pass that removes C, and the outer loop then ends because the list size is
        // 1.
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getChildren().size() <= 0) {
                list.remove(i);
                deleteNULL(list);
            }
        }
    }
}
