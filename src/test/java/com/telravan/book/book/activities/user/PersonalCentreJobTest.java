/*
 * Robolectric tests of the personal centre, run against the stub book server. Setup clears the
 * app's login flag and cached user, so each test begins as a guest; tests that need a user log in
 * themselves, as fromCentre does before opening a row. The centre then fetches the user's info,
 * and the tests wait until that info is present before reading names or tapping rows. Follow-on
 * screens are taken from the started intents by RegisterJobTest.next or Screens.nextScreenName.
 */
package com.telravan.book.book.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.Screens;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.NoticeActivity;
import com.telravan.book.book.activities.NoticeDetailsActivity;
import com.telravan.book.book.activities.login.LoginActivity;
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

/** The personal centre: behind the login gate, then the user's name from the server, the personal info screen and the notices. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        // Both fields are cleared because a login in an earlier test in the same JVM would
        // otherwise leave the static state set.
        ApplicationContext.isLogin = false;
        ApplicationContext.mUserInfo = null;
    }

    /** The server's next start reads its data afresh. */
    @After
    public void tearDown() {
        BookServer.stopServer();
    }

    /**
     * Public, so other tests can read a TextView's text by its id.
     */
    public static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aGuestIsSentToLoginAndAUserSeesTheirInfo() throws Exception {
        UserActivity guest = Robolectric.buildActivity(UserActivity.class).setup().get();
        guest.findViewById(R.id.rl_user_person_info).performClick();
        Intent gate = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
        // The login screen gets a jump sign in the intent, and the test pins the value 15 that
        // this row passes.
        assertEquals(15, gate.getIntExtra("to_login_jump_sign", 0));

        HttpConnectTest.logIn("13800000001", "reader01");
        UserActivity user = Robolectric.buildActivity(UserActivity.class).setup().get();
        // the screen asks the server for the user's info
        LoginJobTest.waitUntil(() -> "likes history books".equals(ApplicationContext.getUserInfo().mobileUserInfo));
        assertEquals("Lin Shu", text(user, R.id.tv_user_phone));
        user.findViewById(R.id.rl_user_person_info).performClick();

        PersonInfoActivity info = RegisterJobTest.next(user, PersonInfoActivity.class);
        assertEquals("Lin Shu", text(info, R.id.tv_person_info_name));
        assertEquals(info.getString(R.string.person_info_activity_login_name, "13800000001"),
                text(info, R.id.tv_person_info_login_name));
        assertEquals("likes history books", text(info, R.id.tv_person_info_intro));
    }

    /** The screen that a row of a logged-in user's personal centre opens. */
    private static <T extends android.app.Activity> T fromCentre(int row, Class<T> screen) throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        UserActivity centre = Robolectric.buildActivity(UserActivity.class).setup().get();
        // Waiting here stops the row click from racing the centre's own fetch of the user.
        LoginJobTest.waitUntil(() -> ApplicationContext.getUserInfo().mobileUserInfo != null); // the centre has read the user
        centre.findViewById(row).performClick();
        return RegisterJobTest.next(centre, screen);
    }

    @Test
    public void aChangedNicknameShowsInTheCentre() throws Exception {
        PersonInfoActivity info = fromCentre(R.id.rl_user_person_info, PersonInfoActivity.class);
        // The address field is filled in asynchronously, so it is awaited before the form is
        // edited. Editing too early could let a late server answer overwrite the change.
        LoginJobTest.waitUntil(() -> "Hangzhou".equals(text(info, R.id.et_person_info_address)));
        assertEquals("34", text(info, R.id.et_person_info_age));
        ((TextView) info.findViewById(R.id.tv_person_info_name)).setText("Lin Shu 林书");
        info.findViewById(R.id.btn_person_info_save).performClick();
        String shown = info.getString(R.string.person_info_activity_real_name, "Lin Shu 林书");
        LoginJobTest.waitUntil(() -> shown.equals(text(info, R.id.tv_person_info_real_name)));
        assertEquals(info.getString(R.string.saved_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, text(info, R.id.tv_person_info_real_name));

        UserActivity reopened = Robolectric.buildActivity(UserActivity.class).setup().get();
        // The name is checked without waiting, so the new name must be shown as soon as the centre
        // is set up.
        assertEquals("Lin Shu 林书", text(reopened, R.id.tv_user_phone));
    }

    @Test
    public void theNoticesRowListsNoticesAndOpensOne() throws Exception {
        NoticeActivity notices = fromCentre(R.id.rl_user_my_notice, NoticeActivity.class);
        ListView list = notices.findViewById(R.id.lv_notification_list);
        // Rows exist only once the notices answer has arrived and the list has laid them out as
        // children.
        LoginJobTest.waitUntil(() -> list.getChildCount() > 0);
        assertEquals("New recitations", ((TextView) list.getChildAt(0).findViewById(R.id.tv_message)).getText().toString());
        // This list has no header row, so the first notice is at position 0.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals(NoticeDetailsActivity.class.getName(), Screens.nextScreenName(notices));
    }
}
