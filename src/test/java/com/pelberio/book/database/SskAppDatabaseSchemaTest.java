/*
 * Uses the database the Application opened, through its table classes, while switching the
 * logged-in user with setLoginInfo alone. One book code is inserted, and the same user's status
 * row is then replaced twice with CONFLICT_REPLACE. It checks that another user sees neither the
 * row nor its status. It then closes every connection and reopens the same file at a version one
 * higher. The checks are that the row is still there and that the tables whose names start with t_
 * are exactly those of the table DAO list.
 */
package com.pelberio.book.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import cn.alvotro.android.library.common.sqlite.DatabaseManager;
import cn.alvotro.android.library.common.sqlite.dao.BaseDatabaseDao;
import cn.alvotro.android.library.common.sqlite.dao.BaseTableDao;
import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.telvinex.android.library.ssk.platform.http.handler.IFLoginResponseHandler;

import com.pelberio.book.SskAppGlobalVariables;
import com.pelberio.book.bean.DownloadStatus;
import com.pelberio.book.bean.LoginType;
import com.pelberio.book.database.tables.BookRCodeInfoTable;
import com.pelberio.book.database.tables.UserRCodeInfoTable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

/**
 * P's database through its table classes (SskAppDatabase as the Application opens it): a book's code goes in once for the
 * logged-in user, its download status replaces that user's row, other users don't see it, and the schema asset runs again
 * on upgrade keeping the rows.
 */
@RunWith(RobolectricTestRunner.class)
public class SskAppDatabaseSchemaTest {

    @Test
    public void aUsersCodeRowIsReplacedSeenByThatUserOnlyAndKeptOnUpgrade() throws Exception {
        // The instance held in SskAppGlobalVariables, so the tables are the ones opened at
        // application start.
        SskAppDatabase db = SskAppGlobalVariables.sskAppDatabase;
        loginAs("u1");
        // org.json's parser accepts unquoted keys and single-quoted strings, so the object is
        // written compactly.
        BookRCodeInfoTable.Bean code = BookRCodeInfoTable.Bean.createFromJson(new JsonHashMapUtils(new JSONObject(
                "{qrcodeId:'q1', qrcodeName:'One', codeNumber:'9787000000011', bookId:'b1', downEnable:true, price:'0'}")));
        // insert returns the new row id, which is positive on success.
        assertTrue(db.bookRCodeInfoTable.insert(code) > 0);
        // With no row for this user yet, the book's status reads FREE.
        assertEquals(DownloadStatus.FREE, db.bookRCodeInfoTable.queryByBookId("b1").get(0).getDownloadStatus());

        // setDownloadStatus returns the bean, so it can be passed straight to insert.
        // CONFLICT_REPLACE makes the later insert of the same code replace this row, as the counts
        // at 205 and 206 show.
        db.userRCodeInfoTable.insert(code.setDownloadStatus(DownloadStatus.DOWNLOADING), SQLiteDatabase.CONFLICT_REPLACE);
        assertEquals(1, db.userRCodeInfoTable.queryAllDownloading().size());
        // The returned 1 is the number of rows changed: the single downloading row.
        assertEquals(1, db.userRCodeInfoTable.updateExceptionExitPauseStatus()); // after a crash: paused
        assertEquals(DownloadStatus.PAUSED, db.userRCodeInfoTable.queryByCodeId("q1").getDownloadStatus());
        db.userRCodeInfoTable.insert(code.setDownloadStatus(DownloadStatus.COMPLETED), SQLiteDatabase.CONFLICT_REPLACE);
        assertEquals(0, db.userRCodeInfoTable.queryAllDownloading().size());
        assertEquals(1, db.userRCodeInfoTable.queryAllDownloaded().size());
        // The book table's query shows the status from the current user's row.
        assertEquals(DownloadStatus.COMPLETED, db.bookRCodeInfoTable.queryByBookId("b1").get(0).getDownloadStatus());

        loginAs("u2");
        assertEquals(0, db.userRCodeInfoTable.queryAllDownloaded().size());
        assertNull(db.userRCodeInfoTable.queryByCodeId("q1"));
        // For another user the book reads UNKNOWN, not the FREE seen before any row existed.
        assertEquals(DownloadStatus.UNKNOWN, db.bookRCodeInfoTable.queryByBookId("b1").get(0).getDownloadStatus());

        Context app = RuntimeEnvironment.getApplication();
        // All connections are closed so the next open reads the file afresh at the higher version.
        DatabaseManager.getInstance(app).closeAll();
        // Back as u1 so that user's row is visible to the queries below.
        loginAs("u1");
        final UserRCodeInfoTable upgraded = new UserRCodeInfoTable();
        // Constructing the anonymous DAO opens the same file in the same directory at version one
        // higher and registers the upgraded table; the test relies on construction alone.
        new BaseDatabaseDao(SskAppDatabase.DB_NAME, SskAppDatabase.DB_VERSION + 1, db.getDirPath()) {
            @Override
            protected void onConfigTablesList(List<BaseTableDao> tableDaoList) {
                tableDaoList.add(upgraded);
            }
        };
        assertEquals("q1", upgraded.queryAllDownloaded().get(0).getQrcodeId());
        List<String> tables = new ArrayList<>();
        // In LIKE, an underscore matches any single character, so it is escaped to match only a
        // literal "t_" prefix; the Java string yields SQL with a single backslash as the escape.
        Cursor cursor = upgraded.getDatabase().rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name LIKE 't\\_%' ESCAPE '\\' ORDER BY name", null);
        while (cursor.moveToNext()) {
            tables.add(cursor.getString(0));
        }
        cursor.close();
        List<String> expected = new ArrayList<>();
        for (BaseTableDao table : db.getTableDaoList()) {
            expected.add(table.getTableName());
        }
        Collections.sort(expected);
        // 7 is the number of tables the DAO list is expected to hold; adding a table class changes
        // it.
        assertEquals(7, tables.size());
        // Both lists are sorted by name (ORDER BY and Collections.sort), so they compare element
        // by element.
        assertEquals(expected, tables);
        // Closed again so the next test opens the database afresh.
        DatabaseManager.getInstance(app).closeAll();
    }

    /**
     * The userId in the login response is what the user table's queries are scoped by.
     */
    private static void loginAs(String userId) throws Exception {
        SskAppGlobalVariables.setLoginInfo(LoginType.MOBILE, new IFLoginResponseHandler.Response(
                new JsonHashMapUtils(new JSONObject().put("S", "session-" + userId).put("userId", userId))));
    }
}
