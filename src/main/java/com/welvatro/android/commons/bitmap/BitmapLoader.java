/*
 * Serves bitmaps from a BitmapStore and fetches missing ones through a BitmapProvider on a worker
 * pool. Every result is posted back to the main looper, where loaded stores it and tells the
 * listener.
 */
package com.welvatro.android.commons.bitmap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Gives bitmaps from its store, and downloads the missing ones in the background, one download per
 * source at a time. Call it from the main thread; the listener hears of each result there.
 */
public final class BitmapLoader {
    private final BitmapCacheListener listener;
    private final BitmapStore store;
    private final BitmapProvider provider;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Two worker threads, so at most two downloads run at once; further ones wait in the pool's
     * queue.
     */
    private final Executor executor = Executors.newFixedThreadPool(2);
    /** Sources being downloaded */
    private final Set pending = new HashSet();

    public BitmapLoader(BitmapCacheListener listener, BitmapStore store, BitmapProvider provider) {
        this.listener = listener;
        this.store = store;
        this.provider = provider;
    }

    /**
     * @return the stored bitmap, or null while it is downloaded (onBitmapLoaded or onBitmapError
     *         follows)
     */
    public Bitmap getBitmap(final String source) {
        Bitmap bitmap = store.get(source);
        // add returns false for a source that is already pending, so a repeat request starts no
        // second download and just returns null. The set is touched only on the main thread, here
        // and in loaded.
        if (bitmap == null && pending.add(source)) {
            // A size of 1 right after the add means the loader was idle until now.
            if (pending.size() == 1) {
                listener.onLoadStarted();
            }
            executor.execute(new Runnable() {
                public void run() {
                    final Bitmap result = provider.download(source);
                    handler.post(new Runnable() {
                        public void run() {
                            loaded(source, result);
                        }
                    });
                }
            });
        }
        return bitmap;
    }

    public void clear() {
        store.clear();
        listener.onClear();
    }

    private void loaded(String source, Bitmap bitmap) {
        // Removed before the listener runs, so a getBitmap call from onBitmapError can retry; the
        // put also comes first, so a call from onBitmapLoaded finds the bitmap.
        pending.remove(source);
        if (bitmap != null) {
            store.put(source, bitmap);
            listener.onBitmapLoaded(source, bitmap);
        } else {
            listener.onBitmapError(source);
        }
        if (pending.isEmpty()) {
            listener.onLoadStopped();
        }
    }
}
