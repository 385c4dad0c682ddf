/*
 * Stand-in for the analytics SDK's tracker class (com.google.android.apps.analytics), which no
 * registry serves: an analytics service is not rebuilt here. It keeps the account of the session
 * and logs each page view and event instead of sending it.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class GoogleAnalyticsTracker {

    private static final String TAG = "Analytics";

    private static GoogleAnalyticsTracker instance;

    private String accountId;

    /** The shared tracker. */
    public static GoogleAnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new GoogleAnalyticsTracker();
        }
        return instance;
    }

    /** Starts a session for the account. */
    public void start(String accountId, Context context) {
        this.accountId = accountId;
        Log.i(TAG, "session " + accountId);
    }

    /**
     * Tracks an event on a page URL with its label, under the short name its caller uses.
     */
    public void a(String url, String label) {
        Log.i(TAG, accountId + " event " + label + " " + url);
    }

    /** Tracks a page view. */
    public void trackPageView(String url) {
        // Only logs; the SDK's tracker queues the hit and sends it to Google Analytics on
        // dispatch.
        Log.i(TAG, accountId + " pageview " + url);
    }
}
