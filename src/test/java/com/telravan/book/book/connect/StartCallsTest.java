package com.telravan.book.book.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bookserver.BookServer;
import com.telravan.book.book.constants.UrlConstans;

import java.io.File;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The calls of the start chains, sent the way the code sends them (T's UrlConstans and OKHttpParams keys, P's
 * SskPlatformRequest login post), over HTTPS to the stub server that the hosts file and trust store point at.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCallsTest {
    private final OkHttpClient client = new OkHttpClient();

    @BeforeClass
    public static void startServer() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
    }

    private JSONObject get(String url) throws Exception {
        return new JSONObject(client.newCall(new Request.Builder().url(url).build()).execute().body().string());
    }

    private JSONObject post(String url, String... keysAndValues) throws Exception {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < keysAndValues.length; i += 2) form.add(keysAndValues[i], keysAndValues[i + 1]);
        return new JSONObject(client.newCall(new Request.Builder().url(url).post(form.build()).build()).execute().body().string());
    }

    @Test
    public void guestLoginAndVersionCheckAreAnsweredFromTheData() throws Exception {
        JSONObject guest = get(UrlConstans.UN_REG_USER_INFO＿URL + "&appCode=sskAPP&mobileType=02&versionNum=1");
        assertTrue(guest.getBoolean("success"));
        String session = guest.getJSONArray("data").getJSONObject(0).getString("loginName");
        JSONObject user = get(UrlConstans.GET_USER_INFO_URL + "&appCode=sskAPP&S=" + session).getJSONArray("data").getJSONObject(0);
        assertEquals(guest.getJSONArray("data").getJSONObject(0).getString("userId"), user.getString("userId"));

        JSONObject current = get(UrlConstans.CHECK_VERSION_URL + "&appCode=sskAPP&sysType=02&versionNum=1").getJSONArray("data").getJSONObject(0);
        assertEquals("1", current.getString("versionNum"));
        assertFalse(current.getBoolean("isUpdate"));
        JSONObject older = get(UrlConstans.CHECK_VERSION_URL + "&appCode=sskAPP&sysType=02&versionNum=0").getJSONArray("data").getJSONObject(0);
        assertTrue(older.getBoolean("isUpdate"));
        assertEquals("https://www.books-service.example/ssk-platform-mobile/download/app-1.apk", older.getString("path"));
    }

    @Test
    public void aRegisteredUserLogsInAndAWrongPasswordIsRefused() throws Exception {
        String phone = "13912345678";
        String uuid = get(UrlConstans.DYNAMICCODE_URL + "&appCode=sskAPP&mobileNum=" + phone).getJSONArray("data").getJSONObject(0).getString("uuid");
        String code = System.getProperty("bookserver.sms." + phone);
        JSONObject badCode = get(UrlConstans.REGIST_URL + "&uuid=" + uuid + "&vcode=x" + code + "&mobileNum=" + phone + "&password=pw1");
        assertFalse(badCode.getBoolean("success"));
        assertTrue(get(UrlConstans.REGIST_URL + "&uuid=" + uuid + "&vcode=" + code + "&mobileNum=" + phone + "&password=pw1").getBoolean("success"));

        JSONObject login = get(UrlConstans.LOGIN_URL + "&appCode=sskAPP&username=" + phone + "&password=pw1");
        assertTrue(login.getBoolean("success"));
        assertEquals(phone, login.getJSONArray("data").getJSONObject(0).getString("loginName"));
        JSONObject refused = post("https://www.platform.example/ssk-platform-mobile/login", "appCode", "ssk", "username", phone, "password", "pw2");
        assertEquals("406", refused.getString("code"));
        assertFalse(refused.getBoolean("success"));
    }
}
