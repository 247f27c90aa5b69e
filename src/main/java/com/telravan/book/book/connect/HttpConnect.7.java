package com.telravan.book.book.connect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.ADInfo;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.CheckCallBackMessage;
import com.telravan.book.book.common.utils.CustomSharedUtils;
import com.telravan.book.book.common.utils.DateUtil;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.constants.UrlConstans;
import com.lzy.okhttputils.model.HttpParams;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Wraps the book, advert, history and third-party login requests. Every result goes to the single
 * callBack and is tagged with the URL constant, so one listener can tell the requests apart. A
 * handler that finds context null drops the response without calling success or failure.
 */
public class HttpConnect {

    private Context context;
    private ConnectCallBack callBack;

    /**
     * 检查图书是否更新
     * @param params
     */
    public void checkGoodsVersion(HashMap<String, String> params) {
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
                            if (!StringUtils.isEmpty(ApplicationContext.getUserId_2())) {
                                adInfo.setUserId(ApplicationContext.getUserId_2());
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
                            SQLiteUtils.getInstance().addSupportedGoods(goodsId);
                        }
                    }

                }


            }
        });
    }

    /**
     * Shared by all three login methods and read only when a response arrives. If logins overlap,
     * the value from the last call applies to every response.
     */
    private boolean mRemember;//记住用户名密码

    /**
     * 根据微信code登录
     *
     * @param code
     */
    public void loginByWx(String code, boolean remember, boolean isAuto) {
        this.mRemember = remember;
        HttpParams params;
        // Auto login builds its parameters with the second builder.
        if(isAuto){
            params = OKHttpParams.loginByWxParams2(code);
        }else{
            params = OKHttpParams.loginByWxParams(code);
        }
        HttpUtils.post(context, UrlConstans.OAUTH_TO_LOGIN, params, new OKHttpStringCallback(context, UrlConstans.OAUTH_TO_LOGIN, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, body, request, response);
                Log.e("weixin=", response.toString());
                if (HttpConnect.this.context != null) {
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
        this.mRemember = remember;
        HttpParams params ;
        if(isAuto){
            // Auto login sends the token saved by an earlier login and ignores the access_token
            // argument. An empty string is sent if none was saved.
            String access = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_access_token", "");
            params = OKHttpParams.loginByQQParams2(openid,access);
        }else{
            params = OKHttpParams.loginByQQParams(openid, access_token);
        }
        HttpUtils.post(context, UrlConstans.OAUTH_TO_LOGIN, params, new OKHttpStringCallback(context, UrlConstans.OAUTH_TO_LOGIN, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                Log.e("QQ=", response.toString());
                super.onResponse(isFromCache, body, request, response);
                if (HttpConnect.this.context != null) {
                    wxOrqqOrwb(body.toString(), 2, isAuto);
                }
            }
        });

    }

    /**
     * 根据微博授权后返回值登录
     */
    public void loginByWb(String uid, String access_token, String refresh_token, boolean remember, boolean isAuto) {
        mRemember = remember;
        HttpParams params ;
        if(isAuto){
            // As with QQ, auto login sends the saved access and refresh tokens instead of the
            // arguments.
            String access = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_access_token", "");
            String refresh = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_refresh_token", "");
            params = OKHttpParams.loginByWBParams2(uid,access,refresh);
        }else{
            params = OKHttpParams.loginByWBParams(uid, access_token, refresh_token);
        }
        HttpUtils.post(context, UrlConstans.OAUTH_TO_LOGIN, params, new OKHttpStringCallback(context, UrlConstans.OAUTH_TO_LOGIN, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String body, Request request, @Nullable Response response) {
                Log.e("weibo=", response.toString());
                super.onResponse(isFromCache, body, request, response);
                if (HttpConnect.this.context != null) {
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
            SharedPreferencesUtils.setIntPreferences("third_party", "third_party_code", code);
            // Third-party preferences are rewritten only when the reply has an oauth block.
            // Without it, the values from an earlier login stay.
            if(item.containsKey("oauth")){
                SharedPreferencesUtils.setStringPreferences("third_party", "third_party_username", loginUserInfo.userName);
                SharedPreferencesUtils.setStringPreferences("third_party", "third_party_loginname", loginUserInfo.loginName);
                JsonHashMap oauthItem = (JsonHashMap) item.get("oauth");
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
}
