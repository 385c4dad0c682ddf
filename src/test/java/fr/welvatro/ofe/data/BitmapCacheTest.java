/*
 * Checks the shared BitmapCache singleton through a listener that records each callback as a word
 * in events, and then reads the whole sequence. A first getBitmap returns null and starts a
 * download that ends in loaded and stopped. A second call returns the same Bitmap from memory. A
 * missing image ends in error, and after clearCache the same URL is fetched again.
 */
package fr.welvatro.ofe.data;

import static fr.welvatro.ofe.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import com.welvatro.android.commons.bitmap.BitmapCacheListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The image cache of offer logos and banners, as the lists use it. */
@RunWith(RobolectricTestRunner.class)
public class BitmapCacheTest {

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Test
    public void imagesAreDownloadedOnceThenServedFromMemoryUntilCleared() {
        BitmapCache cache = BitmapCache.getInstance();
        cache.clearCache(); // the singleton outlives other tests' screens
        List<String> events = new ArrayList<String>();
        // A one-element array lets the anonymous listener hand the bitmap back, since the locals
        // it captures must be effectively final.
        Bitmap[] loaded = new Bitmap[1];
        BitmapCacheListener list = new BitmapCacheListener() {
            public void onBitmapLoaded(String source, Bitmap bitmap) {
                events.add("loaded");
                loaded[0] = bitmap;
            }

            public void onBitmapError(String source) {
                events.add("error");
            }

            public void onLoadStarted() {
                events.add("started");
            }

            public void onLoadStopped() {
                events.add("stopped");
            }

            public void onClear() {
                events.add("cleared");
            }
        };
        cache.addListener(list);
        String logo = "http://api.jobboard.example/images/red.png";

        // Null means the image is not in memory yet; the call starts the load, which reports
        // through the listener.
        assertNull(cache.getBitmap(logo));
        await(() -> events.contains("stopped"));
        assertTrue(loaded[0].getWidth() > 0);
        // assertSame shows the cached instance is returned, and the final sequence shows no new
        // started event for this call.
        assertSame(loaded[0], cache.getBitmap(logo));
        assertNull(cache.getBitmap("http://api.jobboard.example/images/missing.png"));
        // Six events: the first load's three, plus started, error and stopped for the missing
        // file.
        await(() -> events.size() == 6);
        cache.clearCache();
        assertNull(cache.getBitmap(logo));
        // clearCache adds cleared, and the refetch adds started, loaded and stopped, which makes
        // ten.
        await(() -> events.size() == 10);
        // Removing the listener stops the singleton from calling into this test after it ends.
        cache.removeListener(list);

        assertEquals("[started, loaded, stopped, started, error, stopped, cleared, started, loaded, stopped]",
                events.toString());
    }
}
