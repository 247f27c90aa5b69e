package com.telravan.book.book.connect;

import android.content.Context;
import android.support.annotation.Nullable;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.CommunityCommentsInfo;
import com.telravan.book.book.bean.CommunityDetailInfo;
import com.telravan.book.book.bean.CommunityFTContentInfo;
import com.telravan.book.book.bean.CommunityPostCategoryInfo;
import com.telravan.book.book.bean.CommunityPostsImagesInfo;
import com.telravan.book.book.bean.CommunityPostsInfo;
import com.telravan.book.book.bean.HelpInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.CheckCallBackMessage;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.constants.UrlConstans;
import java.util.ArrayList;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Wraps the app's server endpoints. Each method issues one request and reports back through
 * callBack, tagged with the matching UrlConstans key, so one callback object can tell which
 * request finished.
 */
public class HttpConnect {

    /**
     * Checked in every response handler. When it is null, results are discarded rather than
     * delivered.
     */
    private Context context;

    /**
     * Receives success or failure for every request, identified by the endpoint constant passed as
     * the first argument.
     */
    private ConnectCallBack callBack;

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
        if (ApplicationContext.isLogin) {
            S = ApplicationContext.session;
        } else if (ApplicationContext.getUserId_2().equals(ApplicationContext.getDefaultUserId())) {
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
                            for (JsonHashMap LYLJinghuaHashMap : LYLJinghuaInfoMap) {
                                // Entries whose "results" is empty are skipped. Posts from all
                                // remaining entries are merged into one list in server order.
                                if (!StringUtils.isEmpty(LYLJinghuaHashMap.get("results"))) {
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
        // every detail entry.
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
                                communityDetailInfo.hasSupported = LYLDetialHashMap.getBoolean("hasSupported");
                                communityDetailInfoArrayList.add(communityDetailInfo);
                                //评论部分解析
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
                                // Unlike the list view, each image becomes its own object here,
                                // carrying both the full and the zoomed path.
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
}
