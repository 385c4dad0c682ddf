/*
 * Robolectric tests of HttpCacheDatabase. Saving under a URL key overwrites the earlier entry, and
 * load returns it until delete. Keys that match a skip-list entry are neither stored nor read. A
 * load that finds nothing still returns an entry, whose content is null.
 */
package com.norteren.android.api.cache.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpCacheDatabaseTest {

    /**
     * The skip list holds /img/, which the logo URL in the second test contains.
     */
    private final HttpCacheDatabase cache = new HttpCacheDatabase(RuntimeEnvironment.getApplication(), Arrays.asList("/img/"));

    @Test
    public void savedContentLoadsBackUntilDeleted() {
        cache.save("http://h/api/offers", "one".getBytes(), 3, "text/html", 1000L, 5000L);
        CacheEntry entry = cache.load("http://h/api/offers");
        assertArrayEquals("one".getBytes(), entry.getContent());
        assertEquals("text/html", entry.getMimeType());
        // The last save argument comes back as the expiration date.
        assertEquals(5000L, entry.getExpirationDate());

        // A second save under the same key replaces the content.
        cache.save("http://h/api/offers", "two".getBytes(), 3, "text/plain", 2000L, 6000L);
        assertArrayEquals("two".getBytes(), cache.load("http://h/api/offers").getContent());

        cache.delete("http://h/api/offers");
        // After delete, load returns an entry with null content rather than null.
        assertNull(cache.load("http://h/api/offers").getContent());
    }

    @Test
    public void keysOnTheSkipListAreNeitherSavedNorLoaded() {
        cache.save("http://h/img/logo.png", "png".getBytes(), 3, "image/png", 1000L, 5000L);
        // A skipped key returns the shared EMPTY_ENTRY instance itself.
        assertSame(HttpCacheDatabase.EMPTY_ENTRY, cache.load("http://h/img/logo.png"));
        // the same database, read by a cache that skips nothing: nothing was stored
        assertNull(new HttpCacheDatabase(RuntimeEnvironment.getApplication(), null).load("http://h/img/logo.png").getContent());
    }
}
