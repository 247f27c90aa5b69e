package com.telravan.book.book.connect;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.ChannelChildInfo;
import com.telravan.book.book.bean.ChannelInfo;
import com.telravan.book.book.bean.PushInfo;
import com.telravan.book.book.bean.RechargeRecordInfo;
import com.telravan.book.book.bean.ResourceGoodsInfo;
import com.telravan.book.book.bean.ResourceGoodsSearchInfo;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.CheckCallBackMessage;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.constants.UrlConstans;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Each method sends one request and reports back through callBack, keyed by the matching
 * UrlConstans value. A "success" flag in the JSON body picks success or failure, and the failure
 * text comes from the server's "message" field, or "" if absent.
 */
public class HttpConnect {
	// my channel
	public void getMyChannel(){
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
							List<ChannelInfo> list = new ArrayList<ChannelInfo>();
							if (jsonHashMap != null && jsonHashMap.size() > 0) {
								for (int i = 0; i < jsonHashMap.size(); i++) {
									JsonHashMap jhm = jsonHashMap.get(i);
									ChannelInfo channel = new ChannelInfo();
									// Missing ids and names become "", so consumers never see null
									// for these fields.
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
							callBack.success(UrlConstans.GET_MY_CHANNEL, list);
						} else {
							callBack.failure(UrlConstans.GET_MY_CHANNEL, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	// get all goods Categroy
	public void getGoodsCategroy(String css,String categoryId){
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
		// The response handler reads this field, not the userId parameter. If a second call starts
		// before the first response arrives, both responses store their notices under the newer
		// user id.
		mUserId = userId;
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
								pushInfo.hasRead = jsonHashMaps.get(i).getBoolean("hasRead");
								// Only messages not yet stored for this user are returned and
								// saved, so a repeated fetch of the same messages yields an empty
								// list. Checking before adding keeps a message that appears twice
								// in one response from being stored twice.
								if(!SQLiteUtils.getInstance().isExistMessage(pushInfo.messageId,mUserId)){
									pushInfos.add(pushInfo);
									SQLiteUtils.getInstance().addNotice(pushInfo,mUserId);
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
		String url = UrlConstans.PUSH_CALL_BACK;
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
		String url = UrlConstans.SUBMIT_CUSTOMER_ADVICE;
		// Start is signalled before the session is chosen and the post is sent.
		callBack.start(url);
		String S = "";
		// A logged-in user sends the live session. Otherwise the stored guest session is sent only
		// when the current user id equals the default user id. In any other case the url is sent
		// with no session parameter. A missing guest_session still appends "&S=" with an empty
		// value.
		if(ApplicationContext.isLogin){
			S = "&S="+ApplicationContext.session;
		}else if(ApplicationContext.getUserId_2().equals(ApplicationContext.getDefaultUserId())){
			S = "&S="+SharedPreferencesUtils.getStringPreferences("local_config",
					"guest_session","");
		}

		// The callback gets the bare url, not url+S, so the session never appears in the key it
		// reports under.
		HttpUtils.post(context, url+S, OKHttpParams.getSubmitCustomerAdviceParams(adviceContent, advicePics, objectId, adviceType, adviceSort),
				new OKHttpCallback(context, url, callBack) {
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
						JsonHashMap map = JsonUtils.fromJson(body.toString());
						if (map.getBoolean("success")) {
							callBack.success(UrlConstans.SUBMIT_CUSTOMER_ADVICE);
						} else {
							callBack.failure(UrlConstans.SUBMIT_CUSTOMER_ADVICE, CheckCallBackMessage.getInstance().getWebMessage(map.getString("message", "")));
						}
					}
				});
	}

	/**
	 * This is written by getPushInfoList and read later in its response handler.
	 */
	private String mUserId;
	/**
	 * Every request and response handler uses this field. A null value makes each handler drop its
	 * response.
	 */
	private Context context;
	/**
	 * This receives start, success and failure for every request made by this object.
	 */
	private ConnectCallBack callBack;
}
