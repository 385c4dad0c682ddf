package com.norteren.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;

import com.norteren.android.api.http.HttpHelper;
import com.norteren.android.api.rss.WKRssActivity;
import com.norteren.android.api.settings.WKSettingsActivity;
import com.norteren.android.api.webview.WKWebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WKApplicationTest {

    /** The caller's part: a tab host configured before super.onCreate. */
    public static class TestApp extends WKApplication {
        Location location;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            HttpHelper.initialize(this);
            tabActivityNames = new String[] { TestRss.class.getName(), WKWebViewActivity.class.getName(), WKSettingsActivity.class.getName() };
            tabTags = new String[] { "rss", "web", "settings" };
            tabIconNames = new String[] { "wk_close", "wk_close", "wk_close" };
            logoDrawableName = "wk_close";
            selectedTabColor = Color.RED;
            unselectedTabColor = Color.GRAY;
            currentTabPosition = TabPosition.BOTTOM;
            tabIntents.put("rss", new Intent(this, TestRss.class).putExtra("url", "http://feeds.example/rss"));
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onTabChanged(String tabId) {
            updateTabColors();
        }

        @Override
        public void onLocationChanged(Location location) {
            this.location = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    public static class TestRss extends WKRssActivity {
        String feed() {
            return url;
        }
    }

    @Before
    public void declareTabActivities() {
        for (Class<?> c : new Class<?>[] { TestRss.class, WKWebViewActivity.class, WKSettingsActivity.class }) {
            ActivityInfo info = new ActivityInfo();
            info.name = c.getName();
            info.packageName = RuntimeEnvironment.getApplication().getPackageName();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        }
    }

    @Test
    public void tabsAreBuiltFromTheConfigurationWithBarAtBottomLogoAndColours() {
        TestApp app = Robolectric.setupActivity(TestApp.class);

        LinearLayout container = (LinearLayout) app.findViewById(ViewIds.tabContainer);
        assertSame(app.getTabHost().getTabContentView(), container.getChildAt(0));
        assertSame(app.getTabWidget(), container.getChildAt(1));
        assertEquals(3, app.getTabWidget().getTabCount());
        assertNotNull(app.logoView.getDrawable());
        // defaultTabIndex 0 selects the tab at position 1
        assertEquals(1, app.getTabHost().getCurrentTab());
        assertEquals(Color.RED, ((ColorDrawable) app.getTabWidget().getChildTabViewAt(1).getBackground()).getColor());
        assertEquals(Color.GRAY, ((ColorDrawable) app.getTabWidget().getChildTabViewAt(0).getBackground()).getColor());

        app.switchTab(0);
        assertEquals(Color.RED, ((ColorDrawable) app.getTabWidget().getChildTabViewAt(0).getBackground()).getColor());
        TestRss rss = (TestRss) app.getLocalActivityManager().getCurrentActivity();
        assertEquals("http://feeds.example/rss", rss.feed());
    }
}
