/*
 * Checks that each media call a code's page makes through the bridge starts the matching viewer
 * with the right extras. The class does not extend PTestSupport, so it starts the stub book server
 * once itself and polls with its own await helper. The test grants permissions, sets a connected
 * Wi-Fi network and starts CodeViewerActivity on a free code. It then waits for the page to load
 * and calls opens() for each viewer, which takes the next started intent from the viewer's shadow.
 */
package com.pelberio.book.activity.resources;

import static com.pelberio.book.activity.resources.CodePaywallTest.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import bookserver.BookServer;

import cn.alvotro.android.library.audioplayer.AudioActivity;
import cn.alvotro.android.library.viewer.image.ShowImageActivity;

import com.pelberio.book.video.VideoPlayerActivity;

import java.io.File;
import java.time.Duration;
import java.util.function.Supplier;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.xwalk.core.XWalkView;

/** A free code's page opens its video, PDF, audio, pictures and other files in their viewers. */
@RunWith(RobolectricTestRunner.class)
public class MediaViewersTest {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server's data directory comes from the bookserver.dir system property. If that
        // property is missing, new File throws.
        BookServer.start(new File(System.getProperty("bookserver.dir")));
    }

    private static <T> T await(Supplier<T> what) throws InterruptedException {
        T value = null;
        // Makes up to 200 rounds. Each round moves the main looper's clock on by 100 ms and sleeps
        // 20 ms of real time so background threads can progress. It returns the first non-null
        // value, or null after about 4 seconds of real sleep.
        for (int i = 0; i < 200 && value == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
            value = what.get();
        }
        return value;
    }

    /** The viewer that the page's call opens, started with the intent it was given. */
    private static Activity opens(CodeViewerActivity viewer, XWalkView view, String method, String json, Class<? extends Activity> screen) {
        // Only the object argument type is given: these calls take no callback.
        pageCalls(view, method, "\"object\"", json);
        Intent intent = shadowOf(viewer).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Builds the started intent into the real activity and runs its pending main-looper work.
        // A viewer that rejects its extras and finishes is then caught by the assertion, whose
        // message names the bridge method.
        Activity opened = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(method, opened.isFinishing());
        return opened;
    }

    @Test
    public void codePageOpensEachMediaViewer() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // on Wi-Fi, where media may be viewed
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                        android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        CodeViewerActivity viewer = Robolectric.buildActivity(CodeViewerActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CodeViewerActivity.class).putExtra("codeNumber", "G9787000000011")).setup().get();
        XWalkView view = ReflectionHelpers.getField(viewer, "webview");
        WebView web = (WebView) view.getChildAt(0);
        assertNotNull("the free code's page", await(() -> shadowOf(web).getLastLoadedUrl()));
        // Every media URL below is built on this base.
        String media = "https://www.platform.example/ssk-platform-mobile/download/";

        // playVideo's key is itself a JSON string inside the outer JSON, hence the double
        // escaping. The inner object holds type url, the uri and a title.
        opens(viewer, view, "playVideo", "{\"key\":\"{\\\"type\\\":\\\"url\\\",\\\"uri\\\":\\\"" + media + "a.mp4\\\",\\\"title\\\":\\\"Chapter one\\\"}\"}",
                VideoPlayerActivity.class);
        Activity pdf = opens(viewer, view, "showPdf", "{\"url\":\"" + media + "a.pdf\",\"title\":\"Notes\"}", PdfViewerActivity.class);
        // The PDF viewer is given the local pdf.js viewer page, with the PDF's URL URL-encoded in
        // its file parameter.
        assertEquals("file:///android_asset/pdf.js/web/viewer.html?file=" + java.net.URLEncoder.encode(media + "a.pdf", "utf-8"),
                pdf.getIntent().getStringExtra("url"));
        Activity audio = opens(viewer, view, "playAudio", "{\"url\":\"" + media + "a.mp3\",\"title\":\"Read aloud\"}", AudioActivity.class);
        assertEquals(media + "a.mp3", audio.getIntent().getStringExtra("url"));
        // showImage takes its URLs as one comma-separated string. Two URLs give a list of two, and
        // startIdx 1 becomes the index extra.
        Activity image = opens(viewer, view, "showImage", "{\"urls\":\"" + media + "a.png," + media + "b.png\",\"startIdx\":1}", ShowImageActivity.class);
        assertEquals(2, image.getIntent().getStringArrayListExtra("urls").size());
        assertEquals(1, image.getIntent().getIntExtra("index", 0));

        // A file with no viewer of its own is handed on as an ACTION_VIEW intent whose data is its
        // URL.
        pageCalls(view, "showOther", "\"object\"", "{\"url\":\"" + media + "a.zip\"}");
        Intent other = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals(media + "a.zip", other.getDataString());
    }
}
