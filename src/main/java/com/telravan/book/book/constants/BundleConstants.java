/*
 * Collects the string keys and int flag values that other classes share, grouped by feature:
 * login, registration, book content, repository, pdf, audio, video, the image viewer and notices.
 * Every member is public static final with a literal value, so each one is a compile-time constant
 * that Java copies into the classes that use it. A changed value only reaches those classes once
 * they are recompiled. All string values here are distinct, so no two of these keys overwrite each
 * other when stored in one map.
 */
package com.telravan.book.book.constants;

public class BundleConstants {

    public static final String FLAG_STRING = "flag";
    public static final String ORDERID_STRING = "orderId";
    public static final String PASS_SUCCESS_STRING = "is_success";
    public static final String MODIFY_PASS = "modify_pass";
    public static final String GOODS_INFO = "goods_info";
    public static final String GOODS_LIST = "goods_list";
    public static final String GOODS_NAME = "goods_name";
    /**
     * Keys match only by exact text, and this value (codeNumber) does not repeat the constant's
     * name, so code that uses the key should refer to the constant rather than type the text.
     */
    public static final String GOODS_CODENUMBER = "codeNumber";
    public static final String HELPINFODETAIL = "help_info_detail";

    //login
    public static final String LOGINBUNDLENAME = "login_bundle";

    public static final String LOGINREQUEST_CODE = "login_code";
    public static final String LOGINBUNDLEFLAG = "login_flag";
    /**
     * The two login flags are distinct, and neither is 0, so a flag value of 0 matches neither of
     * them.
     */
    public static final int LOGINBUNDLEFLAG_BOOKCITY = 1;
    public static final int LOGINBUNDLEFLAG_USER = 2;

    public static final String REGISTBUNDLENAME = "regist_bundle_name";
    /**
     * This is the same text as USER_INFO_CONFIG in SharedPreferencesConstants, but the two are
     * separate constants, and changing one leaves the other as it is.
     */
    public static final String REGISTBUNLDEKEYUSER = "user_info";

    public static final String BOOK_CITY_ADS_BUNDLE_NAME = "book_city_ads";
    public static final String BOOK_CITY_ADS_KEY_ADS = "ads_url";

    public static final String BOOK_CONTENT_BUNDLE_NAME = "book_content";
    public static final String BOOK_CONTENT_KEY_NAME = "bookId";

    public static final String REPOSITORY_BUNDLE_NAME = "repository";
    public static final String REPOSITORY_BUNDLE_KEY = "repository_info";

    public static final String REPOSITORY_RESOURCE_LOCAL = "local";
    public static final String REPOSITORY_RESOURCE_LIST = "resource_list";

    public static final String PDF_BUNDLE_NAME = "pdf";
    public static final String PDF_BUNDLE_KEY_NAME = "pdf_info";

    public static final String AUDIO_BUNDLE_NAME = "audio";
    public static final String AUDIO_BUNELE_KEY_NAME = "audio_info";

    public static final String VIDEO_BUNDLE_NAME = "video";
    public static final String VIDEO_BUNDLE_KEY_NAME = "video_info";

    public static final String DRAG_BIG_IMAGE_BUNDLE_NAME = "drag";
    public static final String DRAG_BIG_IMAGE_KEY_NAME = "drag_image";

    /**
     * The value is new_info, not the constant's name in lower case, so anything that reads the
     * entry by its literal text must use new_info.
     */
    public static final String NEWS_INFO = "new_info";

    public static final String NOTICE_TITLE = "message_title";
    public static final String NOTICE_ID = "message_id";

    public static final String TO_LOGIN_JUMP_SIGN = "to_login_jump_sign";

    public static final String GOODSID_STRING = "goodsId";

}
