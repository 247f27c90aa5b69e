package com.selveno.digit.book;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.selveno.digit.book.connect.HttpConnect;
import com.selveno.digit.book.impl.BaseConnectImpl;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.bean.UserInfo;

import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** S's screens on the stub server: an empty card, S's databases afresh, the head URL at the stub, a login. */
public final class SServer {
    private SServer() {
    }

    /** As SStub.start. */
    public static void start() throws Exception {
        SStub.start();
    }

    /** As SStub.idleUntil: runs the main looper while loopj's threads answer; up to 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        SStub.idleUntil(done);
    }

    /** Logs the user in through S's HttpConnect, as LoginActivity does. */
    public static void login(String phone, String password) throws InterruptedException {
        Context context = RuntimeEnvironment.getApplication();
        UserInfo user = new UserInfo();
        user.phoneNum = phone;
        user.pass = password;
        boolean[] answered = new boolean[1];
        new HttpConnect(context, new BaseConnectImpl() {
            @Override
            public void success(Object... params) {
                answered[0] = true;
            }

            @Override
            public void failure(Object... params) {
                answered[0] = true;
            }
        }).submitLogin(user, false);
        idleUntil(() -> answered[0]);
        assertTrue("login failed", phone.equals(ApplicationContext.mUserInfo.phoneNum) && ApplicationContext.isLogin);
    }
}
