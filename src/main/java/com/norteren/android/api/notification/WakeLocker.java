/*
 * Holds one process-wide wake lock, created lazily from the first context passed in. Both acquire
 * methods and release act on it only when its held state calls for it.
 */
package com.norteren.android.api.notification;

import android.content.Context;
import android.os.PowerManager;
import android.os.PowerManager.WakeLock;

public abstract class WakeLocker {
    private static WakeLock wakeLock;
    private static final String TAG = "WakeLocker";

    public static void acquire(Context ctx, long timeout) {
        // A call while the lock is held does nothing, so it neither nests nor extends the running
        // timeout.
        if (wakeLock == null || !wakeLock.isHeld()) {
            createWakeLock(ctx).acquire(timeout);
        }
    }

    public static void acquire(Context ctx) {
        if (wakeLock == null || !wakeLock.isHeld()) {
            createWakeLock(ctx).acquire();
        }
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    private static WakeLock createWakeLock(Context context) {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, and
            // ON_AFTER_RELEASE keeps it on briefly after release.
            wakeLock = powerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, TAG);
        }
        return wakeLock;
    }
}
