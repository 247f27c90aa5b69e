/*
 * Keeps one SQLiteOpenHelper per database file path in a process-wide singleton. A BaseDatabaseDao
 * says which file, which version and which schema callbacks to use, and getDatabase builds the
 * helper the first time a path is asked for. Later calls for the same path reuse that helper until
 * closeAll drops them all. All access is synchronized on the singleton.
 */
package cn.alvotro.android.library.common.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.alvotro.android.library.common.sqlite.dao.BaseDatabaseDao;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * Opens each BaseDatabaseDao's file once (through SQLiteOpenHelper, which calls its onCreate and
 * onUpgrade) and keeps it open for the app's life.
 */
public final class DatabaseManager {
    /**
     * Set by the first getInstance call and never replaced.
     */
    private static DatabaseManager instance;
    private final Context context;
    /**
     * Keyed by absolute path, so two DAO objects naming the same file share a helper, and the
     * version of the first one wins.
     */
    private final Map<String, SQLiteOpenHelper> helpers = new HashMap<>();

    private DatabaseManager(Context context) {
        // The application context is kept, so the singleton does not hold an activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Only the first caller's context is used; later contexts are ignored.
     */
    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public synchronized SQLiteDatabase getDatabase(final BaseDatabaseDao databaseDao) {
        String path = new File(databaseDao.getDirPath(), databaseDao.getName()).getAbsolutePath();
        SQLiteOpenHelper helper = helpers.get(path);
        if (helper == null) {
            // SQLite does not create missing folders, so dirPath is made before the helper first
            // opens the file.
            new File(databaseDao.getDirPath()).mkdirs();
            helper = new SQLiteOpenHelper(context, path, null, databaseDao.getVersion()) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    databaseDao.onCreate(context, db);
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    databaseDao.onUpgrade(context, db, oldVersion, newVersion);
                }
            };
            helpers.put(path, helper);
        }
        // Opens the file on first use, which runs onCreate for a new file or onUpgrade for an
        // older version, and returns the already open database afterwards.
        return helper.getWritableDatabase();
    }

    /** Closes every open database; the next getDatabase opens it again. */
    public synchronized void closeAll() {
        for (SQLiteOpenHelper helper : helpers.values()) {
            helper.close();
        }
        // Clearing the map makes the next getDatabase build fresh helpers instead of reusing
        // closed ones.
        helpers.clear();
    }
}
