/*
 * Callback the session-monitoring text fields call for each counted user action.
 */
package com.welvatro.android.commons.sessionmonitortextedit;

public interface SessionTimeoutListener {
    public void notifySessionActivity();
}
