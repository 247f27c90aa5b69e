package com.telravan.book.book.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities so that exit() can close them all.
 */
public class SSKActivityManager {

	private static final SSKActivityManager INSTANCE = new SSKActivityManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static SSKActivityManager getInstance() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		activities.add(activity);
	}

	/** Finishes every activity that was added */
	public synchronized void exit() {
		for (Activity activity : activities) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		activities.clear();
	}
}
