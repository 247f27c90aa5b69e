/*
 * Builds the server request addresses by appending a server method name to one of a few base
 * strings. The bases and the payment-result roots are compile-time constants, while the endpoint
 * fields are non-final statics that are computed once, when the class initializes. Most endpoint
 * fields are built from CURRENT_SERVER_ADDRESS, some from BASE_URL_YW, and the three message-list
 * fields from BASE_URL_SSK directly. Static initializers run in text order, so a base must stay
 * declared above the fields built from it. Assigning a new value to CURRENT_SERVER_ADDRESS later
 * leaves every derived address on the old base.
 */
package com.telravan.book.book.constants;

public class UrlConstans {

    /**
     * The value ends in an open m= query parameter, as BASE_URL_YW's does, so appending a method
     * name such as login completes the request address.
     */
    public static final String BASE_URL_SSK = "https://www.books-service.example/ssk-ssqr-web/mobile/exec?m=";
    public static final String BASE_URL_YW = "https://www.books-service.example/ssk-platform-mobile/mobile/exec?m=";
    /**
     * This base has no query string, and the only field built from it, GET_LOG_REQUEST, adds a
     * path and its own question mark for callers to extend.
     */
    public static final String BASE_URL_CAO = "https://www.books-service.example/ssk-ssqr-web/mobile";
    public static final String MAPINTERFACE = "";
    /**
     * This field is not final and is not built from a base, so it can be reassigned at runtime
     * without touching the other fields.
     */
    public static String OAUTH_TO_LOGIN = "https://www.books-service.example/ssk-platform-mobile/oauth2Login";
    /**
     * The value ends with an empty goodsId parameter, so appending a goods id completes a download
     * address; for example, id 7 ends it with goodsId=7.
     */
    public static String DownLoad_Base_URL = "https://www.books-service.example/ssk-ssqr-web/mobile/download/goodsContent?goodsId=";
    public static final String PAY_KEY_RESULT_ALIPAY="http://www.books-service.example/";
    public static final String PAY_KEY_RESULT="https://www.books-service.example/";


    /**
     * Although this field is non-final, the fields below read it only during class initialization,
     * so changing it afterwards does not retarget them.
     */
    public static String CURRENT_SERVER_ADDRESS = BASE_URL_SSK;
    // 获取未注册用户信息
    public static String UN_REG_USER_INFO＿URL = CURRENT_SERVER_ADDRESS+"guestLogin";

    // 检查是否有更新的APP版本
    public static String CHECK_VERSION_URL = BASE_URL_YW+"getAppVersionUp";

    // 用户登陆
    public static String LOGIN_URL = CURRENT_SERVER_ADDRESS+"login";

    // 退出登陆
    public static String LOGOFF_URL = CURRENT_SERVER_ADDRESS+"logout";

    // 注册
    public static String REGIST_URL = CURRENT_SERVER_ADDRESS+"registerWithPayAccont";

    // 验证手机是否注册
    public static String VALIDATE_MOBILE = CURRENT_SERVER_ADDRESS+"validateMobile";

    // 获取验证码
    public static String DYNAMICCODE_URL = CURRENT_SERVER_ADDRESS+"getVCode";

    // 修改个人信息
    public static String MODIFY_INFO_URL = CURRENT_SERVER_ADDRESS+"updateUserInfo";

    // 获取个人信息
    public static String GET_USER_INFO_URL = CURRENT_SERVER_ADDRESS+"getUserInfo";

    public static String CHECK_VCODE = CURRENT_SERVER_ADDRESS+"checkVCode";

    // 获取系统公告
    public static String COMMAND_NEWS_URL = CURRENT_SERVER_ADDRESS+"getNewsList";

    // 搜索
    public static String SEARCH_URL = CURRENT_SERVER_ADDRESS+"queryGoods";

    public static String GOODS_BAT_UP_STRING = CURRENT_SERVER_ADDRESS+"getGoodsBatUp";

    //商品基础信息
    public static String GOODS_BASE_INFO = CURRENT_SERVER_ADDRESS+"getGoodsInfo";

    public static String GOODS_RES = CURRENT_SERVER_ADDRESS+"getGoodsRes";

    public static String SUPPORT_GOODS = CURRENT_SERVER_ADDRESS+"supportGoods";

    //修改密码
    public static String MODIFY_PASS_URL = CURRENT_SERVER_ADDRESS+"updatePwd";

