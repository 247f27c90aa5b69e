/*
 * Builds and sends the app's HTTP requests to one backend, which picks the operation through the
 * "m" parameter. Almost every request starts from the shared login and app parameters in
 * getCommonParams, adds its own fields, and passes the map with a caller-supplied response handler
 * to the shared SskJsonHttpRequest instance. Each request goes to one of two endpoints, both built
 * from the domain. Some requests also merge in device and OS details. Advert fetching stores its
 * results in the global ad cache. Advice submission is a multipart upload that checks the network
 * first and drives the handler itself.
 */
package com.pelberio.book.http;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import cn.alvotro.android.library.common.http.HttpRequest;
import cn.alvotro.android.library.common.util.DateUtils;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.common.util.FileUtils;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.PackageManagerUtil;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.http.SskJsonHttpRequest;
import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.pelberio.book.SskAppGlobalConstant;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.database.tables.AdInfoTable;
import com.pelberio.book.http.response.SskAppBaseResponseHandler;
import com.pelberio.book.pay.bean.PaymentOrderInfo;
import com.telravan.book.R;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Response;

public class SskAppRequest {

    /**
     * Looked up once, at class load, from the platform's domain table, using the app mode constant
     * as the key.
     */
    public static final String DEFAULT_DOMAIN = SskPlatformRequest.DOMAI_TELVINEX.get(SskAppGlobalConstant.APP_MOD);

    /**
     * The field can be reassigned, but the two endpoint constants below are built from its value
     * when the class loads. Assigning a new domain later does not change SSK_APP_IF or
     * SSK_APP_IF_V2.
     */
    public static String SSK_APP_DOMAIN = DEFAULT_DOMAIN;

    public static final String SSK_APP_IF = SSK_APP_DOMAIN + "/ssk-ssqr-web/mobile/exec";

    public static final String SSK_APP_IF_V2 = SSK_APP_DOMAIN + "/ssk-ssqr-mobile-v2/mobile/exec";

    /**
     * Returns a new map on each call, so callers can add keys without affecting other requests.
     * LinkedHashMap keeps insertion order, so the common keys come before the request-specific
     * ones.
     */
    public static Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();

        params.put("appCode", SskSdk.getAppCode());
        params.put("androidver", PackageManagerUtil.getAppVersion(SskSdk.getApplication()));
        // userId and S are added only for a logged-in user. Anonymous requests carry just appCode
        // and androidver.
        if (SskAppGlobalVariables.isLogin()) {
            params.put("userId", SskAppGlobalVariables.getLoginUserId());
            params.put("S", SskAppGlobalVariables.getLoginInfo().getS());
        }

