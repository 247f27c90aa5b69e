package com.selveno.digit.book;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import bookserver.BookServer;
import com.selveno.digit.book.activities.login.LoginActivity;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.constants.UrlConstans;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** S's jobs on the stub server: its start for a test, a login, and the main looper run while the answers come. */
public final class SStub {
    private SStub() {
    }

    /** Starts the stub server, points S at it and clears S's SQLiteUtils static, which outlives a test's application. */
    public static void start() throws Exception {
        BookServer.stopServer(); // the data as it ships, whatever earlier tests wrote
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        Field instance = SQLiteUtils.class.getDeclaredField("sqliteOperator");
        instance.setAccessible(true);
        instance.set(null, null);
        UrlConstans.setHeadUrl("http://localhost/jlzyw-mobile");
        ApplicationContext.isLogin = false; // as S's splash leaves it; a static that outlives a test
    }

    /** Logs in through S's login screen, started as its callers start it, and waits for the answer. */
    public static void login(String phone, String pass) throws InterruptedException {
        Bundle bundle = new Bundle();
        bundle.putInt("login_flag", 2);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("login_bundle", bundle);
        Activity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.et_login_username)).setText(phone);
        ((EditText) login.findViewById(R.id.et_login_password)).setText(pass);
        login.findViewById(R.id.ibtn_login).performClick();
        idleUntil(login::isFinishing);
    }

    /** Runs the main looper for about this long. */
    public static void idle(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until done, up to 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle(50);
    }

    /** Runs the main looper until an alert other than this one shows, up to 10 s; a loading spinner, which is an
     * AlertDialog too, doesn't count. */
    public static AlertDialog alertAfter(AlertDialog previous) throws InterruptedException {
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Clicks the button and waits for the toast it shows, which must be this one. */
    public static void toastAfter(Activity screen, int button, String toast) throws InterruptedException {
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** Clicks the view and starts the screen it starts, which must be this one. */
    public static <T extends Activity> T next(Activity from, int click, Class<T> screen) {
        from.findViewById(click).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
