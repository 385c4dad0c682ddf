/*
 * Stand-in for the analytics SDK's tracker class (com.google.android.apps.analytics, shrunk to
 * "i"), which no registry serves: an analytics service is not rebuilt here. It keeps the account
 * of the session and logs each page view and event instead of sending it.
 */
package com.google.android.apps.analytics;

import android.content.Context;
import android.util.Log;

public class i {

    private static final String TAG = "Analytics";

    private static i instance;

    private String accountId;

    /** The shared tracker. */
    public static i a() {
        if (instance == null) {
            instance = new i();
        }
        return instance;
    }

    /** Starts a session for the account. */
    public void a(String accountId, Context context) {
        this.accountId = accountId;
        Log.i(TAG, "session " + accountId);
    }

    /** Tracks an event on a page URL with its label. */
    public void a(String url, String label) {
        Log.i(TAG, accountId + " event " + label + " " + url);
    }

    /** Tracks a page view. */
    public void a(String url) {
        Log.i(TAG, accountId + " pageview " + url);
    }
}
