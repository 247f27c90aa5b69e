package com.telravan.book.book.common.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open activities, from their creation to their destruction, so that exit() can close them all.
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

	/** Called when an added activity is destroyed, so the list doesn't keep it */
	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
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
