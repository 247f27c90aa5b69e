/*
 * Holds the app's process-wide state as static fields and mirrors it into shared preferences and
 * the app database, so the values survive a restart. load() builds Configure from preferences and
 * restores the app info, login info, login type and version-update settings, then reads cached ads
 * from sskAppDatabase, which must be assigned first. Every login change goes through setLoginInfo,
 * which updates memory and preferences together. autoLogin picks a platform login request by the
 * saved login type, stores the new response on success and chains into refreshLoginInfo to merge
 * profile fields. reloadLoginInfo refreshes when a session token exists and falls back to
 * autoLogin when there is none or when the server answers 401.
 */
package com.pelberio.book;

import android.content.Intent;

import cn.alvotro.android.library.common.sqlite.DatabaseManager;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.telvinex.android.library.ssk.platform.bean.AppInfo;
import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;
import cn.telvinex.android.library.ssk.platform.http.handler.IFGetAppVersionUpResponseHandler;
import cn.telvinex.android.library.ssk.platform.http.handler.IFLoginResponseHandler;
import cn.telvinex.android.library.ssk.platform.http.handler.IFOAuth2LoginResponseHandler;
import cn.telvinex.android.library.ssk.platform.util.SskSharedPreferencesUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.bean.LoginType;
import com.pelberio.book.database.SskAppDatabase;
import com.pelberio.book.database.tables.AdInfoTable;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppBaseResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * App全局变量通用类
 *
 */
public final class SskAppGlobalVariables {
    /**
     * App信息
     */
    private static AppInfo appInfo;
    /**
     * 根目录
     */
    public static String rootDir;
    /**
     * 现在文件缓存目录
     */
    public static String tempDir;
    /**
     * 条码下载目录
     */
    public static String codeDownloadDir;

    /**
     * 系统配置的全局环境参数
     */
    public static Configure configure;
    /**
     * Starts as UNKNOWN, but logout and setLoginInfo can make it null, and load() replaces it with
     * the result of LoginType.parse on the saved code. Readers must therefore tolerate null, which
     * autoLogin maps back to UNKNOWN.
     */
    private static LoginType loginType = LoginType.UNKNOWN;
    /**
     * 登录信息
     */
    private static IFLoginResponseHandler.Response loginInfo;
    /**
     * 全局数据库管理器
     */
    public static DatabaseManager databaseManager;
    /**
     * 图片加载器
     */
    public static ImageLoader imageLoader;
    /**
     * app业务数据库
     */
    public static SskAppDatabase sskAppDatabase;

    /**
     * 文件下载监听服务
     */
    public static Intent downloadMonitorService;
    /**
     * 软件版本更新信息
     */
    private static AppVersionUpConfig appVersionInfo = new AppVersionUpConfig();

    /**
     * 应用的广告列表
     */
    private static List<AdInfoTable.Bean> adInfos = new ArrayList<>();

    /**
     * 获取App信息
     *
     * @return 当前App信息
     */
    public static AppInfo getAppInfo() {
        return appInfo;
    }

    /**
     * 设置App信息
     *
     * @param appInfo App信息
     */
    public static void setAppInfo(AppInfo appInfo) {
        // Memory is updated first, then the same object is written under the "appinfo" key, which
        // load() reads back on the next start.
        SskAppGlobalVariables.appInfo = appInfo;
        SskSharedPreferencesUtils.save("appinfo", appInfo);
    }

    /**
     * 获取登录返回信息
     *
     * @return 当前登录信息
     */
    public static IFLoginResponseHandler.Response getLoginInfo() {
        return loginInfo;
    }

    /**
     * 获取登录方式
     *
     * @return 当前登录方式
     */
    public static LoginType getLoginType() {
        return loginType;
    }

    /**
     * 退出系统登录
     */
    public static void logout() {
        // The server logout needs the session token from the current login info. It is sent only
        // while isLogin() still sees a non-empty token, which is why it comes before the local
        // state is cleared below.
        if (isLogin()) {
            // 退出后台登录
            SskPlatformRequest.getTelvinexInstance().execLogout(getLoginInfo().getS());
        }
        // Clears both the type and the response, in memory and in preferences; the saved login
        // type becomes an empty string.
        setLoginInfo(null, null);
        // Keeps auto-login switched on and the user name remembered, but stores an empty password.
        // A later MOBILE autoLogin therefore stops at its empty-password check instead of logging
        // back in.
        configure.setAutoLogin(true, configure.getAutoLoginUserName(), "");
    }

