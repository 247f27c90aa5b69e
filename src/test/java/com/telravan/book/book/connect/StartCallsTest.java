package com.telravan.book.book.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import bookserver.BookServer;
import com.telravan.book.book.constants.UrlConstans;

import java.io.File;

import java.util.Arrays;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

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

    @Test
    public void aDownloadResumesFromItsRangeAndUnpaidGoodsAreRefused() throws Exception {
        byte[] whole = client.newCall(new Request.Builder().url(UrlConstans.DownLoad_Base_URL + "G100&userId=U1002").build()).execute().body().bytes();
        Response rest = client.newCall(new Request.Builder().url(UrlConstans.DownLoad_Base_URL + "G100&userId=U1002").header("Range", "bytes=100-").build()).execute();
        assertEquals(206, rest.code());
        assertTrue(Arrays.equals(Arrays.copyOfRange(whole, 100, whole.length), rest.body().bytes()));
        // G101 is priced: only U1001 has a paid order for it in the data
        assertEquals(403, client.newCall(new Request.Builder().url(UrlConstans.DownLoad_Base_URL + "G101&userId=U1002").build()).execute().code());
        assertEquals(200, client.newCall(new Request.Builder().url(UrlConstans.DownLoad_Base_URL + "G101&userId=U1001").build()).execute().code());
    }

    @Test
    public void aNewPostWithAPictureAppearsInTheCommunityList() throws Exception {
        String session = get(UrlConstans.LOGIN_URL + "&username=13800000002&password=reader02").getJSONArray("data").getJSONObject(0).getString("S");
        RequestBody post = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("categoryIds", "PC2")
                .addFormDataPart("postText", "Where%20is%20chapter%20three%3F")
                .addFormDataPart("contentPic0", "a.png", RequestBody.create(MediaType.parse("image/png"), new byte[]{1, 2, 3})).build();
        client.newCall(new Request.Builder().url(UrlConstans.SAVE_POSTS_INFO + "&S=" + session).post(post).build()).execute().close();
        JSONObject found = get(UrlConstans.GET_LYL_LIST + "&loginUserId=U1002&postType=PC2&keyValue=chapter%20three&pageNumber=1&pageSize=20")
                .getJSONArray("data").getJSONObject(0).getJSONArray("results").getJSONObject(0);
        assertEquals("Where is chapter three?", found.getString("postText"));
        String picture = found.getJSONArray("postsImagesInfo").getJSONObject(0).getString("sourcePath");
        assertTrue(Arrays.equals(new byte[]{1, 2, 3}, client.newCall(new Request.Builder().url(picture).build()).execute().body().bytes()));
    }
}
