/*
 * Runs the platform's login requests against a local HTTP server whose address goes into the
 * request's DEV-mode domain map. The server chooses its answer from the request: the oauth2Login
 * path gets a bound user, a form holding the right password gets a user, and anything else gets a
 * 401 body. Each test waits on a latch counted down inside its handlers, which shows which handler
 * method each answer reached and what the parsed Response holds.
 */
package cn.telvinex.android.library.ssk.platform;

import cn.telvinex.android.library.ssk.platform.http.SskPlatformRequest;
import cn.telvinex.android.library.ssk.platform.http.handler.IFLoginResponseHandler;
import cn.telvinex.android.library.ssk.platform.http.handler.IFOAuth2LoginResponseHandler;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/** Login answers of a local platform server reach the IF*ResponseHandlers parsed. */
@RunWith(RobolectricTestRunner.class)
public class SskPlatformRequestTest {
    /** One server for the class: the platform request keeps the domain of its first call. */
    private static HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Runs before every test, not only the first, so each test starts with the SDK registered
        // and in DEV mode whatever ran earlier.
        SskSdk.register("demo", RuntimeEnvironment.getApplication());
        SskSdk.setSdkMode(SskSdk.MODE.DEV);
        // Later tests return here and reuse the first test's server and domain entry.
        if (server != null) {
            return;
        }
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            String form = read(exchange.getRequestBody());
            String answer;
            // The path ending alone selects the OAuth answer; its form is not read.
            if (exchange.getRequestURI().getPath().endsWith("/oauth2Login")) {
                answer = "{\"code\":\"200\",\"data\":[{\"S\":\"s2\",\"userId\":\"u2\",\"oauth\":{\"userId\":\"wx-u2\",\"openid\":\"o2\"}}]}";
            } else if (URLDecoder.decode(form, "UTF-8").contains("password=secret")) {
                answer = "{\"code\":\"200\",\"data\":[{\"S\":\"s1\",\"userId\":\"u1\",\"userName\":\"Ann\"}]}";
            } else {
                // The refusal still goes out as HTTP 200; the code field inside the JSON carries
                // 401, which the test expects to route it to handleCode401.
                answer = "{\"code\":\"401\",\"message\":\"wrong password\",\"data\":[]}";
            }
            byte[] bytes = answer.getBytes("UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        // Keyed by DEV to match setSdkMode above, so the request's base URL points at this server.
        SskPlatformRequest.DOMAI_TELVINEX.put(SskSdk.MODE.DEV, "http://localhost:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void tearDown() {
        // Static and run once after all tests, matching the server's class-long life.
        server.stop(0);
    }

    private static String read(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while ((len = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, len);
        }
        return bytes.toString("UTF-8");
    }

    @Test
    public void loginSuccessAndRefusal() throws Exception {
        final AtomicReference<IFLoginResponseHandler.Response> success = new AtomicReference<>();
        final AtomicReference<String> refused = new AtomicReference<>();
        // Two counts, one for each login, because both requests are in flight at once and may
        // answer in either order.
        final CountDownLatch done = new CountDownLatch(2);
        SskPlatformRequest.getTelvinexInstance().execLogin("ann", "secret", null, new IFLoginResponseHandler() {
            @Override
            public void doHandlerSuccess(Response response) {
                success.set(response);
                done.countDown();
            }
        });
        // Only handleCode401 counts this one down; the wrong password gets the 401 body, whose
        // message is checked below.
        SskPlatformRequest.getTelvinexInstance().execLogin("ann", "guess", null, new IFLoginResponseHandler() {
            @Override
            public void doHandlerSuccess(Response response) {
                fail("wrong password logged in");
            }

            @Override
            public void handleCode401(String message) {
                refused.set(message);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("s1", success.get().getS());
        assertEquals("Ann", success.get().getUserName());
        // The success body has no address field, and the parsed Response must report an empty
        // string for it, not null.
        assertEquals("", success.get().getAddress());
        assertEquals("wrong password", refused.get());
    }

    @Test
    public void oauth2LoginCarriesTheBinding() throws Exception {
        final AtomicReference<IFOAuth2LoginResponseHandler.Response> result = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);
        // The OAuth answer nests an oauth object, whose userId and openid the Response exposes
        // through getOauth.
        SskPlatformRequest.getTelvinexInstance().execOAuth2LoginWX("code", "", new IFOAuth2LoginResponseHandler() {
            @Override
            public void doHandlerSuccess(Response response) {
                result.set(response);
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals("u2", result.get().getUserId());
        assertEquals("wx-u2", result.get().getOauth().getUserId());
        assertEquals("o2", result.get().getOauth().getOpenid());
    }
}
