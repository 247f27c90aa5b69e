/*
 * Shows how many of the current user's download zips are unfinished and finished, and opens the
 * matching list screen when either row is tapped. setAdapter reloads both lists from SQLite and
 * redraws the counts; it runs at setup when a user id exists, when a list screen returns RESULT_OK
 * for request 100, when a progress broadcast reports progress equal to total, and after a
 * version-check response flags goods for update. The receiver is registered on the activity in
 * ThirdInitAction and unregistered in onDestroyView. An HTTP callback handles version-check and
 * goods-info responses, and routes goods info to the pay, login or goods detail screens.
 */
package com.telravan.book.book.activities.manage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseFragment;
import com.telravan.book.book.activities.codeDisplay.PurchasePayActivity;
import com.telravan.book.book.activities.download.DownOverActivity;
import com.telravan.book.book.activities.download.DownWaitActivity;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.resouces.GoodsDetailActivity;
import com.telravan.book.book.bean.CheckGoodsVersionInfo;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;
import com.telravan.book.book.view.CommonTipsDialog;

import java.util.ArrayList;
import java.util.List;

public class DownLoadMangerCodeFragment extends BaseFragment implements View.OnClickListener {

    private  RelativeLayout download;
    private  RelativeLayout downloadOver;
    /**
     * The receiver's filter is built from this action, so only broadcasts sent with exactly this
     * string reach CodeBroadcast.
     */
    private String dowanloadBroadcastAction = "com.telravan.book.action.updatecodeprogressNew";
    private CodeBroadcast mBroadCast;
    /**
     * Replaced as a whole by each setAdapter call; it stays null only if setAdapter never ran
     * because no user id was set.
     */
    private List<DownloadZipInfo> mUnFinishList;
    private List<DownloadZipInfo> mFinishList;
    private TextView tvDownNum;
    private TextView tvDownOVerNum;
    private Context mContext;

    /**
     * 检查 版本
     */
    private boolean mUpdateGoodsFlag = false;
    /**
     * Starts empty in SecondInitEvents and is replaced by the list carried in a version-check
     * response.
     */
    private List<CheckGoodsVersionInfo> mNeedUpdateGoods;
    /**
     * Goods ids from that response whose isNull flag is not "01"; these are marked as needing an
     * update in SQLite.
     */
    private List<String> mNeedUpdateGoodsIds;
    private HttpConnect mConnect;
    private GoodsDetailInfo mGoodsDetailInfo;
    private CommonTipsDialog mNotWifiUpdate;
    private boolean mClickFlag = false;

    /**
     * Android recreates fragments through the public no-argument constructor, so it has to exist
     * next to the others.
     */
    public DownLoadMangerCodeFragment() {

    }

    @SuppressLint("ValidFragment")
    public DownLoadMangerCodeFragment(Context context) {
        super(context);
    }

    /**
     * The lint check is suppressed because LocalBookManageActivity builds this fragment through
     * this three-argument form.
     */
    @SuppressLint("ValidFragment")
    public DownLoadMangerCodeFragment(ApplicationContext app, Activity mFather, Context mContext) {
        super(app, mFather, mContext);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the view to the container
        // itself.
        return inflater.inflate(R.layout.fragment_download_manager_code_new, container, false);
    }

    @Override
    protected void FirstInitViews() {
        // setAdapter writes to the two count TextViews found here, so these lookups have to run
        // before setAdapter is first called.
        download = (RelativeLayout) findViewById(R.id.rl_download_code);
        downloadOver = (RelativeLayout) findViewById(R.id.rl_download_code_over);
        tvDownNum = (TextView) findViewById(R.id.tv_download_code_hint);
        tvDownOVerNum = (TextView) findViewById(R.id.tv_download_code_over_hint);
    }

    @Override
    protected void SecondInitEvents() {
        // Kept for the intents started from the HTTP callback.
        mContext = getActivity();
        mConnect = new HttpConnect(mContext,
                new DownloadManagerCodeCallBack(mContext));
        // With no user id the lists stay null and the count views keep their layout text.
        if(!StringUtils.isEmpty(ApplicationContext.getCurrentUserId())){
            setAdapter();
        }
        mNeedUpdateGoods = new ArrayList<CheckGoodsVersionInfo>();
        download.setOnClickListener(this);
        downloadOver.setOnClickListener(this);
    }

    @Override
    protected void ThirdInitAction() {
        // Registered on the activity's context, which is why onDestroyView unregisters through the
        // activity as well.
        initBroadCast(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 绑定数据
     */
    private void setAdapter() {
        if(mUnFinishList==null){
            mUnFinishList = new ArrayList<>();
        }
        if(mFinishList==null){
            mFinishList = new ArrayList<>();
        }
        // Both queries are scoped to the current user; a null or empty result is replaced by a
        // fresh empty list just below, so size() is safe.
        mUnFinishList = SQLiteUtils.getInstance().selectAllUnFinishZips(ApplicationContext.getCurrentUserId());
        mFinishList = SQLiteUtils.getInstance().selectAllFinishZips(ApplicationContext.getCurrentUserId());
        if (StringUtils.isEmpty(mFinishList)){
            mFinishList = new ArrayList<>();
        }
        if (StringUtils.isEmpty(mUnFinishList)){
            mUnFinishList = new ArrayList<>();
        }
        // Counts are wrapped in full-width parentheses; for example 3 unfinished and 0 finished
        // zips display "（3）" and "（0）".
        tvDownNum.setText("（"+mUnFinishList.size()+"）");
        tvDownOVerNum.setText("（"+mFinishList.size()+"）");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_download_code:
                // The null check covers the case where no user id was set and setAdapter never
                // filled the lists.
                if (mUnFinishList != null && mUnFinishList.size() != 0) {
                    Intent downOverIntent = new Intent(getActivity(), DownWaitActivity.class);
                    // Both screens use request code 100, so a RESULT_OK return from either one
                    // reloads both counts.
                    startActivityForResult(downOverIntent, 100);
                } else {
                    ToastUtils.show("暂无正在下载资源", 0);
                }
                break;
            case R.id.rl_download_code_over:
                if (mFinishList != null && mFinishList.size() != 0) {
                    Intent downOverIntent = new Intent(getActivity(), DownOverActivity.class);
                    startActivityForResult(downOverIntent, 100);
                } else {
                    ToastUtils.show("暂无下载完成资源", 0);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // A cancelled return leaves the counts as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    setAdapter();
                    break;
            }
        }

    }

    private void initBroadCast(Context context) {
        // Registers only when no receiver is held, so a second call cannot register twice;
        // onDestroyView clears the field so the next call registers again.
        if (mBroadCast == null) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(dowanloadBroadcastAction);
            mBroadCast = new CodeBroadcast();
            context.registerReceiver(mBroadCast, filter);
        }
    }

