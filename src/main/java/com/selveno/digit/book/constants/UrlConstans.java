/*
 * Builds every server endpoint URL by appending a fixed path to one base address and keeps the
 * results in mutable static fields. At class load the fields are filled from SECOND_INTERFACE.
 * setHeadUrl later swaps the base, rebuilds each field in one pass, and then points the payment
 * callback fields in Keys at one of two fixed pairs. Callers should read a field each time they
 * build a request, because a string copied before setHeadUrl keeps the old base.
 */
package com.selveno.digit.book.constants;

import com.selveno.digit.book.pay.Keys;

public class UrlConstans {
	/** 预上线接口*/
	public final static String INTERFACE = "http://www.bookstore.example";
	/**
	 * Default base: CURRENT_SERVER_ADDRESS starts as this value, and setHeadUrl compares the new
	 * base against it to pick the payment callback pair.
	 */
	public final static String SECOND_INTERFACE = "https://203.0.113.10/jlzyw-mobile";// 虚拟币链接地址 
	
	/**
	 * Passing this to setHeadUrl makes every endpoint use it as base and sends the payment
	 * callbacks to the else-branch pair.
	 */
	public final static String SECOND_TEST_INTERFACE = "http://203.0.113.20:8081/jlzyw-mobile";//测试服务器虚拟币链接地址
	/**测试接口**/
	public final static String TESTINTERFACE =  "http://192.168.0.103:8080/TelraVan";//测试接口
	
	/**地图接口**/
	public final static String MAPINTERFACE = "";
	
	
	/**
	 * 接口动态切换
	 */
	
	public static String CURRENT_SERVER_ADDRESS = SECOND_INTERFACE;
	
	
	// 修改接口IP
	public static void setHeadUrl(String url) {
		// The url is used as given, so it should not end in a slash: each path below starts with
		// one, and a trailing slash yields a double slash before ios. A null url does not fail
		// here. The fields become paths prefixed with null, and the equals check further down then
		// throws NullPointerException after every endpoint field has already changed.
		CURRENT_SERVER_ADDRESS = url;
		// This list must match the field initializers below one for one. An endpoint field added
		// there but not here keeps its class-load base after any switch.
		UN_REG_USER_INFO＿URL = CURRENT_SERVER_ADDRESS + "/ios/guestLogin";
		CHECK_VERSION_URL = CURRENT_SERVER_ADDRESS + "/ios/getVersionUp";
		LOGIN_URL = CURRENT_SERVER_ADDRESS + "/ios/mobileLogin";
		LOGOFF_URL = CURRENT_SERVER_ADDRESS + "/ios/mobileLogout";
		REGIST_URL = CURRENT_SERVER_ADDRESS + "/ios/mobileReg";
		DYNAMICCODE_URL = CURRENT_SERVER_ADDRESS + "/ios/getVCode";
		MODIFY_INFO_URL = CURRENT_SERVER_ADDRESS + "/ios/setUserInfo";
		GET_USER_INFO_URL = CURRENT_SERVER_ADDRESS + "/ios/getUserInfo";
		MODIFY_PASS_URL = CURRENT_SERVER_ADDRESS + "/ios/setPWD";
		FORGET_PASS_URL = CURRENT_SERVER_ADDRESS + "/ios/getMobileUserPassword";
		CHECK_VCODE = CURRENT_SERVER_ADDRESS + "/ios/checkVCode";
		COMMAND_NEWS_URL = CURRENT_SERVER_ADDRESS + "/ios/getNewsList";
		SEARCH_URL = CURRENT_SERVER_ADDRESS + "/ios/queryGoods";
		GOODS_BAT_UP_STRING = CURRENT_SERVER_ADDRESS + "/ios/getGoodsBatUp";
		GOODS_BASE_INFO = CURRENT_SERVER_ADDRESS + "/ios/getGoodsInfo";
		GOODS_RES = CURRENT_SERVER_ADDRESS + "/ios/getGoodsRes";
		FAV_GOODS = CURRENT_SERVER_ADDRESS + "/ios/getFavGoods";
		ACT_FAV_GOODS = CURRENT_SERVER_ADDRESS + "/ios/actFavGoods";
		CREATE_ORDER = CURRENT_SERVER_ADDRESS + "/ios/createOrder";
		GETUSER_VCOIN = CURRENT_SERVER_ADDRESS + "/ios/getUserVCoin";
		BINDRECUSER = CURRENT_SERVER_ADDRESS + "/ios/bindingRecUser";
		GET_VCOIN_SCALE = CURRENT_SERVER_ADDRESS + "/ios/getVCoinScale";
		GET_RECHARGE_RECORD = CURRENT_SERVER_ADDRESS + "/ios/getRechargeList";
		GET_PURCHASE_RECORD = CURRENT_SERVER_ADDRESS + "/ios/getBuyList";
		GET_USER_RED_ENV = CURRENT_SERVER_ADDRESS + "/ios/getRedEnv";
		GET_BOOK_GOOD_LIST = CURRENT_SERVER_ADDRESS + "/ios/getBookGoodsList";
		PUSH_LIST = CURRENT_SERVER_ADDRESS + "/ios/getPushList";
		PUSH_INFO = CURRENT_SERVER_ADDRESS + "/ios/getPushInfo";
		PUSH_CALL_BACK = CURRENT_SERVER_ADDRESS + "/ios/pushCallBack";
		DEL_PUSH = CURRENT_SERVER_ADDRESS + "/ios/delPush";
		GET_RECHARGE_ALIPAY_PARAM = CURRENT_SERVER_ADDRESS + "/ios/getRechargeAlipayParam";
		CHECK_PHONE_NUMBER_IS_REPEAT = CURRENT_SERVER_ADDRESS + "/ios/checkRegMobile";
		GET_ALL_CHANNEL = CURRENT_SERVER_ADDRESS + "/ios/getFollowCh";
		GET_CHANNEL_CATEGORY = CURRENT_SERVER_ADDRESS + "/ios/getChildCategory";
		//获取频道分类下商品列表
		GET_COMMAND_GOODS = CURRENT_SERVER_ADDRESS + "/ios/queryGoods";
		FOLLOW_CHANNEL = CURRENT_SERVER_ADDRESS + "/ios/followCh";
		//根据用户商品评价。
		GETGOODSEVA = CURRENT_SERVER_ADDRESS + "/ios/getGoodsEva";
		GET_USER_ACT = CURRENT_SERVER_ADDRESS + "/ios/recordUserAct";
		/**
		 * 判断支付宝接口
		 */
		if(CURRENT_SERVER_ADDRESS.equals(SECOND_INTERFACE)){
			// String equality decides the branch, so only a base exactly equal to SECOND_INTERFACE
			// gets this pair. Any other value, such as SECOND_TEST_INTERFACE or TESTINTERFACE,
			// falls to the else branch. The static initializers here never touch Keys, so its
			// fields hold whatever Keys itself sets until setHeadUrl runs.
			Keys.NOTIFY_URL = "http://203.0.113.10/jlzyw-api/ios/alipayCallBack";
			Keys.RETURN_URL = "http://203.0.113.10/ldCms/zh_cn/index.html";
		}else{
			Keys.NOTIFY_URL = "http://203.0.113.20:8081/jlzyw-api/ios/alipayCallBack";
			Keys.RETURN_URL = "http://203.0.113.20:8081/ldCms/zh_cn/index.html";
		}
	}
	
