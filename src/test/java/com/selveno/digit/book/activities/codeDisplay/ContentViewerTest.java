/*
 * Runs a free goods code from the network scan wait screen into the content viewer, then checks
 * the viewer's title and six rows and which screen each media row opens. Before each test, setUp
 * starts the stub and marks the device as connected to Wi-Fi. The helper next() takes
 * started-activity intents off the application's queue one at a time. Each click must therefore be
 * followed by exactly one next() before the following click, or an intent would be read as the
 * wrong row's.
 */
package com.selveno.digit.book.activities.codeDisplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.ListView;
import android.widget.TextView;

import com.selveno.digit.book.SStub;
import com.selveno.digit.book.activities.scanCode.NetworkScanWaitActivity;
import com.telravan.book.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** S's content viewer of a free goods, and what it opens: a page through a picture, audio, video, a PDF. */
@RunWith(RobolectricTestRunner.class)
public class ContentViewerTest {
    /**
     * Shared by every step: shadowOf(app) records the activities that any screen starts through
     * the application.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SStub.start();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reports a connected and available Wi-Fi network (type TYPE_WIFI, subtype 0), so code
        // that asks the connectivity manager sees a live network.
        shadowOf(network).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private Intent next() throws InterruptedException {
        // A one-slot array lets the lambda store what it fetched, since a lambda can only capture
        // effectively final locals.
        Intent[] next = new Intent[1];
        // Robolectric's getNextStartedActivity removes the intent it returns, so the found intent
        // is kept in the slot rather than asked for again; polling covers starts that come only
        // after asynchronous work.
        SStub.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    private static String title(RepositoryActivity page) {
        return ((TextView) page.findViewById(R.id.tv_repository_head_title)).getText().toString();
    }

    /**
     * The 60-second limit stops the run if a polling wait never sees its intent.
     */
    @Test(timeout = 60000)
    public void theViewerShowsTheGoodsPagesAndOpensItsPictureAudioVideoAndPdf() throws Exception {
        // the code of the free goods, as the scanner hands it on
        Robolectric.buildActivity(NetworkScanWaitActivity.class, new Intent(app, NetworkScanWaitActivity.class)
                .putExtra("flag", true).putExtra("goods", "G9787000000011").putExtra("userId", "")).setup();
        // The wait screen's started intent, carrying the scanned goods, opens the viewer.
        RepositoryActivity page = Robolectric.buildActivity(RepositoryActivity.class, next()).setup().get();
        assertEquals("The River Town", title(page));
        ListView list = page.findViewById(R.id.lv_repositorys);
        assertEquals(6, list.getAdapter().getCount()); // the heading, text, picture, audio, video, PDF

        // A null view with position 2 and id 2 selects the picture row; row 0 is the heading and
        // row 1 the text.
        list.performItemClick(null, 2, 2); // the picture leads to its page
        // The picture's own page is another viewer instance with its own title.
        RepositoryActivity ferry = Robolectric.buildActivity(RepositoryActivity.class, next()).setup().get();
        assertEquals("The ferry", title(ferry));

        // The first page's list is still used; the ferry page's intent was already taken, so
        // next() here yields the audio start.
        list.performItemClick(null, 3, 3);
        Intent audio = next();
        assertEquals(AudioActivity.class.getName(), audio.getComponent().getClassName());
        Robolectric.buildActivity(AudioActivity.class, audio).setup();

        list.performItemClick(null, 4, 4);
        Intent video = next();
        assertEquals(com.telravan.book.media.MediaPlayActivity.class.getName(), video.getComponent().getClassName());
        Robolectric.buildActivity(com.telravan.book.media.MediaPlayActivity.class, video).setup();

        list.performItemClick(null, 5, 5); // the PDF is downloaded from the stub, then opened
        Intent pdf = next();
        assertEquals(com.artifex.mupdf.MuPDFActivity.class.getName(), pdf.getComponent().getClassName());
        // The reader gets the downloaded file through the intent's data URI; a non-zero length
        // shows bytes were written.
        File file = new File(pdf.getData().getPath());
        assertTrue(file.length() > 0);
        Robolectric.buildActivity(com.artifex.mupdf.MuPDFActivity.class, pdf).setup();
    }
}
