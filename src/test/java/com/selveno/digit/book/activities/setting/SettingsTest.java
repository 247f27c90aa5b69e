/*
 * Walks the settings reached from the main menu with a logged-in user. It covers the Wi-Fi-only
 * switch and its stored preference, clearing downloads when nothing is stored, and the contact
 * screen. It also covers the auto-login toggle and log-off on the login setting screen, and it
 * builds the apology page. SStub.next takes a screen, a view id and a class and yields the next
 * screen, so screens are reached in the order a user taps them. The checks read
 * SharedPreferencesUtils and ApplicationContext.isLogin directly.
 */
package com.selveno.digit.book.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.selveno.digit.book.SStub;
import com.selveno.digit.book.SServer;
import com.selveno.digit.book.activities.ApologyActivity;
import com.selveno.digit.book.activities.MainMenuActivity;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** S's settings from the main menu: Wi-Fi only, clearing downloads, contact, login setting (auto login, log off); the placeholder page. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        SServer.start();
        SServer.login("13800000001", "reader01");
    }

    @Test
    public void settingsLoginSettingContactAndPlaceholder() throws Exception {
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        SettingActivity settings = SStub.next(main, R.id.iv_main_setting_icon, SettingActivity.class);
        View wifiOnly = settings.findViewById(R.id.iv_network_set_only_wifi);
        // The starting state is read rather than assumed, so the check holds whichever way the
        // preference began.
        int before = wifiOnly.getVisibility();
        settings.findViewById(R.id.rlt_setting_network_set).performClick();
        assertEquals(before == View.VISIBLE ? View.INVISIBLE : View.VISIBLE, wifiOnly.getVisibility());
        // network_type is expected to be 1 when the switch was visible before the tap and 0
        // otherwise. The -1 is only the default for a missing key.
        assertEquals(before == View.VISIBLE ? 1 : 0, SharedPreferencesUtils.getIntPreferences("local_config", "network_type", -1));
        settings.findViewById(R.id.rlt_clear_download_content).performClick(); // nothing downloaded yet
        assertEquals(settings.getString(R.string.activity_setting_clear_toast_not_file), ShadowToast.getTextOfLatestToast());

        // The settings screen stays the screen the next two are opened from.
        ConstactActivity contact = SStub.next(settings, R.id.rlt_setting_contact_us, ConstactActivity.class);
        assertEquals(contact.getString(R.string.activity_setting_constact_us), ((TextView) contact.findViewById(R.id.tv_top_title)).getText().toString());

        LoginSettingActivity login = SStub.next(settings, R.id.rlt_setting_login_setting, LoginSettingActivity.class);
        login.findViewById(R.id.rlt_login_auto).performClick(); // unset reads as on: the first tap turns it off
        // Each read passes the opposite of the expected value as its default, so a key that was
        // never written fails the check.
        assertFalse(SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login", true));
        login.findViewById(R.id.rlt_login_auto).performClick();
        assertTrue(SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login", false));
        login.findViewById(R.id.rlt_login_logoff).performClick();
        // Log-off ends asynchronously, so the test waits for isLogin to clear before it checks the
        // toast and the return to the main menu.
        SServer.idleUntil(() -> !ApplicationContext.isLogin);
        assertFalse(ApplicationContext.isLogin);
        assertEquals(login.getString(R.string.activity_setting_login_logoff_success), ShadowToast.getTextOfLatestToast());
        assertEquals(MainMenuActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // Auto login is also left off after log-off.
        assertFalse(SharedPreferencesUtils.getBooleanPreferences("user_info", "auto_login", true));

        assertNotNull(Robolectric.buildActivity(ApologyActivity.class).setup().get()); // the placeholder page opens
    }
}
