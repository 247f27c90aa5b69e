package com.selveno.digit.book;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bookserver.BookServer;
import com.selveno.digit.book.common.utils.SQLiteUtils;
import com.selveno.digit.book.constants.UrlConstans;
import com.telravan.book.book.SdCard;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** S's jobs on the stub server: its start for a test, and the main looper run while the answers come. */
public final class SStub {
    private SStub() {
    }

    /** Starts the stub server, points S at it and clears S's SQLiteUtils static, which outlives a test's application. */
    public static void start() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        Field instance = SQLiteUtils.class.getDeclaredField("sqliteOperator");
        instance.setAccessible(true);
        instance.set(null, null);
        UrlConstans.setHeadUrl("http://localhost/jlzyw-mobile");
    }

    /** Runs the main looper for about this long. */
    public static void idle(long millis) throws InterruptedException {
        for (long i = 0; i < millis; i += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    /** Runs the main looper until done, up to 10 s. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) idle(50);
    }
}
