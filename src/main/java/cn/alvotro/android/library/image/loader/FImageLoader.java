/*
 * Builds Universal Image Loader setups with a 3-thread pool, a 2 MB LRU memory cache and a 50 MB
 * LRU disk cache of at most 100 files. Each setup is applied either to the library's shared loader
 * or to a new FImageLoader. The disk cache lives at DIR_IMAGE_CACHE under the app's external files
 * directory, or under the internal files directory when external storage cannot be used.
 */
package cn.alvotro.android.library.image.loader;

import android.content.Context;
import android.util.Log;

import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/***
 * 包装一下ImageLoader
 */
public class FImageLoader extends ImageLoader {

    /**
     * Relative path built with File.separator, resolved under the storage directory chosen by
     * getStoragePackageDir.
     */
    public static final String DIR_IMAGE_CACHE = ".cn.alvotro.android" + File.separator + ".nomedia" + File.separator + "library" + File.separator + "image";
    
    /**
     * Protected, so outside this package and subclasses new loaders come from createInstance,
     * which initializes them before returning.
     */
    protected FImageLoader() {
    }
    
    /** 初始化单例实例 */
    public static void initInstance(Context context) {
        // Initializes the shared loader returned by getInstance, not a new FImageLoader.
        getInstance().init(getDefaultConfig(context));
    }
    /** 初始化单例实例 */
    public static void initInstance(Context context, File diskCacheDir) {
        getInstance().init(getDefaultConfig(context, diskCacheDir));
    }
    
    /** 创建实例 */
    public static FImageLoader createInstance(Context context) {
        return createInstance(getDefaultConfig(context));
    }
    /** 创建实例 */
    public static FImageLoader createInstance(Context context, File diskCacheDir) {
        return createInstance(getDefaultConfig(context, diskCacheDir));
    }
    /** 创建实例，并进行初始化 */
    public static FImageLoader createInstance(ImageLoaderConfiguration config) {
        FImageLoader imageLoader = new FImageLoader();
        // Initialized here so callers never get an unconfigured loader.
        imageLoader.init(config);
        return imageLoader;
    }
    
    /** 获取默认配置 */
    public static ImageLoaderConfiguration getDefaultConfig(Context context) {
        return getDefaultConfig(context, new File(getStoragePackageDir(context), DIR_IMAGE_CACHE));
    }
    
    /** 获取默认配置 */
    public static ImageLoaderConfiguration getDefaultConfig(Context context, File diskCacheDir) {
        // A null directory falls back to the same default path used by the one-argument overload.
        if (diskCacheDir == null) {
            diskCacheDir = new File(getStoragePackageDir(context), DIR_IMAGE_CACHE);
        }
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(context);

        // 构建MemoryCache
        MemoryCache memoryCache = new FLruMemoryCache(2 * 1024 * 1024);

        // 配置默认内存缓存
        config.threadPoolSize(3)
              .memoryCache(memoryCache)
              .memoryCacheSizePercentage(13);
        
        // 配置默认磁盘缓存
        try {
            if(diskCacheDir == null) {
                diskCacheDir = new File(getStoragePackageDir(context), DIR_IMAGE_CACHE);
            }
            // mkdirs also creates any missing parent directories, such as the nested library/image
            // path.
            if (!diskCacheDir.exists()) {
                diskCacheDir.mkdirs();
            }
            
            // 50 * 1024 * 1024 = 52,428,800 bytes; cache file names come from each key's hash
            // code.
            config.diskCache(new LruDiskCache(diskCacheDir, new HashCodeFileNameGenerator(), 50 * 1024 * 1024))
                  .diskCacheFileCount(100)
                  .writeDebugLogs();
        } catch(Exception e) {
            // On failure the custom disk cache is not set, and the builder falls back to its own
            // default.
            Log.e("FImageLoader", "disk cache setup failed: " + diskCacheDir, e);
        }
        
        return config.build();
    }
    
    /** 获取存储包名目录路径 */
    static String getStoragePackageDir(Context context) {
        File file = getStoragePackageDirFile(context);
        // A null result is passed on; new File(null, child) then treats DIR_IMAGE_CACHE as a path
        // relative to the working directory.
        return file == null ? null : file.getAbsolutePath();
    }
    
    /** 获取存储包名目录文件对象 */
    static File getStoragePackageDirFile(Context context) {
        // sd卡/Android/data/package/files
        File extFile = null;
        try {
            // getFilesDir() is used when this call returns null or throws.
            extFile = context.getExternalFilesDir(null);
            // getExternalFilesDir returns null when shared storage is unavailable.
            if (extFile == null) {
                extFile = context.getFilesDir();
            }
        } catch (Exception ex) {
            extFile = context.getFilesDir();
        }
        return extFile;
    }

}
