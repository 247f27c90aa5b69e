/*
 * Shows the account-security screen: it toggles a convenience-pay switch, opens password and
 * phone-binding screens, and lists which of three third-party logins are bound so they can be
 * unbound. Network calls go through one HttpConnect, which reports back through start, finish,
 * failure and success, with the request URL constant in the first argument. The bound state lives
 * in the parallel arrays accounts and uids, indexed 0 for WeChat, 1 for QQ and 2 for Weibo. Each
 * bind or unbind ends by fetching the OAuth list again, and success rebuilds all three buttons
 * from that list.
 */
package com.telravan.book.book.activities.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.activities.setting.BindAccountActivity;
import com.telravan.book.book.bean.QQLoginInfo;
import com.telravan.book.book.bean.SafeInfo;
import com.telravan.book.book.callback.AccountCallBack;
import com.telravan.book.book.callback.ConnectCallBack;
import com.telravan.book.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.NetworkMonitor;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.common.utils.ShowDialogUtils;
import com.telravan.book.book.common.utils.StringUtils;
import com.telravan.book.book.common.utils.ToastUtils;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.connect.HttpUtils;
import com.telravan.book.book.constants.SharedPreferencesConstants;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.view.CommonTipsDialog;
import com.telravan.book.book.view.LoadingProgressDialog;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

public class UserSafeActivity extends CustomSwipeBackActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, ConnectCallBack, AccountCallBack {

    /**
     * Passed to Tencent.onActivityResultData so QQ results land in onCompleteQQ.
     */
    private BaseActivity.QQUiListener qqUiListener;
    private BaseActivity.AuthListener authListener;

    private HttpConnect connect;

    private SsoHandler mSsoHandler;

    private TextView tv_safe_bind_wx;
    private TextView tv_safe_bind_qq;
    private TextView tv_safe_bind_wb;
    private View view_safe;
    private RelativeLayout rlt_user_safe_bind;
    private LinearLayout ll_user_safe;

    private String userName;
    private String pwd;

    /**
     * Slot i is true when the latest OAuth list had an entry for that platform; uids holds that
     * entry's unionid for the unbind call.
     */
    private boolean accounts[] = new boolean[3];
    private String uids[] = new String[3];

    /**
     * Slot chosen by the last tap, read by success to know which button to reset after an unbind.
     */
    private int status = 0;

    private ArrayList<SafeInfo> arrayList = new ArrayList<SafeInfo>();

    private LoadingProgressDialog progressDialog;
    /**
     * Read from preferences in both initValue and onResume, so returning from the binding screen
     * updates the layout.
     */
    private boolean isBind;

