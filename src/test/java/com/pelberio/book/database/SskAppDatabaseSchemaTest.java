package com.pelberio.book.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.alvotro.android.library.common.sqlite.DatabaseManager;
import cn.alvotro.android.library.common.sqlite.dao.BaseDatabaseDao;
import cn.alvotro.android.library.common.sqlite.dao.BaseTableDao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * P's database as SskAppDatabase opens it (name sskAPP.db, its tables as BaseTableDaos; SskAppDatabase and its
 * table classes are still out of the build): the schema asset creates every table, runs again on upgrade, and its
 * keys make the CONFLICT_REPLACE writes of t_user_r_code_info replace a user's row.
 */
@RunWith(RobolectricTestRunner.class)
public class SskAppDatabaseSchemaTest {

    @Test
    public void schemaCreatesTheTablesAndKeepsRowsOnUpgrade() {
        Context app = RuntimeEnvironment.getApplication();
        String dir = new File(app.getCacheDir(), "db").getAbsolutePath();
        BaseTableDao userCode = open(app, 1, dir);
        ContentValues values = new ContentValues();
        values.put("USER_ID", "u1");
        values.put("QR_CODE_ID", "q1");
        values.put("DOWNLOAD_STATUS", "waiting");
        assertTrue(userCode.insertWithOnConflict(values, SQLiteDatabase.CONFLICT_REPLACE) > 0);
        values.put("DOWNLOAD_STATUS", "completed");
        assertTrue(userCode.insertWithOnConflict(values, SQLiteDatabase.CONFLICT_REPLACE) > 0);

        DatabaseManager.getInstance(app).closeAll();
        userCode = open(app, 2, dir);
        Cursor cursor = userCode.query(new String[]{"DOWNLOAD_STATUS"}, "USER_ID=? AND QR_CODE_ID=?", new String[]{"u1", "q1"}, null);
        assertEquals(1, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("completed", cursor.getString(0));
        cursor.close();

        List<String> tables = new ArrayList<>();
        cursor = userCode.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 't\\_%' ESCAPE '\\' ORDER BY name", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        assertEquals(Arrays.asList("t_ad_info", "t_book_info", "t_book_r_code_info", "t_code_info",
                "t_code_r_resource", "t_user_r_book_info", "t_user_r_code_info"), tables);
        DatabaseManager.getInstance(app).closeAll();
    }

    private static BaseTableDao open(Context app, int version, String dir) {
        final BaseTableDao table = new BaseTableDao(app) {
            @Override
            public String getTableName() {
                return "t_user_r_code_info";
            }
        };
        new BaseDatabaseDao("sskAPP.db", version, dir) {
            @Override
            protected void onConfigTablesList(List<BaseTableDao> tableDaoList) {
                tableDaoList.add(table);
            }
        };
        return table;
    }
}
