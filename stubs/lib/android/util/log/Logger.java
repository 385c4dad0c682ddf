package lib.android.util.log;

import android.util.Log;

/**
 * Stand-in for an outside logging library: the member the hybrid-app library calls.
 */
public final class Logger {

    private static final String TAG = "Logger";

    /**
     * Logs at error level; a null message is logged as "null".
     */
    public static void error(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