	/**
	 * 1 网络设置
	 */
	public static String UN_REG_USER_INFO＿URL = CURRENT_SERVER_ADDRESS + "/ios/guestLogin";
	/**
	 * Static initializers run in textual order. These fields see CURRENT_SERVER_ADDRESS already
	 * set to SECOND_INTERFACE only because it is declared above them.
	 */
	public static String CHECK_VERSION_URL = CURRENT_SERVER_ADDRESS + "/ios/getVersionUp";
				
	/**
	 * 2 登录模块
	 */
	public static String LOGIN_URL = CURRENT_SERVER_ADDRESS + "/ios/mobileLogin";
	public static String LOGOFF_URL = CURRENT_SERVER_ADDRESS + "/ios/mobileLogout";
	public static String REGIST_URL = CURRENT_SERVER_ADDRESS + "/ios/mobileReg";
	public static String DYNAMICCODE_URL = CURRENT_SERVER_ADDRESS + "/ios/getVCode";
	public static String MODIFY_INFO_URL = CURRENT_SERVER_ADDRESS + "/ios/setUserInfo";
	public static String GET_USER_INFO_URL = CURRENT_SERVER_ADDRESS + "/ios/getUserInfo";
	public static String MODIFY_PASS_URL = CURRENT_SERVER_ADDRESS + "/ios/setPWD";
	public static String FORGET_PASS_URL = CURRENT_SERVER_ADDRESS + "/ios/getMobileUserPassword";
	public static String CHECK_VCODE = CURRENT_SERVER_ADDRESS + "/ios/checkVCode";
	
	/**
	 * 3 信息模块
	 */
	public static String COMMAND_NEWS_URL = CURRENT_SERVER_ADDRESS + "/ios/getNewsList";
	
