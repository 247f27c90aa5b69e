/*
 * Lists the red packages a user can apply to a purchase and returns the chosen one to the calling
 * screen through the activity result. onCreate sets the layout, then initValue builds an empty
 * list shared with the adapter and starts the fetch through HttpConnect, whose replies arrive in
 * EmployRedPackeConnect. A successful reply refills the adapter's list and refreshes the ListView,
 * while a failure shows a toast or a reusable error dialog. The caller tells the outcomes apart by
 * result code: RESULT_OK for going back, INPUT_PURCHASE_PASS_REQUEST for the not_redenvelope view,
 * and RESULT_CANCELED with extras for a picked package.
 */
package com.telravan.book.book.activities.codeDisplay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.bean.RedEvn;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.view.CommonTipsDialog;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class EmployRedPackePurchase extends CustomSwipeBackActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Used as a result code, not a request code; its value 2 differs from RESULT_OK (-1) and
     * RESULT_CANCELED (0), so the caller can tell this exit apart.
     */
    public static final int INPUT_PURCHASE_PASS_REQUEST = 0x02;
    private Context mContext;
    /**
     * Starts as the same ArrayList the adapter holds, but success() reassigns it to the server's
     * list; after a non-empty reply both hold the same elements in the same order, which
     * onItemClick relies on when it indexes by the clicked position.
     */
    private ArrayList<RedEvn> list;
    private RedPackageRecordAdapter adapter = null;
    private HttpConnect connect;
    private ProgressDialog progressDialog;
    private CommonTipsDialog failDialog;
    private View not_redenvelope;
    private ListView lvRedPackage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_employ_red_packe_purchase);
        initValue();
        // Must run after initValue, because it uses lvRedPackage and not_redenvelope, which are
        // only assigned there.
        setListener();
    }

    private void setListener() {
        lvRedPackage.setOnItemClickListener(this);
        not_redenvelope.setOnClickListener(this);
        ((ImageView) findViewById(R.id.iv_top_left)).setOnClickListener(this);
    }

    private void initValue() {
        mContext = this;
        list = new ArrayList<>();
        lvRedPackage = ((ListView) findViewById(R.id.lv_user_common_list));
        ((TextView)findViewById(R.id.tv_top_title)).setText(R.string.activity_purchase_goods_usable_red_package);
        ((ImageView) findViewById(R.id.iv_top_right)).setVisibility(View.GONE);
        not_redenvelope=findViewById(R.id.not_redenvelope);
        // The adapter gets the same list object, so whatever is put into it before
        // notifyDataSetChanged is what the ListView shows.
        adapter = new RedPackageRecordAdapter(this, list);
        lvRedPackage.setAdapter(adapter);
        // Replies to this request come back through EmployRedPackeConnect, which matches them by
        // the URL constant in args[0].
        connect = new HttpConnect(mContext, new EmployRedPackeConnect());
        connect.getRedPackage("N");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 返回按钮==》关闭页面
            case R.id.iv_top_left:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.not_redenvelope:
                setResult(INPUT_PURCHASE_PASS_REQUEST);
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press is handled, so holding the key does not call finish repeatedly; the
        // result is the same as the top-left button.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            setResult(RESULT_OK);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private class RedPackageRecordAdapter extends BaseAdapter {
        private List<RedEvn> list;
        private Context context;

        public RedPackageRecordAdapter(Context context, List<RedEvn> list) {
            this.list = list;
            this.context = context;
        }

        /**
         * Clears the backing list and returns it, so the caller must add the new items to the
         * returned list and then call notifyDataSetChanged; calling it alone leaves the list
         * empty.
         */
        public List<RedEvn> getRedList() {
            list.clear();
            return list;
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
            // Inflates and looks up the row views only for a new row; recycled rows reuse the
            // holder stored in the tag.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.part_user_wallet_my_red_package, null);
                holder.tvCoin = (TextView) convertView.findViewById(R.id.tv_user_red_package_coin);
                holder.tvRedName = (TextView) convertView.findViewById(R.id.tv_red_package_name);
                holder.tvUseTime = (TextView) convertView.findViewById(R.id.tv_red_package_use_time);
                holder.tvRedExplain = (TextView) convertView.findViewById(R.id.tv_red_package_use_explain);
                convertView.setTag(holder);
            } else {
                holder = (RedPackageRecordAdapter.ViewHolder) convertView.getTag();
            }
            holder.tvCoin.setText(list.get(position).redEnvelopeAmount);
            holder.tvRedName.setText(list.get(position).redEnvelopeName);
            // Fills the format string with the package's start and end dates as two arguments.
            holder.tvUseTime.setText(EmployRedPackePurchase.this.getString(R.string.activity_user_wallet_red_package_use_time_format, list.get(position).startDate, list.get(position).endDate));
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

    private class EmployRedPackeConnect implements ConnectCallBack {
        @Override
        public void start(Object... args) {
            // Only a start for UrlConstans.CREATE_ORDER shows the loading dialog.
            if (UrlConstans.CREATE_ORDER.equals(args[0])) {
                // The dialog is created once and reused; cancelling it cancels the OkHttp requests
                // tagged with mContext.
                if (progressDialog == null) {
                    progressDialog = ShowDialogUtils.loading(mContext);
                    progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            HttpUtils.getOkHttpUtils().cancelTag(mContext);
                        }
                    });
                }
                progressDialog.setMessage(getString(R.string.activity_purchase_create_purchase_order));
                progressDialog.show();
            }
        }

        @Override
        public void finish(Object... args) {
            // Runs for every request and dismisses the loading dialog only if it is showing.
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
        }

        @Override
        public void failure(Object... args) {

            if (UrlConstans.CREATE_ORDER.equals(args[0]) || UrlConstans.GET_USER_RED_ENV.equals(args[0])) {
                // A second argument is shown as a toast message; without one, a generic error
                // dialog is built on first use, reused later, and shown only if it is not already
                // visible, so repeated failures do not stack dialogs.
                if (args.length > 1) {
                    ToastUtils.show(((String) args[1]));
                } else {
                    if (failDialog == null) {
                        List<String> buttonNames = new ArrayList<>();
                        buttonNames.add(mContext.getResources().getString(R.string.dialog_fail_positive_button));
                        List<View.OnClickListener> buttonClickListeners = new ArrayList<>();
                        buttonClickListeners.add(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                failDialog.dissmissDialog();
                            }
                        });
                        failDialog = ShowDialogUtils.createErrorDialog(mContext, mContext.getResources().getString(R.string.dialog_fail_message), buttonNames, buttonClickListeners);
                    }
                    if (!failDialog.isShowing()) {
                        failDialog.showDialog();
                    }
                }
            }
        }

        @Override
        public void success(Object... args) {
            if (UrlConstans.GET_USER_RED_ENV.equals(args[0])) {

                // Unchecked cast: args[1] is expected to be an ArrayList of RedEvn.
                list = (ArrayList<RedEvn>) args[1];
                Log.d("UserWalletActivity", "红包列表的长度--->" + list.size());
                // not_redenvelope is made visible only when at least one package arrived; an empty
                // reply hides it and leaves the adapter's contents unchanged.
                if (list.size()>0){
                    // getRedList clears the adapter's list before addAll, so a repeated reply
                    // replaces rows instead of adding to them; for example, two replies of 3 items
                    // leave 3 rows, not 6.
                    adapter.getRedList().addAll(list);
                    adapter.notifyDataSetChanged();
                    not_redenvelope.setVisibility(View.VISIBLE);
                }else{
                    not_redenvelope.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The intent only carries data for setResult, because PurchasePayActivity is not started
        // here; the caller receives RESULT_CANCELED with the package id under "redenve", its
        // amount under "data", and the minimum buy amount and count.
        Intent intent=new Intent(EmployRedPackePurchase.this, PurchasePayActivity.class);
        Bundle bundle=new Bundle();
        bundle.putString("redenve",list.get(position).redEnvelopeId);
        bundle.putString("data",list.get(position).redEnvelopeAmount);
        bundle.putString("leastBuyAmount",list.get(position).leastBuyAmount);
        bundle.putString("leastBuyCount",list.get(position).leastBuyCount);
        intent.putExtras(bundle);
        setResult(RESULT_CANCELED,intent);
        finish();
    }
}
