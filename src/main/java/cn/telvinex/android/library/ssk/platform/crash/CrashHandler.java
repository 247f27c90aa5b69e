/*
 * Process-wide uncaught exception handler: the eager singleton installs itself as the default
 * handler when the class is initialised, keeping the previous handler. On a crash it gathers app
 * and device details and writes them, with the stack traces, to the log and to a timestamped file
 * in the app's crash folder. It then shows a toast, waits three seconds and kills the process. The
 * earlier handler runs only for a null exception.
 */
package cn.telvinex.android.library.ssk.platform.crash;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.DateUtils;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.alvotro.android.library.common.util.FileUtils;
import cn.alvotro.android.library.common.util.PackageManagerUtil;
import cn.alvotro.android.library.common.util.StorageUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

/**
 * Description : CrashHandler 异常捕获处理器
 *
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{

	private static final String TAG = "SskSdk - CrashHandler";
	
	/**
	 * Built during static initialisation, so calling getInstance once is enough to register the
	 * handler.
	 */
	private static CrashHandler instance = new CrashHandler();
	
	/**
	 * Whatever handler was installed before this one; it may be null.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;
	
	// 私有化该类对象，避免外部直接访问
	private CrashHandler()
	{
		// 获取系统默认的UncaughtException处理器
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// 设置CrashHandler为程序的默认处理器
		Thread.setDefaultUncaughtExceptionHandler(this);
	}
	
	/**
	 * 获取CrashHandler实例，提供给外界方法
	 *
	 * @return CrashHandler实例，单例模式
	 */
	public static CrashHandler getInstance()
	{
		return instance;
	}
	
	/**
	 * 当UncaughtException发生时会转入该方法
	 */
	@Override
	public void uncaughtException( Thread thread, Throwable exception )
	{
		// handleException returns false only for a null exception, so every non-null exception
		// takes the else branch. A null exception with no earlier handler does too.
		if ( !this.handleException(exception) && this.defaultHandler != null )
		{
			// 如果用户没处理则让系统默认的异常处理器来处理
			this.defaultHandler.uncaughtException(thread, exception);
		}
		else
		{
			ToastUtils.show("App is crashed");
			
			// 休眠3秒
			try
			{
				// The pause gives the toast time to appear before the process is killed.
				Thread.sleep(3000);
			}
			catch (InterruptedException e)
			{
				Logger.e(TAG, "error : ", e);
			}
			
			// 关闭当前APP
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}
	
	/**
	 * 自定义错误处理，收集错误信息并保存
	 *
	 * @return true代表处理该异常, false代表不处理
	 */
	private boolean handleException( Throwable exception )
	{
		if ( exception == null )
		{
			return false;
		}
		
		Map<String, String> deviceMap = new HashMap<String, String>();
		deviceMap.put("appCode", SskSdk.getAppCode());
		// These lookups use SskSdk.mCurrentActivity as their Context. It is set only after a
		// BaseSskActivity has resumed, so a crash before that passes null.
		deviceMap.put("androidver", PackageManagerUtil.getAppVersion(SskSdk.mCurrentActivity));
		deviceMap.put("clientType", "APP");
		deviceMap.put("deviceId", PackageManagerUtil.getIMEI(SskSdk.mCurrentActivity));
		deviceMap.put("deviceName", PackageManagerUtil.getDeviceName());
		deviceMap.put("deviceModel", PackageManagerUtil.getDeviceModel());
		deviceMap.put("osVersion", PackageManagerUtil.getSystemVersionRelease());
		deviceMap.put("osLanguage", PackageManagerUtil.getLanguage());
		deviceMap.put("osCountry", PackageManagerUtil.getCountry());
		deviceMap.put("osNetwork", DeviceUtils.getCurrentNetType(SskSdk.mCurrentActivity));
		deviceMap.put("startTime", DateUtils.getCurrentDateString());
		
		// 保存日志文件
		this.saveCatchInfo2File(deviceMap, exception);
		
		return true;
	}
	
	/**
	 * 保存错误信息到文件中
	 *
	 */
	private void saveCatchInfo2File( Map<String, String> deviceMap, Throwable ex )
	{
		StringBuilder crashLog = new StringBuilder("设备信息：\n");
		
		if ( deviceMap != null && deviceMap.size() > 0 )
		{
			for (Map.Entry<String, String> entry : deviceMap.entrySet())
			{
				// Each entry becomes a tab-indented key=value line. HashMap order is not defined,
				// so the line order can differ between crash logs.
				crashLog.append(String.format("\t%s=%s\n", entry.getKey(), entry.getValue()));
			}
		}
		
		StringWriter stringWriter = new StringWriter();
		PrintWriter printWriter = new PrintWriter(stringWriter);
		
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// Each cause is also printed as its own trace, after the top-level trace that already
		// contains its Caused by sections.
		while ( cause != null )
		{
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		
		printWriter.close();
		
		crashLog.append(stringWriter.toString());
		
		this.sendCrashServer(crashLog.toString());
		
		try
		{
			String currentDateString = DateUtils.getCurrentDateString();
			long timestamp = System.currentTimeMillis();
			
			String fileName = "crash-" + currentDateString + "-" + timestamp + ".log";
			
			// Files go to the storage directory, then the app's relative root, then crash, and the
			// folder is created if absent. Names look like crash-<date string>-1700000000000.log,
			// and the millisecond timestamp separates crashes that share a date string.
			File crashDir = new File(StorageUtils.getStorageDirFile(), SskSdk.getAppRelativeRootDir() + "/crash");
			FileUtils.createFolder(crashDir, FileUtils.Mode.ABSOLUTE_PATH_AND_NOTHING);
			
			File crashLogFile = new File(crashDir, fileName);
			FileOutputStream fos = new FileOutputStream(crashLogFile);
			fos.write(crashLog.toString().getBytes());
			fos.close();
		}
		catch (Throwable e)
		{
			Logger.e(TAG, "an error occured while writing file...", e);
		}
		
	}
	
	/**
	 * 输出崩溃日志
	 */
	private void sendCrashServer( String crashLog )
	{
		// Only writes the report to the log; nothing is sent over the network.
		Logger.e(TAG, crashLog);
	}
	
}
