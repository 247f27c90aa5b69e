/*
 * Robolectric tests of SQLiteUtils on the emulated empty SD card. Setup starts the stub server,
 * inserts the card and clears the login flag. The user table is shown to keep one row per user id,
 * with later writes replacing it. Download rows are stored only while someone is logged in, can be
 * found by goods id or by code number for a user, and keep the sizes written by a progress update.
 */
package com.telravan.book.book.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import bookserver.BookServer;
import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.SdCard;
import com.telravan.book.book.bean.DownloadZipInfo;
import com.telravan.book.book.bean.UserInfo;
import com.telravan.book.book.connect.HttpConnectTest;

import java.io.File;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** T's SQLiteUtils: the user table and the download table on the SD card. */
@RunWith(RobolectricTestRunner.class)
public class SQLiteUtilsTest {

    @Before
    public void setUp() throws Exception {
        BookServer.start(new File(System.getProperty("bookserver.dir")));
        SdCard.insertEmpty();
        ApplicationContext.isLogin = false;
    }

    /**
     * Builds only the fields the user table test compares: id, login name and password.
     */
    private static UserInfo user(String id, String phone, String password) {
        UserInfo user = new UserInfo();
        user.userId = id;
        user.userName = phone;
        user.pass = password;
        return user;
    }

    @Test
    public void aUserIsStoredOnceAndUpdatedInPlace() {
        SQLiteUtils db = SQLiteUtils.getInstance();
        db.addUser(user("U1", "13800000001", "old"));
        // Same id with a new phone and password. Afterwards there is one row holding the second
        // values.
        db.addUser(user("U1", "13800000009", "new"));

        List<UserInfo> users = db.getAllUser(true);
        assertEquals(1, users.size());
        assertEquals("13800000009", users.get(0).userName);
        assertEquals("new", users.get(0).pass);
    }

    /**
     * Fills every column of a download row so that storing it does not depend on defaults. The
     * finished flag of 4 is read back unchanged below.
     */
    private static DownloadZipInfo row(String userId) {
        DownloadZipInfo info = new DownloadZipInfo();
        info.setUserId(userId);
        info.setGoodsId("G1");
        info.setCodeNum("C1");
        info.setGoodsName("Book one");
        info.setVersion("");
        info.setIndexpage("");
        info.setTotalSize("0");
        info.setDownloadSize("0");
        info.setDownFileName("G1.zip");
        info.setZipUrl("http://localhost/G1.zip");
        info.setIsFinished(4);
        return info;
    }

    @Test
    public void aDownloadRowOfTheLoggedInUserKeepsItsProgress() throws Exception {
        HttpConnectTest.logIn("13800000001", "reader01");
        SQLiteUtils db = SQLiteUtils.getInstance();
        db.addDownloadZaipGood(row("U1001"));
        // Sets a total of 2048 and a downloaded size of 512 for G1 of U1001. The empty argument
        // goes in the code number's place and matches the row's empty version.
        db.updateDownloadZipProgress(2048, "U1001", 512, "G1", "");

        DownloadZipInfo stored = db.selectDownLoadZip("G1", "", "U1001");
        assertEquals("Book one", stored.getGoodsName());
        assertEquals("http://localhost/G1.zip", stored.getZipUrl());
        assertEquals(4, stored.getIsFinished());
        // The sizes are passed in as numbers and read back as their decimal strings.
        assertEquals("2048", stored.getTotalSize());
        assertEquals("512", stored.getDownloadSize());
        // the code number finds the same row
        assertEquals("G1", db.selectDownLoadZip("", "C1", "U1001").getGoodsId());
    }

    @Test
    public void withNobodyLoggedInNoDownloadRowIsStored() {
        SQLiteUtils db = SQLiteUtils.getInstance();
        db.addDownloadZaipGood(row("U1001"));

        // Setup left the login flag false and nobody logged in, so the add wrote nothing and the
        // lookup finds no row.
        assertNull(db.selectDownLoadZip("G1", "", "U1001"));
    }
}
