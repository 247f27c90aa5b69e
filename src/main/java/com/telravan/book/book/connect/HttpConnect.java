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

public class HttpConnect {
    //用来接收请求回调
    private ConnectCallBack callBack;

    //上下文
    private Context context;
    private final String TAG = "HttpConnect";
    private UserInfo mUserInfo;
    private boolean mRemember;
    private String mBookNumber;
    private String mCodeNumber;
    private int mGetGoodsInfoType;
    private String mUserId;
    private JsonUtils jsonUtils = new JsonUtils();


    /**
     * @param context  上下文
     * @param callBack 回调
     *                 创建HttpConnect对象
     */
    public HttpConnect(Context context, ConnectCallBack callBack) {
        this.context = context;
        this.callBack = callBack;
    }

    /**
     * 显示翻译问题
     *
     * @param untranslateId 不能翻译的UUID
     */
    public void untranslate(String untranslateId) {
        HttpUtils.get(context, UrlConstans.UNTRANSLATE_URL, OKHttpParams.untranslateParams(untranslateId),
                new OKHttpStringCallback(context, UrlConstans.UNTRANSLATE_URL, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String result, Request request, @Nullable Response response) {
                        super.onResponse(isFromCache, result, request, response);
                        if (context == null) {
                            return;
                        }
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
                            ArrayList<JsonHashMap> dataArrayList = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                            if (dataArrayList.size() > 0) {
                                JsonHashMap data = dataArrayList.get(0);
                                VersionInfo versionInfo = new VersionInfo();
                                versionInfo.setForceup(data.getBoolean("isCoercion"));
                                versionInfo.setLocalVersion(PackageUtils.getVersionCode());
                                versionInfo.setVer(data.getString("versionNum"));
                                versionInfo.setPath(data.getString("path"));
                                versionInfo.setIsUpdate(data.getBoolean("isUpdate"));
                                versionInfo.setIsFormal(data.getBoolean("isFormal"));
                                versionInfo.setMemo(data.getString("memo"));
                                versionInfo.setSize(data.getString("size"));
                                callBack.success(UrlConstans.CHECK_VERSION_URL, versionInfo);
                            } else {
                                callBack.failure(UrlConstans.CHECK_VERSION_URL, context.getResources().getString(R.string.activity_setting_soft_version_is_new));
                            }

                        }
                    }
                });
    }

    public void unRegUserInfo() {
        HttpUtils.get(context, UrlConstans.UN_REG_USER_INFO＿URL, OKHttpParams.getUnRegParams(), new OKHttpStringCallback(context, UrlConstans.UN_REG_USER_INFO＿URL, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, s, request, response);
                if (context == null) {
                    return;
                }
                JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                boolean b_result = jsonObject.getBoolean("success");
                if (b_result) {
                    //获取游客用户ID
                    ArrayList<JsonHashMap> jsonHashMaps = (ArrayList<JsonHashMap>) jsonObject.get("data");

                    if (jsonHashMaps == null) {
                        //返回失败回调
                        callBack.failure(UrlConstans.UN_REG_USER_INFO＿URL, jsonObject.getString("message", ""));
                    } else {
                        String guestUserId = jsonHashMaps.get(0).getString("userId");
                        String userValue = jsonHashMaps.get(0).getString("loginName");
                        //保存游客Session 以供游客状态登录使用
                        SharedPreferencesUtils.setStringPreferences("local_config", "guest_session", userValue);
                        ApplicationContext.guestUserID = guestUserId;
                        ApplicationContext.guestSession = userValue;
                        UserInfo userInfo = new UserInfo();
                        userInfo.userId = guestUserId;
                        userInfo.userName = context.getString(R.string.visitor);
                        userInfo.pass = "123456";
                        SQLiteUtils.getInstance().addUser(userInfo);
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
                                JSONArray jsonArray = new JSONArray(jsonObject.getString("data"));
                                JSONObject jsonObject1 = new JSONObject(jsonArray.getString(0));
                                boolean hasRegist = jsonObject1.getBoolean("isExist");
                                if (hasRegist) {
                                    callBack.failure(UrlConstans.VALIDATE_MOBILE, "该用户已注册");
                                } else {
                                    callBack.success(UrlConstans.VALIDATE_MOBILE);
                                }
                            } catch (JSONException e) {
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
        mUserInfo = userInfoLogin;
        mRemember = remember;
        HttpUtils.get(context, UrlConstans.LOGIN_URL, OKHttpParams.getLoginRequestParams(userInfoLogin),
                new OKHttpStringCallback(context, UrlConstans.LOGIN_URL, callBack) {
                    @Override
                    public void onResponse(boolean isFromCache, String s, Request request, @Nullable Response response) {
                        super.onResponse(isFromCache, s, request, response);
                        JsonHashMap jsonObject = JsonUtils.fromJson(s.toString());
                        if (context == null) {
                            return;
                        }
                        boolean b_result = jsonObject.getBoolean("success");
                        if (b_result) {
                            //如果登陆成功 获取用户ID
                            ArrayList<JsonHashMap> jsonHashMaps = (ArrayList<JsonHashMap>) jsonObject.get("data");
                            JsonHashMap map = jsonHashMaps.get(0);
                            ApplicationContext.isLogin = true;
                            ApplicationContext.session = map.getString("S");
                            SharedPreferencesUtils.setStringPreferences("local_config", "session", ApplicationContext.session);
                            Log.d(TAG, "当前的session已保存");
                            UserInfo userInfo = new UserInfo();
                            userInfo.userId = map.getString("userId");
                            userInfo.userName = map.getString("userName");
                            userInfo.loginName = map.getString("loginName");
                            SharedPreferencesUtils.setStringPreferences("local_config", "pre_userid", userInfo.userId);
                            //第三方绑定
                            SharedPreferencesUtils.setStringPreferences("third_party", "third_party_username", userInfo.userName);
                            SharedPreferencesUtils.setStringPreferences("third_party", "third_party_mobile", userInfo.loginName);
                            SharedPreferencesUtils.setStringPreferences("third_party", "third_party_loginname", userInfo.loginName);
                            SharedPreferencesUtils.setStringPreferences("third_party", "third_party_pwd", mUserInfo.pass);
                            SharedPreferencesUtils.setBooleanPreferences("third_party", "third_party_bind", true);

                            ApplicationContext.mUserInfo = userInfo;
                            CustomSharedUtils.saveUserInfo(userInfo, mRemember, ApplicationContext.session);
                            UserInfo tb_user_info = new UserInfo();
                            tb_user_info.userId = userInfo.userId;
                            tb_user_info.userName = userInfo.userName;
                            tb_user_info.pass = userInfo.pass;
                            SQLiteUtils.getInstance().addUser(tb_user_info);
                            SharedPreferencesUtils.setStringPreferences("local_config", "off_line_id", userInfo.userId);
                            Set<String> tags = new LinkedHashSet<>();     //定义集合
                            tags.add("");                                        //添加tag
                            Log.e(TAG, "userId-" + userInfo.userId);

                            try {
                                JPushInterface.setAlias(context, userInfo.userId, null);        //用户ID设为别名
                            } catch (Exception e) {
                                Log.e(TAG, "设置推动别名异常:" + e.toString());
                            }

                            callBack.success(UrlConstans.LOGIN_URL, userInfo);
                        } else {
                            callBack.failure(UrlConstans.LOGIN_URL, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                            ApplicationContext.isLogin = false;
                            //如果userInfo不为空 恢复为游客用户ID
                            if (ApplicationContext.mUserInfo != null) {
                                ApplicationContext.mUserInfo.userId = SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId");
                                ApplicationContext.mUserInfo.userName = "";
                            }
                        }
                    }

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
                    ArrayList<JsonHashMap> jsonHashMap = (ArrayList<JsonHashMap>) jsonObject.get("data");

                    List<String> SupportIdList = new ArrayList<>();
                    if (jsonHashMap != null && jsonHashMap.size() > 0) {
                        for (int i = 0; i < jsonHashMap.size(); i++) {
                            String SupportId = jsonHashMap.get(i).getString("postId");
                            SupportIdList.add(SupportId);
                        }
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
                    ApplicationContext.isLogin = false;
                    if (ApplicationContext.mUserInfo != null) {
                        ApplicationContext.mUserInfo = null;
                        ApplicationContext.session = "";
                    }
                    //清除保存的用户信息
                    CustomSharedUtils.removeUserInfo();

                    //重置JPush别名
                    JPushInterface.setAlias(context, ApplicationContext.getUserId_2(), null);

                    callBack.success(UrlConstans.LOGOFF_URL);
                } else {
                    //返回失败回调
                    callBack.failure(UrlConstans.LOGOFF_URL, CheckCallBackMessage.getInstance().getWebMessage(jsonObject.getString("message", "")));
                }
            }
        });
    }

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

}
