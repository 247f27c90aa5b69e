/*
 * Shows the user's wallet screen, with two tabs (platform recharge orders and red packets) that
 * share one pull-to-refresh list and one "no data" label. onCreate finds the views, builds an
 * HttpConnect whose responses go to the inner WalletConnect, requests the first order page, and
 * then wires the clicks. Each tab fetches its data the first time it is chosen; after that,
 * switching tabs only swaps the adapter and shows either the list or the label. The order tab
 * pages with pn and PAGESIZE, and each response recomputes the pull mode stored in mode.
 */
package com.telravan.book.book.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.telravan.book.R;
import com.telravan.book.book.bean.Goods;
import com.telravan.book.book.bean.OrderInfo;
import com.telravan.book.book.bean.RedEvn;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * <Pre>
 * 个人中心-我的钱包列表
 * </Pre>
 */
public class UserWalletActivity extends CustomSwipeBackActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener<ListView> {

    /**
     * Single list reused by both tabs; the adapter set on it decides which tab's rows are shown.
     */
    private PullToRefreshListView lvRechargeRecord;

    private Context mContext;

    /**
     * Stays null until the first order-list response arrives; onClick uses null to mean the tab
     * has never been loaded.
     */
    private PurchaseRecordAdapter purchaseAdapter = null;

    /**
     * Replaced with a new instance on every red-packet response rather than appended to.
     */
    private RedPackageRecordAdapter redAdapter = null;

    /**
     * 平台充值红包layout
     */
    private LinearLayout mBuyLayout;

    /**
     * 我的红包layout
     */
    private LinearLayout mRedPacketsLayout;

    /**
     * 平台充值红包的底部横线
     */
    private ImageView mBuyRedLine;

    /**
     * 我的红包的底部横线
     */
    private ImageView mRedPacketsRedLine;

    private TextView mTvNoData;

    private HttpConnect connect;


    /**
     * Page number of the order tab, starting at 1. onRefresh resets or advances it, and failure
     * steps it back so a failed page is asked for again.
     */
    private int pn = 1;

    /**
     * Pull mode last computed for the order tab, kept so it can be restored when the user returns
     * from the red-packet tab.
     */
    private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.DISABLED;

    /**
     * Page size sent with each paged request; a response shorter than this counts as the last
     * page.
     */
    private final int PAGESIZE = 10;

