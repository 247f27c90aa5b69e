/*
 * Sets up app-wide static state when the process starts: the application context, an empty user
 * record, the shared image loader with its memory and disk caches, the screen size, and a resource
 * variant chosen from the free system memory. Other screens read these public static fields
 * directly. The static user-id helpers return the logged-in user's id, or a visitor id kept in
 * preferences.
 */
package com.selveno.digit.book;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.selveno.digit.book.bean.UserInfo;
import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.WindowUtils;
import com.telravan.book.book.common.utils.assist.MyLruMemoryCache;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

public class ApplicationContext extends Application {
	
	public static DisplayImageOptions options;//用于显示图片的参数
	public static ImageLoader imageLoader;//图片加载器
	public static Context mContext;
	public static Context mCurrentContext;
	public static boolean flag = false;
	public static Context flagContext = null;
	public static String goodsId = null;
	public static boolean isLogin = false;
	public static UserInfo userInfo;
	public static String session = "";
	public static boolean downloading = false;//标记有一个正在下载
	/**
	 * Screen height and width, filled in by onCreate; they stay 0 until then.
	 */
	public static int resH = 0;
	public static int resW = 0;
	/**
	 * Resource variant, either "N" or "H", chosen in onCreate.
	 */
	public static String resVType = "N";

	@Override
	public void onCreate(){
		super.onCreate();
		mContext = getApplicationContext();
		userInfo = new UserInfo();
		// Must run after mContext is set above, because the image loader configuration is built
		// from mContext.
		setImageLoad();
		
		session = "";
		resW = WindowUtils.getWidth();
		resH = WindowUtils.getHeight();
		// The threshold is 256*1024*1024 = 268,435,456 bytes. For example, 200 MB free gives "N"
		// and 300 MB free gives "H".
		if(this.getAvailMemory()<256*1024*1024){//剩余可用内存小于256M,使用N版资源
			resVType = "N";
		}else{
			resVType = "H";
		}
	}
	
	/**
	 * 初始化图片
	 */
	public void setImageLoad(){
		// Creates the image cache folder before the disk cache is built on it.
		File cacheDir = new File(StorageUtils.getStorageFile(),"saosaokan_n/Image"); //选择图片缓存位置 
		
		if(!cacheDir.exists()){
			FileUtils.createFolder(cacheDir);
		}
		
		// Three loader threads, a 2*1024*1024 = 2 MB memory cache, and a 50 MB disk cache capped
		// at 100 files.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext) 
        .threadPoolSize(3)//定义线程数量
        .memoryCache(new MyLruMemoryCache(2*1024*1024)) //内存的设置
        .memoryCacheSizePercentage(13)
        .diskCache(new LruDiscCache(cacheDir, new HashCodeFileNameGenerator(){
				@Override
				public String generate(String imageUri) {
					// The cache key drops the query string, so "a.jpg?t=1" and "a.jpg?t=2" share
					// one cache file. For "?" the split gives an empty array, so the whole URI is
					// hashed instead.
					String[] str = imageUri.split("\\?");
					return super.generate(str.length>0 ? str[0]:imageUri);
				}
        	}, 50*1024*1024))
        .diskCacheFileCount(100) //保存图片的个数
        .writeDebugLogs()
        .build();  //初始化完成
		
		// The loader must be initialised here before any screen displays images through it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(config); 
		
		// Shared display options that cache each image in both memory and on disk.
		options = new DisplayImageOptions.Builder()
				.cacheInMemory(true)
				.cacheOnDisk(true).build(); 
	}
	
	/**  
     * 获取当前可用内存大小  
     */  
    private long getAvailMemory() {  
        // 获取android当前可用内存大小  
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);  
        // Fills a MemoryInfo from the ActivityManager and returns its availMem, a count of bytes.
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();  
        am.getMemoryInfo(mi);  
        Log.d("ApplicationContext", "当前系统可用内存--->" + mi.availMem);
        return mi.availMem;  
    }
    
    /**
     * When logged in, returns userId as a string. When not logged in, or when userInfo is null, it
     * falls back to the stored visitor id.
     */
    public static String getCurrentUserId(){
		if(isLogin && userInfo!=null){
			return userInfo.userId+"";
		}else{
			return getOffLineUserId();
		}
	}
	
	/**
	 * Reads the same "local_config"/"visitor_userId" preference as getOffLineUserId.
	 */
	public static String getDefaultUserId(){
		return SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId");
	}

	public static String getOffLineUserId(){
		return SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId");
	}
}
