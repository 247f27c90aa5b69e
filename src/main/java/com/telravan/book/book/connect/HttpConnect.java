/*
 * Wraps the app's server endpoints. Each public method builds request parameters with
 * OKHttpParams, sends them with HttpUtils.get or post, and parses the JSON reply inside an
 * anonymous callback. Most handlers first let the base OKHttpStringCallback run, drop the reply
 * when context is null, turn the body into a JsonHashMap, and branch on its "success" flag. The
 * result goes to the single ConnectCallBack, keyed by the endpoint constant. Logins, logout and
 * several list loads also write shared state in ApplicationContext, SharedPreferences and SQLite.
 * A few methods put a request argument in an instance field that the reply reads later, so
 * overlapping calls on one instance share that value.
 */
package com.telravan.book.book.connect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.bean.VersionInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.CheckCallBackMessage;
import com.telravan.book.book.common.utils.CustomSharedUtils;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.PackageUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.constants.UrlConstans;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.FavGoodsInfo;
import com.telravan.book.book.bean.Goods;
import com.telravan.book.book.bean.Order;
import com.telravan.book.book.bean.RedEvn;
import android.os.Handler;
import com.telravan.book.book.bean.ChannelChildInfo;
import com.telravan.book.book.bean.ChannelInfo;
import com.telravan.book.book.bean.PushInfo;
import com.telravan.book.book.bean.RechargeRecordInfo;
import com.telravan.book.book.bean.ResourceGoodsInfo;
import com.telravan.book.book.bean.ResourceGoodsSearchInfo;
import com.telravan.book.book.common.utils.StringUtils;
import java.io.IOException;
import com.telravan.book.book.bean.CommunityCommentsInfo;
import com.telravan.book.book.bean.CommunityDetailInfo;
import com.telravan.book.book.bean.CommunityFTContentInfo;
import com.telravan.book.book.bean.CommunityPostCategoryInfo;
import com.telravan.book.book.bean.CommunityPostsImagesInfo;
import com.telravan.book.book.bean.CommunityPostsInfo;
import com.telravan.book.book.bean.HelpInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.bean.MyPostCommentsInfo;
import com.telravan.book.book.bean.MyPostDetailInfo;
import com.telravan.book.book.bean.MyPostInfo;
import com.telravan.book.book.bean.MyPostListPostsImagesInfo;
import com.telravan.book.book.bean.MyPostPostsImagesInfo;
import com.telravan.book.book.bean.OrderInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.bean.GoodsCommentInfo;
import java.util.HashMap;
import com.telravan.book.book.bean.ADInfo;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.common.utils.DateUtil;
import com.lzy.okhttputils.model.HttpParams;
import java.util.Date;
import com.telravan.book.book.bean.MessageInfo;
import com.telravan.book.book.bean.ReplyMessageInfo;
import com.telravan.book.book.bean.SafeInfo;

/**
 * All replies from one instance go to the callBack given to its constructor. The m-prefixed fields
 * carry values from a request method into its asynchronous reply handler, so they hold the value
 * of the latest call, not of the call that started a given reply.
 */
public class HttpConnect {
    //用来接收请求回调
    private ConnectCallBack callBack;

    //上下文
    private Context context;
    /**
     * Log tag used by submitLogin. The other methods log with literal tags instead.
     */
    private final String TAG = "HttpConnect";
    /**
     * Set by submitLogin and modifyUserInfo before their requests go out. submitLogin's reply
     * reads its pass to save it, and modifyUserInfo's reply hands the object back. A second call
     * of either method before the first reply arrives replaces it for both replies.
     */
    private UserInfo mUserInfo;
    /**
     * Remember-me flag from the latest submitLogin or third-party login call. It is read when the
     * logged-in user is saved through CustomSharedUtils.saveUserInfo, so a later login call can
     * change the flag an earlier reply saves with.
     */
    private boolean mRemember;
    /**
     * Book number from the latest getBookRelativeGoods or getBookInfo call. Both replies copy it
     * into the BookListInfo they report, so the book number in a result is the one the caller
     * sent, not one read from the reply.
     */
    private String mBookNumber;
    /**
     * Code number from the latest getGoodsInfo call. Its reply uses this field to decide whether
     * the caller's value or the server's codeNumber ends up in the GoodsDetailInfo.
     */
    private String mCodeNumber;
    /**
     * Type from the latest getGoodsInfoDownLoad call. That reply passes it as the third argument
     * of success.
     */
    private int mGetGoodsInfoType;
    private String mUserId;
    private JsonUtils jsonUtils = new JsonUtils();


    /**
     * @param context  上下文
     * @param callBack 回调
     *                 创建HttpConnect对象
     */
    public HttpConnect(Context context, ConnectCallBack callBack) {
        // The context and callBack are kept for the life of the object. Handlers that check
        // context read this field when their reply arrives, not when the request was sent, so
        // clearing it later still silences replies already in flight.
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * 显示翻译问题
     *
     * @param untranslateId 不能翻译的UUID
     */
    public void untranslate(String untranslateId) {
        // Reports an item that could not be translated, by its id. Success and failure both carry
        // only the UNTRANSLATE_URL key, with no message. Any reply whose success flag is not true
        // goes to failure.
        HttpUtils.get(context, UrlConstans.UNTRANSLATE_URL, OKHttpParams.untranslateParams(untranslateId),
                new OKHttpStringCallback(context, UrlConstans.UNTRANSLATE_URL, callBack) {
                    // This handler shows the pattern most methods below repeat: base handler,
                    // context check, parse, then one branch for success and one for failure.
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        // The base handler always runs first, so whatever it does for this key
                        // happens even when the context check below then drops the reply.
                        super.onResponse(isFromCache, result, request, response);
                        if (context == null) {
                            return;
                        }
                        // result is already a String, so toString returns the same text. fromJson
                        // turns it into the map whose "success" key is read next.
                        JsonHashMap object1 = JsonUtils.fromJson(result.toString());
                        boolean b_result = object1.getBoolean("success");
                        if (b_result) {
                            callBack.success(UrlConstans.UNTRANSLATE_URL);
                        } else {
                            callBack.failure(UrlConstans.UNTRANSLATE_URL);
                        }
                    }
                });
    }