    /**
     * 获取登录用户id
     *
     * @return -1/用户ID
     */
    public static final String getLoginUserId() {
        // The null and empty-token checks are left to isLogin(), so getLoginInfo() is known to be
        // non-null here.
        if (isLogin()) {
            return getLoginInfo().getUserId();
        }
        // A string sentinel rather than null, so callers always get a value even when no session
        // exists.
        return "-1";
    }

    /**
     * 判断用户是否已经登录，主要判断 loginInfo != null && StringUtils.isNotEmpty(loginInfo.getS())
     *
     * @return true/false
     */
    public static boolean isLogin() {
        IFLoginResponseHandler.Response loginInfo = getLoginInfo();
        // True only when a response exists and its getS() token is non-empty; a stored response
        // with an empty token still counts as logged out.
        return !(loginInfo == null || StringUtils.isEmpty(loginInfo.getS()));
    }

    /**
     * 设置登录信息，包含登录方式和登录返回信息
     *
     * @param loginType 登录方式
     * @param loginInfo 登录信息
     */
    public static void setLoginInfo(LoginType loginType, IFLoginResponseHandler.Response loginInfo) {
        // Neither argument is checked; passing null for both is how logout clears the session.
        SskAppGlobalVariables.loginType = loginType;
        SskAppGlobalVariables.loginInfo = loginInfo;

        // The enum is persisted by its code. A null type is saved as an empty string, which load()
        // later hands to LoginType.parse.
        SskSharedPreferencesUtils.save("loginType", loginType != null ? loginType.getCode() : "");
        // Saving on every change keeps preferences in step with memory, so the profile fields
        // merged by refreshLoginInfo also survive a restart.
        SskSharedPreferencesUtils.save("loginInfo", loginInfo);
    }

