/*
 * Drives LoginActivity as a guest against the stub book server. First, each social sign-in button
 * is tapped to check the message, or the closed waiting dialog, that it ends in. Then a password
 * login is tried with a wrong password and with the right one. Static state (login, click
 * debounce) is reset first. The helpers read MaterialDialog text and advance the main looper while
 * network answers are awaited.
 */
package com.pelberio.book.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;

import bookserver.BookServer;

import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.telravan.book.R;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Login by password on the stub server; WeChat and QQ aren't installed, Weibo's sign-in reports cancelled. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
    }

    /**
     * Checks first, then runs up to 200 rounds of 100 ms looper time and 20 ms real sleep, and
     * returns the final check.
     */
    private static boolean await(Supplier<Boolean> what) throws InterruptedException {
        for (int i = 0; i < 200 && !what.get(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return what.get();
    }

    /**
     * Gives the content text only while the latest dialog is a showing MaterialDialog with a
     * content view, and otherwise an empty string, so waits can test for text without null checks.
     */
    private static String latestDialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog instanceof MaterialDialog && dialog.isShowing() && ((MaterialDialog) dialog).getContentView() != null
                ? ((MaterialDialog) dialog).getContentView().getText().toString() : "";
    }

    @Test
    public void passwordLoginAndSignInStandIns() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SskAppGlobalVariables.setLoginInfo(null, null);
        // ButterKnife's click debounce is static: a click of an earlier test may have left it off
        org.robolectric.util.ReflectionHelpers.setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the stand-ins: no WeChat, no QQ client, Weibo's sign-in cancelled (its waiting dialog closes)
        login.findViewById(R.id.activity_login_weixin_iv).performClick();
        // Checked right after the click with no idling, so this dialog is shown during the click
        // itself.
        assertEquals("未检测到微信客户端", latestDialogText());
        // Dismissed so that later checks of the latest dialog do not see this message still
        // showing.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        login.findViewById(R.id.activity_login_qq_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("未检测到QQ客户端", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.activity_login_sina_iv).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After idling, the third button's waiting dialog must already be closed, and no login has
        // been stored.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SskAppGlobalVariables.isLogin());

        // a wrong password is refused, the right one logs in and closes the screen
        ((EditText) login.findViewById(R.id.activity_login_username_et)).setText("13800000001");
        ((EditText) login.findViewById(R.id.activity_login_password_et)).setText("wrong");
        login.findViewById(R.id.activity_login_login_btn_rl).performClick();
        // Skips the in-progress dialog, whose text starts with 正在, and stops at the first other
        // message, the refusal.
        assertTrue(await(() -> !latestDialogText().isEmpty() && !latestDialogText().startsWith("正在")));
        ShadowDialog.getLatestDialog().dismiss();
        assertFalse(SskAppGlobalVariables.isLogin());
        ((EditText) login.findViewById(R.id.activity_login_password_et)).setText("reader01");
        login.findViewById(R.id.activity_login_login_btn_rl).performClick();
        // Success finishes the screen, so waiting on isFinishing covers the network round trip.
        assertTrue(await(login::isFinishing));
        assertEquals("U1001", SskAppGlobalVariables.getLoginUserId());
        assertEquals("Lin Shu", SskAppGlobalVariables.getLoginInfo().getUserName());
        // A successful password login also stores an auto-login user name in the configure store.
        assertNotNull(SskAppGlobalVariables.configure.getAutoLoginUserName());
    }
}
