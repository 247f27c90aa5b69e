/*
 * Lists resource codes, filtered by a category and by search text, and loads them page by page.
 * The PullRecyclerView's refresh and load-more callbacks set or advance pageNo and call
 * searchResources. That method requests one page and then, on the UI thread, replaces or appends
 * adapter rows and turns load-more on or off. The search key, search button, clear button and a
 * returned category all call postRefreshing on the list. onResume chooses the notice icon for a
 * logged-in user. Tapping a row opens CodeViewerActivity with that row's code number.
 */
package com.pelberio.book.activity.resources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.ActivityUtils;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.WindowUtils;
import cn.alvotro.android.library.view.custom.PullRecyclerView;
import cn.alvotro.android.library.view.custom.pull.BaseRecyclerAdapter;
import cn.alvotro.android.library.view.custom.pull.XLinearLayoutManager;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.common.fragment.BaseFragment;
import com.pelberio.book.adapter.ResourceCodePullAdapter;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppBaseResponseHandler;
import com.pelberio.book.http.response.SskAppUIBaseResponseHandler;
import com.telravan.book.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 资源页面
 */
public class ResourceFragment extends BaseFragment
        implements BaseRecyclerAdapter.OnRecyclerItemClickListener, PullRecyclerView.OnRecyclerRefreshListener {
    @BindView(R.id.fragment_main_resource_code_rv)
    PullRecyclerView recyclerView;
    /**
     * Created in doOnCreateView with an empty list. Page 1 replaces its rows and later pages
     * append to them.
     */
    ResourceCodePullAdapter adapter;

    @BindView(R.id.fragment_main_resource_notice_iv)
    ImageView noticeIv;

    @BindView(R.id.fragment_main_resource_search_clear_iv)
    ImageView searchClearIv;
    @BindView(R.id.fragment_main_resource_search_et)
    EditText searchEt;

    /**
     * Both filters start empty and are passed unchanged to execGetGoodsList. The clear button
     * resets both to empty.
     */
    String categoryId = "";
    String qrCodeName = "";
    /**
     * A 1-based page index: onPullRefresh sets it to 1 and onLoadMore increments it before each
     * request. A page with fewer than pageSize (10) usable items switches load-more off.
     */
    int pageNo = 1;
    final int pageSize = 10;

    private static int newCommentMsg;

    @Override
    protected void doOnCreateView(View fragmentRootView) {


        recyclerView.setLayoutManager(new XLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // 添加分割线
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Adds an 8 dp gap under every row, converted to pixels for the device's density.
                outRect.set(0, 0, 0, WindowUtils.dip2px(getContext(), 8));
            }
        });
        // 设置适配器
        adapter = new ResourceCodePullAdapter(getActivity(), new ArrayList<ResourceCodePullAdapter.Item>());
        adapter.setOnRecyclerItemClickListener(this);
        recyclerView.setAdapter(adapter);
        // Load-more starts enabled. searchResources turns it off when a page comes back short and
        // on again when a full page arrives.
        recyclerView.enablePullRefresh(true);
        recyclerView.enableLoadMore(true);
        recyclerView.setOnRecyclerRefreshListener(this);
        // 设置空视图
        recyclerView.setEmptyView(R.layout.list_resource_code_empty);


        // 设置搜索监听器
        searchEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Shows the clear button only while the box holds text.
                if (searchEt.getText().length() > 0){
                    searchClearIv.setVisibility(View.VISIBLE);
                }else{
                    searchClearIv.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Keeps qrCodeName in step with every edit, so the next request uses whatever is
                // typed even if search was never pressed.
                qrCodeName = s.toString();
            }
        });
        searchEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Hides the soft keyboard when the box loses focus, skipping this if the input
                // service is unavailable.
                if (!hasFocus){
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                }
            }
        });
        searchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search key on the keyboard starts a refresh. Returning false leaves the rest
                // of the editor's default handling in place.
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    recyclerView.postRefreshing();
                }
                return false;
            }
        });


        // 加载数据
        recyclerView.postRefreshing();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Nothing changes for a logged-out user, so the icon keeps what it showed before.
        if (SskAppGlobalVariables.isLogin()){
            if (newCommentMsg>0){
                noticeIv.setImageResource(R.drawable.ic_action_notice_new);
            }else{
                noticeIv.setImageResource(R.drawable.ic_action_notice);
                // The server is asked only when the stored count is not positive. The reply then
                // picks between the two icons.
                SskAppRequest.execCheckNewMessage(new SskAppBaseResponseHandler(){
                    @Override
                    public void handleCode200(final List<JsonHashMapUtils> data) {
                        super.handleCode200(data);
                        if (data != null && data.size() > 0){
                            try {
                                // The icon change is posted through runOnUiThread on
                                // SskSdk.mCurrentActivity. Any exception while posting is ignored.
                                SskSdk.mCurrentActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Only the first record is read. For example,
                                        // newCommentMsg 3 shows the new-notice icon, and a missing
                                        // key counts as 0.
                                        JsonHashMapUtils jsonHashMapUtils = data.get(0);
                                        int newCommentMsg = jsonHashMapUtils.getInt("newCommentMsg", 0);
                                        if (newCommentMsg > 0){
                                            noticeIv.setImageResource(R.drawable.ic_action_notice_new);
                                        }else {
                                            noticeIv.setImageResource(R.drawable.ic_action_notice);
                                        }
                                    }
                                });
                            }catch (Exception e){
                                // Ignore
                            }
                        }
                    }
                });
            }
        }
    }

    private void searchResources(){
        try {
            // Reads pageNo, categoryId and qrCodeName at call time. An exception while starting
            // the request is only logged.
            SskAppRequest.execGetGoodsList(categoryId, qrCodeName, pageNo, pageSize, new SskAppUIBaseResponseHandler(){
                @Override
                public void handleCode200(final List<JsonHashMapUtils> data) {
                    super.handleCode200(data);

                    Activity activity = getActivity();
                    // The fragment may no longer be attached when the reply arrives; with no
                    // activity, the page is dropped.
                    if (activity == null) {
                        return;
                    }
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            List<ResourceCodePullAdapter.Item> items = new ArrayList<>();
                            if (data!=null&&data.size()>0){
                                String goodsId;
                                String goodsName;
                                for (JsonHashMapUtils jsonHashMapUtils : data) {
                                    goodsId = jsonHashMapUtils.getString("goodsId", "");
                                    goodsName = jsonHashMapUtils.getString("goodsName", "");

                                    // 为Adapter寻找
                                    jsonHashMapUtils.put("qrcodeId", goodsId);
                                    jsonHashMapUtils.put("qrcodeName", goodsName);
                                    // Records for which createFromJson returns null are skipped
                                    // and do not count toward the page-size check below.
                                    ResourceCodePullAdapter.Item item = ResourceCodePullAdapter.Item.createFromJson(jsonHashMapUtils);
                                    if (item != null){
                                        items.add(item);
                                    }
                                }
                            }

                            // Page 1 replaces all rows and ends the pull-refresh state. Any later
                            // page appends rows and ends the load-more state.
                            if (pageNo == 1){
                                adapter.replaceAll(items);
                                recyclerView.stopRefresh();
                            }else{
                                adapter.addAll(items);
                                recyclerView.stopLoadMore();
                            }

                            // For example, 10 items keep load-more on. 7 items on page 3 turn it
                            // off and show the no-more toast, while 7 items on page 1 turn it off
                            // silently.
                            if (items.size() < pageSize){
                                recyclerView.enableLoadMore(false);
                                if (pageNo>1){
                                    ToastUtils.show("没有更多数据");
                                }
                            }else{
                                recyclerView.enableLoadMore(true);
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            Logger.e(TAG, "查询分类下二维码列表异常:" + e.getMessage(), e);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_main_resource;
    }

    @OnClick(R.id.fragment_main_resource_category_rl)
    public void onCategoryClick(){
        // Request code 1001 is matched in onActivityResult to pick up the chosen category.
        startActivityForResult(new Intent(getContext(), ResourcesCategoryH5Activity.class), 1001);
    }
    @OnClick(R.id.fragment_main_resource_notice_ll)
    public void onNoticeClick(){
        // The notice screen needs a login; otherwise the login screen is started instead. Its
        // request code 1002 is not handled in onActivityResult here.
        if (SskAppGlobalVariables.isLogin()){
            startActivityForResult(new Intent(getContext(), ResourcesNoticeH5Activity.class), 1002);
        }else{
            startLoginActivity();
        }
    }

    @OnClick(R.id.fragment_main_resource_search_btn)
    public void onSearchBtnClick(){
        recyclerView.postRefreshing();
    }

    @OnClick(R.id.fragment_main_resource_search_clear_iv)
    public void onSearchClearClick(){
        // setText("") already fires the TextWatcher, which empties qrCodeName and hides the clear
        // button. The reset that follows also clears the category before reloading.
        searchEt.setText("");
        qrCodeName = "";
        categoryId = "";
        recyclerView.postRefreshing();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any 1001 result that carries data is accepted, whatever the resultCode. If the extra is
        // missing, categoryId becomes null.
        if (requestCode == 1001 && data != null){
            categoryId = data.getStringExtra("categoryId");
            recyclerView.postRefreshing();
        }
    }

    @Override
    public void onItemClick(View view, int position) {
        // Ignores positions at or beyond the adapter's item count. The row's code number goes to
        // CodeViewerActivity under "codeNumber".
        if (position < adapter.getItemCount()){
            Map<String, Serializable> params = new HashMap<>();
            params.put("codeNumber", adapter.getItem(position).getCodeNumber());
            ActivityUtils.startActivity(getActivity(), CodeViewerActivity.class, params);
        }
    }

    @Override
    public void onPullRefresh() {
        pageNo = 1;
        searchResources();
    }

    @Override
    public void onLoadMore() {
        // Advances to the next page before requesting it, so searchResources appends the result.
        pageNo++;
        searchResources();
    }
}
