/*
 * Checks the history and person info screens, reached from MainMenuActivity, on the database that
 * SStub.login sets up. The first test opens G100 on the wait screen and expects one history row
 * under the header. It then clears the static sqliteOperator field of SQLiteUtils by reflection
 * and logs in again, so the database is opened afresh. The second test saves a new name and waits
 * for the shown name to change. It then toggles auto login twice and checks that the stored user
 * name and password are kept. The text helper comes from PersonalCentreJobTest.
 */
package com.selveno.digit.book.activities.user;

import static com.telravan.book.book.activities.user.PersonalCentreJobTest.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.selveno.digit.book.SStub;
import com.selveno.digit.book.activities.MainMenuActivity;
import com.selveno.digit.book.activities.scanCode.NetworkScanWaitActivity;
import com.selveno.digit.book.activities.setting.LoginSettingActivity;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.telravan.book.R;
import com.telravan.book.book.activities.user.PersonInfoActivity;
import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.activities.user.UserHistoryActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** T's history and person info screens as S opens them, on the database S made first. */
@RunWith(RobolectricTestRunner.class)
public class HistoryAndPersonInfoTest {

    @Before
    public void setUp() throws Exception {
        SStub.start();
        SStub.login("13800000001", "reader01"); // S's helper makes the shared database
    }

    @Test
    public void historyListsTheGoodsSeenAndSOpensTheDatabaseAgain() throws Exception {
        // G100 is opened on the wait screen with no flag extra. The intent has no component
        // because it is passed straight to buildActivity.
        Robolectric.buildActivity(NetworkScanWaitActivity.class, new Intent().putExtra("goods", "G100")).setup();
        // A fixed idle is used here, because nothing on screen is awaited.
        SStub.idle(1000);
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        UserHistoryActivity history = SStub.next(main, R.id.iv_main_history_icon, UserHistoryActivity.class);
        ListView rows = ((PullToRefreshListView) history.findViewById(R.id.lv_user_common_list)).getRefreshableView();
        // The adapter may be null, or may hold only the header at first, so the wait needs both
        // conditions.
        SStub.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() > 1);
        assertEquals(2, rows.getAdapter().getCount()); // the header row and the goods seen

        Field instance = SQLiteUtils.class.getDeclaredField("sqliteOperator"); // S opens it again, as after a restart
        // The field is static, so set takes null for the instance, and setAccessible lets the test
        // write it whatever its access.
        instance.setAccessible(true);
        instance.set(null, null);
        SStub.login("13800000001", "reader01");
    }

    @Test
    public void personInfoSavesANicknameAndSKeepsItsLogin() throws Exception {
        // The stored password is read before any change so it can be compared after the auto-login
        // toggles.
        String password = SharedPreferencesUtils.getStringPreferences("user_info", "password");
        MainMenuActivity main = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        UserActivity user = SStub.next(main, R.id.iv_main_user_icon, UserActivity.class);
        PersonInfoActivity info = SStub.next(user, R.id.tv_user_person_info, PersonInfoActivity.class);
        // The login name is shown through a format string resource, so the expected text is built
        // from the same resource.
        assertEquals(info.getString(R.string.person_info_activity_login_name, "13800000001"), text(info, R.id.tv_person_info_login_name));
        SStub.type(info, R.id.tv_person_info_name, "Lin Shu 2");
        info.findViewById(R.id.btn_person_info_save).performClick();
        String shown = info.getString(R.string.person_info_activity_real_name, "Lin Shu 2");
        // The saved name appears only after the answer arrives, so the test waits until the
        // real-name text matches.
        SStub.idleUntil(() -> shown.equals(text(info, R.id.tv_person_info_real_name)));
        assertEquals(shown, text(info, R.id.tv_person_info_real_name));

        LoginSettingActivity settings = Robolectric.buildActivity(LoginSettingActivity.class).setup().get();
        settings.findViewById(R.id.rlt_login_auto).performClick(); // off and on again: S saves its login
        settings.findViewById(R.id.rlt_login_auto).performClick();
        // After the two toggles, the stored user name and password still match the logged-in
        // account.
        assertEquals("13800000001", SharedPreferencesUtils.getStringPreferences("user_info", "username"));
        assertEquals(password, SharedPreferencesUtils.getStringPreferences("user_info", "password"));
    }
}
