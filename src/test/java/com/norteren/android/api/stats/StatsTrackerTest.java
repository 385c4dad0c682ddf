package com.norteren.android.api.stats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.preference.PreferenceManager;

import com.norteren.android.api.LocalOrigin;

import java.net.URI;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.NameValuePair;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StatsTrackerTest {

    private static Map<String, String> query(URI uri) {
        Map<String, String> params = new HashMap<String, String>();
        for (NameValuePair pair : URLEncodedUtils.parse(uri, "UTF-8")) {
            params.put(pair.getName(), pair.getValue());
        }
        return params;
    }

    @Test
    public void eachPageViewIsSentWithTheVisitorAndTheDevice() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LocalOrigin origin = new LocalOrigin();
        try {
            StatsTracker.init(app, origin.url("/logit.jpg"), "APP_SERVICE");
            StatsTracker.trackPage("http://jobs.example/offres?q=vendeur");
            Map<String, String> hit = query(origin.request(0).getRequestURI());
            assertEquals("http://jobs.example/offres?q=vendeur", hit.get("page"));
            assertEquals("APP_SERVICE", hit.get("service"));
            assertEquals("Android", hit.get("platform"));
            assertEquals("1.0", hit.get("appversion"));
            assertTrue(hit.get("os").startsWith("Android "));
            assertEquals(PreferenceManager.getDefaultSharedPreferences(app).getString("deviceId", null), hit.get("visitoruid"));
            StatsTracker.trackPage("second");
            assertEquals(hit.get("sessionid"), query(origin.request(1).getRequestURI()).get("sessionid"));
        } finally {
            origin.stop();
            // the tracker keeps its first server for the whole process: leave none for other tests
            ReflectionHelpers.setStaticField(StatsTracker.class, "serverUrl", null);
        }
    }
}
