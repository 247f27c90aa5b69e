package com.telravan.book.book;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telravan.book.book.bean.GoodsDetailInfo;
import com.telravan.book.book.connect.HttpConnect;
import com.telravan.book.book.impl.ConnectImpl;

import java.time.Duration;
import java.util.List;
import java.util.function.Supplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** What a user sees of T's screens while okhttp's threads answer: waits of up to 10 s on the main looper. */
public final class Screens {

    private Screens() {
    }

    /** The first non-null value of shown, running the main looper between tries; null after 10 s. */
    public static <T> T waitFor(Supplier<T> shown) throws InterruptedException {
        T value = shown.get();
        for (int i = 0; i < 100 && (value == null || Boolean.FALSE.equals(value)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
            value = shown.get();
        }
        return value;
    }

    /** A goods as the server describes it to the logged-in user, fetched the way the screens before a goods do. */
    public static GoodsDetailInfo goods(String goodsId) throws InterruptedException {
        Context app = RuntimeEnvironment.getApplication();
        GoodsDetailInfo[] answer = new GoodsDetailInfo[1];
        new HttpConnect(app, new ConnectImpl(app) {
            @Override
            public void success(Object... success) {
                answer[0] = (GoodsDetailInfo) success[1];
            }
        }).getGoodsInfo(goodsId, null);
        return waitFor(() -> answer[0]);
    }

    /** The next screen that activity starts (intents without a component, as the album pick, aside). */
    public static Intent nextScreen(Activity activity) throws InterruptedException {
        return waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            while (next != null && next.getComponent() == null) next = shadowOf(activity).getNextStartedActivity();
            return next;
        });
    }

    /** The class name of the next screen activity starts, or null. */
    public static String nextScreenName(Activity activity) throws InterruptedException {
        Intent next = nextScreen(activity);
        return next == null ? null : next.getComponent().getClassName();
    }

    public static View viewWithText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The view id of the latest window shown over activity (a popup). */
    public static View popupView(Activity activity, int id) {
        List<View> shown = ((ShadowWindowManagerImpl) Shadow.extract(activity.getSystemService(Context.WINDOW_SERVICE))).getViews();
        return shown.get(shown.size() - 1).findViewById(id);
    }

    /** The view showing text in the latest showing dialog, once there is one. */
    public static View dialogView(String text) throws InterruptedException {
        return waitFor(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            return dialog == null || !dialog.isShowing() ? null : viewWithText(dialog.getWindow().getDecorView(), text);
        });
    }
}
