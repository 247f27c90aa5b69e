/*
 * Builds URLs and parameter sets for the SSK platform and sends them through the shared
 * SskJsonHttpRequest. Two singletons, one per domain table, each fix their base domain from the
 * SDK mode on first access, so the mode must be set before then, and later mode changes do not
 * reach them. Each exec method starts from the common appCode/androidver map and adds its own
 * fields; login-type calls post to a named path under the app root, while the rest go to the
 * shared exec endpoint with the operation chosen by the "m" parameter.
 */
package cn.telvinex.android.library.ssk.platform.http;

import android.support.annotation.NonNull;

import cn.alvotro.android.library.common.util.DateUtils;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.common.util.PackageManagerUtil;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.http.handler.IFGetAppVersionUpResponseHandler;
import cn.telvinex.android.library.ssk.platform.http.handler.IFLoginResponseHandler;
import cn.telvinex.android.library.ssk.platform.http.handler.IFOAuth2LoginResponseHandler;
import cn.telvinex.android.library.ssk.platform.http.handler.IFStartUpAppResponseHandler;
import cn.telvinex.android.library.ssk.platform.http.handler.SskBaseResponseHandler;

import java.util.LinkedHashMap;
import java.util.Map;

public class SskPlatformRequest {
    public static final String PLATFORM_APP = "/ssk-platform-mobile";
    /**
     * With domain D this gives D/ssk-platform-mobile/mobile/exec, while login paths hang directly
     * off D/ssk-platform-mobile.
     */
    public static final String PLATFORM_IF = PLATFORM_APP+"/mobile/exec";
    /**
     * Map each SDK mode to a base URL; in both tables DEV and TEST share one host and only PROD
     * differs. A mode absent from a table yields a null domain, and string concatenation then
     * makes URLs that start with the text null.
     */
    public static final LinkedHashMap<SskSdk.MODE, String> DOMAI_TELVINEX = new LinkedHashMap<>();
    public static final LinkedHashMap<SskSdk.MODE, String> DOMAIN_PELBERIO = new LinkedHashMap<>();
    private static SskPlatformRequest _telvinex, _pelberio;

    static {
        DOMAI_TELVINEX.put(SskSdk.MODE.DEV, "http://test.platform.example");
        DOMAI_TELVINEX.put(SskSdk.MODE.TEST, "http://test.platform.example");
        DOMAI_TELVINEX.put(SskSdk.MODE.PROD, "https://www.platform.example");

        DOMAIN_PELBERIO.put(SskSdk.MODE.DEV, "http://test.platform.example");
        DOMAIN_PELBERIO.put(SskSdk.MODE.TEST, "http://test.platform.example");
        DOMAIN_PELBERIO.put(SskSdk.MODE.PROD, "https://www.portal.example");
    }

    /**
     * Set once in the constructor, so every URL from an instance uses the domain chosen at its
     * creation.
     */
    private String domain;

    private SskPlatformRequest(String domain) {
        this.domain = domain;
    }


    /**
     * The same double-checked pattern as getPelbeRioInstance, locking on the class; the domain
     * comes from the SDK mode current at the first call.
     */
    public static SskPlatformRequest getTelvinexInstance() {
        if (_telvinex == null) {
            synchronized (SskPlatformRequest.class) {
                if (_telvinex == null) {
                    _telvinex = new SskPlatformRequest(DOMAI_TELVINEX.get(SskSdk.getSdkMode()));
                }
            }
        }
        return _telvinex;
    }

    public static SskPlatformRequest getPelbeRioInstance() {
        if (_pelberio == null) {
            synchronized (SskPlatformRequest.class) {
                if (_pelberio == null) {
                    _pelberio = new SskPlatformRequest(DOMAIN_PELBERIO.get(SskSdk.getSdkMode()));
                }
            }
        }
        return _pelberio;
    }

    private String getPlatformAppUrl() {
        return domain + PLATFORM_APP;
    }

    private String getPlatformIfUrl() {
        return domain + PLATFORM_IF;
    }

    /**
     * Generic exec calls; the caller's params must carry "m" and any common fields, because
     * getCommonParams is not applied here.
     */
    public void get(Map<String, String> params, SskBaseResponseHandler ifHandler) {
        SskJsonHttpRequest.getInstance().get(getPlatformIfUrl(), params, ifHandler);
    }

    public void post(Map<String, String> params, SskBaseResponseHandler ifHandler) {
        SskJsonHttpRequest.getInstance().post(getPlatformIfUrl(), params, ifHandler);
    }

