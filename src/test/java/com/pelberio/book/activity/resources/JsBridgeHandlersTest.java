/*
 * Drives a code viewer's page through the JavaScript bridge and checks what the page is answered
 * and what the app does. Each test starts an activity that holds an XWalkView and treats its first
 * child as the WebView that Robolectric shadows. It calls a bridge method with pageCalls and reads
 * the answer from the last script that WebView evaluated. The number at the end of each call's
 * arguments picks the callback that answer() looks for, so each call in a test uses a new number.
 * Login state lives in SskAppGlobalVariables and is cleared at the start of each test.
 */
package com.pelberio.book.activity.resources;

import static com.pelberio.book.activity.resources.CodePaywallTest.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.PTestSupport;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.MainActivity;
import com.pelberio.book.activity.login.LoginActivity;
import com.telravan.book.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

/** A free code's page calls the bridge's UI, environment, account and code-action handlers. */
@RunWith(RobolectricTestRunner.class)
public class JsBridgeHandlersTest extends PTestSupport {

    /** The argument that the page's callback got: SskSdkJsBridge.callback(n,[argument]); */
    private static String answer(WebView web, int callback) {
        // Only the last evaluated script is kept, so an answer must be read before the next bridge
        // call replaces it. If nothing has been evaluated yet the result is null, which the
        // waitFor loops treat as not ready.
        String script = shadowOf(web).getLastEvaluatedJavascript();
        String head = "SskSdkJsBridge.callback(" + callback + ",[";
        // Cuts off the head and the three closing characters "]);". For callback 1,
        // SskSdkJsBridge.callback(1,["negative"]); gives "negative" with its quotes, and an empty
        // argument list gives the empty string. A script for any other callback gives null.
        return script != null && script.startsWith(head) ? script.substring(head.length(), script.length() - 3) : null;
    }

