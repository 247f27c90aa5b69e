/*
 * Runs the app's start from SelectActivity against a local stub server and checks the login
 * answers through HttpConnect. Each test begins by restarting the stub with its shipped data and
 * clearing a static database holder that outlives Robolectric's per-test application. The first
 * test follows the intents: SelectActivity starts LoadingActivity. With the head URL pointed at
 * the stub, the splash performs a guest login and version check, then starts GuideActivity. The
 * second test submits a wrong and then a right password through one HttpConnect and checks what
 * reaches its callbacks and the login globals.
 */
package com.selveno.digit.book;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import bookserver.BookServer;
import com.selveno.digit.book.activities.LoadingActivity;
import com.selveno.digit.book.activities.login.LoginActivity;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.constants.UrlConstans;
import com.selveno.digit.book.impl.ConnectImpl;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S's start, SelectActivity from the manifest, and its HttpConnect, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SelectActivityTest {
    /**
     * The head URL both tests point the app at: the stub on this machine.
     */
    private static final String STUB = "http://localhost/jlzyw-mobile";

    @Before
    public void setUp() throws Exception {
        // Stopping first makes the start load the data as it ships.
        BookServer.stopServer(); // the data as it ships, whatever earlier tests wrote
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        // Gives the app an empty SD card.
        SdCard.insertEmpty();
        // S's SQLiteUtils keeps its databases in a static, which outlives Robolectric's per-test application
        Field instance = SQLiteUtils.class.getDeclaredField("sqliteOperator");
        instance.setAccessible(true);
        // Nulling the field means the next use builds it for this test's application.
        instance.set(null, null);
    }

    /** Runs the main looper while loopj's threads answer; up to 10 s. */
    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // 100 rounds of 100 ms cap the wait at about 10 s. If the time runs out the loop just ends
        // and the caller's asserts fail. Each round advances the looper's clock and also sleeps
        // for real, so loopj's threads can post their answers.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    @Test
    public void theServerChoiceLeadsThroughTheGuestLoginAndVersionCheckToTheGuide() throws Exception {
        // setup runs the full create-start-resume path; SelectActivity starts the splash straight
        // away and finishes.
        SelectActivity select = Robolectric.buildActivity(SelectActivity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), loading.getComponent().getClassName());
        assertTrue(select.isFinishing());
        // The server chosen at start is checked before the test replaces it with the stub.
        assertEquals("https://203.0.113.10/jlzyw-mobile", UrlConstans.CURRENT_SERVER_ADDRESS);

        UrlConstans.setHeadUrl(STUB); // the run's setting: the chosen server is the stub on this machine
        // The intent SelectActivity started is reused, so the splash gets the same extras.
        LoadingActivity activity = Robolectric.buildActivity(LoadingActivity.class, loading).setup().get();
        Intent[] next = new Intent[1];
        // The assignment inside the lambda keeps the intent, since getNextStartedActivity removes
        // what it returns.
        idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);

        // Fails with this message if the 10 s ran out.
        assertNotNull("no screen followed the splash", next[0]);
        assertEquals(GuideActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // the guest login's answer is kept: the visitor's id, and the visitor in S's user table
        String visitor = SharedPreferencesUtils.getStringPreferences("local_config", "visitor_userId");
        // The guest login stored a non-empty visitor id.
        assertFalse(visitor.isEmpty());
        // That same id is the first user in the local user table.
        assertEquals(visitor, SQLiteUtils.getInstance().getAllUser(true).get(0).userId);
    }

    @Test
    public void httpConnectHandsTheLoginAnswerToItsConnectImpl() throws Exception {
        UrlConstans.setHeadUrl(STUB);
        // The login screen is given an empty bundle under login_bundle.
        Intent login = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_bundle", new Bundle());
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
        List<Object> answers = new ArrayList<>();
        // Both callbacks add to one list, so the list's contents show which callback ran and with
        // what.
        HttpConnect connect = new HttpConnect(screen, new ConnectImpl(screen) {
            @Override
            public void success(Object... params) {
                answers.addAll(Arrays.asList(params));
            }

            @Override
            public void failure(Object... params) {
                answers.addAll(Arrays.asList(params));
            }
        });

        UserInfo wrong = new UserInfo();
        wrong.phoneNum = "13800000001";
        wrong.pass = "not-the-password";
        connect.submitLogin(wrong, false);
        idleUntil(() -> !answers.isEmpty());
        // A failure hands over the login URL and the server's message, and leaves the user id
        // unset and isLogin false.
        assertEquals(Arrays.asList(UrlConstans.LOGIN_URL, "用户名或密码错误"), answers);
        assertNull(ApplicationContext.mUserInfo.userId);
        assertFalse(ApplicationContext.isLogin);

        // Cleared, so the next wait waits for the new answer only.
        answers.clear();
        UserInfo user = new UserInfo();
        user.phoneNum = "13800000001";
        user.pass = "reader01";
        connect.submitLogin(user, false);
        idleUntil(() -> !answers.isEmpty());
        // Success hands back the same UserInfo object, which HttpConnect has filled with the
        // user's id.
        assertEquals(Arrays.asList(UrlConstans.LOGIN_URL, user), answers);
        assertEquals("U1001", user.userId);
        assertTrue(ApplicationContext.isLogin);
        assertEquals("13800000001", ApplicationContext.mUserInfo.phoneNum);
    }
}
