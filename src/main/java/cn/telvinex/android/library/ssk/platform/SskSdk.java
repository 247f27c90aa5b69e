/*
 * Keeps the library's process-wide setup in static fields. register checks the app code and
 * Application, builds the SharedPreferences and database names from the code, and starts the crash
 * handler. Two other overloads also store a database version and an HttpDNS account id. Later
 * calls rely on this order: getDefaultDB checks registration, then opens a SQLiteManager with the
 * stored name and version, and getResources reads the stored Application. The send helpers pass
 * messages to the Handler of the activity held in mCurrentActivity, and create and upgrade SQL
 * strings collect in static collections that callers read back through getters.
 */
package cn.telvinex.android.library.ssk.platform;

import android.app.Application;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.Log;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.MessageUtils;
import cn.alvotro.android.library.common.util.StringUtils;
import cn.telvinex.android.library.ssk.platform.activity.BaseSskActivity;
import cn.telvinex.android.library.ssk.platform.crash.CrashHandler;
import cn.telvinex.android.library.ssk.platform.util.sqlite.SQLiteManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class SskSdk {
    public static final String TAG = "SskSdk";
    public static final String ROOT_DIR = ".cn.telvinex.android.library/.nomedia";
    /**
     * Must be set before any send call; sendMessage and the other helpers call getHandler on it
     * with no null check.
     */
    public static BaseSskActivity mCurrentActivity;
    private static Application _application;
    private static String _appCode;
    private static String _dbName;
    private static String _spName;
    /**
     * -1 means no database registered; isDbRegistered treats any value of zero or below as
     * unregistered.
     */
    private static int _dbVersion = -1;
    /**
     * Empty by default; the four-argument register stores whatever it is given, null included.
     */
    private static String _httpDNSAccountId = "";
    /**
     * PROD by default, but the Logger level is only changed once setSdkMode is called.
     */
    private static MODE _sdkMode = MODE.PROD;
    /**
     * Append-only and kept in order; duplicates are not removed.
     */
    private static List<String> _createSQL = new ArrayList<String>();
    /**
     * Keeps insertion order; put replaces an earlier entry, so each version holds one SQL string.
     */
    private static LinkedHashMap<Integer, String> _upgradeSQL = new LinkedHashMap<Integer, String>();

    /**
     * SDK Mode
     *
     */
    public enum MODE {
        /**
         * Each mode has a short code and a Chinese label.
         */
        DEV("dev", "开发"), TEST("test", "测试"), PROD("prod", "生产");
        private String code;
        private String desc;

        MODE(String code, String desc) {
            this.code = code;
            this.desc = desc;
        }

        public String getCode() {
            return code;
        }

        public String getDesc() {
            return desc;
        }
    }


    /**
     * 注册应用
     *
     * @param appCode AppCode
     * @param application Application
     */
    public static void register(String appCode, Application application) {
        // Both checks run before any field is assigned, so a failing call leaves an earlier
        // registration in place.
        if (StringUtils.isEmpty(appCode)) {
            throw new IllegalArgumentException("SskSdk register: AppCode can not be empty");
        }
        if (application == null) {
            throw new IllegalArgumentException("SskSdk register: Application can not be empty");
        }
        _appCode = appCode;
        // For example, appCode "demo" gives "demo.sp" and "demo.db".
        _spName = String.format("%s.sp", appCode);
        _dbName = String.format("%s.db", appCode);
        _application = application;

        // 注册异常捕获
        CrashHandler.getInstance();
    }

    /**
     * 注册应用
     *
     * @param appCode   AppCode
     * @param application Application
     * @param dbVersion DbVersion
     */
    public static void register(String appCode, Application application, int dbVersion) {
        // Checked before delegating, so a bad version changes nothing; the two-argument register
        // never resets _dbVersion, so registering again without a version keeps the old one.
        if (dbVersion <= 0) {
            throw new IllegalArgumentException("SskSdk register: dbVersion must be more than 0");
        }
        register(appCode, application);
        // Assigned only after the base register succeeds.
        _dbVersion = dbVersion;
    }

    /**
     * 注册应用
     *
     * @param appCode     AppCode
     * @param application   Application
     * @param dbVersion   DbVersion
     * @param httpDNSAccountId  HttpDNS Account Id
     */
    public static void register(String appCode, Application application, int dbVersion, String httpDNSAccountId) {
        if (dbVersion <= 0) {
            throw new IllegalArgumentException("SskSdk register: dbVersion must be more than 0");
        }
        register(appCode, application);
        _dbVersion = dbVersion;
        // Stored without validation, after the same version check as the three-argument overload.
        _httpDNSAccountId = httpDNSAccountId;
    }


    /**
     * 获取SSKApplication
     *
     * @return Application
     */
    public static Application getApplication() {
        return _application;
    }

    /**
     * 获取应用标识AppCode
     *
     * @return AppCode
     */
    public static String getAppCode() {
        return _appCode;
    }

    /**
     * 获取SharedPreferences名称
     *
     * @return SpName
     */
    public static final String getSpName() {
        return _spName;
    }

    /**
     * 获取数据库名称
     *
     * @return DbName
     */
    public static String getDbName() {
        return _dbName;
    }

    /**
     * 获取数据库版本
     *
     * @return DbVersion
     */
    public static int getDbVersion() {
        return _dbVersion;
    }

    /**
     * 获取HttpDNS AccountId
     *
     * @return
     */
    public static String getHttpDNSAccountId() {
        return _httpDNSAccountId;
    }

    /**
     * 获取Mode
     *
     * @return Mode
     */
    public static MODE getSdkMode() {
        return _sdkMode;
    }

    /**
     * 设置Mode
     *
     * @param mode
     */
    public static void setSdkMode(@NonNull MODE mode) {
        // DEV and TEST turn on debug logging; any other value, including a null that slips past
        // the annotation, falls to PROD with error-only logging.
        if (mode == MODE.DEV || mode == MODE.TEST) {
            _sdkMode = mode;
            Logger.setLevel(Log.DEBUG);
        } else {
            _sdkMode = MODE.PROD;
            Logger.setLevel(Log.ERROR);
        }
    }

    /**
     * 检测Application是否注册
     */
    private static void checkApplication() {
        if (_application == null) {
            throw new IllegalArgumentException("SskSdk checkApplication: Application is not enabled(please check SskSdk.register)");
        }
    }

    /**
     * 检测AppCode是否注册
     */
    private static void checkAppCode() {
        if (StringUtils.isEmpty(_appCode)) {
            throw new IllegalArgumentException("SskSdk checkAppCode: AppCode is not enabled(please check SskSdk.register)");
        }
    }

    /**
     * 检测DB是否注册
     */
    private static void checkDb() {
        // The message names getDefaultDB because that is where this check is used.
        if (!isDbRegistered()) {
            throw new IllegalArgumentException("SskSdk getDefaultDB: DB is not enabled(please check SskSdk.register)");
        }
    }

    /**
     * 检测Application和AppCode是否注册
     *
     * @return boolean
     */
    public static Boolean isSskSdkRegistered() {
        // True only when both an Application and a non-empty app code are stored; the result is a
        // boxed Boolean.
        return !(_application == null || StringUtils.isEmpty(_appCode));
    }

    /**
     * 是否注册DB
     *
     * @return boolean
     */
    public static Boolean isDbRegistered() {
        // True for any positive version, which only the versioned register overloads can set.
        return !(_dbVersion <= 0);
    }

    /**
     * 获取应用相对根目录
     *
     * @return 格式： .cn.telvinex.android.library/.nomedia/{APP_CODE}
     */
    public static String getAppRelativeRootDir() {
        // Example: appCode "demo" gives ".cn.telvinex.android.library/.nomedia/demo". Before
        // register, the appended code is the text "null".
        return ROOT_DIR + "/" + _appCode;
    }

    /**
     * 获取Resources
     * @return
     */
    public static Resources getResources() {
        // Requires register to have run first; before that _application is null.
        return _application.getResources();
    }

    /**
     * 发送消息到当前Activity的Handler
     */
    public static boolean sendMessage(int what, Object obj) {
        // MessageUtils receives the current activity's Handler as-is, which may be null.
        return MessageUtils.sendMessage(mCurrentActivity.getHandler(), what, obj);
    }

    /**
     * 发送空消息到当前Activity的Handler
     */
    public static boolean sendEmptyMessage(int what) {
        // A null Handler yields false instead of an exception; getHandler is called a second time
        // below.
        if (mCurrentActivity.getHandler() == null) {
            return false;
        }
        return mCurrentActivity.getHandler().sendEmptyMessage(what);
    }

    /**
     * 发送消息到当前Activity的Handler，带延迟
     */
    public static boolean sendMessageDelayed(int what, Object obj, long delayMillis) {
        return MessageUtils.sendMessageDelayed(mCurrentActivity.getHandler(), what, obj, delayMillis);
    }

    /**
     * 发送空消息到当前Activity的Handler，带延迟
     */
    public static boolean sendEmptyMessageDelayed(int what, long delayMillis) {
        // The same null-Handler guard as sendEmptyMessage, here before a delayed send.
        if (mCurrentActivity.getHandler() == null) {
            return false;
        }
        return mCurrentActivity.getHandler().sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * 获取默认的SQLite
     *
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getDefaultDB() {
        // Checks the Application first, then the version, and builds a new SQLiteManager on every
        // call.
        checkApplication();
        checkDb();
        return new SQLiteManager(_application, _dbName, _dbVersion).getWritableDatabase();
    }

    /**
     * 获取SQLite
     *
     * @return SQLiteDatabase
     */
    public static SQLiteDatabase getDefaultDB(int dbVersion) {
        // Skips checkDb, so the caller's version is used even when none was registered; the name
        // still comes from register.
        checkApplication();
        return new SQLiteManager(getApplication(), getDbName(), dbVersion).getWritableDatabase();
    }

    /**
     * 获取SQLite
     *
     * @return SQLiteManager
     */
    public static SQLiteManager getFileDB(String dbName, int dbVersion) {
        checkApplication();
        // Returns the manager without opening a database, so the caller decides when to open it.
        return new SQLiteManager(getApplication(), dbName, dbVersion);
    }

    /**
     * 增加DB Create SQL
     *
     * @param sql SQL
     */
    public static void addCreateSQL(String sql) {
        // No null or duplicate check; each call appends another statement.
        SskSdk._createSQL.add(sql);
    }

    /**
     * 获取DB Create SQL
     *
     * @return SQL
     */
    public static List<String> getCreateSQL() {
        // Returns the stored list itself, so changes made by the caller change what later readers
        // see.
        return _createSQL;
    }

    /**
     * 增加DB Upgrade SQL
     *
     * @param version Version
     * @param sql     SQL
     */
    public static void addUpgradeSQL(int version, String sql) {
        SskSdk._upgradeSQL.put(version, sql);
    }

    /**
     * 获取DB Upgrade SQL
     *
     * @param version Version
     * @return SQL
     */
    public static String getUpgradeSQL(int version) {
        // Null when no SQL was added for that version.
        return _upgradeSQL.get(version);
    }
}
