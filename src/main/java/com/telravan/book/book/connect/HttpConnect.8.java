package com.telravan.book.book.connect;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.MessageInfo;
import com.telravan.book.book.bean.ReplyMessageInfo;
import com.telravan.book.book.bean.SafeInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.CheckCallBackMessage;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.constants.UrlConstans;
import com.lzy.okhttputils.model.HttpParams;
import java.util.ArrayList;
import okhttp3.Request;
import okhttp3.Response;

public class HttpConnect {
    private UserInfo mUserInfo;
    private Context context;

    private ConnectCallBack callBack;

    /**
     * 微信绑定
     */
    public void bindUserAccountWithWeiXinCode(String userName, String pwd, String code) {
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
                                String account_message = null;
                                ArrayList<JsonHashMap> array = (ArrayList<JsonHashMap>) jsonHashMap.get("data");
                                if (array != null && array.size() > 0) {
                                    JsonHashMap object = array.get(0);
                                    account_message = object.getString("userId");
                                    SharedPreferencesUtils.setStringPreferences("local_config", "pre_userid", account_message);
                                    setAccountState("third_party_wx");
                                    SharedPreferencesUtils.setBooleanPreferences("third_party", "third_party_bind", true);
                                    HttpConnect.this.callBack.success(UrlConstans.GET_BIND_USER_ACCOUNT_WITH_WEIXIN_CODE);
                                }
                            } else {
                                String account_message = jsonHashMap.getString("message", "");
                                HttpConnect.this.callBack.failure(UrlConstans.GET_BIND_USER_ACCOUNT_WITH_WEIXIN_CODE,
                                        CheckCallBackMessage.getInstance().getWebMessage(account_message));
                            }
                        }
                    }
                });
    }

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
                                    userInfo.pass = password;

                                    ApplicationContext.mUserInfo = userInfo;

                                    SharedPreferencesUtils.setStringPreferences("third_party", "third_party_mobile", userInfo.loginName);
                                    SharedPreferencesUtils.setStringPreferences("third_party", "third_party_username", userInfo.userName);
                                    SharedPreferencesUtils.setStringPreferences("third_party", "third_party_pwd", password);
                                    SharedPreferencesUtils.setStringPreferences("local_config", "pre_userid", userInfo.userId);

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

    private void setAccountState(String accountState) {
        SharedPreferencesUtils.setBooleanPreferences("third_party", accountState, true);
    }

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

    public void submitLog(String goodsId, String userId) {
        HttpUtils.get(context, UrlConstans.GET_LOG_REQUEST + "goodsId=" + goodsId + "&app=android&userId=" + userId, new HttpParams(), new OKHttpStringCallback(context, UrlConstans.GET_LOG_REQUEST, callBack) {
            @Override
            public void onResponse(boolean isFromCache, String response, Request request, @Nullable Response response1) {
                super.onResponse(isFromCache, response, request, response1);
            }
        });
    }
}
