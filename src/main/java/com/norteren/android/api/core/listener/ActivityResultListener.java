/*
 * Keeps one activity in a static field; each register call overwrites the previous one, and
 * register(null) clears it.
 */
package com.norteren.android.api.core.listener;

import android.app.Activity;

/**
 * Keeps the activity that last registered, the one whose results are awaited.
 */
public final class ActivityResultListener {

	private static Activity activity;

	public static void register(Activity registered) {
		activity = registered;
	}
}
