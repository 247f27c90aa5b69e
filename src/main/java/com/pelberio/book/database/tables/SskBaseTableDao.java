/*
 * Base for these table classes, passing SskSdk's application object to the library's BaseTableDao
 * constructor.
 */
package com.pelberio.book.database.tables;

import cn.alvotro.android.library.common.sqlite.dao.BaseTableDao;
import cn.telvinex.android.library.ssk.platform.SskSdk;

/**
 * ssk表
 */
public abstract class SskBaseTableDao extends BaseTableDao {
    /**
     * ssk表
     */
    public SskBaseTableDao() {
        super(SskSdk.getApplication());
    }
}