    //忘记密码
    public static String FORGET_PASS_URL = CURRENT_SERVER_ADDRESS+"forgetPwd";

    /**
     * Unlike FORGET_PASS_URL (forgetPwd), this field calls the forgetPayPassword method.
     */
    public static String FORGET_PAY_PASS_URL=CURRENT_SERVER_ADDRESS+"forgetPayPassword";

    //获取收藏商品列表
    public static String FAV_GOODS = CURRENT_SERVER_ADDRESS+"getFavGoods";

    //商品收藏操作
    public static String ACT_FAV_GOODS = CURRENT_SERVER_ADDRESS+"goodsFavOper";

    //创建订单
    public static String CREATE_ORDER = CURRENT_SERVER_ADDRESS+"createOrder";

    //获取用户VCoin
    public static String GETUSER_VCOIN = CURRENT_SERVER_ADDRESS+"getRestCost";

    //绑定推荐用户
    public static String BINDRECUSER = CURRENT_SERVER_ADDRESS+"bindingRecUser";

    //获得VCoin兑换比例
    public static String GET_VCOIN_SCALE = CURRENT_SERVER_ADDRESS+"getVCoinScale";

    /**
     * The field name and the server method (getPaidGoods) differ, so to trace a server call,
     * search for the method text.
     */
    public static String GET_PURCHASE_RECORD = CURRENT_SERVER_ADDRESS+"getPaidGoods";

    /**
     * The server method behind this field is getUserService, which its name does not suggest.
     */
    public static String GET_USER_RED_ENV = CURRENT_SERVER_ADDRESS+"getUserService";

    public static String GET_BOOK_GOOD_LIST = CURRENT_SERVER_ADDRESS+"getRecommendBooks";

    public static String GET_BOOK_INFO = CURRENT_SERVER_ADDRESS+"getBookInfo";

    public static String PUSH_LIST = CURRENT_SERVER_ADDRESS+"getPushList";

    public static String PUSH_INFO = CURRENT_SERVER_ADDRESS+"readPushMessage";

    public static String PUSH_CALL_BACK = CURRENT_SERVER_ADDRESS+"pushCallBack";

    public static String DEL_PUSH = CURRENT_SERVER_ADDRESS+"deletePushMessage";

    public static String GET_USER_ACT = CURRENT_SERVER_ADDRESS+"recordUserAct";

    //获取支付宝充值参数
    public static String GET_RECHARGE_ALIPAY_PARAM =CURRENT_SERVER_ADDRESS+"rechargePayParam";

    //判断该号码是否被注册
    public static String CHECK_PHONE_NUMBER_IS_REPEAT = CURRENT_SERVER_ADDRESS+"checkRegMobile";

    /**
     * The server method behind this field is getFavCategory; UPDATE_GOODS_CATEGROY below writes
     * through categoryFavUpdate.
     */
    public static String GET_MY_CHANNEL = CURRENT_SERVER_ADDRESS+"getFavCategory";

    public static String GET_GOODS_CATEGROY = CURRENT_SERVER_ADDRESS+"getGoodsCategroy";

    public static String UPDATE_GOODS_CATEGROY = CURRENT_SERVER_ADDRESS+"categoryFavUpdate";

    public static String GET_GOODS_LIST = CURRENT_SERVER_ADDRESS+"getGoodsList";

    /**
     * This resolves to the same string as GOODS_BASE_INFO, because both append getGoodsInfo to
     * CURRENT_SERVER_ADDRESS, so either field reaches the same endpoint.
     */
    public static String GET_GOODS_INFO = CURRENT_SERVER_ADDRESS+"getGoodsInfo";

    public static String GET_GOODS_COMMENT=CURRENT_SERVER_ADDRESS+"getGoodsComment";
    public static String GETGOODSEVA=CURRENT_SERVER_ADDRESS+"getGoodsEva";
    public static String GET_ADVICE_DETAIL=CURRENT_SERVER_ADDRESS+"getAdviceInfo";
    public static String GET_ADVICE_LIST=CURRENT_SERVER_ADDRESS+"getAdviceInfoByPage";
    public static String SUBMIT_CUSTOMER_ADVICE = CURRENT_SERVER_ADDRESS+"saveAdviceInfo";
    /**
     * This field deletes through delAdvice, the same advice method family used by the detail, list
     * and save fields above.
     */
    public static String REMOVE_FEEDBACK = CURRENT_SERVER_ADDRESS+"delAdvice";

