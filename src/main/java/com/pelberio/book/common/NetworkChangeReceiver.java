/*
 * Reacts to network broadcasts by resuming or pausing downloads according to user settings. A
 * Wi-Fi state change to connected, with the Wi-Fi auto-download option on, restarts every
 * unfinished code download found in the database; a connectivity change to a connected mobile
 * network, with the Wi-Fi-only media option on, pauses all downloads. Both branches read the
 * shared global configure and database objects and the SDK's current activity, and report through
 * toasts.
 */
package com.pelberio.book.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.common.util.DeviceUtils;
import cn.telvinex.android.library.ssk.platform.SskSdk;
import cn.telvinex.android.library.ssk.platform.util.ToastUtils;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.database.tables.UserRCodeInfoTable;

import java.util.List;

/**
 * 监听网络切换
 */
public final class NetworkChangeReceiver extends BroadcastReceiver {


    public static final String TAG = NetworkChangeReceiver.class.getName();

    @Override
    public void onReceive(Context context, Intent intent) {
        // The two action checks below are separate ifs, but an intent carries one action, so at
        // most one branch runs per broadcast.
        String action = intent.getAction();
        Logger.e(TAG,"NetworkChangeReceiver：action="+action);
        //WIFI状态改变
        if(WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
            // If the network info extra is missing, the Wi-Fi branch ends without doing anything.
            Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
            if (null != parcelableExtra) {
                NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                NetworkInfo.State state = networkInfo.getState();
                boolean isConnected = state == NetworkInfo.State.CONNECTED;//当然，这边可以更精确的确定状态
                // Only the CONNECTED state acts; changes to any other state are ignored here.
                if (isConnected) {
                    Logger.e(TAG,"NetworkChangeReceiver：当前wifi网络,action="+action);
                    // Both the user setting and a fresh check that the current network is Wi-Fi
                    // must pass, and that check uses the SDK's current activity rather than the
                    // receiver's context.
                    if(SskAppGlobalVariables.configure.isInWifiAutoDownload() && DeviceUtils.isWifiNet(SskSdk.mCurrentActivity)) {
                        List<UserRCodeInfoTable.Bean> downingll = SskAppGlobalVariables.sskAppDatabase.userRCodeInfoTable.queryAllDownloading();
                        // Only a non-empty list starts the task and shows the toast, so
                        // reconnecting to Wi-Fi with nothing pending stays silent.
                        if(downingll!=null && downingll.size()>0)
                        {// TODO: 这里是否要询问一下？
                            DownloadManagerService.startDownloadCodeTask(downingll);
                            ToastUtils.show("网络切换为WIFI，自动下载所有未完成的任务");
                        }
                    }
                }
            }
        }
        //监听网络连接，包括wifi和移动数据的打开和关闭,以及连接上可以使用的网络
        if(ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            //获得ConnectivityManager对象
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            //获取ConnectivityManager对象对应的NetworkInfo对象
            //获取当前的网络连接信息
            NetworkInfo activeNetworkInfo = connMgr.getActiveNetworkInfo();
            if (activeNetworkInfo != null) {//当前网络不为空
                if(activeNetworkInfo.isConnected())
                {
                    // Only a connected mobile network leads to pausing; resuming on Wi-Fi is left
                    // to the Wi-Fi state branch above.
                    if(activeNetworkInfo.getType()== ConnectivityManager.TYPE_MOBILE) {
                        Logger.e(TAG,"NetworkChangeReceiver：移动网络,action="+action);
                        if(SskAppGlobalVariables.configure.isInWifiViewAndDownMedia() && DeviceUtils.isMobileNet(SskSdk.mCurrentActivity)) {
                            DownloadManagerService.pauseAllDownload();
                            ToastUtils.show("网络切换为运营商网络，自动暂停所有下载任务");
                        }
                    }
                }
            } else {
                // With no active network, the change is only logged and downloads are left as they
                // are.
                Logger.e(TAG,"NetworkChangeReceiver：当前没有网络连接,action="+action);
                // TODO: 是否有必要这里暂停下载服务？
            }
        }
    }
}
