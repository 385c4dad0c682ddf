/*
 * Background thread that waits out the splash duration, then finishes the splash activity and
 * starts the target class.
 */
package com.norteren.android.api.splash;

import android.content.Intent;

final class SplashWaitThread extends Thread {
    final WKSplashActivity activity;
    private final Class targetClass;
    private final int duration;

    SplashWaitThread(WKSplashActivity activity, Class appClass, int splashTime) {
        this.activity = activity;
        this.targetClass = appClass;
        this.duration = splashTime;
    }

    public final void run() {
        try {
            int elapsedTime = 0;
            // Sleeps in 100 ms steps, so the wait rounds up to a multiple of 100: a duration of
            // 250 takes three steps, or 300 ms, and zero skips the wait.
            while (elapsedTime < this.duration) {
                sleep(100);
                elapsedTime = elapsedTime + 100;
            }
        } catch (InterruptedException e) {
            /* do nothing for error */
        } finally {
            // Runs in finally, so an interrupt ends the wait early but the next screen still
            // opens.
            activity.finish();
            Intent intent = new Intent(activity, this.targetClass);
            activity.startActivity(intent);
        }
    }
}