    @Test
    public void uiEnvironmentAccountAndCodeActions() throws Exception {
        // Starts logged out, so the page's login call below is what signs the user in.
        SskAppGlobalVariables.setLoginInfo(null, null);
        CodeViewerActivity viewer = start(CodeViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CodeViewerActivity.class).putExtra("codeNumber", "G9787000000011"));
        // The viewer's webview field is private, hence the reflection. The view's first child is
        // the WebView whose shadow records loaded URLs and evaluated scripts.
        XWalkView view = ReflectionHelpers.getField(viewer, "webview");
        WebView web = (WebView) view.getChildAt(0);
        // Bridge calls are made only after the page's URL has been loaded.
        waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);

        // UI: a confirm shows the page's question and answers which button was pressed
        pageCalls(view, "confirm", "\"object\",\"function\"", "{\"message\":\"Delete this note?\"},1");
        // The confirm dialog is shown during the bridge call, so the latest dialog is the one that
        // call opened.
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete this note?", confirm.getContentView().getText().toString());
        // Pressing the button is what sends the answer, and the page gets the button's name as a
        // quoted string.
        confirm.getActionButton(DialogAction.NEGATIVE).performClick();
        assertEquals("\"negative\"", answer(web, 1));

        // environment: offline, the page is told so
        ConnectivityManager connectivity = (ConnectivityManager) viewer.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means there is no connection. The answer is the quoted string
        // "false", not a JSON boolean.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        pageCalls(view, "isNetworkAvailable", "\"object\",\"function\"", "{},2");
        assertEquals("\"false\"", answer(web, 2));
        // Restores a connected Wi-Fi network for the calls that follow.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));

        // account: the page's login signs in on the server and answers with the user; its logout signs out
        pageCalls(view, "login", "\"object\",\"function\"", "{\"username\":\"13800000002\",\"password\":\"reader02\"},3");
        // The login answer arrives only after the server replies, so the test polls until the
        // script for callback 3 appears.
        waitFor(() -> answer(web, 3) != null);
        JSONObject user = new JSONObject(answer(web, 3));
        assertEquals("true", user.getString("isLogin"));
        assertEquals("U1002", user.getString("userId"));
        // The login also sets the app-wide login state, not only the page's answer.
        assertEquals("U1002", SskAppGlobalVariables.getLoginUserId());
        pageCalls(view, "logout", "\"object\",\"function\"", "{},4");
        // Logout answers with an empty argument list.
        assertEquals("", answer(web, 4));
        assertFalse(SskAppGlobalVariables.isLogin());

        // code actions: the page learns its code, and its comments open with the code as extras
        pageCalls(view, "getQrcodeInfo", "\"object\",\"function\"", "{},5");
        // The qrcodeId is looked up for the code number the viewer was started with. The name the
        // comments screen must get is read back from this answer rather than written into the
        // test.
        JSONObject code = new JSONObject(answer(web, 5));
        assertEquals("G100", code.getString("qrcodeId"));
        assertEquals("G9787000000011", code.getString("codeNumber"));
        // gotoResourceComment takes no callback, so only the object argument type is given.
        pageCalls(view, "gotoResourceComment", "\"object\"", "{}");
        Intent comments = shadowOf(viewer).getNextStartedActivity();
        assertEquals(ResourcesCommentH5Activity.class.getName(), comments.getComponent().getClassName());
        assertEquals("G100", comments.getStringExtra("qrcodeId"));
        assertEquals(code.getString("qrcodeName"), comments.getStringExtra("qrcodeName"));
    }

    @Test
    public void gotoLoginAfterLogoutOpensTheLoginScreenWhoseLoginAnswersThePage() throws Exception {
        SskAppGlobalVariables.setLoginInfo(null, null); // as logout leaves it
        CodeViewerActivity viewer = start(CodeViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CodeViewerActivity.class).putExtra("codeNumber", "G9787000000011"));
        XWalkView view = ReflectionHelpers.getField(viewer, "webview");
        WebView web = (WebView) view.getChildAt(0);
        // Registers callback 1. After the login screen has signed the user in, the viewer's resume
        // is expected to answer it with an empty argument list.
        pageCalls(view, "registerCallback", "\"object\",\"function\"", "{},1");
        pageCalls(view, "gotoLogin", "\"object\"", "{}");
        // The login screen is started through the application context, so the application's shadow
        // records it, not the viewer's.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is built into a real LoginActivity so that its form can be filled in
        // and submitted.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_username_et)).setText("13800000002");
        ((EditText) login.findViewById(R.id.activity_login_password_et)).setText("reader02");
        login.findViewById(R.id.activity_login_login_btn_rl).performClick();
        // The login screen finishes once the login has gone through.
        waitFor(login::isFinishing);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(viewer); // back on the page
        // The whole script is compared, so the callback must be 1 and its argument list must be
        // empty.
        assertEquals("SskSdkJsBridge.callback(1,[]);", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void theCommunityTabsPageLoginAnswersThePage() throws Exception {
        SskAppGlobalVariables.setLoginInfo(null, null);
        MainActivity main = start(MainActivity.class, null);
        main.findViewById(R.id.activity_main_toolbar_community_iv).performClick();
        // The pages are read only after the community icon is clicked. Index 2 of MainActivity's
        // private pages list holds the page whose webview serves the community tab.
        java.util.List<?> pages = ReflectionHelpers.getField(main, "pages");
        XWalkView view = ReflectionHelpers.getField(pages.get(2), "webview");
        WebView web = (WebView) view.getChildAt(0);
        pageCalls(view, "login", "\"object\",\"function\"", "{\"username\":\"13800000002\",\"password\":\"reader02\"},1");
        waitFor(() -> answer(web, 1) != null);
        // A login from the tab's page answers through the bridge in the same way as a login from
        // the code viewer's page.
        assertEquals("U1002", new JSONObject(answer(web, 1)).getString("userId"));
    }
}
