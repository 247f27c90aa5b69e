/*
 * Drives the splash three times with the last version check 91 days past, answering the update
 * dialog differently each time. Declining closes the splash with nothing started. Accepting on the
 * default network brings up the retry dialog and starts nothing. Accepting on Wi-Fi lets the stub
 * find the version current and start the guide. The guide's last page then opens the main menu,
 * which registers one location listener and stores no GPS info without a fix. Each splash run adds
 * to the same application's started-activity queue, which the asserts read in turn.
 */
package com.selveno.digit.book.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;


import com.selveno.digit.book.GuideActivity;
import com.selveno.digit.book.SStub;
import com.telravan.book.R;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;


import android.support.v4.view.ViewPager;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** S's splash after 90 days without a version check, then the guide to the main menu. */
@RunWith(RobolectricTestRunner.class)
public class SplashUpdateAndGuideTest {
    /**
     * The application of the current test, used for strings, services and started intents.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SStub.start();
    }

    /**
     * Seeds a visitor id, an older version and a last check 91 days ago, one day past the limit.
     * 91L × 24 × 3600 × 1000 = 7,862,400,000 ms, more than an int holds, which is why the long
     * literal comes first.
     */
    private LoadingActivity startOverdue() {
        SharedPreferencesUtils.setStringPreferences("local_config", "visitor_userId", "V1");
        SharedPreferencesUtils.setStringPreferences("local_config", "old_version", "1");
        SharedPreferencesUtils.setLongPreferences("local_config", "system_millisecond", System.currentTimeMillis() - 91L * 24 * 3600 * 1000);
        return Robolectric.buildActivity(LoadingActivity.class, new Intent(app, LoadingActivity.class)).setup().get();
    }

    @Test
    public void after90DaysTheUpdateDialogHoldsTheStartAndTheGuideLeadsToTheMainMenu() throws Exception {
        // declined: the app closes; left alone: nothing starts
        LoadingActivity loading = startOverdue();
        // The newest dialog after start is the update prompt.
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.please_update), shadowOf(update).getMessage().toString());
        // Three seconds with no started screen show that the dialog holds the start.
        SStub.idle(3000);
        assertNull(shadowOf(app).getNextStartedActivity());
        update.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        SStub.idle(100);
        assertTrue(loading.isFinishing());
        // Declining finishes the splash and starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        // accepted on a mobile network: the check needs Wi-Fi, the retry dialog holds
        startOverdue();
        // Accepted without Wi-Fi being set up.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SStub.idle(3000);
        assertEquals(app.getString(R.string.toast_connect_internel_fail),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(app).getNextStartedActivity());

        // accepted on Wi-Fi: the stub's version check finds this version current; the app starts with the guide
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // From here the active network reports connected Wi-Fi.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        startOverdue();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent[] guide = new Intent[1];
        // The lambda keeps the intent, since getNextStartedActivity removes what it returns.
        SStub.idleUntil(() -> (guide[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(app.getString(R.string.activity_setting_soft_version_is_new), ShadowToast.getTextOfLatestToast());
        assertEquals(GuideActivity.class.getName(), guide[0].getComponent().getClassName());

        // the guide's last page leads to the main menu, which asks for a location and has no fix
        GuideActivity guideScreen = Robolectric.buildActivity(GuideActivity.class, guide[0]).setup().get();
        ViewPager pager = guideScreen.findViewById(R.id.vp_guide);
        // Index 2 is the page the test treats as the last; false skips the scroll animation.
        pager.setCurrentItem(2, false);
        SStub.idle(100);
        View once = null;
        // The pager keeps neighbouring pages as children, each holding this button, so only the
        // visible one is taken. If none is visible, once stays null and the click throws.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = ((ViewGroup) pager.getChildAt(i)).findViewById(R.id.btn_once_show);
            if (button.getVisibility() == View.VISIBLE) once = button;
        }
        once.performClick();
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainMenuActivity.class.getName(), main.getComponent().getClassName());
        // The preference defaults to true, so reading false shows the guide wrote it.
        assertFalse(SharedPreferencesUtils.getBooleanPreferences("local_config", "first_enable", true));

        Robolectric.buildActivity(MainMenuActivity.class, main).setup();
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The main menu registered exactly one location listener.
        assertEquals(1, shadowOf(location).getRequestLocationUpdateListeners().size());
        SStub.idle(500);
        // No fix arrives, so gps_info stays empty.
        assertEquals("", SharedPreferencesUtils.getStringPreferences("local_config", "gps_info"));
    }
}
