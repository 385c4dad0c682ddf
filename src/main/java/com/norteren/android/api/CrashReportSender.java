/*
 * Runnable that CrashReporter starts on a new thread to pass its context and report map to
 * GCMIntentService.sendException.
 */
package com.norteren.android.api;

import com.norteren.android.api.notification.GCMIntentService;

final class CrashReportSender implements Runnable {

	final CrashReporter crashReporter;

	CrashReportSender(CrashReporter crashReporter) {
		this.crashReporter = crashReporter;
	}

	/**
	 * @see
	 * java.lang.Runnable#run()
	 */
	public final void run() {
		GCMIntentService.sendException(this.crashReporter.context, this.crashReporter.reportData);
	}
}