    @Override
    public void onDestroyView() {
        Activity activity = getActivity();
        activity.unregisterReceiver(mBroadCast);
        mBroadCast = null;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    class CodeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras are read by key: goodsId, progress and total. Bundle.getLong returns 0 for a
            // missing key, so a broadcast with neither number counts as complete.
            Bundle bundle = intent.getExtras();
            String msgId = bundle.getString("goodsId");
            long progress = bundle.getLong("progress");
            long max = bundle.getLong("total");
            // Reloads only when a download reports completion, not on every tick; for example
            // progress 1048576 with total 1048576 triggers setAdapter, while 524288 of 1048576
            // does not.
            if (progress == max) {
                setAdapter();
            }
        }
    }

    /**
     * success[0] carries the request URL, which selects the branch, and success[1] carries the
     * parsed payload for that request.
     */
    private class DownloadManagerCodeCallBack extends ConnectImpl {

        public DownloadManagerCodeCallBack(Context context) {
            super(context);
        }

        @Override
        public void start(Object... start) {
            super.start(start);
        }

        @Override
        public void finish(Object... finish) {
            super.finish(finish);
        }

        @Override
        public void success(Object... success) {
            super.success(success);
            if (UrlConstans.CHECK_GOODS_VERSION_URL.equals(success[0])) {
                mNeedUpdateGoods = (List<CheckGoodsVersionInfo>) success[1];
                mNeedUpdateGoodsIds = new ArrayList<String>();
                for (int i=0;i<mNeedUpdateGoods.size();i++){
                    if (!mNeedUpdateGoods.get(i).getIsNull().equals("01")){
                        mNeedUpdateGoodsIds.add(mNeedUpdateGoods.get(i).getGoodsId());
                    }
                }
                // The database is written and the counts reloaded only when at least one id
                // qualifies; for example 3 entries with one marked "01" flag 2 goods ids as
                // needing update.
                if(mNeedUpdateGoodsIds.size()>0){
                    SQLiteUtils.getInstance().updateDownloadZipNeedUpdate(mNeedUpdateGoodsIds,ApplicationContext.getCurrentUserId(), true);
                    setAdapter();
                }
            } else if (UrlConstans.GET_GOODS_INFO.equals(success[0])) {
                mGoodsDetailInfo = (GoodsDetailInfo) success[1];
                // When the update flag is set, the goods info drives the update flow; otherwise it
                // drives opening the goods.
                if (mUpdateGoodsFlag) {
                    if (mGoodsDetailInfo.getIsNull().equals("01")){
                        ToastUtils.show("该资源已被设置为空码，无法更新");
                    }else if (mGoodsDetailInfo.getHasPaid().equals("false")){
                        if (ApplicationContext.isLogin){
                            Intent payIntent = new Intent(mContext,
                                    PurchasePayActivity.class);
                            payIntent.putExtra("GoodsInfo",mGoodsDetailInfo);
                            payIntent.putExtra("needUpdate",true);
                            mContext.startActivity(payIntent);
                        }else {
                            Intent loginintent = new Intent(mContext, LoginActivity.class);
                            mContext.startActivity(loginintent);
                        }
                    }
                }else {
                    // Paid goods open the detail screen and unpaid goods open the pay screen; both
                    // then finish the host activity. A hasPaid value other than "true" or "false"
                    // does nothing.
                    if (mGoodsDetailInfo.getHasPaid().equals("true")){
                        Intent goodsIntent = new Intent(mContext, GoodsDetailActivity.class);
                        goodsIntent.putExtra("GoodsInfo",mGoodsDetailInfo);
                        mContext.startActivity(goodsIntent);
                        getActivity().finish();
                    }else if (mGoodsDetailInfo.getHasPaid().equals("false")){
                        if (ApplicationContext.isLogin){
                            Intent payIntent = new Intent(mContext,
                                    PurchasePayActivity.class);
                            payIntent.putExtra("GoodsInfo",mGoodsDetailInfo);
                            mContext.startActivity(payIntent);
                            getActivity().finish();
                        }else {
                            ToastUtils.show("此商品为收费商品，请先登录");
                        }
                    }
                }

            }
        }

        @Override
        public void failure(Object... failure) {
            // A message in failure[1] is shown as a toast; otherwise handling is left to
            // ConnectImpl.
            if (failure.length > 1) {
                ToastUtils.show((String) failure[1]);
            } else {
                super.failure(failure);
            }
        }
    }
}