    /**
     * A new map per call keeps one request's fields out of another's, and LinkedHashMap keeps the
     * common fields first in insertion order.
     */
    private Map<String, String> getCommonParams() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appCode", SskSdk.getAppCode());
        params.put("androidver", PackageManagerUtil.getAppVersion(SskSdk.getApplication()));
        return params;
    }

    public void execLogin(@NonNull String username, @NonNull String password, Boolean notDecodeUsername, IFLoginResponseHandler ifHandler) {
        Map<String, String> params = getCommonParams();
        params.put("username", username);
        params.put("password", password);
        // A null flag is sent as "false"; otherwise Boolean.toString gives "true" or "false".
        params.put("notDecodeUsername", notDecodeUsername==null?"false":notDecodeUsername.toString());
        SskJsonHttpRequest.getInstance().post(getPlatformAppUrl() + "/login", params, ifHandler);
    }

    /**
     * The session goes out as "S" with a fresh base handler, so the caller gets no callback about
     * the logout result.
     */
    public void execLogout(@NonNull String session) {
        Map<String, String> params = getCommonParams();
        params.put("m", "logout");
        params.put("S", session);
        SskJsonHttpRequest.getInstance().get(getPlatformIfUrl(), params, new SskBaseResponseHandler());
    }

    /**
     * Same fields as execLogin, posted to /guestLogin instead.
     */
    public void execGuestLogin(@NonNull String username, @NonNull String password, Boolean notDecodeUsername, IFLoginResponseHandler ifHandler) {
        Map<String, String> params = getCommonParams();
        params.put("username", username);
        params.put("password", password);
        params.put("notDecodeUsername", notDecodeUsername==null?"false":notDecodeUsername.toString());
        SskJsonHttpRequest.getInstance().post(getPlatformAppUrl() + "/guestLogin", params, ifHandler);
    }

    /**
     * Collects device, OS and network details; startTime is the device clock at send time as
     * formatted by DateUtils.
     */
    public void execStartUpApp(IFStartUpAppResponseHandler ifHandler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "startUpApp");
        params.put("clientType", "APP");
        params.put("deviceId", PackageManagerUtil.getIMEI(SskSdk.getApplication()));
        params.put("deviceName", PackageManagerUtil.getDeviceName());
        params.put("deviceModel", PackageManagerUtil.getDeviceModel());
        params.put("osVersion", PackageManagerUtil.getSystemVersionRelease());
        params.put("osLanguage", PackageManagerUtil.getLanguage());
        params.put("osCountry", PackageManagerUtil.getCountry());

        params.put("osNetwork", DeviceUtils.getCurrentNetType(SskSdk.getApplication()));
        params.put("startTime", DateUtils.getCurrentDateString());
        get(params, ifHandler);
    }

    public void execGetAppVersionUp(Map<String, String> extraParams, IFGetAppVersionUpResponseHandler ifHandler) {
        Map<String, String> params = getCommonParams();
        params.put("m", "getAppVersionUp");
        params.put("sysType", "01");
        // Caller-supplied values may override the defaults above
        if (extraParams != null) {
            params.putAll(extraParams);
        }
        // Put after extraParams so versionNum is the installed app version even if a caller
        // supplied one.
        params.put("versionNum", PackageManagerUtil.getAppVersion(SskSdk.getApplication()));
        get(params, ifHandler);
    }

    /**
     * All OAuth variants post to /oauth2Login and differ in the "oauth" value and the provider
     * credentials sent; this one sends both the authorization code and unionid.
     */
    public void execOAuth2LoginWX(String code, String unionid, IFOAuth2LoginResponseHandler ifHandler) {
        Map<String, String> params = getCommonParams();
        params.put("oauth", "WEIXIN");
        params.put("code", code);
        params.put("unionid", unionid);
        SskJsonHttpRequest.getInstance().post(getPlatformAppUrl() + "/oauth2Login", params, ifHandler);
    }
    /**
     * The WEIXIN_MP variant sends only the authorization code, with no unionid.
     */
    public void execOAuth2LoginWXMP(String code, IFOAuth2LoginResponseHandler ifHandler) {
        Map<String, String> params = getCommonParams();
        params.put("oauth", "WEIXIN_MP");
        params.put("code", code);
        SskJsonHttpRequest.getInstance().post(getPlatformAppUrl() + "/oauth2Login", params, ifHandler);
    }

    /**
     * QQ login sends unionid with an access token and no authorization code.
     */
    public void execOAuth2LoginQQ(String unionid, String access_token, IFOAuth2LoginResponseHandler ifHandler) {
        Map<String, String> params = getCommonParams();
        params.put("oauth", "QQ");
        params.put("unionid", unionid);
        params.put("access_token", access_token);
        SskJsonHttpRequest.getInstance().post(getPlatformAppUrl() + "/oauth2Login", params, ifHandler);
    }

    /**
     * SINA_WEIBO additionally sends refresh_token, which no other variant does.
     */
    public void execOAuth2LoginSinaWeibo(String unionid, String access_token,String refresh_token, IFOAuth2LoginResponseHandler ifHandler) {
        Map<String, String> params = getCommonParams();
        params.put("oauth", "SINA_WEIBO");
        params.put("unionid", unionid);
        params.put("access_token", access_token);
        params.put("refresh_token", refresh_token);
        SskJsonHttpRequest.getInstance().post(getPlatformAppUrl() + "/oauth2Login", params, ifHandler);
    }
}
