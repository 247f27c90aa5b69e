package com.pelberio.book;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import bookserver.BookServer;

import butterknife.internal.DebouncingOnClickListener;

import cn.alvotro.android.library.xwalkview.bridge.client.JsCallJava;
import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;
import cn.telvinex.android.library.ssk.platform.http.handler.IFLoginResponseHandler;

import com.pelberio.book.bean.LoginType;
import com.pelberio.book.http.SskAppRequest;
import com.pelberio.book.hybrid.SskV1SupportJsScope;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

/**
 * What P's job tests share (they extend it): the stub server, a login (dropped after each test), waiting for network answers,
 * and a page's side of the bridge.
 */
public abstract class PTestSupport {

    /** Starts the stub server; the platform request forgets the domain an earlier test class chose (as in a fresh process). */
    @BeforeClass
    public static void startServer() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        Field telvinex = SskPlatformRequest.class.getDeclaredField("_telvinex");
        telvinex.setAccessible(true);
        telvinex.set(null, null);
    }

    /** ButterKnife's click debounce is static: a click of an earlier test may have left it off. */
    @Before
    public void clicksOn() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    @After
    public void logout() {
        SskAppGlobalVariables.setLoginInfo(null, null);
    }

    /** Runs the main looper, with the clock, until the condition holds (network answers come from other threads); up to 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
        assertTrue("waited 10 s", condition.getAsBoolean());
    }

    /**
     * Starts a screen as its caller does, with the user accepting the permission prompts; P's activities go on to their
     * business a second after onCreate.
     */
    public static <T extends Activity> T start(Class<T> screen, Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PERMISSIONS).requestedPermissions);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        return activity;
    }

    /** Logs in by password on the platform, as LoginActivity does, and keeps the login. */
    public static void login(String loginName, String password) throws Exception {
        final IFLoginResponseHandler.Response[] answer = new IFLoginResponseHandler.Response[1];
        SskPlatformRequest.getTelvinexInstance().execLogin(loginName, password, null, new IFLoginResponseHandler() {
            @Override
            public void doHandlerSuccess(Response response) {
                answer[0] = response;
            }
        });
        waitFor(() -> answer[0] != null);
        SskAppGlobalVariables.setLoginInfo(LoginType.MOBILE, answer[0]);
    }

    /**
     * A page's call of SskSdkJsBridge.method(args..., function) as it arrives through prompt(): runs the injected scope's
     * handler and returns what the page's callback was given (the last script the web view ran), or the call's answer.
     */
    public static String bridge(XWalkView view, String method, JSONObject json, boolean withCallback) throws Exception {
        JSONArray types = new JSONArray().put("object");
        JSONArray args = new JSONArray().put(json);
        if (withCallback) {
            types.put("function");
            args.put(1);
        }
        JSONObject message = new JSONObject().put("method", method).put("types", types).put("args", args);
        String answer = new JsCallJava("SskSdkJsBridge", SskV1SupportJsScope.class).call(view, message.toString());
        return withCallback ? shadowOf((WebView) view.getChildAt(0)).getLastEvaluatedJavascript().replace("\\/", "/") : answer;
    }

    /** The request that a page's SskSdk.request(method, params) sends: GET SSK_APP_IF with the bridge's common params. */
    public static JSONObject appRequest(String method, Map<String, String> params) throws Exception {
        Map<String, String> all = SskAppRequest.getCommonParams();
        all.putAll(params);
        all.put("m", method);
        StringBuilder query = new StringBuilder();
        for (Map.Entry<String, String> entry : all.entrySet()) {
            query.append(query.length() == 0 ? "?" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(SskAppRequest.SSK_APP_IF + query).openConnection();
        return new JSONObject(read(connection.getInputStream()));
    }

    /** A local page of the app: assets/hybrid/path. */
    public static String asset(String path) throws Exception {
        return read(RuntimeEnvironment.getApplication().getAssets().open("hybrid/" + path));
    }

    private static String read(InputStream stream) throws Exception {
        try (InputStream in = stream) {
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