    /**
     * 自动登录
     *
     * @param handler 自动登录处理句柄
     */
    public static void autoLogin(final SskAppBaseResponseHandler handler) {
        //Telvinex Mobile
        //OAuth with WeiXin
        //QQ Connect
        //Sina Weibo
        switch (loginType != null ? loginType : LoginType.UNKNOWN) { // null after logout
            // Mobile login replays the user name and password kept in Configure. It needs
            // auto-login enabled and both values non-empty; otherwise it breaks to the error
            // report at the end of the method.
            case MOBILE:
                String autoLoginUserName = configure.getAutoLoginUserName();
                String autoLoginPassword = configure.getAutoLoginPassword();
                if (!configure.isAutoLogin() || StringUtils.isEmpty(autoLoginUserName) || StringUtils.isEmpty
                        (autoLoginPassword)) {
                    break;
                }
                // Each wrapper forwards waiting-dialog creation, errors and raw 200 responses to
                // the caller's handler when one is given. Success is handled here: the new
                // response is stored with its login type, and then user details are fetched.
                SskPlatformRequest.getTelvinexInstance().execLogin(autoLoginUserName, autoLoginPassword, null, new
                        IFLoginResponseHandler() {
                            @Override
                            public MaterialDialog createWaitingDialog() {
                                if (handler != null) {
                                    return handler.createWaitingDialog();
                                }
                                return super.createWaitingDialog();
                            }

                            // The caller's handler is told about the error, but the value returned
                            // to the request layer is always the base handler's result.
                            @Override
                            public boolean doHandleError(Integer errorhashcode, Exception e, String code, String
                                    response) {
                                if (handler != null) {
                                    handler.doHandleError(errorhashcode, e, code, response);
                                }
                                return super.doHandleError(errorhashcode, e, code, response);
                            }

                            @Override
                            public void handleCode200(List<JsonHashMapUtils> response) {
                                // The base handling runs before the caller's handler sees the raw
                                // list.
                                super.handleCode200(response);
                                if (handler != null) {
                                    handler.handleCode200(response);
                                }
                            }

                            @Override
                            public void doHandlerSuccess(Response response) {
                                // Storing the response first makes isLogin() true and gives
                                // refreshLoginInfo a login info object to merge user details into.
                                setLoginInfo(LoginType.MOBILE, response);
                                // Chains into the profile fetch and passes the same caller handler
                                // along, so that handler also receives the fetch request's
                                // callbacks.
                                refreshLoginInfo(handler);
                            }
                        });
                // Returning skips the fallback error at the end of the method; the outcome is
                // reported later through the handler callbacks.
                return;
            case WEIXIN:
                // OAuth logins have no stored password, so they rebuild the session from the
                // identifier in the previously saved OAuth response. This is why reloadLoginInfo
                // keeps OAuth responses after a 401. WeiXin needs a non-empty unionid.
                if (!configure.isAutoLogin() || getLoginInfo() == null || !(getLoginInfo() instanceof
                        IFOAuth2LoginResponseHandler.Response) || ((IFOAuth2LoginResponseHandler.Response) getLoginInfo
                        ()).getOauth() == null || StringUtils.isEmpty(((IFOAuth2LoginResponseHandler.Response)
                        getLoginInfo()).getOauth().getUnionid())) {
                    break;
                }
                final String unionid = ((IFOAuth2LoginResponseHandler.Response) getLoginInfo()).getOauth().getUnionid();
                // The unionid goes in the second argument with null in the first; the QQ branch
                // uses the opposite order.
                SskPlatformRequest.getTelvinexInstance().execOAuth2LoginWX(null, unionid, new
                        IFOAuth2LoginResponseHandler() {
                            @Override
                            public MaterialDialog createWaitingDialog() {
                                if (handler != null) {
                                    return handler.createWaitingDialog();
                                }
                                return super.createWaitingDialog();
                            }

                            @Override
                            public boolean doHandleError(Integer errorhashcode, Exception e, String code, String
                                    response) {
                                if (handler != null) {
                                    handler.doHandleError(errorhashcode, e, code, response);
                                }
                                return super.doHandleError(errorhashcode, e, code, response);
                            }

                            @Override
                            public void handleCode200(List<JsonHashMapUtils> response) {
                                super.handleCode200(response);
                                if (handler != null) {
                                    handler.handleCode200(response);
                                }
                            }

                            @Override
                            public void doHandlerSuccess(Response response) {
                                setLoginInfo(LoginType.WEIXIN, response);
                                refreshLoginInfo(handler);
                            }
                        });
                return;
            case QQ:
                // QQ reuses the saved openid and requires it to be non-empty.
                if (!configure.isAutoLogin() || getLoginInfo() == null || !(getLoginInfo() instanceof
                        IFOAuth2LoginResponseHandler.Response) || ((IFOAuth2LoginResponseHandler.Response) getLoginInfo
                        ()).getOauth() == null || StringUtils.isEmpty(((IFOAuth2LoginResponseHandler.Response)
                        getLoginInfo()).getOauth().getOpenid())) {
                    break;
                }
                final String openid = ((IFOAuth2LoginResponseHandler.Response) getLoginInfo()).getOauth().getOpenid();
                // The openid goes in the first argument and null in the second, mirroring the
                // WeiXin call.
                SskPlatformRequest.getTelvinexInstance().execOAuth2LoginQQ(openid, null, new IFOAuth2LoginResponseHandler
                        () {
                    @Override
                    public MaterialDialog createWaitingDialog() {
                        if (handler != null) {
                            return handler.createWaitingDialog();
                        }
                        return super.createWaitingDialog();
                    }

                    @Override
                    public boolean doHandleError(Integer errorhashcode, Exception e, String code, String response) {
                        if (handler != null) {
                            handler.doHandleError(errorhashcode, e, code, response);
                        }
                        return super.doHandleError(errorhashcode, e, code, response);
                    }

                    @Override
                    public void handleCode200(List<JsonHashMapUtils> response) {
                        super.handleCode200(response);
                        if (handler != null) {
                            handler.handleCode200(response);
                        }
                    }

                    @Override
                    public void doHandlerSuccess(Response response) {
                        setLoginInfo(LoginType.QQ, response);
                        refreshLoginInfo(handler);
                    }
                });
                return;
            case SINA_WEIBO:
                // Sina Weibo reuses the OAuth user id saved with the previous response.
                if (!configure.isAutoLogin() || getLoginInfo() == null || !(getLoginInfo() instanceof
                        IFOAuth2LoginResponseHandler.Response) || ((IFOAuth2LoginResponseHandler.Response) getLoginInfo
                        ()).getOauth() == null || StringUtils.isEmpty(((IFOAuth2LoginResponseHandler.Response)
                        getLoginInfo()).getOauth().getUserId())) {
                    break;
                }
                final String userId = ((IFOAuth2LoginResponseHandler.Response) getLoginInfo()).getOauth().getUserId();
                // The id is the first argument, and the two remaining identifiers are passed as
                // null.
                SskPlatformRequest.getTelvinexInstance().execOAuth2LoginSinaWeibo(userId, null, null, new
                        IFOAuth2LoginResponseHandler() {
                            @Override
                            public MaterialDialog createWaitingDialog() {
                                if (handler != null) {
                                    return handler.createWaitingDialog();
                                }
                                return super.createWaitingDialog();
                            }

                            @Override
                            public boolean doHandleError(Integer errorhashcode, Exception e, String code, String
                                    response) {
                                if (handler != null) {
                                    handler.doHandleError(errorhashcode, e, code, response);
                                }
                                return super.doHandleError(errorhashcode, e, code, response);
                            }

                            @Override
                            public void handleCode200(List<JsonHashMapUtils> response) {
                                super.handleCode200(response);
                                if (handler != null) {
                                    handler.handleCode200(response);
                                }
                            }

                            @Override
                            public void doHandlerSuccess(Response response) {
                                setLoginInfo(LoginType.SINA_WEIBO, response);
                                refreshLoginInfo(handler);
                            }
                        });
                return;
        }
        // Reached when the saved type is UNKNOWN, null or has no case above, or when a branch's
        // preconditions fail. No request is made, and the handler receives code 500.
        if (handler != null) {
            handler.handleCodeOther("500", "用户未设置自动登录");
        }
    }

