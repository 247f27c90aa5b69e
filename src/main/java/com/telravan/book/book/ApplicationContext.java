/*
 * The application class. At startup it installs the crash handler, sets up the shared image loader
 * with memory and disk caches, picks a picture quality from free memory, and initialises the HTTP
 * library. Most of its state is public static fields that other screens read and write directly,
 * so onCreate must run before any of them is used. The user-lookup helpers use the in-memory user
 * when the network is up. When it is down they use a user restored from preferences, and that
 * offline path also rewrites isLogin, session and mUserInfo.
 */
package com.telravan.book.book;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SerializableUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.WindowUtils;
import com.telravan.book.book.common.utils.assist.MyLruMemoryCache;
import com.telravan.book.book.crash.CrashHandler;
import com.lzy.okhttputils.OkHttpUtils;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.IOException;

public class ApplicationContext extends Application {
    public static Context flagContext;
    public static boolean flag;
    // 登录用户对象
    public static UserInfo mUserInfo;
    // 登录状态    默认没有登录
    public static boolean isLogin = false;
    // 用户session
    public static String session = "";
    // 是否下载  自动下载 判断是否存在下载操作 以进行后续
    public static boolean downloading = false;
    // 设备优先分辨率 宽或高
    public static int resW = 0;
    public static int resH = 0;
    // 设备优先分辨率 图片类型  标准N|高清H
    public static String resVType = "N";
    // 当前版本信息 默认0.0
    public static String ver = "0.0";
    // 图片加载
    public static ImageLoaderConfiguration mConfig = null;
    public static ImageLoader imageLoader = null;
    public static DisplayImageOptions options = null;
    // 开机启动 绘本中 商品Id
    public static String startGoodsId = "";
    public static boolean isDownStartAll = false;
    // 商品下载索引 用来做，枚举出下载绘本中的商品index
    public static int downIndex = 0;
    // 特殊Activity获取上下文参数  Context
    public static Context mContext;
    public static Context mCurrentContext;
    // 是否微信登录返回  不可能同时存在微信登录和分享专用flag
    public static int mWXEntryFlag = 0;
    public static String mWxLoginCode = "";
    public static String goodsId;
    // 是否正在校验用户信息
    public static boolean isValidata = false;
    // 是否正在下载绘本
    public static boolean isDown = false;
    // 数据连接状态   0 有  1  连接  2  断开
    public static int stateNetwork = 0;
    // 通用临时变量 密码找回用（验证码和用户手机号）
    public static String guestUserID = "";
    public static String guestSession = "";
    // 临时变量 原图路径
    public static String picImg = "";

    @Override
    public void onCreate() {
        // The crash handler is installed first, so failures in the rest of setup are captured.
        // mContext must be assigned before setImageLoad, because the image loader configuration is
        // built from it.
        super.onCreate();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(this);
        mContext = this.getApplicationContext();
        mUserInfo = new UserInfo();
        setImageLoad();
        session = "";
        // 获取当前分辨率设置
        resW = WindowUtils.getWidth();
        resH = WindowUtils.getHeight();
        // 设备优先分辨率 图片类型  标准N|高清H
        long avilMem = getAvailMemory();
        // 当前系统可用内存小于256M
        if (avilMem < 268435456) {
            resVType = "N";
        } else {
            resVType = "H";
        }
        // 初始化数据访问框架
        OkHttpUtils.getInstance();
        OkHttpUtils.init(this);

    }