    private IWXAPI mWxApi = WXAPIFactory.createWXAPI(this, null);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_safe);
        init();
        // Must run before setListener, which adds a key listener to progressDialog, created only
        // in initValue.
        initValue();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isBind = SharedPreferencesUtils.getBooleanPreferences("third_party", "third_party_bind", false);
        // Without a binding, the security rows are hidden and only the bind row and view_safe
        // show.
        if (!isBind) {
            ll_user_safe.setVisibility(View.GONE);
            view_safe.setVisibility(View.VISIBLE);
            rlt_user_safe_bind.setVisibility(View.VISIBLE);
        } else {
            ll_user_safe.setVisibility(View.VISIBLE);
            view_safe.setVisibility(View.GONE);
            rlt_user_safe_bind.setVisibility(View.GONE);
        }

        // A WeChat login code is handled only while the entry flag is 2; resetting it to -1 first
        // means the same code is used once, not again on every later resume.
        if (!StringUtils.isEmpty(ApplicationContext.mWxLoginCode) && ApplicationContext.mWXEntryFlag == 2) {
            ApplicationContext.mWXEntryFlag = -1;
            // With stored credentials the code is bound straight away; otherwise
            // BindAccountActivity gets key 1 and the code as uid.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
                connect.bindUserAccountWithWeiXinCode(userName, pwd, ApplicationContext.mWxLoginCode);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("key", 1);
                bundle.putString("uid", ApplicationContext.mWxLoginCode);
                this.skipActivityForResult(BindAccountActivity.class, bundle);
            }
        }
    }

    private void init() {
        tv_safe_bind_wx = (TextView) this.findViewById(R.id.tv_safe_bind_wx);
        tv_safe_bind_qq = (TextView) this.findViewById(R.id.tv_safe_bind_qq);
        tv_safe_bind_wb = (TextView) this.findViewById(R.id.tv_safe_bind_wb);
        view_safe = findViewById(R.id.view_safe);
        rlt_user_safe_bind = (RelativeLayout) this.findViewById(R.id.rlt_user_safe_bind);
        ll_user_safe = (LinearLayout) this.findViewById(R.id.ll_user_safe);
    }

    private void setListener() {
        this.findViewById(R.id.iv_top_left).setOnClickListener(this);
        this.findViewById(R.id.rlt_user_safe_update_login_pass).setOnClickListener(this);
        ((CheckBox) this.findViewById(R.id.cb_enable_pay)).setOnCheckedChangeListener(this);
        tv_safe_bind_wx.setOnClickListener(this);
        tv_safe_bind_qq.setOnClickListener(this);
        tv_safe_bind_wb.setOnClickListener(this);
        rlt_user_safe_bind.setOnClickListener(this);

        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only the back key is consumed, and only while the dialog shows; other keys fall
                // through to the dialog.
                boolean flag = false;
                if (progressDialog.isShowing()) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Cancels the requests tagged with this activity before closing, so no
                        // callback arrives after finish.
                        HttpUtils.getOkHttpUtils().cancelTag(UserSafeActivity.this);
                        progressDialog.dismiss();
                        UserSafeActivity.this.finish();
                        flag = true;
                    }
                }
                return flag;
            }
        });
    }

    private void initValue() {
        mWxApi.registerApp("YOUR_WX_APP_ID");
        // Clears any leftover flag so a code from an earlier screen is not picked up by onResume.
        ApplicationContext.mWXEntryFlag = -1;

        // This activity is both the context and the ConnectCallBack for every request.
        connect = new HttpConnect(this, this);
        progressDialog = ShowDialogUtils.loading(this);
        qqUiListener = new BaseActivity.QQUiListener();
        authListener = new BaseActivity.AuthListener();

        this.setAccountCallBack(this);

        ((TextView) this.findViewById(R.id.tv_top_title)).setText(R.string.activity_user_safe_title);
        this.findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);

        if (SharedPreferencesUtils.getBooleanPreferences("user_info", "convenience_pay", false)) {
            ((CheckBox) this.findViewById(R.id.cb_enable_pay)).setChecked(true);
        } else {
            ((CheckBox) this.findViewById(R.id.cb_enable_pay)).setChecked(false);
        }

        isBind = SharedPreferencesUtils.getBooleanPreferences("third_party", "third_party_bind", false);
        // Credentials are loaded only when bound; otherwise userName and pwd stay null, and the
        // login callbacks open BindAccountActivity instead of binding directly.
        if (isBind) {
            connect.getUserOAuthInfosByUserId();
            userName = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_username", "");
            pwd = SharedPreferencesUtils.getStringPreferences("third_party", "third_party_pwd", "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_top_left:
                this.finish();
                break;
            case R.id.rlt_user_safe_update_login_pass:
                // Changing the password needs a bound phone; otherwise a toast asks the user to
                // bind one first.
                if (isBind)
                    ActivityLauncher.showUpdatePurchasePass(this, true);
                else
                    ToastUtils.show("请先绑定手机号！");
                break;
            case R.id.rlt_user_safe_bind:
                // Key 1 with no uid opens the plain phone-binding flow; a RESULT_OK return reloads
                // the OAuth list in onActivityResult.
                Bundle bundle = new Bundle();
                bundle.putInt("key", 1);
                this.skipActivityForResult(BindAccountActivity.class, bundle);
                break;
            case R.id.tv_safe_bind_wx:
                thirdPartyBindOrUnbind(0);
                break;
            case R.id.tv_safe_bind_qq:
                thirdPartyBindOrUnbind(1);
                break;
            case R.id.tv_safe_bind_wb:
                thirdPartyBindOrUnbind(2);
                break;
        }
    }

    private void thirdPartyBindOrUnbind(int code) {
        // Status is set even when nothing follows, so it always names the last slot tapped.
        status = code;
        // Only a bound slot reacts: with a network it asks to confirm the unbind, without one it
        // shows a short toast; an unbound slot does nothing here.
        if (accounts[code]) {
            if (!NetworkMonitor.checkNetworkInfo()) {
                ToastUtils.show(getResources().getString(R.string.toast_connect_internel_fail), 1000);
                return;
            } else {
                tip(code);
            }
        }
    }

    CommonTipsDialog mDeleteDialog;

    private void tip(int code) {
        // Button names and listeners are matched by position: index 0 confirm, index 1 cancel.
        List<String> buttonNames = new ArrayList<String>();
        buttonNames.add(getString(R.string.confirm));
        buttonNames.add(getString(R.string.dialog_common_btn_negative_cancel));
        String tip = "";
        // Any code outside 0 to 2 leaves the prompt empty.
        switch (code) {
            case 0:
                tip = "是否确认解除绑定微信?";
                break;
            case 1:
                tip = "是否确认解除绑定QQ?";
                break;
            case 2:
                tip = "是否确认解除绑定微博?";
                break;
        }
        final int tempCode = code;
        List<View.OnClickListener> clickListeners = new ArrayList<View.OnClickListener>();
        clickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 确认解除绑定
                mDeleteDialog.dissmissDialog();
                // Reset here because another button may have changed status while the dialog was
                // open.
                status = tempCode;
                // Checked again because a refresh may have replaced accounts between showing the
                // dialog and the tap.
                if (accounts[tempCode]) {
                    connect.unbindUserAccount(uids[tempCode]);
                }
            }
        });
        clickListeners.add(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDeleteDialog.dissmissDialog();
            }
        });
        mDeleteDialog = null;
        // The field is set before showDialog, so both listeners dismiss this dialog and not an
        // older one.
        mDeleteDialog = ShowDialogUtils.createWarningDialog(UserSafeActivity.this, tip, buttonNames, clickListeners);
        mDeleteDialog.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK return from a screen opened with BASE_SKIP_ACTIVITY means a binding may have
        // changed, so the list is fetched again.
        if (resultCode == RESULT_OK && requestCode == BASE_SKIP_ACTIVITY) {
            connect.getUserOAuthInfosByUserId();
        } else if (requestCode == 11101 || requestCode == 10102) {
            // QQ login / app bar results go to the Tencent SDK
            Tencent.onActivityResultData(requestCode, resultCode, data, qqUiListener);
        } else {
            // Any other result goes to the Weibo SSO handler, but only if one exists.
            if (mSsoHandler != null) {
                mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The switch state is saved first, so the read on the next line sees the new value.
        SharedPreferencesUtils.setBooleanPreferences("user_info", "convenience_pay", isChecked);
        if (ApplicationContext.getUserInfo() != null && SharedPreferencesUtils.getBooleanPreferences("user_info", "convenience_pay", isChecked)) {
            // Turning the switch on with a logged-in user sets the per-user pay counter, keyed by
            // userId, back to 0; turning it off leaves the counter alone.
            SharedPreferencesUtils.setIntPreferences("user_info",
                    SharedPreferencesConstants.getPayCount(ApplicationContext.getUserInfo().userId), 0);
        }
    }

    @Override
    public void start(Object... start) {
        // Shown only if not already showing, so overlapping requests don't open it twice.
        if (null != progressDialog) {
            if (!progressDialog.isShowing())
                progressDialog.show();
        }
    }

    @Override
    public void finish(Object... finish) {
        if (null != progressDialog) {
            if (progressDialog.isShowing())
                progressDialog.dismiss();
        }
    }

    @Override
    public void failure(Object... failure) {

        // failure[1], when present, is the message for the user; failure[0] is the request URL.
        if (failure.length > 1) {
            ToastUtils.show(failure[1].toString());
        }

        // After a failed unbind the list is fetched again so the buttons match the server.
        if (failure[0].toString().equals(UrlConstans.GET_UNBIND_USER_ACCOUNT_BY_UNIONID)) {
            connect.getUserOAuthInfosByUserId();
        }
    }

    @Override
    public void success(Object... success) {
        // A WeChat-code or unionid bind changes nothing locally; the refreshed list redraws the
        // buttons.
        if (success[0].toString().equals(UrlConstans.GET_BIND_USER_ACCOUNT_WITH_WEIXIN_CODE) || success[0].toString().equals(UrlConstans.GET_BIND_USER_ACCOUNT_BY_UNIONID)) {
            connect.getUserOAuthInfosByUserId();
        } else if (success[0].toString().equals(UrlConstans.GET_USER_OAUTH_INFOS_BY_USERID)) {
            arrayList = (ArrayList<SafeInfo>) success[1];
            // New arrays drop the old state, so a platform missing from the reply shows as
            // unbound.
            accounts = new boolean[3];
            uids = new String[3];
            // All three buttons are first reset to the unbound look, then only the platforms in
            // the list are switched to unbind.
            tv_safe_bind_wx.setBackgroundResource(0);
            tv_safe_bind_qq.setBackgroundResource(0);
            tv_safe_bind_wb.setBackgroundResource(0);
            tv_safe_bind_wx.setText(getString(R.string.activity_user_safe_enable_shortcut_bind));
            tv_safe_bind_qq.setText(getString(R.string.activity_user_safe_enable_shortcut_bind));
            tv_safe_bind_wb.setText(getString(R.string.activity_user_safe_enable_shortcut_bind));
            tv_safe_bind_wx.setTextColor(getResources().getColor(R.color.c_f87800));
            tv_safe_bind_qq.setTextColor(getResources().getColor(R.color.c_f87800));
            tv_safe_bind_wb.setTextColor(getResources().getColor(R.color.c_f87800));
            if (null != arrayList && arrayList.size() > 0) {
                for (int i = 0; i < arrayList.size(); i++) {
                    // oauthFrom "10" goes to slot 0, "11" to slot 1 and "20" to slot 2; other
                    // values are ignored. For example, a list with one entry whose oauthFrom is
                    // "11" gives accounts {false, true, false}, sets uids[1] to its unionid, and
                    // only the QQ button shows the unbind style.
                    if (arrayList.get(i).oauthFrom.equals("10")) {
                        tv_safe_bind_wx.setText(getString(R.string.activity_user_safe_enable_shortcut_unbind));
                        tv_safe_bind_wx.setBackgroundResource(R.drawable.bg_bind);
                        tv_safe_bind_wx.setTextColor(getResources().getColor(R.color.white));
                        accounts[0] = true;
                        uids[0] = arrayList.get(i).unionid;
                    } else if (arrayList.get(i).oauthFrom.equals("11")) {
                        tv_safe_bind_qq.setText(getString(R.string.activity_user_safe_enable_shortcut_unbind));
                        tv_safe_bind_qq.setBackgroundResource(R.drawable.bg_bind);
                        tv_safe_bind_qq.setTextColor(getResources().getColor(R.color.white));
                        accounts[1] = true;
                        uids[1] = arrayList.get(i).unionid;
                    } else if (arrayList.get(i).oauthFrom.equals("20")) {
                        tv_safe_bind_wb.setText(getString(R.string.activity_user_safe_enable_shortcut_unbind));
                        tv_safe_bind_wb.setBackgroundResource(R.drawable.bg_bind);
                        tv_safe_bind_wb.setTextColor(getResources().getColor(R.color.white));
                        accounts[2] = true;
                        uids[2] = arrayList.get(i).unionid;
                    }
                }
            }
        } else if (success[0].toString().equals(UrlConstans.GET_UNBIND_USER_ACCOUNT_BY_UNIONID)) {
            ToastUtils.show(getString(R.string.unbind_success));
            // Status is the slot whose dialog was confirmed; uids keeps its old value until the
            // next refresh.
            accounts[status] = false;
            // The stored unionid is cleared whatever slot was unbound.
            SharedPreferencesUtils.setStringPreferences("third_party", "third_party_unionid", "");
            switch (status) {
                case 0:
                    tv_safe_bind_wx.setText(getString(R.string.activity_user_safe_enable_shortcut_bind));
                    tv_safe_bind_wx.setBackgroundResource(0);
                    tv_safe_bind_wx.setTextColor(getResources().getColor(R.color.c_f87800));
                    break;
                case 1:
                    tv_safe_bind_qq.setText(getString(R.string.activity_user_safe_enable_shortcut_bind));
                    tv_safe_bind_qq.setBackgroundResource(0);
                    tv_safe_bind_qq.setTextColor(getResources().getColor(R.color.c_f87800));
                    break;
                case 2:
                    tv_safe_bind_wb.setText(getString(R.string.activity_user_safe_enable_shortcut_bind));
                    tv_safe_bind_wb.setBackgroundResource(0);
                    tv_safe_bind_wb.setTextColor(getResources().getColor(R.color.c_f87800));
                    break;
            }
        }
    }

    @Override
    public void onCompleteQQ(QQLoginInfo loginInfo) {
        // Binds the QQ openid directly when credentials are stored; otherwise key 2 sends the
        // openid to BindAccountActivity.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            connect.bindUserAccount(userName, pwd, loginInfo.getOpenid());
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("key", 2);
            bundle.putString("uid", loginInfo.getOpenid());
            this.skipActivityForResult(BindAccountActivity.class, bundle);
        }
    }

    @Override
    public void onCompleteWB(String uid, String access_token, String refresh_token) {
        // Same as the QQ path, but key 3 and the Weibo uid; the tokens are not used here.
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(pwd)) {
            connect.bindUserAccount(userName, pwd, uid);
        } else {
            Bundle bundle = new Bundle();
            bundle.putInt("key", 3);
            bundle.putString("uid", uid);
            this.skipActivityForResult(BindAccountActivity.class, bundle);
        }
    }
}
