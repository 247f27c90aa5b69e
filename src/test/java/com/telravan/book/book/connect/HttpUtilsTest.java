/*
 * Tests HttpUtils.get on its own against a local JDK HttpServer rather than the book server. Each
 * test gets a fresh server on a free loopback port with one /echo context that returns the
 * request's query string as the body. One test checks that the params reach the server and that
 * the body reaches onResponse. The other stops the server before the request and checks that
 * onError is called. Both wait by idling the main looper, where okhttputils delivers its
 * callbacks.
 */
package com.telravan.book.book.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.model.HttpParams;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpUtilsTest {
    /**
     * Created in startServer and stopped in stopServer, so each test gets its own server.
     */
    private HttpServer server;
    /**
     * Built from the loopback address and the port that was actually bound, because port 0 lets
     * the system choose one.
     */
    private String baseUrl;

    @Before
    public void startServer() throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        // Port 0 asks for any free port, and a backlog of 0 uses the system default.
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        // Answers with the query it was sent, so the test sees both the request and the body.
        server.createContext("/echo", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // String.valueOf turns a missing query into the four characters "null", so the
                // handler always has a body to send.
                byte[] body = String.valueOf(exchange.getRequestURI().getQuery()).getBytes(StandardCharsets.UTF_8);
                // Sends the exact length, so the response carries Content-Length rather than
                // chunked encoding.
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** GET sends the params through okhttputils and hands the server's body to the callback on the main thread. */
    @Test
    public void getSendsParamsAndHandsTheBodyToTheCallback() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        HttpParams params = new HttpParams();
        params.put("userId", "u1");
        final String[] body = new String[1];
        HttpUtils.get(context, baseUrl + "/echo", params, new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, Response response) {
                body[0] = s;
            }
        });
        waitFor(body);
        // A single parameter reaches the server as name=value in the query string.
        assertEquals("userId=u1", body[0]);
    }

    /** A server that does not answer reaches onError, which the callbacks' failure path rests on. */
    @Test
    public void aRefusedConnectionReachesOnError() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = baseUrl + "/echo";
        // Stopping the server before the call leaves nothing listening on the port, so the
        // connection is refused.
        server.stop(0);
        final Exception[] error = new Exception[1];
        HttpUtils.get(context, url, new HttpParams(), new StringCallback() {
            @Override
            public void onResponse(boolean isFromCache, String s, Request request, Response response) {
            }

            @Override
            public void onError(boolean isFromCache, Call call, Response response, Exception e) {
                // A body is never set here, so only this callback can end the wait.
                error[0] = e;
            }
        });
        waitFor(error);
        assertNotNull(error[0]);
    }

    private static void waitFor(Object[] result) throws InterruptedException {
        // Ten-second deadline. If it passes, the result stays null and the test's assertion fails.
        long end = System.currentTimeMillis() + 10000;
        while (result[0] == null && System.currentTimeMillis() < end) {
            // Runs callbacks already posted to the main looper, then sleeps 20 ms so the network
            // threads can finish.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
