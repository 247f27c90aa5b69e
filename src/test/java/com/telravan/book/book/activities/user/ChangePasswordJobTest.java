/*
 * Robolectric tests of the change-login-password screen, run against the stub book server with the
 * first reader logged in. One test reaches the screen from account security, submits a wrong old
 * password and then the right one, and logs in again with the new password to show that the server
 * took it. The other builds the screen on its own, with no server round trip, and checks the
 * length cap on the new-password field.
 */
package com.telravan.book.book.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.login.LoginJobTest;
import com.telravan.book.book.activities.login.RegisterJobTest;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Change the login password from the account security screen: a wrong old password is refused, then it changes. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        HttpConnectTest.logIn("13800000001", "reader01");
    }

    /** The server's next start reads its data afresh. */
    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    /**
     * Puts the same new password in both the new and the confirm fields, so a mismatch between
     * them can never be the reason for a refusal; only the old password varies. The sure button
     * then submits the form.
     */
    private static void type(ModifyLoginPassActivity screen, String old, String fresh) {
        ((EditText) screen.findViewById(R.id.et_modify_pass_old_pass)).setText(old);
        ((EditText) screen.findViewById(R.id.et_modify_pass_new_pass)).setText(fresh);
        ((EditText) screen.findViewById(R.id.et_modify_pass_sure_new_pass)).setText(fresh);
        screen.findViewById(R.id.iv_modify_pay_pass_sure).performClick();
    }

    @Test
    public void theOldPasswordMustBeRightThenTheNewOneLogsIn() throws Exception {
        UserSafeActivity safe = Robolectric.buildActivity(UserSafeActivity.class).setup().get();
        safe.findViewById(R.id.rlt_user_safe_update_login_pass).performClick();
        ModifyLoginPassActivity modify = RegisterJobTest.next(safe, ModifyLoginPassActivity.class);
        assertEquals("13800000001", ((TextView) modify.findViewById(R.id.tv_modify_pay_pass_phone)).getText().toString());

        type(modify, "wrong1", "newer33");
        LoginJobTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal text is asserted literally, as it comes back from the server. The screen
        // stays open so the user can try again.
        assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(modify.isFinishing());

        type(modify, "reader01", "newer33");
        // A toast from the failed attempt already exists, so the wait is on the screen finishing
        // rather than on any toast.
        LoginJobTest.waitUntil(modify::isFinishing);
        assertEquals(modify.getString(R.string.activity_modify_pay_pass_input_update_success), ShadowToast.getTextOfLatestToast());
        // Clearing the flag lets logIn sign in again from scratch. The login then succeeds only if
        // the server now holds the new password.
        ApplicationContext.isLogin = false;
        HttpConnectTest.logIn("13800000001", "newer33");
        assertEquals("U1001", ApplicationContext.getUserInfo().userId);
    }

    @Test
    public void aCharacterTypedIntoAFullNewPasswordKeepsTwelve() {
        ModifyLoginPassActivity modify = Robolectric.buildActivity(ModifyLoginPassActivity.class).setup().get();
        EditText fresh = (EditText) modify.findViewById(R.id.et_modify_pass_new_pass);
        // Twelve characters: n-e-w-e-r plus 3344556.
        fresh.setText("newer3344556");
        fresh.setSelection(5);
        fresh.getText().insert(5, "X");
        // Inserting X at index 5 would make 13 characters. The field keeps the first twelve, so
        // the final 6 drops off.
        assertEquals("newerX334455", fresh.getText().toString());
    }
}
