/*
 * Goes through login, registration with an SMS code, password reset and the two head pickers in
 * one test, on one server whose state carries from step to step. The helper login() builds a fresh
 * login screen, types the phone and password, and waits for the toast the case calls for.
 * Registration passes through the phone screen and the code screen and returns to login, after
 * which the new account signs in. The forgotten-password step resets that same account's password.
 * Later steps depend on earlier ones: the reset needs the registered number, and the final logins
 * need the new password.
 */
package com.selveno.digit.book.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.selveno.digit.book.SStub;
import com.selveno.digit.book.activities.user.UpdateHeadActivity;
import com.selveno.digit.book.bean.UserInfo;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** S's login, registration with the code the stub "sends", forgotten password, and the head pickers. */
@RunWith(RobolectricTestRunner.class)
public class LoginRegisterForgotPassAndHeadTest {
    /**
     * Its shadow queue is polled for each activity the screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, ahead of any screen that talks to the server.
        SStub.start();
    }

    /** Logs in on the login screen; the toast tells an empty form, a refused password or a login. */
    private LoginActivity login(String phone, String pass, boolean right) throws InterruptedException {
        Bundle bundle = new Bundle();
        // The login screen reads this bundle from the "login_bundle" extra; the flag is 2 here.
        bundle.putInt("login_flag", 2);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(app, LoginActivity.class).putExtra("login_bundle", bundle)).setup().get();
        SStub.type(login, R.id.et_login_username, phone);
        SStub.type(login, R.id.et_login_password, pass);
        // Picks the awaited toast: an empty phone always expects the empty-form message whatever
        // the flag says; otherwise right expects the success message and false expects the
        // server's refusal text. For example, login("", "", false) waits for the empty-form
        // message.
        SStub.toastAfter(login, R.id.ibtn_login, phone.isEmpty() ? app.getString(R.string.activity_login_username_or_pass_is_null)
                : right ? app.getString(R.string.activity_login_success) : "用户名或密码错误");
        return login;
    }

    @Test
    public void logInRegisterWithTheSmsCodeResetThePasswordAndPickAHead() throws Exception {
        login("", "", false);
        // A refused password leaves the screen open; the correct one finishes it and sets
        // ApplicationContext.isLogin.
        assertFalse(login("13800000001", "wrong-pass", false).isFinishing());
        assertTrue(login("13800000001", "reader01", true).isFinishing());
        assertTrue(ApplicationContext.isLogin);

        // registration: login -> phone and password -> code sent by the stub -> login
        LoginActivity login = login("", "", false);
        // Pressing register starts the phone screen; its intent is taken straight from the queue
        // because the start happens synchronously.
        login.findViewById(R.id.ibtn_login_regist).performClick();
        Intent phoneIntent = shadowOf(app).getNextStartedActivity();
        PhoneActivity phone = Robolectric.buildActivity(PhoneActivity.class, phoneIntent).setup().get();
        SStub.type(phone, R.id.et_phone_input_username, "13800000001");
        SStub.type(phone, R.id.et_phone_input_password, "newreader9");
        // 13800000001 is the account that just logged in, so the server refuses it as already
        // registered; a fresh number is tried next.
        SStub.toastAfter(phone, R.id.iv_phone_pass_next, "该手机号已注册");
        SStub.type(phone, R.id.et_phone_input_username, "13900000009");
        phone.findViewById(R.id.iv_phone_pass_next).performClick();
        Intent[] next = new Intent[1];
        // Same one-slot pattern as elsewhere: the next-screen start arrives after the server
        // answers, so it is polled for.
        SStub.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ValidateCodeActivity.class.getName(), next[0].getComponent().getClassName());
        ValidateCodeActivity validate = Robolectric.buildActivity(ValidateCodeActivity.class, next[0]).setup().get();
        SStub.toastAfter(validate, R.id.ibtn_validate_code_send, app.getString(R.string.activity_vcode_input_code_send_success));
        // The stub's "sent" SMS code is read back from a system property keyed by the phone
        // number.
        SStub.type(validate, R.id.et_validate_code_input_code, System.getProperty("bookserver.sms.13900000009"));
        SStub.toastAfter(validate, R.id.ibtn_validate_code_finish, app.getString(R.string.activity_regist_success));
        // A successful registration returns to the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        login("13900000009", "newreader9", true);
        assertEquals(1, ApplicationContext.mUserInfo.picNum); // the head chosen at registration, which the user centre shows

        // forgotten password (of the new account; the server's state outlives a test): code to the phone, new password, then the login takes it
        ForgetPassActivity forget = Robolectric.buildActivity(ForgetPassActivity.class).setup().get();
        SStub.type(forget, R.id.et_forget_telphone, "13900000009");
        SStub.toastAfter(forget, R.id.ibtn_forget_send, app.getString(R.string.activity_vcode_input_code_send_success));
        SStub.type(forget, R.id.et_forget_code, System.getProperty("bookserver.sms.13900000009"));
        SStub.type(forget, R.id.et_forget_new_password, "reader22");
        SStub.toastAfter(forget, R.id.ibtn_forget_finish, app.getString(R.string.activity_forget_pass_update_success));
        assertTrue(forget.isFinishing());
        // After the reset, the registration password is refused and the new one is accepted.
        login("13900000009", "newreader9", false);
        login("13900000009", "reader22", true);

        // head pickers: the registration's, and the user centre's, which returns the choice
        Bundle regist = new Bundle();
        // Flag 0 opens the picker in its registration form, passed under "regist_bundle_name".
        regist.putInt("login_flag", 0);
        SelectHeadActivity select = Robolectric.buildActivity(SelectHeadActivity.class,
                new Intent(app, SelectHeadActivity.class).putExtra("regist_bundle_name", regist)).setup().get();
        // Heads in the pager are found by their view tag; tag "2" sets picNum to 2.
        select.findViewById(R.id.vp_head_select_page).findViewWithTag("2").performClick();
        assertEquals(2, select.picNum);
        UpdateHeadActivity update = Robolectric.buildActivity(UpdateHeadActivity.class).setup().get();
        update.findViewById(R.id.vp_head_select_page).findViewWithTag("3").performClick();
        update.findViewById(R.id.iv_head_select_next).performClick();
        // The user centre's picker returns result code 30 with the chosen head, 3, in the "picNum"
        // extra, then finishes.
        assertEquals(30, shadowOf(update).getResultCode());
        assertEquals(3, shadowOf(update).getResultIntent().getIntExtra("picNum", -1));
        assertTrue(update.isFinishing());
    }
}