    /**
     * 刷新信息，会调用 SskAppRequest.execGetUserInfo()
     *
     * @param refreshHandler 刷新信息处理逻辑
     * @see com.pelberio.book.http.SskAppRequest#execGetUserInfo(SskAppBaseResponseHandler)
     */
    public static void refreshLoginInfo(final SskAppBaseResponseHandler refreshHandler) {
        // Requests the current user's profile. Dialog creation and errors go to refreshHandler
        // when it is present.
        SskAppRequest.execGetUserInfo(new SskAppBaseResponseHandler() {
            @Override
            public MaterialDialog createWaitingDialog() {
                if (refreshHandler != null) {
                    return refreshHandler.createWaitingDialog();
                }
                return super.createWaitingDialog();
            }

            @Override
            public boolean doHandleError(Integer errorhashcode, Exception e, String code, String response) {
                if (refreshHandler != null) {
                    // Unlike the login wrappers in autoLogin, this returns refreshHandler's own
                    // decision on the error.
                    return refreshHandler.doHandleError(errorhashcode, e, code, response);
                }
                return super.doHandleError(errorhashcode, e, code, response);
            }

            @Override
            public void handleCode200(List<JsonHashMapUtils> response) {
                super.handleCode200(response);
                // The merge runs only when the list has at least one entry, and only the first row
                // is used.
                if (!(response == null || response.size() <= 0)) {
                    // The profile is written into the object already held in memory, so fields
                    // this merge never touches, such as the session token, are kept.
                    IFLoginResponseHandler.Response loginInfo = getLoginInfo();
                    JsonHashMapUtils loginInfoMap = response.get(0);
                    // Each field is overwritten only when the server sends a non-empty value. For
                    // example, a row with userName "" and sex "F" changes only the sex and keeps
                    // the old user name.
                    if (StringUtils.isNotEmpty(loginInfoMap.getString("userName", ""))) {
                        loginInfo.setUserName(loginInfoMap.getString("userName"));
                    }
                    if (StringUtils.isNotEmpty(loginInfoMap.getString("loginName", ""))) {
                        loginInfo.setLoginName(loginInfoMap.getString("loginName"));
                    }
                    if (StringUtils.isNotEmpty(loginInfoMap.getString("userId", ""))) {
                        loginInfo.setUserId(loginInfoMap.getString("userId"));
                    }
                    if (StringUtils.isNotEmpty(loginInfoMap.getString("bigAvatarPath", ""))) {
                        // The avatar URL is taken from the bigAvatarPath key.
                        loginInfo.setAvatarUrl(loginInfoMap.getString("bigAvatarPath"));
                    }
                    if (StringUtils.isNotEmpty(loginInfoMap.getString("sex", ""))) {
                        loginInfo.setSex(loginInfoMap.getString("sex"));
                    }
                    if (StringUtils.isNotEmpty(loginInfoMap.getString("birth", ""))) {
                        loginInfo.setBrthYmd(loginInfoMap.getString("birth"));
                    }
                    if (StringUtils.isNotEmpty(loginInfoMap.getString("address", ""))) {
                        loginInfo.setAddress(loginInfoMap.getString("address"));
                    }
                    // Re-saves under the unchanged login type so the merged profile is persisted.
                    setLoginInfo(getLoginType(), loginInfo);
                }
                // The caller is notified after the merge, so it reads the updated login info. It
                // also receives the raw list when that list is empty.
                if (refreshHandler != null) {
                    refreshHandler.handleCode200(response);
                }
            }
        });
    }

