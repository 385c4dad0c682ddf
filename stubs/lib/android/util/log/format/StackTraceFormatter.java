package lib.android.util.log.format;

import org.apache.commons.lang3.exception.ExceptionUtils;

/**
 * Stand-in for an outside logging library: the member the hybrid-app library calls.
 */
public final class StackTraceFormatter {

    /**
     * The throwable's full stack trace as text, causes included.
     */
    public static String format(Throwable throwable) {
        return ExceptionUtils.getStackTrace(throwable);
    }
}
