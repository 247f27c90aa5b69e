/*
 * Describes one SQLite file (name, version, folder) together with the table DAOs that live in it.
 * The constructor asks the subclass for its table DAOs and links each one back to this database.
 * DatabaseManager calls onCreate and onUpgrade, which both run the statements read from the schema
 * asset.
 */
package cn.alvotro.android.library.common.sqlite.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * One SQLite file (dirPath/name) and its tables. The schema is the asset
 * "databases/{name}.sql": statements separated by ';', run when the file is created and again on
 * upgrade (so they are written as CREATE ... IF NOT EXISTS).
 */
public abstract class BaseDatabaseDao {
    private final String name;
    private final int version;
    private final String dirPath;
    /**
     * Filled once in the constructor. The list is exposed only as a read-only view.
     */
    private final List<BaseTableDao> tableDaoList = new ArrayList<>();

    public BaseDatabaseDao(String name, int version, String dirPath) {
        this.name = name;
        this.version = version;
        this.dirPath = dirPath;
        // Called from the constructor, so the subclass's own fields are not yet assigned when its
        // onConfigTablesList runs.
        onConfigTablesList(tableDaoList);
        for (BaseTableDao tableDao : tableDaoList) {
            // Without this link, BaseTableDao.getDatabase throws IllegalStateException.
            tableDao.setDatabaseDao(this);
        }
    }

    /** Adds this database's table DAOs to the list. */
    protected abstract void onConfigTablesList(List<BaseTableDao> tableDaoList);

    public String getName() {
        return name;
    }

    public int getVersion() {
        return version;
    }

    public String getDirPath() {
        return dirPath;
    }

    public List<BaseTableDao> getTableDaoList() {
        // A read-only view; callers cannot add or remove tables after construction.
        return Collections.unmodifiableList(tableDaoList);
    }

    public void onCreate(Context context, SQLiteDatabase db) {
        for (String statement : readSchema(context)) {
            db.execSQL(statement);
        }
    }

    /**
     * The same script runs again, so no data is migrated; only tables missing from the old file
     * are added.
     */
    public void onUpgrade(Context context, SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(context, db);
    }

    /**
     * Splits the text at every ';', so a single statement must not contain ';' itself. Blank
     * pieces, such as the text after the last ';', are dropped.
     */
    private List<String> readSchema(Context context) {
        List<String> statements = new ArrayList<>();
        try {
            InputStream in = context.getAssets().open("databases/" + name + ".sql");
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    text.write(buffer, 0, len);
                }
            } finally {
                in.close();
            }
            for (String statement : text.toString("UTF-8").split(";")) {
                if (statement.trim().length() > 0) {
                    statements.add(statement.trim());
                }
            }
        } catch (FileNotFoundException e) {
            return statements;
        } catch (IOException e) {
            // Any other read failure becomes unchecked and escapes from onCreate or onUpgrade.
            throw new IllegalStateException("cannot read schema of " + name, e);
        }
        return statements;
    }
}