    /**
     * <ul>
     * <li>刷新信息，刷新登录信息</li>
     * <li>如果获取用户信息失败，尝试执行自动登录</li>
     * </ul>
     *
     * @param refreshHandler  刷新信息处理逻辑
     * @param autoLoginHandler 自动登录执行逻辑
     */
    public static void reloadLoginInfo(final SskAppBaseResponseHandler refreshHandler, final
    SskAppBaseResponseHandler autoLoginHandler) {
        // With a token present, the profile refresh doubles as a session check; without one,
        // auto-login is tried directly.
        if (isLogin()) {
            refreshLoginInfo(new SskAppBaseResponseHandler() {
                @Override
                public MaterialDialog createWaitingDialog() {
                    if (refreshHandler != null) {
                        return refreshHandler.createWaitingDialog();
                    }
                    return super.createWaitingDialog();
                }

                @Override
                public boolean doHandleError(Integer errorhashcode, Exception e, String code, String response) {
                    // A 401 means the server rejected the session. This path handles it fully and
                    // returns true, so refreshHandler never sees that error.
                    if ("401".equals(code)) {
                        // 登录已失效，尝试自动登录
                        if (!(getLoginInfo() instanceof IFOAuth2LoginResponseHandler.Response)) {
                            // Password logins drop their stale response, since MOBILE auto-login
                            // only needs the credentials saved in Configure. OAuth responses are
                            // kept because autoLogin reads their openid, unionid or user id.
                            setLoginInfo(getLoginType(), null);
                        }
                        // The results of this retry go to autoLoginHandler, not to refreshHandler.
                        autoLogin(autoLoginHandler);
                        return true;
                    }
                    // Any other error goes to refreshHandler when it is given, and its return
                    // value decides the result.
                    if (refreshHandler != null) {
                        return refreshHandler.doHandleError(errorhashcode, e, code, response);
                    }
                    return super.doHandleError(errorhashcode, e, code, response);
                }

                @Override
                public void handleCode200(List<JsonHashMapUtils> response) {
                    super.handleCode200(response);
                    if (refreshHandler != null) {
                        refreshHandler.handleCode200(response);
                    }
                }
            });
        } else {
            // With no token there is nothing to refresh, so auto-login is tried directly.
            autoLogin(autoLoginHandler);
        }
    }

    /**
     * 获取软件版本更新配置信息
     *
     * @return 软件版本更新配置信息
     */
    public static AppVersionUpConfig getAppVersionInfo() {
        // Lazily creates a default config if the field is null. Only load() can leave it null,
        // because setAppVersionInfo substitutes a fresh object. The second check inside the lock
        // stops two threads from each creating one.
        if (appVersionInfo == null) {
            synchronized (SskAppGlobalVariables.class) {
                if (appVersionInfo == null) {
                    appVersionInfo = new AppVersionUpConfig();
                }
            }
        }
        return appVersionInfo;
    }

    /**
     * 设置软件版本更新配置信息并保存
     *
     * @param appUpInfo 软件版本更新配置信息
     */
    public static void setAppVersionInfo(AppVersionUpConfig appUpInfo) {
        // A null argument is replaced by a default config, so this method never stores null; the
        // result is saved either way.
        appVersionInfo = appUpInfo == null ? new AppVersionUpConfig() : appUpInfo;
        saveAppVersionInfo();
    }

    /**
     * 获取广告列表
     *
     * @return 广告列表
     */
    public static List<AdInfoTable.Bean> getAdInfos() {
        // Returns the live list rather than a copy, so changes made through it are not written to
        // the database. addAdInfos and clearAdInfos update both the list and the table.
        if (adInfos == null) {
            adInfos = new ArrayList<>();
        }
        return adInfos;
    }

    /**
     * 添加广告信息并保存到数据库
     *
     * @param adInfo 广告信息
     */
    public static void addAdInfos(AdInfoTable.Bean adInfo) {
        // Null entries are ignored and reach neither the list nor the table.
        if (adInfo == null) {
            return;
        }
        if (adInfos == null) {
            adInfos = new ArrayList<>();
        }
        // The in-memory list is updated before the row is inserted into the ad table.
        adInfos.add(adInfo);
        sskAppDatabase.adInfoTable.insert(adInfo);
    }

