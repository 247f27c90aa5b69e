/*
 * Process-wide logger. A lazily created singleton sends each message to e.a and, when d.a.a(c.b,
 * level) accepts the level, to a per-instance writer built on the shared configuration c_3. That
 * configuration is built once when the class loads, including a log directory chosen by c(). A
 * static flag makes a version line precede the first message written after each new instance is
 * created. b() releases the writer and drops the instance, so the next a() builds a fresh one and
 * the version line is written again.
 */
package com.tencent.open.a;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class f {
    /**
     * Volatile so that the double-checked creation in a() publishes a fully constructed instance
     * to other threads.
     */
    public static volatile f a_11;
    protected static final b c_3;
    /**
     * Set only when a new instance is created and cleared once the version line has been written.
     */
    private static boolean d_3;
    protected a b_3 = new a(f.c_3);

    static {
        int maxfileNum = c.m;
        long logInterval = c.n;
        File logFileDir = c();
        // Runs once per class load, so the chosen directory stays fixed even if free storage
        // changes later.
        c_3 = new b(logFileDir, maxfileNum, c.g, c.h, c.c, c.i, 10, c.e, logInterval);
    }

    public static f a() {
        f inst = a_11;
        if (inst == null) {
            synchronized (f.class) {
                inst = a_11;
                if (inst == null) {
                    inst = new f();
                    a_11 = inst;
                    d_3 = true;
                }
            }
        }
        return inst;
    }

    private f() {
    }

    protected void a(int level, String tag, String msg, Throwable tr) {
        String prefix;
        a writer = this.b_3;
        // The first message after creation carries the SDK version
        if (d_3 && !TextUtils.isEmpty(prefix = com.tencent.open.utils.e.b())) {
            String logFirst = prefix + " SDK_VERSION:3.3.0.lite";
            // A released writer ends the call here, so the message itself is not sent to e.a
            // either.
            if (writer == null) {
                return;
            }
            e.a.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", logFirst, null);
            writer.b(32, Thread.currentThread(), System.currentTimeMillis(), "openSDK_LOG", logFirst, null);
            d_3 = false;
        }
        e.a.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        // e.a receives every message, but the writer gets only the levels accepted against c.b.
        if (d.a.a(c.b, level)) {
            if (writer == null) {
                return;
            }
            writer.b(level, Thread.currentThread(), System.currentTimeMillis(), tag, msg, tr);
        }
    }

    /**
     * These wrappers pass the fixed levels 1, 2, 4, 8 or 16; the three-argument forms also attach
     * a throwable, at levels 2 and 16.
     */
    public static final void a(String tag, String msg) {
        a().a(1, tag, msg, null);
    }

    public static final void b(String tag, String msg) {
        a().a(2, tag, msg, null);
    }

    public static final void a(String tag, String msg, Throwable tr) {
        a().a(2, tag, msg, tr);
    }

    public static final void c(String tag, String msg) {
        a().a(4, tag, msg, null);
    }

    public static final void d(String tag, String msg) {
        a().a(8, tag, msg, null);
    }

    public static final void e(String tag, String msg) {
        a().a(16, tag, msg, null);
    }

    public static final void b(String tag, String msg, Throwable tr) {
        a().a(16, tag, msg, tr);
    }

    public static void b() {
        synchronized (f.class) {
            // Releases the current writer through d() before the instance is dropped, under the
            // same class lock that guards creation.
            a().d();
            if (a_11 != null) {
                a_11 = null;
            }
        }
    }

    protected static File c() {
        String dir = c.d;
        boolean isLogOnSDcard = false;
        try {
            d.c checkSDCardStorage = d.b.b();
            if (checkSDCardStorage != null) {
                long availSize = checkSDCardStorage.c();
                // External storage is used only when its reported free size is strictly greater
                // than c.f.
                if (availSize > c.f) {
                    isLogOnSDcard = true;
                }
            }
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        if (isLogOnSDcard) {
            return new File(Environment.getExternalStorageDirectory(), dir);
        }
        return new File(com.tencent.open.utils.e.c(), dir);
    }

    protected void d() {
        if (this.b_3 != null) {
            this.b_3.a();
            this.b_3.b();
            // With the writer nulled, later calls to d() do nothing, and a message sent through
            // this instance returns before reaching the writer.
            this.b_3 = null;
        }
    }
}
