/*
 * BitmapLoader calls put from the main looper after each successful download, and calls get before
 * deciding to download.
 */
package com.welvatro.android.commons.bitmap;

import android.graphics.Bitmap;

/**
 * Where a BitmapLoader keeps the bitmaps it got, by source.
 */
public interface BitmapStore {
    void put(String source, Bitmap bitmap);

    /** null when the source is not stored */
    Bitmap get(String source);

    void clear();
}
