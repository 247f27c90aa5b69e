/*
 * Walks a priced code through CodeViewerActivity against the stub book server. As a guest, the
 * paywall dialog's positive button starts LoginActivity for a result. After a login as a user who
 * has not paid, it starts ResourcesPayH5Activity with request code 1005 and the code's id and
 * price. The pay page's H5 calls are fed in through the bridge's prompt handler: getExtras must
 * answer, and both pay calls must show that no payment client is present. The viewer then receives
 * a cancelled result and finishes.
 */
package com.pelberio.book.activity.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import bookserver.BookServer;

import cn.alvotro.android.library.xwalkview.bridge.client.InjectedXWalkUIClient;
import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;
import cn.telvinex.android.library.ssk.platform.http.handler.IFLoginResponseHandler;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.activity.login.LoginActivity;
import com.pelberio.book.bean.LoginType;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkJavascriptResult;
import org.xwalk.core.XWalkView;

/** A priced code stays behind its gate: a guest is sent to login, a user who hasn't paid to the pay page, whose payment answers unpaid. */
@RunWith(RobolectricTestRunner.class)
public class CodePaywallTest {

    @BeforeClass
    public static void startServer() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
    }

    /**
     * Polls up to 200 rounds of 100 ms looper time and 20 ms real sleep until the supplier returns
     * non-null. Here a Boolean false counts as an answer, so callers map "not yet" to null. It
     * returns null on timeout.
     */
    private static <T> T await(Supplier<T> what) throws InterruptedException {
        T value = null;
        for (int i = 0; i < 200 && value == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            value = what.get();
        }
        return value;
    }

    /** The latest dialog, once it shows the given text. */
    private static MaterialDialog dialogSaying(String text) throws InterruptedException {
        // Yields null while the latest dialog is some other dialog or has other text, so the wait
        // continues until a dialog with this text shows.
        return await(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog instanceof MaterialDialog && dialog.isShowing() && ((MaterialDialog) dialog).getContentView() != null
                    && text.equals(((MaterialDialog) dialog).getContentView().getText().toString()) ? (MaterialDialog) dialog : null;
        });
    }

    private static Intent viewCode(String codeNumber) {
        // An explicit intent for the viewer, with the code number in the codeNumber extra it
        // reads.
        return new Intent(RuntimeEnvironment.getApplication(), CodeViewerActivity.class).putExtra("codeNumber", codeNumber);
    }

    /** A page's call as the bridge's prompt() hands it in; returns the immediate reply. */
    static String pageCalls(XWalkView view, String method, String types, String args) {
        // Reads the injected UI client from the view's uiClient field and calls its onJsPrompt
        // with the JSON message the page's bridge would send, passing the bridge name as the
        // default value. Only confirmWithResult stores the reply. The method returns null if the
        // handler never answers that way. types and args are spliced in unescaped, so callers pass
        // ready JSON fragments.
        InjectedXWalkUIClient client = ReflectionHelpers.getField(view, "uiClient");
        String[] answer = new String[1];
        client.onJsPrompt(view, "file:///android_asset/hybrid/page.html",
                "{\"method\":\"" + method + "\",\"types\":[" + types + "],\"args\":[" + args + "]}", "SskSdkJsBridge",
                new XWalkJavascriptResult() {
                    // confirm and cancel carry no value, so only confirmWithResult records an
                    // answer.
                    public void confirm() {
                    }

                    public void confirmWithResult(String value) {
                        answer[0] = value;
                    }

                    public void cancel() {
                    }
                });
        return answer[0];
    }

    @Test
    public void pricedCodeNeedsLoginThenPaymentWhichStaysUnpaid() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        SskAppGlobalVariables.setLoginInfo(null, null); // a guest, whatever an earlier test left
        // a guest: the priced code asks for a login
        CodeViewerActivity guestViewer = Robolectric.buildActivity(CodeViewerActivity.class, viewCode("G9787000000028")).setup().get();
        dialogSaying("此二维码为收费二维码，需要登录付费后方可查看").getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guestViewer).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // logged in as a user who hasn't paid for it: the pay page, with the code's id, name and price
        SskPlatformRequest.getTelvinexInstance().execLogin("13800000002", "reader02", null, new IFLoginResponseHandler() {
            @Override
            public void doHandlerSuccess(Response response) {
                SskAppGlobalVariables.setLoginInfo(LoginType.MOBILE, response);
            }
        });
        // Maps false to null, because await waits for a non-null value and would take false as an
        // answer.
        assertNotNull(await(() -> SskAppGlobalVariables.isLogin() ? true : null));
        CodeViewerActivity viewer = Robolectric.buildActivity(CodeViewerActivity.class, viewCode("G9787000000028")).setup().get();
        dialogSaying("此二维码为收费二维码，需要付费后方可查看").getActionButton(DialogAction.POSITIVE).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult pay = shadowOf(viewer).getNextStartedActivityForResult();
        // The viewer starts the pay page with request code 1005; the result sent back below goes
        // to this request.
        assertEquals(1005, pay.requestCode);
        assertEquals(ResourcesPayH5Activity.class.getName(), pay.intent.getComponent().getClassName());
        assertEquals("G101", pay.intent.getStringExtra("qrCodeId"));
        assertEquals("6.0", pay.intent.getStringExtra("price"));

        // the pay page: its H5 page reads the extras over the bridge, then pays by WeChat and by Alipay
        ResourcesPayH5Activity payPage = Robolectric.buildActivity(ResourcesPayH5Activity.class, pay.intent).setup().get();
        XWalkView view = ReflectionHelpers.getField(payPage, "webview");
        WebView web = (WebView) view.getChildAt(0);
        // The page's URL is set asynchronously, so wait until the web view has loaded one.
        assertNotNull(await(() -> shadowOf(web).getLastLoadedUrl()));
        assertEquals("file:///android_asset/hybrid/resources_pay/index.html", shadowOf(web).getLastLoadedUrl());
        // getExtras with callback id 1 replies at once with code 200, and the extras reach the
        // page through the callback script, the last JavaScript evaluated, which must hold the
        // price.
        assertEquals(200, new JSONObject(pageCalls(view, "getExtras", "\"object\",\"function\"", "{},1")).getInt("code"));
        assertTrue(shadowOf(web).getLastEvaluatedJavascript().contains("\"price\":\"6.0\""));
        pageCalls(view, "doWxPay", "\"object\"", "{\"qrCodeId\":\"G101\",\"price\":\"6.0\"}");
        MaterialDialog wx = dialogSaying("您的设备未安装微信客户端或微信版本过低");
        assertNotNull("WeChat Pay is not there: no payment", wx);
        // Dismissed so that the next dialogSaying waits for the Alipay message and does not match
        // this dialog.
        wx.dismiss();
        pageCalls(view, "doAliPay", "\"object\"", "{\"qrCodeId\":\"G101\",\"price\":\"6.0\"}");
        assertNotNull("Alipay is not there: no payment", dialogSaying("您的设备未安装支付宝客户端"));
        // A failed payment leaves the pay page open.
        assertFalse(payPage.isFinishing());

        // back unpaid: the viewer stays shut
        shadowOf(viewer).receiveResult(pay.intent, Activity.RESULT_CANCELED, null);
        // RESULT_CANCELED for the pay request makes the viewer finish instead of showing the code.
        assertTrue(viewer.isFinishing());
    }
}
