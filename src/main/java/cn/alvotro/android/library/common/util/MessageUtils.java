/*
 * Wraps Handler posting with a null check, taking each Message from the shared pool via
 * Message.obtain, which also sets the handler as its target.
 */
package cn.alvotro.android.library.common.util;

import android.os.Handler;
import android.os.Message;

public final class MessageUtils {
    private MessageUtils() {
    }

    /** A null handler sends nothing and returns false. */
    public static boolean sendMessage(Handler handler, int what, Object obj) {
        return handler != null && handler.sendMessage(Message.obtain(handler, what, obj));
    }

    public static boolean sendMessageDelayed(Handler handler, int what, Object obj, long delayMillis) {
        // delayMillis counts from now on the uptime clock.
        return handler != null && handler.sendMessageDelayed(Message.obtain(handler, what, obj), delayMillis);
    }
}
