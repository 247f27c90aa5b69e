/*
 * Shows the price, name and memo of a product together with the user's balance and the red packets
 * usable for it. The user can buy directly or with a chosen red packet. onResume requests the
 * balance and red packets, and PurchasePayConnect routes each reply by its URL constant to the
 * header views or the adapter. A purchase either opens FillPurchasePassActivity or creates the
 * order at once with the stored password. It does the latter only while password-free payment is
 * on and the counter allows. A direct paid order opens the load-wait screen. A success reported by
 * the password screen ends this activity with RESULT_OK.
 */
package com.selveno.digit.book.activities.codeDisplay;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telravan.book.book.ApplicationContext;
import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.Order;
import com.telravan.book.book.bean.RedEvn;
import com.selveno.digit.book.callback.ConnectCallBack;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.selveno.digit.book.common.utils.CustomShowDialogUtils;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.selveno.digit.book.common.utils.ToastUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.telravan.book.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 扫描-购买页面
 * 
 */
public class PurchasePayActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Request code when opening the password screen, and the result code that screen sends back.
	 */
	public static final int INPUT_PURCHASE_PASS_REQUEST = 2;
	private Context mContext;
	private ProgressDialog progressDialog;
	private Dialog failDialog;

	private ListView lvRedPackage;
	/**
	 * Holds the goods details and purchase buttons; init inflates it before setListener looks up
	 * those buttons.
	 */
	private View head = null;
	private RedPackageRecordAdapter adapter = null;

	private HttpConnect connect;
	private GoodsInfo goodsInfo;

	/**
	 * Balance string from the user coin reply; null until that reply arrives, and parsed as a
	 * float when buying once.
	 */
	private String account_money;// 账户余额

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_charge_pay_purchase);
		init();
		setListener();
		initValue();
	}

	private void init() {
		head = LayoutInflater.from(this).inflate(
				R.layout.part_purchase_list_head, null);

	}

	private void setListener() {
		findViewById(R.id.iv_top_left).setOnClickListener(this);
		head.findViewById(R.id.iv_purchase_once_purchase).setOnClickListener(
				this);
		head.findViewById(R.id.iv_purchase_details).setOnClickListener(this);
		head.findViewById(R.id.iv_purchase_recharge).setOnClickListener(this);
	}

	private void initValue() {
		mContext = this;
		lvRedPackage = (ListView) findViewById(R.id.lv_user_common_list);

		((TextView) findViewById(R.id.tv_top_title))
				.setText(R.string.activity_purchase_goods_title);
		// The header is added as not selectable, so only its own buttons react to taps.
		lvRedPackage.addHeaderView(head, null, false);

		adapter = new RedPackageRecordAdapter(this, new ArrayList<RedEvn>());
		lvRedPackage.setAdapter(adapter);
		// The "goods_info" extra is required; its fields fill the header and are sent with every
		// request.
		goodsInfo = (GoodsInfo) getIntent().getSerializableExtra("goods_info");
		boolean isGroup = goodsInfo.isGroup;

		((TextView) findViewById(R.id.tv_purchase_tip))
				.setText(getString(
						R.string.activity_purchase_goods_money_title,
						goodsInfo.money));

		((TextView) findViewById(R.id.tv_purchase_goods_name))
				.setText(getString(R.string.activity_purchase_goods_name_title,
						goodsInfo.codeName));

		((TextView) findViewById(R.id.tv_purchase_goods_memo)).setText(
				getString(R.string.activity_purchase_goods_memo_title,
						goodsInfo.memo));
		connect = new HttpConnect(mContext, new PurchasePayConnect());
		findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so balance and red packets refresh after returning from recharge or
		// the password screen.
		connect.getUserSSCoin();
		connect.getUserRedPackage("02", goodsInfo.goodsId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_top_left:
			// 返回
			finish();
			break;
		case R.id.iv_purchase_once_purchase:
			// 一次购买
			if (Float.valueOf(account_money) < Float.valueOf(goodsInfo.money)) {
				ToastUtils
						.show(R.string.activity_purchase_purchase_goods_money_unengous);
			} else if (isJumpNextActivity()) {
				ActivityLauncher.showFillPurchasePass(mContext,
						INPUT_PURCHASE_PASS_REQUEST, goodsInfo, null);
			} else {
				// createOrder 创建订单接口,
				connect.createOrder(
						goodsInfo.goodsId,
						goodsInfo.codeNumber,
						null,
						SharedPreferencesUtils.getStringPreferences(
								"user_info", "pay_pass", ""));
			}
			break;
		case R.id.iv_purchase_recharge:
			// 充值
			ActivityLauncher.showUserRecharge(mContext);
			break;
		case R.id.iv_purchase_details:
			// 商品详情
			ActivityLauncher.showGroupGoods(this, goodsInfo, false);
			break;
		case R.id.iv_use_red_package_purchase:
			// 使用红包
			String redId = (String) v.getTag();
			if (isJumpNextActivity()) {
				ActivityLauncher.showFillPurchasePass(mContext,
						INPUT_PURCHASE_PASS_REQUEST, goodsInfo, redId);
			} else {
				// createOrder 创建订单接口,
				connect.createOrder(
						goodsInfo.goodsId,
						goodsInfo.codeNumber,
						redId,
						SharedPreferencesUtils.getStringPreferences(
								"user_info", "pay_pass", ""));
			}
			break;
		}
	}

	/**
	 * 判断是否需要跳转到输入密码界面,如果是免密码,则返回false
	 */
	private boolean isJumpNextActivity() {
		// Returns false only when password-free payment is on, a password is stored and the
		// counter is 0 to 5. For example, count 3 gives false, while count 6 or an unset counter
		// (-1) gives true.
		boolean isShow = true;
		String pass = SharedPreferencesUtils.getStringPreferences("user_info",
				"pay_pass", "");
		if (SharedPreferencesUtils.getBooleanPreferences("user_info",
				"convenience_pay", false) && !pass.equals("")) {
			int count = SharedPreferencesUtils.getIntPreferences("user_info",
					"convenience_pay_count", -1);
			if (count > -1 && count <= 5) {
				isShow = false;
			} else {
				isShow = true;
			}
		}
		return isShow;
	}

	private class PurchasePayConnect implements ConnectCallBack {

		@Override
		public void start(Object... start) {
			// The progress dialog is shown only for order creation; balance and red packet loads
			// run without it.
			if (UrlConstans.CREATE_ORDER.equals(start[0])) {
				// 创建加载框
				if (progressDialog == null) {
					// Created once and reused; cancelling it cancels every pending request tied to
					// this activity.
					progressDialog = CustomShowDialogUtils.loading(mContext);
					progressDialog
							.setOnCancelListener(new DialogInterface.OnCancelListener() {
								@Override
								public void onCancel(DialogInterface dialog) {
									HttpUtils.getClient().cancelRequests(
											mContext, true);
								}
							});
				}
				progressDialog
						.setMessage(getString(R.string.activity_purchase_create_purchase_order));
				progressDialog.show();
			}
		}

		@Override
		public void finish(Object... finish) {
			// Runs for every request type, closing the dialog if it is showing.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void failure(Object... failure) {
			// Failures of the other requests are not shown.
			if (UrlConstans.CREATE_ORDER.equals(failure[0])) {
				// A message argument is shown as a toast; without one, a payment-failure dialog,
				// created once, is shown.
				if (failure.length > 1) {
					ToastUtils.show((String) failure[1]);
				} else {
					if (failDialog == null) {
						failDialog = CustomShowDialogUtils
								.loadingPayFail(mContext);
					}
					failDialog.show();
				}
			}
		}

		@Override
		public void success(Object... success) {
			if (UrlConstans.GET_USER_RED_ENV.equals(success[0])) {
				@SuppressWarnings("unchecked")
				List<RedEvn> list = (List<RedEvn>) success[1];
				// getRedList clears the list before returning it, so each reply replaces the shown
				// red packets rather than adding to them on every resume.
				adapter.getRedList().addAll(list);
				adapter.notifyDataSetChanged();
				// The red packet title in the header is hidden when the reply is empty.
				if (list.size() <= 0) {
					head.findViewById(R.id.llt_purchase_red_package_title)
							.setVisibility(View.GONE);
				} else {
					head.findViewById(R.id.llt_purchase_red_package_title)
							.setVisibility(View.VISIBLE);
				}
			} else if (UrlConstans.GETUSER_VCOIN.equals(success[0])) {
				account_money = (String) success[1];
				((TextView) findViewById(R.id.tv_purchase_account_money))
						.setText(getString(
								R.string.activity_purchase_goods_account_money,
								account_money));
			} else if (UrlConstans.CREATE_ORDER.equals(success[0])) {
				Order order = (Order) success[1];
				if (order.isPaied) {
					ToastUtils.show(R.string.activity_user_input_purchase_pass_success);
					// 保存免密码支付计数
					int count = SharedPreferencesUtils.getIntPreferences(
							"user_info", "convenience_pay_count", 0);
					// Same counter FillPurchasePassActivity resets, so each direct paid order uses
					// up one password-free purchase.
					SharedPreferencesUtils.setIntPreferences("user_info",
							"convenience_pay_count", count + 1);
					// Opens the load-wait screen for this code number and the current user, then
					// closes this screen.
					ActivityLauncher.showLoadWait(mContext,
							goodsInfo.codeNumber, ApplicationContext.getCurrentUserId(), true);
					PurchasePayActivity.this.finish();
				} else {
					ToastUtils
							.show(R.string.activity_user_input_purchase_pass_fail);
				}
			}

		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels requests still running for this activity.
		HttpUtils.getClient().cancelRequests(mContext, true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case INPUT_PURCHASE_PASS_REQUEST:
			// Only a true is_success ends this screen with RESULT_OK; a cancelled password screen
			// leaves it open for another try.
			boolean success = data.getBooleanExtra("is_success", false);
			if (success) {
				setResult(RESULT_OK);
				finish();
			}
			break;
		}
	}

	/**
	 * 适配器
	 */
	private class RedPackageRecordAdapter extends BaseAdapter {
		private List<RedEvn> list;
		private Context context;

		public RedPackageRecordAdapter(Context context, List<RedEvn> list) {
			this.list = list;
			this.context = context;
		}

		public List<RedEvn> getRedList() {
			// Clears the backing list on each call, so callers always get an empty list to refill.
			list.clear();
			return this.list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position, not the RedEvn.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Each row's views are inflated and looked up once, then cached in a ViewHolder on the
			// row's tag for recycled rows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.part_user_wallet_my_red_package, null);
				holder.tvCoin = (TextView) convertView
						.findViewById(R.id.tv_user_red_package_coin);
				holder.tvRedId = (TextView) convertView
						.findViewById(R.id.tv_red_package_id);
				holder.tvRedName = (TextView) convertView
						.findViewById(R.id.tv_red_package_name);
				holder.tvRedstate = (TextView) convertView
						.findViewById(R.id.tv_red_package_use_state);
				holder.tvUseTime = (TextView) convertView
						.findViewById(R.id.tv_red_package_use_time);
				holder.tvLess = (TextView) convertView
						.findViewById(R.id.tv_red_package_leastBuyAmount);
				holder.ivUseRed = (ImageView) convertView
						.findViewById(R.id.iv_use_red_package_purchase);
				holder.ivUseRed.setVisibility(View.VISIBLE);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 获取的红包金额
			holder.tvCoin
					.setText(Html.fromHtml(getString(
							R.string.activity_user_wallet_red_package_ss_coin_unit,
							"<big><font  color='#ffcc66'>"
									+ list.get(position).redEnvelopeAmount
									+ "</font></big>")));

			holder.tvRedId.setText(list.get(position).redEnvelopeId);
			holder.tvRedName.setText(list.get(position).redEnvelopeName);
			holder.tvRedstate.setText(list.get(position).simpleIntroduction);
			holder.tvUseTime.setText(getString(
					R.string.activity_user_wallet_red_package_use_time_format,
					list.get(position).startDate, list.get(position).endDate));
			holder.tvLess.setText(list.get(position).leastBuyAmount);
			// The tag carries the red packet id that onClick reads, with the activity as click
			// handler.
			holder.ivUseRed.setTag(list.get(position).redEnvelopeId);
			holder.ivUseRed.setOnClickListener(PurchasePayActivity.this);
			return convertView;
		}

		private class ViewHolder {
			TextView tvCoin;
			TextView tvRedId;
			TextView tvRedName;
			TextView tvRedstate;
			TextView tvUseTime;
			TextView tvLess;
			ImageView ivUseRed;
		}
	}
}
