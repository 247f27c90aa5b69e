/*
 * Scans three codes in turn, each time as a logged-out user, and follows the intent the scanner
 * starts. Each code must lead to ExpectationActivity, whose title must be the repository string
 * and whose back button must close it. The scan itself and the next-screen lookup come from
 * ScanJobTest and Screens.
 */
package com.telravan.book.book.activities.codeDisplay;

import static com.telravan.book.book.Screens.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import bookserver.BookServer;
import com.telravan.book.R;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.activities.scanCode.CaptureActivity;
import com.telravan.book.book.activities.scanCode.ScanJobTest;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** A scanned goods or C-type resource that the server doesn't have (code 500), or one still empty (G300), shows the placeholder page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpectationJobTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        // The flag is a static, so it is cleared here to make sure no login from another test
        // carries over into the scans.
        ApplicationContext.isLogin = false;
    }

    @Test
    public void aMissingOrEmptyGoodsShowsThePlaceholderPage() throws Exception {
        for (String code : new String[]{"G9787000000999", "G9787000000042", "C9787000000999"}) {
            // Each code is sent the way a printed label would carry it, as the c parameter of a
            // URL.
            CaptureActivity scanner = ScanJobTest.scan("https://www.telvinex.cn/t/d.htm?c=" + code);
            Intent next = nextScreen(scanner);
            // The code is used as the assertion message, so a failure names the code that went
            // elsewhere.
            assertEquals(code, ExpectationActivity.class.getName(), next.getComponent().getClassName());

            ExpectationActivity page = Robolectric.buildActivity(ExpectationActivity.class, next).setup().get();
            assertEquals(page.getString(R.string.activity_repository_title),
                    ((TextView) page.findViewById(R.id.tv_top_title)).getText().toString());
            // The top-left back view must close the page, which isFinishing reports at once.
            page.findViewById(R.id.iv_top_left).performClick();
            assertTrue(page.isFinishing());
        }
    }
}
