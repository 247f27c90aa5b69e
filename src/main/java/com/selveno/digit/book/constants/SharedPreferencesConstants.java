/*
 * Holds the names of two local preference stores and the key strings for the values kept in them.
 * The comments group the keys by store. Keys persist across app runs, so renaming a key string
 * leaves values already saved under the old name unread.
 */
package com.selveno.digit.book.constants;

public class SharedPreferencesConstants
{

	/**1.本地数据库 登陆用户相关，及登陆保存相关 =======   user_info==================**/
	public static final String USER_INFO_CONFIG = "user_info";
	public static final String USER_INFO_USERNAME = "username";//用户账号
	public static final String USER_INFO_PASS = "password";// 用户密码
	/**
	 * USER_IS_LOGIN and USER_AUTO_LOGIN are separate keys, so the stored login state and the
	 * auto-login choice are saved and read independently and can differ.
	 */
	public static final String USER_IS_LOGIN = "user_is_login";//用户是否为登陆状态
	public static final String USER_AUTO_LOGIN = "auto_login";
	
	/**2.本地数据库 已登陆，首次登陆保存相关=======   user_info==================**/
	public static final String IS_FIRST_LOGIN = "first_login";//标识用户是否为首次登陆
	public static final String USER_ADDRESS = "user_address";//获取用户的地址
	public static final String IS_FIRST_ENABLE = "first_enable";//在项目中是开启新手引导才用
	
	/**2.本地数据库，高级 =======   local_config===================**/
	public static final String APP_LOCAL_CONFIG = "local_config";
	
	/**
	 * --------------------------------------- 用于控制版本之间没有加字段情况下的版本兼容----------------------------
	 */
	public static final String OLDVERSION = "old_version";//旧版本版本号
	
	/**
	 * --------------------------------------- 用于网络设置----------------------------
	 */
	public static final String NETWORK_SET_TYPE = "network_type";//获取网络状态的状态[wifi,3g,2g]
	public static final String SYSTEM_MILLISECOND = "system_millisecond";//系统当前时间(毫秒)
	/**游客信息保存，新闻中的**/
	public static final String UN_REG_USER_ID = "visitor_userId";//游客的id
	public static final String UN_REG_USER_SESSION = "guest_session";// 游客的登陆session(获取游客id用到)
	public static final String UN_REG_USER_UUID = "visitor_uuid";//游客id(相当于手机id,新闻中用了直接变keyvalue)
	
	public static final String CONVIENIENCE_PASS = "pay_pass";//便捷支付密码
	
	public static final String OFF_LINE_USERID = "off_line_id";//断网前的userId
	
	public static final String ENABLE_CONVENIENCE_PAY = "convenience_pay";// 是否启用便捷支付
	public static final String VISITOR_DOWNLOAD_COUNT = "download_count";// 当天下载次数
	/**
	 * ENABLE_CONVENIENCE_PAY stores whether the feature is on, while this key stores a separate
	 * count. Changing one key's value does not update the other.
	 */
	public static final String CONVENIENCE_PAY_COUNT = "convenience_pay_count";// 最多可启用数量
	
	public static final String GPS_INFO="gps_info";//地图
}
