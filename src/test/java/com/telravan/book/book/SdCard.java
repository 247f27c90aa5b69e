package com.telravan.book.book;

import android.os.Environment;
import android.support.v4.content.FileProvider;

import com.telravan.book.book.common.utils.SQLiteUtils;
import com.telravan.book.book.download.downloadZip.XYDownLoadService;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * An empty SD card for each test. T's SQLiteUtils and SQLiteManager fix their database paths in statics, which
 * outlive Robolectric's per-test directories, so every test gets the same card (target/sdcard), emptied, and
 * SQLiteUtils opens its databases afresh.
 */
public final class SdCard {
    public static final File DIR = new File("target/sdcard").getAbsoluteFile();

    private SdCard() {
    }

    public static void insertEmpty() throws Exception {
        delete(DIR);
        DIR.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(DIR.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field instance = SQLiteUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // the package download of an earlier test, whose files are gone, is not this one's (as in a fresh process)
        Field current = XYDownLoadService.class.getDeclaredField("sCurrent");
        current.setAccessible(true);
        current.set(null, null);
        // nor is the network state that T's receiver last saw (an earlier test's mobile network would pause this one's queue)
        ApplicationContext.stateNetwork = 0;
        // nor are the FileProvider's roots, taken from an earlier test's card
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
