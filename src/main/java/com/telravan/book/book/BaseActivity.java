/*
 * Abstract base activity that its subclasses inherit for shared lifecycle work: it registers with
 * SSKActivityManager, sets up a PermissionHelper, cancels HTTP requests tagged with itself on
 * destroy, and records the resumed activity in static ApplicationContext fields. It also drives
 * the zip download queue kept in SQLiteUtils. startDownService loads the unfinished zips for the
 * user id stored in the "local_config" preferences, then checks connectivity and the auto-download
 * setting. It either starts the first zip through XYDownLoadService and queues the rest, or writes
 * state 3 to every row. The inner Weibo and QQ listeners parse login results and pass them to the
 * accountCallBack set through setAccountCallBack, which destory clears.
 */
package com.telravan.book.book;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.telravan.book.book.activities.codeDisplay.AudioActivity;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.QQLoginInfo;
import com.telravan.book.book.callback.AccountCallBack;
import com.telravan.book.book.common.utils.JsonUtils;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.SSKActivityManager;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.TimerManager;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.common.utils.assist.JsonHashMap;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;
import com.telravan.book.book.permissions.PermissionHelper;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.List;

/**
 * Activity基类<BR>
 *
 */
public abstract class BaseActivity extends InstrumentedActivity {

    /**
     * Request code for every launch made by skipActivityForResult, so a result carrying it came
     * through that method.
     */
    public static final int BASE_SKIP_ACTIVITY = 100;
    // 公共类
    protected ApplicationContext mApplication;
    /**
     * Created in onCreate; onRequestPermissionsResult dereferences it, so it is only usable after
     * onCreate has run.
     */
    protected PermissionHelper permissionHelper;
    /**
     * May be null; both login listeners check it before calling, so results are dropped when it is
     * unset.
     */
    protected AccountCallBack accountCallBack;

    public void setAccountCallBack(AccountCallBack accountCallBack) {
        this.accountCallBack = accountCallBack;
    }


