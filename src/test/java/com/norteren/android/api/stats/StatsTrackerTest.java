/*
 * Drives the stats tracker against a stub HTTP server and reads back what the tracker host
 * received. Each page view must reach the logging path carrying the page, service, platform, app
 * version, OS, visitor id, and a user agent with the app marker. Two views in a row must share one
 * session id. The tracker's static server field is cleared around every test so that each test's
 * init takes effect.
 */
package com.norteren.android.api.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatsTrackerTest {

    /** The tracker keeps its first server for the whole process: each test starts from none. */
    @Before
    @After
    public void forgetTheServer() {
        // Writes null straight into the static field, the value it holds before any init in this
        // process.
        ReflectionHelpers.setStaticField(StatsTracker.class, "serverUrl", null);
    }

    /** The query of the n-th hit the tracker host received, once it has arrived. */
    private static JSONObject hit(int n) throws Exception {
        // Polls every 50 ms, up to 200 times (about 10 seconds), until the server holds more than
        // n hits: one hit for n = 0, two for n = 1. Each pass reparses the whole received list,
        // because hits arrive asynchronously.
        JSONArray hits = new JSONArray();
        for (int i = 0; i < 200 && hits.length() <= n; i++) {
            Thread.sleep(50);
            hits = new JSONArray(StubServer.received("stat.norteren.com"));
        }
        // Every hit must target the logging image path, so a request to another path fails here
        // rather than as a missing field later.
        assertEquals("/logfront/log/logit.jpg", hits.getJSONObject(n).getString("path"));
        return hits.getJSONObject(n);
    }

    @Test
    public void eachPageViewIsSentWithTheVisitorAndTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        // reset empties what the server has recorded, so index 0 is this test's first page view.
        StubServer.reset();
        StatsTracker.init(app, "http://stat.norteren.com/logfront/log/logit.jpg", "APP_SERVICE");
        StatsTracker.trackPage("http://jobs.example/offres?q=vendeur");
        JSONObject first = hit(0);
        JSONObject page = first.getJSONObject("query");
        assertEquals("http://jobs.example/offres?q=vendeur", page.getString("page"));
        assertEquals("APP_SERVICE", page.getString("service"));
        assertEquals("Android", page.getString("platform"));
        assertEquals("1.0", page.getString("appversion"));
        assertTrue(page.getString("os").startsWith("Android "));
        // The visitor id must equal the deviceId kept in the default shared preferences, not a
        // value made per hit.
        assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("deviceId", null), page.getString("visitoruid"));
        assertTrue(first.getJSONObject("headers").getString("user-agent").contains(" WKHybridApp/Norteren/1.0/"));

        StatsTracker.trackPage("second");
        // A second page view in the same process must reuse the session id of the first.
        assertEquals(page.getString("sessionid"), hit(1).getJSONObject("query").getString("sessionid"));
    }
}
