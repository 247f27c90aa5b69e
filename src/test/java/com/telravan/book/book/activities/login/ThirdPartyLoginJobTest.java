/*
 * Checks the login screen's third-party buttons against a started BookServer. The first test shows
 * that, without the client packages, the WeChat and QQ buttons only toast. It then shows that,
 * once those packages are installed, none of the three buttons logs anyone in or leaves the
 * screen. The second test installs WeChat and sends the request. It then pauses the login screen
 * while a WXEntryActivity built from a WeChat answer completes the login. After resuming, it
 * checks that the bound account is logged in and that the account-binding screen comes next. setUp
 * empties the SD card and resets the login flag before each test.
 */
package com.telravan.book.book.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.Screens;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.setting.BindAccountActivity;
import com.telravan.book.wxapi.WXEntryActivity;
import com.telravan.book.wxapi.WeChatLoginCallbackTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat, QQ and Weibo login: the code runs into the sign-in stand-ins, which report the user cancelled; WeChat's
 * answer through the app's callback logs in the account its code is bound to.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        ApplicationContext.isLogin = false;
    }

    @Test
    public void noSignInMakesUpAnAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.iv_login_wx).performClick();
        // This toast is what the click shows when the WeChat package is not installed; QQ's button
        // makes the same check with its own text.
        assertEquals("未检测到微信客户端", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_login_qq).performClick();
        assertEquals("未检测到QQ客户端", ShadowToast.getTextOfLatestToast());

        for (String client : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = client;
            // Registering a PackageInfo under each client's package name with the shadow package
            // manager is what lets the app's installed-client checks pass for the clicks that
            // follow.
            shadowOf(login.getPackageManager()).installPackage(info);
        }
        login.findViewById(R.id.iv_login_wx).performClick();
        assertEquals(2, ApplicationContext.mWXEntryFlag); // the request went to the WeChat stand-in
        login.findViewById(R.id.iv_login_qq).performClick();
        login.findViewById(R.id.iv_login_sina).performClick();
        // Idling the main looper runs any callbacks the three clicks posted, so a login that
        // arrived late would still show up in the assertions below.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ApplicationContext.isLogin);
        assertNull(ApplicationContext.getUserInfo());
        // No started activity and a screen still open together show that no login path ran.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }

    @Test
    public void weChatsAnswerLogsInTheBoundAccount() throws Exception {
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(login.get().getPackageManager()).installPackage(weChat);
        login.get().findViewById(R.id.iv_login_wx).performClick();
        login.pause(); // WeChat asks the user, then answers through the app's callback
        // The intent carries the code "wx-union-1002", which the callback sends to the server; the
        // assertions below expect user U1002 back.
        Robolectric.buildActivity(WXEntryActivity.class, WeChatLoginCallbackTest.fromWeChat("wx-union-1002")).setup();
        login.resume();

        // nextScreenName gives the class name of the activity that the resumed login screen
        // started.
        assertEquals(BindAccountActivity.class.getName(), Screens.nextScreenName(login.get()));
        assertTrue(ApplicationContext.isLogin);
        assertEquals("U1002", ApplicationContext.getUserInfo().userId);
    }
}