    /**
     * 检测更新
     */
    public void checkUpdate() {
        // Queries the newest app version with getVersionParams. A success with at least one data
        // entry reports a VersionInfo. A success with an empty list reports failure with a
        // localized string. A reply whose success flag is false reaches neither success nor
        // failure from this handler.
        HttpUtils.get(context, UrlConstans.CHECK_VERSION_URL, OKHttpParams.getVersionParams(),
                new OKHttpStringCallback(context, UrlConstans.CHECK_VERSION_URL, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        super.onResponse(isFromCache, result, request, response);
                        if (context == null) {
                            return;
                        }
                        JsonHashMap jsonHashMap = JsonUtils.fromJson(result.toString());
                        boolean code = jsonHashMap.getBoolean("success");
                        if (code) {
                            // data is cast straight to a list of maps. Its size then decides
                            // between a version report and the up-to-date failure.
                            ArrayList<JsonHashMap> dataArrayList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                            if (dataArrayList.size() > 0) {
                                // Only the first entry is read, even if the server lists several
                                // versions.
                                JsonHashMap data = dataArrayList.get(0);
                                VersionInfo versionInfo = new VersionInfo();
                                // isCoercion fills the force-update flag. isUpdate and isFormal
                                // are copied below as separate booleans.
                                versionInfo.setForceup(data.getBoolean("isCoercion"));
                                // The local version comes from PackageUtils, not from the reply,
                                // so the receiver gets both the installed and the server version
                                // in one object.
                                versionInfo.setLocalVersion(PackageUtils.getVersionCode());
                                // versionNum, path, memo and size are kept as strings, as the
                                // server sent them.
                                versionInfo.setVer(data.getString("versionNum"));
                                versionInfo.setPath(data.getString("path"));
                                versionInfo.setIsUpdate(data.getBoolean("isUpdate"));
                                versionInfo.setIsFormal(data.getBoolean("isFormal"));
                                versionInfo.setMemo(data.getString("memo"));
                                versionInfo.setSize(data.getString("size"));
                                callBack.success(UrlConstans.CHECK_VERSION_URL, versionInfo);
                            } else {
                                // The failure path is reused for an empty list. It carries the
                                // text of the activity_setting_soft_version_is_new string resource
                                // instead of a server message.
                                callBack.failure(UrlConstans.CHECK_VERSION_URL, context.getResources().getString(R.string.activity_setting_soft_version_is_new));
                            }

                        }
                    }
                });
    }

    /**
     * Obtains a guest account from the server. On a success with data, the returned id and login
     * name become the global guest id and guest session. They are saved to preferences, a local
     * user row is added, and the id is reported. A reply whose success flag is false gets no
     * callback from this handler.
     */
    public void unRegUserInfo() {
        HttpUtils.get(context, UrlConstans.UN_REG_USER_INFO＿URL, OKHttpParams.getUnRegParams(), new OKHttpStringCallback(context, UrlConstans.UN_REG_USER_INFO＿URL, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, s, request, response);
                if (context == null) {
                    return;
                }
                // The body is parsed only after the context check, so a dropped reply is never
                // parsed here.
                JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                boolean b_result = jsonObject.getBoolean("success");
                if (b_result) {
                    //获取游客用户ID
                    ArrayList<JsonHashMap> jsonHashMaps = (ArrayList<JsonHashMap>) jsonObject.get("data");

                    // A missing data list takes the failure path with the raw server message.
                    // Unlike most failures in this class, that message is not passed through
                    // getWebMessage.
                    if (jsonHashMaps == null) {
                        //返回失败回调
                        callBack.failure(UrlConstans.UN_REG_USER_INFO＿URL, jsonObject.getString("message", ""));
                    } else {
                        // Only the first data entry is read. Its userId becomes the guest id, and
                        // its loginName is the value later requests send as the guest session.
                        String guestUserId = jsonHashMaps.get(0).getString("userId");
                        String userValue = jsonHashMaps.get(0).getString("loginName");
                        //保存游客Session 以供游客状态登录使用
                        SharedPreferencesUtils.setStringPreferences("local_config", "guest_session", userValue);
                        // guest_session, written just above, is the value modifyUserInfo,
                        // submitCustomerAdvice and saveLYLPostsInfo read when the current user id
                        // equals the default id. The same two values are also kept in memory on
                        // ApplicationContext for this process.
                        ApplicationContext.guestUserID = guestUserId;
                        ApplicationContext.guestSession = userValue;
                        // A user row for the guest is added to SQLite with the localized visitor
                        // name and a fixed pass value, so the guest has an entry in the local user
                        // table.
                        UserInfo userInfo = new UserInfo();
                        userInfo.userId = guestUserId;
                        userInfo.userName = context.getString(R.string.visitor);
                        userInfo.pass = "123456";
                        SQLiteUtils.getInstance().addUser(userInfo);
                        // The empty-id check runs after all the writes above. An empty userId is
                        // therefore stored in memory, in preferences and in SQLite before failure
                        // is reported. This failure message does go through getWebMessage.
                        if (guestUserId.equals("")) {
                            callBack.failure(UrlConstans.UN_REG_USER_INFO＿URL, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                        } else {
                            callBack.success(UrlConstans.UN_REG_USER_INFO＿URL, guestUserId);
                        }
                    }

                }
            }

        });
    }

    /**
     * 根据手机号码/邮箱地址判断是否被注册
     * @param loginNumber
     */
    public void checkPhoneNumber(String loginNumber){
        // Asks the server about a phone number or mail address with a GET request. Success carries
        // no data. Failure carries the server message mapped by getWebMessage, or the mapping of
        // an empty string when the reply has none.
        HttpUtils.get(context, UrlConstans.CHECK_PHONE_NUMBER_IS_REPEAT, OKHttpParams.checkPhoneNumber(loginNumber), new OKHttpStringCallback(context, UrlConstans.CHECK_PHONE_NUMBER_IS_REPEAT, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, s, request, response);
                if (context == null) {
                    return;
                }
                JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                boolean b_result = jsonObject.getBoolean("success");
                if (b_result) {
                    //如果验证成功
                    callBack.success(UrlConstans.CHECK_PHONE_NUMBER_IS_REPEAT);
                } else {
                    //返回失败回调
                    callBack.failure(UrlConstans.CHECK_PHONE_NUMBER_IS_REPEAT, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                }
            }
        });
    }

    /**
     * 判断手机号是否存在
     *
     * @param mobileNumber
     */
    public void submitValidateMobile(String mobileNumber) {
        // Uses the same parameter builder as submitVerificationCode but a different endpoint. The
        // outcome depends on isExist inside data, not only on the success flag: a success reply
        // whose isExist is true is reported as a failure.
        HttpUtils.get(context, UrlConstans.VALIDATE_MOBILE, OKHttpParams.getVerificationCode(mobileNumber),
                new OKHttpStringCallback(context, UrlConstans.VALIDATE_MOBILE, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        super.onResponse(isFromCache, s, request, response);
                        if (context == null) {
                            return;
                        }
                        JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                        boolean b_result = jsonObject.getBoolean("success");
                        if (b_result) {
                            try {
                                // data is read as a string and parsed again with org.json. Its
                                // first element must itself be JSON object text that holds the
                                // isExist boolean.
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                JSONObject jsonObject1 = new JSONObject(jsonArray.getString(0));
                                // isExist is read with org.json's getBoolean, so a missing key
                                // throws JSONException and ends in the catch below.
                                boolean hasRegist = jsonObject1.getBoolean("isExist");
                                if (hasRegist) {
                                    // The already-registered case fails with a fixed text rather
                                    // than a mapped server message.
                                    callBack.failure(UrlConstans.VALIDATE_MOBILE, "该用户已注册");
                                } else {
                                    callBack.success(UrlConstans.VALIDATE_MOBILE);
                                }
                            } catch (JSONException e) {
                                // A parse error here is only printed. The receiver then gets
                                // neither success nor failure for this request.
                                e.printStackTrace();
                            }
                        } else {
                            //返回失败回调
                            callBack.failure(UrlConstans.VALIDATE_MOBILE, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                        }
                    }
                });
    }

    /**
     * 提交验证码
     *
     * @param phoneNumber
     */
    public void submitVerificationCode(String phoneNumber) {
        // Requests a dynamic code for the phone number. On success, the uuid from the first data
        // entry is reported as a string. Nothing else from the reply is kept, and no local state
        // is written.
        HttpUtils.get(context, UrlConstans.DYNAMICCODE_URL, OKHttpParams.getVerificationCode(phoneNumber),
                new OKHttpStringCallback(context, UrlConstans.DYNAMICCODE_URL, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        super.onResponse(isFromCache, s, request, response);
                        if (context == null) {
                            return;
                        }
                        JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                        if (jsonObject.getBoolean("success")) {
                            //获取dynamicCode
                            ArrayList<JsonHashMap> jsonHashMap = (ArrayList<JsonHashMap>) jsonObject.get("data");
                            // data is cast and indexed without a size check, so a success reply
                            // must carry at least one entry.
                            JsonHashMap map = jsonHashMap.get(0);
                            callBack.success(UrlConstans.DYNAMICCODE_URL, map.getString("uuid"));
                        } else {
                            //如果验证失败
                            callBack.failure(UrlConstans.DYNAMICCODE_URL, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                        }
                    }
                });
    }

    /**
     * 提交注册信息
     */
    public void submitRegist(UserInfo mUserInfo, String mobileNumber, String dynamicCode) {
        // Sends the user, the mobile number and the dynamic code in one GET request built by
        // getRegistParams. The reply data is not read: success passes only the key, and failure
        // passes the mapped message. No login state is set here, so a separate login must follow.
        HttpUtils.get(context, UrlConstans.REGIST_URL, OKHttpParams.getRegistParams(mUserInfo, mobileNumber, dynamicCode),
                new OKHttpStringCallback(context, UrlConstans.REGIST_URL, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        super.onResponse(isFromCache, s, request, response);
                        if (context == null) {
                            return;
                        }
                        JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                        boolean b_result = jsonObject.getBoolean("success");
                        if (b_result) {
                            //如果验证成功
                            callBack.success(UrlConstans.REGIST_URL);
                        } else {
                            //返回失败回调
                            callBack.failure(UrlConstans.REGIST_URL, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                        }

                    }
                });
    }

    /**
     * 提交登录信息
     */

    public void submitLogin(final UserInfo userInfoLogin, boolean remember) {
        // The argument is kept in a field because the reply writes its password to the third-party
        // store, and the reply itself carries no password.
        mUserInfo = userInfoLogin;
        // Read later by CustomSharedUtils.saveUserInfo in the reply. A later login call made
        // before this reply arrives replaces the value.
        mRemember = remember;
        // On success this reply sets isLogin, the session, the global user, several preferences, a
        // SQLite row and the JPush alias, then reports a UserInfo under LOGIN_URL. On failure, the
        // in-memory user falls back to the stored visitor id.
        HttpUtils.get(context, UrlConstans.LOGIN_URL, OKHttpParams.getLoginRequestParams(userInfoLogin),
                new OKHttpStringCallback(context, UrlConstans.LOGIN_URL, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        super.onResponse(isFromCache, s, request, response);
                        // Here the body is parsed before the context check, so it is parsed even
                        // when the reply is then dropped.
                        JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                        if (context == null) {
                            return;
                        }
                        boolean b_result = jsonObject.getBoolean("success");
                        if (b_result) {
                            //如果登陆成功 获取用户ID
                            ArrayList<JsonHashMap> jsonHashMaps = (ArrayList<JsonHashMap>) jsonObject.get("data");
                            // Only the first data entry is used. It must hold S, userId, userName
                            // and loginName.
                            JsonHashMap map = jsonHashMaps.get(0);
                            ApplicationContext.isLogin = true;
                            // The session from key S replaces the global one. It is also written
                            // to local_config/session so it can be read back after the process
                            // restarts.
                            ApplicationContext.session = map.getString("S");
                            SharedPreferencesUtils.setStringPreferences("local_config", "session", ApplicationContext.session);
                            Log.d(TAG, "当前的session已保存");
                            UserInfo userInfo = new UserInfo();
                            userInfo.userId = map.getString("userId");
                            userInfo.userName = map.getString("userName");
                            userInfo.loginName = map.getString("loginName");
                            // pre_userid records the id of the account that logged in last.
                            SharedPreferencesUtils.setStringPreferences("local_config", "pre_userid", userInfo.userId);
                            //第三方绑定
                            SharedPreferencesUtils.setStringPreferences("third_party", "third_party_username", userInfo.userName);
                            // loginName fills both third_party_mobile and third_party_loginname.
                            // Every successful password login also sets third_party_bind to true.
                            SharedPreferencesUtils.setStringPreferences("third_party", "third_party_mobile", userInfo.loginName);
                            SharedPreferencesUtils.setStringPreferences("third_party", "third_party_loginname", userInfo.loginName);
                            // The password saved here comes from mUserInfo, the login argument,
                            // because the parsed userInfo has no pass.
                            SharedPreferencesUtils.setStringPreferences("third_party", "third_party_pwd", mUserInfo.pass);
                            SharedPreferencesUtils.setBooleanPreferences("third_party", "third_party_bind", true);

                            // The global user is replaced only after the preferences above are
                            // written. It is then saved together with the remember flag and the
                            // new session.
                            ApplicationContext.mUserInfo = userInfo;
                            CustomSharedUtils.saveUserInfo(userInfo, mRemember, ApplicationContext.session);
                            // The SQLite copy takes its pass from userInfo, which is never
                            // assigned in this handler, so the row keeps UserInfo's default pass.
                            UserInfo tb_user_info = new UserInfo();
                            tb_user_info.userId = userInfo.userId;
                            tb_user_info.userName = userInfo.userName;
                            tb_user_info.pass = userInfo.pass;
                            SQLiteUtils.getInstance().addUser(tb_user_info);
                            // off_line_id is also pointed at the new user id.
                            SharedPreferencesUtils.setStringPreferences("local_config", "off_line_id", userInfo.userId);
                            Set<String> tags = new LinkedHashSet<>();     //定义集合
                            tags.add("");                                        //添加tag
                            Log.e(TAG, "userId-" + userInfo.userId);

                            try {
                                // The alias is the user id. Any exception from JPush is caught and
                                // logged, so the login still reports success.
                                JPushInterface.setAlias(context, userInfo.userId, null);        //用户ID设为别名
                            } catch (Exception e) {
                                Log.e(TAG, "设置推动别名异常:" + e.toString());
                            }

                            // Success hands back the user parsed from the reply, not the argument
                            // passed in.
                            callBack.success(UrlConstans.LOGIN_URL, userInfo);
                        } else {
                            // Failure is reported before the state changes below, so a receiver
                            // that reads isLogin inside failure still sees its previous value.
                            callBack.failure(UrlConstans.LOGIN_URL, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                            // Only isLogin and the in-memory user change on this path. The session
                            // and the stored preferences keep their earlier values.
                            ApplicationContext.isLogin = false;
                            //如果userInfo不为空 恢复为游客用户ID
                            if (ApplicationContext.mUserInfo != null) {
                                // The global user object is kept but rewritten with the stored
                                // visitor id and a blank name.
                                ApplicationContext.mUserInfo.userId = SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId");
                                ApplicationContext.mUserInfo.userName = "";
                            }
                        }
                    }

                    // Transport errors also restore the visitor id. Failure is reported only when
                    // a global user exists; otherwise a toast is shown and the receiver hears
                    // nothing from this override. isLogin is not changed on this path.
                    @Override
                    public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                        super.onError(isFromCache, call, response, e);
                        if (ApplicationContext.mUserInfo != null) {
                            ApplicationContext.mUserInfo.userId = SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId");
                            ApplicationContext.mUserInfo.userName = "";
                            callBack.failure(UrlConstans.LOGIN_URL, CheckCallBackMessage.getInstance().getWebMessage("未能连接服务器"));
                        } else {
                            ToastUtils.show("未能连接服务器");
                        }
                    }
                });
    }

    //点赞了的帖子数
    public void getSupportList() {
        // Loads the ids of posts the user has liked. Nothing is reported to the receiver. On
        // success the ids go to SQLite, and each success also starts getSupportedGoodsId, whose
        // reply arrives separately.
        Log.d("zw_session", "获取点赞的帖子数");
        HttpUtils.get(context, UrlConstans.GET_SUPPORT_LIST, OKHttpParams.lylSupportParams(), new OKHttpStringCallback(context, UrlConstans.GET_SUPPORT_LIST, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, s, request, response);
                if (context == null) {
                    return;
                }
                JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                boolean b_result = jsonObject.getBoolean("success");
                if (b_result) {
                    //获取已经点赞的帖子ID
                    getSupportedGoodsId();
                    // getSupportedGoodsId, called just above before this list is parsed, runs
                    // whether or not this reply contains any posts.
                    ArrayList<JsonHashMap> jsonHashMap = (ArrayList<JsonHashMap>) jsonObject.get("data");

                    // Post ids are gathered in server order. Duplicates are kept as they come.
                    List<String> SupportIdList = new ArrayList<>();
                    if (jsonHashMap != null && jsonHashMap.size() > 0) {
                        for (int i = 0; i < jsonHashMap.size(); i++) {
                            String SupportId = jsonHashMap.get(i).getString("postId");
                            SupportIdList.add(SupportId);
                        }
                        // The SQLite update that follows runs only when at least one id was read.
                        // A null or empty list leaves the stored likes as they are.
                        Log.d("点赞数量", "" + SupportIdList.size());
                        //process操作 更新数据库
                        SQLiteUtils.getInstance().addSupportedLYLs(SQLiteUtils.getInstance().selectSupportedLYL(SupportIdList));
                    }

                } else {
                    //解析失败信息
                    CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", ""));
                }

            }
        });
    }


    //退出登录
    public void logoff() {
        // Logs out on the server. Local state changes only when the server confirms. A failed
        // logout leaves the user, session and alias in place and reports the mapped message.
        Log.d("zw_session", "退出了");
        HttpUtils.get(context, UrlConstans.LOGOFF_URL, OKHttpParams.getLogoffParams(), new OKHttpStringCallback(context, UrlConstans.LOGOFF_URL, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, s, request, response);
                if (context == null) {
                    return;
                }
                JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                boolean b_result = jsonObject.getBoolean("success");
                if (b_result) {
                    // isLogin is cleared even when no global user was set. The user and the
                    // session are cleared only when a global user was set.
                    ApplicationContext.isLogin = false;
                    if (ApplicationContext.mUserInfo != null) {
                        ApplicationContext.mUserInfo = null;
                        ApplicationContext.session = "";
                    }
                    //清除保存的用户信息
                    CustomSharedUtils.removeUserInfo();

                    //重置JPush别名
                    JPushInterface.setAlias(context, ApplicationContext.getCurrentUserId(), null);

                    // Success is reported after the stored user has been removed and the alias
                    // reset, so a receiver sees the logged-out state.
                    callBack.success(UrlConstans.LOGOFF_URL);
                } else {
                    //返回失败回调
                    callBack.failure(UrlConstans.LOGOFF_URL, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                }
            }
        });
    }

    /**
     * Changes the password. The parameter named mUserInfo hides the field of the same name, so
     * this call leaves the field untouched. The user and the old password both go to
     * getModifyPassParams, and the reply carries no data.
     */
    public void updatePass(UserInfo mUserInfo, String oldPass) {
        HttpUtils.get(context, UrlConstans.MODIFY_PASS_URL, OKHttpParams.getModifyPassParams(mUserInfo, oldPass),
                new OKHttpStringCallback(context, UrlConstans.MODIFY_PASS_URL, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        super.onResponse(isFromCache, s, request, response);
                        if (context == null) {
                            return;
                        }
                        JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                        boolean b_result = jsonObject.getBoolean("success");
                        if (b_result) {
                            //如果验证成功
                            callBack.success(UrlConstans.MODIFY_PASS_URL);
                        } else {
                            //返回失败回调
                            callBack.failure(UrlConstans.MODIFY_PASS_URL, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                        }
                    }
                });
    }


    //找回密码
    public void forgetPass(UserInfo userInfo,String vcode,String codeId) {
        // Resets a forgotten password. The verification code and its code id are sent together
        // with the user by getForgetPassParams. No local state changes on success.
        HttpUtils.get(context, UrlConstans.FORGET_PASS_URL, OKHttpParams.getForgetPassParams(userInfo, vcode, codeId),
                new OKHttpStringCallback(context, UrlConstans.FORGET_PASS_URL, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                        // The base handler runs first, before the context check, so its work
                        // happens even when the result is then dropped.
                        super.onResponse(isFromCache, t, request, response);
                        if (HttpConnect.this.context != null) {
                            // A reply is a success only when its "success" flag is true; any other
                            // reply takes the failure path.
                            JsonHashMap map = JsonUtils.fromJson(t.toString());
                            if (map.getBoolean("success")) {
                                HttpConnect.this.callBack.success(UrlConstans.FORGET_PASS_URL);
                            } else {
                                // A missing "message" becomes an empty string before being turned
                                // into the text shown to the user.
                                HttpConnect.this.callBack.failure(UrlConstans.FORGET_PASS_URL, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
                            }
                        }
                    }
                });
    }

    //获取用户信息
    public void getUserInfo() {
        // Loads the current profile and stores it. The login name goes to local_config/username,
        // and the whole user is saved through CustomSharedUtils before success is reported. A
        // success whose data is empty reports nothing.
        Log.d("zw_session", "开始获取用户信息");
        HttpUtils.get(context,UrlConstans.GET_USER_INFO_URL, OKHttpParams.getUserInfoParams(), new OKHttpStringCallback(context,UrlConstans.GET_USER_INFO_URL,callBack){
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, t, request, response);
                if(HttpConnect.this.context!=null){
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if(map.getBoolean("success")){
                        // "data" is read as a list and only its first entry is used. If the list
                        // is null or empty, neither success nor failure is called.
                        ArrayList<JsonHashMap> userinfo = (ArrayList<JsonHashMap>)map.get("data");
                        if(userinfo!=null&&userinfo.size()>0){
                            JsonHashMap userMap=  userinfo.get(0);
                            UserInfo userInfo = new UserInfo();
                            // sex and age are read as ints. Every other profile field here stays a
                            // string.
                            userInfo.mobileSex = userMap.getInt("sex");//性别
                            userInfo.mobileUserInfo = userMap.getString("mobileUserInfo");//备注
                            userInfo.mobileAge = userMap.getInt("age");//年龄
                            // The same "userName" value fills both mobileUseRName and userName.
                            userInfo.mobileUseRName = userMap.getString("userName");
                            userInfo.userId = userMap.getString("userId");
                            userInfo.address = userMap.getString("address");//个人地址
                            userInfo.birthday = userMap.getString("birth");//生日
                            userInfo.loginName = userMap.getString("loginName");
                            userInfo.bigAvatarPath = userMap.getString("bigAvatarPath");//大头像
                            userInfo.smallAvatarPath = userMap.getString("smallAvatarPath");//小头像
                            userInfo.userName = userMap.getString("userName");
                            // The login name is stored before the auto-login check, so it is saved
                            // whether or not auto login is on.
                            SharedPreferencesUtils.setStringPreferences("local_config", "username", userInfo.loginName);
                            boolean isAutoLogin = SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login");
                            if(isAutoLogin){
                                // The password is copied from the third-party store only when auto
                                // login is on; otherwise pass stays unset on the saved user.
                                userInfo.pass = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_pwd");
                            }
                            // The current global session is saved with the user, so it must be set
                            // before this reply arrives.
                            CustomSharedUtils.saveUserInfo(userInfo, isAutoLogin, ApplicationContext.session );
                            HttpConnect.this.callBack.success(UrlConstans.GET_USER_INFO_URL,userInfo);
                        }
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_USER_INFO_URL, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message","")));
                    }
                }
            }
        });
    }

    //修改个人资料
    public void modifyUserInfo(UserInfo user) {
        // Kept in a field so the reply can hand back the same object. A second call before the
        // reply replaces it, and the earlier reply then reports the newer user.
        mUserInfo = user;
        // Session source: the live session when logged in, else the stored guest session when the
        // user id equals the default id, else an empty string.
        String S = "";
        if (ApplicationContext.isLogin) {
            S = ApplicationContext.session;
        } else if (ApplicationContext.getCurrentUserId().equals(ApplicationContext.getDefaultUserId())) {
            S = SharedPreferencesUtils.getStringPreferences("local_config", "guest_session", "");
        }
        StringBuffer sbBuffer = new StringBuffer();
        // The session is appended after "&" rather than sent as a parameter. With an empty session
        // the URL simply ends in "&".
        sbBuffer.append(UrlConstans.MODIFY_INFO_URL).append("&").append(S);
        // The profile itself goes in the POST body built by getModifyInfo. Only the session rides
        // on the URL.
        HttpUtils.post(context, sbBuffer.toString(), OKHttpParams.getModifyInfo(user), new OKHttpStringCallback(context, UrlConstans.MODIFY_INFO_URL, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                // The base handler is registered under the bare MODIFY_INFO_URL, not the URL with
                // the session that was actually posted.
                super.onResponse(isFromCache, t, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if (map.getBoolean("success")) {
                        // The object reported is whatever mUserInfo holds when the reply is
                        // handled. It is not rebuilt from the reply, so server-side changes to the
                        // profile are not reflected.
                        HttpConnect.this.callBack.success(UrlConstans.MODIFY_INFO_URL, mUserInfo);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.MODIFY_INFO_URL, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
                    }
                }
            }
        });
    }

    //获取绑定商品列表
    public void getBookRelativeGoods(String bookId) {
        // Kept in a field because the reply does not supply it. A later call overwrites it before
        // an earlier reply is read.
        mBookNumber = bookId;
        // GET request with getBookGoodsListParams(bookId). Success reports the first book's fields
        // and the raw reply text. Failure reports the mapped message.
        HttpUtils.get(context, UrlConstans.GET_BOOK_GOOD_LIST, OKHttpParams.getBookGoodsListParams(bookId), new OKHttpStringCallback(context, UrlConstans.GET_BOOK_GOOD_LIST, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, t, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if (map.getBoolean("success")) {
                        BookListInfo bInfo = new BookListInfo();
                        // Only the first entry of "data" is used. An empty list or a missing
                        // "data" is not checked here.
                        JsonHashMap bookMap = ((ArrayList<JsonHashMap>)map.get("data")).get(0);
                        bInfo.author = bookMap.getString("author");
                        bInfo.bookId = bookMap.getString("bookId");
                        bInfo.bookIntro = bookMap.getString("bookIntro");
                        bInfo.bookName = bookMap.getString("bookName");
                        bInfo.codePicUrl = bookMap.getString("codePicUrl");
                        bInfo.coverUrl = bookMap.getString("coverUrl");
                        bInfo.press = bookMap.getString("press");
                        // The book number comes from the request argument, not from the reply.
                        bInfo.bookNumber = mBookNumber;
                        bInfo.shortName = bookMap.getString("shortName");
Log.e("aaa","bInfo.shortName="+bInfo.shortName);
                        // The raw reply text is passed along with the parsed book so the receiver
                        // can read fields not copied above.
                        HttpConnect.this.callBack.success(UrlConstans.GET_BOOK_GOOD_LIST,bInfo,t);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_BOOK_GOOD_LIST, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
                    }
                }
            }
        });
    }

    //获取收藏列表
    public void favGoods(int cPage, int pageSize) {
        // Loads one page of favourites, passing cPage and pageSize through unchanged. Unlike most
        // methods, a reply whose success flag is false still calls success, with a plain string
        // instead of a list and a count.
        HttpUtils.get(context, UrlConstans.FAV_GOODS, OKHttpParams.getFavGoodsParams(cPage, pageSize), new OKHttpStringCallback(context, UrlConstans.FAV_GOODS, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, t, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if (map.getBoolean("success")) {
                        // A null or empty list yields an empty result with total 0, still reported
                        // as success.
                        ArrayList<JsonHashMap> jsonHashMap = (ArrayList<JsonHashMap>) map.get("data");
                        ArrayList<FavGoodsInfo> goods = new ArrayList<>();
                        int total = 0;
                        if (jsonHashMap != null && jsonHashMap.size() > 0) {
                            for (JsonHashMap single : jsonHashMap) {
                                // Each entry yields only its id, name and favTime. Any other
                                // fields of the entry are ignored.
                                FavGoodsInfo favGoodsInfo = new FavGoodsInfo();
                                favGoodsInfo.goodsId = single.getString("goodsId");
                                favGoodsInfo.goodsName = single.getString("goodsName");
                                favGoodsInfo.favTime = single.getString("favTime");
                                goods.add(favGoodsInfo);
                            }
                            // The overall count is read from the first row's "totalRow". Example:
                            // 3 rows on a page, each carrying totalRow 25, give total 25.
                            total = jsonHashMap.get(0).getInt("totalRow");
                        }
                        HttpConnect.this.callBack.success(UrlConstans.FAV_GOODS, goods, total);
                    } else {
                        // A reply without success still goes to success(), with the raw server
                        // message instead of the mapped text.
                        HttpConnect.this.callBack.success(UrlConstans.FAV_GOODS, map.getString("message", ""));
                    }
                }
            }
        });
    }

    //删除Or增加收藏
    public void operatorCollect(String goodsId, boolean isDelete) {
        // isDelete picks the server action: true sends "remove", false sends "add".
        HttpUtils.get(context,UrlConstans.ACT_FAV_GOODS, OKHttpParams.actFavGoodsParams(goodsId,isDelete?"remove":"add"), new OKHttpStringCallback(context,UrlConstans.ACT_FAV_GOODS,callBack) {
            // Success carries no data. Failure carries the mapped message and the tips text as a
            // second argument, so one receiver can show both.
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, t, request, response);
                if(HttpConnect.this.context!=null){
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if(map.getBoolean("success")){
                        HttpConnect.this.callBack.success(UrlConstans.ACT_FAV_GOODS);
                    } else {
                        // This failure also passes "tips". When it is absent, the literal string
                        // "null" is sent, not a null reference.
                        HttpConnect.this.callBack.failure(UrlConstans.ACT_FAV_GOODS, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")), map.getString("tips", "null"));
                    }
                }
            }
        });
    }

    //获取红包，礼品卡
    public void getRedPackage(String isUsed){
        // Loads red envelopes and gift cards. isUsed goes to getUserRedPacke unchanged. Success
        // reports one RedEvn per data entry, in server order.
        HttpUtils.get(context, UrlConstans.GET_USER_RED_ENV, OKHttpParams.getUserRedPacke(isUsed), new OKHttpStringCallback(context, UrlConstans.GET_USER_RED_ENV, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, t, request, response);
                if(HttpConnect.this.context!=null){
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if(map.getBoolean("success")){
                        // data is iterated directly, so a success reply must contain a list. An
                        // empty list gives success with an empty list of envelopes.
                        ArrayList<JsonHashMap> rechargeInfoMaps = (ArrayList<JsonHashMap>)map.get("data");
                        ArrayList<RedEvn> infos = new ArrayList<>();
                        // Every entry becomes a RedEvn. Amounts, counts and dates stay as strings,
                        // exactly as received.
                        for (JsonHashMap recHashMap:rechargeInfoMaps) {
                            RedEvn info = new RedEvn();
                            info.endDate = recHashMap.getString("endDate");
                            info.redEnvelopeAmount = recHashMap.getString("redEnvelopeAmount");
                            info.redEnvelopeId = recHashMap.getString("redEnvelopeId");
                            info.redEnvelopeName = recHashMap.getString("redEnvelopeName");
                            info.simpleIntroduction = recHashMap.getString("simpleIntroduction");
                            info.startDate = recHashMap.getString("startDate");
                            info.leastBuyAmount = recHashMap.getString("leastBuyAmount");
                            info.leastBuyCount = recHashMap.getString("leastBuyCount");
                            infos.add(info);
                        }
                        HttpConnect.this.callBack.success(UrlConstans.GET_USER_RED_ENV,infos);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_USER_RED_ENV, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message","")));
                    }
                }
            }
        });
    }

    //创建订单
    public void createOrder(String goodsId, String redEvnveId, String deliveryMode){
        // Creates an order for one goods item. The red envelope id and delivery mode are passed to
        // getCreateOrderParams as given. Success reports an Order built from the first data entry,
        // and failure reports the mapped message.
        HttpUtils.get(context, UrlConstans.CREATE_ORDER, OKHttpParams.getCreateOrderParams(goodsId, redEvnveId, deliveryMode), new OKHttpStringCallback(context, UrlConstans.CREATE_ORDER, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, t, request, response);
                if(HttpConnect.this.context!=null){
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if(map.getBoolean("success")){
                        // Only the first entry of "data" is read as the created order.
                        JsonHashMap jsonHashMap = ((ArrayList<JsonHashMap>)map.get("data")).get(0);
                        Order order = new Order();
                        order.orderId = jsonHashMap.getString("orderId");
                        // Keys must be spelled as the reply sends them: "ordername" is all lower
                        // case, while "orderTime" and "orderAmount" are camel case.
                        order.orderName = jsonHashMap.getString("ordername");
                        order.pay = jsonHashMap.getString("pay");
                        order.ordertime = jsonHashMap.getString("orderTime");
                        order.orderAmount = jsonHashMap.getString("orderAmount");
                        // Unlike the other order fields, isPaied is read as a boolean.
                        order.isPaied = jsonHashMap.getBoolean("isPaied");
                        HttpConnect.this.callBack.success(UrlConstans.CREATE_ORDER,order);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.CREATE_ORDER, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message","")));
                    }
                }
            }
        });
    }

    //支付订单
    public void payOrder(String orderId, String payPwd){
        // Pays an order with the given payment password, sent as a request parameter. The reply
        // data is not read: success carries only the key, and failure carries the mapped message.
        HttpUtils.get(context, UrlConstans.PAY_ORDER, OKHttpParams.getPayOrderParams(orderId, payPwd), new OKHttpStringCallback(context, UrlConstans.PAY_ORDER, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, t, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if (map.getBoolean("success")) {
                        HttpConnect.this.callBack.success(UrlConstans.PAY_ORDER);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.PAY_ORDER, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
                    }
                }
            }
        });
    }

    /**
     * 获取用户的历史购买记录
     * @param cPage 当前请求页数
     * @param pageSize 分页数目
     */
    public void getUserPurchaseRecord(int cPage, int pageSize){
        // Loads one page of purchases and reports the goods list with the total row count under
        // GET_PURCHASE_RECORD. cPage and pageSize reach the server unchanged through
        // getUserPurchaseRecordParams.
        HttpUtils.get(context, UrlConstans.GET_PURCHASE_RECORD, OKHttpParams.getUserPurchaseRecordParams(cPage, pageSize), new OKHttpStringCallback(context, UrlConstans.GET_PURCHASE_RECORD, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, t, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap map = JsonUtils.fromJson( t.toString());
                    if (map.getBoolean("success")) {
                        ArrayList<JsonHashMap> rechargeInfoMaps = (ArrayList<JsonHashMap>)map.get("data");
                        ArrayList<Goods> infos = new ArrayList<>();
                        int total_row = 0;
                        if(rechargeInfoMaps!=null&&rechargeInfoMaps.size()>0){
                            // Unlike favGoods, an explicit default of 0 is used when the first row
                            // has no "totalRow".
                            total_row = rechargeInfoMaps.get(0).getInt("totalRow",0);
                            for (JsonHashMap recHashMap : rechargeInfoMaps) {
                                Goods info = new Goods();
                                // Each purchase row becomes one Goods. Its id, price, name and
                                // order id are copied as strings.
                                info.goodsId = recHashMap.getString("goodsId");
                                info.goodsPrice = recHashMap.getString("goodsPrice");
                                info.goodsName = recHashMap.getString("goodsName");
                                info.orderId = recHashMap.getString("orderId");
                                // The goods' orderTime is filled from "paidTime", so it holds the
                                // payment time.
                                info.orderTime = recHashMap.getString("paidTime");
                                infos.add(info);
                            }
                        }

                        // An empty or null list is still reported as success, with an empty list
                        // and a count of 0.
                        HttpConnect.this.callBack.success(UrlConstans.GET_PURCHASE_RECORD, infos, total_row);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_PURCHASE_RECORD, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
                    }
                }
            }
        });
    }
	// my channel
	public void getMyChannel(){
		// The same local url is used both as the request URL and as the base handler's key.
		// Results are reported under GET_MY_CHANNEL, which is the same constant.
		String url = UrlConstans.GET_MY_CHANNEL;
		HttpUtils.get(context, url, OKHttpParams.getMyChannelParams(),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						// The handler stops here when the context is null, so the caller gets
						// neither success nor failure for this response.
						if(context == null){
							return;
						}

						// The body is parsed as a JSON object. The branches below read only
						// "success", "data" and "message".
						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							// A null or empty "data" still leads to success, with an empty list.
							ArrayList<JsonHashMap> jsonHashMap = (ArrayList<JsonHashMap>) map.get("data");
							// Channels keep the order the server listed them in.
							List<ChannelInfo> list = new ArrayList<ChannelInfo>();
							if (jsonHashMap != null && jsonHashMap.size() > 0) {
								for (int i = 0; i < jsonHashMap.size(); i++) {
									JsonHashMap jhm = jsonHashMap.get(i);
									ChannelInfo channel = new ChannelInfo();
									// Missing ids and names become "", so consumers never see null
									// for these fields.
									channel.setCategoryId(jhm.get("categoryId") == null ? "" : jhm.get("categoryId").toString());
									channel.setCategoryName(jhm.get("categoryName") == null ? "" : jhm.get("categoryName").toString());
									// fav is read as a boolean. The id and name above use toString
									// on the raw value, so a number arrives as its text.
									channel.setFav(jhm.getBoolean("fav"));
									List<ChannelChildInfo> cciList =  new ArrayList<ChannelChildInfo>();
									// Children are read only when present and not an empty string.
									// Otherwise the channel gets an empty child list rather than
									// null.
									if (jhm.get("children") != null && !StringUtils.isEmpty(jhm.get("children").toString())) {
										// children is cast to a list once its string form is not
										// empty.
										ArrayList<JsonHashMap> jsonChilds = (ArrayList<JsonHashMap>)jhm.get("children");
										for(int j = 0; j < jsonChilds.size(); j++){
											JsonHashMap jchild = jsonChilds.get(j);
											ChannelChildInfo cci = new ChannelChildInfo();
											cci.setCategoryId(jchild.get("categoryId") == null ? "" : jchild.get("categoryId").toString());
											// A child's parent id is the enclosing channel's
											// categoryId, or "" when that id is missing.
											cci.setParentId(jhm.get("categoryId") == null ? "" : jhm.get("categoryId").toString());
											cci.setCategoryName(jchild.get("categoryName") == null ? "" : jchild.get("categoryName").toString());
											cci.setFav(jchild.getBoolean("fav"));
											cciList.add(cci);
										}
									}
									channel.setChildren(cciList);
									list.add(channel);
								}
							}
							callBack.success(UrlConstans.GET_MY_CHANNEL, list);
						} else {
							callBack.failure(UrlConstans.GET_MY_CHANNEL, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	// get all goods Categroy
	public void getGoodsCategroy(String css,String categoryId){
		// Parses in the same way as getMyChannel, but for the category listing requested with css
		// and categoryId. Results go out under GET_GOODS_CATEGROY, and failure carries the mapped
		// message.
		String url = UrlConstans.GET_GOODS_CATEGROY;
		HttpUtils.get(context, url, OKHttpParams.getGoodsCategroyParams(css, categoryId),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						if(context == null){
							return;
						}

						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							ArrayList<JsonHashMap> jsonHashMap = (ArrayList<JsonHashMap>) map.get("data");
							// One ChannelInfo is built per data entry, with its fav flag and its
							// list of children.
							List<ChannelInfo> list = new ArrayList<ChannelInfo>();
							if (jsonHashMap != null && jsonHashMap.size() > 0) {
								for (int i = 0; i < jsonHashMap.size(); i++) {
									JsonHashMap jhm = jsonHashMap.get(i);
									ChannelInfo channel = new ChannelInfo();
									channel.setCategoryId(jhm.get("categoryId") == null ? "" : jhm.get("categoryId").toString());
									channel.setCategoryName(jhm.get("categoryName") == null ? "" : jhm.get("categoryName").toString());
									channel.setFav(jhm.getBoolean("fav"));
									List<ChannelChildInfo> cciList =  new ArrayList<ChannelChildInfo>();
									// Children are read only when present and not an empty string.
									// Otherwise the channel gets an empty child list rather than
									// null.
									if (jhm.get("children") != null && !StringUtils.isEmpty(jhm.get("children").toString())) {
										ArrayList<JsonHashMap> jsonChilds = (ArrayList<JsonHashMap>)jhm.get("children");
										for(int j = 0; j < jsonChilds.size(); j++){
											JsonHashMap jchild = jsonChilds.get(j);
											ChannelChildInfo cci = new ChannelChildInfo();
											cci.setCategoryId(jchild.get("categoryId") == null ? "" : jchild.get("categoryId").toString());
											// A child's parent id is the enclosing channel's
											// categoryId, or "" when that id is missing.
											cci.setParentId(jhm.get("categoryId") == null ? "" : jhm.get("categoryId").toString());
											cci.setCategoryName(jchild.get("categoryName") == null ? "" : jchild.get("categoryName").toString());
											cci.setFav(jchild.getBoolean("fav"));
											cciList.add(cci);
										}
									}
									channel.setChildren(cciList);
									list.add(channel);
								}
							}
							callBack.success(UrlConstans.GET_GOODS_CATEGROY, list);
						} else {
							callBack.failure(UrlConstans.GET_GOODS_CATEGROY, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	// update collected channels
	public void updateGoodsCategroy(String categoryIds,String categoryId,String operCode){
		// Updates the collected categories on the server. categoryIds, categoryId and operCode are
		// passed to updateGoodsCategroyParams unchanged. Only success or the mapped failure
		// message comes back.
		String url = UrlConstans.UPDATE_GOODS_CATEGROY;
		HttpUtils.get(context, url, OKHttpParams.updateGoodsCategroyParams(categoryIds,categoryId,operCode),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						if(context == null){
							return;
						}

						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							// On success no data is passed on, only the key.
							callBack.success(UrlConstans.UPDATE_GOODS_CATEGROY);
						} else {
							callBack.failure(UrlConstans.UPDATE_GOODS_CATEGROY, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	// get all goods list
	public void getGoodsList(int page, int rows, String categoryId,String goodsName,String searchScope){
		// Pages through goods by category and name. The scope sent is the literal "global", not
		// the searchScope argument, so every call of this method asks for the same scope.
		String url = UrlConstans.GET_GOODS_LIST;
		HttpUtils.get(context, url, OKHttpParams.getGoodsListParams(page, rows, categoryId, goodsName, "global"),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						if(context == null){
							return;
						}

						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							List<ResourceGoodsInfo> books = new ArrayList<ResourceGoodsInfo>();
							// data is fetched once and walked only when it is non-empty.
							ArrayList<JsonHashMap> dataMaps = (ArrayList<JsonHashMap>) map.get("data");
							// A null or empty "data" still leads to success, with an empty list.
							// Only goodsId and goodsName are copied from each entry.
							if(dataMaps != null && dataMaps.size() > 0){
								for(JsonHashMap single : dataMaps){
									ResourceGoodsInfo goods = new ResourceGoodsInfo();
									goods.goodsId = single.getString("goodsId");
									goods.goodsName = single.getString("goodsName");
									books.add(goods);
								}
							}
							callBack.success(UrlConstans.GET_GOODS_LIST, books);
						} else {
							callBack.failure(UrlConstans.GET_GOODS_LIST, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	// search goods list
	public void searchGoodsList(int page, int rows, String categoryId,String goodsName,String searchScope){
		// Sends the same request as getGoodsList, except that the caller's searchScope is passed
		// on. Results are built as ResourceGoodsSearchInfo instead of ResourceGoodsInfo.
		String url = UrlConstans.GET_GOODS_LIST;
		HttpUtils.get(context, url, OKHttpParams.getGoodsListParams(page, rows, categoryId, goodsName, searchScope),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						if(context == null){
							return;
						}

						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							List<ResourceGoodsSearchInfo> books = new ArrayList<ResourceGoodsSearchInfo>();
							ArrayList<JsonHashMap> dataMaps = (ArrayList<JsonHashMap>) map.get("data");
							// A null or empty "data" still leads to success, with an empty list.
							// Only goodsId and goodsName are copied from each entry.
							if(dataMaps != null && dataMaps.size() > 0){
								for(JsonHashMap single : dataMaps){
									ResourceGoodsSearchInfo goods = new ResourceGoodsSearchInfo();
									goods.goodsId = single.getString("goodsId");
									goods.goodsName = single.getString("goodsName");
									books.add(goods);
								}
							}
							// This is reported under the same key as getGoodsList. The extra
							// argument 1 is the only thing that sets this call apart from the one
							// in getGoodsList.
							callBack.success(UrlConstans.GET_GOODS_LIST, books, 1);
						} else {
							callBack.failure(UrlConstans.GET_GOODS_LIST, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}
	// get pay params of an order
	public void getPayParam(String orderId,String payStyle) {
		// Fetches the parameters needed to pay one order in the given pay style. Success reports a
		// RechargeRecordInfo with trade number, subject, total fee and body, all as strings.
		String url = UrlConstans.GET_PAY_PARAM;
		HttpUtils.get(context, url, OKHttpParams.getPayParams(orderId,payStyle),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						if(context == null){
							return;
						}

						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							// This expects "data" to be a non-empty list; only its first entry is
							// read.
							JsonHashMap dataMap = ((ArrayList<JsonHashMap>)map.get("data")).get(0);
							RechargeRecordInfo rechargeRecordInfo = new RechargeRecordInfo();
							// The server field "tradeNO" is stored in the field named tradoNO.
							rechargeRecordInfo.tradoNO = dataMap.getString("tradeNO");
							rechargeRecordInfo.subject = dataMap.getString("subject");
							rechargeRecordInfo.totalFee = dataMap.getString("totalFee");
							rechargeRecordInfo.body = dataMap.getString("body");
							callBack.success(UrlConstans.GET_PAY_PARAM, rechargeRecordInfo);
						} else {
							callBack.failure(UrlConstans.GET_PAY_PARAM, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	// get push list
	public void getPushInfoList(final String userId, String pushTime) {
		// The response handler reads the userId parameter of its own call, not this field, so each
		// response stores its notices under the user id it was requested for.
		mUserId = userId;
		// Only pushTime is sent, through getPushListParams. The user id is used only locally, for
		// the SQLite checks and inserts in the reply.
		String url = UrlConstans.PUSH_LIST;
		HttpUtils.get(context, url, OKHttpParams.getPushListParams(pushTime),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						if(context == null){
							return;
						}

						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							ArrayList<JsonHashMap> jsonHashMaps = (ArrayList<JsonHashMap>) map.get("data");
							// Unlike the other list methods, this one expects "data" to be
							// present.
							int size = jsonHashMaps.size();
							List<PushInfo> pushInfos = new ArrayList<PushInfo>();
							for (int i = 0; i < size; i++) {
								PushInfo pushInfo = new PushInfo();
								pushInfo.messageId = jsonHashMaps.get(i).getString("messageId");
								pushInfo.messageTitle = jsonHashMaps.get(i).getString("messageTitle");
								pushInfo.pushTime = jsonHashMaps.get(i).getString("pushTime");
								// hasRead is read as a boolean. The id, title and time stay
								// strings.
								pushInfo.hasRead = jsonHashMaps.get(i).getBoolean("hasRead");
								// Only messages not yet stored for this user are returned and
								// saved, so a repeated fetch of the same messages yields an empty
								// list. Checking before adding keeps a message that appears twice
								// in one response from being stored twice.
								if(!SQLiteUtils.getInstance().isExistMessage(pushInfo.messageId,userId)){
									// Example: the reply lists messages A, B and C, and B is
									// already stored for this user. A and C are added to the
									// result and inserted, so success reports two items.
									pushInfos.add(pushInfo);
									SQLiteUtils.getInstance().addNotice(pushInfo,userId);
								}
							}
							callBack.success(UrlConstans.PUSH_LIST, pushInfos);
						} else {
							callBack.failure(UrlConstans.PUSH_LIST, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	//get push detail info
	public void getPushDetailInfo(String messageId) {
		// Loads one push message by its id. Success reports a PushInfo with title, content,
		// introduction, type and editor fields. The local notice table is not touched here.
		String url = UrlConstans.PUSH_INFO;
		HttpUtils.get(context, url, OKHttpParams.getPushInfoParams(messageId),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						if(context == null){ return; }

						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							// This expects "data" to be a non-empty list; only its first entry is
							// read.
							JsonHashMap jsonHashMap = ((ArrayList<JsonHashMap>)map.get("data")).get(0);
							PushInfo pushInfo = new PushInfo();
							pushInfo.messageId = jsonHashMap.getString("messageId");
							pushInfo.messageTitle = jsonHashMap.getString("messageTitle");
							pushInfo.messageContent = jsonHashMap.getString("messageContent");
							pushInfo.messageIntroduction = jsonHashMap.getString("messageIntroduction");
							pushInfo.type = jsonHashMap.getString("type");
							pushInfo.webEditorId = jsonHashMap.getString("webEditorId");
							pushInfo.webEditorName = jsonHashMap.getString("webEditorName");
							callBack.success(UrlConstans.PUSH_INFO, pushInfo);
						} else {
							callBack.failure(UrlConstans.PUSH_INFO, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	// push call back
	public void pushCallBack(String messageId) {
		// Sends a message id to PUSH_CALL_BACK. The reply yields only success or a failure with no
		// message.
		String url = UrlConstans.PUSH_CALL_BACK;
		HttpUtils.get(context, url, OKHttpParams.getPushCallBackParams(messageId),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						if(context == null){return;}

						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							callBack.success(UrlConstans.PUSH_CALL_BACK);
						} else {
							// Failure here carries no message, unlike the other requests.
							callBack.failure(UrlConstans.PUSH_CALL_BACK);
						}
					}
				});
	}

	// delete push info
	public void deletePushInfo(String messageId) {
		// Deletes one push message on the server by its id. The local notice table is not changed
		// here.
		String url = UrlConstans.DEL_PUSH;
		HttpUtils.get(context, url, OKHttpParams.getDelPushParams(messageId),
				new OKHttpStringCallback(context, url, callBack) {
					@Override
					public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
						super.onResponse(isFromCache, body, request, response);
						if(context == null){return;}

						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							callBack.success(UrlConstans.DEL_PUSH);
						} else {
							callBack.failure(UrlConstans.DEL_PUSH, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	// submit customer advice; the session is appended to the url
	public void submitCustomerAdvice(String adviceContent, List<String> advicePics, String objectId, String adviceType,
									 String adviceSort, final Handler handler) {
		// Posts feedback text, a picture list and object, type and sort values. The reply handler
		// reads the response body itself instead of relying on OKHttpStringCallback's string
		// handling.
		String url = UrlConstans.SUBMIT_CUSTOMER_ADVICE;
		// Start is signalled before the session is chosen and the post is sent.
		callBack.start(url);
		// S stays empty when neither branch below applies, so the URL then has no session part at
		// all.
		String S = "";
		// A logged-in user sends the live session. Otherwise the stored guest session is sent only
		// when the current user id equals the default user id. In any other case the url is sent
		// with no session parameter. A missing guest_session still appends "&S=" with an empty
		// value.
		if(ApplicationContext.isLogin){
			S = "&S="+ApplicationContext.session;
		}else if(ApplicationContext.getCurrentUserId().equals(ApplicationContext.getDefaultUserId())){
			S = "&S="+SharedPreferencesUtils.getStringPreferences("local_config",
					"guest_session","");
		}

		// The callback gets the bare url, not url+S, so the session never appears in the key it
		// reports under.
		HttpUtils.post(context, url+S, OKHttpParams.getSubmitCustomerAdviceParams(adviceContent, advicePics, objectId, adviceType, adviceSort),
				new OKHttpCallback(context, url, callBack) {
					// This override uses the raw okhttp signature and does not call the base
					// onResponse. Reading the body can throw IOException, which the signature
					// passes on.
					@Override
					public void onResponse(Call call, Response response)throws IOException {
						// With no context this handler returns after logging, and neither success
						// nor failure is delivered.
						if(context == null){
							HttpUtils.getOkHttpUtils().cancelTag(context);
							Log.e("HttpConnect", "Connect fail : context == null");
							return;
						}

						// The body is read once here; the JSON is parsed from this string.
						String body = response.body().string();
						// The body string was read just above; parsing works from that copy.
						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							// Success carries only the key. Any data in the reply is not read.
							callBack.success(UrlConstans.SUBMIT_CUSTOMER_ADVICE);
						} else {
							callBack.failure(UrlConstans.SUBMIT_CUSTOMER_ADVICE, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

    //删除反馈
    public void removeFeedback(String adviceId) {
        // The result carries no data. Success only confirms the removal of the feedback with this
        // id.
        HttpUtils.get(context,
                UrlConstans.REMOVE_FEEDBACK,
                OKHttpParams.getRemoveFeedbackParams(adviceId),
                new OKHttpStringCallback(context, UrlConstans.REMOVE_FEEDBACK, callBack) {
                    @Override
                    public void onResponse(boolean success, String body, Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        // If this connection's context has been cleared, the response is dropped
                        // after the base handler has run, and callBack receives neither success
                        // nor failure. Every handler in this class follows the same rule.
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        // The outcome is decided by the "success" field of the body. The transport
                        // flag passed into onResponse is not consulted here.
                        if (json.getBoolean("success")) {            //判断接口返回值      1 返回值true 即为接口数据调用成功
                            HttpConnect.this.callBack.success(UrlConstans.REMOVE_FEEDBACK); //调用接口成功 继续操作返回值
                        } else {
                            // A missing "message" becomes "" before it is mapped by getWebMessage,
                            // so failure always receives whatever that mapping yields for an empty
                            // text.
                            HttpConnect.this.callBack.failure(UrlConstans.REMOVE_FEEDBACK    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }


    //反馈添加列表
    public void getAdviceList(final String pageNo) {
        // pageNo is passed through as given. The response is reduced to HelpInfo rows holding
        // state, text, id and user id.
        HttpUtils.get(context,
                UrlConstans.GET_ADVICE_LIST,
                OKHttpParams.getAdviceListParams(pageNo),
                new OKHttpStringCallback(context, UrlConstans.GET_ADVICE_LIST, callBack) {
                    // Another context check comes after the base handler, as in every method of
                    // this block.
                    @Override
                    public void onResponse(boolean success, String body, Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        if (json.getBoolean("success")) {
                             //判断接口返回值      1 返回值true 即为接口数据调用成功
                            ArrayList<JsonHashMap> jsonHashMaps = (ArrayList<JsonHashMap>) json.get("data");
                            ArrayList<HelpInfo> helpInfos= new ArrayList<HelpInfo>();
                            // Only the first element of data is read, and its "results" holds the
                            // feedback rows. When data is null or empty, an empty list is still
                            // reported as success.
                            if(jsonHashMaps != null && jsonHashMaps.size() > 0) {
                                ArrayList<JsonHashMap> feedBackListMaps = (ArrayList<JsonHashMap>) jsonHashMaps.get(0).get("results");
                                for(int i=0;i<feedBackListMaps.size();i++) {
                                    HelpInfo helpInfo = new HelpInfo();
                                    helpInfo.setState(feedBackListMaps.get(i).getString("state"));
                                    helpInfo.setQaTitle(feedBackListMaps.get(i).getString("adviceContent"));
                                    // Each row keeps its id and the id of the user who sent it, so
                                    // a receiver can ask for the detail or remove the row later.
                                    helpInfo.setId(feedBackListMaps.get(i).getString("id"));
                                    helpInfo.setShopingUserId(feedBackListMaps.get(i).getString("shopingUserId"));
                                    helpInfos.add(helpInfo);
                                }
                            }
                            // The list may be empty. Receivers should treat that as "no feedback"
                            // rather than as an error.
                            HttpConnect.this.callBack.success(UrlConstans.GET_ADVICE_LIST,helpInfos); //调用接口成功 继续操作返回值
                        } else {
                            HttpConnect.this.callBack.failure(UrlConstans.GET_ADVICE_LIST    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }


    //反馈详情
    public void getAdviceDetail(String adviceId) {
        // Fetches one feedback entry by adviceId. A success reply must contain at least one data
        // entry, because the first one is read without a size check.
        HttpUtils.get(context,
                UrlConstans.GET_ADVICE_DETAIL,
                OKHttpParams.getAdviceDetailParams(adviceId),
                new OKHttpStringCallback(context, UrlConstans.GET_ADVICE_DETAIL, callBack) {
                    @Override
                    public void onResponse(boolean success, String body, Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        if (json.getBoolean("success")) {
                            // Only the first element of data is passed on, as the raw map rather
                            // than a bean.
                            JsonHashMap jsonHashMaps = ((ArrayList<JsonHashMap>) json.get("data")).get(0);
                            HttpConnect.this.callBack.success(UrlConstans.GET_ADVICE_DETAIL, jsonHashMaps); //调用接口成功 继续操作返回值
                        } else {
                            HttpConnect.this.callBack.failure(UrlConstans.GET_ADVICE_DETAIL    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }

    //发表文章,
    public void saveLYLPostsInfo(final CommunityFTContentInfo lylFtContentInfo) {
        // Session choice: a logged-in user sends the live session. A user whose id equals the
        // default user id sends the guest session stored under "guest_session" in "local_config".
        // Anyone else sends an empty S.
        String S="";
        // The session choice below follows the same rule as modifyUserInfo and
        // submitCustomerAdvice.
        if (ApplicationContext.isLogin) {
            S = ApplicationContext.session;
        } else if (ApplicationContext.getCurrentUserId().equals(ApplicationContext.getDefaultUserId())) {
            S = SharedPreferencesUtils.getStringPreferences("local_config", "guest_session", "");
        }

        StringBuffer sbBuffer = new StringBuffer();
        // The "&" assumes SAVE_POSTS_INFO already carries a query string. The session rides on the
        // URL while the post content goes in the POST body. The callback below is keyed by the
        // bare constant, not by this extended URL, so callers must match on SAVE_POSTS_INFO.
        sbBuffer.append(UrlConstans.SAVE_POSTS_INFO).append("&").append("S=").append(S);
        // This is the only POST in this class. Every other endpoint is called with GET.
        HttpUtils.post(context,
                sbBuffer.toString(),
                OKHttpParams.getSavePostsParams(lylFtContentInfo),
                new OKHttpStringCallback(context, UrlConstans.SAVE_POSTS_INFO, callBack) {
                    @Override
                    public void onResponse(boolean success, String body, Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        if (json.getBoolean("success")) {            //判断接口返回值      1 返回值true 即为接口数据调用成功
                            // On success the server's "message" value is the payload, not "data".
                            HttpConnect.this.callBack.success(UrlConstans.SAVE_POSTS_INFO, json.get("message")); //调用接口成功 继续操作返回值
                        } else {
                            HttpConnect.this.callBack.failure(UrlConstans.SAVE_POSTS_INFO    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }

    //获取生活阅历分类
    public void getPostCategory() {
        // Loads the post categories with getPostCategoryParams. Success reports the id and name
        // pairs as an ArrayList, and failure reports the mapped message.
        HttpUtils.get(context,
                UrlConstans.GET_POST_CATEGORY,
                OKHttpParams.getPostCategoryParams(),
                new OKHttpStringCallback(context, UrlConstans.GET_POST_CATEGORY, callBack) {
                    @Override
                    public void onResponse(boolean success, String body, Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        if (json.getBoolean("success")) {            //判断接口返回值      1 返回值true 即为接口数据调用成功
                            ArrayList<JsonHashMap> LYLPostCategoryMap = (ArrayList<JsonHashMap>) json.get("data");
                            // The holder variable is assigned a new object for each entry, so no
                            // two list items share an instance.
                            CommunityPostCategoryInfo communityPostCategoryInfo = null;
                            ArrayList<CommunityPostCategoryInfo> postCategoryInfoArrayList = new ArrayList<>();
                            // Categories keep the server's order. Only the id and name are taken
                            // from each entry.
                            for (JsonHashMap LYLPostCategoryHashMap : LYLPostCategoryMap) {
                                communityPostCategoryInfo = new CommunityPostCategoryInfo();
                                communityPostCategoryInfo.productCategoryId = LYLPostCategoryHashMap.getString("productCategoryId");
                                communityPostCategoryInfo.productCategoryName = LYLPostCategoryHashMap.getString("productCategoryName");
                                postCategoryInfoArrayList.add(communityPostCategoryInfo);
                            }
                            HttpConnect.this.callBack.success(UrlConstans.GET_POST_CATEGORY, (ArrayList<CommunityPostCategoryInfo>) postCategoryInfoArrayList); //调用接口成功 继续操作返回值
                        } else {
                            HttpConnect.this.callBack.failure(UrlConstans.GET_POST_CATEGORY    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }

    //点赞
    public void saveCommunitySupportInfo(String id) {
        // The server's message is handed back on success. This call does not return a like count,
        // unlike supportGoods.
        HttpUtils.get(context,
                UrlConstans.SAVE_SUPPORT_INFO,
                OKHttpParams.getSaveSupportParams(id),
                new OKHttpStringCallback(context, UrlConstans.SAVE_SUPPORT_INFO, callBack) {
                    @Override
                    public void onResponse(boolean success, String body, Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        if (json.getBoolean("success")) {            //判断接口返回值      1 返回值true 即为接口数据调用成功
                            // As with posting, the "message" value is what the caller receives on
                            // success.
                            HttpConnect.this.callBack.success(UrlConstans.SAVE_SUPPORT_INFO, json.get("message")); //调用接口成功 继续操作返回值
                        } else {
                            HttpConnect.this.callBack.failure(UrlConstans.SAVE_SUPPORT_INFO    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }

    //商品点赞，返回点赞数
    public void supportGoods(String goodsId) {
        // Likes one goods item by its id and reports the like count the server returns. Failure
        // carries the mapped message.
        HttpUtils.get(context,
                UrlConstans.SUPPORT_GOODS,
                OKHttpParams.getSupportGoodsParams(goodsId),
                new OKHttpStringCallback(context, UrlConstans.SUPPORT_GOODS, callBack) {
                    @Override
                    public void onResponse(boolean success, String body, Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        if (json.getBoolean("success")) {            //判断接口返回值      1 返回值true 即为接口数据调用成功
                            ArrayList<JsonHashMap> jsonHashMap = (ArrayList<JsonHashMap>) json.get("data");
                            // The new like count is read from the first element of data and passed
                            // on as a string, not a number.
                            HttpConnect.this.callBack.success(UrlConstans.SUPPORT_GOODS, jsonHashMap.get(0).getString("supportNum")); //调用接口成功 继续操作返回值
                        } else {
                            HttpConnect.this.callBack.failure(UrlConstans.SUPPORT_GOODS    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }

    //生活阅历，精华，精选
    public void getCommunityList(String type, String keyValue, String page, String pageSize) {
        // type, keyValue, page and pageSize are passed on as strings without checks. Paging values
        // are the caller's responsibility.
        HttpUtils.get(context,
                UrlConstans.GET_LYL_LIST,
                OKHttpParams.getCommunityListParams(type, keyValue, page, pageSize),
                new OKHttpStringCallback(context, UrlConstans.GET_LYL_LIST, callBack) {
                    @Override
                    public void onResponse(boolean success, String body, final Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        if (json.getBoolean("success")) {            //判断接口返回值      1 返回值true 即为接口数据调用成功
                            ArrayList<JsonHashMap> LYLJinghuaInfoMap = (ArrayList<JsonHashMap>) json.get("data");
                            ArrayList<CommunityPostsInfo> communityPostsInfos = new ArrayList<>();
                            ArrayList<JsonHashMap> LYLInfoMap = null;
                            // data is iterated without a null check, so a success reply must
                            // contain a list. Each entry contributes the posts in its results.
                            for (JsonHashMap LYLJinghuaHashMap : LYLJinghuaInfoMap) {
                                // Entries whose "results" is empty are skipped. Posts from all
                                // remaining entries are merged into one list in server order.
                                if (!StringUtils.isEmpty(LYLJinghuaHashMap.get("results"))) {
                                    // Example: two data entries whose results hold 3 posts and
                                    // nothing produce one list of 3 posts.
                                    LYLInfoMap = (ArrayList<JsonHashMap>) LYLJinghuaHashMap.get("results");
                                    for (JsonHashMap LYLListPostsHashMap : LYLInfoMap) {
                                        CommunityPostsInfo communityPostsInfo = new CommunityPostsInfo();
                                        communityPostsInfo.id = LYLListPostsHashMap.getString("id");
                                        communityPostsInfo.createTime = LYLListPostsHashMap.getString("createTime");
                                        communityPostsInfo.createPersonImg = LYLListPostsHashMap.getString("createPersonImg");
                                        communityPostsInfo.postsImagesInfo = LYLListPostsHashMap.getString("postsImagesInfo");
                                        communityPostsInfo.postTitle = LYLListPostsHashMap.getString("postTitle");
                                        communityPostsInfo.createPersonName = LYLListPostsHashMap.getString("createPersonName");
                                        communityPostsInfo.postText = LYLListPostsHashMap.getString("postText");
                                        communityPostsInfo.postSupport = LYLListPostsHashMap.getString("postSupport");
                                        communityPostsInfo.commentsNum = LYLListPostsHashMap.getString("commentsNum");
                                        communityPostsInfo.postsImagesInfo = LYLListPostsHashMap.getString("postsImagesInfo");
                                        // hasSupported tells the list whether the current user has
                                        // already liked this post.
                                        communityPostsInfo.hasSupported = LYLListPostsHashMap.getBoolean("hasSupported");
                                        // The same "postsImagesInfo" value was stored as a string
                                        // above. Here it is walked as a list of maps only when it
                                        // is not empty.
                                        if (!StringUtils.isEmpty(LYLListPostsHashMap.get("postsImagesInfo"))) {
                                            ArrayList<JsonHashMap> LYLPostsImagesInfoMap = (ArrayList<JsonHashMap>) LYLListPostsHashMap.get("postsImagesInfo");
                                            // Each image overwrites sourcePath, so with several
                                            // images the post keeps the path of the last one only.
                                            // With no images, sourcePath is left unset.
                                            for (JsonHashMap LYLPostsImagesHashMap : LYLPostsImagesInfoMap) {
                                                communityPostsInfo.sourcePath = LYLPostsImagesHashMap.getString("sourcePath");
                                            }
                                        }
                                        communityPostsInfos.add(communityPostsInfo);
                                    }
                                }
                            }
                            HttpConnect.this.callBack.success(UrlConstans.GET_LYL_LIST, communityPostsInfos); //调用接口成功 继续操作返回值
                        } else {
                            HttpConnect.this.callBack.failure(UrlConstans.GET_LYL_LIST    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }
    //生活阅历
    public void getLYLDetail(String id, String withComments) {
        // withComments is forwarded unchanged. The handler still reads "postsCommentsInfo" from
        // every detail entry, and skips it when it is missing or empty.
        HttpUtils.get(context,
                UrlConstans.GET_LYL_DETAIL,
                OKHttpParams.getCommunityDetailParams(id, withComments),
                new OKHttpStringCallback(context, UrlConstans.GET_LYL_DETAIL, callBack) {
                    @Override
                    public void onResponse(boolean success, String body, Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        if (json.getBoolean("success")) {            //判断接口返回值      1 返回值true 即为接口数据调用成功
                            ArrayList<JsonHashMap> LYLDetailInfoMap = (ArrayList<JsonHashMap>) json.get("data");
                            ArrayList<CommunityDetailInfo> communityDetailInfoArrayList = new ArrayList<>();
                            ArrayList<CommunityCommentsInfo> communityCommentsInfoArrayList = new ArrayList<>();
                            ArrayList<CommunityPostsImagesInfo> communityPostsImagesInfoArrayList = new ArrayList<>();
                            // Details, comments and images from every entry in data are flattened
                            // into three separate lists. A comment is not linked back to its
                            // detail entry in these lists. Only images carry postId.
                            for (JsonHashMap LYLDetialHashMap : LYLDetailInfoMap) {
                                CommunityDetailInfo communityDetailInfo = new CommunityDetailInfo();
                                communityDetailInfo.id = LYLDetialHashMap.getString("id");
                                communityDetailInfo.createPersonImg = LYLDetialHashMap.getString("createPersonImg");
                                communityDetailInfo.postsImagesInfo = LYLDetialHashMap.getString("postsImagesInfo");
                                communityDetailInfo.createPersonName = LYLDetialHashMap.getString("createPersonName");
                                communityDetailInfo.createTime = LYLDetialHashMap.getString("createTime");
                                communityDetailInfo.postTitle = LYLDetialHashMap.getString("postTitle");
                                communityDetailInfo.postText = LYLDetialHashMap.getString("postText");
                                communityDetailInfo.postSupport = LYLDetialHashMap.getString("postSupport");
                                communityDetailInfo.commentsNum = LYLDetialHashMap.getString("commentsNum");
                                communityDetailInfo.commentsNum = LYLDetialHashMap.getString("commentsNum");
                                // hasSupported is the only boolean field on a detail. The like and
                                // comment counts stay strings.
                                communityDetailInfo.hasSupported = LYLDetialHashMap.getBoolean("hasSupported");
                                communityDetailInfoArrayList.add(communityDetailInfo);
                                //评论部分解析
                                if (!StringUtils.isEmpty(LYLDetialHashMap.get("postsCommentsInfo"))) {
                                ArrayList<JsonHashMap> LYLCommentsInfoMap = (ArrayList<JsonHashMap>) LYLDetialHashMap.get("postsCommentsInfo");
                                for (JsonHashMap LYLCommentsHashMap : LYLCommentsInfoMap) {
                                    CommunityCommentsInfo communityCommentsInfo = new CommunityCommentsInfo();
                                    communityCommentsInfo.id = LYLCommentsHashMap.getString("id");
                                    communityCommentsInfo.commentsPerson = LYLCommentsHashMap.getString("commentsPerson");
                                    communityCommentsInfo.commentPersonName = LYLCommentsHashMap.getString("commentPersonName");
                                    communityCommentsInfo.commentsText = LYLCommentsHashMap.getString("commentsText");
                                    communityCommentsInfo.commentPersonSmallPortrait = LYLCommentsHashMap.getString("commentPersonSmallPortrait");
                                    communityCommentsInfo.commentsTime = LYLCommentsHashMap.getString("commentsTime");
                                    communityCommentsInfoArrayList.add(communityCommentsInfo);
                                }
                                }
                                // Unlike the list view, each image becomes its own object here,
                                // carrying both the full and the zoomed path.
                                if (!StringUtils.isEmpty(LYLDetialHashMap.get("postsImagesInfo"))) {
                                ArrayList<JsonHashMap> LYLPostsImagesInfoMap = (ArrayList<JsonHashMap>) LYLDetialHashMap.get("postsImagesInfo");
                                for (JsonHashMap LYLPostsImagesHashMap : LYLPostsImagesInfoMap) {
                                    CommunityPostsImagesInfo communityPostsImagesInfo = new CommunityPostsImagesInfo();
                                    communityPostsImagesInfo.sourcePath = LYLPostsImagesHashMap.getString("sourcePath");
                                    communityPostsImagesInfo.id = LYLPostsImagesHashMap.getString("id");
                                    communityPostsImagesInfo.postId = LYLPostsImagesHashMap.getString("postId");
                                    communityPostsImagesInfo.zoomPath = LYLPostsImagesHashMap.getString("zoomPath");
                                    communityPostsImagesInfo.sourcePath = LYLPostsImagesHashMap.getString("sourcePath");
                                    communityPostsImagesInfoArrayList.add(communityPostsImagesInfo);
                                }
                                }
                            }
                            // The three lists are delivered together in one call, in the order
                            // detail, comments, images. Receivers rely on that argument order.
                            HttpConnect.this.callBack.success(UrlConstans.GET_LYL_DETAIL, communityDetailInfoArrayList, communityCommentsInfoArrayList, communityPostsImagesInfoArrayList); //调用接口成功 继续操作返回值
                        } else {
                            HttpConnect.this.callBack.failure(UrlConstans.GET_LYL_DETAIL    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }

    //生活阅历，回复发表
    public void savePostCommentsInfo(String id, String Content) {
        // The comment text travels as a GET parameter built by getCommunitySaveCommentsParams.
        HttpUtils.get(context,
                UrlConstans.SAVE_COMMENTS_INFO,
                OKHttpParams.getCommunitySaveCommentsParams(id, Content),
                new OKHttpStringCallback(context, UrlConstans.SAVE_COMMENTS_INFO, callBack) {
                    @Override
                    public void onResponse(boolean success, String body, Request request, @Nullable Response response) {
                        super.onResponse(success, body, request, response);
                        if (null == HttpConnect.this.context) {
                            return;
                        }
                        JsonHashMap json = JsonUtils.fromJson(body.toString());  //先将接口数据保存到jsonHashMap 中
                        if (json.getBoolean("success")) {            //判断接口返回值      1 返回值true 即为接口数据调用成功
                            // The payload is the server's "message" value. The new comment itself
                            // is not parsed from the response.
                            HttpConnect.this.callBack.success(UrlConstans.SAVE_COMMENTS_INFO, json.get("message")); //调用接口成功 继续操作返回值
                        } else {
                            HttpConnect.this.callBack.failure(UrlConstans.SAVE_COMMENTS_INFO    // 1 为接口url  2 错误信息 ,调用接口失败 ，取出错误信息 返回到处理界面
                                    , CheckCallBackMessage.getInstance().getWebMessage(json.getString("message", "")));
                        }

                    }
                });
    }

    /**
     * Fetches the order list for the given state and reports a list of OrderInfo, each with its
     * goods, under GETORDER_LIST.
     */
    public void getOrderList(final String state) {
        // state goes to getOrderList params unchanged. Success reports the orders with a total row
        // count, and failure reports the mapped message.
        HttpUtils.get(context, UrlConstans.GETORDER_LIST, OKHttpParams.getOrderList(state), new OKHttpStringCallback(context, UrlConstans.GETORDER_LIST, callBack) {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                super.onResponse(b, s, request, response);
                // When context is null, the response is not parsed and this block reports neither
                // success nor failure.
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonMap = JsonUtils.fromJson(s.toString());
                    if (jsonMap.getBoolean("success")) {
                        // The cast assumes data is a list of JsonHashMap; each element is read as
                        // one order.
                        ArrayList<JsonHashMap> rechargeInfoMaps = (ArrayList<JsonHashMap>) jsonMap.get("data");
                        // This is never changed, so success always reports a total of 0.
                        int total_row = 0;
                        ArrayList<OrderInfo> orderInfos = new ArrayList<>();
                        // A null or empty data list still ends in success, with an empty order
                        // list.
                        if (rechargeInfoMaps != null && rechargeInfoMaps.size() > 0) {
                            for (JsonHashMap recHashMap : rechargeInfoMaps) {
                                OrderInfo orderInfo = new OrderInfo();
                                ArrayList<Goods> goodsInfos = new ArrayList<>();
                                orderInfo.setOrderAmount(recHashMap.getString("orderAmount"));
                                // Only the order's amount and pay time are copied. The goods come
                                // from a nested list.
                                orderInfo.setPayTime(recHashMap.getString("payTime"));
                                // Each order's goods come from orderRGoodsEntities; its price,
                                // name, short name and order id are copied as strings.
                                ArrayList<JsonHashMap> orderRGoodsEntities = (ArrayList<JsonHashMap>) recHashMap.get("orderRGoodsEntities");
                                for (JsonHashMap hashMap : orderRGoodsEntities) {
                                    Goods goods = new Goods();
                                    goods.goodsId = hashMap.getString("goodsId");
                                    goods.goodsPrice = hashMap.getString("goodsPrice");
                                    goods.goodsName = hashMap.getString("goodsName");
                                    goods.goodsShortName = hashMap.getString("shortName");
                                    goods.orderId = hashMap.getString("orderId");
                                    goodsInfos.add(goods);
                                    // setGoods is called after each goods item is added, always
                                    // with the same list, so the order ends up holding all its
                                    // goods. An order whose goods list is empty never has setGoods
                                    // called.
                                    orderInfo.setGoods(goodsInfos);
                                }
                                orderInfos.add(orderInfo);
                            }
                        }
                        // Orders are passed in the order the server listed them.
                        HttpConnect.this.callBack.success(UrlConstans.GETORDER_LIST, orderInfos, total_row);
                    } else {
                        // If the server sends no message, "" is passed to getWebMessage instead.
                        HttpConnect.this.callBack.failure(UrlConstans.GETORDER_LIST, CheckCallBackMessage.getInstance().getWebMessage(jsonMap.getString("message", "")));
                    }
                }
            }
        });
    }

    /**
     * Fetches a page of the user's posts and reports a flat list of MyPostInfo under GET_LYL_LIST.
     */
    public void getMyPostList(String postType, String myPost, String pageNo, final String count) {
        // Reports under GET_LYL_LIST, the same key as getCommunityList, so a receiver of both
        // cannot tell them apart by key. This request builds MyPostInfo objects and also reads
        // postCheck.
        HttpUtils.get(context, UrlConstans.GET_LYL_LIST, OKHttpParams.getMyPosrListParams(postType, myPost, pageNo, count), new OKHttpStringCallback(context, UrlConstans.GET_LYL_LIST, callBack) {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                super.onResponse(b, s, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonMap = JsonUtils.fromJson(s.toString());
                    if (jsonMap.getBoolean("success")) {
                        ArrayList<JsonHashMap> LYLJinghuaInfoMap = (ArrayList<JsonHashMap>) jsonMap.get("data");
                        ArrayList<MyPostListPostsImagesInfo> myPostListPostsImagesInfos = new ArrayList<>();
                        ArrayList<MyPostInfo> myPostInfos = new ArrayList<>();
                        for (JsonHashMap LYLJinghuaHashMap : LYLJinghuaInfoMap) {
                            // Entries whose results are empty or absent are skipped, so they add
                            // no posts to the list.
                            if (!StringUtils.isEmpty(LYLJinghuaHashMap.get("results"))) {
                                ArrayList<JsonHashMap> LYLInfoMap = (ArrayList<JsonHashMap>) LYLJinghuaHashMap.get("results");
                                for (JsonHashMap LYLListPostsHashMap : LYLInfoMap) {
                                    MyPostInfo myPostInfo = new MyPostInfo();
                                    myPostInfo.id = LYLListPostsHashMap.getString("id");
                                    myPostInfo.createTime = LYLListPostsHashMap.getString("createTime");
                                    myPostInfo.createPersonImg = LYLListPostsHashMap.getString("createPersonImg");
                                    myPostInfo.postsImagesInfo = LYLListPostsHashMap.getString("postsImagesInfo");
                                    myPostInfo.postTitle = LYLListPostsHashMap.getString("postTitle");
                                    myPostInfo.createPersonName = LYLListPostsHashMap.getString("createPersonName");
                                    myPostInfo.postText = LYLListPostsHashMap.getString("postText");
                                    myPostInfo.postSupport = LYLListPostsHashMap.getString("postSupport");
                                    myPostInfo.commentsNum = LYLListPostsHashMap.getString("commentsNum");
                                    myPostInfo.postsImagesInfo = LYLListPostsHashMap.getString("postsImagesInfo");
                                    // postCheck is the field this list has that getCommunityList's
                                    // posts do not. hasSupported is not read here.
                                    myPostInfo.postCheck = LYLListPostsHashMap.getString("postCheck");
                                    // Image entries are read only when postsImagesInfo is present
                                    // and non-empty. Otherwise sourcePath keeps its default.
                                    if (!StringUtils.isEmpty(LYLListPostsHashMap.get("postsImagesInfo"))) {
                                        ArrayList<JsonHashMap> LYLPostsImagesInfoMap = (ArrayList<JsonHashMap>) LYLListPostsHashMap.get("postsImagesInfo");
                                        for (JsonHashMap LYLListPostsImagesHashMap : LYLPostsImagesInfoMap) {
                                            MyPostListPostsImagesInfo myPostListPostsImagesInfo = new MyPostListPostsImagesInfo();
                                            myPostListPostsImagesInfo.sourcePath = LYLListPostsImagesHashMap.getString("sourcePath");

                                            myPostListPostsImagesInfos.add(myPostListPostsImagesInfo);
                                            // Each image overwrites this field, so the post keeps
                                            // only the last path. With three images, it holds the
                                            // third one's sourcePath.
                                            myPostInfo.sourcePath = myPostListPostsImagesInfo.sourcePath;
                                        }
                                    }
                                    myPostInfos.add(myPostInfo);
                                }
                            }


                        }
                        // Only the posts are reported; the image objects built in the loop above
                        // are not part of the result.
                        HttpConnect.this.callBack.success(UrlConstans.GET_LYL_LIST, myPostInfos);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_LYL_LIST, CheckCallBackMessage.getInstance().getWebMessage(jsonMap.getString("message", "")));
                    }
                }
            }
        });

    }

    /**
     * Fetches post details, optionally with comments, and reports three parallel lists under
     * GET_LYL_DETAIL: details, comments and images.
     */
    public void getMyPostDetail(String postId, String withComments) {
        // Same endpoint, parameters and key as getLYLDetail, but it builds the MyPost types and
        // does not read hasSupported.
        HttpUtils.get(context, UrlConstans.GET_LYL_DETAIL, OKHttpParams.getCommunityDetailParams(postId, withComments), new OKHttpStringCallback(context, UrlConstans.GET_LYL_DETAIL, callBack) {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                super.onResponse(b, s, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonMap = JsonUtils.fromJson(s.toString());
                    if (jsonMap.getBoolean("success")) {
                        ArrayList<JsonHashMap> LYLDetailInfoMap = (ArrayList<JsonHashMap>) jsonMap.get("data");
                        ArrayList<MyPostDetailInfo> myPostDetailInfos = new ArrayList<>();
                        ArrayList<MyPostCommentsInfo> myPostCommentsInfos = new ArrayList<>();
                        ArrayList<MyPostPostsImagesInfo> myPostPostsImagesInfos = new ArrayList<>();
                        for (JsonHashMap LYLDetialHashMap : LYLDetailInfoMap) {
                            MyPostDetailInfo myPostDetailInfo = new MyPostDetailInfo();
                            myPostDetailInfo.id = LYLDetialHashMap.getString("id");
                            myPostDetailInfo.createPersonImg = LYLDetialHashMap.getString("createPersonImg");
                            myPostDetailInfo.postsImagesInfo = LYLDetialHashMap.getString("postsImagesInfo");
                            myPostDetailInfo.createPersonName = LYLDetialHashMap.getString("createPersonName");
                            myPostDetailInfo.createTime = LYLDetialHashMap.getString("createTime");
                            myPostDetailInfo.postTitle = LYLDetialHashMap.getString("postTitle");
                            myPostDetailInfo.postText = LYLDetialHashMap.getString("postText");
                            myPostDetailInfo.postSupport = LYLDetialHashMap.getString("postSupport");
                            myPostDetailInfo.commentsNum = LYLDetialHashMap.getString("commentsNum");
                            myPostDetailInfo.commentsNum = LYLDetialHashMap.getString("commentsNum");
                            myPostDetailInfos.add(myPostDetailInfo);

                            // Comments from every entry in data are appended to one flat list.
                            // Nothing on a comment ties it back to its post.
                            if (!StringUtils.isEmpty(LYLDetialHashMap.get("postsCommentsInfo"))) {
                            ArrayList<JsonHashMap> LYLCommentsInfoMap = (ArrayList<JsonHashMap>) LYLDetialHashMap.get("postsCommentsInfo");
                            for (JsonHashMap LYLCommentsHashMap : LYLCommentsInfoMap) {
                                MyPostCommentsInfo myPostCommentsInfo = new MyPostCommentsInfo();
                                myPostCommentsInfo.id = LYLCommentsHashMap.getString("id");
                                myPostCommentsInfo.commentsPerson = LYLCommentsHashMap.getString("commentsPerson");
                                myPostCommentsInfo.commentPersonName = LYLCommentsHashMap.getString("commentPersonName");
                                myPostCommentsInfo.commentsText = LYLCommentsHashMap.getString("commentsText");
                                myPostCommentsInfo.commentPersonSmallPortrait = LYLCommentsHashMap.getString("commentPersonSmallPortrait");
                                myPostCommentsInfo.commentsTime = LYLCommentsHashMap.getString("commentsTime");
                                myPostCommentsInfos.add(myPostCommentsInfo);
                            }
                            }

                            // Images are gathered into one flat list across all entries as well.
                            // Unlike comments, each image carries its postId.
                            if (!StringUtils.isEmpty(LYLDetialHashMap.get("postsImagesInfo"))) {
                            ArrayList<JsonHashMap> LYLPostsImagesInfoMap = (ArrayList<JsonHashMap>) LYLDetialHashMap.get("postsImagesInfo");
                            for (JsonHashMap LYLPostsImagesHashMap : LYLPostsImagesInfoMap) {
                                MyPostPostsImagesInfo myPostPostsImagesInfo = new MyPostPostsImagesInfo();
                                myPostPostsImagesInfo.sourcePath = LYLPostsImagesHashMap.getString("sourcePath");
                                myPostPostsImagesInfo.id = LYLPostsImagesHashMap.getString("id");
                                myPostPostsImagesInfo.postId = LYLPostsImagesHashMap.getString("postId");
                                myPostPostsImagesInfo.zoomPath = LYLPostsImagesHashMap.getString("zoomPath");
                                myPostPostsImagesInfo.sourcePath = LYLPostsImagesHashMap.getString("sourcePath");
                                myPostPostsImagesInfos.add(myPostPostsImagesInfo);
                            }
                            }
                        }
                        // The three lists are reported together even when some are empty, for
                        // example a post with no comments.
                        HttpConnect.this.callBack.success(UrlConstans.GET_LYL_DETAIL, myPostDetailInfos, myPostCommentsInfos, myPostPostsImagesInfos);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_LYL_DETAIL, CheckCallBackMessage.getInstance().getWebMessage(jsonMap.getString("message", "")));
                    }
                }
            }
        });
    }

    /**
     * Fetches one goods item, applies the caller's code number when it is non-empty, saves it to
     * browsing history and reports a GoodsDetailInfo.
     */
    public void getGoodsInfo(final String goodsId,final String codeNumber) {
        // Stored on the instance and read back inside the callback. A later call that has not yet
        // been answered therefore replaces the value an earlier response will use.
        mCodeNumber=codeNumber;
        Log.d("zw_session", "获取商品详情");
        // Sends goodsId and the caller's codeNumber through getGoodsInfoParams. The reply then
        // uses the stored mCodeNumber, not the argument captured here.
        HttpUtils.get(context, UrlConstans.GET_GOODS_INFO, OKHttpParams.getGoodsInfoParams( goodsId, codeNumber), new OKHttpStringCallback(context, UrlConstans.GET_GOODS_INFO, callBack) {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                super.onResponse(b, s, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonMap = JsonUtils.fromJson(s.toString());
                    if (jsonMap.getBoolean("success")) {
                        // A response marked successful but with a missing or empty data list is
                        // still reported as a failure, using the server's message (or "" if it has
                        // none).
                        if (StringUtils.isEmpty((ArrayList<JsonHashMap>) jsonMap.get("data")) || ((ArrayList<JsonHashMap>) jsonMap.get("data")).size() == 0) {
                            HttpConnect.this.callBack.failure(UrlConstans.GET_GOODS_INFO, CheckCallBackMessage.getInstance().getWebMessage(jsonMap.getString("message", "")));
                        } else {
                            // Only the first entry of data is used; any further entries are
                            // ignored.
                            JsonHashMap jsonHashMap = ((ArrayList<JsonHashMap>) jsonMap.get("data")).get(0);
                            GoodsDetailInfo goodsDetailInfo = new GoodsDetailInfo();
                            // A non-empty code number from the caller is applied first. The
                            // server's value below is used only when the caller's value is empty.
                            if (!StringUtils.isEmpty(HttpConnect.this.mCodeNumber)) {
                                goodsDetailInfo.setCodeNumber(HttpConnect.this.mCodeNumber);
                            }
                            goodsDetailInfo.setCoverImg(jsonHashMap.getString("coverImg"));
                            goodsDetailInfo.setGoodsContent(jsonHashMap.getString("goodsContent"));
                            goodsDetailInfo.setGoodsDesc(jsonHashMap.getString("goodsDesc"));
                            goodsDetailInfo.setGoodsId(jsonHashMap.getString("goodsId"));
                            goodsDetailInfo.setGoodsName(jsonHashMap.getString("goodsName"));
                            goodsDetailInfo.setGoodsPrice(jsonHashMap.getString("goodsPrice"));
                            // The codeNumber from the response is used only when the caller gave
                            // none, so a caller's code number applied above is kept.
                            if (StringUtils.isEmpty(HttpConnect.this.mCodeNumber)) {
                                goodsDetailInfo.setCodeNumber(jsonHashMap.getString("codeNumber"));
                            }
                            goodsDetailInfo.setFav(jsonHashMap.getBoolean("fav"));
                            goodsDetailInfo.setSupportNum(jsonHashMap.getString("supportNum"));
                            goodsDetailInfo.setHasPaid(jsonHashMap.getString("hasPaid"));
                            goodsDetailInfo.setIsNull(jsonHashMap.getString("isNull"));
                            goodsDetailInfo.setDiscussEnable(jsonHashMap.getBoolean("discussEnable"));
                            goodsDetailInfo.setDownEnable(jsonHashMap.getBoolean("downEnable"));
                            // hasSupport is read here, but getGoodsInfoDownLoad and
                            // getGoodsInfoWithContentId do not read it.
                            goodsDetailInfo.setHasSupport(jsonHashMap.getBoolean("hasSupport"));
                            HistoryGoods historyGoods = new HistoryGoods();
                            historyGoods.goodsId = goodsDetailInfo.getGoodsId();
                            // The visit time is taken when the reply is handled, not when the
                            // request was sent.
                            historyGoods.time = StringUtils.getNowTime();
                            historyGoods.goodsName = goodsDetailInfo.getGoodsName();
                            // The goods is recorded in local history before the caller is
                            // notified. This means history holds the entry even if the callback
                            // fails.
                            SQLiteUtils.getInstance().saveGoodsId(historyGoods);
                            HttpConnect.this.callBack.success(UrlConstans.GET_GOODS_INFO, goodsDetailInfo);
                        }
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_GOODS_INFO, CheckCallBackMessage.getInstance().getWebMessage(jsonMap.getString("message", "")));
                    }
                }
            }
        });
    }
    /**
     * Same request and parsing as getGoodsInfo, but the success also carries the caller's type
     * value.
     */
    public void getGoodsInfoDownLoad(String goodsId, String codeNumber, int type) {
        // The type is kept on the instance rather than captured by the callback. If a second call
        // starts before this response arrives, the response reports the newer type.
        mGetGoodsInfoType=type;
        // The caller's codeNumber is sent to the server, but the codeNumber stored in the result
        // always comes from the reply.
        HttpUtils.get(context, UrlConstans.GET_GOODS_INFO, OKHttpParams.getGoodsInfoParams( goodsId, codeNumber), new OKHttpStringCallback(context, UrlConstans.GET_GOODS_INFO, callBack) {
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                super.onResponse(b, s, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonMap = JsonUtils.fromJson(s.toString());
                    if (jsonMap.getBoolean("success")) {
                        // The same empty-data rule as getGoodsInfo applies: an absent or
                        // zero-length list becomes a failure.
                        if (StringUtils.isEmpty((ArrayList<JsonHashMap>) jsonMap.get("data")) || ((ArrayList<JsonHashMap>) jsonMap.get("data")).size() == 0) {
                            HttpConnect.this.callBack.failure(UrlConstans.GET_GOODS_INFO, CheckCallBackMessage.getInstance().getWebMessage(jsonMap.getString("message", "")));
                        } else {
                            JsonHashMap jsonHashMap = ((ArrayList<JsonHashMap>) jsonMap.get("data")).get(0);
                            GoodsDetailInfo goodsDetailInfo = new GoodsDetailInfo();
                            goodsDetailInfo.setCoverImg(jsonHashMap.getString("coverImg"));
                            goodsDetailInfo.setGoodsContent(jsonHashMap.getString("goodsContent"));
                            goodsDetailInfo.setGoodsDesc(jsonHashMap.getString("goodsDesc"));
                            goodsDetailInfo.setGoodsId(jsonHashMap.getString("goodsId"));
                            goodsDetailInfo.setGoodsName(jsonHashMap.getString("goodsName"));
                            goodsDetailInfo.setGoodsPrice(jsonHashMap.getString("goodsPrice"));
                            goodsDetailInfo.setCodeNumber(jsonHashMap.getString("codeNumber"));
                            goodsDetailInfo.setFav(jsonHashMap.getBoolean("fav"));
                            goodsDetailInfo.setSupportNum(jsonHashMap.getString("supportNum"));
                            goodsDetailInfo.setHasPaid(jsonHashMap.getString("hasPaid"));
                            goodsDetailInfo.setIsNull(jsonHashMap.getString("isNull"));
                            goodsDetailInfo.setDiscussEnable(jsonHashMap.getBoolean("discussEnable"));
                            goodsDetailInfo.setDownEnable(jsonHashMap.getBoolean("downEnable"));
                            HistoryGoods historyGoods = new HistoryGoods();
                            historyGoods.goodsId = goodsDetailInfo.getGoodsId();
                            historyGoods.time = StringUtils.getNowTime();
                            historyGoods.goodsName = goodsDetailInfo.getGoodsName();
                            // History is written here too, so both goods requests leave a local
                            // record before the callback runs.
                            SQLiteUtils.getInstance().saveGoodsId(historyGoods);
                            // Both goods requests report under the same GET_GOODS_INFO key. This
                            // overload also passes the stored type so the receiver can tell the
                            // two paths apart.
                            HttpConnect.this.callBack.success(UrlConstans.GET_GOODS_INFO, goodsDetailInfo,HttpConnect.this.mGetGoodsInfoType);
                        }
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_GOODS_INFO, CheckCallBackMessage.getInstance().getWebMessage(jsonMap.getString("message", "")));
                    }
                }
            }
        });

    }

    /**
     * gain a goods info through a goods id, a code number and a content id,
     * and record the goods in the local history
     * @param goodsId
     * @param codeNumber
     * @param contentId
     */
    public void getGoodsInfoWithContentId(String goodsId, String codeNumber, String contentId) {
        // contentId is sent together with goodsId and codeNumber. Both failure paths add the
        // reply's code as a third argument, so a receiver can react to the server code rather than
        // to the text.
        HttpUtils.get(context, UrlConstans.GET_GOODS_INFO,
                OKHttpParams.getGoodsInfoWithContentIdParams(goodsId, codeNumber, contentId),
                new OKHttpStringCallback(context, UrlConstans.GET_GOODS_INFO, callBack){
                    @Override
                    public void onResponse(boolean b,String s,Request request,@Nullable Response response) {
                        super.onResponse(b,s,request,response);
                        if(context != null){
                            JsonHashMap map = JsonUtils.fromJson(s.toString());
                            // The success flag in the body alone decides between success and
                            // failure. The data array is only read after it is true.
                            if(map.getBoolean("success")) {
                                // A response with success true but no data entries is still
                                // reported as a failure, using the server message and code. Only
                                // the first data entry is used.
                                if(!StringUtils.isEmpty((ArrayList)map.get("data")) &&((ArrayList)map.get("data")).size()!=0) {
                                    JsonHashMap jsonHashMap = (JsonHashMap)((ArrayList)map.get("data")).get(0);
                                    GoodsDetailInfo goodsDetailInfo = new GoodsDetailInfo();
                                    goodsDetailInfo.setCoverImg(jsonHashMap.getString("coverImg"));
                                    goodsDetailInfo.setGoodsContent(jsonHashMap.getString("goodsContent"));
                                    goodsDetailInfo.setGoodsDesc(jsonHashMap.getString("goodsDesc"));
                                    goodsDetailInfo.setGoodsId(jsonHashMap.getString("goodsId"));
                                    goodsDetailInfo.setGoodsName(jsonHashMap.getString("goodsName"));
                                    goodsDetailInfo.setGoodsPrice(jsonHashMap.getString("goodsPrice"));
                                    goodsDetailInfo.setCodeNumber(jsonHashMap.getString("codeNumber"));
                                    goodsDetailInfo.setFav(jsonHashMap.getBoolean("fav"));
                                    goodsDetailInfo.setSupportNum(jsonHashMap.getString("supportNum"));
                                    goodsDetailInfo.setHasPaid(jsonHashMap.getString("hasPaid"));
                                    goodsDetailInfo.setIsNull(jsonHashMap.getString("isNull"));
                                    goodsDetailInfo.setDiscussEnable(jsonHashMap.getBoolean("discussEnable"));
                                    goodsDetailInfo.setDownEnable(jsonHashMap.getBoolean("downEnable"));

                                    HistoryGoods historyGoods = new HistoryGoods();
                                    // History entries take their id and name from the parsed
                                    // goods, not from the request arguments.
                                    historyGoods.goodsId = goodsDetailInfo.getGoodsId();
                                    // The time is taken when the response is handled, not when the
                                    // request was sent.
                                    historyGoods.time = StringUtils.getNowTime();
                                    historyGoods.goodsName = goodsDetailInfo.getGoodsName();
                                    // The goods is written to local history before the caller is
                                    // told of success, and only when a goods entry was actually
                                    // returned.
                                    SQLiteUtils.getInstance().saveGoodsId(historyGoods);
                                    callBack.success(UrlConstans.GET_GOODS_INFO,goodsDetailInfo);
                                } else {
                                    // An empty data list reaches the same failure as a success
                                    // flag of false, including the server code.
                                    callBack.failure(UrlConstans.GET_GOODS_INFO, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message","")), map.getString("code"));
                                }
                            } else {
                                callBack.failure(UrlConstans.GET_GOODS_INFO, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message","")), map.getString("code"));
                            }
                        }
                    }
                });
    }



    /**
     * submit a comment on a goods, optionally as a reply to another comment
     * @param goodsId
     * @param commentContent
     * @param replyCommentId
     */
    public void submitGoodsComment(String goodsId,String commentContent,String replyCommentId) {
        // Posts a comment on a goods item, or a reply when replyCommentId names another comment.
        // The id is passed to getSubmitGoodsCommentParams as given.
        HttpUtils.get(context, UrlConstans.SUBMIT_GOODS_COMMENT,
                OKHttpParams.getSubmitGoodsCommentParams(goodsId, commentContent, replyCommentId),
                new OKHttpStringCallback(context, UrlConstans.SUBMIT_GOODS_COMMENT, callBack){
                    @Override
                    public void onResponse(boolean b,String s,Request request,@Nullable Response response) {
                        super.onResponse(b,s,request,response);
                        if(context != null){
                            JsonHashMap map = JsonUtils.fromJson(s.toString());
                            if(map.getBoolean("success")) {
                                ArrayList arrayList = (ArrayList) map.get("data");
                                // Success carries only the key. The returned data is not passed
                                // on.
                                callBack.success(UrlConstans.SUBMIT_GOODS_COMMENT);
                            } else {
                                // This failure carries the mapped server message but no code.
                                callBack.failure(UrlConstans.SUBMIT_GOODS_COMMENT, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message","")));
                            }
                        }
                    }
                });
    }

    /**
     * load one page of the comments on a goods
     * @param goodsId
     * @param page
     * @param rows
     */
    public void getGoodsComment(String goodsId, String page, String rows) {
        // page and rows are strings passed through unchanged. Success reports one GoodsCommentInfo
        // per data entry, and failure carries the mapped message.
        HttpUtils.get(context, UrlConstans.GET_GOODS_COMMENT,
                OKHttpParams.getGoodsCommentParams(goodsId, page, rows),
                new OKHttpStringCallback(context, UrlConstans.GET_GOODS_COMMENT, callBack){
                    @Override
                    public void onResponse(boolean b,String s,Request request,@Nullable Response response) {
                        super.onResponse(b,s,request,response);
                        if(context != null){
                            JsonHashMap map = JsonUtils.fromJson(s.toString());
                            if(map.getBoolean("success")){
                                // The comment list keeps the server's order, one GoodsCommentInfo
                                // per data entry.
                                if(!StringUtils.isEmpty((ArrayList)map.get("data"))) {
                                    ArrayList<JsonHashMap> jsonHashMap = (ArrayList)map.get("data");
                                    List<GoodsCommentInfo> commentInfos = new ArrayList<GoodsCommentInfo>();
                                    for(int i=0;i<jsonHashMap.size();i++) {
                                        GoodsCommentInfo goodsCommentInfo = new GoodsCommentInfo();
                                        goodsCommentInfo.setReplyLoginName(jsonHashMap.get(i).getString("replyLoginName"));
                                        goodsCommentInfo.setReplyUserName(jsonHashMap.get(i).getString("replyUserName"));
                                        goodsCommentInfo.setReplyCommentId(jsonHashMap.get(i).getString("replyCommentId"));
                                        goodsCommentInfo.setCommentContent(jsonHashMap.get(i).getString("commentContent"));
                                        goodsCommentInfo.setCommentId(jsonHashMap.get(i).getString("commentId"));
                                        goodsCommentInfo.setGoodsId(jsonHashMap.get(i).getString("goodsId"));
                                        goodsCommentInfo.setGoodsName(jsonHashMap.get(i).getString("goodsName"));
                                        goodsCommentInfo.setLoginName(jsonHashMap.get(i).getString("loginName"));
                                        goodsCommentInfo.setUserId(jsonHashMap.get(i).getString("userId"));
                                        goodsCommentInfo.setCreateTime(jsonHashMap.get(i).getString("createTime"));
                                        goodsCommentInfo.setUserName(jsonHashMap.get(i).getString("userName"));
                                        goodsCommentInfo.setUserImg(jsonHashMap.get(i).getString("userImg"));
                                        commentInfos.add(goodsCommentInfo);
                                    }
                                    // When StringUtils.isEmpty reports data as empty, this call is
                                    // skipped and the receiver gets neither success nor failure.
                                    callBack.success(UrlConstans.GET_GOODS_COMMENT,commentInfos);
                                }
                            } else {
                                // Failure carries the mapped server message but no code.
                                callBack.failure(UrlConstans.GET_GOODS_COMMENT, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message","")));
                            }
                        }
                    }
                });
    }

    /**
     * Asks the server for the ver value of one goods and reports it as a string. It is taken from
     * the first data entry.
     */
    public void getGoodsVer(String goodsId) {
        // On success, data must have at least one entry, because the version is read from its
        // first entry without a size check.
        HttpUtils.get(context, UrlConstans.GET_GOOD_VER,
                OKHttpParams.getGoodVerParams(goodsId),
                new OKHttpStringCallback(context, UrlConstans.GET_GOOD_VER, callBack){
                    @Override
                    public void onResponse(boolean b,String s,Request request,@Nullable Response response) {
                        super.onResponse(b,s,request,response);
                        if(context != null){
                            JsonHashMap map = JsonUtils.fromJson(s.toString());
                            if(map.getBoolean("success")) {
                                ArrayList<JsonHashMap> jsonHashMap = (ArrayList)map.get("data");
                                String ver = jsonHashMap.get(0).getString("ver");

                                callBack.success(UrlConstans.GET_GOOD_VER,ver);
                            }else {
                                // Failure is reported with the key only, without any message.
                                callBack.failure(UrlConstans.GET_GOOD_VER);
                            }
                        }
                    }
                });
    }
    public void getBookInfo(final String bookNumber) {
        // Stored for the reply, which copies it into bInfo.bookNumber. A later call made before
        // the reply arrives replaces it.
        mBookNumber = bookNumber;
        // Loads a book and its goods by book number. Success reports the BookListInfo with its
        // GoodInfo list and the raw reply text. An empty data list fails with a local string
        // instead of a server message.
        HttpUtils.get(context, UrlConstans.GET_BOOK_INFO,
                OKHttpParams.getBookInfoParams(bookNumber),
                new OKHttpStringCallback(context, UrlConstans.GET_BOOK_INFO, callBack){
            @Override
            public void onResponse(boolean b, String s, Request request, @Nullable Response response) {
                super.onResponse(b, s, request, response);
                if (context != null) {
                    // The message defaults to an empty string when absent, before it is mapped by
                    // CheckCallBackMessage.
                    final JsonHashMap map = JsonUtils.fromJson(s);
                    if (map.getBoolean("success")) {
                        final BookListInfo bInfo = new BookListInfo();
                        ArrayList<JsonHashMap> bookMap = (ArrayList<JsonHashMap>) map.get("data");
                        // An empty data array is reported with the local "this book is empty"
                        // string rather than a server message.
                        if (bookMap.size() > 0) {
                            bInfo.author = bookMap.get(0).getString("author");
                            bInfo.bookId = bookMap.get(0).getString("bookId");
                            bInfo.bookIntro = bookMap.get(0).getString("bookIntro");
                            bInfo.bookName = bookMap.get(0).getString("bookName");
                            bInfo.codePicUrl = bookMap.get(0).getString("codePicUrl");
                            bInfo.coverUrl = bookMap.get(0).getString("coverUrl");
                            bInfo.press = bookMap.get(0).getString("press");
                            // The book number comes from the caller, not from the response.
                            // getBookInfoByBookId reads it from the response instead.
                            bInfo.bookNumber = mBookNumber;
                            bInfo.shortName = bookMap.get(0).getString("shortName");
                            bInfo.bookVersion = bookMap.get(0).getString("bookVersion");
                            // goods is read only from the first book entry.
                            ArrayList<JsonHashMap> goodsMap = (ArrayList) bookMap.get(0).get("goods");
                            List<GoodInfo> gInfos = new ArrayList<>();
                            // A missing or empty goods array still gives a successful result, with
                            // an empty goods list.
                            if (goodsMap != null && goodsMap.size() > 0) {
                                // Each goods entry becomes a GoodInfo with all fields as strings,
                                // including status, free, fav and ver. Entries with an empty
                                // goodsId are kept too.
                                for (JsonHashMap GHashMap : goodsMap) {
                                    GoodInfo gInfo = new GoodInfo();
                                    gInfo.goodsId = GHashMap.getString("goodsId");
                                    gInfo.status = GHashMap.getString("status");
                                    gInfo.bookId = GHashMap.getString("bookId");
                                    gInfo.id = GHashMap.getString("id");
                                    gInfo.chapter = GHashMap.getString("chapter");
                                    gInfo.goodsCodeUrl = GHashMap.getString("goodsCodeUrl");
                                    gInfo.codeUrl = GHashMap.getString("codeUrl");
                                    gInfo.bookGoodsCode = GHashMap.getString("bookGoodsCode");
                                    gInfo.displayOrder = GHashMap.getString("displayOrder");
                                    gInfo.goodsDesc = GHashMap.getString("goodsDesc");
                                    gInfo.codePicUrl = GHashMap.getString("codePicUrl");
                                    gInfo.deleteflag = GHashMap.getString("deleteflag");
                                    gInfo.goodsName = GHashMap.getString("goodsName");
                                    gInfo.goodsShortName = GHashMap.getString("goodsShortName");
                                    gInfo.downEnable = GHashMap.getString("downEnable");
                                    gInfo.free = GHashMap.getString("free");
                                    gInfo.fav = GHashMap.getString("fav");
                                    gInfo.ver = GHashMap.getString("ver");
                                    gInfos.add(gInfo);
                                }
                            }
                            bInfo.goodInfomation = gInfos;
                            // The raw response text is passed along with the parsed book.
                            callBack.success(UrlConstans.GET_BOOK_INFO, bInfo,s);
                        } else {
                            callBack.failure(UrlConstans.GET_BOOK_INFO,context.getResources().getString(R.string.this_book_is_empty));
                        }
                    } else {
                        // Failure here carries the mapped server message without a code.
                        callBack.failure(UrlConstans.GET_BOOK_INFO, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
                    }
                }
            }
        });
    }

    /**
     * load a book and its goods by the book id, and collect the goods that have an id
     * @param bookId
     */
    public void getBookInfoByBookId(String bookId) {
        // This reports under the same GET_BOOK_INFO key as getBookInfo, so the callback cannot
        // tell the two requests apart by key. Unlike getBookInfo, the result also carries
        // needUpdate, totalCount and the goods history list.
        HttpUtils.get(context, UrlConstans.GET_BOOK_INFO,
                OKHttpParams.getBookInfoByBookIdParams(bookId),
                new OKHttpStringCallback(context, UrlConstans.GET_BOOK_INFO, callBack){
                    @Override
                    public void onResponse(boolean b,String s,Request request,@Nullable Response response) {
                        super.onResponse(b,s,request,response);
                        if(context != null){
                            final JsonHashMap map = JsonUtils.fromJson(s.toString());
                            if(map.getBoolean("success")) {
                                final BookListInfo bInfo = new BookListInfo();
                                ArrayList<JsonHashMap> bookMap = (ArrayList) map.get("data");
                                if (bookMap.size() > 0) {
                                    bInfo.author = bookMap.get(0).getString("author");
                                    bInfo.bookId = bookMap.get(0).getString("bookId");
                                    bInfo.bookIntro = bookMap.get(0).getString("bookIntro");
                                    bInfo.bookName = bookMap.get(0).getString("bookName");
                                    bInfo.codePicUrl = bookMap.get(0).getString("codePicUrl");
                                    bInfo.coverUrl = bookMap.get(0).getString("coverUrl");
                                    bInfo.press = bookMap.get(0).getString("press");
                                    bInfo.bookNumber = bookMap.get(0).getString("bookNumber");
                                    bInfo.shortName = bookMap.get(0).getString("shortName");
                                    bInfo.bookVersion = bookMap.get(0).getString("bookVersion");
                                    // Books loaded by id are always marked as not needing an
                                    // update.
                                    bInfo.needUpdate = false;
                                    ArrayList<JsonHashMap> goodsMap = (ArrayList) bookMap.get(0).get("goods");
                                    List<GoodInfo> gInfos = new ArrayList<>();
                                    List<HistoryGoods> goods = new ArrayList<>();
                                    if (goodsMap != null && goodsMap.size() > 0) {
                                        // totalCount is the size of the raw goods array, including
                                        // entries with an empty goodsId. When goods is missing or
                                        // empty it is left unset.
                                        bInfo.totalCount = goodsMap.size();
                                        for (JsonHashMap GHashMap : goodsMap) {
                                            GoodInfo gInfo = new GoodInfo();
                                            gInfo.goodsId = GHashMap.getString("goodsId");
                                            gInfo.status = GHashMap.getString("status");
                                            gInfo.bookId = GHashMap.getString("bookId");
                                            gInfo.id = GHashMap.getString("id");
                                            gInfo.chapter = GHashMap.getString("chapter");
                                            gInfo.goodsCodeUrl = GHashMap.getString("goodsCodeUrl");
                                            gInfo.codeUrl = GHashMap.getString("codeUrl");
                                            gInfo.bookGoodsCode = GHashMap.getString("bookGoodsCode");
                                            gInfo.displayOrder = GHashMap.getString("displayOrder");
                                            gInfo.goodsDesc = GHashMap.getString("goodsDesc");
                                            gInfo.codePicUrl = GHashMap.getString("codePicUrl");
                                            gInfo.deleteflag = GHashMap.getString("deleteflag");
                                            gInfo.goodsName = GHashMap.getString("goodsName");
                                            gInfo.goodsShortName = GHashMap.getString("goodsShortName");
                                            gInfo.downEnable = GHashMap.getString("downEnable");
                                            // isNull is read here, unlike in getBookInfo's goods
                                            // loop.
                                            gInfo.isNull = GHashMap.getString("isNull");
                                            gInfo.free = GHashMap.getString("free");
                                            gInfo.fav = GHashMap.getString("fav");
                                            gInfo.ver = GHashMap.getString("ver");
                                            gInfos.add(gInfo);
                                            HistoryGoods historyGoods = new HistoryGoods();
                                            historyGoods.goodsId = GHashMap.getString("goodsId");
                                            historyGoods.isNull = GHashMap.getString("isNull");
                                            // Every history entry is tagged with the id from
                                            // ApplicationContext.getCurrentUserId() at the moment the
                                            // response is handled.
                                            historyGoods.userId = ApplicationContext.getCurrentUserId();
                                            // Only goods with a non-empty goodsId enter the
                                            // history list. All goods still enter goodInfomation.
                                            // With 5 goods of which 2 have an empty id, gInfos
                                            // holds 5 entries and goods holds 3.
                                            if(!historyGoods.goodsId.equals("")){
                                                historyGoods.goodsName = GHashMap.getString("goodsName");
                                                historyGoods.goodsShortName = GHashMap.getString("goodsShortName");
                                                goods.add(historyGoods);
                                            }
                                        }
                                    }
                                    bInfo.goodInfomation = gInfos;
                                    // goods holds only the history entries that have an id, in
                                    // server order, while goodInfomation holds every entry.
                                    bInfo.goods = goods;
                                    callBack.success(UrlConstans.GET_BOOK_INFO, bInfo,s);
                                } else {
                                    callBack.failure(UrlConstans.GET_BOOK_INFO,context.getResources().getString(R.string.this_book_is_empty));
                                }
                            } else {
                                callBack.failure(UrlConstans.GET_BOOK_INFO, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message","")));
                            }
                        }
                    }
                });
    }


    /**
     * Sends the local book versions and reports the ids of the books the server lists back.
     * Failure carries the key only.
     */
    public void checkBooksVersion(HashMap<String,String> localVersionMap) {
        // localVersionMap is turned into request parameters by checkBooksVersionParams. The reply
        // lists the books that differ.
        HttpUtils.get(context, UrlConstans.CHECK_BOOKS_VERSION_URL,
                OKHttpParams.checkBooksVersionParams(localVersionMap),
                new OKHttpStringCallback(context, UrlConstans.CHECK_BOOKS_VERSION_URL, callBack){
                    @Override
                    public void onResponse(boolean b,String s,Request request,@Nullable Response response) {
                        super.onResponse(b,s,request,response);
                        if(context != null){
                            JsonHashMap map = JsonUtils.fromJson(s.toString());
                            if (map.getBoolean("success")) {
                                List<String> needUpdateBookIds = new ArrayList<>();
                                ArrayList<JsonHashMap> dataList = (ArrayList<JsonHashMap>) map.get("data");
                                // One id per returned entry, in server order. Duplicates are kept,
                                // and an empty data array gives an empty list on success.
                                for(int i =0;i<dataList.size();i++){
                                    needUpdateBookIds.add(dataList.get(i).getString("bookId"));
                                }
                                callBack.success(UrlConstans.CHECK_BOOKS_VERSION_URL,needUpdateBookIds);
                            } else {
                                callBack.failure(UrlConstans.CHECK_BOOKS_VERSION_URL);
                            }
                        }
                    }
                });
    }

    /**
     * 检查图书是否更新
     * @param params
     */
    public void checkGoodsVersion(HashMap<String, String> params) {
        // Sends the given parameters to the goods version check. Success reports one
        // CheckGoodsVersionInfo per data entry. Failure and transport errors both come back under
        // CHECK_GOODS_VERSION_URL.
        HttpUtils.get(context, UrlConstans.CHECK_GOODS_VERSION_URL, OKHttpParams.checkGoodsVersionParams(params), new OKHttpStringCallback(context, UrlConstans.CHECK_GOODS_VERSION_URL, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, body, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap _data = JsonUtils.fromJson(body.toString());
                    if (_data.getBoolean("success")) {
                        ArrayList<JsonHashMap> goodsList = (ArrayList) _data.get("data");
                        List<CheckGoodsVersionInfo> checkGoodsVersions = new ArrayList<>();
                        for (int i = 0; i < goodsList.size(); i++) {
                            CheckGoodsVersionInfo item = new CheckGoodsVersionInfo();
                            // downEnable stays a string here, while free is read as a boolean.
                            item.setDownEnable(goodsList.get(i).getString("downEnable"));
                            // free defaults to true when the key is absent.
                            item.setFree(goodsList.get(i).getBoolean("free", true));
                            item.setGoodsId(goodsList.get(i).getString("goodsId"));
                            item.setGoodsName(goodsList.get(i).getString("goodsName"));
                            item.setIsNull(goodsList.get(i).getString("isNull"));
                            item.setStatus(goodsList.get(i).getString("status"));
                            item.setVer(goodsList.get(i).getString("ver"));
                            checkGoodsVersions.add(item);
                        }
                        // An empty data array still reports success, with an empty list.
                        HttpConnect.this.callBack.success(UrlConstans.CHECK_GOODS_VERSION_URL, checkGoodsVersions);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.CHECK_GOODS_VERSION_URL);
                    }
                }
            }

            @Override
            public void onError(boolean isFromCache, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onError(isFromCache, call, response, e);
                // Any error, whatever its cause, is reported as a server timeout. Only this
                // request overrides onError.
                HttpConnect.this.callBack.failure(UrlConstans.CHECK_GOODS_VERSION_URL, "连接服务器超时！");
            }
        });

    }

    /**
     * 获取图书更新的详细信息
     * @param goodsId
     * @param codeNumber
     */
    public void getGoodsInfoForUpdate(String goodsId, String codeNumber) {
        // Same request as getGoodsInfo, but nothing is written to history and the caller's
        // codeNumber is never applied. The code number always comes from the reply.
        HttpUtils.get(context, UrlConstans.GET_GOODS_INFO, OKHttpParams.getGoodsInfoParams(goodsId, codeNumber), new OKHttpStringCallback(context, UrlConstans.GET_GOODS_INFO, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, body, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap _data = JsonUtils.fromJson(body.toString());
                    if (_data.getBoolean("success")) {
                        GoodsDetailInfo goodsDetailInfo = new GoodsDetailInfo();
                        // With empty data, success still fires with a blank GoodsDetailInfo.
                        // Otherwise only the first element is read.
                        if (!StringUtils.isEmpty(_data.get("data"))) {
                            JsonHashMap item = ((ArrayList<JsonHashMap>) _data.get("data")).get(0);
                            goodsDetailInfo.setHasSupport(item.getBoolean("hasSupport"));
                            goodsDetailInfo.setCoverImg(item.getString("coverImg"));
                            goodsDetailInfo.setGoodsContent(item.getString("goodsContent"));
                            goodsDetailInfo.setGoodsDesc(item.getString("goodsDesc"));
                            goodsDetailInfo.setGoodsId(item.getString("goodsId"));
                            goodsDetailInfo.setGoodsName(item.getString("goodsName"));
                            goodsDetailInfo.setGoodsPrice(item.getString("goodsPrice"));
                            goodsDetailInfo.setCodeNumber(item.getString("codeNumber"));
                            goodsDetailInfo.setFav(item.getBoolean("fav"));
                            goodsDetailInfo.setSupportNum(item.getString("supportNum"));
                            goodsDetailInfo.setHasPaid(item.getString("hasPaid"));
                            goodsDetailInfo.setIsNull(item.getString("isNull"));
                            goodsDetailInfo.setDiscussEnable(item.getBoolean("discussEnable"));
                            goodsDetailInfo.setDownEnable(item.getBoolean("downEnable"));
                        }
                        HttpConnect.this.callBack.success(UrlConstans.GET_GOODS_INFO, goodsDetailInfo);
                    } else {
                        // Failure carries the server message mapped by CheckCallBackMessage, with
                        // an empty string when absent, plus the server code.
                        HttpConnect.this.callBack.failure(UrlConstans.GET_GOODS_INFO, CheckCallBackMessage.getInstance().getWebMessage(_data.getString
                                ("message", "")), _data.getString("code"));
                    }
                }
            }
        });
    }

    /**
     * 获取广告信息
     */
    public void getAdvertContentForMain() {
        // Requests ads for the MAIN_PAGE placement. The SQLite ad table, not the callback, carries
        // the result to readers.
        HttpUtils.get(context, UrlConstans.GET_ADVERT_CONTENT, OKHttpParams.getAdvertContentParams("MAIN_PAGE"), new OKHttpStringCallback(context, UrlConstans.GET_ADVERT_CONTENT, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, body, request, response);
                if (HttpConnect.this.context != null) {
                    //上次请求广告服务器的时间
                    SharedPreferencesUtils.setStringPreferences("local_config", "timestamp",
                            DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                    // The timestamp above is written before the body is parsed, so it is updated
                    // for every answered request, including ones whose success is false.
                    JsonHashMap _data = JsonUtils.fromJson(body.toString());
                    if (_data.getBoolean("success")) {
                        List<ADInfo> ADlist = new ArrayList<>();
                        ArrayList<JsonHashMap> dataList = (ArrayList<JsonHashMap>) _data.get("data");
                        for (int i = 0; i < dataList.size(); i++) {
                            ADInfo adInfo = new ADInfo();
                            adInfo.setAdId(dataList.get(i).getString("adId"));
                            adInfo.setContentId(dataList.get(i).getString("contentId"));
                            adInfo.setImgUrl(dataList.get(i).getString("imgUrl"));
                            adInfo.setTitle(dataList.get(i).getString("title"));
                            adInfo.setContentType(dataList.get(i).getString("contentType"));
                            adInfo.setContent(dataList.get(i).getString("content"));
                            // userId is attached only when the logged-in id is non-empty.
                            if (!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())) {
                                adInfo.setUserId(ApplicationContext.getCurrentUserId());
                            }
                            ADlist.add(adInfo);
                        }
                        // An empty list keeps the ads already stored. A non-empty one replaces
                        // them all.
                        if(ADlist.size()>0){
                            SQLiteUtils.getInstance().deleteOldAndInsertNewADInfo(ADlist);
                        }
                        // Success carries no data, so readers load the ads from SQLite.
                        HttpConnect.this.callBack.success(UrlConstans.GET_ADVERT_CONTENT);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_ADVERT_CONTENT, CheckCallBackMessage.getInstance().getWebMessage(_data.getString
                                ("message", "")), _data.getString("code"));
                    }
                }
            }

            // This override only calls the base onAfter and adds nothing.
            @Override
            public void onAfter(boolean isFromCache, @Nullable String t, Call call, @Nullable Response response, @Nullable Exception e) {
                super.onAfter(isFromCache, t, call, response, e);
            }
        });
    }

    /**
     * 访问历史
     * @param page
     * @param rows
     */
    public void getGoodsHistory(int page, int rows) {

        // Reads the server's visit history one page at a time. Nothing is written locally, and the
        // local history table stays separate.
        HttpUtils.get(context, UrlConstans.GET_GOODS_HISTORY, OKHttpParams.getGoodsHistoryParams(page, rows), new OKHttpStringCallback(context, UrlConstans.GET_GOODS_HISTORY, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, body, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap _data = JsonUtils.fromJson(body.toString());
                    if (_data.getBoolean("success")) {
                        List<HistoryGoods> historyGoodsList = new ArrayList<>();
                        ArrayList<JsonHashMap> dataList = (ArrayList<JsonHashMap>) _data.get("data");
                        for (int i = 0; i < dataList.size(); i++) {
                            HistoryGoods historyGoods = new HistoryGoods();
                            // The server's visitTime is stored in the time field.
                            historyGoods.time = dataList.get(i).getString("visitTime");
                            historyGoods.goodsId = dataList.get(i).getString("goodsId");
                            // codeNumber is kept on each history row, so a receiver can reopen the
                            // goods with the same code.
                            historyGoods.codeNumber = dataList.get(i).getString("codeNumber");
                            historyGoods.goodsName = dataList.get(i).getString("goodsName");
                            historyGoodsList.add(historyGoods);
                        }
                        HttpConnect.this.callBack.success(UrlConstans.GET_GOODS_HISTORY, historyGoodsList);
                    } else {
                        HttpConnect.this.callBack.failure(UrlConstans.GET_GOODS_HISTORY, CheckCallBackMessage.getInstance().getWebMessage(_data.getString
                                ("message", "")), _data.getString("code"));
                    }
                }
            }
        });
    }

    /**
     * 获取已支持商品
     *
     */
    public void getSupportedGoodsId() {

        // This request reports nothing to callBack on success, and nothing when success is false.
        // Stored ids change only on a success with at least one id.
        HttpUtils.get(context, UrlConstans.GET_SUPPORTED_GOODS_ID, OKHttpParams.getSupportedGoodsIdParams(), new OKHttpStringCallback(context, UrlConstans.GET_SUPPORTED_GOODS_ID, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, body, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap _data = JsonUtils.fromJson(body.toString());
                    if (_data.getBoolean("success")) {
                        ArrayList<JsonHashMap> goods = (ArrayList<JsonHashMap>) _data.get("data");
                        List<String> goodsId = new ArrayList<>();
                        // Only the first element of data is read for goodsIds.
                        String[] object = goods.get(0).getStringArray("goodsIds");
                        for (int i = 0; i < object.length; i++) {
                            goodsId.add(object[i]);
                        }

                        // An empty goodsIds array leaves the stored list untouched.
                        if (goodsId.size() > 0) {
                            // The ids are handed to addSupportedGoods in array order.
                            SQLiteUtils.getInstance().addSupportedGoods(goodsId);
                        }
                    }

                }


            }
        });
    }//记住用户名密码

    /**
     * 根据微信code登录
     *
     * @param code
     */
    public void loginByWx(String code, boolean remember, boolean isAuto) {
        // Stored for wxOrqqOrwb, which saves the logged-in user with this flag.
        this.mRemember = remember;
        HttpParams params;
        // Auto login sends the account's unionid rather than a code.
        if(isAuto){
            params = OKHttpParams.loginByWxUnionIdParams(code);
        }else{
            params = OKHttpParams.loginByWxParams(code);
        }
        // All three third-party logins post to OAUTH_TO_LOGIN. They differ only in the parameters
        // and the provider code passed on to wxOrqqOrwb.
        HttpUtils.post(context, UrlConstans.OAUTH_TO_LOGIN, params, new OKHttpStringCallback(context, UrlConstans.OAUTH_TO_LOGIN, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, body, request, response);
                Log.e("weixin=", response.toString());
                if (HttpConnect.this.context != null) {
                    // Provider code 1 selects the WX key suffix and is saved as third_party_code.
                    wxOrqqOrwb(body.toString(), 1, isAuto);
                }
            }
        });
    }

    /**
     * 根据QQ的openid和token登录
     *
     * @param openid
     */
    public void loginByQq(String openid, String access_token, boolean remember, boolean isAuto) {
        // Same remember handling as loginByWx.
        this.mRemember = remember;
        HttpParams params ;
        if(isAuto){
            // Auto login sends the token saved by an earlier login and ignores the access_token
            // argument. An empty string is sent if none was saved.
            String access = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_access_token", "");
            params = OKHttpParams.loginByQQParams2(openid,access);
        }else{
            // A manual QQ login sends the openid and the access_token argument.
            params = OKHttpParams.loginByQQParams(openid, access_token);
        }
        HttpUtils.post(context, UrlConstans.OAUTH_TO_LOGIN, params, new OKHttpStringCallback(context, UrlConstans.OAUTH_TO_LOGIN, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                Log.e("QQ=", response.toString());
                super.onResponse(isFromCache, body, request, response);
                if (HttpConnect.this.context != null) {
                    // Provider code 2 selects the QQ key suffix.
                    wxOrqqOrwb(body.toString(), 2, isAuto);
                }
            }
        });

    }

    /**
     * 根据微博授权后返回值登录
     */
    public void loginByWb(String uid, String access_token, String refresh_token, boolean remember, boolean isAuto) {
        // Same remember handling as the other third-party logins.
        mRemember = remember;
        HttpParams params ;
        if(isAuto){
            // As with QQ, auto login sends the saved access and refresh tokens instead of the
            // arguments.
            String access = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_access_token", "");
            String refresh = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_refresh_token", "");
            params = OKHttpParams.loginByWBParams2(uid,access,refresh);
        }else{
            // A manual Weibo login sends the uid and both token arguments.
            params = OKHttpParams.loginByWBParams(uid, access_token, refresh_token);
        }
        HttpUtils.post(context, UrlConstans.OAUTH_TO_LOGIN, params, new OKHttpStringCallback(context, UrlConstans.OAUTH_TO_LOGIN, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                Log.e("weibo=", response.toString());
                super.onResponse(isFromCache, body, request, response);
                if (HttpConnect.this.context != null) {
                    // Provider code 3 selects the WB key suffix.
                    wxOrqqOrwb(body.toString(), 3, isAuto);
                }
            }
        });
    }

    /**
     * 微信、qq、微博登录统一处理方法
     *
     * @param json
     */
    private void wxOrqqOrwb(String json, int code, boolean isAuto) {
        // Shared handler for all three third-party logins. Code 1 is WeChat, 2 is QQ and 3 is
        // Weibo; any other value saves state but fires no callback. The value is also stored as
        // third_party_code.
        JsonHashMap data = JsonUtils.fromJson(json);
        if (data.getBoolean("success")) {
            // Only the first element of data is used. The session comes from its S key.
            JsonHashMap item = ((ArrayList<JsonHashMap>) data.get("data")).get(0);
            // isLogin and the session are set before any preference write in this branch.
            ApplicationContext.isLogin = true;
            ApplicationContext.session = item.getString("S");
            //设置session
            SharedPreferencesUtils.setStringPreferences("local_config", "session", ApplicationContext.session);
            Log.d("HttpConnect", "当前的session--->" + ApplicationContext.session);
            UserInfo loginUserInfo = new UserInfo();
            loginUserInfo.userId = item.getString("userId");
            loginUserInfo.userName = item.getString("userName");
            loginUserInfo.loginName = item.getString("loginName");
            // The server's userName is discarded and loginName is used for both fields.
            loginUserInfo.userName = loginUserInfo.loginName;
            // third_party_code is saved on every successful third-party login. bindUserAccount
            // later reads it to choose which provider flag to set.
            SharedPreferencesUtils.setIntPreferences("third_party", "third_party_code", code);
            // Third-party preferences are rewritten only when the reply has an oauth block.
            // Without it, the values from an earlier login stay.
            if(item.containsKey("oauth")){
                SharedPreferencesUtils.setStringPreferences("third_party", "third_party_username", loginUserInfo.userName);
                SharedPreferencesUtils.setStringPreferences("third_party", "third_party_loginname", loginUserInfo.loginName);
                JsonHashMap oauthItem = (JsonHashMap) item.get("oauth");
                // unionid is saved whenever the reply has an oauth block, even if the value is
                // empty.
                SharedPreferencesUtils.setStringPreferences("third_party", "third_party_unionid", oauthItem.getString("unionid"));
                // Tokens are replaced only when present, so a missing key keeps the previous token
                // for the next auto login.
                if(oauthItem.containsKey("accessToken")){
                    SharedPreferencesUtils.setStringPreferences("third_party", "third_party_access_token",
                            oauthItem.getString("accessToken"));
                }
                if(oauthItem.containsKey("refreshToken")){
                    SharedPreferencesUtils.setStringPreferences("third_party", "third_party_refresh_token",
                            oauthItem.getString("refreshToken"));
                }
                String uid_ = oauthItem.getString("userId");
                String adminId_ = oauthItem.getString("originUserId");
                // Differing userId and originUserId mark the account as bound, and loginName is
                // then saved as the bound mobile.
                if(!uid_.equals(adminId_)){
                    SharedPreferencesUtils.setBooleanPreferences("third_party", "third_party_bind", true);
                    SharedPreferencesUtils.setStringPreferences("third_party", "third_party_mobile",
                            loginUserInfo.loginName);
                }else{
                    SharedPreferencesUtils.setBooleanPreferences("third_party", "third_party_bind", false);
                }
            }
            //设置当前的userId
            SharedPreferencesUtils.setStringPreferences("local_config", "pre_userid", loginUserInfo.userId);
            // From here on the steps match submitLogin: global user, saved user, SQLite row,
            // off_line_id and JPush alias.
            ApplicationContext.mUserInfo = loginUserInfo;
            // The remember flag and session are saved together with the user.
            CustomSharedUtils.saveUserInfo(loginUserInfo, mRemember, ApplicationContext.session);
            //仅仅用于保存登录记录
            UserInfo cacheUserInfo = new UserInfo();
            cacheUserInfo.userId = loginUserInfo.userId;
            cacheUserInfo.userName = loginUserInfo.loginName;
            // The password is blanked so the login record keeps only the id and name.
            cacheUserInfo.pass = "";
            SQLiteUtils.getInstance().addUser(cacheUserInfo);//保存用户登录记录

            //更改离线id 为当前userid
            SharedPreferencesUtils.setStringPreferences("local_config", "off_line_id", loginUserInfo.userId);

            Set<String> tags = new LinkedHashSet<String>();
            tags.add("");
            Log.e("HttpConnect","userId-"+loginUserInfo.userId);
            // Alias errors are only logged, so the login still completes and the callback still
            // fires.
            try {
                JPushInterface.setAlias(context, loginUserInfo.userId, null);
            } catch (Exception e) {
                Log.e("HttpConnect", "设置推动别名异常:" + e.toString());
            }

            // Success keys are OAUTH_TO_LOGIN plus WX, QQ or WB.
            switch (code) {
                case 1:
                    callBack.success(UrlConstans.OAUTH_TO_LOGIN+"WX", loginUserInfo);
                    break;
                case 2:
                    callBack.success(UrlConstans.OAUTH_TO_LOGIN+"QQ", loginUserInfo);
                    break;
                case 3:
                    callBack.success(UrlConstans.OAUTH_TO_LOGIN+"WB", loginUserInfo);
                    break;
            }
        } else {
            // Failure keys use LOGIN_URL plus the suffix, while success keys use OAUTH_TO_LOGIN,
            // so a listener must match both prefixes.
            switch (code) {
                case 1:
                    callBack.failure(UrlConstans.LOGIN_URL+"WX", CheckCallBackMessage.getInstance().getWebMessage
                            (data.getString("message", "")));
                    break;
                case 2:
                    callBack.failure(UrlConstans.LOGIN_URL+"QQ", CheckCallBackMessage.getInstance().getWebMessage
                            (data.getString("message", "")));
                    break;
                case 3:
                    callBack.failure(UrlConstans.LOGIN_URL+"WB", CheckCallBackMessage.getInstance().getWebMessage
                            (data.getString("message", "")));
                    break;
            }

            // On failure the in-memory user falls back to the stored visitor_userId with a blank
            // name. The session and preferences from earlier logins are left as they were.
            ApplicationContext.isLogin = false;
            if (ApplicationContext.mUserInfo != null) {
                ApplicationContext.mUserInfo.userId = SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId");
                ApplicationContext.mUserInfo.userName = "";
            }
        }
    }

    /**
     * 微信绑定
     */
    public void bindUserAccountWithWeiXinCode(String userName, String pwd, String code) {
        // Binds an existing account, given by userName and pwd, to a WeChat code. On a success
        // with data, the returned userId becomes pre_userid, and the WeChat and bind flags are set
        // in the third_party store.
        HttpUtils.get(context, UrlConstans.GET_BIND_USER_ACCOUNT_WITH_WEIXIN_CODE,
                OKHttpParams.bindUserAccountWeiXin(userName, pwd, code), new OKHttpStringCallback(context,
                        UrlConstans.GET_BIND_USER_ACCOUNT_WITH_WEIXIN_CODE, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                        super.onResponse(isFromCache, response, request, response1);
                        if (HttpConnect.this.context != null) {
                            JsonHashMap jsonHashMap = JsonUtils.fromJson(response.toString());
                            boolean success = jsonHashMap.getBoolean("success");
                            if (success) {
                                // account_message holds the returned userId here, not a message.
                                String account_message = null;
                                ArrayList<JsonHashMap> array = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                                // A success reply without data entries changes nothing and reports
                                // nothing.
                                if (array != null && array.size() > 0) {
                                    JsonHashMap object = array.get(0);
                                    account_message = object.getString("userId");
                                    SharedPreferencesUtils.setStringPreferences("local_config", "pre_userid", account_message);
                                    setAccountState("third_party_wx");
                                    SharedPreferencesUtils.setBooleanPreferences("third_party", "third_party_bind", true);
                                    // Success carries only the key. The id stored above is not
                                    // passed to the receiver.
                                    HttpConnect.this.callBack.success(UrlConstans.GET_BIND_USER_ACCOUNT_WITH_WEIXIN_CODE);
                                }
                            } else {
                                // A failure message defaults to an empty string before
                                // getWebMessage maps it.
                                String account_message = jsonHashMap.getString("message", "");
                                HttpConnect.this.callBack.failure(UrlConstans.GET_BIND_USER_ACCOUNT_WITH_WEIXIN_CODE,
                                        CheckCallBackMessage.getInstance().getWebMessage(account_message));
                            }
                        }
                    }
                });
    }

    /**
     * Binds loginName and password to a third-party union id. On success, the returned user
     * becomes the global user, and the third-party preferences take the login name, user name and
     * the password argument. The provider flag is chosen by the stored third_party_code.
     */
    public void bindUserAccount(String loginName, String password, String union_id) {
        Log.d("zw_session", "开始绑定第三方登陆");
        HttpUtils.get(context, UrlConstans.GET_BIND_USER_ACCOUNT_BY_UNIONID,
                OKHttpParams.bindUserAccount(loginName, password, union_id), new OKHttpStringCallback(context,
                        UrlConstans.GET_BIND_USER_ACCOUNT_BY_UNIONID, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                        super.onResponse(isFromCache, response, request, response1);
                        if (HttpConnect.this.context != null) {
                            JsonHashMap jsonHashMap = JsonUtils.fromJson(response.toString());
                            boolean success = jsonHashMap.getBoolean("success");
                            if (success) {
                                ArrayList<JsonHashMap> array = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                                if (array != null && array.size() > 0) {
                                    JsonHashMap jsonhash = array.get(0);
                                    UserInfo userInfo = new UserInfo();
                                    userInfo.userId = jsonhash.getString("userId");
                                    userInfo.userName = jsonhash.getString("userName");
                                    userInfo.loginName = jsonhash.getString("loginName");
                                    // The password comes from the argument because the reply
                                    // carries none.
                                    userInfo.pass = password;

                                    // Only the global user object is replaced. isLogin and the
                                    // session are not set here.
                                    ApplicationContext.mUserInfo = userInfo;

                                    SharedPreferencesUtils.setStringPreferences("third_party", "third_party_mobile", userInfo.loginName);
                                    SharedPreferencesUtils.setStringPreferences("third_party", "third_party_username", userInfo.userName);
                                    SharedPreferencesUtils.setStringPreferences("third_party", "third_party_pwd", password);
                                    SharedPreferencesUtils.setStringPreferences("local_config", "pre_userid", userInfo.userId);

                                    // third_party_code was written by wxOrqqOrwb at the last
                                    // third-party login. A missing value reads as 0, which matches
                                    // no case, so no provider flag is set. Example: after a QQ
                                    // login stored 2, a bind sets third_party_qq to true.
                                    int thirdParty = SharedPreferencesUtils.getIntPreferences("third_party", "third_party_code", 0);
                                    SharedPreferencesUtils.setBooleanPreferences("third_party", "third_party_bind", true);
                                    // 1 = WeChat, 2 = QQ, 3 = Weibo
                                    switch (thirdParty) {
                                        case 1:
                                            setAccountState("third_party_wx");
                                            break;
                                        case 2:
                                            setAccountState("third_party_qq");
                                            break;
                                        case 3:
                                            setAccountState("third_party_wb");
                                            break;
                                    }
                                    // Success passes back the credentials the caller supplied
                                    // rather than the parsed fields.
                                    HttpConnect.this.callBack.success(UrlConstans.GET_BIND_USER_ACCOUNT_BY_UNIONID, loginName, password);
                                }

                            } else {
                                String account_message = jsonHashMap.getString("message", "");
                                HttpConnect.this.callBack.failure(UrlConstans.GET_BIND_USER_ACCOUNT_BY_UNIONID,
                                        CheckCallBackMessage.getInstance().getWebMessage(account_message));
                            }
                        }
                    }
                });
    }

    /**
     * This helper only ever writes true, under the key it is given.
     */
    private void setAccountState(String accountState) {
        SharedPreferencesUtils.setBooleanPreferences("third_party", accountState, true);
    }

    /**
     * Removes a third-party binding on the server by union id. No local preference or flag is
     * changed on success.
     */
    public void unbindUserAccount(String unionId) {
        HttpUtils.get(context, UrlConstans.GET_UNBIND_USER_ACCOUNT_BY_UNIONID,
                OKHttpParams.unbindUserAccount(unionId), new OKHttpStringCallback(context,
                        UrlConstans.GET_UNBIND_USER_ACCOUNT_BY_UNIONID, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                        super.onResponse(isFromCache, response, request, response1);
                        if (HttpConnect.this.context != null) {
                            JsonHashMap jsonHashMap = JsonUtils.fromJson(response.toString());
                            boolean success = jsonHashMap.getBoolean("success");
                            if (success) {
                                HttpConnect.this.callBack.success(UrlConstans.GET_UNBIND_USER_ACCOUNT_BY_UNIONID);
                            } else {
                                String account_message = jsonHashMap.getString("message", "");
                                HttpConnect.this.callBack.failure(UrlConstans.GET_UNBIND_USER_ACCOUNT_BY_UNIONID,
                                        CheckCallBackMessage.getInstance().getWebMessage(account_message));
                            }
                        }
                    }
                });
    }

    /**
     * Requests with the common parameters only. Success reports one SafeInfo per data entry,
     * holding oauthFrom and unionid. A missing or empty data list still reports success with an
     * empty list.
     */
    public void getUserOAuthInfosByUserId() {
        HttpUtils.get(context, UrlConstans.GET_USER_OAUTH_INFOS_BY_USERID, OKHttpParams.getCommonParams(), new OKHttpStringCallback(context, UrlConstans.GET_USER_OAUTH_INFOS_BY_USERID, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                super.onResponse(isFromCache, response, request, response1);
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonHashMap = JsonUtils.fromJson(response.toString());
                    boolean success = jsonHashMap.getBoolean("success");
                    if (success) {
                        ArrayList<JsonHashMap> array = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                        ArrayList<SafeInfo> mArray = new ArrayList<>();
                        if (array != null && array.size() > 0) {
                            JsonHashMap object;
                            SafeInfo mOAuthInfo;
                            for (int i = 0; i < array.size(); i++) {
                                object = array.get(i);
                                mOAuthInfo = new SafeInfo();
                                mOAuthInfo.oauthFrom = object.getString("oauthFrom");
                                mOAuthInfo.unionid = object.getString("unionid");

                                mArray.add(mOAuthInfo);
                            }
                        }
                        HttpConnect.this.callBack.success(UrlConstans.GET_USER_OAUTH_INFOS_BY_USERID, mArray);
                    } else {
                        String account_message = jsonHashMap.getString("message", "");
                        HttpConnect.this.callBack.failure(UrlConstans.GET_USER_OAUTH_INFOS_BY_USERID,
                                CheckCallBackMessage.getInstance().getWebMessage(account_message));
                    }
                }
            }
        });
    }


    /**
     * Reads three counters from the first data entry. With no data, the MessageInfo keeps its
     * field defaults and is still reported as success.
     */
    public void checkNewMessage() {
        HttpUtils.get(context, UrlConstans.GET_CHECK_NEW_MESSAGE, OKHttpParams.checkNewMessage(), new OKHttpStringCallback(context, UrlConstans.GET_CHECK_NEW_MESSAGE, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                super.onResponse(isFromCache, response, request, response1);
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonHashMap = JsonUtils.fromJson(response.toString());
                    boolean success = jsonHashMap.getBoolean("success");
                    if (success) {
                        ArrayList<JsonHashMap> array = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                        MessageInfo mMessageCheckReceiveEntity;
                        mMessageCheckReceiveEntity = new MessageInfo();
                        if (array != null && array.size() > 0) {
                            JsonHashMap object = array.get(0);
                            // Each counter defaults to 0 when absent. Example: an entry with
                            // newReplyMsg 3 and no newCommentMsg gives 3 and 0.
                            mMessageCheckReceiveEntity.newReplyMsg = object.getInt("newReplyMsg", 0);
                            mMessageCheckReceiveEntity.newCommentMsg = object.getInt("newCommentMsg", 0);
                            mMessageCheckReceiveEntity.newSupportMsg = object.getInt("newSupportMsg", 0);
                        }
                        HttpConnect.this.callBack.success(UrlConstans.GET_CHECK_NEW_MESSAGE, mMessageCheckReceiveEntity);
                    } else {
                        String account_message = jsonHashMap.getString("message", "");
                        HttpConnect.this.callBack.failure(UrlConstans.GET_CHECK_NEW_MESSAGE,
                                CheckCallBackMessage.getInstance().getWebMessage(account_message));
                    }
                }
            }
        });
    }

    /**
     * Each data entry wraps its fields in a nested reply object. Entries without one are skipped,
     * so the list can be shorter than data. Example: 10 entries of which 2 lack reply give 8
     * ReplyInfo objects.
     */
    public void replyMessageList(int page, int rows) {
        HttpUtils.get(context, UrlConstans.GET_REPLY_MESSAGE_LIST, OKHttpParams.messageList(page, rows), new OKHttpStringCallback(context, UrlConstans.GET_REPLY_MESSAGE_LIST, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                super.onResponse(isFromCache, response, request, response1);
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonHashMap = JsonUtils.fromJson(response.toString());
                    boolean success = jsonHashMap.getBoolean("success");
                    if (success) {
                        ArrayList<JsonHashMap> array = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                        ArrayList<ReplyMessageInfo.ReplyInfo> mMessageReceiveEntityList;
                        mMessageReceiveEntityList = new ArrayList<>();
                        if (array != null && array.size() > 0) {
                            ReplyMessageInfo.ReplyInfo mMessageReceiveEntity;
                            for (int i = 0; i < array.size(); i++) {
                                JsonHashMap object = array.get(i);
                                JsonHashMap reply = (JsonHashMap) object.get("reply");
                                if (reply != null) {
                                    mMessageReceiveEntity = new ReplyMessageInfo.ReplyInfo();
                                    mMessageReceiveEntity.userImg = reply.getString("userImg");
                                    mMessageReceiveEntity.replyCommentId = reply.getString("replyCommentId");
                                    mMessageReceiveEntity.goodsId = reply.getString("goodsId");
                                    mMessageReceiveEntity.replyUserName = reply.getString("replyUserName");
                                    mMessageReceiveEntity.commentContent = reply.getString("commentContent");
                                    mMessageReceiveEntity.delFlag = reply.getString("delFlag");
                                    mMessageReceiveEntity.userName = reply.getString("userName");
                                    mMessageReceiveEntity.userId = reply.getString("userId");
                                    mMessageReceiveEntity.replyUserId = reply.getString("replyUserId");
                                    mMessageReceiveEntity.createTime = reply.getString("createTime");
                                    mMessageReceiveEntity.loginName = reply.getString("loginName");
                                    mMessageReceiveEntity.commentId = reply.getString("commentId");
                                    mMessageReceiveEntity.goodsName = reply.getString("goodsName");
                                    mMessageReceiveEntity.replyLoginName = reply.getString("replyLoginName");
                                    mMessageReceiveEntityList.add(mMessageReceiveEntity);
                                }
                            }
                        }
                        HttpConnect.this.callBack.success(UrlConstans.GET_REPLY_MESSAGE_LIST, mMessageReceiveEntityList);
                    } else {
                        String account_message = jsonHashMap.getString("message", "");
                        HttpConnect.this.callBack.failure(UrlConstans.GET_REPLY_MESSAGE_LIST,
                                CheckCallBackMessage.getInstance().getWebMessage(account_message));
                    }
                }
            }
        });
    }

    /**
     * own chooses the request. True sends GET_GOODS_COMMENT with messageCommentList parameters,
     * and false sends GET_COMMENT_MESSAGE_LIST with plain paging.
     */
    public void commentMessageList(int page, int rows, boolean own) {
        String url;
        HttpParams params;

        if (own) {
            url = UrlConstans.GET_GOODS_COMMENT;
            params = OKHttpParams.messageCommentList(page, rows, own);
        } else {
            url = UrlConstans.GET_COMMENT_MESSAGE_LIST;
            params = OKHttpParams.messageList(page, rows);
        }
        // The handler is keyed by GET_COMMENT_MESSAGE_LIST in both cases, so results from either
        // endpoint reach the receiver under that key.
        HttpUtils.get(context, url, params, new OKHttpStringCallback(context, UrlConstans.GET_COMMENT_MESSAGE_LIST, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                super.onResponse(isFromCache, response, request, response1);
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonHashMap = JsonUtils.fromJson(response.toString());
                    boolean success = jsonHashMap.getBoolean("success");
                    if (success) {
                        ArrayList<JsonHashMap> array = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                        ArrayList<ReplyMessageInfo.CommentInfo> mMessageReceiveEntityList;
                        mMessageReceiveEntityList = new ArrayList<>();
                        if (array != null && array.size() > 0) {
                            JsonHashMap object;
                            ReplyMessageInfo.CommentInfo commentInfo;
                            for (int i = 0; i < array.size(); i++) {
                                object = array.get(i);
                                // Null entries are skipped. Unlike replyMessageList, fields are
                                // read from the entry itself rather than from a nested object.
                                if (object != null) {
                                    commentInfo = new ReplyMessageInfo.CommentInfo();
                                    commentInfo.userImg = object.getString("userImg");
                                    commentInfo.replyCommentId = object.getString("replyCommentId");
                                    commentInfo.goodsId = object.getString("goodsId");
                                    commentInfo.replyUserName = object.getString("replyUserName");
                                    commentInfo.commentContent = object.getString("commentContent");
                                    commentInfo.delFlag = object.getString("delFlag");
                                    commentInfo.userName = object.getString("userName");
                                    commentInfo.userId = object.getString("userId");
                                    commentInfo.replyUserId = object.getString("replyUserId");
                                    commentInfo.createTime = object.getString("createTime");
                                    commentInfo.loginName = object.getString("loginName");
                                    commentInfo.commentId = object.getString("commentId");
                                    commentInfo.goodsName = object.getString("goodsName");
                                    commentInfo.replyLoginName = object.getString("replyLoginName");
                                    mMessageReceiveEntityList.add(commentInfo);
                                }
                            }
                        }
                        HttpConnect.this.callBack.success(UrlConstans.GET_COMMENT_MESSAGE_LIST, mMessageReceiveEntityList);
                    } else {
                        String account_message = jsonHashMap.getString("message", "");
                        HttpConnect.this.callBack.failure(UrlConstans.GET_COMMENT_MESSAGE_LIST,
                                CheckCallBackMessage.getInstance().getWebMessage(account_message));
                    }
                }
            }
        });
    }

    /**
     * Loads one page of like notices. Null entries are skipped, and each remaining entry becomes a
     * PraiseInfo holding the goods, the user and the like time.
     */
    public void supportMessageList(int page, int rows) {
        HttpUtils.get(context, UrlConstans.GET_SUPPORT_MESSAGE_LIST, OKHttpParams.messageList(page, rows), new OKHttpStringCallback(context, UrlConstans.GET_SUPPORT_MESSAGE_LIST, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                super.onResponse(isFromCache, response, request, response1);
                if (HttpConnect.this.context != null) {
                    JsonHashMap jsonHashMap = JsonUtils.fromJson(response.toString());
                    boolean success = jsonHashMap.getBoolean("success");
                    if (success) {
                        ArrayList<JsonHashMap> array = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                        ArrayList<ReplyMessageInfo.PraiseInfo> mMessageReceiveEntityList;
                        mMessageReceiveEntityList = new ArrayList<>();
                        if (array != null && array.size() > 0) {
                            ReplyMessageInfo.PraiseInfo mMessageReceiveEntity;
                            for (int i = 0; i < array.size(); i++) {
                                JsonHashMap object = array.get(i);
                                if (object != null) {
                                    mMessageReceiveEntity = new ReplyMessageInfo.PraiseInfo();
                                    mMessageReceiveEntity.goodsId = object.getString("goodsId");
                                    mMessageReceiveEntity.goodsName = object.getString("goodsName");
                                    mMessageReceiveEntity.userId = object.getString("userId");
                                    mMessageReceiveEntity.userName = object.getString("userName");
                                    mMessageReceiveEntity.userImg = object.getString("userImg");
                                    mMessageReceiveEntity.supportTime = object.getString("supportTime");
                                    mMessageReceiveEntityList.add(mMessageReceiveEntity);
                                }
                            }
                        }
                        HttpConnect.this.callBack.success(UrlConstans.GET_SUPPORT_MESSAGE_LIST, mMessageReceiveEntityList);
                    } else {
                        String account_message = jsonHashMap.getString("message", "");
                        HttpConnect.this.callBack.failure(UrlConstans.GET_SUPPORT_MESSAGE_LIST,
                                CheckCallBackMessage.getInstance().getWebMessage(account_message));
                    }
                }
            }
        });
    }

    /**
     * Sends a log entry for one goods item and user. The query is joined onto GET_LOG_REQUEST as
     * given, with app fixed to android, and an empty HttpParams is passed.
     */
    public void submitLog(String goodsId, String userId) {
        HttpUtils.get(context, UrlConstans.GET_LOG_REQUEST + "goodsId=" + goodsId + "&app=android&userId=" + userId, new HttpParams(), new OKHttpStringCallback(context, UrlConstans.GET_LOG_REQUEST, callBack) {
            // The reply goes only to the base handler. No success or failure is sent from here,
            // and context is not checked.
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                super.onResponse(isFromCache, response, request, response1);
            }
        });
    }
}
