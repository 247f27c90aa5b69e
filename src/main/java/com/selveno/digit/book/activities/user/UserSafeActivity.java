/*
 * Security settings screen (安全设置). The back icon closes it, the two rows open the password-update
 * screen, and the checkbox stores the convenience-pay flag in the "user_info" preferences.
 * onCreate attaches the listeners before initValue restores the checkbox from that flag, so the
 * listener is already in place when the box is first set.
 */
package com.selveno.digit.book.activities.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;

import com.selveno.digit.book.BaseActivity;
import com.selveno.digit.book.common.utils.ActivityLauncher;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.R;

/**
 * <p>
 * Title: UserSafeActivity
 * </p>
 * <p>
 * Description: 安全设置
 * </p>
 */
public class UserSafeActivity extends BaseActivity implements OnClickListener, OnCheckedChangeListener {

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_safe);
        init();
        setListener();
        initValue();
    }

    private void init() {

    }

    private void setListener() {
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        findViewById(R.id.rlt_user_safe_update_login_pass).setOnClickListener(this);
        findViewById(R.id.rlt_user_safe_update_purchase_pass).setOnClickListener(this);
        ((CheckBox) findViewById(R.id.cb_enable_pay)).setOnCheckedChangeListener(this);
    }

    private void initValue() {
        mContext = this;
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.activity_user_safe_title);
        findViewById(R.id.iv_top_right).setVisibility(View.INVISIBLE);
        // Reads the stored flag, which defaults to false when it was never saved, and copies it
        // onto the box. Because setListener ran first, a setChecked that changes the box's state
        // also runs onCheckedChanged.
        if (SharedPreferencesUtils.getBooleanPreferences("user_info",
                "convenience_pay", false)) {
            ((CheckBox) findViewById(R.id.cb_enable_pay)).setChecked(true);
        } else {
            ((CheckBox) findViewById(R.id.cb_enable_pay)).setChecked(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.iv_top_left:
            finish();
            break;
        case R.id.rlt_user_safe_update_login_pass:
            // Both rows call the same launcher method and differ only in the boolean: true for the
            // login-password row, false for the purchase-password row.
            ActivityLauncher.showUpdatePurchasePass(mContext, true);
            break;
        case R.id.rlt_user_safe_update_purchase_pass:
            ActivityLauncher.showUpdatePurchasePass(mContext, false);
            break;

        default:
            break;
        }

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Every toggle, on or off, stores the new flag and resets convenience_pay_count to 0 in
        // the same preferences file.
        SharedPreferencesUtils.setBooleanPreferences("user_info",
                "convenience_pay", isChecked);
        SharedPreferencesUtils.setIntPreferences("user_info",
                "convenience_pay_count", 0);
    }
}
