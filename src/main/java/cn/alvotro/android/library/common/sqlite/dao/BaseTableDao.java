/*
 * Base for the DAO of one table. Each call runs on the database that DatabaseManager opens for the
 * owning BaseDatabaseDao, under the name from getTableName. The owner is set when the table DAO is
 * listed in a BaseDatabaseDao's onConfigTablesList.
 */
package cn.alvotro.android.library.common.sqlite.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.alvotro.android.library.common.sqlite.DatabaseManager;

/**
 * One table of a BaseDatabaseDao; the database is opened on first use.
 */
public abstract class BaseTableDao {
    private final Context context;
    /**
     * Package-private setter; only the BaseDatabaseDao constructor assigns it.
     */
    private BaseDatabaseDao databaseDao;

    public BaseTableDao(Context context) {
        this.context = context;
    }

    public abstract String getTableName();

    void setDatabaseDao(BaseDatabaseDao databaseDao) {
        this.databaseDao = databaseDao;
    }

    /**
     * Every operation goes through here, so the file is opened on the first call and reused after
     * that through DatabaseManager.
     */
    public SQLiteDatabase getDatabase() {
        if (databaseDao == null) {
            throw new IllegalStateException(getTableName() + " is not in a database's table list");
        }
        return DatabaseManager.getInstance(context).getDatabase(databaseDao);
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs, String orderBy) {
        // No GROUP BY or HAVING is used. The caller owns the Cursor and must close it.
        return getDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, orderBy);
    }

    public long insert(ContentValues values) {
        // Returns the new row id, or -1 when SQLiteDatabase.insert fails.
        return getDatabase().insert(getTableName(), null, values);
    }

    public long insertWithOnConflict(ContentValues values, int conflictAlgorithm) {
        // conflictAlgorithm takes one of SQLiteDatabase's CONFLICT_ constants.
        return getDatabase().insertWithOnConflict(getTableName(), null, values, conflictAlgorithm);
    }

    public int update(ContentValues values, String whereClause, String[] whereArgs) {
        // Returns the number of rows changed; a null whereClause updates every row.
        return getDatabase().update(getTableName(), values, whereClause, whereArgs);
    }

    public int delete(String whereClause, String[] whereArgs) {
        // Returns the number of rows removed; a null whereClause deletes every row.
        return getDatabase().delete(getTableName(), whereClause, whereArgs);
    }
}
