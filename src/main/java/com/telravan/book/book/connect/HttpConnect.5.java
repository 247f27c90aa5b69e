package com.telravan.book.book.connect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import com.telravan.book.book.bean.Goods;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.bean.MyPostCommentsInfo;
import com.telravan.book.book.bean.MyPostDetailInfo;
import com.telravan.book.book.bean.MyPostInfo;
import com.telravan.book.book.bean.MyPostListPostsImagesInfo;
import com.telravan.book.book.bean.MyPostPostsImagesInfo;
import com.telravan.book.book.bean.OrderInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.CheckCallBackMessage;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.constants.UrlConstans;
import java.util.ArrayList;
import okhttp3.Request;
import okhttp3.Response;

// Requests orders, community posts and goods details and passes the parsed results to the callback.
public class HttpConnect {

    private Context context;
    private String mCodeNumber;
    private int mGetGoodsInfoType;
    private ConnectCallBack callBack;

    /**
     * Fetches the order list for the given state and reports a list of OrderInfo, each with its
     * goods, under GETORDER_LIST.
     */
    public void getOrderList(final String state) {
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
                        ArrayList<Goods> goodsInfos = new ArrayList<>();
                        // A null or empty data list still ends in success, with an empty order
                        // list.
                        if (rechargeInfoMaps != null && rechargeInfoMaps.size() > 0) {
                            for (JsonHashMap recHashMap : rechargeInfoMaps) {
                                OrderInfo orderInfo = new OrderInfo();
                                orderInfo.setOrderAmount(recHashMap.getString("orderAmount"));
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

                            // Images are gathered into one flat list across all entries as well.
                            // Unlike comments, each image carries its postId.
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
                            if (!StringUtils.isEmpty(HttpConnect.this.mCodeNumber)) {
                                goodsDetailInfo.setCodeNumber(HttpConnect.this.mCodeNumber);
                            }
                            goodsDetailInfo.setCoverImg(jsonHashMap.getString("coverImg"));
                            goodsDetailInfo.setGoodsContent(jsonHashMap.getString("goodsContent"));
                            goodsDetailInfo.setGoodsDesc(jsonHashMap.getString("goodsDesc"));
                            goodsDetailInfo.setGoodsId(jsonHashMap.getString("goodsId"));
                            goodsDetailInfo.setGoodsName(jsonHashMap.getString("goodsName"));
                            goodsDetailInfo.setGoodsPrice(jsonHashMap.getString("goodsPrice"));
                            // This runs after the caller's code number was applied above, so the
                            // callback receives the codeNumber from the response.
                            goodsDetailInfo.setCodeNumber(jsonHashMap.getString("codeNumber"));
                            goodsDetailInfo.setFav(jsonHashMap.getBoolean("fav"));
                            goodsDetailInfo.setSupportNum(jsonHashMap.getString("supportNum"));
                            goodsDetailInfo.setHasPaid(jsonHashMap.getString("hasPaid"));
                            goodsDetailInfo.setIsNull(jsonHashMap.getString("isNull"));
                            goodsDetailInfo.setDiscussEnable(jsonHashMap.getBoolean("discussEnable"));
                            goodsDetailInfo.setDownEnable(jsonHashMap.getBoolean("downEnable"));
                            goodsDetailInfo.setHasSupport(jsonHashMap.getBoolean("hasSupport"));
                            HistoryGoods historyGoods = new HistoryGoods();
                            historyGoods.goodsId = goodsDetailInfo.getGoodsId();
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

}
