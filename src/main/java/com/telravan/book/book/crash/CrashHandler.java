/*
 * Installs one shared instance as the process-wide uncaught-exception handler, remembering the
 * handler it replaces; on a crash it saves the stack trace to a timestamped file, then forwards
 * the same thread and throwable to that earlier handler.
 */
package com.telravan.book.book.crash;

import android.content.Context;
import android.util.Log;

import com.telravan.book.book.common.utils.FileUtils;
import com.telravan.book.book.common.utils.StorageUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Writes an uncaught exception's stack trace to SSKNEW/crash/&lt;time&gt;.log, then hands it to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final CrashHandler INSTANCE = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	public static CrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		// Skipping a repeat install keeps this handler from being stored as its own predecessor
		// and then calling itself.
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		File folder = new File(StorageUtils.getStorageFile(), "SSKNEW/crash");
		FileUtils.createFolder(folder);
		try (PrintWriter writer = new PrintWriter(new FileWriter(new File(folder, System.currentTimeMillis() + ".log")))) {
			ex.printStackTrace(writer);
		} catch (IOException e) {
			// A failed write is only logged, so the earlier handler is still reached.
			Log.e("CrashHandler", "crash log not written", e);
		}
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
