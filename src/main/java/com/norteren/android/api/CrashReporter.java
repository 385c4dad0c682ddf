package com.norteren.android.api;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Exception handler that is attached to the application. When an unexpected situation arrives
 * this handler will send the diagnostic data to the maintainer.
 */
public final class CrashReporter implements Thread.UncaughtExceptionHandler {

    Context context;
    Map reportData;
    private Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * WKApplication passes the application context, which outlives any single activity. The handler
     * installed before is kept to end the process; a reporter installed before is replaced, not
     * chained, so that each crash is reported once.
     */
    public CrashReporter(Context context) {
        this.context = context;
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        this.defaultHandler = handler instanceof CrashReporter ? ((CrashReporter) handler).defaultHandler : handler;
    }

    /**
     * @see java.lang.Thread.UncaughtExceptionHandler#uncaughtException(java.lang.Thread, java.lang.Throwable)
     */
    public final void uncaughtException(Thread thread, Throwable th) {
        Log.e(this.context.getPackageName(), th.toString());
        this.reportData = new HashMap();

        reportData.put("throwable", th.toString());

        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        reportData.put("stacktrace", stringWriter.toString());

        reportData.put("phonemodel", android.os.Build.MODEL);
        reportData.put("phonemanufacturer", android.os.Build.MANUFACTURER);
        reportData.put("androidversion", android.os.Build.VERSION.RELEASE);
        // Milliseconds since the epoch, stored as a string like every other value.
        reportData.put("timestamp", Long.toString(new Date().getTime()));

        Log.e(this.context.getPackageName(), reportData.toString());

        // Sending happens on a new thread, which reads reportData after it has been fully filled.
        new Thread(new CrashReportSender(this)).start();

        // The previous handler then ends the process, as it would without this reporter.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, th);
        }
    }
}
