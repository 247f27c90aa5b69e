/*
 * Holds string key names covering login and session state, guest identity, third-party login
 * tokens, message tables, network choices and payment settings. Each constant is a static final
 * literal, so the compiler inlines it into calling classes. Three static helpers build per-user
 * keys by joining a base key, an underscore and a user id, which gives each user a separate entry
 * under a shared prefix. All the string values are distinct, including pairs that look alike, such
 * as is_login and user_is_login.
 */
package com.telravan.book.book.constants;

public class SharedPreferencesConstants {
    public static final String TIME_STAMP_KEY = "timestamp";

    public static final String HAVE_OLD_DOWNLOAD_DATA = "haveOldDownloadData";//是否有老数据
    public static final String NETWORK_SET_TYPE = "network_type";
    public static final String USER_AUTO_LOGIN = "auto_login";
    public static final String IS_FIRST_LOGIN = "first_login";
    public static final String IS_FIRST_ENABLE = "first_enable";// 首次进入应用程序
    public static final String SAVE_TO_SDCARD = "save_to_sdCard"; // 是否保存至SD卡


    public static final String OPEN_APP = "open_app"; // 第一次打开应用程序
    public static final String OLDVERSION = "old_version"; // 是否为老版本
    public static final String OFF_LINE_USERID = "off_line_id"; // 当用户退出时的id

    /**
     * user_info and userInfo (USER_INFO_USERINFO) differ only in case and underscore, but matching
     * is exact, so they are two separate entries.
     */
    public static final String USER_INFO_CONFIG = "user_info";
    public static final String USER_INFO_SESSION = "session";
    public static final String USER_INFO_PASS = "password";
    /**
     * This key is separate from USER_IS_LOGIN (user_is_login), so a write to one is not seen
     * through the other.
     */
    public static final String USER_INFO_IS_LOGIN = "is_login";

    public static final String USER_INFO_USERNAME = "username";
    public static final String USER_INFO_USERID = "userId";
    public static final String USER_INFO_USERINFO = "userInfo";

    // 未注册用户标识
    public static final String UN_REG_USER_ID = "visitor_userId";
    /**
     * The guest session and uuid keys are separate from the registered user's session and userId
     * keys, so both sets can be stored together.
     */
    public static final String UN_REG_USER_SESSION = "guest_session";
    public static final String UN_REG_USER_UUID = "visitor_uuid";
    public static final String SYSTEM_MILLISECOND = "system_millisecond";

    public static final String LAST_READ_GOODS_ID = "last_read_goods_id";
    public static final String LAST_READ_GOODS_NAME = "last_read_goods_name";

    public static final String NETWORK_AUTO_TYPE = "network_auto_type";

    public static final String USER_IS_LOGIN = "user_is_login";
    //第三方登录配置
    public static final String APP_LOGIN_TABLE = "app_login_table";
    public static final String APP_LOGIN_TABLE_WX = "app_login_table_wx";
    public static final String APP_LOGIN_TABLE_QQ = "app_login_table_qq";
    public static final String APP_LOGIN_TABLE_WB = "app_login_table_wb";
    //第三方授权获取的用户信息
    public static final String APP_THIRD_PARTY = "third_party";
    public static final String APP_THIRD_PARTY_ACCESS_TOKEN = "third_party_access_token";
    public static final String APP_THIRD_PARTY_REFRESH_TOKEN = "third_party_refresh_token";
    public static final String APP_THIRD_PARTY_CODE = "third_party_code";
    public static final String APP_THIRD_PARTY_WX = "third_party_wx";
    public static final String APP_THIRD_PARTY_QQ = "third_party_qq";
    public static final String APP_THIRD_PARTY_WB = "third_party_wb";
    public static final String APP_THIRD_PARTY_UNIONID = "third_party_unionid";
    public static final String APP_THIRD_PARTY_BIND = "third_party_bind";

    public static final String ENABLE_CONVENIENCE_PAY = "convenience_pay";
    /**
     * This base text is the prefix that getPayCount extends with a user id, and the same holds for
     * the pay_pass text below with getPayPassKey.
     */
    public static final String CONVENIENCE_PAY_COUNT999 = "convenience_pay_count";//免密支付次数
    public static final String CONVIENIENCE_PASS999 = "pay_pass";//免密支付密码

    public static final String PAY_SUCCESS = "pay_success";//支付成功

    public static final String APP_LOCAL_CONFIG = "local_config";

    public static final String PRE_USERID = "pre_userid"; // 存在本地的userid
    public static final String MSG_TABLE_PRAISE = "msg_table_praise";
    public static final String MSG_TABLE_COMMENT = "msg_table_comment";
    public static final String MSG_TABLE_REPLY = "msg_table_reply";
    public static final String MSG_TABLE_OTHER = "msg_table_other";
    public static final String MSG_TABLE = "msg_table";
    public static final String GPS_INFO = "gps_info";

    /**
     * These share the third_party_ prefix with the token keys above but are separate entries, one
     * for each field.
     */
    public static final String APP_THIRD_PARTY_USERNAME = "third_party_username";
    public static final String APP_THIRD_PARTY_LOGINNAME = "third_party_loginname";
    public static final String APP_THIRD_PARTY_PWD = "third_party_pwd";
    public static final String APP_THIRD_PARTY_MOBILE = "third_party_mobile";
    public static final String USER_ADDRESS = "user_address";

    /**
     * Builds the per-user key by plain concatenation, so user id 42 gives pay_success_42. Java
     * renders a null id as the text null, giving pay_success_null, which makes every null-id
     * caller share that one key.
     */
    public static String PaySuccessKey(String userid){
        return SharedPreferencesConstants.PAY_SUCCESS +"_"+userid;
    }

    /**
     * This uses the same scheme with the pay_pass prefix, so user 42 maps to pay_pass_42.
     */
    public static String getPayPassKey(String userid){
        return SharedPreferencesConstants.CONVIENIENCE_PASS999+"_"+userid;
    }

    /**
     * This uses the same scheme with the convenience_pay_count prefix, so user 42 maps to
     * convenience_pay_count_42. Because an underscore is always added, the result is always longer
     * than the bare base key and never equals it.
     */
    public static String getPayCount(String userid){
        return SharedPreferencesConstants.CONVENIENCE_PAY_COUNT999+"_"+userid;
    }

}
