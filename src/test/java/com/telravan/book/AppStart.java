package com.telravan.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bookserver.BookServer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The README's start command: {@code mvn -B test -Dtest=AppStart -Dstart=T} (or S, P). It starts the stub server,
 * then the launcher activity of the family on Robolectric with the Application from the manifest, follows the
 * screens that each one opens, and prints what they show. Not a test: surefire runs it only when named.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private static final String[][] STARTS = {
            {"T", "com.telravan.book.book.activities.LoadingActivity"},
            {"S", "com.selveno.digit.book.SelectActivity"},
            {"P", "com.pelberio.book.activity.LauncherActivity"},
    };

    @Test
    public void start() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED); // the device has its SD card
        android.app.Application app = RuntimeEnvironment.getApplication(); // the user accepts every permission prompt
        shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions);
        String family = System.getProperty("start", "T");
        Intent intent = null;
        for (String[] start : STARTS) {
            if (start[0].equals(family)) intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(start[1]));
        }
        System.out.println("start " + family + ": Application " + RuntimeEnvironment.getApplication().getClass().getName());
        for (int screens = 0; intent != null && screens < 8; screens++) {
            if (intent.getComponent().getClassName().equals("com.selveno.digit.book.activities.LoadingActivity")) {
                // S's SelectActivity has chosen a server that names a fixed address: the run points S at the stub
                Class.forName("com.selveno.digit.book.constants.UrlConstans").getMethod("setHeadUrl", String.class)
                        .invoke(null, "http://localhost/jlzyw-mobile");
            }
            @SuppressWarnings("unchecked")
            Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            intent = waitForNextScreen(activity);
            System.out.println("screen " + screen.getName() + (activity.isFinishing() ? " (finished)" : "") + " shows: "
                    + texts(activity.getWindow().getDecorView()));
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) System.out.println("  dialog shows: " + texts(dialog.getWindow().getDecorView()));
            if (ShadowToast.getTextOfLatestToast() != null) System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** Runs the main looper, with the clock, while the network calls answer; up to 10 s. */
    private static Intent waitForNextScreen(Activity activity) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
            if (next != null) return next;
            Thread.sleep(100);
        }
        return null;
    }

    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
