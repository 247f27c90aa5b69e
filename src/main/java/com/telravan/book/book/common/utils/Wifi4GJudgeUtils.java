/*
 * Decides whether a download may start. A network_type of 1 in local_config allows any available
 * network, while any other value, including the default 0, requires Wi-Fi.
 */
package com.telravan.book.book.common.utils;

public class Wifi4GJudgeUtils {

    /**
     * 下载时根据用户的网络设置检测当前网络是否允许下载
     *
     * @return true : 允许使用手机网络且网络可用，或者WIFI已连接
     *         false: 其他情况
     */
    public static boolean canDownLoad() {
        boolean flag = false;
        // Wi-Fi state is read even when the mobile setting makes it unused.
        boolean isWifiEnable = NetworkMonitor.wifiConnect();

        int user4Gconfig = SharedPreferencesUtils.getIntPreferences("local_config", "network_type", 0);
        if (user4Gconfig == 1) {
            if (NetworkMonitor.checkNetworkInfo()) {
                flag = true;
            }
        } else {
            if (isWifiEnable) {
                flag = true;
            }
        }
        return flag;
    }
}
