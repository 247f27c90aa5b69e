package cn.telvinex.android.library.ssk.platform.util.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.telvinex.android.library.ssk.platform.SskSdk;

/**
 * The SDK's SQLite file: created with the statements of SskSdk.addCreateSQL in the order they were
 * added; an upgrade runs SskSdk.getUpgradeSQL for each version above the old one up to the new one.
 */
public class SQLiteManager extends SQLiteOpenHelper {

    public SQLiteManager(Context context, String name, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : SskSdk.getCreateSQL()) {
            db.execSQL(sql);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (int version = oldVersion + 1; version <= newVersion; version++) {
            String sql = SskSdk.getUpgradeSQL(version);
            if (sql != null) {
                db.execSQL(sql);
            }
        }
    }
}
