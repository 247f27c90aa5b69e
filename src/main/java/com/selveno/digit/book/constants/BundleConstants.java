/*
 * Holds the string names callers use to label data passed between screens and modules, mostly as
 * pairs of a bundle name and the key of the entry inside it, plus two int values for the login
 * flag. Every string value here is distinct, so no two keys collide when put in the same bundle,
 * and new entries should keep that true.
 */
package com.selveno.digit.book.constants;

public class BundleConstants
{
	/**
	 * 电子书模块bidnle名，key名
	 */
	public static final String BOOK_CONTENT_BUNDLE_NAME = "book_content";
	/**
	 * Each module's data goes under its NAME bundle and is read back with the matching KEY, so
	 * sender and receiver must use the same pair. For example, the book content module pairs
	 * BOOK_CONTENT_BUNDLE_NAME with the key bookId.
	 */
	public static final String BOOK_CONTENT_KEY_NAME = "bookId";
	
	/**
	 * 视频播放模块bidnle名，key名
	 */
	public static final String VIDEO_BUNDLE_NAME = "video";
	public static final String VIDEO_BUNDLE_KEY_NAME = "video_info";

	/**
	 * 音频播放模块bidnle名，key名
	 */
	public static final String AUDIO_BUNDLE_NAME = "audio";
	public static final String AUDIO_BUNELE_KEY_NAME = "audio_info";
	
	/**
	 * PDF播放模块bidnle名，key名
	 */
	public static final String PDF_BUNDLE_NAME = "pdf";
	public static final String PDF_BUNDLE_KEY_NAME = "pdf_info";
	
	/**
	 * 【收藏信息，本地信息】（素材库模块bidnle名，key名）
	 */
	public static final String REPOSITORY_BUNDLE_NAME = "repository";
	public static final String REPOSITORY_BUNDLE_KEY = "repository_info";
	/**
     * 【收藏信息，本地信息】（ 资源列表 0/收藏 1本地 ）
     */
	public static final String REPOSITORY_RESOURCE_LIST = "resource_list";
	public static final String REPOSITORY_RESOURCE_LOCAL = "local";
	
	/**
	 * 【新闻信息】
	 */
	public static final String NEWS_INFO = "new_info";
	/**
	 * 【登陆bundle信息，现用于书城，个人中心切换回退区分】
	 */
	public static final String LOGINBUNDLENAME = "login_bundle";
	/**
	 * The int stored under this key is meant to be LOGINBUNDLEFLAG_BOOKCITY or
	 * LOGINBUNDLEFLAG_USER. Neither is 0, so a value read back as 0 matches neither screen.
	 */
	public static final String LOGINBUNDLEFLAG = "login_flag";
	public static final int LOGINBUNDLEFLAG_BOOKCITY = 1;
	public static final int LOGINBUNDLEFLAG_USER = 2;
	public static final String LOGINREQUEST_CODE = "login_code";
	public static final String REGISTBUNDLENAME = "regist_bundle_name";
	public static final String REGISTBUNLDEKEYUSER = "user_info";
	public static final String MODIFY_PASS = "modify_pass";
	
	public static final String FLAG_STRING = "flag";// 用于接收flag即充值页面来自支付，找回
	
	public static final String GOODS_LIST = "goods_list";// 购物车的集合
	
	public static final String ORDERID_STRING = "orderId";//充值记录成功传递的订单号
	
	public static final String GOODSID_STRING = "goodsId";//判断充值成功之后是电子书还是视频查看
	
	public static final String PASS_SUCCESS_STRING = "is_success";//是否修改密码成功
	
	/**
	 * 【加大显示图片】
	 */
	public static final String DRAG_BIG_IMAGE_BUNDLE_NAME = "drag";
	public static final String DRAG_BIG_IMAGE_KEY_NAME = "drag_image";
	
	/**
	 * 商品条形码
	 */
	public static final String GOODS_CODENUMBER = "codeNumber";
	/**
	 * 商品详情
	 */
	public static final String GOODS_INFO = "goods_info";
	/**
	 * 商品名称
	 */
	public static final String GOODS_NAME = "goods_name";
	/**
	 * 消息标题
	 */
	public static final String NOTICE_TITLE = "message_title";
	/**
	 * 消息ID
	 */
	public static final String NOTICE_ID = "message_id";
	
	/**
	 * 书城广告bundle
	 */
	public static final String BOOK_CITY_ADS_BUNDLE_NAME = "book_city_ads";
	public static final String BOOK_CITY_ADS_KEY_ADS = "ads_url";
}
