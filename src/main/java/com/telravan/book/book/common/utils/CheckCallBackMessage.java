/*
 * Turns message strings returned by the server into localized text. A static map, filled once when
 * the class loads, pairs each known server message with a string resource. getWebMessage looks a
 * message up; on a miss it returns a fallback and passes the unmatched text to an HttpConnect that
 * getInstance creates on demand. All state is static, so every caller shares the map, the
 * connection and the last result.
 */
package com.telravan.book.book.common.utils;

import android.content.Context;
import android.util.Log;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.connect.HttpConnect;

import java.util.HashMap;

/**
 * 检查后台返回的message
 * 
 */
public class CheckCallBackMessage {

	/**
	 * Read at class load. Static fields initialize in textual order, so this must stay above the
	 * static block, which uses it through getResourcesString. If it is null then, every map value
	 * becomes "System Error".
	 */
	private static Context mContext = ApplicationContext.mContext;

	private static HashMap<String, String> mWebMessageMap = null;

	private static String mReturnMessage = "";

	private static HttpConnect mConnect;

	private static CheckCallBackMessage checkCallBackMessage;

	static {
		// Keys must match the server text exactly, punctuation included, because lookup is a plain
		// HashMap get.
		mWebMessageMap = new HashMap<String, String>();

		mWebMessageMap.put("输入参数不合法",
				getResourcesString(R.string.illegal_input_parameters));
		mWebMessageMap.put("系统错误",
				getResourcesString(R.string.system_error));
		mWebMessageMap.put("新购物密码更新失败",
				getResourcesString(R.string.fail_to_modify_the_new_shopping_password));
		mWebMessageMap.put("原购物密码错误",
				getResourcesString(R.string.original_shopping_password_is_wrong));
		mWebMessageMap.put("接口返回结果为null",
				getResourcesString(R.string.the_result_of_interface_returning_is_null));
		mWebMessageMap.put("没有对应的操作码",
				getResourcesString(R.string.no_corresponding_operation_code));
		mWebMessageMap.put("登出失败",
				getResourcesString(R.string.fail_to_logout));
		mWebMessageMap.put("网络错误",
				getResourcesString(R.string.network_error));
		mWebMessageMap.put("此商品不存在",
				getResourcesString(R.string.this_product_does_not_exist));
		mWebMessageMap.put("平台错误",
				getResourcesString(R.string.stage_error));
		mWebMessageMap.put("登录失败",
				getResourcesString(R.string.fail_to_login));
		mWebMessageMap.put("手机验证码错误",
				getResourcesString(R.string.phone_verification_code_error));
		mWebMessageMap.put("只能删除未支付的订单",
				getResourcesString(R.string.can_only_delete_the_unpaid_order));
		mWebMessageMap.put("订单不存在",
				getResourcesString(R.string.the_order_does_not_exist));
		mWebMessageMap.put("订单已支付",
				getResourcesString(R.string.the_order_is_paid));
		mWebMessageMap.put("支付方式不正确",
				getResourcesString(R.string.mode_of_payment_is_wrong));
		mWebMessageMap.put("支付密码错误",
				getResourcesString(R.string.wrong_paypassword));
		mWebMessageMap.put("账户余额不足",
				getResourcesString(R.string.account_balance_insufficient));
		mWebMessageMap.put("支付失败，红包已被使用",
				getResourcesString(R.string.fail_to_pay_and_red_packet_has_been_used));
		mWebMessageMap.put("支付宝回调发生错误",
				getResourcesString(R.string.alipay_callback_error));
		mWebMessageMap.put("商品ID不存在",
				getResourcesString(R.string.no_product_id));
		mWebMessageMap.put("此商品为收费商品,请先购买商品!",
				getResourcesString(R.string.the_product_is_charged_and_please_purchase_it_first));
		mWebMessageMap.put("用户名密码不匹配",
				getResourcesString(R.string.the_username_and_password_do_not_match));
		mWebMessageMap.put("请登录",
				getResourcesString(R.string.please_login));
		mWebMessageMap.put("软件错误",
				getResourcesString(R.string.software_error));
	}

	public static CheckCallBackMessage getInstance() {
		if (checkCallBackMessage == null)
			checkCallBackMessage = new CheckCallBackMessage();
		return checkCallBackMessage;
	}

	public CheckCallBackMessage() {
		// Each construction replaces the static mConnect that getWebMessage uses.
		mConnect = new HttpConnect(mContext, new CheckCallBackMessageCallBack());
	}

	/**
	 * All four callbacks are empty, so replies to untranslate calls are ignored.
	 */
	private class CheckCallBackMessageCallBack implements ConnectCallBack {

		@Override
		public void success(Object... success) {

		}

		@Override
		public void failure(Object... failure) {

		}

		@Override
		public void finish(Object... finish) {

		}

		@Override
		public void start(Object... start) {

		}

	}

	private static String getResourcesString(int id) {
		// Returned when reading the resource throws, e.g. when the context is null or the id is
		// missing.
		String str = "System Error";
		try {
			str = mContext.getResources().getString(id);
		} catch (Exception e) {

		}
		return str;
	}

	/**
	 * 获取相关message
	 * 
	 * @param message
	 * @return
	 */
	public static String getWebMessage(String message) {
		Log.e("传入的message", message == null ? "null" : message);
		mReturnMessage = "";
		// Empty input skips the lookup and returns "".
		if (!StringUtils.isEmpty(message)) {
			mReturnMessage = mWebMessageMap.get(message);
			if (StringUtils.isEmpty(mReturnMessage)) {
				// This equals "System Error" only when the resource cannot be read (or its text is
				// exactly that), and then "System Error" is returned. Otherwise the raw server
				// message comes back unchanged; e.g. an unmapped "timeout" returns "timeout".
				if (getResourcesString(R.string.system_error).equals(
						"System Error"))
					mReturnMessage = getResourcesString(R.string.system_error);
				else
					mReturnMessage = message;
				Log.e("获得的message", mReturnMessage);
				// Makes sure the constructor has run, so mConnect is set before untranslate is
				// called.
				getInstance();
				mConnect.untranslate(message);
			}
		}
		Log.e("返回的message", mReturnMessage == null ? "null" : mReturnMessage);
		return mReturnMessage;
	}

}
