/*
 * Drives registration through Robolectric screens against a locally started BookServer. The login
 * screen's register button leads to the phone screen, then to the code screen, and finally back to
 * login, where the new account signs in. The code screen's code is read back from a system
 * property that the server sets. setUp starts the server, empties the SD card, marks the app
 * logged out and clears that property; tearDown stops the server. The static next helper is shared
 * by each step: it polls for the intent the current screen started and builds the next screen from
 * it.
 */
package com.telravan.book.book.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register from the login screen: phone and password, the SMS code, then the new user logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterJobTest {
    /**
     * The number is used both as the new user name and as the suffix of the system property under
     * which the server leaves the SMS code.
     */
    private static final String PHONE = "13900000009";

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        ApplicationContext.isLogin = false;
        // Clearing the property means the wait after tapping send can only be satisfied by a code
        // sent in this run, not by one left by an earlier test in the same JVM.
        System.clearProperty("bookserver.sms." + PHONE);
    }

    /** The screen that activity starts next, built with the intent it started it with. */
    public static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent[] started = new Intent[1];
        // A lambda can only capture effectively final locals, so the started intent is written
        // into a one-element array; polling goes on until the activity reports a started intent.
        LoginJobTest.waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertNotNull(screen.getSimpleName() + " was not started", started[0]);
        // Fully qualified names are compared, so a screen with the same simple name in another
        // package still fails.
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        // setup runs create, start and resume with the captured intent, so the new screen sees the
        // extras the previous screen passed.
        return Robolectric.buildActivity(screen, started[0]).setup().get();
    }

    /** The server's next start reads its data afresh. */
    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    @Test
    public void aNewPhoneGetsACodeRegistersAndLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.ibtn_login_regist).performClick();

        PhoneActivity phone = next(login, PhoneActivity.class);
        ((EditText) phone.findViewById(R.id.et_phone_input_username)).setText(PHONE);
        ((EditText) phone.findViewById(R.id.et_phone_input_password)).setText("newpass1");
        phone.findViewById(R.id.iv_phone_pass_next).performClick();

        ValidateCodeActivity validate = next(phone, ValidateCodeActivity.class);
        validate.findViewById(R.id.ibtn_validate_code_send).performClick();
        // Two waits are needed because the answer reaches the screen asynchronously: first the
        // server must have recorded the code, then the screen must have shown its toast.
        LoginJobTest.waitUntil(() -> System.getProperty("bookserver.sms." + PHONE) != null);
        LoginJobTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(validate.getString(R.string.activity_vcode_input_code_send_success), ShadowToast.getTextOfLatestToast());
        ((EditText) validate.findViewById(R.id.et_validate_code_input_code))
                .setText(System.getProperty("bookserver.sms." + PHONE));
        validate.findViewById(R.id.ibtn_validate_code_finish).performClick();

        LoginActivity again = next(validate, LoginActivity.class);
        // The code screen raises the success toast before it starts login again, so the toast is
        // already there once next has returned.
        assertEquals(validate.getString(R.string.activity_regist_success), ShadowToast.getTextOfLatestToast());
        ((EditText) again.findViewById(R.id.et_login_username)).setText(PHONE);
        ((EditText) again.findViewById(R.id.et_login_password)).setText("newpass1");
        again.findViewById(R.id.ibtn_login).performClick();
        // The async login finishes the screen when it succeeds, so the global login state is
        // checked only after that.
        LoginJobTest.waitUntil(again::isFinishing);
        assertTrue(ApplicationContext.isLogin);
        assertEquals(PHONE, ApplicationContext.getUserInfo().userName);
    }
}
