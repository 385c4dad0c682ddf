package com.welvatro.android.commons.bitmap;

import android.graphics.Bitmap;

/**
 * Gets a bitmap from its source. Called off the main thread; may block.
 */
public interface BitmapProvider {
    /** null on failure */
    Bitmap download(String source);
}
