package com.telravan.book.book.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.login.LoginJobTest;
import com.telravan.book.book.activities.login.RegisterJobTest;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Bind account: the automatic login of a WeChat account (bound in the stub's data, signed in on an earlier run) that
 * no phone account holds yet opens BindAccountActivity; binding it to a phone account logs that account in.
 */
@RunWith(RobolectricTestRunner.class)
public class BindAccountJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        ApplicationContext.isLogin = false;
        SharedPreferencesUtils.setBooleanPreferences("user_info", "auto_login", true);
        SharedPreferencesUtils.setStringPreferences("third_party", "third_party_unionid", "wx-union-1002");
        SharedPreferencesUtils.setIntPreferences("third_party", "third_party_code", 1);
    }

    /** The server's next start reads its data afresh. */
    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    /** LoginActivity as the session-expired dialog starts it (ActivityLauncher.showLogin(context, 10)). */
    private static LoginActivity autoLogin() {
        Bundle bundle = new Bundle();
        bundle.putInt("login_flag", 10);
        return Robolectric.buildActivity(LoginActivity.class, new Intent().putExtra("login_bundle", bundle)).setup().get();
    }

    @Test
    public void anUnboundWeChatAccountIsBoundToAPhoneAccount() throws Exception {
        LoginActivity login = autoLogin();
        BindAccountActivity bind = RegisterJobTest.next(login, BindAccountActivity.class);
        ((EditText) bind.findViewById(R.id.et_login_username)).setText("13800000001");
        ((EditText) bind.findViewById(R.id.et_login_password)).setText("reader01");
        bind.findViewById(R.id.btn_bind).performClick();

        LoginJobTest.waitUntil(bind::isFinishing);
        assertEquals(bind.getString(R.string.bind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertEquals("U1001", ApplicationContext.getUserInfo().userId);

        // the WeChat account now logs in to the phone account, with nothing left to bind
        ApplicationContext.isLogin = false;
        SharedPreferencesUtils.setStringPreferences("third_party", "third_party_unionid", "wx-union-1002");
        LoginActivity again = autoLogin();
        LoginJobTest.waitUntil(again::isFinishing);
        assertTrue(ApplicationContext.isLogin);
        assertEquals("13800000001", ApplicationContext.getUserInfo().loginName);
        assertNull(shadowOf(again).getNextStartedActivity());
    }
}
