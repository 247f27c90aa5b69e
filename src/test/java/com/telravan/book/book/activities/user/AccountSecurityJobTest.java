/*
 * Robolectric tests of the account security screen, run against the stub book server. Before each
 * test the server is started from the directory named by the bookserver.dir system property, an
 * empty SD card is inserted and a second reader is logged in, and each test stops the server
 * afterwards. The test waits for the screen to load the bindings, answers the unbind dialog by
 * walking its views with clickText, then checks the toast, the row label, the quick-pay preference
 * and that no other screen was started.
 */
package com.telravan.book.book.activities.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.login.LoginJobTest;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Account security: the user's bound WeChat account shows as bound and can be unbound; the quick-pay switch is kept. */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityJobTest {

    @Before
    public void setUp() throws Exception {
        // Server, SD card and login come in this order because the login needs the server to be up
        // and writes to the app's storage.
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        HttpConnectTest.logIn("13800000002", "reader02");
    }

    /** The server's next start reads its data afresh. */
    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    @Test
    public void theBoundWeChatAccountIsUnbound() throws Exception {
        UserSafeActivity safe = Robolectric.buildActivity(UserSafeActivity.class).setup().get();
        TextView weChat = safe.findViewById(R.id.tv_safe_bind_wx);
        String unbind = safe.getString(R.string.activity_user_safe_enable_shortcut_unbind);
        // The screen fills the bindings from a server answer that arrives later, so the label is
        // awaited first. The assertion after it checks again, so the test still fails here if the
        // wait gives up.
        LoginJobTest.waitUntil(() -> unbind.equals(weChat.getText().toString()));
        assertEquals(unbind, weChat.getText().toString());
        assertEquals(safe.getString(R.string.activity_user_safe_enable_shortcut_bind),
                ((TextView) safe.findViewById(R.id.tv_safe_bind_qq)).getText().toString());
        // The bind row stays hidden, which fits a user who already has a binding.
        assertEquals(View.GONE, safe.findViewById(R.id.rlt_user_safe_bind).getVisibility());

        weChat.performClick();
        // The confirmation is the most recent dialog Robolectric saw after the click.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        // The dialog's button is found by its text, because the dialog comes from the screen's
        // code and offers no view id the test can use.
        clickText(confirm.getWindow().getDecorView(), safe.getString(R.string.confirm));
        // The unbind answer comes back through the server, so the test waits for the toast before
        // it reads the label.
        LoginJobTest.waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(safe.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(safe.getString(R.string.activity_user_safe_enable_shortcut_bind), weChat.getText().toString());

        ((CheckBox) safe.findViewById(R.id.cb_enable_pay)).performClick();
        // Reads the stored preference directly, with false as the default, so the value seen is
        // the one the checkbox click wrote.
        assertEquals(true, SharedPreferencesUtils.getBooleanPreferences("user_info", "convenience_pay", false));
        // Switching quick pay keeps the user on this screen.
        assertNull(shadowOf(safe).getNextStartedActivity());
    }

    /**
     * Depth-first search from a root view that clicks each TextView whose text equals the given
     * string. Buttons are TextViews, so a dialog button matches, and every match in the tree is
     * clicked.
     */
    private static void clickText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            view.performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) clickText(((ViewGroup) view).getChildAt(i), text);
        }
    }
}
