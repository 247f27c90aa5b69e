package com.telravan.book.book.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.telravan.book.book.ApplicationContext;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * 网络状态工具类
 */
public class NetworkMonitor {

	private static NetworkInfo activeNetwork() {
		ConnectivityManager manager = (ConnectivityManager) ApplicationContext.mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	/** true when a network is connected */
	public static boolean checkNetworkInfo() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected();
	}

	/** The same as checkNetworkInfo: a network that can carry a request */
	public static boolean effectivityConnect() {
		return checkNetworkInfo();
	}

	/** true when the connected network is Wi-Fi */
	public static boolean wifiConnect() {
		NetworkInfo info = activeNetwork();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** Whether the user's network setting allows a download now (see Wifi4GJudgeUtils) */
	public static boolean canDownload() {
		return Wifi4GJudgeUtils.canDownLoad();
	}

	/** "wifi", the mobile network's subtype name, or "none" */
	public static String getNetworkType() {
		NetworkInfo info = activeNetwork();
		if (info == null || !info.isConnected()) {
			return "none";
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : String.valueOf(info.getSubtypeName());
	}

	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) ApplicationContext.mContext.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
		return info == null ? "" : info.getMacAddress();
	}

	/** The first non-loopback IPv4 address, or "" */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			return "";
		}
		return "";
	}
}