    public static String GET_QA_LIST=CURRENT_SERVER_ADDRESS+"getQAList";

    public static String GET_PAY_PARAM=CURRENT_SERVER_ADDRESS+"getPayParam";
    public static String CHECK_PAY_PASS_URL=CURRENT_SERVER_ADDRESS+"checkPayPwd";

    // 社区相关
    public static String SAVE_POSTS_INFO = CURRENT_SERVER_ADDRESS+"savePostsInfo";
    public static String SUBMIT_GOODS_COMMENT  = CURRENT_SERVER_ADDRESS+"submitGoodsComment";
    public static String GET_POST_CATEGORY = CURRENT_SERVER_ADDRESS+"getPostCategory";
    public static String SAVE_SUPPORT_INFO = CURRENT_SERVER_ADDRESS+"saveSupportInfo";
    /**
     * The server method here is getPostsList, and the detail field below uses getPostsInfo.
     */
    public static String GET_LYL_LIST = CURRENT_SERVER_ADDRESS+"getPostsList";
    public static String GET_LYL_DETAIL = CURRENT_SERVER_ADDRESS+"getPostsInfo";
    public static String SAVE_COMMENTS_INFO = CURRENT_SERVER_ADDRESS+"saveCommentsInfo";


    public static String GETORDER_LIST = CURRENT_SERVER_ADDRESS+"getOrderList";
    public static String PAY_ORDER = CURRENT_SERVER_ADDRESS+"payOrder";
    public static String GET_SUPPORT_LIST = CURRENT_SERVER_ADDRESS+"getSupportList";
    public static String EDIT_PAY_PASSWORD=CURRENT_SERVER_ADDRESS+"editPayPassword";

    public static String GET_GOOD_VER=CURRENT_SERVER_ADDRESS+"getGoodsVer";
    public static String UNTRANSLATE_URL=CURRENT_SERVER_ADDRESS+"untranslate";
    /**
     * Books and goods each have their own version-check method, and GET_GOOD_VER (getGoodsVer) is
     * a third, separate method.
     */
    public static String CHECK_BOOKS_VERSION_URL = CURRENT_SERVER_ADDRESS+"checkBooksVersion";
    public static String CHECK_GOODS_VERSION_URL = CURRENT_SERVER_ADDRESS+"checkGoodsVersion";

    public static String GET_ADVERT_CONTENT=CURRENT_SERVER_ADDRESS+"getAdvertContent";

    public static String GET_GOODS_HISTORY=CURRENT_SERVER_ADDRESS+"getGoodsHistory";
    public static String GET_SUPPORTED_GOODS_ID=CURRENT_SERVER_ADDRESS+"getSupportedGoodsId";

    /**
     * 日志
     */
    public static String GET_LOG_REQUEST = BASE_URL_CAO+"/goods/log?";

    /**
     * 获取绑定用户账户
     * */
    public static String GET_BIND_USER_ACCOUNT_BY_UNIONID = BASE_URL_YW+"bindUserAccountByUnionId";

    /**
     * 获取解绑用户账户
     */
    public static String GET_UNBIND_USER_ACCOUNT_BY_UNIONID = BASE_URL_YW+"unbindUserAccountByUnionId";


    /**
     * Like the other binding fields around it, this one is built on BASE_URL_YW rather than
     * CURRENT_SERVER_ADDRESS, so it targets the other service path.
     */
    public static String GET_USER_OAUTH_INFOS_BY_USERID = BASE_URL_YW+"getUserOAuthInfosByUserId";

    /**
     * 通过微信code绑定用户账户
     * */
    public static String GET_BIND_USER_ACCOUNT_WITH_WEIXIN_CODE = BASE_URL_YW+"bindUserAccountWithWeiXinCode";

    /**
     * 获取是否有未读的消息
     */
    public static String GET_CHECK_NEW_MESSAGE = CURRENT_SERVER_ADDRESS+"checkNewMessage";

    /**
     * 回复列表
     */
    public static String GET_REPLY_MESSAGE_LIST = BASE_URL_SSK+"replyMessageList";
    /**
     * 帖子评论消息列表
     */
    public static String GET_COMMENT_MESSAGE_LIST = BASE_URL_SSK+"commentMessageList";
    /**
     * 帖子点赞消息列表
     */
    public static String GET_SUPPORT_MESSAGE_LIST = BASE_URL_SSK+"supportMessageList";

}
