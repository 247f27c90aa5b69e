package com.telravan.book.book.connect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.FavGoodsInfo;
import com.telravan.book.book.bean.Goods;
import com.telravan.book.book.bean.Order;
import com.telravan.book.book.bean.RedEvn;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.CheckCallBackMessage;
import com.telravan.book.book.common.utils.CustomSharedUtils;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.constants.UrlConstans;
import java.util.ArrayList;
import okhttp3.Request;
import okhttp3.Response;

// Server request methods: each sends one request and routes the parsed reply to the stored callback.
public class HttpConnect
{
    /**
     * While this is null every reply handler below returns without calling back, so clearing it
     * drops all pending results.
     */
    private Context context;
    /**
     * Receives every result. Each call is tagged with its URL constant so one callback can tell
     * the requests apart.
     */
    private ConnectCallBack callBack;
    private UserInfo mUserInfo;
    private String mBookNumber;

    //找回密码
    public void forgetPass(UserInfo userInfo,String vcode,String codeId) {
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
        } else if (ApplicationContext.getUserId_2().equals(ApplicationContext.getDefaultUserId())) {
            S = SharedPreferencesUtils.getStringPreferences("local_config", "guest_session", "");
        }
        StringBuffer sbBuffer = new StringBuffer();
        // The session is appended after "&" rather than sent as a parameter. With an empty session
        // the URL simply ends in "&".
        sbBuffer.append(UrlConstans.MODIFY_INFO_URL).append("&").append(S);
        HttpUtils.post(context, sbBuffer.toString(), OKHttpParams.getModifyInfo(user), new OKHttpStringCallback(context, UrlConstans.MODIFY_INFO_URL, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                // The base handler is registered under the bare MODIFY_INFO_URL, not the URL with
                // the session that was actually posted.
                super.onResponse(isFromCache, t, request, response);
                if (HttpConnect.this.context != null) {
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if (map.getBoolean("success")) {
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
        HttpUtils.get(context, UrlConstans.GET_USER_RED_ENV, OKHttpParams.getUserRedPacke(isUsed), new OKHttpStringCallback(context, UrlConstans.GET_USER_RED_ENV, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String t, Request request, @Nullable Response response) {
                super.onResponse(isFromCache, t, request, response);
                if(HttpConnect.this.context!=null){
                    JsonHashMap map = JsonUtils.fromJson(t.toString());
                    if(map.getBoolean("success")){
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
}
