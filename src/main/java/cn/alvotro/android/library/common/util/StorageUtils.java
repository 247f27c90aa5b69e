package cn.alvotro.android.library.common.util;

import android.os.Environment;

import java.io.File;

public final class StorageUtils {
    private StorageUtils() {
    }

    /** The shared storage root (the SD card). */
    public static File getStorageDirFile() {
        return Environment.getExternalStorageDirectory();
    }
}
