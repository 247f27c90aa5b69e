/*
 * Runs at process start. After the base ApplicationContext setup it sets the SDK mode and
 * registers the app code. It then builds the storage folders under the SDK's relative root and
 * fills SskAppGlobalVariables with the paths, database handles and image loader. Only after that
 * does load() read saved state back, and last it starts the download service.
 */
package com.pelberio.book;

import android.content.Intent;

import cn.alvotro.android.library.common.sqlite.DatabaseManager;
import cn.alvotro.android.library.common.util.StorageUtils;
import cn.alvotro.android.library.image.loader.FImageLoader;
import cn.telvinex.android.library.ssk.platform.SskSdk;

import com.pelberio.book.common.DownloadManagerService;
import com.pelberio.book.database.SskAppDatabase;
import com.telravan.book.book.ApplicationContext;

import java.io.File;

/**
 * P的启动：在T的ApplicationContext之后注册SskSdk并填充SskAppGlobalVariables
 */
public class SskAppApplication extends ApplicationContext {

    @Override
    public void onCreate() {
        super.onCreate();
        SskSdk.setSdkMode(SskAppGlobalConstant.APP_MOD);
        SskSdk.register(SskAppGlobalConstant.APP_CODE, this);

        // The root joins the shared storage directory with the SDK's relative path; the temp, code
        // and image folders all sit under it.
        File rootDir = new File(StorageUtils.getStorageDirFile(), SskSdk.getAppRelativeRootDir());
        SskAppGlobalVariables.rootDir = rootDir.getAbsolutePath();
        SskAppGlobalVariables.tempDir = mkdirs(new File(rootDir, "temp"));
        SskAppGlobalVariables.codeDownloadDir = mkdirs(new File(rootDir, "code"));

        SskAppGlobalVariables.databaseManager = DatabaseManager.getInstance(this);
        SskAppGlobalVariables.sskAppDatabase = new SskAppDatabase();
        SskAppGlobalVariables.imageLoader = FImageLoader.createInstance(this, new File(rootDir, "image"));
        // configure, login and version info are read back from the saved preferences and database
        SskAppGlobalVariables.load();

        // The intent is kept in SskAppGlobalVariables, so the same service can later be addressed
        // through it.
        SskAppGlobalVariables.downloadMonitorService = new Intent(this, DownloadManagerService.class);
        startService(SskAppGlobalVariables.downloadMonitorService);
    }

    /**
     * The boolean from mkdirs is ignored, so an existing folder, or one that could not be made,
     * still yields its absolute path.
     */
    private static String mkdirs(File dir) {
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