    /**
     * 图片加载设置
     */
    public void setImageLoad() {
        // 修改SD卡缓存的位置
        File cacheDir = new File(StorageUtils.getStorageFile(), "SSKNEW/Image");
        // Both folders are created up front under the storage root. Only the Image folder is
        // passed to the disk cache below; ADImage is just made sure to exist.
        if (!cacheDir.exists()) {
            FileUtils.createFolder(cacheDir);
        }
        File logcatDir = new File(StorageUtils.getStorageFile(), "SSKNEW/ADImage");
        if (!logcatDir.exists()) {
            FileUtils.createFolder(logcatDir);
        }

        // Lru算法
        try {
            // The disk cache is capped at 50 MiB and 100 files, with file names taken from hash
            // codes. If building LruDiskCache throws IOException, the catch block builds the same
            // configuration without this disk cache, so image loading still gets initialised.
            mConfig = new ImageLoaderConfiguration.Builder(
                    mContext)
                    .threadPoolSize(3)
                            // 设置加载Bitmap的线程上
                    .memoryCache(new MyLruMemoryCache(2 * 1024 * 1024)) // 内存缓存最大值，以字节为单位
                    .memoryCacheSizePercentage(13)
                            // 设置LruCache 大小的百分比，设置为可用内存的百分比
                    .diskCache(new LruDiskCache(cacheDir, null, new HashCodeFileNameGenerator(), 50 * 1024 * 1024, 100)) // 最大50M
                    .diskCacheFileCount(100) // 存储缓存文件数量的最大值
                    .writeDebugLogs() // 打印调式日志
                    .build();
        } catch (IOException e) {
            mConfig = new ImageLoaderConfiguration.Builder(
                    mContext)
                    .threadPoolSize(3)
                            // 设置加载Bitmap的线程上
                    .memoryCache(new MyLruMemoryCache(2 * 1024 * 1024)) // 内存缓存最大值，以字节为单位
                    .memoryCacheSizePercentage(13)
                            // 设置LruCache 大小的百分比，设置为可用内存的百分比
                    .writeDebugLogs() // 打印调式日志
                    .build();
            e.printStackTrace();
        }
        // The singleton loader is initialised with whichever configuration was built. The shared
        // options ask for both memory and disk caching on every display call that uses them.
        imageLoader = ImageLoader.getInstance();
        imageLoader.init(mConfig);
        options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

    }

    /**
     * Return the currently available system memory
     */
    private long getAvailMemory() {
        // 获取android当前可用内存大小
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // mi.availMem：当前系统的可用内存
        Log.d("ApplicationContext", "当前系统可用内存--->" + mi.availMem);
        return mi.availMem;
    }

    /**
     * Picks the id to use for the current user. Online and logged in, it is the in-memory user's
     * id, turned into a string. Online and not logged in, it is the visitor id from local_config.
     * Offline, it goes through getUserInfo, which may restore the saved user and change login
     * state as a side effect.
     */
    public static String getCurrentUserId() {

        String userId = "";
        if (NetworkMonitor.checkNetworkInfo()) {
            if ((isLogin) && (mUserInfo != null)) {
                userId = mUserInfo.userId + "";
            } else {
                userId = getDefaultUserId();
            }
        } else {
            if (StringUtils.isEmpty(getUserInfo())) {
                userId = "";
            } else {
                userId = getUserInfo().userId;
            }
        }
        return userId;
    }

    /**
     * The visitor id is read from the local_config preferences under visitor_userId.
     */
    public static String getDefaultUserId() {
        return SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId");
    }

    /**
     * @return 虚拟用户Id
     */
    public static String getOffLineUserId() {
        // The visitor id is passed as the fallback value for off_line_id, so it is read on every
        // call even when an offline id is stored.
        return SharedPreferencesUtils.getStringPreferences("local_config", "off_line_id", getDefaultUserId());
    }


    /**
     * Online, returns mUserInfo only while isLogin is set, otherwise null. Offline, a stored
     * is_login flag lets it deserialize the user saved as a string under user_info. It also
     * reloads session and replaces mUserInfo, so calling it offline changes global login state.
     */
    public static UserInfo getUserInfo() {
        UserInfo userInfo;
        if (NetworkMonitor.checkNetworkInfo()) {
            if (isLogin) {
                userInfo = mUserInfo;
            } else {
                userInfo = null;
            }
        } else {
            //----离线登录----//
            // 如果在在线的情况下，已经登录了，因为没有网络失效，不影响使用
            boolean spIsLogin = SharedPreferencesUtils.getBooleanPreferences("user_info",
                    "is_login", false);
            if (spIsLogin) {
                String redStr = SharedPreferencesUtils.getStringPreferences("user_info",
                        "userInfo", "");
                userInfo = SerializableUtils.deserializeStr(redStr, UserInfo.class);
                session = SharedPreferencesUtils.getStringPreferences("user_info",
                        "session", "");
                // A stored login whose saved string fails to deserialize gives null, so isLogin is
                // cleared instead of staying true.
                if (userInfo == null) {
                    isLogin = false;
                } else {
                    isLogin = true;
                }
                mUserInfo = userInfo;

            } else {
                userInfo = null;
            }
        }

        return userInfo;
    }

}
