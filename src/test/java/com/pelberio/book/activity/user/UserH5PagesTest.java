/*
 * Checks the user's local web pages by reading their HTML assets and sending the requests those
 * pages name to the stub server. Each page's activity is started and its loaded asset URL
 * compared. The bridge answers for the request environment, the common parameters and the login
 * are also checked. submit() drives the register and reset-password pages: it fetches an SMS code,
 * reads the page's request method and the field names of its params object, and fills them from a
 * map. shippedData restarts the server after the class to undo the paid order one test adds.
 */
package com.pelberio.book.activity.user;

import static com.pelberio.book.PTestSupport.appRequest;
import static com.pelberio.book.PTestSupport.asset;
import static com.pelberio.book.PTestSupport.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import bookserver.BookServer;
import bookserver.ServerData;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import com.pelberio.book.PTestSupport;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.login.UserForgetPasswordH5Activity;
import com.pelberio.book.activity.login.UserRegisterH5Activity;
import com.pelberio.book.activity.resources.CodeViewerActivity;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.http.response.SskAppBaseResponseHandler;
import com.telravan.book.R;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xwalk.core.XWalkView;

/** The user's local H5 pages: each loads its asset, asks the bridge for the API and the login, and its request answers. */
@RunWith(RobolectricTestRunner.class)
public class UserH5PagesTest extends PTestSupport {

    @Test
    public void listPagesShowTheUsersRowsAndOpenACode() throws Exception {
        // Adds a paid order for U1001 on G101 so that the resource page has a row to show.
        ServerData.paidOrders("U1001", "G101");
        PTestSupport.login("13800000001", "reader01");
        // The one-element array is the flag the anonymous handler sets and the waitFor lambda
        // reads.
        final boolean[] kept = {false};
        // Favourites G100 so that the collection page's request lists The River Town.
        SskAppRequest.execGoodsFavOper("G100", true, new SskAppBaseResponseHandler() {
            @Override
            public void handleCode200(List<JsonHashMapUtils> data) {
                kept[0] = true;
            }
        });
        PTestSupport.waitFor(() -> kept[0]);
        // Each row holds the activity class, the asset folder under hybrid/, and a text the
        // request's answer must contain, or null to check only the 200 code.
        Object[][] pages = {
                {UserCollectionH5Activity.class, "user_collection", "The River Town"},
                {UserHistoryH5Activity.class, "user_history", null},
                {UserResourceH5Activity.class, "user_resource", "Songs of Autumn"}, // U1001 has paid for G101
                {UserMessageH5Activity.class, "user_message", null},
        };
        XWalkView collection = null;
        for (Object[] page : pages) {
            @SuppressWarnings("unchecked")
            Activity activity = PTestSupport.start((Class<? extends Activity>) page[0], null);
            XWalkView view = activity.findViewById(R.id.activity_base_webview_wv);
            // Keeps the first page's view, the collection's, for the showCodeViewer call after the
            // loop.
            collection = collection == null ? view : collection;
            String url = "file:///android_asset/hybrid/" + page[1] + "/index.html";
            assertEquals(url, shadowOf((WebView) view.getChildAt(0)).getLastLoadedUrl());
            // The request to send is named by the first sdk.request('name' call in the page's
            // HTML, and the group captures that name.
            Matcher request = Pattern.compile("sdk\\.request\\('(\\w+)'").matcher(asset(page[1] + "/index.html"));
            assertTrue(request.find());
            // The environment answer must contain the API address, and the common parameters must
            // contain the getS() value of the stored login info.
            assertTrue(bridge(view, "getRequestEnv", new JSONObject(), true).contains(SskAppRequest.SSK_APP_IF));
            assertTrue(bridge(view, "getRequestCommonParams", new JSONObject(), true)
                    .contains(SskAppGlobalVariables.getLoginInfo().getS()));
            Map<String, String> params = new HashMap<>();
            // Every list request is sent for page 1 with 20 rows.
            params.put("page", "1");
            params.put("rows", "20");
            JSONObject answer = appRequest(request.group(1), params);
            // The message names the page and the whole answer, so a failure shows which request
            // went wrong.
            assertEquals(page[1] + ": " + answer, "200", answer.getString("code"));
            if (page[2] != null) {
                assertTrue(answer.toString().contains((String) page[2]));
            }
        }
        // showCodeViewer is called with an empty codeNumber, and the qrCodeId is expected to pass
        // through to the viewer's intent.
        bridge(collection, "showCodeViewer", new JSONObject().put("qrCodeId", "G100").put("codeNumber", ""), false);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CodeViewerActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("G100", next.getStringExtra("qrCodeId"));
    }