    /**
     * 销毁
     */
    public void destory() {
        // After this, Weibo and QQ login results are silently ignored because both listeners skip
        // a null callback.
        accountCallBack = null;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless the application object is an
        // ApplicationContext.
        mApplication = (ApplicationContext) getApplication();
        // 设置Activity
        SSKActivityManager.getInstance().addActivity(this);
        permissionHelper = new PermissionHelper(this);
        // A non-root activity that was launched as the launcher MAIN entry finishes at once, so a
        // second copy does not stack on top of the task that is already running.
        if(!isTaskRoot()){
            Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            if (mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN)) {
                finish();
            }
        }
    }


    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Forwarded after the framework call so PermissionHelper can match its own request codes.
        permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * 隐藏软键盘
     */
    public void hiddenInput(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void finish() {
        super.finish();

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 停止网络请求
        HttpUtils.getOkHttpUtils().cancelTag(this);
        SSKActivityManager.getInstance().removeActivity(this);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Static reference read elsewhere, including the Toast in setAllPause.
        ApplicationContext.mCurrentContext = this;

        // Only AudioActivity keeps flagContext, goodsId and the TimerManager timer; resuming any
        // other activity clears both fields and cancels the timer.
        if (!(this instanceof AudioActivity)){
            ApplicationContext.flagContext = null;
            ApplicationContext.goodsId = null;
            TimerManager.getInstace().cancel();
        }else {
            ApplicationContext.flagContext = this;
        }

        // The queue is paused only above API 19, while isApplicationInBackground reports false,
        // and when stateNetwork equals 2.
        if (android.os.Build.VERSION.SDK_INT > 19 && !isApplicationInBackground(this)
                && ApplicationContext.stateNetwork == 2) {//手机信号
            setAllPause(this);
        }
    }

    /**
     * Returns early when no user id is saved or when no row is in state 4 or 1. Otherwise it shows
     * a toast, writes state 3 to each unfinished row not already in state 3 or 5, pauses one goods
     * id in the service, and broadcasts a zeroed progress update.
     */
    private void setAllPause(Context context){
        String userId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid","");
        if (TextUtils.isEmpty(userId))
            return;
        List<DownloadZipInfo> zipinfos_pause = SQLiteUtils.getInstance().selectAllZipsByState(userId,4);
        List<DownloadZipInfo> zipinfos_start = SQLiteUtils.getInstance().selectAllZipsByState(userId,1);
        // Example: no rows in state 4 but one in state 1 continues; both lists empty or null
        // returns without a toast.
        if (!(zipinfos_pause != null && zipinfos_pause.size() > 0 || zipinfos_start != null && zipinfos_start.size() > 0))
            return;

        Toast.makeText(ApplicationContext.mCurrentContext, "当前网络为运营商网络，下载队列已暂停！",Toast.LENGTH_LONG).show();
        List<DownloadZipInfo> zipinfos = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
        if (zipinfos == null || zipinfos.size() <= 0)
            return;
        if (zipinfos!=null && zipinfos.size()>0){
            String pauseGoodId = "";
            for (int i=0;i<zipinfos.size();i++){
                DownloadZipInfo zipinfo = zipinfos.get(i);
                // When several rows are in state 1, the last one wins, and only that goods id is
                // passed to pauseDownload.
                if (zipinfo.getIsFinished()==1){
                    pauseGoodId = zipinfo.getGoodsId();
                }
                if (zipinfo.getIsFinished()!=3 && zipinfo.getIsFinished()!=5){
                    SQLiteUtils.getInstance().updateDownloadZip(3, zipinfo.getUserId(), zipinfo.getGoodsId(),"");
                }
            }
            if (!TextUtils.isEmpty(pauseGoodId))
                XYDownLoadService.pauseDownload(pauseGoodId);
        }
        // Receivers of this action get a Bundle under the extra "progress" holding progress 0,
        // total 0 and goodsId "0".
        Intent intentCodeProgress = new Intent();
        intentCodeProgress.setAction("com.telravan.book.action.updatecodeprogressNew");
        Bundle bundle = new Bundle();
        bundle.putLong("progress", 0);
        bundle.putLong("total", 0);
        bundle.putString("goodsId", "0");
        intentCodeProgress.putExtra("progress", bundle);

        context.sendBroadcast(intentCodeProgress);


    }

    /**
     * Looks only at the top task from getRunningTasks(1). It returns true when that task's top
     * activity belongs to another package, and false when the list is empty or null or the top
     * activity is null.
     */
    public boolean isApplicationInBackground(Context context) {
        ActivityManager am = (ActivityManager)context.getSystemService(context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (taskList != null && !taskList.isEmpty()) {
            ComponentName topActivity = taskList.get(0).topActivity;
            if (topActivity != null && !topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * 跳转Activity<BR>
     *
     * @param cla
     * @param bundle
     */
    public void skipActivityForResult(Class<?> cla, Bundle bundle) {

        // 基类跳转
        Intent intent = new Intent(this, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Same as skipActivity except that it uses BASE_SKIP_ACTIVITY as the request code.
        startActivityForResult(intent, BASE_SKIP_ACTIVITY);
    }


    /**
     * 跳转Activity<BR>
     *
     * @param cla
     * @param bundle
     */
    public void skipActivity(Class<?> cla, Bundle bundle) {
        // 基类跳转
        Intent intent = new Intent(this, cla);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }



    /**
     * 启动服务
     */
    public void startDownService(boolean isLogin) {
        // Falls back to an empty string when no user id is stored; that value is passed straight
        // to the query.
        String userId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid","");
        List<DownloadZipInfo> downloadZipInfos = SQLiteUtils.getInstance().selectAllUnFinishZips(userId);
        // 有新的登录信息时，暂停所有未完成的下载
        if (isLogin && downloadZipInfos != null) {
            for (int j = 0; j < downloadZipInfos.size(); j++) {
                SQLiteUtils.getInstance().updateDownloadZip(3, ApplicationContext.getUserInfo().userId ,downloadZipInfos.get(j).getGoodsId(),downloadZipInfos.get(j).getCodeNum());
                XYDownLoadService.pauseDownload(downloadZipInfos.get(j).getGoodsId());
            }
        }

        // 兼容老版本
        if (!SharedPreferencesUtils.getBooleanPreferences("local_config", "haveOldDownloadData")) {
            SQLiteUtils.getInstance().updateDownLoadZipAddCodeNumber();
        }
        // 0 permits automatic download and any other value forbids it; the default is 0.
        int state = SharedPreferencesUtils.getIntPreferences("local_config", "network_auto_type",0);//默认 允许自动下载，0允许自动下载，1不允许
        // A null list or no network goes to pauserAllDown, which tolerates null and still starts
        // the service.
        if(downloadZipInfos!=null && NetworkMonitor.checkNetworkInfo()){ //网络连接
            // 判断是否是wifi
            int status  = SharedPreferencesUtils.getIntPreferences("local_config", "network_type",0);//默认非wifi
            boolean connect = NetworkMonitor.wifiConnect();
            // 首先判断是否是wifi状态
            if (status == 1) {
                if(connect){
                    if(state == 0 ){//允许自动下载
                        startAllDown(downloadZipInfos);
                    }else{
                        pauserAllDown(downloadZipInfos);
                        ToastUtils.show("不允许wifi自动下载，下载任务已暂停，请到下载管理界面设置！");
                    }

                }else{//wifi断开
                    pauserAllDown(downloadZipInfos);
                    ToastUtils.show("当前网络为运营商网络，下载队列已暂停！");
                }
            } else {
                if(connect){
                    if(state == 0 ){//允许自动下载
                        startAllDown(downloadZipInfos);
                    }else{
                        pauserAllDown(downloadZipInfos);
                        ToastUtils.show("不允许wifi自动下载，下载任务已暂停，请到下载管理界面设置！");
                    }

                }else{
                    pauserAllDown(downloadZipInfos);
                    ToastUtils.show("当前网络为运营商网络，下载队列已暂停！");
                }
            }
        }else {//网络不存在
            pauserAllDown(downloadZipInfos);
        }
    }
    /**
     * The first row gets state 1 and is handed to XYDownLoadService; later rows get state 4 unless
     * already in state 5. An empty list does nothing.
     */
    private void startAllDown(List<DownloadZipInfo> downloadZipInfos){
        String userId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid","");
        for(int j = 0;j < downloadZipInfos.size();j++){
           DownloadZipInfo downloadZipInfo = downloadZipInfos.get(j);
            if (j == 0) {
                SQLiteUtils.getInstance().updateDownloadZip(1, downloadZipInfo.getUserId(), downloadZipInfo.getGoodsId(),"");
                Intent i = new Intent(BaseActivity.this, XYDownLoadService.class);
                // Example: goods id "g7" and user "u1" give DownLoad_Base_URL + "g7&userId=u1".
                i.putExtra("zipUrl", UrlConstans.DownLoad_Base_URL+downloadZipInfo.getGoodsId() + "&userId=" + userId);
                i.putExtra("goodId",downloadZipInfo.getGoodsId());
                i.putExtra("codeNumber", downloadZipInfo.getCodeNum());
                i.putExtra("goodname", downloadZipInfo.getGoodsName());
                i.putExtra("fav", downloadZipInfo.isFav());
                startService(i);
                // Called after startService, so the service receives both the start intent and
                // this direct request for the same goods id.
                XYDownLoadService.startDownload(downloadZipInfo.getGoodsId(), userId);
            } else {
                if(downloadZipInfo.getIsFinished()!=5) { // 已下载完成的资源不改变状态
                    SQLiteUtils.getInstance().updateDownloadZip(4, userId, downloadZipInfo.getGoodsId(), "");
                }
            }
        }
    }

    /**
     * 暂停队列所有任务
     */
    public void pauserAllDown(List<DownloadZipInfo> downloadZipInfos) {
        // Writes state 3 to every row using the user id from preferences; the bare service intent
        // below is sent even when the list is null.
        if(downloadZipInfos!=null){
            String userId = SharedPreferencesUtils.getStringPreferences("local_config", "pre_userid","");
            for(int j = 0;j < downloadZipInfos.size();j++) {
                // 这里是未下载完的
                DownloadZipInfo downloadZipInfo = downloadZipInfos.get(j);
                SQLiteUtils.getInstance().updateDownloadZip(3, userId, downloadZipInfo.getGoodsId(),"");
            }
        }
        Intent i = new Intent(BaseActivity.this, XYDownLoadService.class);
        startService(i);
    }

    /**
     * 微博授权回调
     */
    public class AuthListener implements WeiboAuthListener {

        /**
         * Forwards uid, access token and refresh token only when the parsed token is valid;
         * otherwise it shows the "code" value from the bundle, or an empty string if there is
         * none.
         */
        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            Oauth2AccessToken mAccessToken = Oauth2AccessToken.parseAccessToken(values);
            if (mAccessToken.isSessionValid()) {
                String uid = mAccessToken.getUid();
                String access_token =  mAccessToken.getToken();
                String refresh_token =  mAccessToken.getRefreshToken();
                if (accountCallBack!=null) {
                    accountCallBack.onCompleteWB(uid, access_token,refresh_token);
                }
            } else {
                // 当您注册的应用程序签名不正确时，就会收到错误Code，请确保签名正确
                String code = values.getString("code", "");
                ToastUtils.show("签名不正确："+code);
            }
        }

        /**
         * Cancellation gives no feedback and does not reach accountCallBack.
         */
        @Override
        public void onCancel() {
        }

        /**
         * Weibo errors are swallowed without reaching accountCallBack.
         */
        @Override
        public void onWeiboException(WeiboException e) {
        }
    }


    /**
     * QQ授权回调监听
     */
    public class QQUiListener implements IUiListener {

        /**
         * QQ cancellation is ignored.
         */
        @Override
        public void onCancel() {

        }
        /**
         * Parses response.toString() into a JsonHashMap and copies eleven string fields into a new
         * QQLoginInfo before passing it on.
         */
        @Override
        public void onComplete(Object response) {

            JsonUtils jsonUtils = new JsonUtils();

            JsonHashMap  jsonomsg = jsonUtils.fromJson(response.toString());

            QQLoginInfo mQqLoginInfo = new QQLoginInfo();
            mQqLoginInfo.setRet(jsonomsg.getString("ret"));
            mQqLoginInfo.setAccess_token(jsonomsg.getString("access_token"));
            mQqLoginInfo.setAuthority_cost(jsonomsg.getString("authority_cost"));
            mQqLoginInfo.setExpires_in(jsonomsg.getString("expires_in"));
            mQqLoginInfo.setLogin_cost(jsonomsg.getString("login_cost"));
            mQqLoginInfo.setMsg(jsonomsg.getString("msg"));
            mQqLoginInfo.setOpenid(jsonomsg.getString("openid"));
            mQqLoginInfo.setPay_token(jsonomsg.getString("pay_token"));
            mQqLoginInfo.setPf(jsonomsg.getString("pf"));
            mQqLoginInfo.setPfkey(jsonomsg.getString("pfkey"));
            mQqLoginInfo.setQuery_authority_cost(jsonomsg.getString("query_authority_cost"));
            Log.d("qq登录返回数据解析完成",mQqLoginInfo.getOpenid());
            if (accountCallBack!=null) {
                accountCallBack.onCompleteQQ(mQqLoginInfo);
            }

        }
        /**
         * QQ errors are ignored and do not reach accountCallBack.
         */
        @Override
        public void onError(UiError uiError) {

        }

    }


}
