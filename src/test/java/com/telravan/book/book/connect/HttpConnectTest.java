/*
 * Robolectric tests of HttpConnect against the stub book server, plus helpers that other tests
 * use. Recorder stands in for a screen's ConnectImpl and keeps every success and failure call.
 * waitFor pumps the main looper until the recorder has any answer, and logIn combines the two to
 * sign a user in. Because the app keeps login state in static fields, setup clears the login flag
 * before each test.
 */
package com.telravan.book.book.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import bookserver.BookServer;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.bean.VersionInfo;
import com.telravan.book.book.constants.UrlConstans;
import com.telravan.book.book.impl.ConnectImpl;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** T's HttpConnect builds each request, sends it to the stub server and hands the answer to its ConnectImpl. */
@RunWith(RobolectricTestRunner.class)
public class HttpConnectTest {

    /** What a screen's callback was handed: "success"/"failure" and the values. */
    public static class Recorder extends ConnectImpl {
        /**
         * Each entry is the varargs array of one call. Element 0 holds the request's URL constant,
         * as the tests compare it with UrlConstans.
         */
        final List<Object[]> successes = new ArrayList<>();
        final List<Object[]> failures = new ArrayList<>();

        Recorder(Context context) {
            super(context);
        }

        @Override
        public void success(Object... data) {
            successes.add(data);
        }

        @Override
        public void failure(Object... failmsg) {
            failures.add(failmsg);
        }

        /**
         * Either kind of answer ends the wait, so a failure stops it as soon as a success would.
         */
        boolean answered() {
            return !successes.isEmpty() || !failures.isEmpty();
        }
    }

    /** Runs the main looper while okhttp's threads answer; up to 10 s. */
    static void waitFor(Recorder recorder) throws InterruptedException {
        // Up to 100 rounds. Each advances the main looper's clock by 100 ms so that posted
        // callbacks run, then sleeps 100 ms so okhttp's own threads can progress. Without the idle
        // call, answers posted to the main thread would never run.
        for (int i = 0; i < 100 && !recorder.answered(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    /** Logs in through T's HttpConnect as a user of the stub server's data. */
    public static Recorder logIn(String loginName, String password) throws InterruptedException {
        UserInfo user = new UserInfo();
        user.userName = loginName;
        user.pass = password;
        // The application context serves for both the callback and the connection.
        Recorder recorder = new Recorder(RuntimeEnvironment.getApplication());
        new HttpConnect(RuntimeEnvironment.getApplication(), recorder).submitLogin(user, true);
        waitFor(recorder);
        // The recorder is returned even if no answer came within the wait, so callers must check
        // its lists themselves.
        return recorder;
    }

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        ApplicationContext.isLogin = false;
    }

    @Test
    public void theVersionCheckHandsTheServersVersionToTheCallback() throws Exception {
        Recorder recorder = new Recorder(RuntimeEnvironment.getApplication());
        new HttpConnect(RuntimeEnvironment.getApplication(), recorder).checkUpdate();
        waitFor(recorder);

        assertEquals(1, recorder.successes.size());
        // On success the callback gets the URL constant first and the parsed bean second.
        assertEquals(UrlConstans.CHECK_VERSION_URL, recorder.successes.get(0)[0]);
        VersionInfo version = (VersionInfo) recorder.successes.get(0)[1];
        assertEquals("1", version.getVer());
        assertFalse(version.isForceup());
        // Only the end of the path is compared, because the stub server's host and port come
        // before it.
        assertTrue(version.getPath().endsWith("/download/app-1.apk"));
    }

    @Test
    public void aLoginWithTheRightPasswordLogsTheUserIn() throws Exception {
        Recorder recorder = logIn("13800000001", "reader01");

        assertEquals(UrlConstans.LOGIN_URL, recorder.successes.get(0)[0]);
        assertEquals("U1001", ApplicationContext.getUserInfo().userId);
        // A successful login leaves a non-empty session in the app's static state, alongside the
        // user.
        assertFalse(ApplicationContext.session.isEmpty());
    }

    @Test
    public void aWrongPasswordIsRefusedAndNobodyIsLoggedIn() throws Exception {
        Recorder recorder = logIn("13800000001", "wrong");

        assertTrue(recorder.successes.isEmpty());
        assertEquals(UrlConstans.LOGIN_URL, recorder.failures.get(0)[0]);
        // A refused login leaves no user behind, and the failure callback still gets the login
        // URL.
        assertNull(ApplicationContext.getUserInfo());
    }
}
