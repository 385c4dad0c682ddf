/*
 * Robolectric tests of HttpHelper's static helpers, each run after initialize(app). fetch is
 * checked against a LocalOrigin for its query encoding and the headers it adds, and the network,
 * orientation and HTTP date helpers are checked directly. Date parsing accepts the RFC 1123, RFC
 * 850 and asctime forms and returns 0 for unreadable text or null.
 */
package com.norteren.android.api.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.norteren.android.api.LocalOrigin;
import com.sun.net.httpserver.HttpExchange;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HttpHelperTest {

    @Test
    public void fetchSendsTheLibraryUserAgentAndHeaders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HttpHelper.initialize(app);
        // The user agent ends with the library tag, its version and the package name.
        assertTrue(HttpHelper.getUserAgent().endsWith(" WKHybridApp/Norteren/1.0/" + app.getPackageName()));
        LocalOrigin origin = new LocalOrigin();
        try {
            // The map becomes the query string, form-encoded, so "a b" turns into a+b.
            HttpHelper.fetch(origin.url("/stat"), Collections.singletonMap("page", "a b"));
            HttpExchange request = origin.request(0);
            assertEquals("/stat?page=a+b", request.getRequestURI().toString());
            assertEquals(HttpHelper.getUserAgent(), request.getRequestHeaders().getFirst("User-Agent"));
            // A plain fetch sends both library switches as false, asks for gzip and sets the
            // language to fr-FR.
            assertEquals("false", request.getRequestHeaders().getFirst("x-norteren-usecache"));
            assertEquals("false", request.getRequestHeaders().getFirst("x-norteren-usestat"));
            assertEquals("gzip", request.getRequestHeaders().getFirst("Accept-Encoding"));
            assertEquals("fr-FR", request.getRequestHeaders().getFirst("accept-language"));
        } finally {
            origin.stop();
        }
    }

    @Test
    public void networkStateOrientationAndHttpDates() {
        Application app = RuntimeEnvironment.getApplication();
        HttpHelper.initialize(app);
        assertTrue(HttpHelper.isNetworkConnected(app));
        // Every network the shadow reports is marked disconnected, which turns the answer to
        // false.
        for (NetworkInfo info : ((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(info).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        assertFalse(HttpHelper.isNetworkConnected(app));

        // Robolectric's default screen gives the portrait code p.
        assertEquals("p", HttpHelper.getOrientation(app));

        // Both forms give the same instant, 784111777 seconds after the epoch, expressed in
        // milliseconds.
        assertEquals(784111777000L, HttpHelper.parseHttpDate("Sun, 06 Nov 1994 08:49:37 GMT"));
        assertEquals(784111777000L, HttpHelper.parseHttpDate("Sunday, 06-Nov-94 08:49:37 GMT"));
        // The asctime form carries no zone, so only a positive result is checked.
        assertTrue(HttpHelper.parseHttpDate("Sun Nov 6 08:49:37 1994") > 0);
        // Unparsable text and null both give 0 rather than an exception.
        assertEquals(0, HttpHelper.parseHttpDate("yesterday"));
        assertEquals(0, HttpHelper.parseHttpDate(null));
    }
}
