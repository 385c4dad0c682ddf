/*
 * Runs a BitmapLoader with a recording listener, a map-backed store and a provider that blocks
 * until the test releases it. A source missing from the store returns null and is downloaded once,
 * off the main thread, even if requested twice. The listener hears started, one result per source
 * on the main thread, then stopped. Only successful downloads are stored, and clear empties the
 * store. The latch holds both downloads open, so the repeated request is made while the first
 * download is still running.
 */
package com.welvatro.android.commons.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BitmapLoaderTest {

    private final List<String> events = new ArrayList<String>();
    /**
     * Downloads are added from worker threads, hence the synchronized list.
     */
    private final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());
    private final Map<String, Bitmap> stored = new HashMap<String, Bitmap>();
    private final Bitmap logo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
    /**
     * Counted down once by the test; until then every download blocks.
     */
    private final CountDownLatch release = new CountDownLatch(1);

    private final BitmapCacheListener listener = new BitmapCacheListener() {
        public void onBitmapLoaded(String source, Bitmap bitmap) {
            // The suffix records whether the callback ran on the main looper's thread.
            events.add("loaded " + source + onMain());
        }

        public void onBitmapError(String source) {
            events.add("error " + source + onMain());
        }

        public void onLoadStarted() {
            events.add("started");
        }

        public void onLoadStopped() {
            events.add("stopped");
        }

        public void onClear() {
            events.add("clear");
        }
    };

    private final BitmapStore store = new BitmapStore() {
        public void put(String source, Bitmap bitmap) {
            stored.put(source, bitmap);
        }

        public Bitmap get(String source) {
            return stored.get(source);
        }

        public void clear() {
            stored.clear();
        }
    };

    /** Serves "logo" after the test releases it, fails for any other source. */
    private final BitmapProvider provider = new BitmapProvider() {
        public Bitmap download(String source) {
            downloads.add(source + onMain());
            try {
                // Waits at most 5 seconds; an interrupt returns null, which the loader handles
                // like any source that yields no bitmap.
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                return null;
            }
            return source.equals("logo") ? logo : null;
        }
    };

    private static String onMain() {
        return Looper.myLooper() == Looper.getMainLooper() ? " (main)" : "";
    }

    private static void waitFor(List<String> list, int count) throws InterruptedException {
        // Polls every 10 ms, up to 500 times (about 5 seconds), idling the main looper each pass
        // so results posted to it are delivered.
        for (int i = 0; i < 500 && list.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void eachSourceIsDownloadedOnceInTheBackgroundThenServedFromTheStore() throws Exception {
        BitmapLoader loader = new BitmapLoader(listener, store, provider);

        // Nothing is stored yet, so both requests for logo return null at once.
        assertNull(loader.getBitmap("logo"));
        assertNull(loader.getBitmap("logo"));
        assertNull(loader.getBitmap("missing"));
        // Both downloads must be running before release, so the repeated logo request came while
        // its download was still in flight.
        waitFor(downloads, 2);
        release.countDown();
        // Four events expected: started, the two results in either order, then stopped.
        waitFor(events, 4);

        // one download per source, off the main thread; results told on it
        assertEquals(2, downloads.size());
        assertEquals(new HashSet<String>(Arrays.asList("logo", "missing")), new HashSet<String>(downloads));
        assertEquals("started", events.get(0));
        assertEquals(new HashSet<String>(Arrays.asList("loaded logo (main)", "error missing (main)")),
                new HashSet<String>(events.subList(1, 3)));
        assertEquals("stopped", events.get(3));
        // Now served from the store: the very Bitmap object the provider returned.
        assertSame(logo, loader.getBitmap("logo"));
        // A failed download leaves nothing in the store.
        assertNull(stored.get("missing"));
        assertEquals(4, events.size());

        loader.clear();
        // clear notifies the listener and empties the store.
        assertEquals("clear", events.get(4));
        assertNull(stored.get("logo"));
    }
}
