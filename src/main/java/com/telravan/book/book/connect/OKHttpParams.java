/*
 * Builds the request parameter sets that the app's network calls send to its server, one static
 * method per kind of request. Most builders start from getCommonParams, which gathers device,
 * app-version, location, phone-number and session fields from shared app state, preferences and
 * the local database. Each builder then adds its own fields and drops common keys the request must
 * not carry, such as userId, mobileNum or S. getSubmitCustomerAdviceParams, getSavePostsParams and
 * getSubmitGoodsCommentParams instead fill a fresh HttpParams themselves. Nothing is cached
 * between calls except the session string, which getCommonParams may load into the shared
 * ApplicationContext.session.
 */
package com.telravan.book.book.connect;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.CommunityFTContentInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.PackageUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.config.AppConfig;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class OKHttpParams {
	/**
	 * Returns a new HttpParams on each call, so callers may add or remove keys without affecting
	 * other requests. The fields come from NetworkMonitor, PackageUtils, ApplicationContext,
	 * SharedPreferencesUtils and SQLiteUtils, read at call time. Login state and the current user
	 * therefore decide which mobileNum and S values go out.
	 */
	public static HttpParams getCommonParams() {
		String address = NetworkMonitor.getMacAddress();
		HttpParams mParams = new HttpParams();
		// Colons in the MAC address become dashes, e.g. "aa:bb:cc" is sent as "aa-bb-cc". A null
		// from getMacAddress would throw NullPointerException here.
		mParams.put("mac", address.replaceAll(":", "-"));
		mParams.put("ip", NetworkMonitor.getLocalIpAddress());
		mParams.put("userId", ApplicationContext.getCurrentUserId());
		mParams.put("mobileType", "02");
		mParams.put("devId", PackageUtils.getIMEI());
		// The same version code is sent under three keys: appVersion, androidver and versionNum.
		mParams.put("appVersion", PackageUtils.getVersionCode() + "");
		mParams.put("androidver", PackageUtils.getVersionCode() + "");
		mParams.put("versionNum", PackageUtils.getVersionCode() + "");
		mParams.put("appCode", "sskAPP");
		// There are three cases for mobileNum: a logged-in user sends the stored third-party
		// mobile, the default (guest) user sends an empty string, and any other logged-out user
		// sends the phone number stored for that user id in the local database.
		if (ApplicationContext.isLogin) {
			String mobileNum = SharedPreferencesUtils.getStringPreferences(
					"third_party", "third_party_mobile", "");
			mParams.put("mobileNum", mobileNum);
		} else {
			if (ApplicationContext.getCurrentUserId().equals(
					ApplicationContext.getDefaultUserId())) {
				mParams.put("mobileNum", "");
			} else {
				mParams.put(
						"mobileNum",
						SQLiteUtils.getInstance().getUserPhone(
								ApplicationContext.getCurrentUserId()));
			}
		}
		String gpsInfo = SharedPreferencesUtils.getStringPreferences(
				"local_config", "gps_info", "0,0");
		String localProvince = SharedPreferencesUtils.getStringPreferences(
				"local_config", "user_address", "");
		// The location field joins the stored coordinates with the stored province. With nothing
		// saved, this gives "0,0," from the defaults.
		gpsInfo = gpsInfo + "," + localProvince;
		try {
			// URLEncoder turns the commas into %2C, so the default value is sent as "0%2C0%2C". If
			// the encoding exception were thrown, lbs would simply be left out.
			mParams.put("lbs", URLEncoder.encode(gpsInfo, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 传入会话ID S代表session
		if (ApplicationContext.isLogin) {
			// The session is loaded lazily from preferences into the shared static field, so later
			// calls reuse it without reading preferences again.
			if (TextUtils.isEmpty(ApplicationContext.session)) {
				ApplicationContext.session = SharedPreferencesUtils
						.getStringPreferences("local_config", "session", "");
			}
			mParams.put("S", ApplicationContext.session);
		} else {
			// A logged-out user who is not the default user gets no S key at all. Only the guest
			// case sends the stored guest session.
			if (ApplicationContext.getCurrentUserId().equals(
					ApplicationContext.getDefaultUserId())) {
				String guestSession = SharedPreferencesUtils
						.getStringPreferences("local_config", "guest_session",
								"");
				mParams.put("S", guestSession);
				Log.d("zw_session", "游客=" + guestSession);
			}
		}
		mParams.put("sysCode", "1");
		return mParams;
	}

	/**
	 * 附加 key 参数的请求
	 * 
	 * @param key
	 * @return
	 */
	public static HttpParams untranslateParams(String key) {
		HttpParams mParams = getCommonParams();
		mParams.put("key", key);
		return mParams;
	}

	/**
	 * 登录参数请求
	 * 
	 * @param info
	 * @return
	 */
	public static HttpParams getLoginRequestParams(UserInfo info) {
		HttpParams mParams = getCommonParams();
		// Before the credentials are added, userId, mobileNum and S are dropped, so the login
		// request carries only device, app and location fields plus username and password.
		mParams.removeUrl("userId");
		mParams.removeUrl("mobileNum");
		mParams.removeUrl("S");
		mParams.put("username", info.userName);
		mParams.put("password", info.pass);
		return mParams;
	}

	/**
	 * 版本更新请求
	 * 
	 * @return
	 */
	public static HttpParams getVersionParams() {
		HttpParams mParams = getCommonParams();
		mParams.put("sysType", AppConfig.OS_VER);
		return mParams;
	}

	/**
	 * 不含 userId 和 S 的请求参数
	 * 
	 * @return
	 */
	public static HttpParams getUnRegParams() {
		// The common set minus userId and S. mobileNum stays, so its three-way choice still
		// applies.
		HttpParams mParams = getCommonParams();
		mParams.removeUrl("userId");
		mParams.removeUrl("S");
		return mParams;
	}

	/**
	 * 校验手机号码
	 * 
	 * @param phone
	 * @return
	 */
	public static HttpParams checkPhoneNumber(String phone) {
		HttpParams mParams;
		// Builds exactly the same parameters as getVerificationCode.
		mParams = getVerificationCode(phone);
		return mParams;
	}

	/**
	 * 请求验证码
	 * 
	 * @param phone
	 * @return
	 */
	public static HttpParams getVerificationCode(String phone) {
		HttpParams mParams;
		mParams = getCommonParams();
		// mobileNum is removed before the caller's phone is put. The request then carries the
		// given number instead of the one derived from login state.
		mParams.removeUrl("mobileNum");
		mParams.put("mobileNum", phone);
		mParams.removeUrl("userId");
		mParams.removeUrl("S");

		return mParams;
	}

	/**
	 * 注册
	 * 
	 * @param info
	 * @param phone
	 * @param pass
	 * @return
	 */
	public static HttpParams getRegistParams(UserInfo info, String phone,
			String pass) {
		HttpParams mParams;
		mParams = getCommonParams();
		mParams.removeUrl("userId");
		mParams.removeUrl("mobileNum");
		mParams.removeUrl("S");
		// sysId is sent as an empty string. uuid and vcode come from the shenFen and
		// mobileUserInfo fields of the passed info, and mobileNum from the separate phone
		// argument.
		mParams.put("sysId", "");
		mParams.put("uuid", info.shenFen);
		mParams.put("vcode", info.mobileUserInfo);
		mParams.put("mobileNum", phone);
		mParams.put("password", pass);
		return mParams;
	}

	/**
	 * 领誉乐支持相关
	 * 
	 * @return
	 */
	public static HttpParams lylSupportParams() {
		return getCommonParams();
	}

	/**
	 * 注销登录
	 * 
	 * @return
	 */
	public static HttpParams getLogoffParams() {
		return getCommonParams();
	}

	/**
	 * 修改密码
	 * 
	 * @param info
	 * @param oldPass
	 * @return
	 */
	public static HttpParams getModifyPassParams(UserInfo info, String oldPass) {
		HttpParams mParams = getCommonParams();
		// userId is put from the passed info, on top of the common set that already holds a
		// userId; it is not removed first as in the login and register builders.
		mParams.put("userId", info.userId);
		mParams.put("oldPassword", oldPass);
		mParams.put("newPassword", info.pass);
		return mParams;
	}

	/**
	 * 忘记密码
	 * 
	 * @param info
	 * @param smsCode
	 * @param smsId
	 * @return
	 */
	public static HttpParams getForgetPassParams(UserInfo info, String smsCode,
			String smsId) {
		HttpParams mParams = getCommonParams();
		// The account name in info.userName is sent as mobileNum, and smsId as uuid. Unlike
		// registration, the S key is kept.
		mParams.removeUrl("mobileNum");
		mParams.removeUrl("userId");
		mParams.put("mobileNum", info.userName);
		mParams.put("password", info.pass);
		mParams.put("vcode", smsCode);
		mParams.put("uuid", smsId);

		return mParams;
	}

	/**
	 * 获取用户信息
	 * 
	 * @return
	 */
	public static HttpParams getUserInfoParams() {
		return getCommonParams();
	}

	/**
	 * 修改用户信息
	 * 
	 * @param userInfo
	 * @return
	 */
	public static HttpParams getModifyInfo(UserInfo userInfo) {
		HttpParams mParams = getCommonParams();
		String loginName = SharedPreferencesUtils.getStringPreferences(
				"third_party", "third_party_mobile");
		mParams.put("loginName", loginName);
		try {
			// userName and address are URL-encoded as UTF-8 before being put. A null in either
			// field would throw NullPointerException, since URLEncoder does not accept null.
			mParams.put("userName",
					URLEncoder.encode(userInfo.mobileUseRName, "utf-8"));
			mParams.put("address", URLEncoder.encode(userInfo.address, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		mParams.put("birth", userInfo.birthday);
		mParams.put("sex", userInfo.mobileSex + "");
		mParams.put("age", userInfo.mobileAge + "");

		// getImgAvatarPath must not return null. Each non-null entry is cast to a String path and
		// put as a File under the same "image" key.
		if (userInfo.getImgAvatarPath().size() != 0) {
			for (int i = 0; i < userInfo.getImgAvatarPath().size(); i++) {
				if (userInfo.getImgAvatarPath().get(i) != null) {
					mParams.put("image",
							new File((String) userInfo.getImgAvatarPath().get(i)));
				}
			}
		}

		return mParams;
	}

	/**
	 * 教材商品列表
	 * 
	 * @param bookNumber
	 * @return
	 */
	public static HttpParams getBookGoodsListParams(String bookNumber) {
		HttpParams mParams = getCommonParams();
		mParams.put("bookNumber", bookNumber);
		return mParams;
	}

	/**
	 * 收藏商品
	 * 
	 * @param page
	 * @param rows
	 * @return
	 */
	public static HttpParams getFavGoodsParams(int page, int rows) {
		HttpParams mParams = getCommonParams();
		mParams.put("page", page + "");
		mParams.put("rows", rows + "");
		return mParams;
	}

	/**
	 * 收藏上传参数
	 * 
	 * @param goodsId
	 * @param type
	 * @return
	 */
	public static HttpParams actFavGoodsParams(String goodsId, String type) {
		HttpParams mParams = getCommonParams();
		// The literal "all" switches to a clean operation with no goodsId, and then type is
		// ignored. Any other id sends goodsId with type as operCode. A null goodsId throws here.
		if (goodsId.equals("all")) {
			mParams.put("operCode", "clean");
		} else {
			mParams.put("goodsId", goodsId);
			mParams.put("operCode", type);
		}
		return mParams;
	}

	/**
	 * 获取红包信息
	 * 
	 * @param isUsed
	 * @return
	 */
	public static HttpParams getUserRedPacke(String isUsed) {
		HttpParams mParams = getCommonParams();
		mParams.put("isUsed", isUsed);
		return mParams;
	}

	/**
	 * 创建订单
	 * 
	 * @param goodsids
	 * @param amount
	 * @param username
	 * @return
	 */
	public static HttpParams getCreateOrderParams(String goodsids,
			String amount, String username) {
		HttpParams mParams = getCommonParams();
		mParams.put("goodsIds", goodsids);
		mParams.put("amount", amount);
		mParams.put("userName", username);
		return mParams;
	}

	/**
	 * 支付订单
	 * 
	 * @param orderId
	 * @param payPassword
	 * @return
	 */
	public static HttpParams getPayOrderParams(String orderId, String payPassword) {
		HttpParams mParams = getCommonParams();
		mParams.put("orderId", orderId);
		mParams.put("payPassword", payPassword);
		return mParams;
	}

	/**
	 * 获取购买记录
	 * 
	 * @param pn
	 * @param pagesize
	 * @return
	 */
	public static HttpParams getUserPurchaseRecordParams(int pn, int pagesize) {
		HttpParams params = getCommonParams();
		params.put("page", String.valueOf(pn));
		params.put("rows", String.valueOf(pagesize));
		return params;
	}

	/**
	 * 获取频道
	 * 
	 * @return
	 */
	public static HttpParams getMyChannelParams() {
		HttpParams mParams = getCommonParams();

		mParams.put("withParent", "1");
		// Anonymous users get the channel list without userId or S. Logged-in users keep both.
		if (!ApplicationContext.isLogin) {
			mParams.removeUrl("userId");
			mParams.removeUrl("S");
		}
		return mParams;
	}

	/**
	 * 获取商品分类
	 * 
	 * @param css
	 * @param categoryId
	 * @return
	 */
	public static HttpParams getGoodsCategroyParams(String css,
			String categoryId) {
		HttpParams mParams = getCommonParams();
		mParams.put("css", css);
		mParams.put("categoryId", categoryId);
		return mParams;
	}

	public static HttpParams updateGoodsCategroyParams(String categoryIds,
			String categoryId, String operCode) {
		HttpParams mParams = getCommonParams();
		mParams.put("categoryIds", categoryIds);
		mParams.put("categoryId", categoryId);
		mParams.put("operCode", operCode);
		return mParams;
	}

	public static HttpParams getGoodsListParams(int page, int rows,
			String categoryId, String goodsName, String searchScope) {
		HttpParams mParams = getCommonParams();
		mParams.put("page", String.valueOf(page));
		mParams.put("rows", String.valueOf(rows));
		mParams.put("categoryId", categoryId);
		// goodsName is trimmed before sending, so it must not be null.
		mParams.put("goodsName", goodsName.trim());
		mParams.put("searchScope", searchScope);

		return mParams;
	}

	/**
	 * 支付参数
	 * 
	 * @param orderId
	 * @param payStyle
	 * @return
	 */
	public static HttpParams getPayParams(String orderId, String payStyle) {
		HttpParams mParams = getCommonParams();
		mParams.put("orderId", orderId);
		mParams.put("payStyle", payStyle);
		return mParams;
	}

	/**
	 * push列表
	 * 
	 * @param pushtime
	 * @return
	 */
	public static HttpParams getPushListParams(String pushtime) {
		HttpParams mParams = getCommonParams();
		mParams.put("timestamp", pushtime);
		// The push list always asks for the first page of 100 rows after the given timestamp.
		mParams.put("page", "1");
		mParams.put("rows", "100");
		return mParams;
	}

	/**
	 * push消息
	 * 
	 * @param messageId
	 * @return
	 */
	public static HttpParams getPushInfoParams(String messageId) {
		HttpParams mParams = getCommonParams();
		mParams.put("messageId", messageId);
		return mParams;
	}

	public static HttpParams getPushCallBackParams(String messageId) {
		HttpParams mParams = getCommonParams();
		mParams.put("messageId", messageId);
		return mParams;
	}

	public static HttpParams getDelPushParams(String messageId) {
		HttpParams mParams = getCommonParams();
		mParams.put("messageId", messageId);
		return mParams;
	}

	/**
	 * 意见反馈
	 * 
	 * @param adviceContent
	 *            反馈内容
	 * @param advicePics
	 *            图片
	 * @param objectId
	 *            对象ID
	 * @param adviceType
	 *            反馈类型
	 * @param adviceSort
	 *            问题类型
	 * @return
	 */
	public static HttpParams getSubmitCustomerAdviceParams(
			String adviceContent, List<String> advicePics, String objectId,
			String adviceType, String adviceSort) {
		// The feedback request is built from a fresh HttpParams rather than getCommonParams. It
		// has no lbs, S or androidver, and versionNum here holds PackageUtils.GetDeviceVersion
		// rather than the app version code.
		HttpParams mParams = new HttpParams();
		mParams.put("appCode", "sskAPP");
		// 购物人手机号码
		String loginName = SharedPreferencesUtils.getStringPreferences(
				"third_party", "third_party_mobile", "");
		// mobileNum follows the same three cases as getCommonParams, but the logged-in value comes
		// from loginName, which was read once above and is also sent as loginName.
		if (ApplicationContext.isLogin) {
			mParams.put("mobileNum", loginName);
		} else {
			if (ApplicationContext.getCurrentUserId().equals(
					ApplicationContext.getDefaultUserId())) {
				mParams.put("mobileNum", "");
			} else {
				mParams.put(
						"mobileNum",
						SQLiteUtils.getInstance().getUserPhone(
								ApplicationContext.getCurrentUserId()));
			}
		}
		mParams.put("sysCode", "1");
		mParams.put("mobileModel", PackageUtils.GetDeviceName());
		mParams.put("deviceId", PackageUtils.getIMEI());
		mParams.put("sysName", "android os");
		mParams.put("versionNum", PackageUtils.GetDeviceVersion());
		// deviceModel is a label chosen by whether PackageUtils reports a rooted system, not a
		// hardware model name.
		String deviceModel = PackageUtils.isRootSystem() ? "root设备" : "一般设备";
		mParams.put("network", NetworkMonitor.getNetworkType());
		mParams.put("shopingUserId", ApplicationContext.getCurrentUserId());
		mParams.put("deviceModel", deviceModel);
		mParams.put("language", Locale.getDefault().getLanguage());
		mParams.put("country", Locale.getDefault().getCountry());
		mParams.put("deviceName", Build.MANUFACTURER);
		mParams.put("adviceContent", adviceContent);
		mParams.put("loginName", loginName);
		mParams.put("userName",
				SharedPreferencesUtils.getStringPreferences("user_info",
						"username"));
		mParams.put("contactInfo",
				SharedPreferencesUtils.getStringPreferences("user_info",
						"username"));
		mParams.put("userId", ApplicationContext.getCurrentUserId());
		// Pictures are numbered from one, so a two-item list is sent as advicePic1 and advicePic2.
		// A null or empty list adds no files.
		if (advicePics != null && advicePics.size() > 0) {
			for (int i = 0; i < advicePics.size(); i++) {
				mParams.put("advicePic" + (i + 1), new File(advicePics.get(i)));
			}
		}
		String address = NetworkMonitor.getMacAddress();
		mParams.put("mac", address.replaceAll(":", "-"));
		mParams.put("ip", NetworkMonitor.getLocalIpAddress());
		mParams.put("mobileType", "02");
		mParams.put("devId", PackageUtils.getIMEI());
		mParams.put("appVersion", PackageUtils.getVersionCode() + "");
		mParams.put("objectId", objectId);
		mParams.put("adviceType", adviceType);
		mParams.put("adviceSort", adviceSort);

		Log.e("意见反馈参数", mParams.toString());
		return mParams;
	}

	/**
	 * 删除意见反馈
	 * 
	 * @param adviceId
	 *            意见反馈ID
	 * @return
	 */
	public static HttpParams getRemoveFeedbackParams(String adviceId) {
		HttpParams mParams = getCommonParams();
		mParams.put("adviceIds", adviceId);
		return mParams;
	}

	/**
	 * 获取意见反馈列表
	 * 
	 * @param pageNo
	 * @return
	 */
	public static HttpParams getAdviceListParams(String pageNo) {
		HttpParams mParams = getCommonParams();
		mParams.put("pageNo", pageNo);
		// The feedback list always requests pages of 20 items.
		mParams.put("pageSize", "20");
		return mParams;
	}

	/**
	 * 获取意见反馈详情
	 * 
	 * @param adviceId
	 * @return
	 */
	public static HttpParams getAdviceDetailParams(String adviceId) {
		HttpParams mParams = getCommonParams();
		mParams.put("adviceId", adviceId);
		return mParams;
	}

	/**
	 * 保存朋友圈
	 * 
	 * @param communityFtContentInfo
	 * @return
	 */
	public static HttpParams getSavePostsParams(
			CommunityFTContentInfo communityFtContentInfo) {
		// Saving a post starts from an empty HttpParams, so none of the common device, location or
		// session fields are sent.
		HttpParams mParams = new HttpParams();
		if (ApplicationContext.isLogin) {
			// userId is added only when logged in. Inside that branch, the fallback to the stored
			// visitor_userId is used only when getUserInfo returns null.
			mParams.put(
					"userId",
					ApplicationContext.isLogin
							&& ApplicationContext.getUserInfo() != null ? ApplicationContext
							.getUserInfo().userId + ""
							: SharedPreferencesUtils.getStringPreferences(
									"local_config", "visitor_userId"));
			if (ApplicationContext.getUserInfo() != null) {
				String loginName = ApplicationContext.getUserInfo().userId;
			}
		}
		mParams.put("Type", "Post");
		mParams.put("categoryIds", communityFtContentInfo.getCategoryIds());
		// The one-argument URLEncoder.encode uses the platform default charset, not an explicit
		// UTF-8 as elsewhere in this class.
		mParams.put("postText",
				URLEncoder.encode(communityFtContentInfo.getPostText()));

		// Pictures are numbered from zero by list index, and null entries are skipped without
		// renumbering. For example, [a, null, c] gives contentPic0 and contentPic2.
		if (communityFtContentInfo.getContentPicList().size() != 0) {
			for (int i = 0; i < communityFtContentInfo.getContentPicList()
					.size(); i++) {
				if (communityFtContentInfo.getContentPicList().get(i) != null) {
					mParams.put(
							"contentPic" + i,
							new File((String) communityFtContentInfo.getContentPicList()
									.get(i)));
				}
			}
		}

		return mParams;
	}

	/**
	 * 获取贴吧分类
	 * 
	 * @return
	 */
	public static HttpParams getPostCategoryParams() {
		return getCommonParams();
	}

	public static HttpParams getSaveSupportParams(String id) {
		HttpParams mParams = getCommonParams();
		mParams.put("postId", id);
		return mParams;
	}

	public static HttpParams getSupportGoodsParams(String goodsId) {
		HttpParams params = getCommonParams();
		params.put("goodsId", goodsId);
		return params;
	}

	/**
	 * 获取朋友圈
	 * 
	 * @return
	 */
	public static HttpParams getCommunityListParams(String type,
			String keyValue, String page, String pageSize) {
		HttpParams mParams = getCommonParams();
		// The current user id moves from userId to loginUserId. The two keys differ, so the put
		// before removeUrl does not interfere with the removal.
		mParams.put("loginUserId", ApplicationContext.getCurrentUserId());
		mParams.removeUrl("userId");
		mParams.put("keyValue", keyValue);
		mParams.put("pageNumber", page);
		mParams.put("pageSize", pageSize);
		mParams.put("postType", type);
		return mParams;
	}

	/**
	 * 贴吧详情
	 * 
	 * @param id
	 * @param withComments
	 * @return
	 */
	public static HttpParams getCommunityDetailParams(String id,
			String withComments) {
		HttpParams mParams = getCommonParams();
		mParams.put("id", id);
		mParams.put("withComments", withComments);
		return mParams;
	}

	/**
	 * 回复贴吧
	 * 
	 * @param id
	 * @param Content
	 * @return
	 */
	public static HttpParams getCommunitySaveCommentsParams(String id,
			String Content) {
		HttpParams mParams = getCommonParams();
		mParams.put("postId", id);
		mParams.put("commentsText", Content);

		return mParams;
	}

	/**
	 * 获取订单列表
	 * 
	 * @param orderState
	 *            订单状态
	 * @return
	 */
	public static HttpParams getOrderList(String orderState) {
		HttpParams mParams = getCommonParams();
		mParams.put("orderState", orderState);
		return mParams;
	}

	/**
	 * 我的帖子列表
	 * 
	 * @param type
	 * @param keyValue
	 * @param page
	 * @param pageSize
	 * @return
	 */
	public static HttpParams getMyPosrListParams(String type, String keyValue,
			String page, String pageSize) {
		HttpParams mParams = getCommonParams();
		mParams.put("keyValue", keyValue);
		mParams.put("pageNumber", page);
		mParams.put("pageSize", pageSize);
		mParams.put("postType", type);
		return mParams;
	}

	/**
	 * 获取商品详情
	 * 
	 * @param goodsId
	 *            商品id
	 * @param codeNumber
	 *            商品码
	 * @return
	 */
	public static HttpParams getGoodsInfoParams(String goodsId, String codeNumber) {
		HttpParams mParams = getCommonParams();
		// Only non-empty identifiers are sent. With both empty, the request carries just the
		// common fields.
		if (!StringUtils.isEmpty(goodsId)) {
			mParams.put("goodsId", goodsId);
		}
		if (!StringUtils.isEmpty(codeNumber)) {
			mParams.put("codeNumber", codeNumber);
		}
		return mParams;
	}

	public static HttpParams getGoodsInfoWithContentIdParams(String goodsId,
			String codeNumber, String contentId) {
		HttpParams mParams = getCommonParams();
		if (!StringUtils.isEmpty(goodsId)) {
			mParams.put("goodsId", goodsId);
		}
		if (!StringUtils.isEmpty(codeNumber)) {
			mParams.put("codeNumber", codeNumber);
		}
		if (!StringUtils.isEmpty(contentId)) {
			mParams.put("contentId", contentId);
		}
		return mParams;
	}

	/**
	 * 提交商品评论
	 * 
	 * @param goodsId
	 * @param commentContent
	 * @param replyCommentId
	 * @return
	 */
	public static HttpParams getSubmitGoodsCommentParams(String goodsId,
			String commentContent, String replyCommentId) {
		// This builder fills in the common fields itself instead of calling getCommonParams, with
		// two differences. mobileNum does not depend on login state, and a logged-in session is
		// taken from ApplicationContext.session without falling back to preferences.
		HttpParams mParams = new HttpParams();

		String address = NetworkMonitor.getMacAddress();
		mParams.put("mac", address.replaceAll(":", "-"));
		mParams.put("ip", NetworkMonitor.getLocalIpAddress());
		mParams.put("userId", ApplicationContext.getCurrentUserId());
		mParams.put("mobileType", "02");
		mParams.put("devId", PackageUtils.getIMEI());
		mParams.put("appVersion", PackageUtils.getVersionCode() + "");
		mParams.put("androidver", PackageUtils.getVersionCode() + "");
		mParams.put("versionNum", PackageUtils.getVersionCode() + "");
		mParams.put("appCode", "sskAPP");

		String mobileNum = SharedPreferencesUtils.getStringPreferences(
				"third_party", "third_party_mobile", "");
		// If no third-party mobile is stored, the stored third-party username is sent as mobileNum
		// instead.
		if (TextUtils.isEmpty(mobileNum)) {
			mobileNum = SharedPreferencesUtils.getStringPreferences(
					"third_party", "third_party_username", "");
		}
		mParams.put("mobileNum", mobileNum);
		String gpsInfo = SharedPreferencesUtils.getStringPreferences(
				"local_config", "gps_info", "0,0");
		String localProvince = SharedPreferencesUtils.getStringPreferences(
				"local_config", "user_address", "");
		gpsInfo = gpsInfo + "," + localProvince;
		try {
			mParams.put("lbs", URLEncoder.encode(gpsInfo, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 传入会话ID S代表session
		if (ApplicationContext.isLogin) {
			mParams.put("S", ApplicationContext.session);
		} else {
			if (ApplicationContext.getCurrentUserId().equals(
					ApplicationContext.getDefaultUserId())) {
				String guestSession = SharedPreferencesUtils
						.getStringPreferences("local_config", "guest_session",
								"");
				mParams.put("S", guestSession);
			}
		}
		mParams.put("sysCode", "1");

		mParams.put("goodsId", goodsId);
		mParams.put("commentContent", commentContent);
		// A reply id is sent only when it is non-empty and not "0". Both of those mean a top-level
		// comment, so the key is omitted.
		if (!TextUtils.isEmpty(replyCommentId)
				&& !replyCommentId.equals("0")) {
			mParams.put("replyCommentId", replyCommentId);
		}
		return mParams;
	}

	/**
	 * 商品评论列表
	 * 
	 * @param goodsId
	 * @param page
	 * @param rows
	 * @return
	 */
	public static HttpParams getGoodsCommentParams(String goodsId, String page,
			String rows) {
		HttpParams mParams = getCommonParams();
		mParams.put("goodsId", goodsId);
		mParams.put("page", page);
		mParams.put("rows", rows);
		return mParams;
	}

	/**
	 * 商品支持列表键值对
	 * 
	 * @param goodsId
	 * @return
	 */
	public static HttpParams getGoodVerParams(String goodsId) {
		HttpParams mParams = getCommonParams();
		mParams.put("goodsId", goodsId);
		return mParams;
	}

	/**
	 * 获取教材详情
	 * 
	 * @param bookNumber
	 * @return
	 */
	public static HttpParams getBookInfoParams(String bookNumber) {
		HttpParams mParams = getCommonParams();
		mParams.put("bookNumber", bookNumber);
		return mParams;
	}

	/**
	 * 获取教材详情通过教材id
	 * 
	 * @param bookId
	 * @return
	 */
	public static HttpParams getBookInfoByBookIdParams(String bookId) {
		HttpParams mParams = getCommonParams();
		mParams.put("bookId", bookId);
		return mParams;
	}

	/**
	 * The map is flattened into one string of key:value pairs joined by commas, e.g. {a=1, b=2}
	 * gives "a:1,b:2". HashMap iteration order is unspecified, so the pair order can vary between
	 * calls.
	 */
	public static HttpParams checkBooksVersionParams(HashMap<String, String> params){
		HttpParams mParams = getCommonParams();
		String queryData = "";
		for (Map.Entry<String, String> entry : params.entrySet()) {
			entry.getKey();
			entry.getValue();
			queryData += entry.getKey()+":"+entry.getValue() + ",";
		}
		// 去掉末尾的逗号
		if (queryData.length() > 1){
			queryData = queryData.substring(0,queryData.length()-1);
			mParams.put("queryData", queryData);
		}
		return mParams;
	}

	public static HttpParams checkGoodsVersionParams(HashMap<String, String> params){
		// Goods versions use the same queryData format and the same common fields as book
		// versions.
		return checkBooksVersionParams(params);
	}

	public static HttpParams getAdvertContentParams(String adCode){
		HttpParams mParams = getCommonParams();
		mParams.put("adCode",adCode);
		// The timestamp is read from local preferences and sent as an empty string when none is
		// stored.
		String date = SharedPreferencesUtils.getStringPreferences("local_config",
				"timestamp", "");
		mParams.put("timestamp",date);
		return mParams;
	}

	/**
	 * 获取浏览的历史记录
	 * @param page
	 * @param rows
	 * @return
     */
	public static HttpParams getGoodsHistoryParams(int page,int rows){
		HttpParams mParams = getCommonParams();
		mParams.put("page", String.valueOf(page));
		mParams.put("rows", String.valueOf(rows));
		return mParams;
	}

	/**
	 * 被支持商品id
	 * @return
     */
	public static HttpParams getSupportedGoodsIdParams(){
		return getCommonParams();
	}

	public static HttpParams loginByWxParams(String code){
		HttpParams mParams = getCommonParams();
		// The oauth value names the login provider, and code carries that provider's authorization
		// code. loginByWxUnionIdParams sends a unionid instead of a code.
		mParams.put("oauth","WEIXIN");
		mParams.put("code",code);
		return mParams;
	}

	public static HttpParams loginByWxUnionIdParams(String unionid){
		HttpParams mParams = getCommonParams();
		mParams.put("oauth","WEIXIN");
		mParams.put("unionid",unionid);
		return mParams;
	}

	public static HttpParams loginByQQParams(String openid,String access_token){
		HttpParams mParams = getCommonParams();
		mParams.put("oauth","QQ");
		// The provider's openid is sent under the unionid key, together with its access token.
		mParams.put("unionid",openid);
		mParams.put("access_token",access_token);
		return mParams;
	}

	public static HttpParams loginByQQParams2(String openid,String access_token){
		// Builds the same parameters as loginByQQParams.
		HttpParams mParams = getCommonParams();
		mParams.put("oauth","QQ");
		mParams.put("unionid",openid);
		mParams.put("access_token",access_token);
		return mParams;
	}

	public static HttpParams loginByWBParams(String uid,String access_token,String refresh_token){
		HttpParams mParams = getCommonParams();
		mParams.put("oauth","SINA_WEIBO");
		mParams.put("unionid",uid);
		mParams.put("access_token",access_token);
		mParams.put("refresh_token",refresh_token);
		return mParams;
	}

	public static HttpParams loginByWBParams2(String uid,String access_token,String refresh_token){
		// Builds the same parameters as loginByWBParams, including the refresh token.
		HttpParams mParams = getCommonParams();
		mParams.put("oauth","SINA_WEIBO");
		mParams.put("unionid",uid);
		mParams.put("access_token",access_token);
		mParams.put("refresh_token",refresh_token);
		return mParams;
	}

	/**
	 * Binds an existing username and password to a third-party account identified by unionid.
	 * bindUserAccountWeiXin sends an authorization code instead.
	 */
	public static HttpParams bindUserAccount(String userName,String pwd,String unionid){
		HttpParams mParams = getCommonParams();
		mParams.put("username",userName);
		mParams.put("password",pwd);
		mParams.put("unionid",unionid);
		return mParams;
	}

	public static HttpParams bindUserAccountWeiXin(String userName,String pwd,String code){
		HttpParams mParams = getCommonParams();
		mParams.put("username",userName);
		mParams.put("password",pwd);
		mParams.put("code",code);
		return mParams;
	}

	public static HttpParams unbindUserAccount(String unionid){
		HttpParams mParams = getCommonParams();
		mParams.put("unionid",unionid);
		return mParams;
	}

	public static HttpParams messageList(int page,int rows){
		HttpParams mParams = getCommonParams();
		mParams.put("page", String.valueOf(page));
		mParams.put("rows", String.valueOf(rows));
		return mParams;
	}

	public static HttpParams messageCommentList(int page,int rows,boolean own){
		HttpParams mParams = getCommonParams();
		mParams.put("page", String.valueOf(page));
		mParams.put("rows", String.valueOf(rows));
		// own is sent as the string "true" or "false".
		mParams.put("own", String.valueOf(own));
		return mParams;
	}

	public static HttpParams submitGoodsComment(String goodId,String mobileNum,String comment,String commentId){
		// Unlike getSubmitGoodsCommentParams, this starts from getCommonParams and always puts
		// replyCommentId, even when it is empty or "0". The mobileNum argument is not put;
		// mobileNum comes from the common set.
		HttpParams mParams = getCommonParams();
		mParams.put("goodsId",goodId);
		mParams.put("commentContent",comment);
		mParams.put("replyCommentId",commentId);
		return mParams;
	}

	public static HttpParams checkNewMessage(){
		return getCommonParams();
	}



}
