/*
 * Lists the current user's purchased goods (我的资源) one page at a time in a pull-to-refresh list,
 * and opens the load-wait screen for a tapped item. onCreate finds the list, requests page 1 with
 * pulling disabled, and then attaches the listeners. A pull changes pn in onRefresh and posts
 * message 0 to handler, which requests that page. ResourceCallBack.success builds or extends the
 * adapter and picks the pull mode from the page size and the reported total. pn and prevPn are
 * shared between onRefresh and the callback: failure rolls pn back to prevPn, and finish ends the
 * refresh animation.
 */
package com.selveno.digit.book.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.Goods;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;

import java.util.List;

/**
 * <p>
 * Title: UserResourceActivity
 * </p>
 * <p>
 * Description: 我的资源
 * </p>
 */
public class UserResourceActivity extends BaseActivity implements OnClickListener, OnItemClickListener,
        OnRefreshListener<ListView> {
    /**
     * Set to the activity itself in initValue and used to build the connection and the adapter, so
     * initValue must run before any request is made.
     */
    private Context context;

    private PullToRefreshListView lvResource;
    private HttpConnect connect;
    private ResourceAdapter adapter;
    /**
     * Page number of the next purchase-record request, starting at 1. A header pull resets it, a
     * footer pull advances it, and a failed request restores it to prevPn.
     */
    private int pn = 1;
    /**
     * Page number in effect before the latest pull, restored when that pull's request fails.
     */
    private int prevPn = 1;
    /**
     * Number of rows requested per page, and the threshold the success handler uses: a page with
     * fewer rows than this means no later page exists.
     */
    private final int PAGESIZE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_resource);
        // init must run first because initValue and setListener both use the lvResource it looks
        // up.
        init();
        initValue();
        setListener();
    }

    private void init() {
        lvResource = (PullToRefreshListView) findViewById(R.id.lv_user_resource_list);
    }

    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        lvResource.setOnRefreshListener(this);
        lvResource.setOnItemClickListener(this);
    }

    private void initValue() {
        context = this;
        connect = new HttpConnect(context, new ResourceCallBack(context));
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_user_resource_title);
        // Pulling stays off until the first reply chooses a mode, so no pull can start before page
        // 1 has loaded.
        lvResource.setMode(Mode.DISABLED);
        lvResource.setShowIndicator(false);
        connect.getUserPurchaseRecord(pn, PAGESIZE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_left:
            finish();
            break;

        default:
            break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The pull-to-refresh list puts a header row above the data, so the clicked position is
        // one past the data index: row 1 maps to adapter.list index 0.
        Goods goods = (Goods) adapter.list.get(position - 1);
        ActivityLauncher.showLoadWait(context, goods.goodsId, ApplicationContext.getCurrentUserId(), false);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Saves the current page so failure can restore it if the request this pull triggers
        // fails.
        prevPn = pn;
        // A header pull reloads from page 1, and a footer pull asks for the next page. For
        // example, after pages 1 and 2 a footer pull sets pn to 3, and a header pull sets it to 1.
        if (lvResource.isHeaderShown()) {
            pn = 1;
        } else {
            pn++;
        }
        String label = DateUtils.formatDateTime(getApplicationContext(), System.currentTimeMillis(),
                DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
        refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        // The request is not made here; handler makes it on a later pass of the main looper, after
        // onRefresh has returned.
        handler.sendEmptyMessage(0);
    }

    /**
     * <p>
     * Title: ResourceAdapter
     * </p>
     * <p>
     * Description: 我的资源列表的适配器
     * </p>
     */
    private class ResourceAdapter extends BaseAdapter {
        private List<Goods> list;
        private Context context;

        public ResourceAdapter(Context context, List<Goods> list) {
            this.list = list;
            this.context = context;
        }

        /**
         * Appends a page to the current rows; callers must call notifyDataSetChanged afterwards
         * for the list to redraw.
         */
        public void addElement(List<Goods> list) {
            this.list.addAll(list);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (null == convertView) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.part_user_resource_list_item, null);
                holder.tvGoodName = (TextView) convertView.findViewById(R.id.tv_user_resource_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the goods name is shown per row; the Goods object itself is read from list by
            // position.
            holder.tvGoodName.setText(list.get(position).goodsName);

            return convertView;
        }

        private class ViewHolder {
            TextView tvGoodName;
        }
    }

    /**
     * <p>
     * Title: ResourceCallBack
     * </p>
     * <p>
     * Description: 回调
     * </p>
     */
    private class ResourceCallBack extends ConnectImpl {
        public ResourceCallBack(Context context) {
            super(context);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void success(Object... success) {
            super.success(success);
            // Only purchase-record replies are handled here; every other reply gets only the
            // base-class handling.
            if (UrlConstans.GET_PURCHASE_RECORD.equals(success[0])) {
                List<Goods> list = (List<Goods>) success[1];
                int total = (Integer) success[2];
                // The first reply creates the adapter from the returned list and attaches it.
                // Later replies reuse the adapter and change its rows in place.
                if (adapter == null) {
                    adapter = new ResourceAdapter(context, list);
                    lvResource.setAdapter(adapter);
                } else {
                    // pn is 1 only after a header pull, so the old rows are dropped and the page
                    // replaces them instead of being appended.
                    if (pn == 1) {
                        adapter.list.clear();
                    }
                    adapter.addElement(list);
                    adapter.notifyDataSetChanged();
                }

                // More pages are offered only if this page was full and fewer rows are loaded than
                // the total. With total 25: pages 1 and 2 bring 10 rows each, giving BOTH; page 3
                // brings 5, giving PULL_FROM_START.
                if (list.size() >= PAGESIZE && adapter.list.size() < total) {
                    lvResource.setMode(Mode.BOTH);
                } else {
                    lvResource.setMode(Mode.PULL_FROM_START);
                }

                // An empty result overrides the choice above and turns pulling off entirely.
                if (total == 0) {
                    lvResource.setMode(Mode.DISABLED);
                }
            }
        }

        @Override
        public void finish(Object... finish) {
            super.finish(finish);
            // Runs after both success and failure, so a pull in progress always stops its refresh
            // animation.
            lvResource.onRefreshComplete();
        }

        @Override
        public void failure(Object... failure) {
            super.failure(failure);
            // Undoes the page change from onRefresh so the next footer pull asks for the same
            // page again; pn never drops below 1.
            pn = prevPn;
        }

    }

    /**
     * Message 0 requests page pn with PAGESIZE rows; onRefresh sends it after updating pn. Any
     * other message is ignored.
     */
    Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 0:
                connect.getUserPurchaseRecord(pn, PAGESIZE);
                break;

            default:
                break;
            }
        };
    };
}
