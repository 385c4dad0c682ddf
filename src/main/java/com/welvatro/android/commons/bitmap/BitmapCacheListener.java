/*
 * Gets a BitmapLoader's events: onLoadStarted and onLoadStopped bracket each busy period, and each
 * download inside it ends in exactly one onBitmapLoaded or onBitmapError.
 */
package com.welvatro.android.commons.bitmap;

import android.graphics.Bitmap;

/**
 * Events of a BitmapLoader, all on the main thread.
 */
public interface BitmapCacheListener {
    void onBitmapLoaded(String source, Bitmap bitmap);

    void onBitmapError(String source);

    /** The first download of an idle loader begins. */
    void onLoadStarted();

    /** The last pending download ended. */
    void onLoadStopped();

    void onClear();
}