    /**
     * 清空广告信息
     */
    public static void clearAdInfos() {
        // Empties the existing list in place, so a reference obtained earlier from getAdInfos also
        // sees it empty.
        if (adInfos != null) {
            adInfos.clear();
        } else {
            adInfos = new ArrayList<>();
        }
        // Needs sskAppDatabase to be assigned, as addAdInfos and load do.
        sskAppDatabase.adInfoTable.clear();
    }

    /**
     * 加载全局变量
     */
    public static void load() {
        // Built first because logout and autoLogin dereference configure; the constructor reads
        // its own saved values.
        configure = new Configure();
        // Each read passes the field's current value as the default, so a key that was never saved
        // leaves the initial value in place.
        appInfo = SskSharedPreferencesUtils.get("appinfo", appInfo);
        loginInfo = SskSharedPreferencesUtils.get("loginInfo", loginInfo);
        // The type is restored from its saved code, which is an empty string after logout.
        loginType = LoginType.parse(SskSharedPreferencesUtils.get("loginType", ""));
        appVersionInfo = SskSharedPreferencesUtils.get("appversionupconfig", appVersionInfo);
        // Reads cached ads from the database, so sskAppDatabase must be assigned before load() is
        // called.
        loadAdInfos();
    }

    /**
     * Appends the stored rows to the list already in memory; nothing is cleared first.
     */
    private static void loadAdInfos() {
        if (adInfos == null) {
            adInfos = new ArrayList<>();
        }
        List<AdInfoTable.Bean> caches = sskAppDatabase.adInfoTable.queryAll();
        // A null or empty query result leaves the list unchanged.
        if (caches != null && caches.size() > 0) {
            adInfos.addAll(caches);
        }
    }

    /**
     * Shared by setAppVersionInfo and every setter of AppVersionUpConfig. It writes the static
     * appVersionInfo, so a setter on any config instance saves whatever object the static field
     * currently holds.
     */
    private static void saveAppVersionInfo() {
        SskSharedPreferencesUtils.save("appversionupconfig", appVersionInfo);
    }

    /**
     * 软件版本更新配置信息配置表
     *
     */
    public static class AppVersionUpConfig implements Serializable {
        /**
         * 软件版本更新信息
         */
        private IFGetAppVersionUpResponseHandler.Response appVersionUpInfo;
        /**
         * 不再提示版本号
         */
        private String notPromptVersion = "0";
        /**
         * 下载的文件是否下载成功
         */
        private boolean downloadFileSuccess = false;
        /**
         * 下载的文件大小
         */
        private long downloadFileSize = 0l;
        /**
         * 下载的文件路径
         */
        private String downloadFilePath = "";

        /**
         * 获取软件版本更新信息
         *
         * @return 当前软件版本更新信息
         */
        public IFGetAppVersionUpResponseHandler.Response getAppVersionUpInfo() {
            return appVersionUpInfo;
        }

        /**
         * 设置软件版本更新信息
         *
         * @param appVersionUpInfo 软件版本更新信息
         */
        public void setAppVersionUpInfo(IFGetAppVersionUpResponseHandler.Response appVersionUpInfo) {
            // Each setter saves the whole config immediately, which means one preference write per
            // changed field.
            this.appVersionUpInfo = appVersionUpInfo;
            saveAppVersionInfo();
        }

        /**
         * 获取不再提示更新的版本号
         *
         * @return 不再提示更新的版本号
         */
        public String getNotPromptVersion() {
            return notPromptVersion;
        }

        /**
         * 设置不再提示更新的版本号
         *
         * @param notPromptVersion 不在提示更新的版本号
         */
        public void setNotPromptVersion(String notPromptVersion) {
            this.notPromptVersion = notPromptVersion;
            saveAppVersionInfo();
        }

        /**
         * @return true-已经下载 / false-未下载或下载异常
         */
        public boolean isDownloadFileSuccess() {
            return downloadFileSuccess;
        }

        /**
         * 设置这个文件是否已经下载成功
         *
         * @param downloadFileSuccess 下载成功 true/false
         */
        public void setDownloadFileSuccess(boolean downloadFileSuccess) {
            // Together with the size and path below, this flag records the state of a downloaded
            // update file across restarts.
            this.downloadFileSuccess = downloadFileSuccess;
            saveAppVersionInfo();
        }

