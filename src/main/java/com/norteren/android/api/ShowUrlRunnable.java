/*
 * Carries intent extras to WKApplication.showUrlDialog; WKApplication posts it on its Handler so
 * the dialog opens after the current callback.
 */
package com.norteren.android.api;

import android.os.Bundle;

final class ShowUrlRunnable implements Runnable {

	final WKApplication activity;
	private Bundle extras;

	public ShowUrlRunnable(WKApplication activity, Bundle extras) {
		this.activity = activity;
		this.extras = extras;
	}
	
	/**
	 * @see
	 * java.lang.Runnable#run()
	 */
	public final void run() {
		activity.showUrlDialog(extras);
	}
}
