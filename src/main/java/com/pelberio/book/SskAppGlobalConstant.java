/*
 * Compile-time settings shared by the app: the code and mode given to SskSdk at start-up, and a
 * production debug switch.
 */
package com.pelberio.book;

import cn.telvinex.android.library.ssk.platform.SskSdk;

/**
 * App全局常量通用类
 */
public final class SskAppGlobalConstant {
    /**
     * 应用标识AppCode，注册SskSdk时使用
     */
    public static final String APP_CODE = "ssk";
    /**
     * App运行模式，决定SskSdk的模式和后台域名
     */
    public static final SskSdk.MODE APP_MOD = SskSdk.MODE.PROD;
    /**
     * 生产模式下是否打开调试(网页调试)
     */
    public static final boolean PROD_LOG_DEBUG = false;

    /**
     * Private constructor; only the constants are used.
     */
    private SskAppGlobalConstant() {
    }
}
