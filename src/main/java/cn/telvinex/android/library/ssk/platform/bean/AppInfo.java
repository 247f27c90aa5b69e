/*
 * Serializable holder for application settings, filled from a JSON-backed JsonHashMapUtils in its
 * constructor and otherwise changed through plain getters and setters. Every field is a String,
 * including those whose comments describe user types or flags.
 */
package cn.telvinex.android.library.ssk.platform.bean;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import java.io.Serializable;

/**
 * Description : AppInfo 应用程序信息
 *
 */
public class AppInfo implements Serializable
{

	/**
	 * 应用程序ID
	 */
	private String appId;

	/**
	 * 应用程序代码，唯一
	 */
	private String appCode;

	/**
	 * 应用程序名称
	 */
	private String appName;
	
	/**
	 * AppOS
	 */
	private String appOS;
	
	/**
	 * 系统标识
	 */
	private String systemId;

	/**
	 * 禁用的客户类型
	 */
	private String rejectGuestUser;

	/**
	 * 禁用的购物用户类型
	 */
	private String rejectShoppingUser;

	/**
	 * 后台应用程序
	 */
	private String allowBackgroundUser;
	
	/**
	 * 跟踪ID
	 */
	private String trackId;

	/**
	 * 服务器地址
	 */
	private String serverDomain;

	/**
	 * Each field is read under the key that matches its name. What an absent key yields is up to
	 * JsonHashMapUtils.getString, so readers of these getters cannot assume non-null values.
	 */
	public AppInfo(JsonHashMapUtils jsonHashMapUtils)
	{
		this.appId = jsonHashMapUtils.getString("appId");
		this.appCode = jsonHashMapUtils.getString("appCode");
		this.appName = jsonHashMapUtils.getString("appName");
		this.appOS = jsonHashMapUtils.getString("appOS");
		this.systemId = jsonHashMapUtils.getString("systemId");

		// These three user-type settings are kept as raw strings, with no parsing or validation
		// here; their meaning is left to the code that reads them.
		this.rejectGuestUser = jsonHashMapUtils.getString("rejectGuestUser");
		this.rejectShoppingUser = jsonHashMapUtils.getString("rejectShoppingUser");
		this.allowBackgroundUser = jsonHashMapUtils.getString("allowBackgroundUser");

		// Stored as received; nothing in this class reads or changes the track id afterwards.
		this.trackId = jsonHashMapUtils.getString("trackId");

		// Kept exactly as received, with no scheme or trailing-slash normalisation.
		this.serverDomain = jsonHashMapUtils.getString("serverDomain");
	}

	public String getAppId()
	{
		return appId;
	}

	/**
	 * Each setter replaces a single field, so values can be adjusted one at a time after
	 * construction without touching the rest.
	 */
	public void setAppId(String appId)
	{
		this.appId = appId;
	}

	public String getAppCode()
	{
		return appCode;
	}

	public void setAppCode(String appCode)
	{
		this.appCode = appCode;
	}

	public String getAppName()
	{
		return appName;
	}

	public void setAppName(String appName)
	{
		this.appName = appName;
	}

	public String getAppOS()
	{
		return appOS;
	}
	
	public void setAppOS(String appOS)
	{
		this.appOS = appOS;
	}
	
	public String getSystemId()
	{
		return systemId;
	}
	
	public void setSystemId(String systemId)
	{
		this.systemId = systemId;
	}
	
	public String getRejectGuestUser()
	{
		return rejectGuestUser;
	}
	
	public void setRejectGuestUser(String rejectGuestUser)
	{
		this.rejectGuestUser = rejectGuestUser;
	}
	
	public String getRejectShoppingUser()
	{
		return rejectShoppingUser;
	}
	
	public void setRejectShoppingUser(String rejectShoppingUser)
	{
		this.rejectShoppingUser = rejectShoppingUser;
	}
	
	public String getAllowBackgroundUser()
	{
		return allowBackgroundUser;
	}
	
	public void setAllowBackgroundUser(String allowBackgroundUser)
	{
		this.allowBackgroundUser = allowBackgroundUser;
	}
	
	public String getTrackId()
	{
		return trackId;
	}
	
	public void setTrackId(String trackId)
	{
		this.trackId = trackId;
	}
	
	public String getServerDomain()
	{
		return serverDomain;
	}

	public void setServerDomain(String serverDomain)
	{
		this.serverDomain = serverDomain;
	}

	@Override
	public String toString()
	{
		// Prints all ten fields in declaration order, each in single quotes; a null field appears
		// as the text null inside the quotes.
		return "AppInfo{" + "appId='" + appId + '\'' + ", appCode='" + appCode + '\'' + ", appName='" + appName + '\'' + ", appOS='" + appOS + '\'' + ", systemId='" + systemId + '\'' + ", rejectGuestUser='" + rejectGuestUser + '\'' + ", rejectShoppingUser='" + rejectShoppingUser + '\'' + ", allowBackgroundUser='" + allowBackgroundUser + '\'' + ", trackId='" + trackId + '\'' + ", serverDomain='" + serverDomain + '\'' + '}';
	}

}