    /** The data as it ships, without the paid order, for the tests after. */
    @AfterClass
    public static void shippedData() throws Exception {
        // Starting again from bookserver.dir brings back the data without the paid order that
        // paidOrders added.
        BookServer.stopServer();
        BookServer.start(new File(System.getProperty("bookserver.dir")));
    }

    @Test
    public void infoPageShowsTheLoggedInUser() throws Exception {
        PTestSupport.login("13800000001", "reader01");
        XWalkView view = PTestSupport.start(UserInfoH5Activity.class, null).findViewById(R.id.activity_base_webview_wv);
        assertEquals("file:///android_asset/hybrid/user_info/index.html", shadowOf((WebView) view.getChildAt(0)).getLastLoadedUrl());
        // The assertion message is the whole answer, so a failure shows what the bridge returned.
        String info = bridge(view, "getLoginUserInfo", new JSONObject(), true);
        assertTrue(info, info.contains("\"loginName\":\"13800000001\"") && info.contains("\"userName\":\"Lin Shu\""));
    }

    @Test
    public void registerAndResetPasswordGoThroughTheSmsCode() throws Exception {
        String phone = "13900000077";
        Map<String, String> values = new HashMap<>();
        values.put("mobileNum", phone);
        values.put("mobileUseRName", "New Reader");
        values.put("password", "first01");
        Activity register = PTestSupport.start(UserRegisterH5Activity.class, null);
        // goBack with RESULT_OK is expected to finish the register page.
        assertEquals("200", submit("user_register", "register", values).getString("code"));
        XWalkView view = register.findViewById(R.id.activity_base_webview_wv);
        bridge(view, "goBack", new JSONObject().put("resultCode", -1), false);
        assertTrue(register.isFinishing());
        // Signing in with the new password proves the account exists. The login is then cleared
        // before the reset.
        PTestSupport.login(phone, "first01");
        SskAppGlobalVariables.setLoginInfo(null, null);

        PTestSupport.start(UserForgetPasswordH5Activity.class, null);
        values.put("password", "second02");
        values.put("vcode", "000000"); // a wrong code is refused
        assertEquals("验证码错误", submit("user_forget_password", "resetPassword", values).getString("message"));
        // submit removed the wrong vcode after the first call, so this call takes the server's
        // code from the system property.
        assertEquals("200", submit("user_forget_password", "resetPassword", values).getString("code"));
        PTestSupport.login(phone, "second02");
    }

    /** The page's two steps: "get code" (getVCode keeps the uuid), then its form's fields sent to the method. */
    private static JSONObject submit(String page, String method, Map<String, String> values) throws Exception {
        String html = asset(page + "/index.html");
        // Checks that the page really loads the shared vcode.js and binds its get-code step, so
        // the getVCode call below mirrors what the page does.
        assertTrue(page + " asks for a code", html.contains("src=\"../vcode.js\"") && html.contains("bindGetCode(sdk)")
                && asset("vcode.js").contains("sdk.request('getVCode', {mobileNum: mobileNum}"));
        Map<String, String> phone = new HashMap<>();
        phone.put("mobileNum", values.get("mobileNum"));
        // The first data row of the getVCode answer holds a uuid, which the later request must
        // send back.
        values.put("uuid", appRequest("getVCode", phone).getJSONArray("data").getJSONObject(0).getString("uuid"));
        // putIfAbsent keeps a code the caller chose, such as a wrong one. Otherwise the stub
        // server's code for this phone is read from the bookserver.sms.<phone> system property.
        values.putIfAbsent("vcode", System.getProperty("bookserver.sms." + values.get("mobileNum")));
        // The field names come from the page's var params = {...}; literal, matched on one line.
        // Each word followed by ": " counts as a field.
        Matcher form = Pattern.compile("var params = \\{(.*)\\};").matcher(html);
        assertTrue(form.find() && html.contains("sdk.request('" + method + "', params"));
        Map<String, String> params = new HashMap<>();
        for (Matcher key = Pattern.compile("(\\w+): ").matcher(form.group(1)); key.find(); ) {
            // Every field the page sends must have a value in the map, so a new field on the page
            // fails here with its name.
            assertNotNull(page + " sends " + key.group(1), values.get(key.group(1)));
            params.put(key.group(1), values.get(key.group(1)));
        }
        JSONObject answer = appRequest(method, params);
        // Removing vcode makes the next submit read the server's current code again, unless the
        // caller sets one first.
        values.remove("vcode");
        return answer;
    }
}