    /**
     * Order matters: init must find the views before initValue sets the list's mode and sends the
     * first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);

        init();
        initValue();
        setListener();
    }

    private void init() {
        lvRechargeRecord = (PullToRefreshListView) findViewById(R.id.lv_user_recharge_record);
        mBuyLayout = (LinearLayout) findViewById(R.id.ll_user_wallet_buy_layout);
        mRedPacketsLayout = (LinearLayout) findViewById(R.id.ll_user_wallet_red_packets_layout);

        mBuyRedLine = (ImageView) findViewById(R.id.iv_user_wallet_buy_red_line);
        mRedPacketsRedLine = (ImageView) findViewById(R.id.iv_user_wallet_red_packets_red_line);
        mTvNoData = (TextView)findViewById(R.id.tv_user_recharge_record_no_data);
    }

    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        lvRechargeRecord.setOnRefreshListener(this);
        mBuyLayout.setOnClickListener(this);
        mRedPacketsLayout.setOnClickListener(this);
    }

    /**
     * The HttpConnect is created here, so it exists only after this runs; every later request goes
     * through it and reports back to WalletConnect.
     */
    private void initValue() {
        mContext = this;
        connect = new HttpConnect(mContext, new WalletConnect(mContext));

        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_user_my_wallet);
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);

        // Pulling stays off until the first order response has set a mode that fits the data.
        lvRechargeRecord.setMode(PullToRefreshBase.Mode.DISABLED);
        lvRechargeRecord.setShowIndicator(false);

        connect.getOrderList("02");
    }

    /**
     * The back arrow closes the screen; each tab header moves the red underline, then either loads
     * its data on first use or shows the list or the no-data label from the cached adapter's
     * count.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                finish();
                break;
            case R.id.ll_user_wallet_buy_layout:
                mBuyRedLine.setVisibility(View.VISIBLE);
                mRedPacketsRedLine.setVisibility(View.INVISIBLE);
                if (purchaseAdapter == null) {
                    connect.getOrderList("02");
                } else {
                    if (purchaseAdapter.getCount()>0){
                        lvRechargeRecord.setVisibility(View.VISIBLE);
                        mTvNoData.setVisibility(View.GONE);
                    }else {
                        mTvNoData.setVisibility(View.VISIBLE);
                        lvRechargeRecord.setVisibility(View.GONE);
                    }
                }
                // The saved mode and adapter are reapplied even while purchaseAdapter is still
                // null; the success callback sets both again once data arrives.
                lvRechargeRecord.setMode(mode);
                lvRechargeRecord.setAdapter(purchaseAdapter);

                break;
            case R.id.ll_user_wallet_red_packets_layout:
                mBuyRedLine.setVisibility(View.INVISIBLE);
                mRedPacketsRedLine.setVisibility(View.VISIBLE);
                if (redAdapter == null) {
                    connect.getRedPackage("N");
                } else {
                    if (redAdapter.getCount()>0){
                        lvRechargeRecord.setVisibility(View.VISIBLE);
                        mTvNoData.setVisibility(View.GONE);
                    }else {
                        mTvNoData.setVisibility(View.VISIBLE);
                        lvRechargeRecord.setVisibility(View.GONE);
                    }
                }
                // Red packets are not paged, so pulling is turned off while this tab is shown.
                lvRechargeRecord.setMode(PullToRefreshBase.Mode.DISABLED);
                lvRechargeRecord.setAdapter(redAdapter);

                break;
        }
    }

    /**
     * A pull from the top reloads page 1, and a pull from the bottom asks for the next page. For
     * example, after pages 1 and 2 a bottom pull sends pn 3 with size 10.
     */
    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        if (lvRechargeRecord.isHeaderShown()) {
            pn = 1;
        } else {
            pn++;
        }

        connect.getUserPurchaseRecord(pn, PAGESIZE);
    }

    /**
     * Receives every HttpConnect callback; the first argument is the request's URL constant, and
     * the rest carry the payload or the error.
     */
    private class WalletConnect extends ConnectImpl {

        public WalletConnect(Context context) {
            super(context);
        }

        @Override
        public void start(Object... start) {
            // The base start and finish handling is skipped for the coin-balance request and runs
            // for every other request.
            if (!UrlConstans.GETUSER_VCOIN.equals(start[0])) {
                super.start(start);
            }
        }

        @Override
        public void finish(Object... finish) {
            if (!UrlConstans.GETUSER_VCOIN.equals(finish[0])) {
                super.finish(finish);
            }
            // Runs after every request so the pull spinner always stops, whether the call worked
            // or not.
            lvRechargeRecord.onRefreshComplete();
        }

        /**
         * Order-list payload: index 1 is the page of orders and index 2 is the total count on the
         * server. Red-packet payload: index 1 is the whole list.
         */
        @Override
        public void success(Object... success) {
            super.success(success);
            if (UrlConstans.GETORDER_LIST.equals(success[0])) {
                //平台充值红包
                List<OrderInfo> list = (List<OrderInfo>) success[1];
                int total = (Integer) success[2];

                // An empty result counts as "no data" only on page 1; an empty later page keeps
                // the rows already shown.
                if (pn == 1 && list.size() <= 0) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    lvRechargeRecord.setVisibility(View.GONE);
                } else {
                    lvRechargeRecord.setVisibility(View.VISIBLE);
                    mTvNoData.setVisibility(View.GONE);
                }
                // The first response's list becomes the adapter's backing list. Later responses
                // clear that list on page 1 (a refresh) or append to it (a next page).
                if (purchaseAdapter == null) {
                    purchaseAdapter = new PurchaseRecordAdapter(mContext, list);
                    lvRechargeRecord.setAdapter(purchaseAdapter);
                } else {
                    if (pn == 1) {
                        purchaseAdapter.list.clear();
                    }
                    purchaseAdapter.addElement(list);
                    purchaseAdapter.notifyDataSetChanged();
                }
                // Loading from the bottom stays on only while the page was full and fewer rows are
                // held than the total. For example, with a total of 25, pages of 10 and 10 give
                // BOTH, and the third page of 5 gives PULL_FROM_START.
                if (list.size() >= PAGESIZE && purchaseAdapter.list.size() < total) {
                    mode = PullToRefreshBase.Mode.BOTH;
                } else {
                    mode = PullToRefreshBase.Mode.PULL_FROM_START;
                }
                // With nothing on the server, pulling is turned off completely.
                if (total == 0) {
                    mode = PullToRefreshBase.Mode.DISABLED;
                }
                lvRechargeRecord.setMode(mode);
            } else if (UrlConstans.GET_USER_RED_ENV.equals(success[0])) {
                //我的红包
                List<RedEvn> list = (List<RedEvn>) success[1];
                Log.d("UserWalletActivity", "红包列表的长度--->" + list.size());
                // The adapter is set before the visibility check, so an empty list still replaces
                // any rows shown before.
                redAdapter = new RedPackageRecordAdapter(mContext, list);
                lvRechargeRecord.setAdapter(redAdapter);

                if (list.size() <= 0) {
                    mTvNoData.setVisibility(View.VISIBLE);
                    lvRechargeRecord.setVisibility(View.GONE);
                } else {
                    lvRechargeRecord.setVisibility(View.VISIBLE);
                    mTvNoData.setVisibility(View.GONE);
                }
            }
        }

        @Override
        public void failure(Object... failure) {
            // A second argument is taken as a message from the server and shown as a toast;
            // otherwise the base class handles the failure.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
            // Stepping the page back keeps pn on the last page that loaded, so the next bottom
            // pull asks for the failed page again; page 1 is never stepped below.
            if (UrlConstans.GET_PURCHASE_RECORD.equals(failure[0])) {
                if (pn > 1) {
                    pn--;
                }
            }
        }
    }

    /**
     * Rows for the order tab; the activity's callback changes its list field directly.
     */
    private class PurchaseRecordAdapter extends BaseAdapter {
        private List<OrderInfo> list;
        private Context context;

        public PurchaseRecordAdapter(Context context, List<OrderInfo> list) {
            this.list = list;
            this.context = context;
        }

        /**
         * Appends in place to the list given to the constructor, so the caller must call
         * notifyDataSetChanged afterwards.
         */
        public void addElement(List<OrderInfo> next) {
            list.addAll(next);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        /**
         * Returns the position itself, not the order; nothing in this screen reads items back.
         */
        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Row views are reused through a ViewHolder kept in the view's tag, so the views are
         * looked up only when a row is first inflated.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.part_user_wallet_purchase_record, null);
                holder.tvGoodName = (TextView) convertView.findViewById(R.id.tv_user_purchase_name);
                holder.tvGoodPrice = (TextView) convertView.findViewById(R.id.iv_user_purchase_price);
                holder.tvTime = (TextView) convertView.findViewById(R.id.tv_user_purchase_time);
                holder.llItem = (LinearLayout) convertView.findViewById(R.id.ll_user_wallet_purchase_record_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Even rows get a gray background and odd rows white, so neighbouring records are easy
            // to tell apart.
            if (position % 2 == 0) {
                holder.llItem.setBackgroundColor(getResources().getColor(R.color.gray_background));
            } else {
                holder.llItem.setBackgroundColor(getResources().getColor(R.color.white));
            }
            // Only the first goods entry of an order is shown, so each order must carry at least
            // one goods item.
            holder.tvGoodName.setText(((Goods) list.get(position).getGoods().get(0)).goodsShortName);
            // The amount is put after the currency text from the price string, in the form
            // StringUtils.twoDecimal produces.
            holder.tvGoodPrice.setText(getResources().getString(R.string.price) + StringUtils.twoDecimal(list.get(position).getOrderAmount()));

            holder.tvTime.setText(list.get(position).getPayTime());
            return convertView;
        }

        private class ViewHolder {
            TextView tvGoodName;
            TextView tvGoodPrice;
            TextView tvTime;
            LinearLayout llItem;
        }
    }

    /**
     * Rows for the red-packet tab, built over the whole list from one response with no paging.
     */
    private class RedPackageRecordAdapter extends BaseAdapter {

        private Context context;
        private List<RedEvn> list;

        public RedPackageRecordAdapter(Context context, List<RedEvn> list) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the same ViewHolder reuse as the order rows, without the alternating background.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.part_user_wallet_my_red_package, null);
                holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_user_red_package_coin);
                holder.tvRedName = (TextView) convertView.findViewById(R.id.tv_red_package_name);
                holder.tvUseTime = (TextView) convertView.findViewById(R.id.tv_red_package_use_time);
                holder.tvRedExplain = (TextView) convertView.findViewById(R.id.tv_red_package_use_explain);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvCoin.setText(list.get(position).redEnvelopeAmount);
            holder.tvRedName.setText(list.get(position).redEnvelopeName);
            // The start and end dates fill the two placeholders of the validity-period format
            // string, in that order.
            holder.tvUseTime.setText(getString(R.string.activity_user_wallet_red_package_use_time_format, list.get(position).startDate, list.get(position).endDate));
            holder.tvRedExplain.setText(list.get(position).simpleIntroduction);
            return convertView;
        }

        private class ViewHolder {
            TextView tvCoin;
            TextView tvRedName;
            TextView tvUseTime;
            TextView tvRedExplain;
        }
    }
}
