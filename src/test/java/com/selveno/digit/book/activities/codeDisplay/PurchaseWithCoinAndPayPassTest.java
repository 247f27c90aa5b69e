package com.selveno.digit.book.activities.codeDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.digit.book.SStub;
import com.selveno.digit.book.activities.user.ForgetPayPassActivity;
import com.selveno.digit.book.activities.user.ModifyPayPassActivity;
import com.selveno.digit.book.activities.user.UserSafeActivity;
import com.selveno.digit.book.bean.GoodsInfo;
import com.telravan.book.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Pay password set, changed and recovered; a purchase with virtual coin fails without coin and the paid gate stays. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseWithCoinAndPayPassTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SStub.start();
    }

    /** A pay password screen (change, or recover when no old one is asked) with the code the stub "sent". */
    private Activity payPass(Activity screen, String oldPass, String newPass, String toast) throws InterruptedException {
        SStub.toastAfter(screen, R.id.iv_modify_pay_pass_get_vcode, app.getString(R.string.activity_vcode_input_code_send_success));
        SStub.type(screen, R.id.et_modify_pass_vcode, System.getProperty("bookserver.sms.13800000002"));
        if (oldPass != null) SStub.type(screen, R.id.et_modify_pass_old_pass, oldPass);
        SStub.type(screen, R.id.et_modify_pass_new_pass, newPass);
        SStub.type(screen, R.id.et_modify_pass_sure_new_pass, newPass);
        SStub.toastAfter(screen, R.id.iv_modify_pay_pass_sure, toast);
        return screen;
    }

    @Test
    public void payPasswordSetChangedRecoveredAndAPurchaseWithoutCoinRefused() throws Exception {
        SStub.login("13800000002", "reader02");

        // set (the login password stands for the pay password until one is set), refused with a wrong old one, changed
        UserSafeActivity safe = Robolectric.buildActivity(UserSafeActivity.class).setup().get();
        safe.findViewById(R.id.rlt_user_safe_update_purchase_pass).performClick();
        Intent modify = shadowOf(app).getNextStartedActivity();
        assertFalse(modify.getBooleanExtra("flag", true));
        String changed = app.getString(R.string.activity_modify_pay_pass_input_update_success);
        assertTrue(payPass(Robolectric.buildActivity(ModifyPayPassActivity.class, modify).setup().get(), "reader02", "246810", changed).isFinishing());
        payPass(Robolectric.buildActivity(ModifyPayPassActivity.class, modify).setup().get(), "reader02", "135790", "原密码错误");
        payPass(Robolectric.buildActivity(ModifyPayPassActivity.class, modify).setup().get(), "246810", "135790", changed);

        // the purchase screen of the paid goods, as the scan starts it: no coin, so buying at once is refused
        GoodsInfo goods = new GoodsInfo();
        goods.goodsId = "G101";
        goods.codeNumber = "G9787000000028";
        goods.codeName = "Songs of Autumn";
        goods.money = "6.00";
        goods.memo = "";
        PurchasePayActivity purchase = Robolectric.buildActivity(PurchasePayActivity.class,
                new Intent(app, PurchasePayActivity.class).putExtra("goods_info", goods)).setup().get();
        ListView list = purchase.findViewById(R.id.lv_user_common_list);
        TextView money = purchase.findViewById(R.id.tv_purchase_account_money);
        SStub.idleUntil(() -> list.getAdapter().getCount() > 1 && money.getText().length() > 0); // two answers: red packets, coin
        assertEquals(app.getString(R.string.activity_purchase_goods_account_money, "0"), money.getText().toString());
        SStub.toastAfter(purchase, R.id.iv_purchase_once_purchase, app.getString(R.string.activity_purchase_purchase_goods_money_unengous));

        // with the red packet: the pay password is asked; recovered through its "forgotten" link; the order is still refused
        View red = list.getAdapter().getView(1, null, list);
        red.findViewById(R.id.iv_use_red_package_purchase).performClick();
        Intent fill = shadowOf(purchase).getNextStartedActivityForResult().intent;
        assertEquals("R1", fill.getStringExtra("redId"));
        FillPurchasePassActivity pass = Robolectric.buildActivity(FillPurchasePassActivity.class, fill).setup().get();
        SStub.type(pass, R.id.et_input_purchase_pass, "246810");
        SStub.toastAfter(pass, R.id.iv_input_purchase_sure, "支付密码错误");
        pass.findViewById(R.id.tv_input_purchase_forget_pass).performClick();
        Intent forget = shadowOf(app).getNextStartedActivity();
        assertEquals(ForgetPayPassActivity.class.getName(), forget.getComponent().getClassName());
        payPass(Robolectric.buildActivity(ForgetPayPassActivity.class, forget).setup().get(), null, "112233",
                app.getString(R.string.activity_forget_pay_pass_input_update_success));
        SStub.type(pass, R.id.et_input_purchase_pass, "112233");
        SStub.toastAfter(pass, R.id.iv_input_purchase_sure, "虚拟币余额不足");
        assertFalse(pass.isFinishing());
        assertFalse(purchase.isFinishing());
    }
}