        /**
         * 获取下载文件的大小
         *
         * @return 下载文件大小
         */
        public long getDownloadFileSize() {
            return downloadFileSize;
        }

        /**
         * 设置下载文件大小
         *
         * @param downloadFileSize 下载文件大小
         */
        public void setDownloadFileSize(long downloadFileSize) {
            this.downloadFileSize = downloadFileSize;
            saveAppVersionInfo();
        }

        /**
         * 获取下载文件在本地存放路径
         *
         * @return 下载文件存放路径
         */
        public String getDownloadFilePath() {
            return downloadFilePath;
        }

        /**
         * 设置下载文件在本地存放路径
         *
         * @param downloadFilePath 下载文件在本地存放路径
         */
        public void setDownloadFilePath(String downloadFilePath) {
            this.downloadFilePath = downloadFilePath;
            saveAppVersionInfo();
        }
    }

    /**
     * 配置类
     */
    public static class Configure implements Serializable {
        /**
         * 自动登录
         */
        private boolean autoLogin = false;
        /**
         * 自动登录用户名
         */
        private String autoLoginUserName = "";
        /**
         * 自动登录密码
         */
        private String autoLoginPassword = "";
        /**
         * 更新广告时间
         */
        private String adTimestamp = "";
        /**
         * 最后看的条码
         */
        private String lastReadCodeNumber = "";
        /**
         * 最后一本阅读的书名
         */
        private String lastReadCodeName = "";
        /**
         * 是否需要提示用户的下载删除操作
         */
        private boolean flagHiddenUserDownloadDeleteTips = false;

        /**
         * 在wifi环境播放音频时是否继续下载
         */
        private boolean inWifiViewAndDownMedia = true;
        /**
         * 在wifi环境自动下载文件，空闲时再下载
         */
        private boolean inWifiAutoDownload = true;

        /**
         * Private, so the only instance is the one load() assigns. Each field is read from its own
         * preference key, with the field's initializer as the default.
         */
        private Configure() {
            autoLogin = SskSharedPreferencesUtils.get("autoLogin", autoLogin);
            autoLoginUserName = SskSharedPreferencesUtils.get("auto_login_username", autoLoginUserName);
            autoLoginPassword = SskSharedPreferencesUtils.get("auto_login_password", autoLoginPassword);

            adTimestamp = SskSharedPreferencesUtils.get("adtimestamp", adTimestamp);
            lastReadCodeNumber = SskSharedPreferencesUtils.get("lastreadcodenumber", lastReadCodeNumber);
            lastReadCodeName = SskSharedPreferencesUtils.get("lastreadcodename", lastReadCodeName);

            flagHiddenUserDownloadDeleteTips = SskSharedPreferencesUtils.get("flag_hidden_user_download_delete_tips",
                    flagHiddenUserDownloadDeleteTips);

            inWifiViewAndDownMedia = SskSharedPreferencesUtils.get("in_wifi_view_and_down_media", inWifiViewAndDownMedia);
            inWifiAutoDownload = SskSharedPreferencesUtils.get("in_wifi_auto_download", inWifiAutoDownload);

        }

        /**
         * 是否设置为自动登录
         *
         * @return true-自动登录/false-非自动登录
         */
        public boolean isAutoLogin() {
            return autoLogin;
        }

        /**
         * 设置自动登录，当系统第一次登录成功后要执行该方法
         *
         * @param autoLogin         自动登录 true-自动登录/false-非自动登录
         * @param autoLoginUserName 自动登录成功的用户名
         * @param autoLoginPassword 对应的密码
         */
        public void setAutoLogin(boolean autoLogin, String autoLoginUserName, String autoLoginPassword) {
            // Turning auto-login off always blanks the stored password, while the user name is
            // kept either way. For example, setAutoLogin(false, "u", "p") saves false, "u" and "".
            this.autoLogin = autoLogin;
            this.autoLoginUserName = autoLoginUserName;
            if (this.autoLogin) {
                this.autoLoginPassword = autoLoginPassword;
            } else {
                // 清空登录密码
                this.autoLoginPassword = "";
            }
            // All three values are saved together so the next Configure load sees a matching set.
            SskSharedPreferencesUtils.save("autoLogin", this.autoLogin);
            SskSharedPreferencesUtils.save("auto_login_username", this.autoLoginUserName);
            SskSharedPreferencesUtils.save("auto_login_password", this.autoLoginPassword);
        }

