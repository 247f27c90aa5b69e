/*
 * Checks that the help list opened from the settings has nine questions and that choosing one
 * loads its page from the app's assets; no server is started, only the SD card is prepared.
 */
package com.telravan.book.book.activities.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.ListView;

import com.telravan.book.R;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.login.RegisterJobTest;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Help from the settings: the list of questions, and a question's page from the app's assets. */
@RunWith(RobolectricTestRunner.class)
public class HelpJobTest {

    @Before
    public void setUp() throws Exception {
        SdCard.insertEmpty();
    }

    @Test
    public void aQuestionOpensItsAnswer() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.rlt_setting_help).performClick();
        HelpActivity help = RegisterJobTest.next(settings, HelpActivity.class);
        ListView questions = help.findViewById(R.id.lv_help_list);
        // The count is read right after the screen is built, without waiting, so the list is
        // filled during creation.
        assertEquals(9, questions.getAdapter().getCount());

        shadowOf(questions).performItemClick(5);
        HelpDetailActivity detail = RegisterJobTest.next(help, HelpDetailActivity.class);
        String page = shadowOf((WebView) detail.findViewById(R.id.wv_helpinfo_details)).getLastLoadedUrl();
        // Row 5 opens the page in folder 5 under helpDetailInfo, so the row's position picks the
        // folder.
        assertEquals("file:///android_asset/helpDetailInfo/5/main.html", page);
        try (InputStream in = detail.getAssets().open("helpDetailInfo/5/main.html")) {
            // The \A delimiter matches only at the start of the input, so next() returns the whole
            // file as one string.
            String html = new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next();
            // The page holds row 5's question text, which ties the row to the right answer.
            assertTrue(html.contains(questions.getAdapter().getItem(5).toString()));
        }
    }
}
