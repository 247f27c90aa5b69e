package com.telravan.book.book.connect;

import android.content.Context;
import android.support.annotation.Nullable;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.BookListInfo;
import com.telravan.book.book.bean.GoodInfo;
import com.telravan.book.book.bean.GoodsCommentInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.bean.HistoryGoods;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.CheckCallBackMessage;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.constants.UrlConstans;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each public method sends a GET request to one UrlConstans endpoint and reports through the
 * single shared ConnectCallBack. The URL constant is passed as the first argument of every success
 * or failure call, so the receiver can tell the results apart.
 */
public class HttpConnect {

    /**
     * gain a goods info through a goods id, a code number and a content id,
     * and record the goods in the local history
     * @param goodsId
     * @param codeNumber
     * @param contentId
     */
    public void getGoodsInfoWithContentId(String goodsId, String codeNumber, String contentId) {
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

    /**
     * load a book and its goods by the book number
     * @param bookNumber
     */
    private String mBookNumber;
    public void getBookInfo(final String bookNumber) {
        mBookNumber = bookNumber;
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
                            ArrayList<JsonHashMap> goodsMap = (ArrayList) bookMap.get(0).get("goods");
                            List<GoodInfo> gInfos = new ArrayList<>();
                            // A missing or empty goods array still gives a successful result, with
                            // an empty goods list.
                            if (goodsMap != null && goodsMap.size() > 0) {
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
                                            gInfo.isNull = GHashMap.getString("isNull");
                                            gInfo.free = GHashMap.getString("free");
                                            gInfo.fav = GHashMap.getString("fav");
                                            gInfo.ver = GHashMap.getString("ver");
                                            gInfos.add(gInfo);
                                            HistoryGoods historyGoods = new HistoryGoods();
                                            historyGoods.goodsId = GHashMap.getString("goodsId");
                                            historyGoods.isNull = GHashMap.getString("isNull");
                                            // Every history entry is tagged with the id from
                                            // ApplicationContext.getUserId_2() at the moment the
                                            // response is handled.
                                            historyGoods.userId = ApplicationContext.getUserId_2();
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
     * Every response handler checks this before parsing. Responses that arrive while it is null
     * are dropped without calling success or failure.
     */
    private Context context;
    /**
     * The one receiver for every request issued through this instance.
     */
    private ConnectCallBack callBack;

}