        /**
         * 获取自动登录成功的用户名
         *
         * @return 自动登录成功的用户名
         */
        public String getAutoLoginUserName() {
            return autoLoginUserName;
        }

        /**
         * 获取自动登录成功的密码
         *
         * @return 自动登录成功的密码
         */
        public String getAutoLoginPassword() {
            return autoLoginPassword;
        }

        /**
         * 获取广告更新时间
         *
         * @return 广告更新时间
         */
        public String getAdTimestamp() {
            return adTimestamp;
        }

        /**
         * 设置广告更新时间
         *
         * @param adTimestamp 广告更新时间
         */
        public void setAdTimestamp(String adTimestamp) {
            // Stored as a string exactly as given; nothing here parses it.
            this.adTimestamp = adTimestamp;
            SskSharedPreferencesUtils.save("adtimestamp", this.adTimestamp);
        }

        /**
         * 最后阅读的条码
         *
         * @return 最后阅读的条码
         */
        public String getLastReadCodeNumber() {
            return lastReadCodeNumber;
        }

        /**
         * 获取最后阅读的条码的名称
         *
         * @return 最后阅读的条码的名称
         */
        public String getLastReadCodeName() {
            return lastReadCodeName;
        }

        /**
         * 保存最后阅读的条码
         *
         * @param lastReadCodeNumber 最后阅读的条码
         * @param lastReadCodeName   最后阅读的条码的名称
         */
        public void setLastReadCode(String lastReadCodeNumber, String lastReadCodeName) {
            // The code and its name are set and saved as a pair, under separate keys.
            this.lastReadCodeNumber = lastReadCodeNumber;
            this.lastReadCodeName = lastReadCodeName;
            SskSharedPreferencesUtils.save("lastreadcodenumber", this.lastReadCodeNumber);
            SskSharedPreferencesUtils.save("lastreadcodename", this.lastReadCodeName);
        }

        /**
         * 是否需要提示用户的下载删除操作
         *
         * @return true-隐藏用户下载删除提示/false-不隐藏用户下载删除提示
         */
        public boolean isFlagHiddenUserDownloadDeleteTips() {
            return flagHiddenUserDownloadDeleteTips;
        }

        /**
         * 隐藏用户下载删除提示
         */
        public void hiddenUserDownloadDeleteTips() {
            // The flag only changes in one direction: nothing in Configure sets it back to false.
            this.flagHiddenUserDownloadDeleteTips = true;
            SskSharedPreferencesUtils.save("flag_hidden_user_download_delete_tips", this
                    .flagHiddenUserDownloadDeleteTips);
        }

        /**
         * 在wifi环境下是否自动显示、缓存媒体数据
         *
         * @return true-在wifi环境下自动显示、缓存媒体数据/false-在wifi环境下不自动显示、缓存媒体数据
         */
        public boolean isInWifiViewAndDownMedia() {
            return inWifiViewAndDownMedia;
        }

        /**
         * 设置在wifi环境下是否自动显示、缓存媒体数据
         *
         * @param inWifiViewAndDownMedia true-在wifi环境下自动显示、缓存媒体数据/false-在wifi环境下不自动显示、缓存媒体数据
         */
        public void setInWifiViewAndDownMedia(boolean inWifiViewAndDownMedia) {
            // Saved immediately under its own key, which the constructor reads back on the next
            // load.
            this.inWifiViewAndDownMedia = inWifiViewAndDownMedia;
            SskSharedPreferencesUtils.save("in_wifi_view_and_down_media", this.inWifiViewAndDownMedia);
        }

        /**
         * 在wifi环境下是否自动下载媒体文件，空闲时下载
         *
         * @return true-在wifi环境下自动下载媒体文件，空闲时下载/false-在wifi环境下不自动下载媒体文件，空闲时下载
         */
        public boolean isInWifiAutoDownload() {
            return inWifiAutoDownload;
        }

        /**
         * 在wifi环境下是否自动下载媒体文件，空闲时下载
         *
         * @param inWifiAutoDownload true-在wifi环境下自动下载媒体文件，空闲时下载/false-在wifi环境下不自动下载媒体文件，空闲时下载
         */
        public void setInWifiAutoDownload(boolean inWifiAutoDownload) {
            // Saved immediately, as every Configure setter is, under the key the constructor
            // reads.
            this.inWifiAutoDownload = inWifiAutoDownload;
            SskSharedPreferencesUtils.save("in_wifi_auto_download", this.inWifiAutoDownload);
        }
    }
}
