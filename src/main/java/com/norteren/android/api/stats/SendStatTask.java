/*
 * A Runnable that sends one stats request by passing its map as query parameters to the shared GET
 * helper, ignoring the result.
 */
package com.norteren.android.api.stats;

import android.util.Log;

import java.util.Map;

import com.norteren.android.api.http.HttpHelper;

final class SendStatTask implements Runnable {
    private final Map params;
    private final String url;

    SendStatTask(Map params, String url) {
        this.params = params;
        this.url = url;
    }

    @Override
    public final void run() {
        // fetch already swallows network failures. This catch covers the exceptions fetch throws
        // before requesting, for a missing initialize or a null url.
        try {
            HttpHelper.fetch(url, params);
        }
        catch (Exception e) {
            Log.w("ReportManager", "Exception occured : " + e.getMessage());
        }
    }
}
