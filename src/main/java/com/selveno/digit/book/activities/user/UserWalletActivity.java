/*
 * Shows the user's wallet (钱包): a coin balance above one pull-to-refresh list that three tabs
 * share (recharge records, purchase records and red packages), chosen through a RadioGroup.
 * initValue requests the balance and the recharge records at once. The other tabs fetch their data
 * the first time they are selected while their adapter is still null, and switching tabs swaps the
 * adapter on the same list. Only purchase records are paged: onRefresh moves pn and requests that
 * page, and WalletConnect saves the resulting pull mode in mode so the purchase tab can restore
 * it. WalletConnect routes each callback by the URL constant in its first argument.
 */
package com.selveno.digit.book.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.Goods;
import com.selveno.digit.book.bean.RechargeRecordInfo;
import com.telravan.book.book.bean.RedEvn;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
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
 * Title: UserWalletActivity
 * </p>
 * <p>
 * Description: 钱包
 * </p>
 */
public class UserWalletActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener,
        OnRefreshListener<ListView> {
    private HttpConnect connect;
    private Context mContext;
    private RadioGroup rgSelect;// 充值记录、购买记录和红包
    /**
     * Despite its name, this one list shows whichever tab is currently selected.
     */
    private PullToRefreshListView lvRechargeRecord;
    /**
     * Each adapter stays null until its first successful reply. While it is null, selecting its
     * tab requests the data again.
     */
    private RechargeRecordAdapter rechargeAdapter = null;
    private PurchaseRecordAdapter purchaseAdapter = null;
    private RedPackageRecordAdapter redAdapter = null;
    /**
     * Next purchase-record page to request, starting at 1. A header pull resets it to 1, a footer
     * pull increments it, and a failed purchase request steps it back by one if it is above 1.
     */
    private int pn = 1;
    /**
     * Pull mode last chosen for purchase records. It is DISABLED until a purchase reply arrives,
     * and it is reapplied whenever the purchase tab is selected.
     */
    private Mode mode = Mode.DISABLED;
    private final int PAGESIZE = 10;// ListView 列表的每页显示数据的条数

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_wallet);
        init();
        initValue();
        setListener();
    }

    private void init() {
        rgSelect = (RadioGroup) findViewById(R.id.rg_user_wallet);
        lvRechargeRecord = (PullToRefreshListView) findViewById(R.id.lv_user_recharge_record);
    }

    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        rgSelect.setOnCheckedChangeListener(this);
        lvRechargeRecord.setOnRefreshListener(this);
    }

    private void initValue() {
        mContext = this;
        // WalletConnect receives the callbacks for every request made through this connection,
        // including the balance.
        connect = new HttpConnect(mContext, new WalletConnect(mContext));
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_user_my_wallet);
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        lvRechargeRecord.setMode(Mode.DISABLED);
        lvRechargeRecord.setShowIndicator(false);
        connect.getUserSSCoin();
        // Recharge records are fetched here without waiting for a tab change; the reply installs
        // rechargeAdapter on the list.
        connect.getUserRechargeRecord();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消所有请求
        HttpUtils.getClient().cancelRequests(mContext, true);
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
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // position selects which triangle marker under the tabs is shown: 0 for recharge, 1 for
        // purchase, 2 for red packages.
        int position = 0;
        switch (checkedId) {
        case R.id.rbtn_recharge_record:// 充值记录
            position = 0;
            // Requests only while no adapter exists. The setAdapter below may then pass null,
            // leaving the list empty until the reply installs the new adapter.
            if (null == rechargeAdapter) {
                connect.getUserRechargeRecord();
            }
            lvRechargeRecord.setAdapter(rechargeAdapter);
            break;
        case R.id.rbtn_purchase_record:// 购买记录
            position = 1;
            if (null == purchaseAdapter) {
                connect.getUserPurchaseRecord(pn, PAGESIZE);
            }
            // Restores the purchase tab's pull mode; selecting the other tabs does not change the
            // mode.
            lvRechargeRecord.setMode(mode);
            lvRechargeRecord.setAdapter(purchaseAdapter);
            break;
        case R.id.rbtn_red_package:// 我的红包
            position = 2;
            if (redAdapter == null) {
                connect.getUserAvailableRedPackage("02");
            }
            lvRechargeRecord.setAdapter(redAdapter);
            break;
        }

        LinearLayout lltLayout = (LinearLayout) findViewById(R.id.llt_wallet_triangle);
        int size = lltLayout.getChildCount();
        // Shows only the marker whose index equals position. With three children and position 1,
        // child 1 is VISIBLE and children 0 and 2 are INVISIBLE.
        for (int i = 0; i < size; i++) {
            if (position == i) {
                lltLayout.getChildAt(i).setVisibility(View.VISIBLE);
            } else {
                lltLayout.getChildAt(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase<ListView> refreshView) {
        // Always requests purchase records, whichever tab is showing. A header pull reloads page 1
        // and a footer pull asks for the next page.
        if (lvRechargeRecord.isHeaderShown()) {
            pn = 1;
        } else {
            pn++;
        }
        connect.getUserPurchaseRecord(pn, PAGESIZE);
    }

    /**
     * <p>
     * Title: 内部类，充值记录列表的适配器
     * </p>
     */
    private class RechargeRecordAdapter extends BaseAdapter {
        private List<RechargeRecordInfo> list;
        private Context context;

        public RechargeRecordAdapter(Context context, List<RechargeRecordInfo> list) {
            this.list = list;
            this.context = context;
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
                convertView = LayoutInflater.from(context).inflate(R.layout.part_user_wallet_recharge_record, null);
                holder.tvName = (TextView) convertView.findViewById(R.id.tv_user_recharge_info);
                holder.tvRechargeTime = (TextView) convertView.findViewById(R.id.iv_user_recharge_time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The recharge amount is wrapped in big, tinted font tags, and the whole formatted
            // string goes through Html.fromHtml so the tags render rather than appear as text.
            holder.tvName.setText(Html.fromHtml(getString(R.string.activity_user_wallet_recharge_record_text,
                    list.get(position).pay,
                    "<big><font color='#ffcb5d'>" + list.get(position).recharge + "</font></big>")));
            holder.tvRechargeTime.setText(list.get(position).rechargeTime);

            return convertView;
        }

        private class ViewHolder {
            TextView tvName;
            TextView tvRechargeTime;
        }
    }

    private class PurchaseRecordAdapter extends BaseAdapter {
        private List<Goods> list;
        private Context context;

        public PurchaseRecordAdapter(Context context, List<Goods> list) {
            this.list = list;
            this.context = context;
        }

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
                convertView = LayoutInflater.from(context).inflate(R.layout.part_user_wallet_purchase_record, null);
                holder.tvGoodName = (TextView) convertView.findViewById(R.id.tv_user_purchase_name);
                holder.tvGoodPrice = (TextView) convertView.findViewById(R.id.iv_user_purchase_price);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.tvGoodName.setText(list.get(position).goodsName);
            // The price is tinted and followed by a line break, and the result is inserted into
            // the formatted string resource before Html.fromHtml renders it.
            holder.tvGoodPrice.setText(Html.fromHtml(getString(R.string.activity_user_wallet_purchase_record_right_text,
                    "<font color='#ffcb5d'>" + list.get(position).goodsPrice + "</font><br/>")));

            return convertView;
        }

        private class ViewHolder {
            TextView tvGoodName;
            TextView tvGoodPrice;
        }

    }

    /**
     * <p>
     * Title: RedPackageRecordAdapter
     * </p>
     * <p>
     * Description: 我的红包列表的适配器
     * </p>
     */
    private class RedPackageRecordAdapter extends BaseAdapter {
        private List<RedEvn> list;
        private Context context;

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
                convertView = LayoutInflater.from(context).inflate(R.layout.part_user_wallet_my_red_package, null);
                holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_user_red_package_coin);
                holder.tvRedId = (TextView) convertView.findViewById(R.id.tv_red_package_id);
                holder.tvRedName = (TextView) convertView.findViewById(R.id.tv_red_package_name);
                holder.tvRedstate = (TextView) convertView.findViewById(R.id.tv_red_package_use_state);
                holder.tvUseTime = (TextView) convertView.findViewById(R.id.tv_red_package_use_time);
                holder.tvLess = (TextView) convertView.findViewById(R.id.tv_red_package_leastBuyAmount);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The red-package amount is enlarged and tinted, then placed into the coin-unit string
            // resource.
            holder.tvCoin.setText(Html.fromHtml(getString(R.string.activity_user_wallet_red_package_ss_coin_unit,
                    "<big><font  color='#ffbc6c'>" + list.get(position).redEnvelopeAmount + "</font></big>")));
            holder.tvRedId.setText(list.get(position).redEnvelopeId);
            holder.tvRedName.setText(list.get(position).redEnvelopeName);
            holder.tvRedstate.setText(list.get(position).simpleIntroduction);
            // The validity period is built from the format resource with the start date and the
            // end date, in that order.
            holder.tvUseTime.setText(getString(R.string.activity_user_wallet_red_package_use_time_format,
                    list.get(position).startDate, list.get(position).endDate));
            holder.tvLess.setText(list.get(position).leastBuyAmount);

            return convertView;
        }

        private class ViewHolder {
            TextView tvCoin;
            TextView tvRedId;
            TextView tvRedName;
            TextView tvRedstate;
            TextView tvUseTime;
            TextView tvLess;
        }

    }

    @SuppressWarnings("unchecked")
    private class WalletConnect extends ConnectImpl {
        public WalletConnect(Context context) {
            super(context);
        }

        @Override
        public void start(Object... start) {
            // The balance request skips the base-class start handling that every other request
            // gets.
            if (!UrlConstans.GETUSER_VCOIN.equals(start[0])) {
                super.start(start);
            }
        }

        @Override
        public void finish(Object... finish) {
            if (!UrlConstans.GETUSER_VCOIN.equals(finish[0])) {
                super.finish(finish);
            }
            // Runs for every request, including the balance, so any pull in progress is ended
            // whichever reply arrives.
            lvRechargeRecord.onRefreshComplete();
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            // 获取VCoin数量
            if (UrlConstans.GETUSER_VCOIN.equals(success[0])) {
                String value = (String) success[1];
                // A value with no decimal point gets ".00" added, so the split below always finds
                // a point: "12" becomes "12.00", and "3.5" is left as it is.
                if (value.indexOf(".") > -1) {
                } else {
                    value += ".00";
                }
                ((TextView) findViewById(R.id.tv_user_ss_coin_value)).setTextSize(0,
                        getResources().getDimension(R.dimen.text_size_super_big));
                ((TextView) findViewById(R.id.tv_user_ss_coin_value)).setText(Html.fromHtml(value.substring(0, value.indexOf(".") + 1)+ "<small>" + value.substring(value.indexOf(".") + 1, value.length()) +"</small>" ));
            } else if (UrlConstans.GET_RECHARGE_RECORD.equals(success[0])) { // 获取充值记录
                List<RechargeRecordInfo> list = (List<RechargeRecordInfo>) success[1];
                // Each recharge reply builds a new adapter and installs it on the shared list.
                rechargeAdapter = new RechargeRecordAdapter(mContext, list);
                lvRechargeRecord.setAdapter(rechargeAdapter);
            } else if (UrlConstans.GET_PURCHASE_RECORD.equals(success[0])) {// 获取购买记录
                List<Goods> list = (List<Goods>) success[1];
                int total = (Integer) success[2];

                // The first purchase reply creates the adapter and attaches it. Later replies
                // reuse it, so rows from earlier pages stay in place.
                if (null == purchaseAdapter) {
                    purchaseAdapter = new PurchaseRecordAdapter(mContext, list);
                    lvRechargeRecord.setAdapter(purchaseAdapter);
                } else {
                    // pn is 1 only after a header pull or on the first load, so the old rows are
                    // dropped and the page replaces them.
                    if (pn == 1) {
                        purchaseAdapter.list.clear();
                    }
                    purchaseAdapter.addElement(list);
                    purchaseAdapter.notifyDataSetChanged();
                }

                // More pages are offered only if this page was full and the loaded rows are still
                // below the total. With total 15: page 1 gives 10 rows and BOTH; page 2 gives 5
                // and PULL_FROM_START.
                if (list.size() >= PAGESIZE && purchaseAdapter.list.size() < total) {
                    mode = Mode.BOTH;
                } else {
                    mode = Mode.PULL_FROM_START;
                }
                // An empty result overrides the choice above. The chosen mode is stored in mode
                // and also applied to the list right away.
                if (total == 0) {
                    mode = Mode.DISABLED;
                }
                lvRechargeRecord.setMode(mode);
            } else if (UrlConstans.GET_USER_RED_ENV.equals(success[0])) {// 获取我的红包列表
                List<RedEvn> list = (List<RedEvn>) success[1];
                Log.d("UserWalletActivity", "红包列表的长度--->" + list.size());
                // Each red-package reply builds a new adapter and installs it on the shared list.
                redAdapter = new RedPackageRecordAdapter(mContext, list);
                lvRechargeRecord.setAdapter(redAdapter);
            }
        }

        @Override
        public void failure(Object... failure) {
            // A second argument is treated as a message string and shown as a toast. In that
            // branch the base-class failure handling and the balance retry are both skipped.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                if (UrlConstans.GETUSER_VCOIN.equals(failure[0])) { // 获取SS流量币失败，则显示正在刷新，并再次请求数据
                    ((TextView) findViewById(R.id.tv_user_ss_coin_value)).setText(R.string.loading);
                    ((TextView) findViewById(R.id.tv_user_ss_coin_value)).setTextSize(0,
                            getResources().getDimension(R.dimen.text_size_mini));
                    // The balance is requested again on each failure that carries no message, with
                    // no limit on the number of attempts.
                    connect.getUserSSCoin();
                } else {
                    super.failure(failure);
                }
            }
            // Runs after either branch above. A failed purchase page steps pn back by one so the
            // next footer pull asks for it again, for example 3 back to 2. pn stays at 1 if it is
            // already 1.
            if (UrlConstans.GET_PURCHASE_RECORD.equals(failure[0])) {
                if (pn > 1) {
                    pn--;
                }
            }
        }
    }
}
