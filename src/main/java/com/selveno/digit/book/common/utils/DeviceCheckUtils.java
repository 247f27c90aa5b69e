/*
 * Runs pre-download device checks on storage mount state, free space and Wi-Fi, and returns the
 * first problem found as an int code, or NONE when all checks pass.
 */
package com.selveno.digit.book.common.utils;
import com.telravan.book.book.common.utils.StorageUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;

/**
 * 设备检测工具类
 * 检测sd卡状态，网络状态，空闲空间容量
 *
 */
public class DeviceCheckUtils {

    /**
     * 常量.
     */
    public static final int NONE                          = 0;
    
    /**  定义SD卡不存在防阵字段值.*/
    public static final int SDCARD_NOT_EXIST              = 0x0001; // sd卡不存在
    
    /**  定义SD卡空间不足防阵字段值. */
    public static final int SDCARD_NOT_ENOUGH             = 0x0002; // sd卡空间不足
    
    /** 定义下载和转换网络检查的防阵值. */
    public static final int NETWORK_NOT_WIFI              = 0x0003; // 网络非wifi连接状态
    
    /** 日志标签. */
    private static final String TAG = DeviceCheckUtils.class.getSimpleName();
    
    /**
     * 检查设备方法，如果有问题返回相应的状态码.
     * @param totalSize 书本的大小.
     * @return 状态码
     */
    public static final int checkDevice(long totalSize) {
        // sd卡是否可用
        if (!StorageUtils.isMount()) {
            // Checks run in a fixed order and stop at the first failure, so unmounted storage
            // yields SDCARD_NOT_EXIST even when Wi-Fi is also off.
            return SDCARD_NOT_EXIST;
        }
        
        // sd卡空间
        if (StorageUtils.getUsableVolumn() < totalSize) {
            // Only strictly less space fails. Example: with 100 bytes usable and a 100-byte book,
            // the method goes on to the Wi-Fi check.
            return SDCARD_NOT_ENOUGH;
        }
        
        // 网络wifi是否连接
        if(!NetworkMonitor.wifiConnect()){
            return NETWORK_NOT_WIFI;
        }
        // The codes are separate values 0 to 3, not bit flags, so only one problem is reported per
        // call.
        return NONE;
    }
}
