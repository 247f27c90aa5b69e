package com.telravan.book.book.activities.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Looper;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** WeChat, QQ and Weibo login: the code runs into the sign-in stand-ins, which report the user cancelled. */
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
        assertEquals("未检测到微信客户端", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.iv_login_qq).performClick();
        assertEquals("未检测到QQ客户端", ShadowToast.getTextOfLatestToast());

        for (String client : new String[] {"com.tencent.mm", "com.tencent.mobileqq"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = client;
            shadowOf(login.getPackageManager()).installPackage(info);
        }
        login.findViewById(R.id.iv_login_wx).performClick();
        assertEquals(2, ApplicationContext.mWXEntryFlag); // the request went to the WeChat stand-in
        login.findViewById(R.id.iv_login_qq).performClick();
        login.findViewById(R.id.iv_login_sina).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(ApplicationContext.isLogin);
        assertNull(ApplicationContext.getUserInfo());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(login.isFinishing());
    }
}