        return params;
    }

    /**
     * Collects device and app details for requests that need them. Its keys do not overlap with
     * those from getCommonParams, so putAll adds to the common map without overwriting any entry.
     */
    public static Map<String, String> getMobileOsParams() {
        Map<String, String> params = new LinkedHashMap<>();

        params.put("appName", PackageManagerUtil.getAppName(SskSdk.getApplication()));
        params.put("appVersion", PackageManagerUtil.getAppVersion(SskSdk.getApplication()));
        params.put("deviceId", PackageManagerUtil.getIMEI(SskSdk.getApplication()));
        params.put("deviceName", PackageManagerUtil.getDeviceName());
        params.put("currentModel", PackageManagerUtil.getDeviceModel());
        // Root status is sent as one of two fixed labels rather than as a boolean.
        params.put("deviceModel", PackageManagerUtil.isRootSystem() ? "root设备" : "一般设备");
        params.put("sysName", "安卓");
        // Concatenating with "" turns the release value into a String for the String-valued map.
        params.put("versionNum", "" + PackageManagerUtil.getSystemVersionRelease());
        params.put("language", PackageManagerUtil.getLanguage());
        params.put("appBuildVersion", "" + PackageManagerUtil.getSystemVersionCode());
        params.put("country", PackageManagerUtil.getCountry());

        params.put("network", DeviceUtils.getCurrentNetType(SskSdk.getApplication()));

        return params;
    }

    /**
     * Builds a map with exactly the same keys, values and order as getMobileOsParams.
     */
    public static Map<String, String> getMobileOsParams4V1() {
        Map<String, String> params = new LinkedHashMap<>();

        params.put("appName", PackageManagerUtil.getAppName(SskSdk.getApplication()));
        params.put("appVersion", PackageManagerUtil.getAppVersion(SskSdk.getApplication()));
        params.put("deviceId", PackageManagerUtil.getIMEI(SskSdk.getApplication()));
        params.put("deviceName", PackageManagerUtil.getDeviceName());
        params.put("currentModel", PackageManagerUtil.getDeviceModel());
        params.put("deviceModel", PackageManagerUtil.isRootSystem() ? "root设备" : "一般设备");
        params.put("sysName", "安卓");
        params.put("versionNum", "" + PackageManagerUtil.getSystemVersionRelease());
        params.put("language", PackageManagerUtil.getLanguage());
        params.put("appBuildVersion", "" + PackageManagerUtil.getSystemVersionCode());
        params.put("country", PackageManagerUtil.getCountry());

        params.put("network", DeviceUtils.getCurrentNetType(SskSdk.getApplication()));

        return params;
    }

    /**
     * Fetches the main-page adverts and passes the stored ad timestamp along with the request. No
     * handler is taken from the caller; the result goes straight into the global ad cache.
     */
    public static void execGetAdvertContent() {
        Map<String, String> params = getCommonParams();
        params.put("m", "getAdvertContent");
        params.put("adCode", "MAIN_PAGE");
        params.put("timestamp", SskAppGlobalVariables.configure.getAdTimestamp());

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, new SskAppBaseResponseHandler() {
            @Override
            public void handleCode200(List<JsonHashMapUtils> jsons) {
                super.handleCode200(jsons);

                // A null or empty list leaves both the cached adverts and the stored timestamp as
                // they were. Only a non-empty reply replaces them.
                if (jsons != null && jsons.size() > 0) {
                    // 标记时间戳
                    SskAppGlobalVariables.configure.setAdTimestamp(DateUtils.getCurrentDateString());

                    // The cache is cleared before the new beans are added, so the stored list
                    // holds only this reply's adverts and none from the previous one. For example,
                    // with 3 cached ads and 2 returned, the cache ends with 2.
                    SskAppGlobalVariables.clearAdInfos();
                    for (JsonHashMapUtils json : jsons) {
                        SskAppGlobalVariables.addAdInfos(AdInfoTable.Bean.createFromJson(json));
                    }
                }
            }
        });
    }

    /**
     * Paging arguments are sent as decimal strings, e.g. page 2 and rows 20 become "2" and "20".
     * The same pattern is used by the goods history and favourite lists below.
     */
    public static void execGetPaidGoods(int page, int rows,
                                        @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getPaidGoods");
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    public static void execGetGoodsHistory(int page, int rows,
                                           @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getGoodsHistory");
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    public static void execGetFavGoods(int page, int rows,
                                       @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getFavGoods");
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    /**
     * Book, QR code and video info requests go to the V2 endpoint. The other requests in this
     * class use SSK_APP_IF.
     */
    public static void execGetBookInfo(String bookNumber, @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getBookInfo");
        params.put("bookNumber", bookNumber);

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF_V2, params, handler);
    }

    public static void execGetQrcodeInfo(String codeNumber, String qrcodeId, @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getQrcodeInfo");
        // Only one identifier is sent, and codeNumber takes priority. For example, codeNumber ""
        // with qrcodeId "42" sends only qrcodeId=42. A non-empty codeNumber sends only codeNumber,
        // whatever qrcodeId holds.
        if (StringUtils.isNotEmpty(codeNumber)) {
            params.put("codeNumber", codeNumber);
        } else {
            params.put("qrcodeId", qrcodeId);
        }

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF_V2, params, handler);
    }

    public static void execGoodsFavOper(String goodsId, boolean isAdd, @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "goodsFavOper");

        // goodsId 为 "all" 时清空全部收藏
        if ("all".equals(goodsId)) {
            // In the "all" case neither goodsId nor isAdd is sent. The single operation code
            // clears every favourite.
            params.put("operCode", "clean");
        } else {
            params.put("goodsId", goodsId);
            params.put("operCode", isAdd ? "add" : "remove");
        }

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    public static void execGetGoodsList(String categoryId, String goodsName, int page, int rows,
                                        @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getGoodsList");
        params.put("page", String.valueOf(page));
        params.put("rows", String.valueOf(rows));
        params.put("categoryId", categoryId);
        params.put("goodsName", goodsName);
        // The search scope is always global. Filtering comes only from categoryId and goodsName.
        params.put("searchScope", "global");

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    /**
     * begin and end are passed through as strings, unchanged.
     */
    public static void execGetVideoInfo(String videoId, String begin, String end,
                                        @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getVideoInfo");
        params.put("videoId", videoId);
        params.put("begin", begin);
        params.put("end", end);

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF_V2, params, handler);
    }

    public static void execGetUserInfo(@NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getUserInfo");

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    public static void execCheckNewMessage(@NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "checkNewMessage");

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    /**
     * The user name is read from the current login info, so this request depends on a login being
     * present.
     */
    public static void execCreateOrder(String goodsIds, String amount, @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "createOrder");
        params.put("goodsIds", goodsIds);
        params.put("amount", amount);
        params.put("userName", SskAppGlobalVariables.getLoginInfo().getUserName());

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    public static void execGetPayParam(String orderId, PaymentOrderInfo.PayStyle payStyle, @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getPayParam");
        params.put("orderId", orderId);
        // The payment method goes out as its code; a null payStyle throws NullPointerException
        // here before any request is made.
        params.put("payStyle", payStyle.getCode());

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    public static void execSupportQrCode(@NonNull final String goodsId, @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        // The operation name sent is supportGoods, although the method is named for QR codes.
        params.put("m", "supportGoods");
        params.put("goodsId", goodsId);

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    /**
     * Adds the device and OS fields to the common parameters and sends the login name as
     * mobileNum.
     */
    public static void execSubmitQrCodeComment(@NonNull final String goodsId,
                                               @NonNull final String commentContent, @Nullable final String replyCommentId,
                                               @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.putAll(getMobileOsParams());
        params.put("m", "submitGoodsComment");
        params.put("mobileNum", SskAppGlobalVariables.getLoginInfo().getLoginName());
        params.put("goodsId", goodsId);
        params.put("commentContent", commentContent);
        // A reply id is sent only when it is non-empty, so a top-level comment has no
        // replyCommentId key.
        if (StringUtils.isNotEmpty(replyCommentId)) {
            params.put("replyCommentId", replyCommentId);
        }

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    /**
     * This request names its paging parameters pageNo and pageSize, not the page and rows used by
     * the goods lists.
     */
    public static void execGetAdviceInfoByPage(int pageNo, int pageSize, @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.putAll(getMobileOsParams());
        params.put("m", "getAdviceInfoByPage");
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    public static void execGetAdviceInfo(String adviceId, @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.putAll(getMobileOsParams());
        params.put("m", "getAdviceInfo");
        params.put("adviceId", adviceId);

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }

    /**
     * Adds device fields one by one rather than through getMobileOsParams. Language and country
     * come from Locale.getDefault(), the model is sent as mobileModel, and appName and
     * appBuildVersion are left out. User id and login name are read without a login check.
     */
    public static void execSaveAdviceInfo(@NonNull final String adviceContent, @Nullable final String[] advicePics,
                                          @Nullable final String objectId, @NonNull final String adviceType, @Nullable final String adviceSort,
                                          @Nullable final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "saveAdviceInfo");
        params.put("shopingUserId", SskAppGlobalVariables.getLoginUserId());
        params.put("contactInfo", SskAppGlobalVariables.getLoginInfo().getLoginName());
        params.put("deviceName", PackageManagerUtil.getDeviceName());
        params.put("deviceId", PackageManagerUtil.getIMEI(SskSdk.getApplication()));
        params.put("sysName", "安卓");
        params.put("versionNum", PackageManagerUtil.getSystemVersionRelease());
        params.put("deviceModel", (PackageManagerUtil.isRootSystem() ? "root设备" : "一般设备"));
        params.put("mobileModel", PackageManagerUtil.getDeviceModel());
        params.put("language", Locale.getDefault().getLanguage());
        params.put("country", Locale.getDefault().getCountry());
        params.put("network", DeviceUtils.getCurrentNetType(SskSdk.getApplication()));
        params.put("appVersion", PackageManagerUtil.getAppVersion(SskSdk.getApplication()));
        params.put("adviceContent", adviceContent);
        params.put("objectId", objectId);
        params.put("adviceType", adviceType);
        params.put("adviceSort", adviceSort);

        // Each picture key takes its number from the array position, so gaps are kept. For
        // example, paths {"a.jpg", "", "c.jpg"} yield advicePic1 and advicePic3. Empty paths and
        // paths where no file exists are skipped.
        Map<String, HttpRequest.FileWrapper> fileWrappers = new HashMap<>();
        if (advicePics != null && advicePics.length > 0) {
            for (int i = 0; i < advicePics.length; i++) {
                if (StringUtils.isNotEmpty(advicePics[i])) {
                    if (FileUtils.isFileExist(advicePics[i])) {
                        File file = new File(advicePics[i]);
                        HttpRequest.FileWrapper fileWrapper = new HttpRequest.FileWrapper(file, file.getName(), MediaType.parse("image/*"));
                        fileWrappers.put("advicePic" + (i + 1), fileWrapper);
                    }
                }
            }
        }

        // Without a network, only a toast is shown: no request is sent and the handler is never
        // called.
        if (!DeviceUtils.isNetworkAvailable(SskSdk.getApplication())) {
            ToastUtils.show(R.string.connect_not_exist);

        } else {
            if (handler != null) {
                // The waiting dialog opens before the upload starts. Both callbacks dismiss it, so
                // every outcome closes it.
                handler.showWaitingDialog();
            }

            SskJsonHttpRequest.getInstance().multipart(SSK_APP_IF, params, fileWrappers, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    if (handler != null) {
                        handler.dismissWaitingDialog();
                        // On a transport failure the handler gets a null status code and the
                        // IOException.
                        handler.handleException(null, e);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // The response is closed first because its body is never read. The status code
                    // is still available after closing.
                    response.close();
                    if (handler != null) {
                        handler.dismissWaitingDialog();
                        if (response.code() == 200) {
                            // Success passes a null list, since this path does not parse the body.
                            // Handlers must accept null in handleCode200.
                            handler.handleCode200(null);

                        } else {
                            // Any status other than 200 is reported as its code with a null
                            // exception.
                            handler.handleException(response.code(), null);
                        }
                    }
                }
            });
        }
    }

    /**
     * Several advice ids are sent together in one adviceIds string, passed through unchanged.
     */
    public static void execDelAdvice(String adviceIds, @NonNull final SskAppBaseResponseHandler handler) {
        Map<String, String> params = getCommonParams();
        params.putAll(getMobileOsParams());
        params.put("m", "delAdvice");
        params.put("adviceIds", adviceIds);

        SskJsonHttpRequest.getInstance().get(SSK_APP_IF, params, handler);
    }
}