	/**
	 * 4 查询商品
	 */
	public static String SEARCH_URL = CURRENT_SERVER_ADDRESS + "/ios/queryGoods";
	
	/**
	 * 5 更新 
	 */
	public static String GOODS_BAT_UP_STRING = CURRENT_SERVER_ADDRESS + "/ios/getGoodsBatUp";
	/**
	 * 6 商品基本信息
	 */
	public static String GOODS_BASE_INFO = CURRENT_SERVER_ADDRESS + "/ios/getGoodsInfo";
	/**
	 * 7 获取商品文件
	 */
	public static String GOODS_RES = CURRENT_SERVER_ADDRESS + "/ios/getGoodsRes";
	/**
	 * 8 获取收藏的商品
	 */
	public static String FAV_GOODS = CURRENT_SERVER_ADDRESS + "/ios/getFavGoods";
	/**
	 * 9 收藏/删除用户的商
	 */
	public static String ACT_FAV_GOODS = CURRENT_SERVER_ADDRESS + "/ios/actFavGoods";
	
	/**
	 * 10 创建订单
	 */
	public static String CREATE_ORDER = CURRENT_SERVER_ADDRESS + "/ios/createOrder";
	
	/**
	 * 11 获取用户虚拟币 
	 */
	public static String GETUSER_VCOIN = CURRENT_SERVER_ADDRESS + "/ios/getUserVCoin";
	/**
	 * 12 绑定充值用户
	 */
	public static String BINDRECUSER = CURRENT_SERVER_ADDRESS + "/ios/bindingRecUser";
	/**
	 * 13 获取虚拟币人民币充值比例
	 */
	public static String GET_VCOIN_SCALE = CURRENT_SERVER_ADDRESS + "/ios/getVCoinScale";
	/**
	 * 14 获取充值记录
	 */
	public static String GET_RECHARGE_RECORD = CURRENT_SERVER_ADDRESS + "/ios/getRechargeList";
	/**
	 * 15 获取购买记录
	 */
	public static String GET_PURCHASE_RECORD = CURRENT_SERVER_ADDRESS + "/ios/getBuyList";
	
	
	public static String GET_USER_RED_ENV = CURRENT_SERVER_ADDRESS + "/ios/getRedEnv";//16 获取用户红包
	
	public static String GET_BOOK_GOOD_LIST = CURRENT_SERVER_ADDRESS + "/ios/getBookGoodsList";// 17查询图书商品的子商品
	
	public static String PUSH_LIST = CURRENT_SERVER_ADDRESS + "/ios/getPushList";// 18 获取推送消息
	
	public static String PUSH_INFO = CURRENT_SERVER_ADDRESS + "/ios/getPushInfo";//19获取推送的详细信息
	
	public static String PUSH_CALL_BACK = CURRENT_SERVER_ADDRESS + "/ios/pushCallBack";//20推送消息回执
	
	public static String DEL_PUSH = CURRENT_SERVER_ADDRESS + "/ios/delPush";//21删除推送消息
	
	public static String GET_RECHARGE_ALIPAY_PARAM = CURRENT_SERVER_ADDRESS + "/ios/getRechargeAlipayParam";//22获取充值支付宝支付签名订单号
	
	public static String CHECK_PHONE_NUMBER_IS_REPEAT = CURRENT_SERVER_ADDRESS + "/ios/checkRegMobile";//检查注册手机号是否重复
	
	public static String GET_ALL_CHANNEL = CURRENT_SERVER_ADDRESS + "/ios/getFollowCh";//获取当前正在关注的所有频道
	public static String GET_CHANNEL_CATEGORY = CURRENT_SERVER_ADDRESS + "/ios/getChildCategory";//获取频道分类
	/**
	 * Built from the same path as SEARCH_URL, both at class load and in setHeadUrl, so the two
	 * fields always hold the same string.
	 */
	public static String GET_COMMAND_GOODS = CURRENT_SERVER_ADDRESS + "/ios/queryGoods";//获取频道分类下商品列表
	public static String FOLLOW_CHANNEL = CURRENT_SERVER_ADDRESS + "/ios/followCh";// 用户操作批量修改关注的频道
	public static String GETGOODSEVA = CURRENT_SERVER_ADDRESS + "/ios/getGoodsEva";// 用户根据商品ID 获取商品评价
	
	/**
	 * Worked example: after setHeadUrl(SECOND_TEST_INTERFACE), this field is SECOND_TEST_INTERFACE
	 * followed by /ios/recordUserAct, and Keys gets the else-branch callback pair.
	 */
	public static String GET_USER_ACT = CURRENT_SERVER_ADDRESS + "/ios/recordUserAct";//23记录用户行为
	
}
