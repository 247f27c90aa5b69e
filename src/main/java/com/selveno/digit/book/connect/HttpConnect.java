/*
 * Wraps the app's server requests. Each public method builds its parameters with ConnectParams and
 * sends a GET through HttpUtils, tagged with the context, and an anonymous Request turns the JSON
 * answer into beans. Results go to the one ConnectCallBack given at construction, always with the
 * request url first, so a screen that issues several requests tells the answers apart by that
 * first argument. Some answers also change shared state: login and logoff set ApplicationContext's
 * session, user and login flag, and others write users and notices to SQLiteUtils or to
 * preferences.
 */
package com.selveno.digit.book.connect;

import android.app.Activity;
import android.content.Context;
import android.os.StrictMode;

import com.loopj.android.http.RequestParams;
import com.selveno.digit.book.bean.BookListInfo;
import com.selveno.digit.book.bean.ChannelChildInfo;
import com.selveno.digit.book.bean.ChannelInfo;
import com.selveno.digit.book.bean.EvaInfo;
import com.selveno.digit.book.bean.Goods;
import com.selveno.digit.book.bean.GoodsBatUpInfo;
import com.selveno.digit.book.bean.GoodsInfo;
import com.selveno.digit.book.bean.NewsInfo;
import com.selveno.digit.book.bean.Order;
import com.selveno.digit.book.bean.PushInfo;
import com.selveno.digit.book.bean.RechargeRecordInfo;
import com.selveno.digit.book.bean.ResourceGoodsInfo;
import com.telravan.book.book.bean.UserInfo;
import com.selveno.digit.book.bean.VersionInfo;
import com.selveno.digit.book.callback.ConnectCallBack;
import com.selveno.digit.book.common.utils.CustomSharedUtils;
import com.selveno.digit.book.common.utils.HttpUtils;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.common.utils.assist.JsonExtension;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.BaseConnectImpl;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.RedEvn;
import com.telravan.book.book.common.utils.PackageUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class HttpConnect {

	/**
	 * context is both the tag used to cancel the requests and the source of strings. callBack
	 * receives every answer of this instance.
	 */
	private Context context;
	private ConnectCallBack callBack;

	public HttpConnect(Context context, ConnectCallBack callBack) {
		this.context = context;
		this.callBack = callBack;
	}

	/**
	 * Answers arrive as {"success", "code", "message", "data": [...]}; a refused request hands its
	 * message to failure, a failed connection hands failure the url alone.
	 */
	private abstract class Request extends JsonExtension {
		private String url;

		/**
		 * The url goes to JsonExtension, together with the shared callback, and is also kept here
		 * so that a refusal can name the request it answers.
		 */
		Request(String url) {
			super(context, url, callBack);
			this.url = url;
		}

		@Override
		public void onSuccess(JsonHashMap map) {
			// The server's "success" flag alone decides the path. A missing message is passed on
			// as an empty string.
			if (map.getBoolean("success")) {
				answer(map, data(map));
			} else {
				callBack.failure(url, map.getString("message", ""));
			}
		}

		/**
		 * Each endpoint's own parsing. data is never null; at worst it is empty.
		 */
		abstract void answer(JsonHashMap map, ArrayList<JsonHashMap> data);
	}

	@SuppressWarnings("unchecked")
	private static ArrayList<JsonHashMap> data(JsonHashMap map) {
		// A missing or non-array "data" becomes an empty list, so every answer can loop over it or
		// test isEmpty without a null check.
		Object data = map.get("data");
		return data instanceof ArrayList ? (ArrayList<JsonHashMap>) data : new ArrayList<JsonHashMap>();
	}

	private static int total(ArrayList<JsonHashMap> data) {
		// The total count of a paged list rides on the first item, and an empty page gives 0.
		// Example: a page whose first item has totalRow 57 yields 57.
		return data.isEmpty() ? 0 : data.get(0).getInt("totalRow", 0);
	}

	private void send(String url, RequestParams params, Request request) {
		// Using the context as the tag lets the screen cancel its requests with
		// HttpUtils.getClient().cancelRequests(context, true).
		HttpUtils.get(context, url, params, request);
	}

	/** An answer that carries nothing but its success. */
	private void plain(final String url, RequestParams params) {
		send(url, params, new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// Only the url is handed on; the answer's data is ignored.
				callBack.success(url);
			}
		});
	}

	// ---- 1 start ----

	public void unRegUserInfo() {
		final String url = UrlConstans.UN_REG_USER_INFO＿URL;
		send(url, ConnectParams.getUnRegParams(), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// An empty list, or a userId that is missing or empty, counts as a failure even
				// though the server reported success.
				if (data.isEmpty() || data.get(0).getString("userId", "").equals("")) {
					callBack.failure(url, map.getString("message", ""));
					return;
				}
				String userId = data.get(0).getString("userId");
				// The guest session goes to preferences and the user to SQLite before success is
				// called, so the listener finds both already stored. The local password is the
				// visitor uuid kept in preferences, and the phone number is empty.
				SharedPreferencesUtils.setStringPreferences("local_config", "guest_session",
						data.get(0).getString("session", ""));
				UserInfo userInfo = new UserInfo();
				userInfo.userId = userId;
				userInfo.phoneNum = "";
				userInfo.pass = SharedPreferencesUtils.getStringPreferences("local_config", "visitor_uuid");
				SQLiteUtils.getInstance().addUser(userInfo);
				callBack.success(url, userId);
			}
		});
	}

	public void checkUpdate() {
		final String url = UrlConstans.CHECK_VERSION_URL;
		send(url, ConnectParams.getVersionParams(), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// No data item means there is no newer version. This is reported as a failure
				// carrying the up-to-date message, not as a success.
				if (data.isEmpty()) {
					callBack.failure(url, context.getString(R.string.activity_setting_soft_version_is_new));
					return;
				}
				JsonHashMap item = data.get(0);
				VersionInfo versionInfo = new VersionInfo();
				versionInfo.setVer(Float.parseFloat(item.getString("ver")));
				// The installed version code goes through a string to become a float that can be
				// compared with ver: code 12 gives 12.0.
				versionInfo.setLocalVersion(Float.parseFloat(PackageUtils.getVersionCode() + ""));
				versionInfo.setPath(item.getString("path"));
				versionInfo.setDescription(item.getString("description", ""));
				versionInfo.setForceup(item.getBoolean("forceup"));
				callBack.success(url, versionInfo);
			}
		});
	}

	/** Lets the screen that starts the requests of S use the network from its own thread. */
	public static void setPermission(Activity activity) {
		StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
	}

	// ---- 2 login ----

	public void submitLogin(final UserInfo userInfo, final boolean remember) {
		final String url = UrlConstans.LOGIN_URL;
		send(url, ConnectParams.getLoginRequestParams(userInfo), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// An empty data list fails with the server's message and leaves the user and the
				// session untouched.
				if (data.isEmpty()) {
					callBack.failure(url, map.getString("message", ""));
					return;
				}
				JsonHashMap item = data.get(0);
				// The caller's userInfo is filled in place, so the object passed in is the one
				// that the callback and ApplicationContext receive.
				userInfo.userId = item.getString("userId");
				userInfo.loginName = item.getString("loginName", "");
				userInfo.mobileUseRName = item.getString("mobileUseRName", "");
				userInfo.mobileRealName = item.getString("mobileRealName", "");
				userInfo.mobileSex = item.getInt("mobileSex", 0);
				userInfo.mobileAge = item.getInt("mobileAge", 0);
				userInfo.birthday = item.getString("birthday", "");
				userInfo.school = item.getString("school", "");
				userInfo.address = item.getString("address", "");
				userInfo.shenFen = item.getString("shenFen", "");
				userInfo.mobileUserInfo = item.getString("mobileUserInfo", "");
				userInfo.picNum = item.getInt("picNum", 0);
				// The globals and the stored copies are set before success, so the listener
				// already sees a logged-in user. remember is passed on to
				// CustomSharedUtils.saveUserInfo.
				ApplicationContext.session = item.getString("session", "");
				ApplicationContext.mUserInfo = userInfo;
				ApplicationContext.isLogin = true;
				SQLiteUtils.getInstance().addUser(userInfo);
				CustomSharedUtils.saveUserInfo(userInfo, remember);
				callBack.success(url, userInfo);
			}
		});
	}

	public void logoff() {
		final String url = UrlConstans.LOGOFF_URL;
		send(url, ConnectParams.getLogoffParams(), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// Login state is cleared only when the server confirms the logoff. A refused or
				// failed request leaves the user logged in.
				ApplicationContext.isLogin = false;
				ApplicationContext.mUserInfo = null;
				ApplicationContext.session = "";
				callBack.success(url);
			}
		});
	}

	/**
	 * Every request that goes through plain (this one, the code check, registration and both
	 * password changes) tells its listener only which url succeeded.
	 */
	public void checkPhoneNumber(String phone) {
		plain(UrlConstans.CHECK_PHONE_NUMBER_IS_REPEAT, ConnectParams.checkPhoneNumber(phone));
	}

	/** Sends a code to the phone; success hands on the uuid that the code is checked with. */
	public void submitVerificationCode(String phone) {
		final String url = UrlConstans.DYNAMICCODE_URL;
		send(url, ConnectParams.getVerificationCode(phone), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// A missing uuid is handed on as an empty string instead of failing.
				callBack.success(url, data.isEmpty() ? "" : data.get(0).getString("uuid", ""));
			}
		});
	}

	public void checkCode(String random, String uuid, String phone) {
		plain(UrlConstans.CHECK_VCODE, ConnectParams.checkcodeParams(phone, random, uuid));
	}

	public void submitRegist(UserInfo userInfo) {
		plain(UrlConstans.REGIST_URL, ConnectParams.getRegistParams(userInfo));
	}

	public void forgetPass(UserInfo userInfo) {
		plain(UrlConstans.FORGET_PASS_URL, ConnectParams.forgetPassParams(userInfo));
	}

	public void updatePass(UserInfo userInfo) {
		plain(UrlConstans.MODIFY_PASS_URL, ConnectParams.modifyPassParams(userInfo));
	}

	// ---- 3 news, book city, channels, search ----

	public void loadAdsInfo(int page, int pagesize) {
		final String url = UrlConstans.COMMAND_NEWS_URL;
		send(url, ConnectParams.getNewsParams(page, pagesize), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// newsId and title are read with no default, and time and txt default to empty
				// strings. Success carries the page's list and the total row count for paging.
				List<NewsInfo> list = new ArrayList<NewsInfo>();
				for (JsonHashMap item : data) {
					NewsInfo info = new NewsInfo();
					info.newsId = item.getString("newsId");
					info.title = item.getString("title");
					info.time = item.getString("time", "");
					info.txt = item.getString("txt", "");
					list.add(info);
				}
				callBack.success(url, list, total(data));
			}
		});
	}

	public void loadResoucesList(int page, int pagesize, String channelId) {
		goodsList(UrlConstans.GET_COMMAND_GOODS, ConnectParams.getResourceGoods(page, pagesize, channelId, ""));
	}

	public void search(int pn, int pagesize, String key) {
		goodsList(UrlConstans.SEARCH_URL, ConnectParams.getSearchParams(pn, pagesize, key));
	}

	/**
	 * Channel goods and search share this parser, so both answers have the same shape: a list of
	 * ResourceGoodsInfo and the total count.
	 */
	private void goodsList(final String url, RequestParams params) {
		send(url, params, new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// shortName falls back to goodsName, and price, titleImg, goodsInfo and codePicUrl
				// default to empty strings. goodsId, goodsName and freeStatus have no default.
				List<ResourceGoodsInfo> list = new ArrayList<ResourceGoodsInfo>();
				for (JsonHashMap item : data) {
					ResourceGoodsInfo info = new ResourceGoodsInfo();
					info.goodsId = item.getString("goodsId");
					info.goodsName = item.getString("goodsName");
					info.shortName = item.getString("shortName", info.goodsName); // the book city's rows show it
					info.freeStatus = item.getString("freeStatus");
					info.price = item.getString("price", "");
					info.titleImg = item.getString("titleImg", "");
					info.goodsInfo = item.getString("goodsInfo", "");
					info.codePicUrl = item.getString("codePicUrl", "");
					list.add(info);
				}
				callBack.success(url, list, total(data));
			}
		});
	}

	/**
	 * Success hands on the channels with their categories and the ids of the channels, joined by
	 * commas; without all, only the channels and categories that the user follows.
	 */
	public void getAllChannel(final boolean all) {
		final String url = UrlConstans.GET_ALL_CHANNEL;
		send(url, ConnectParams.getCommonParams(), new Request(url) {
			@SuppressWarnings("unchecked")
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				List<ChannelInfo> channels = new ArrayList<ChannelInfo>();
				StringBuilder ids = new StringBuilder();
				for (JsonHashMap item : data) {
					ChannelInfo channel = new ChannelInfo();
					channel.channelId = item.getString("channelId");
					channel.channelName = item.getString("channelName");
					channel.createTime = item.getString("createTime", "");
					channel.isFollow = item.getBoolean("isFollow");
					channel.categorys = new ArrayList<ChannelChildInfo>();
					Object categorys = item.get("categorys");
					if (categorys instanceof ArrayList) {
						for (JsonHashMap child : (ArrayList<JsonHashMap>) categorys) {
							ChannelChildInfo category = new ChannelChildInfo();
							category.categoryId = child.getString("categoryId");
							category.categoryName = child.getString("categoryName");
							category.parentId = channel.channelId;
							category.displayOrder = child.getString("displayOrder", "");
							category.isFollow = child.getBoolean("isFollow");
							// Unless all is set, a category is kept only if the user follows it,
							// and a channel only by its own flag. A followed category under an
							// unfollowed channel is therefore dropped along with its channel.
							if (all || category.isFollow) {
								channel.categorys.add(category);
							}
						}
					}
					if (all || channel.isFollow) {
						channels.add(channel);
						// A comma goes before every id except the first. Channels 3 and 7 give
						// "3,7", and no channel gives an empty string.
						ids.append(ids.length() == 0 ? "" : ",").append(channel.channelId);
					}
				}
				callBack.success(url, channels, ids.toString());
			}
		});
	}

	/** operator "01" follows, "02" stops following; success hands the operator on. */
	public void attentionChannel(String ids, final String operator) {
		final String url = UrlConstans.FOLLOW_CHANNEL;
		send(url, ConnectParams.getAttenChannelParams(ids, operator), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// The operator is echoed so the listener knows whether a follow or an unfollow
				// succeeded.
				callBack.success(url, operator);
			}
		});
	}

	// ---- 4 goods ----

	public void getGoodsBaseInfo(String codeNumber, String goodsId) {
		// Defaults to a request that the screen can cancel.
		getGoodsBaseInfo(codeNumber, goodsId, true);
	}

	/**
	 * A cancellable request belongs to the screen of the context, which cancels it with its own;
	 * the download in the background asks for one that no screen cancels.
	 */
	public void getGoodsBaseInfo(String codeNumber, String goodsId, boolean cancellable) {
		final String url = UrlConstans.GOODS_BASE_INFO;
		// A null tag keeps the request out of the context's group, so cancelRequests on the screen
		// leaves it running.
		HttpUtils.get(cancellable ? context : null, url, ConnectParams.getGoodsInfoParams(codeNumber, goodsId), new Request(url) {
			@SuppressWarnings("unchecked")
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// No data item fails with the server's message instead of building an empty
				// GoodsInfo.
				if (data.isEmpty()) {
					callBack.failure(url, map.getString("message", ""));
					return;
				}
				JsonHashMap item = data.get(0);
				GoodsInfo info = new GoodsInfo();
				info.goodsId = item.getString("goodsId");
				info.codeName = item.getString("codeName");
				info.codeNumber = item.getString("codeNumber", "");
				// Missing fields take defaults: codeVer "1.0", flowStatus "02", money "0".
				// goodsId, codeName and freeStatus have none.
				info.codeVer = item.getString("codeVer", "1.0");
				info.freeStatus = item.getString("freeStatus");
				info.flowStatus = item.getString("flowStatus", "02");
				info.memo = item.getString("memo", "");
				info.money = item.getString("money", "0");
				info.titleImg = item.getString("titleImg", "");
				info.buy = item.getBoolean("buy");
				info.isGroup = item.getBoolean("isGroup");
				// info.list is always set, and it is empty when "goods" is missing or not an
				// array, so callers need no null check.
				info.list = new ArrayList<Goods>();
				Object goods = item.get("goods");
				if (goods instanceof ArrayList) {
					for (JsonHashMap g : (ArrayList<JsonHashMap>) goods) {
						Goods single = new Goods();
						single.goodsId = g.getString("goodsId");
						single.goodsName = g.getString("goodsName", null); // null: GroupGoodsActivity asks for the missing name
						single.goodsPrice = g.getString("goodsPrice", "");
						single.coverUrl = g.getString("coverUrl", "");
						info.list.add(single);
					}
				}
				callBack.success(url, info);
			}
		});
	}

	/** Success hands on the whole answer as text: the content tree that the download reads. */
	public void goodsRes(String goodsId) {
		final String url = UrlConstans.GOODS_RES;
		send(url, ConnectParams.getGoodsRespParams(goodsId), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// new JSONObject(map) serialises the whole answer, not only its data array.
				callBack.success(url, new JSONObject(map).toString());
			}
		});
	}

	public void goodsBatUp(String codeNumbers) {
		final String url = UrlConstans.GOODS_BAT_UP_STRING;
		send(url, ConnectParams.getGoodsBatUpParams(codeNumbers), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				List<GoodsBatUpInfo> list = new ArrayList<GoodsBatUpInfo>();
				// One GoodsBatUpInfo per item, pairing an id with its version, with ver empty when
				// it is missing. No total is handed on.
				for (JsonHashMap item : data) {
					GoodsBatUpInfo info = new GoodsBatUpInfo();
					info.id = item.getString("id");
					info.ver = item.getString("ver", "");
					list.add(info);
				}
				callBack.success(url, list);
			}
		});
	}

	/** Success hands on the book and the whole answer as text, which the book shelf keeps. */
	public void getBookRelativeGoods(String bookNumber) {
		final String url = UrlConstans.GET_BOOK_GOOD_LIST;
		send(url, ConnectParams.getBookGoodsListParams(bookNumber), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				if (data.isEmpty()) {
					callBack.failure(url, map.getString("message", ""));
					return;
				}
				// bookId, bookName and bookNumber are read with no default, and the other fields
				// default to empty strings. The text handed on beside the book is the whole
				// answer.
				JsonHashMap item = data.get(0);
				BookListInfo info = new BookListInfo();
				info.bookId = item.getString("bookId");
				info.bookName = item.getString("bookName");
				info.bookNumber = item.getString("bookNumber");
				info.author = item.getString("author", "");
				info.press = item.getString("press", "");
				info.coverUrl = item.getString("coverUrl", "");
				info.bookIntro = item.getString("bookIntro", "");
				info.codePicUrl = item.getString("codePicUrl", "");
				callBack.success(url, info, new JSONObject(map).toString());
			}
		});
	}

	public void bindRecUser(String commandId) {
		plain(UrlConstans.BINDRECUSER, ConnectParams.getBindUserParams(commandId));
	}

	/** isDelete false adds the goods to the favourites ("01"), true takes it out ("02"). */
	public void operatorCollect(String goodsId, boolean isDelete) {
		plain(UrlConstans.ACT_FAV_GOODS, ConnectParams.actFavGoodsParams(goodsId, isDelete ? "02" : "01"));
	}

	public void getGoodsEva(String goodsId) {
		final String url = UrlConstans.GETGOODSEVA;
		// Common parameters plus goodsId. The list comes back with no paging and no total.
		RequestParams params = ConnectParams.getCommonParams();
		params.put("goodsId", goodsId);
		send(url, params, new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				ArrayList<EvaInfo> list = new ArrayList<EvaInfo>();
				for (JsonHashMap item : data) {
					EvaInfo info = new EvaInfo();
					info.loginName = item.getString("loginName", "");
					info.evatime = item.getString("evatime", "");
					info.eva = item.getString("eva", "");
					// picNum defaults to 0 and the text fields to empty strings.
					info.picNum = item.getInt("picNum", 0);
					info.userId = item.getString("userId", "");
					info.goodsId = item.getString("goodsId", "");
					list.add(info);
				}
				callBack.success(url, list);
			}
		});
	}

	/**
	 * 0: the user may open the goods (free or bought); 1: it needs a logged-in user; 2: it must be
	 * bought first; -1: a state the code does not know.
	 */
	public static int getUserPermission(GoodsInfo goodsInfo) {
		// Putting the literal first in equals makes a null freeStatus fall through to -1. Example:
		// "03" with buy false gives 2, and with buy true gives 0.
		if ("01".equals(goodsInfo.freeStatus)) {
			return 0;
		} else if ("02".equals(goodsInfo.freeStatus)) {
			return 1;
		} else if ("03".equals(goodsInfo.freeStatus)) {
			return goodsInfo.buy ? 0 : 2;
		}
		return -1;
	}

	// ---- 5 wallet and purchase ----

	public void getUserSSCoin() {
		final String url = UrlConstans.GETUSER_VCOIN;
		send(url, ConnectParams.getCommonParams(), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// No data reads as a balance of "0".
				callBack.success(url, data.isEmpty() ? "0" : data.get(0).getString("vCoin", "0"));
			}
		});
	}

	public void getVCoinScale() {
		final String url = UrlConstans.GET_VCOIN_SCALE;
		send(url, ConnectParams.getCommonParams(), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// A missing rate defaults to "1", which UserRechargeActivity parses as a
				// one-to-one conversion.
				callBack.success(url, data.isEmpty() ? "1" : data.get(0).getString("scale", "1"));
			}
		});
	}

	/** Success hands on the order number of the recharge and the server's signature of it. */
	public void getRechargeAlipayParam(String amount, String currency, String payType) {
		final String url = UrlConstans.GET_RECHARGE_ALIPAY_PARAM;
		send(url, ConnectParams.rechargeCoin(amount, currency, payType), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				if (data.isEmpty()) {
					callBack.failure(url, map.getString("message", ""));
					return;
				}
				// orderId is read with no default and sign defaults to empty. Both go on as
				// strings, in that order.
				callBack.success(url, data.get(0).getString("orderId"), data.get(0).getString("sign", ""));
			}
		});
	}

	public void getUserRechargeRecord() {
		final String url = UrlConstans.GET_RECHARGE_RECORD;
		send(url, ConnectParams.getCommonParams(), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				List<RechargeRecordInfo> list = new ArrayList<RechargeRecordInfo>();
				// Every field defaults to an empty string, so a sparse record still yields a full
				// RechargeRecordInfo.
				for (JsonHashMap item : data) {
					RechargeRecordInfo info = new RechargeRecordInfo();
					info.userId = item.getString("userId", "");
					info.rechargeTime = item.getString("rechargeTime", "");
					info.rechargeId = item.getString("rechargeId", "");
					info.recharge = item.getString("recharge", "");
					info.tradoNO = item.getString("tradoNO", "");
					info.subject = item.getString("subject", "");
					info.body = item.getString("body", "");
					info.totalFee = item.getString("totalFee", "");
					info.pay = item.getString("pay", "");
					list.add(info);
				}
				callBack.success(url, list);
			}
		});
	}

	public void getUserPurchaseRecord(int pn, int pagesize) {
		final String url = UrlConstans.GET_PURCHASE_RECORD;
		send(url, ConnectParams.getUserPurchaseRecordParams(pn, pagesize), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				List<Goods> list = new ArrayList<Goods>();
				for (JsonHashMap item : data) {
					Goods goods = new Goods();
					goods.goodsId = item.getString("goodsId");
					goods.goodsName = item.getString("goodsName", "");
					goods.goodsIntro = item.getString("goodsIntro", "");
					goods.goodsPrice = item.getString("goodsPrice", "");
					goods.coverUrl = item.getString("coverUrl", "");
					goods.orderId = item.getString("orderId", "");
					list.add(goods);
				}
				// Each purchase row becomes a Goods carrying its orderId, and success adds the
				// total count for paging.
				callBack.success(url, list, total(data));
			}
		});
	}

	/** The red packets of the user in the state given ("01" used, "02" usable). */
	public void getUserAvailableRedPackage(String state) {
		// A null goodsId asks for the packets of the given state without tying them to any goods.
		getUserRedPackage(state, null);
	}

	/** With a goods, only the red packets that can pay for it. */
	public void getUserRedPackage(String state, String goodsId) {
		final String url = UrlConstans.GET_USER_RED_ENV;
		send(url, ConnectParams.redEvnStateParams(state, goodsId), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// redEnvelopeId is the only field read with no default.
				List<RedEvn> list = new ArrayList<RedEvn>();
				for (JsonHashMap item : data) {
					RedEvn info = new RedEvn();
					info.redEnvelopeId = item.getString("redEnvelopeId");
					info.redEnvelopeName = item.getString("redEnvelopeName", "");
					info.redEnvelopeAmount = item.getString("redEnvelopeAmount", "");
					info.simpleIntroduction = item.getString("simpleIntroduction", "");
					info.startDate = item.getString("startDate", "");
					info.endDate = item.getString("endDate", "");
					info.leastBuyAmount = item.getString("leastBuyAmount", "");
					list.add(info);
				}
				callBack.success(url, list);
			}
		});
	}

	/** Buys the goods with the user's virtual coin; the server checks the pay password. */
	public void createOrder(String goodsId, String codeNumber, String redId, String payPass) {
		final String url = UrlConstans.CREATE_ORDER;
		send(url, ConnectParams.createOrder(goodsId, codeNumber, redId, payPass), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				// No data item fails with the server's message. Otherwise the first item becomes
				// the Order.
				if (data.isEmpty()) {
					callBack.failure(url, map.getString("message", ""));
					return;
				}
				JsonHashMap item = data.get(0);
				Order order = new Order();
				order.orderId = item.getString("orderId");
				order.orderName = item.getString("orderName", "");
				order.ordertime = item.getString("ordertime", "");
				order.isPaied = item.getBoolean("isPaied");
				order.pay = item.getString("pay", "");
				callBack.success(url, order);
			}
		});
	}

	// ---- 6 notices ----

	/** Keeps the notices that are new to the user in the local notice list. */
	public void getPushInfoList(final String userId, String pushTime) {
		final String url = UrlConstans.PUSH_LIST;
		send(url, ConnectParams.pushListParams(pushTime), new Request(url) {
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				for (JsonHashMap item : data) {
					PushInfo info = push(item);
					// A notice already stored for this user, matched by messageId, is not added
					// again, so repeated pulls do not duplicate it. Success carries only the url,
					// not the notices.
					if (!SQLiteUtils.getInstance().isExistMessage(info.messageId, userId)) {
						SQLiteUtils.getInstance().addNotice(info, userId);
					}
				}
				callBack.success(url);
			}
		});
	}

	public void getPushDetailInfo(String messageId) {
		final String url = UrlConstans.PUSH_INFO;
		send(url, ConnectParams.pushInfoParams(messageId), new Request(url) {
			@SuppressWarnings("unchecked")
			void answer(JsonHashMap map, ArrayList<JsonHashMap> data) {
				if (data.isEmpty()) {
					callBack.failure(url, map.getString("message", ""));
					return;
				}
				PushInfo info = push(data.get(0));
				// The detail adds content and the notice's goods to the fields that push reads. An
				// absent "goods" leaves goodsList empty.
				info.content = data.get(0).getString("content", "");
				info.goodsList = new ArrayList<GoodsInfo>();
				Object goods = data.get(0).get("goods");
				if (goods instanceof ArrayList) {
					for (JsonHashMap g : (ArrayList<JsonHashMap>) goods) {
						GoodsInfo goodsInfo = new GoodsInfo();
						goodsInfo.goodsId = g.getString("goodsId");
						goodsInfo.codeName = g.getString("codeName", "");
						goodsInfo.codeNumber = g.getString("codeNumber", "");
						// A goods without freeStatus defaults to "01", which getUserPermission
						// reads as 0, so the goods opens for anyone.
						goodsInfo.freeStatus = g.getString("freeStatus", "01");
						goodsInfo.titleImg = g.getString("titleImg", "");
						goodsInfo.memo = g.getString("memo", "");
						info.goodsList.add(goodsInfo);
					}
				}
				callBack.success(url, info);
			}
		});
	}

	/**
	 * Shared by the list answer and the detail answer. messageId has no default, and title and
	 * pushTime default to empty strings.
	 */
	private static PushInfo push(JsonHashMap item) {
		PushInfo info = new PushInfo();
		info.messageId = item.getString("messageId");
		info.title = item.getString("title", "");
		info.pushTime = item.getString("pushTime", "");
		return info;
	}

	public void pushCallBack(String messageId) {
		plain(UrlConstans.PUSH_CALL_BACK, ConnectParams.pushCallBackParams(messageId));
	}

	/**
	 * messageIds goes to the server as one string, as given, and success reports only the url.
	 */
	public void deletePushInfo(String messageIds) {
		plain(UrlConstans.DEL_PUSH, ConnectParams.delPushParams(messageIds));
	}

	// ---- 7 user acts ----

	public static void recordUserAct(Context context, int objectTypeCode, String objectId, String objectName) {
		// Static, so no callback of an HttpConnect instance hears the answer. It uses the bare
		// JsonExtension with a new BaseConnectImpl instead of Request, so the success flag is not
		// checked here.
		HttpUtils.get(context, UrlConstans.GET_USER_ACT,
				ConnectParams.getUserAct(objectTypeCode, objectId, objectName),
				new JsonExtension(UrlConstans.GET_USER_ACT, new BaseConnectImpl()));
	}
}
