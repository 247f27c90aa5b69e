/*
 * Runs the forgotten-password flow for U1002, starting from the login screen's link. It asks for
 * an SMS code and reads the code the book server places in a system property. It then enters the
 * code and a new password and finishes. The old password must then fail to log in and the new one
 * must succeed. tearDown stops the server so that its next start reads the original password
 * again.
 */
package com.telravan.book.book.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Forgotten password, from the login screen's link: the SMS code sets a new password, which then logs in. */
@RunWith(RobolectricTestRunner.class)
public class ForgetPassJobTest {
    private static final String PHONE = "13800000002";

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        ApplicationContext.isLogin = false;
        // Any code left from an earlier run is cleared, so the wait below only ends on a code sent
        // in this test.
        System.clearProperty("bookserver.sms." + PHONE);
    }

    /** The server's next start reads its data afresh. */
    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    @Test
    public void theCodeSetsANewPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Only one of the two links, Chinese or English, is shown depending on the locale, so the
        // test clicks whichever one is visible.
        int link = login.findViewById(R.id.tv_login_forget_password_chinese).isShown()
                ? R.id.tv_login_forget_password_chinese : R.id.tv_login_forget_password_english;
        login.findViewById(link).performClick();

        ForgetPassActivity forget = RegisterJobTest.next(login, ForgetPassActivity.class);
        ((EditText) forget.findViewById(R.id.et_forget_telphone)).setText(PHONE);
        forget.findViewById(R.id.ibtn_forget_send).performClick();
        // The server puts the code into the property when it handles the send request; the toast
        // marks the app's handling of the answer.
        LoginJobTest.waitUntil(() -> System.getProperty("bookserver.sms." + PHONE) != null);
        LoginJobTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        ((EditText) forget.findViewById(R.id.et_forget_code)).setText(System.getProperty("bookserver.sms." + PHONE));
        ((EditText) forget.findViewById(R.id.et_forget_new_password)).setText("fresh22");
        forget.findViewById(R.id.ibtn_forget_finish).performClick();

        // The screen finishes only after the server accepted the code and the new password.
        LoginJobTest.waitUntil(forget::isFinishing);
        assertEquals(forget.getString(R.string.activity_forget_pass_update_success), ShadowToast.getTextOfLatestToast());
        HttpConnectTest.logIn(PHONE, "reader02");
        // After the change, a login with the old password leaves isLogin false.
        assertFalse(ApplicationContext.isLogin);
        HttpConnectTest.logIn(PHONE, "fresh22");
        assertEquals("U1002", ApplicationContext.getUserInfo().userId);
    }
}
