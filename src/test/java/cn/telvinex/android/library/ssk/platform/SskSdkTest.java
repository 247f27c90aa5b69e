/*
 * Checks SskSdk's registration rules, its default database and the preference helpers against the
 * Robolectric application. The database test creates a table at version 1 and then reopens it at
 * version 2, so the upgrade SQL runs on the existing file.
 */
package cn.telvinex.android.library.ssk.platform;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.telvinex.android.library.ssk.platform.util.SskSharedPreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class SskSdkTest {

    @Test
    public void registerRejectsBadValuesAndKeepsTheOldOnes() {
        Application app = RuntimeEnvironment.getApplication();
        // The names come from the app code: "demo" gives demo.sp and demo.db.
        SskSdk.register("demo", app, 1);
        assertEquals("demo.sp", SskSdk.getSpName());
        assertEquals("demo.db", SskSdk.getDbName());
        assertTrue(SskSdk.isSskSdkRegistered());
        try {
            // Each bad register must throw and leave the earlier app code and version in place,
            // which is checked after both tries.
            SskSdk.register("other", app, 0);
            fail("dbVersion 0 accepted");
        } catch (IllegalArgumentException expected) {
        }
        try {
            SskSdk.register("", app, 2);
            fail("empty appCode accepted");
        } catch (IllegalArgumentException expected) {
        }
        assertEquals("demo", SskSdk.getAppCode());
        assertEquals(1, SskSdk.getDbVersion());
    }

    @Test
    public void defaultDbRunsCreateThenUpgradeSql() {
        Application app = RuntimeEnvironment.getApplication();
        SskSdk.register("sqltest", app, 1);
        SskSdk.addCreateSQL("CREATE TABLE t_note (ID TEXT)");
        SskSdk.addUpgradeSQL(2, "ALTER TABLE t_note ADD COLUMN BODY TEXT");
        // The first open runs the create SQL; the row inserted here is what the upgrade must keep.
        SQLiteDatabase db = SskSdk.getDefaultDB();
        db.execSQL("INSERT INTO t_note (ID) VALUES (?)", new Object[]{"a"});
        db.close();

        // Reopening the version 1 file at version 2 runs the statement added for version 2, so the
        // old row gains a BODY column that reads NULL.
        db = SskSdk.getDefaultDB(2);
        Cursor cursor = db.rawQuery("SELECT ID, BODY FROM t_note", null);
        assertTrue(cursor.moveToFirst());
        assertEquals("a", cursor.getString(0));
        assertTrue(cursor.isNull(1));
        cursor.close();
        db.close();
    }

    @Test
    public void preferencesRoundTrip() {
        SskSdk.register("prefs", RuntimeEnvironment.getApplication());
        assertTrue(SskSharedPreferencesUtils.save("int", 7));
        assertTrue(SskSharedPreferencesUtils.save("long", 8L));
        assertTrue(SskSharedPreferencesUtils.save("text", "hello"));
        assertTrue(SskSharedPreferencesUtils.save("flag", true));
        assertTrue(SskSharedPreferencesUtils.save("list", new ArrayList<>(Arrays.asList("x", "y"))));

        assertEquals(7, SskSharedPreferencesUtils.get("int", 0));
        assertEquals(8L, SskSharedPreferencesUtils.get("long", 0L));
        assertEquals("hello", SskSharedPreferencesUtils.get("text", ""));
        assertTrue(SskSharedPreferencesUtils.get("flag", false));
        assertEquals(Arrays.asList("x", "y"), SskSharedPreferencesUtils.get("list", new ArrayList<String>()));

        // After clearDB the stored text is gone, so get returns the given default.
        assertTrue(SskSharedPreferencesUtils.clearDB());
        assertEquals("none", SskSharedPreferencesUtils.get("text", "none"));
    }
}
