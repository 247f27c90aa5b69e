/*
 * Shows community posts as a list filtered by a horizontal bar of category tabs, with pull-down
 * refresh, pull-up paging, keyword search and a popup menu. On resume the activity asks
 * HttpConnect for categories. LYLConnect.success receives them, selects the first tab and posts
 * GET_COMMUNITY_LIST to mHandler, which requests that category's posts. Post responses fill mList
 * and advance page. Every list request reads the shared fields type, keyValue and page. Static
 * flags, together with CommunityDetailActivity's flags, decide in onResume whether to reload
 * everything, reload one category or only update counts of the post last opened.
 */
package com.telravan.book.book.activities.chat;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.ILoadingLayout;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.bean.CommunityPostCategoryInfo;
import com.telravan.book.book.bean.CommunityPostsInfo;
import com.telravan.book.book.common.CommunityCategoryAdapter;
import com.telravan.book.book.common.CommunityPostAdapter;
import com.telravan.book.book.common.utils.NetworkMonitor;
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
 * The activity is its own click, refresh and list-item listener, so one onClick switch serves both
 * the title bar and the popup rows.
 */
public class CommunityActivity extends CustomSwipeBackActivity implements
        View.OnClickListener, PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {

    private Context mContext;
    private WindowManager mWindowManager;
    private HttpConnect connect;
    private PopupWindow popupWindow;
    private ImageView mIvLeft, mIvRight;
    private TextView mTvTitle, mTvRight;
    private EditText mEtSearch;
    private View mLlPopupWd, mLlPopupSs, mLlPopupFt, mRlLylTitleList;

    private PullToRefreshListView plvLylList;
    private RecyclerView hlvLylTitleList;
    private List<CommunityPostsInfo> mList;
    /**
     * Message codes read by mHandler's switch; the handler is passed to CommunityPostAdapter along
     * with these values.
     */
    public static final int adapterZanMsg = 0x0065;
    public static final int adapterPinglunMsg = 0x0066;
    public static final int adapterCategotyIdMsg = 0x0067;
    public static final int LYLadapterEnlargeImgMsg = 0x0068;

    /**
     * Category id sent with every list request; the search button sets it to an empty string so
     * the keyword is searched without a category.
     */
    private String type;
    /**
     * When non-null at onResume, this names a category to reload; onResume sets it back to null at
     * the end of that branch.
     */
    public static String TYPE = null;
    public String CategotyId;
    private List<CommunityPostCategoryInfo> mPostCategoryList;
    private CommunityPostAdapter lylJingHuaAdapter = null;
    /**
     * One-based number of the next page to request; it rises only after a non-empty list response.
     */
    private int page = 1;
    public static boolean FromDetailFlag = false;
    public static boolean FromMainFlag = false;
    private String keyValue;
    private CommunityCategoryAdapter lylTitleNewAdapter;
    public static boolean FromFT = false;
    /**
     * Raised when a list request for the current category is already under way, so onResume's TYPE
     * block clears it instead of sending a second request.
     */
    public static boolean FLAG = false;
    public static final int GET_COMMUNITY_LIST = 0x0069;
    private Boolean mGetPositionValue = false;
    /**
     * Index in mList of the post last opened in the detail screen; -100 means none has been
     * opened.
     */
    private int Position = -100;
    private String id;
    /**
     * Index of the post being liked, taken from msg.arg1 and used again when the support response
     * arrives.
     */
    private int position;
    public boolean fromZanLogin = false;
    /**
     * Page size sent to the server; success compares the returned count with the literal 20, so
     * the two must change together.
     */
    private String pageSize = "20";
    private boolean EnlargeFlag = false;


    /**
     * Receives messages on the main thread, so the requests and flag changes below run in order
     * with the lifecycle callbacks.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case adapterZanMsg:
                    id = (String) msg.obj;
                    position = msg.arg1;
                    // Logged-out users are sent to login instead; fromZanLogin makes the next
                    // onResume reload categories and posts.
                    if(ApplicationContext.isLogin == true) {
                        connect.saveCommunitySupportInfo(id);
                    }
                    else if(ApplicationContext.isLogin == false) {
                        fromZanLogin = true;
                        Intent lyl = new Intent(mContext, LoginActivity.class);
                        lyl.putExtra("to_login_jump_sign",13);
                        startActivity(lyl);
                        page = 1;
                    }
                    break;
                case LYLadapterEnlargeImgMsg:
                    // The next onResume returns early, so coming back from an enlarged image keeps
                    // the current list and page.
                    EnlargeFlag = true;
                    break;
                case GET_COMMUNITY_LIST:
                    // Uses whatever type, keyValue and page are current, which initAdapter has
                    // just set when this follows a category response.
                    connect.getCommunityList(type,keyValue,page+"",pageSize);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initUI must run first, because initData and initListener use the views it finds.
        setContentView(setLayout());
        initUI();
        initData();
        initListener();
    }

    private int setLayout() {
        return R.layout.activity_lyl;
    }

    private void initUI() {
        mContext = this;
        mTvTitle = (TextView) findViewById(R.id.tv_top_title);
        mIvLeft = (ImageView) findViewById(R.id.iv_top_left);
        mIvRight = (ImageView) findViewById(R.id.iv_top_right);
        mIvRight.setVisibility(View.VISIBLE);
        mIvRight.setImageResource(R.drawable.icon_lyl);
        mEtSearch = (EditText) findViewById(R.id.et_top_title_search);
        mTvRight = (TextView) findViewById(R.id.tv_top_right);
        plvLylList = (PullToRefreshListView) findViewById(R.id.plv_lyl_list);
        hlvLylTitleList = (RecyclerView) findViewById(R.id.hlv_lyl_title_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Lays the category tabs out in one scrolling row.
        linearLayoutManager.setOrientation(linearLayoutManager.HORIZONTAL);
        hlvLylTitleList.setLayoutManager(linearLayoutManager);
        mRlLylTitleList = findViewById(R.id.rel_lyl_title_list);
    }

    private void initData(){
        mTvTitle.setText(getResources().getString(R.string.community));
        connect = new HttpConnect(mContext, new LYLConnect(mContext));
        mWindowManager = getWindowManager();
        mList = new ArrayList<>();
        mPostCategoryList = new ArrayList<>();

        // Starts with an empty list; initAdapter replaces this adapter once categories arrive.
        lylTitleNewAdapter = new CommunityCategoryAdapter(this,mPostCategoryList);
        hlvLylTitleList.setAdapter(lylTitleNewAdapter);

        plvLylList.setMode(PullToRefreshBase.Mode.BOTH);
        // The (true, false) proxy labels the pull-down header; the (false, true) proxy below
        // labels the pull-up footer.
        ILoadingLayout startLabels = plvLylList
                .getLoadingLayoutProxy(true, false);
        startLabels.setPullLabel(getResources().getString(R.string.pull_down_to_refresh));
        startLabels.setRefreshingLabel(getResources().getString(R.string.loading));
        startLabels.setReleaseLabel(getResources().getString(R.string.release_to_refresh));
        ILoadingLayout endLabels = plvLylList
                .getLoadingLayoutProxy(false, true);
        endLabels.setPullLabel(getResources().getString(R.string.pull_up_to_load));
        endLabels.setRefreshingLabel(getResources().getString(R.string.loading));
        endLabels.setReleaseLabel(getResources().getString(R.string.release_to_load));


    }

    private void initListener(){
        mIvLeft.setOnClickListener(this);
        mIvRight.setOnClickListener(this);
        plvLylList.setOnRefreshListener(this);
        plvLylList.setOnItemClickListener(this);
        mTvRight.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Decides how much to reload. An image view returns untouched. A first entry or a login
        // after a like reloads everything. A return from detail only updates counts. Any other
        // return reloads categories, or the category named by TYPE.
        if(EnlargeFlag==true){
            EnlargeFlag = false;
            return;
        }else if(FromMainFlag==true||fromZanLogin==true){
            page = 1;
            // Categories are cleared before the request because success appends the response with
            // addAll.
            mPostCategoryList.clear();
            connect.getPostCategory();
            fromZanLogin = false;
        }else{
            if(fromZanLogin!=true){
                if(FromDetailFlag==true){
                    if(lylJingHuaAdapter!=null){
                        if(CommunityDetailActivity.ZanPlusFlag==true&&Position != -100){
                            if(mList.size()>0){
                                // The support count is stored as a string, so "7" becomes "8"
                                // here.
                                int i = Integer.parseInt(mList.get(Position).getPostSupport());
                                String Number = String.valueOf(i+1);
                                mList.get(Position).setPostSupport(Number);
                            }
                            lylJingHuaAdapter.notifyDataSetChanged();
                        }
                        if(CommunityDetailActivity.CommentPlusFlag==true&&Position!= -100&&
                                CommunityDetailActivity.CommentNumber!=null){
                            if(mList.size()>0){
                                // Takes the comment count reported by the detail screen for the
                                // same post index.
                                mList.get(Position).commentsNum = CommunityDetailActivity.CommentNumber;
                            }
                            lylJingHuaAdapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    page = 1;
                    if(FromFT!=true){
                        mPostCategoryList.clear();
                        connect.getPostCategory();
                    }else{
                        // Reloads the category in TYPE directly. FLAG is raised so the TYPE block
                        // just below does not request it again.
                        type = TYPE;
                        keyValue = "";
                        page = 1;
                        mList.clear();
                        FromFT=false;
                        connect.getCommunityList(type, keyValue, page + "", pageSize);
                        FLAG = true;
                    }
                    fromZanLogin = false;
                }
            }
            // This block runs after the branches above, even after the from-detail path, and
            // reloads page 1 of the category in TYPE.
            if(TYPE !=null){
                mList.clear();
                type = TYPE;
                page = 1;
                keyValue = "";
                if(FLAG==false){
                    connect.getCommunityList(type,keyValue,page+"",pageSize);
                }else if(FLAG==true){
                    FLAG = false;
                }
                lylJingHuaAdapter.notifyDataSetChanged();
            }
            TYPE = null;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        mList.clear();
        page = 1;
        keyValue = "";
        connect.getCommunityList(type, keyValue, page + "", pageSize);
        // Re-enables pull-up, which a short previous page may have turned off.
        plvLylList.setMode(PullToRefreshBase.Mode.BOTH);
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // page already points past the last loaded page, because success advanced it.
        connect.getCommunityList(type,keyValue,page+"",pageSize);
    }

    /**
     * Rebuilds the tab adapter from mPostCategoryList. It marks the first category selected and
     * makes it the current type, so the next GET_COMMUNITY_LIST loads it.
     */
    private void initAdapter(){
        lylTitleNewAdapter = new CommunityCategoryAdapter(this,mPostCategoryList);
        hlvLylTitleList.setAdapter(lylTitleNewAdapter);

        if(mPostCategoryList!=null&&mPostCategoryList.size()>0){
            mPostCategoryList.get(0).setSelected(true);
            lylTitleNewAdapter.notifyDataSetChanged();
            type = mPostCategoryList.get(0).getProductCategoryId();
            keyValue = "";
            // Raised because the caller posts GET_COMMUNITY_LIST right after this, so a pending
            // TYPE reload in onResume would be a duplicate.
            FLAG = true;
            mList.clear();
        }
        lylTitleNewAdapter.setOnItemClickLitener(new CommunityCategoryAdapter.OnItemClickLitener() {
            @Override
            public void onItemClick(View view,int position) {
                // Keeps exactly one tab selected, then loads page 1 of the tapped category.
                mPostCategoryList.get(position).setSelected(true);

                for(int i=0;i<mPostCategoryList.size();i++){
                    if(i==position){
                        continue;
                    }
                    mPostCategoryList.get(i).setSelected(false);
                }
                lylTitleNewAdapter.notifyDataSetChanged();
                type = mPostCategoryList.get(position).getProductCategoryId();
                keyValue = "";
                page = 1;
                mList.clear();
                connect.getCommunityList(type, keyValue, page + "", pageSize);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                FromDetailFlag = false;
                FromMainFlag = false;
                finish();
                break;
            case R.id.iv_top_right:
                FromDetailFlag = false;
                FromMainFlag = false;
                mIvRight.setImageResource(R.drawable.icon_lyl_s);
                showPopupWindow(mIvRight);
                break;
            case R.id.tv_top_right:
                // Hides the category bar and searches every category for the typed keyword,
                // starting again at page 1.
                mEtSearch.clearFocus();
                mRlLylTitleList.setVisibility(View.GONE);
                String Search = mEtSearch.getText().toString();
                mList.clear();
                type = "";
                keyValue = Search;
                page = 1;
                connect.getCommunityList(type, keyValue, page + "", pageSize);
                // Re-binds the existing post adapter to the list.
                plvLylList.setAdapter(lylJingHuaAdapter);
                mEtSearch.setText("");
                break;
            case R.id.ll_lyl_popup_wd:
                popupWindow.dismiss();
                if (ApplicationContext.isLogin == true) {
                    Intent wd = new Intent(mContext, MyPostActivity.class);
                    startActivity(wd);
                } else if (ApplicationContext.isLogin == false) {
                    Intent wd = new Intent(mContext, LoginActivity.class);
                    wd.putExtra("to_login_jump_sign", 13);
                    startActivity(wd);
                }
                break;
            case R.id.ll_lyl_popup_ft:
                popupWindow.dismiss();
                // Posting needs a category. With none selected, for example after a search has set
                // type to an empty string, only a toast is shown.
                if(!StringUtils.isEmpty(type)){
                    if (ApplicationContext.isLogin == true) {
                        Intent ft = new Intent(mContext, FTActivity.class);
                        ft.putExtra("type", type);
                        startActivity(ft);
                    } else if (ApplicationContext.isLogin == false) {
                        Intent ft = new Intent(mContext, LoginActivity.class);
                        ft.putExtra("type", type);
                        ft.putExtra("to_login_jump_sign",13);
                        startActivity(ft);
                    }
                }else if(StringUtils.isEmpty(type)){
                    ToastUtils.show(getResources().getString(R.string.no_classification));
                }
                break;
            case R.id.ll_lyl_popup_ss:
                popupWindow.dismiss();
                Intent ToSearch = new Intent(mContext,CommunitySearchActivity.class);
                startActivity(ToSearch);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key clears the static entry flags before finishing, so the next launch is not
        // taken for a return from detail.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FromDetailFlag = false;
            FromMainFlag = false;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    private void showPopupWindow(View parent) {
        // The popup and its three row listeners are created only once; later calls only show it
        // again.
        if (popupWindow == null) {
            LayoutInflater systemService = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_lyl_item, null);
            mLlPopupWd = view.findViewById(R.id.ll_lyl_popup_wd);
            mLlPopupFt = view.findViewById(R.id.ll_lyl_popup_ft);
            mLlPopupSs = view.findViewById(R.id.ll_lyl_popup_ss);

            mLlPopupWd.setOnClickListener(this);
            mLlPopupFt.setOnClickListener(this);
            mLlPopupSs.setOnClickListener(this);

            int width = mWindowManager.getDefaultDisplay().getWidth();
            int height = mWindowManager.getDefaultDisplay().getHeight();
            // On a 1080×1920 screen the popup is 270×384 pixels.
            popupWindow = new PopupWindow(view, (width / 4), (height / 5));
        }
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores the normal icon, which was swapped for the selected one when the popup
                // opened.
                mIvRight.setImageResource(R.drawable.icon_lyl);
            }
        });
        // On older Android releases a PopupWindow only closes on an outside touch when it has a
        // background drawable.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        WindowManager systemService = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Centres the popup under the icon. A 270-pixel popup under a 60-pixel icon gives -135 +
        // 30 = -105.
        int xPos = -popupWindow.getWidth() / 2 + mIvRight.getWidth() / 2;
        popupWindow.showAsDropDown(parent, xPos, 25);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Opening a post needs a connection; without one a toast is shown.
        if (NetworkMonitor.checkNetworkInfo()) {
            FromMainFlag = false;
            Intent detail = new Intent(mContext, CommunityDetailActivity.class);
            // The list's click position is one ahead of mList, so position 1 opens mList.get(0).
            // That index is kept in Position for the count updates in onResume.
            detail.putExtra("id", mList.get(position - 1).getId());
            Position = position - 1;
            startActivity(detail);
        } else {
            ToastUtils.show(mContext.getResources().getString(R.string.toast_connect_internel_fail), 1000);
        }
    }

    /**
     * Callback given to HttpConnect. success[0] is the UrlConstans value naming the request, and
     * success[1] is its parsed result.
     */
    private class LYLConnect extends ConnectImpl {
        public LYLConnect(Context context) {
            super(context);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // Stops the pull spinner for every response, whichever request it answers.
            plvLylList.onRefreshComplete();

            if (UrlConstans.GET_POST_CATEGORY.equals(success[0])) {
                List<CommunityPostCategoryInfo> list = (List<CommunityPostCategoryInfo>) success[1];
                mList.clear();
                mPostCategoryList.addAll(list);
                initAdapter();
                // The list request goes through the handler, so it is sent after this callback has
                // finished setting type.
                mHandler.sendEmptyMessage(GET_COMMUNITY_LIST);
            }

            if (UrlConstans.GET_LYL_LIST.equals(success[0])) {
                List<CommunityPostsInfo> list = (List<CommunityPostsInfo>) success[1];
                if (list.size() > 0) {
                    // The first page gets a new adapter over mList. Later pages are appended to
                    // mList and the existing adapter is refreshed.
                    if (page == 1) {
                        mList.clear();
                        mList.addAll(list);
                        lylJingHuaAdapter = new CommunityPostAdapter(mContext, mList, mHandler);
                        plvLylList.setAdapter(lylJingHuaAdapter);
                    } else {
                        mList.addAll(list);
                        lylJingHuaAdapter.notifyDataSetChanged();
                    }
                    // A full page of 20 leaves pull-up on because more may follow. A page of, say,
                    // 13 turns pull-up off.
                    if (list.size() == 20) {
                        plvLylList.setMode(PullToRefreshBase.Mode.BOTH);
                    } else {
                        plvLylList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    }
                    // Advanced only here, so a failed or empty response lets the same page be
                    // requested again.
                    ++page;
                } else {
                    plvLylList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                    // An empty first page clears the list and shows a no-data toast. An empty
                    // later page only turns pull-up off.
                    if (page == 1 && lylJingHuaAdapter != null) {
                        ToastUtils.show(getResources().getString(R.string.no_data));
                        mList.clear();
                        lylJingHuaAdapter.notifyDataSetChanged();
                    }
                }
            }

            if (UrlConstans.SAVE_SUPPORT_INFO.equals(success[0])) {
                // Records the liked post id in the local database.
                SQLiteUtils.getInstance().addSupportedLYL(id);
                ToastUtils.show(getResources().getString(R.string.click_a_like_successfully));
                if(!StringUtils.isEmpty(position)){
                    mList.get(position).setHasSupported(true);
                    // Adds one to the stored support count, for example "12" to "13", and marks
                    // the post as liked.
                    mList.get(position).setPostSupport((Integer.parseInt(mList.get(position).getPostSupport())+1)+"");
                    lylJingHuaAdapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void failure(Object... failure) {
            plvLylList.onRefreshComplete();
            // A message in failure[1] is shown as a toast; otherwise the base class handles the
            // failure.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
        }
    }
}
