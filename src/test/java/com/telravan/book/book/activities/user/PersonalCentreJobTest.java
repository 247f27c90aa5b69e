package com.telravan.book.book.activities.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.login.LoginActivity;
import com.telravan.book.book.activities.login.LoginJobTest;
import com.telravan.book.book.activities.login.RegisterJobTest;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The personal centre: behind the login gate, then the user's name from the server and the personal info screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        ApplicationContext.isLogin = false;
        ApplicationContext.mUserInfo = null;
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void aGuestIsSentToLoginAndAUserSeesTheirInfo() throws Exception {
        UserActivity guest = Robolectric.buildActivity(UserActivity.class).setup().get();
        guest.findViewById(R.id.rl_user_person_info).performClick();
        Intent gate = shadowOf(guest).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), gate.getComponent().getClassName());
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
}
