/*
 * Builds the RequestParams sent with each server call. Every builder starts from getCommonParams,
 * which gathers device address, user id, phone number, location and session fields. The builder
 * then removes or replaces some keys and adds the ones its call needs. The common fields read
 * shared state in ApplicationContext (isLogin, current user, session) and stored preferences at
 * call time, so each result reflects the login state at the moment it is built.
 */
package com.selveno.digit.book.connect;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.PackageUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.selveno.digit.book.common.utils.UUIDUtils;
import com.selveno.digit.book.config.AppConfig;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * @description 封装网络连接携带的参数，根据情况添加索要的参数
 */

public class ConnectParams {

	/**
	 * @return 部分接口公用参数
	 */
	public static RequestParams getCommonParams(){
	
		// The MAC is read on every call and its colons become hyphens, so "aa:bb:cc" is sent as
		// "aa-bb-cc". A null string would throw NullPointerException at replaceAll.
		String macString = NetworkMonitor.getMacAddress();
		Map<String, String> params = new HashMap<String, String>();
		params.put("mac", macString.replaceAll(":", "-"));
		params.put("ip", NetworkMonitor.getLocalIpAddress());
		params.put("userId", ApplicationContext.getCurrentUserId());
		params.put("mobileType", AppConfig.NETWORK_GET_PARAMS_MOBILETYPE);
		// There are three cases for mobileNum. A logged-in user sends the phone from mUserInfo, or
		// "" when the info or phone is null. A guest on the default user id sends "". Any other
		// user who is not logged in gets the phone looked up in local SQLite.
		if (ApplicationContext.isLogin) {//已注册用户和非注册用户
			params.put("mobileNum", (ApplicationContext.mUserInfo == null ? ""
					: ((ApplicationContext.mUserInfo.phoneNum == null ? "" : ApplicationContext.mUserInfo.phoneNum))));
		} else {
			if (ApplicationContext.getCurrentUserId().equals(ApplicationContext.getDefaultUserId())) {
				params.put("mobileNum", "");
			} else {
				params.put("mobileNum", SQLiteUtils.getInstance().getUserPhone(ApplicationContext.getCurrentUserId()));
			}
		}

		//经纬度 / 地址
		String lbs = SharedPreferencesUtils.getStringPreferences("local_config", "gps_info", "0,0") + "," + SharedPreferencesUtils.getStringPreferences("local_config", "user_address", "");
		// lbs is "gps,address" and defaults to "0,0," when nothing is stored. It is UTF-8
		// URL-encoded, so "0,0," becomes "0%2C0%2C". If encoding fails, lbs is left out.
		try {
			params.put("lbs", URLEncoder.encode(lbs, "utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}	
		// A logged-in user sends the live session and the default guest sends the stored guest
		// session, or "". Any other user who is not logged in gets no S key at all.
		if (ApplicationContext.isLogin) {//已注册用户和非注册用户
			params.put("S", ApplicationContext.session);
		} else {
			if (ApplicationContext.getCurrentUserId().equals(ApplicationContext.getDefaultUserId())) {
				params.put(
						"S", 
						SharedPreferencesUtils.getStringPreferences(
								"local_config", 
								"guest_session", 
								""));
			}
			
		}
		// Every map entry becomes a string parameter of the returned object.
		return new RequestParams(params);
	}
	
	/**
	 * @return 封装游客注册请求参数
	 */
	public static RequestParams getUnRegParams(){
		
		// userId is removed because guest registration names the account by username. A new id of
		// "YK" plus a 36-character UUID, 38 characters in total, is made on each call and saved
		// before the request is sent.
		RequestParams commonParams = getCommonParams();
		commonParams.remove("userId");
		//游客使用uuid注册
		String uuid = "YK" + UUIDUtils.getUUID();
		SharedPreferencesUtils.setStringPreferences("local_config", "visitor_uuid", uuid);
		commonParams.put("username", uuid);
		commonParams.put("password", "123456");
		
		return commonParams;
	}
	
	/**
	 * @return 检测版本请求參數
	 */
	public static RequestParams getVersionParams(){
		
		// osVer comes from the mutable static AppConfig.OS_VER, which defaults to the official
		// value.
		RequestParams commonParams = getCommonParams();
		commonParams.put("ver", PackageUtils.getVersionCode() + "");
		commonParams.put("osVer", AppConfig.OS_VER);
		return commonParams;
	}
	
	public static RequestParams getLoginRequestParams(UserInfo userInfo){
		
		// The computed userId and mobileNum are dropped, so login sends only the phone and
		// password the user entered.
		RequestParams commonParams = getCommonParams();
		commonParams.remove("userId");
		commonParams.remove("mobileNum");
		commonParams.put("mobileNum", userInfo.phoneNum);
		commonParams.put("mobilePassword", userInfo.pass);
		return commonParams;
	}
	
	/**
	 * Logoff needs nothing beyond the common fields.
	 */
	public static RequestParams getLogoffParams(){
		return getCommonParams();
	}
	
	public static RequestParams getBookGoodsListParams(String bookId){
		
		// The screen size is sent as text, so a height of 1920 becomes "1920".
		RequestParams commonParams = getCommonParams();
		commonParams.put("bookNumber", bookId);
		commonParams.put("resH", ApplicationContext.resH + "");
		commonParams.put("resW", ApplicationContext.resW + "");
		commonParams.put("resVType", ApplicationContext.resVType);
		return commonParams;
	}
	
	public static RequestParams getSearchParams(int start,int size,String searchString){
		
		// pn is the paging start and pagesize the count, both sent as decimal text.
		RequestParams commonParams = getCommonParams();
		commonParams.put("stringTemp", searchString);
		commonParams.put("pn", start + "");
		commonParams.put("pagesize", size + "");
		
		return commonParams;
	}
	
	public static RequestParams getRegistParams(UserInfo userInfo){
		
		// This works like login, but some keys carry other UserInfo fields: uuid takes shenFen and
		// vCode takes mobileUserInfo.
		RequestParams commonParams = getCommonParams();
		commonParams.remove("userId");
		commonParams.remove("mobileNum");
		commonParams.put("mobileNum", userInfo.phoneNum);
		commonParams.put("mobileUseRName", userInfo.mobileUseRName); //昵称
		commonParams.put("mobilePassword", userInfo.pass);
		commonParams.put("mobileSex", userInfo.mobileSex + "");
		commonParams.put("picNum", userInfo.picNum + "");
		commonParams.put("uuid", userInfo.shenFen); //验证码对应的UUID 
		commonParams.put("vCode", userInfo.mobileUserInfo);
		return commonParams;
	}
	
	/**
	 * This returns the same parameters as getVerificationCode.
	 */
	public static RequestParams checkPhoneNumber(String phoneNum) {
		return getVerificationCode(phoneNum);
	}

	/**
	 * @return 获取短信验证码
	 */
	public static RequestParams getVerificationCode(String phoneNum) {
		
		// The entered number replaces the computed mobileNum, and userId is left out.
		RequestParams commonParams = getCommonParams();
		commonParams.remove("mobileNum");
		commonParams.put("mobileNum", phoneNum);
		commonParams.remove("userId");
		return commonParams;
	}
	
	public static RequestParams getSingleBook(int bookId){
		
		// The int id is sent as text, so 42 becomes "42".
		RequestParams commonParams = getCommonParams();
		commonParams.put("bookId", bookId + "");
		return commonParams;
	}
	
	public static RequestParams updatePassParams(UserInfo userInfo){
		
		// The common userId is kept, so the server can tell which account gets the new password.
		RequestParams commonParams = getCommonParams();
		commonParams.put("mobilePassword", userInfo.pass);
		
		return commonParams;
	}
	
	public static RequestParams modifyPassParams(UserInfo userInfo){
		
		// passType is taken from address. mobileOldPassword, read from school, is added only when
		// it is non-null.
		RequestParams commonParams = getCommonParams();
		
		commonParams.put("mobileNewPassword", userInfo.pass); //新密码
		commonParams.put("passType", userInfo.address);
		commonParams.put("vCode", userInfo.mobileUserInfo);
		commonParams.put("uuid", userInfo.shenFen); //验证码对应的UUID
		if (null != userInfo.school) {
			commonParams.put("mobileOldPassword", userInfo.school); //旧密码
		}
		
		return commonParams;
	}
	
	public static RequestParams forgetPassParams(UserInfo userInfo){
		
		// This is shaped like login, but the password goes under mobileNewPassword and passType is
		// sent too.
		RequestParams commonParams = getCommonParams();
		commonParams.remove("mobileNum");
		commonParams.remove("userId");
		commonParams.put("mobileNum", userInfo.phoneNum); //账号为手机号
		commonParams.put("mobileNewPassword", userInfo.pass); //新密码
		commonParams.put("passType", userInfo.address);
		
		return commonParams;
	}
	
	public static RequestParams checkcodeParams(String phoneNum,String ramdom,String uuid){
		// userId stays here, unlike in getVerificationCode. Only mobileNum is replaced.
		RequestParams commonParams = getCommonParams();
		commonParams.remove("mobileNum");
		commonParams.put("mobileNum",phoneNum);
		commonParams.put("vCode",ramdom);
		commonParams.put("uuid",uuid);
		
		return commonParams;
	}
	
	public static RequestParams getModifyInfo(UserInfo user){
		
		RequestParams commonParams = getCommonParams();
		
		// Text fields are UTF-8 URL-encoded. shenFen is joined with "" first, so a null becomes
		// "null". A null in any other encoded field throws NullPointerException, which this catch
		// does not handle.
		try {
			commonParams.put("mobileUseRName",URLEncoder.encode(user.mobileUseRName,"utf-8"));
			commonParams.put("mobileRealName",URLEncoder.encode(user.mobileRealName,"utf-8"));
			commonParams.put("mobileSex",user.mobileSex + "");
			commonParams.put("mobileAge",user.mobileAge + "");
			commonParams.put("birthday",user.birthday);
			commonParams.put("school", URLEncoder.encode(user.school,"utf-8"));
			commonParams.put("address",URLEncoder.encode(user.address,"utf-8"));
			commonParams.put("shenFen",URLEncoder.encode(user.shenFen + "","utf-8"));
			commonParams.put("picNum", user.picNum + "");
			commonParams.put("mobileUserInfo", URLEncoder.encode(user.mobileUserInfo,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		
		return commonParams;
	}
	
	/**
	 * User info needs only the common fields.
	 */
	public static RequestParams getUserInfoParams(){
		
		RequestParams commonParams = getCommonParams();
		
		return commonParams;
	}

	public static RequestParams getUserPurchaseRecordParams(int start,int size){
		
		// Paging works the same way as in getSearchParams.
		RequestParams commonParams = getCommonParams();
		commonParams.put("pn",start + "");
		commonParams.put("pagesize",size + "");
		
		return commonParams;
	}
	
	public static RequestParams getGoodsBatUpParams(String codeNumber){
		
		// The code number is sent under the key data.
		RequestParams commonParams = getCommonParams();
		commonParams.put("data",codeNumber);
		return commonParams;
	}
	
	public static RequestParams getGoodsInfoParams(String codeNumber, String goodsId){
		
		// codeNumber and goodsId are added only when non-null, so a caller can pass null to leave
		// either out. The resolution and osVer fields are always added.
		RequestParams commonParams = getCommonParams();
		if (null != codeNumber) {
			commonParams.put("codeNumber", codeNumber);
		}
		if (null != goodsId) {			
			commonParams.put("goodsId", goodsId);
		}
		commonParams.put("resH", ApplicationContext.resH + "");
		commonParams.put("resW", ApplicationContext.resW + "");
		commonParams.put("resVType", ApplicationContext.resVType);
		commonParams.put("osVer", AppConfig.OS_VER);
		
		return commonParams;
	}
	
	public static RequestParams getGoodsRespParams(String goodsId){
		
		// Passing "" puts an empty codeNumber that is then removed. osVer is put again with the
		// same value, so the result is the goods-info parameters without codeNumber.
		RequestParams commonParams = getGoodsInfoParams("", goodsId);
		commonParams.remove("codeNumber");
		commonParams.put("osVer", AppConfig.OS_VER);
		
		return commonParams;
	}
	
	public static RequestParams getFavGoodsParams(int start,int size){
		
		// Paging works the same way as in getSearchParams.
		RequestParams commonParams = getCommonParams();
		commonParams.put("pn",start + "");
		commonParams.put("pagesize",size + "");
		
		return commonParams;
	}
	
	public static RequestParams actFavGoodsParams(String goodsId,String type){
		
		// type is passed through as given.
		RequestParams commonParams = getCommonParams();
		commonParams.put("goodsId",goodsId);
		commonParams.put("type",type);
		
		return commonParams;
	}
	
	public static RequestParams redEvnStateParams(String state,String goodsId){
		
		// goodsId is optional and is left out when null.
		RequestParams commonParams = getCommonParams();
		commonParams.put("state",state);
		if (null != goodsId) {			
			commonParams.put("goodsId",goodsId);
		}
		
		return commonParams;
	}
	
	public static RequestParams redEvnPurchaseParams(String goodsId){
		
		RequestParams commonParams = getCommonParams();
		commonParams.put("goodsId",goodsId);
		
		return commonParams;
	}
	
	public static RequestParams createOrder(String goodsId, String codeNumber, String redId, String payPWD){
		
		// redId is added only when non-null. goodsId, codeNumber and payPWD are always put.
		RequestParams commonParams = getCommonParams();
		commonParams.put("goodsId",goodsId);
		commonParams.put("codeNumber", codeNumber);
		commonParams.put("payPWD", payPWD);
		if (null != redId) {			
			commonParams.put("redId",redId);
		}
		return commonParams;
	}
	
	public static RequestParams rechargeCoin(String amount,String currency,String payType){
		
		// amount is sent as totalfee and payType as acc. receiveSrc is always "0".
		RequestParams commonParams = getCommonParams();
		commonParams.put("totalfee", amount);
		commonParams.put("acc", payType);
		commonParams.put("virtualCurrency",currency);
		commonParams.put("receiveSrc", "0");
		return commonParams;
	}
	
	
	/** 获取Push消息列表 **/
	public static RequestParams pushListParams(String pushTime){
		// pushTime is passed through as given.
		RequestParams commonParams = getCommonParams();
		commonParams.put("pushTime", pushTime);
		
		return commonParams;
	}
	
	/** 获取Push消息內容 **/
	public static RequestParams pushInfoParams(String messageId) {
		// Same shape as pushCallBackParams and delPushParams: common fields plus messageId.
		RequestParams commonParams = getCommonParams();
		commonParams.put("messageId",messageId);
		
		return commonParams;
	}
	
	public static RequestParams pushCallBackParams(String messageId){
		
		// Same shape as pushInfoParams.
		RequestParams commonParams = getCommonParams();
		commonParams.put("messageId",messageId);
		
		return commonParams;
	}
	
	public static RequestParams delPushParams(String messageId){
		
		// Same shape as pushInfoParams.
		RequestParams commonParams = getCommonParams();
		commonParams.put("messageId",messageId);
		
		return commonParams;
	}
	
	public static RequestParams getBindUserParams(String userId) {
		
		// The userId argument is sent under recNumber, beside the common userId.
		RequestParams commonParams = getCommonParams();
		commonParams.put("recNumber", userId);
		return commonParams;
	}
	
	public static RequestParams getCategoryParams(String categoryID) {
		
		// The id is sent under categoryId.
		RequestParams commonParams = getCommonParams();
		commonParams.put("categoryId", categoryID);
		return commonParams;
	}
	
	
	/** 新闻列表请求参数 **/
	public static RequestParams getNewsParams(int start, int size) {
		// Paging works the same way as in getSearchParams.
		RequestParams commonParams = getCommonParams();
		commonParams.put("pn",start + "");
		commonParams.put("pagesize",size + "");
		return commonParams;
	}
	
	public static RequestParams getResourceGoods(int start,int size,String channelId, String searchKey) {
		
		// The search key uses stringTemp, the same key as getSearchParams.
		RequestParams commonParams = getCommonParams();
		commonParams.put("channelId", channelId);
		commonParams.put("pn",start + "");
		commonParams.put("pagesize",size + "");
		commonParams.put("stringTemp", searchKey);
		
		return commonParams;
	}
	
	public static RequestParams getAttenChannelParams(String ids, String operator) {
		
		// ids is sent as one string under channelId, with operator as type.
		RequestParams commonParams = getCommonParams();
		commonParams.put("channelId",ids);
		commonParams.put("type",operator);
		return commonParams;
	}
	
	public static RequestParams getUserAct(int objectTypeCode, String objectId, String objectName) {
		
		// The int type code is sent as decimal text.
		RequestParams commonParams = getCommonParams();
		commonParams.put("objectTypeCode",objectTypeCode + "");
		commonParams.put("objectId",objectId);
		commonParams.put("objectName",objectName);
		return commonParams;
	}
}
