/*
 * Logs in against the local book server, first with a wrong password and then with the right one,
 * and checks the refusal toast and the personal centre that opens. A second test checks the
 * password field's input rules without using the server. waitUntil is public and static, and
 * ForgetPassJobTest uses it as well.
 */
package com.telravan.book.book.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.user.UserActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login by phone and password, started as the personal centre starts it. */
@RunWith(RobolectricTestRunner.class)
public class LoginJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        // The login flag is a static field, so it is cleared to make each test start logged out.
        ApplicationContext.isLogin = false;
    }

    /** Runs the main looper while okhttp's threads answer; up to 10 s. */
    public static void waitUntil(BooleanSupplier done) throws InterruptedException {
        // Each round advances the main looper 100 ms and sleeps 100 ms of real time. Nothing is
        // returned, so callers must assert the condition themselves afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void aWrongPasswordShowsTheRefusalAndTheRightOneOpensThePersonalCentre() throws Exception {
        // The value 15 is the jump sign that, as the test shows, sends a successful login on to
        // UserActivity.
        Intent start = new Intent().putExtra("to_login_jump_sign", 15);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
        EditText name = login.findViewById(R.id.et_login_username);
        EditText password = login.findViewById(R.id.et_login_password);

        name.setText("13800000001");
        password.setText("wrong1");
        login.findViewById(R.id.ibtn_login).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // The refusal text is the server's message, shown as it comes back.
        assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(ApplicationContext.isLogin);

        password.setText("reader01");
        login.findViewById(R.id.ibtn_login).performClick();
        // The screen finishes only after the login succeeded and the next activity was started.
        waitUntil(login::isFinishing);
        assertTrue(ApplicationContext.isLogin);
        assertEquals("U1001", ApplicationContext.getUserInfo().userId);
        assertEquals(UserActivity.class.getName(),
                shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /** Typing into the middle of a full password refuses the character; so does an unsupported one typed over a selection. */
    @Test
    public void aCharacterTypedIntoAFullPasswordIsRefused() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText password = login.findViewById(R.id.et_login_password);
        // "reader01abcd" is 12 characters, which the field treats as full.
        password.setText("reader01abcd");
        password.setSelection(6);
        // Inserting "x" at position 6 would make 13 characters, so the field refuses it and the
        // text stays the same.
        password.getText().insert(6, "x");
        assertEquals("reader01abcd", password.getText().toString());
        password.setSelection(2, 4);
        // Positions 2 to 4 cover "ad". The replacement removes them but refuses the Chinese
        // character, so "re" + "er01abcd" gives "reer01abcd".
        password.getText().replace(2, 4, "\u4e2d");
        assertEquals("reer01abcd", password.getText().toString());
    }
}
