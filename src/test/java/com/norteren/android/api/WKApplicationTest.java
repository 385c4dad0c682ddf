/*
 * Robolectric tests of WKApplication, a tab-host activity. The subclass TestApp fills in the
 * configuration fields before calling super.onCreate, and static switches choose a plain,
 * carrousel or bare setup. Each test checks one outcome: the tab bar, the carrousel screen, the
 * URL pop-up, location forwarding or crash reporting. The @Before method resets the switches,
 * which persist between tests, and declares every activity a tab may start in the shadow package
 * manager before any test starts one.
 */
package com.norteren.android.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TabHost;

import com.norteren.android.api.carrousel.Carrousel;
import com.norteren.android.api.carrousel.WKCarrouselActivity;
import com.norteren.android.api.carrousel.action.Action;
import com.norteren.android.api.http.HttpHelper;
import com.norteren.android.api.notification.GCMIntentServiceTest;
import com.norteren.android.api.rss.WKRssActivity;
import com.norteren.android.api.settings.WKSettingsActivity;
import com.norteren.android.api.webview.WKWebViewActivity;
import com.norteren.android.api.webview.WebDialog;
import com.ouestfrance.emploi.android.R;

import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowViewGroup;

import stubserver.StubServer;

/**
 * The custom shadows let the real tab host code run and stub the SDK sandbox check. The plain
 * Application replaces any application class named in the manifest.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, shadows = { WKApplicationTest.RealTabActivity.class, WKApplicationTest.RealTabHost.class,
        WKApplicationTest.RealTabSpec.class, WKApplicationTest.NoSdkSandbox.class })
public class WKApplicationTest {

    /** Robolectric fakes tab hosts; these empty shadows let the platform's own code run. */
    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivityGroup {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    /** The tab activities start through the ActivityThread, which asks the package manager about SDK sandboxes. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority")
    public static class NoSdkSandbox {
        /**
         * Answers false for every intent, so starting a tab activity never asks the package
         * manager about sandboxes.
         */
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }

    /** The caller's part: a tab host configured before super.onCreate. */
    public static class TestApp extends WKApplication {
        static boolean carrousel;
        static boolean bare;
        /**
         * Holds the last location passed to onLocationChanged, for the location test to read.
         */
        Location location;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            HttpHelper.initialize(this);
            // Parallel arrays indexed by tab: tag i and icon i belong to activity i, so the arrays
            // must keep the same length.
            tabActivityNames = new String[] { TestRss.class.getName(), WKWebViewActivity.class.getName(), WKSettingsActivity.class.getName() };
            tabTags = new String[] { "rss", "web", "settings" };
            tabIconNames = new String[] { "wk_close", "wk_close", "wk_close" };
            logoDrawableName = "wk_close";
            selectedTabColor = Color.RED;
            unselectedTabColor = Color.GRAY;
            currentTabPosition = TabPosition.BOTTOM;
            // A prepared intent, keyed by tag, takes the place of the default one for the rss tab
            // and carries the feed url that TestRss.feed returns.
            tabIntents.put("rss", new Intent(this, TestRss.class).putExtra("url", "http://feeds.example/rss"));
            // The bare setup has two tabs, no logo and a null intent map, so each tab is started
            // from its class name alone.
            if (bare) {
                tabActivityNames = new String[] { WKWebViewActivity.class.getName(), WKSettingsActivity.class.getName() };
                tabTags = new String[] { "web", "settings" };
                logoDrawableName = null;
                tabIntents = null;
            }
            // The carrousel setup has three images and labels, start index 1, 40 by 60 items and a
            // counting action; the carrousel test checks each of these.
            if (carrousel) {
                carrouselEnabled = true;
                carrouselIntentKey = "rss";
                carrouselImages = new String[] { "wk_close", "wk_close", "wk_close" };
                carrouselLabels = new String[] { "a", "b", "c" };
                carrouselResId = R.id.wk_carrousel;
                carrouselGalleryLayoutResId = R.id.wk_carrousel_layout;
                carrouselBackgroundResId = R.drawable.wk_close;
                carrouselStartIndex = 1;
                carrouselItemWidth = 40;
                carrouselItemHeight = 60;
                carrouselAction = new CountingAction();
            }
            // Called last, so the base class reads every field set above.
            super.onCreate(savedInstanceState);
        }

        @Override
        public void onTabChanged(String tabId) {
            // Recolours the tabs on each switch; the colour checks after switchTab depend on this
            // override.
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

    // Exposes the inherited url field, so a test can see which intent started the rss tab.
    public static class TestRss extends WKRssActivity {
        String feed() {
            return url;
        }
    }

    // An action that only increments a static counter, which the carrousel test zeroes before use;
    // its parcel methods write nothing.
    static class CountingAction implements Action {
        static int performed;

        public void perform() {
            performed++;
        }

        public int describeContents() {
            return 0;
        }

        public void writeToParcel(Parcel dest, int flags) {
        }
    }

    @Before
    public void declareTabActivities() {
        // The static switches outlive a test, so each test starts from the plain setup.
        TestApp.carrousel = false;
        TestApp.bare = false;
        // Every activity a tab may start, the carrousel screen included, is declared under the
        // app's own package.
        for (Class<?> c : new Class<?>[] { TestRss.class, WKWebViewActivity.class, WKSettingsActivity.class, WKCarrouselActivity.class }) {
            ActivityInfo info = new ActivityInfo();
            info.name = c.getName();
            info.packageName = RuntimeEnvironment.getApplication().getPackageName();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addOrUpdateActivity(info);
        }
    }

    // Reads the background colour of the tab view at the given index. It relies on updateTabColors
    // having set a ColorDrawable; any other background makes the cast fail.
    private static int color(TestApp app, int tab) {
        return ((ColorDrawable) app.getTabWidget().getChildTabViewAt(tab).getBackground()).getColor();
    }

    @Test
    public void tabsAreBuiltFromTheConfigurationWithBarAtBottomLogoAndColours() {
        TestApp app = Robolectric.setupActivity(TestApp.class);

        // The container holds the tab content first and the tab widget second, which puts the bar
        // at the bottom.
        LinearLayout container = (LinearLayout) app.findViewById(ViewIds.tabContainer);
        assertSame(app.getTabHost().getTabContentView(), container.getChildAt(0));
        assertSame(app.getTabWidget(), container.getChildAt(1));
        assertEquals(3, app.getTabWidget().getTabCount());
        assertNotNull(app.logoView.getDrawable());
        // defaultTabIndex 0 selects the tab at position 1
        assertEquals(1, app.getTabHost().getCurrentTab());
        // The selected tab takes selectedTabColor (red) and the others unselectedTabColor (gray).
        assertEquals(Color.RED, color(app, 1));
        assertEquals(Color.GRAY, color(app, 0));

        // The switch recolours the tabs through onTabChanged, so tab 0 becomes red and tab 1 gray.
        app.switchTab(0);
        assertEquals(Color.RED, color(app, 0));
        assertEquals(Color.GRAY, color(app, 1));
        // a prepared intent is used for its tab: the rss screen gets its feed url
        TestRss rss = (TestRss) app.getLocalActivityManager().getCurrentActivity();
        assertEquals("http://feeds.example/rss", rss.feed());
        // The settings tab is started from its class name.
        app.switchTab(2);
        assertTrue(app.getLocalActivityManager().getCurrentActivity() instanceof WKSettingsActivity);
    }

    @Test
    public void carrouselModeShowsTheCarrouselInTheFirstTabAndItsCentredItemRunsTheAction() {
        // The switch is set before setupActivity because onCreate reads it; the counter is zeroed
        // because it is static.
        TestApp.carrousel = true;
        CountingAction.performed = 0;
        TestApp app = Robolectric.setupActivity(TestApp.class);

        // In carrousel mode the tab bar is hidden, and tab 0 shows the carrousel activity.
        assertEquals(View.GONE, app.getTabWidget().getVisibility());
        assertEquals(0, app.getTabHost().getCurrentTab());
        WKCarrouselActivity screen = (WKCarrouselActivity) app.getLocalActivityManager().getCurrentActivity();
        Carrousel carrousel = (Carrousel) screen.findViewById(R.id.wk_carrousel);
        assertEquals(3, carrousel.getAdapter().getCount());
        // The selection starts at carrouselStartIndex, 1.
        assertEquals(1, carrousel.getSelectedItemPosition());
        View item = carrousel.getAdapter().getView(0, null, carrousel);
        // The item size comes from carrouselItemWidth (40) and carrouselItemHeight (60).
        assertEquals(40, item.getLayoutParams().width);
        assertEquals(60, item.getLayoutParams().height);

        // A click on position 0 runs nothing because that item is not the selected one. A click on
        // position 1, the selected item, runs the action once.
        carrousel.performItemClick(item, 0, 0);
        assertEquals(0, CountingAction.performed);
        carrousel.performItemClick(item, 1, 1);
        assertEquals(1, CountingAction.performed);
    }

    @Test
    public void urlExtraOpensAWebPopupBelowTheLogo() {
        // The url and title extras on the launching intent ask for a web pop-up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestApp.class).putExtra("url", "http://pages.example/news").putExtra("title", "News");
        Robolectric.buildActivity(TestApp.class, intent).setup();
        // Advancing the main looper clock by 100 ms runs the work that shows the dialog.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof WebDialog);
        assertTrue(dialog.isShowing());
        WebView webView = (WebView) dialog.findViewById(ViewIds.dialogWebView);
        assertEquals("http://pages.example/news", shadowOf(webView).getLastLoadedUrl());
        // Each load carries the view-size headers, and the user agent ends with the web view
        // marker.
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertTrue(headers.containsKey("x-norteren-view-width"));
        assertTrue(webView.getSettings().getUserAgentString().endsWith("###com.norteren.android.api.webview.WKWebView###"));
    }

    @Test
    public void withoutPreparedIntentsOrLogoEachTabStartsItsOwnScreenAndTheUrlPopupOpens() {
        TestApp.bare = true;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TestApp.class).putExtra("url", "http://pages.example/news");
        TestApp app = Robolectric.buildActivity(TestApp.class, intent).setup().get();
        // With two tabs, the settings tab at position 1 is current, as defaultTabIndex 0 selects
        // position 1.
        assertTrue(app.getLocalActivityManager().getCurrentActivity() instanceof WKSettingsActivity);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void locationUpdatesReachTheSubclassWhenTrackingIsOn() {
        // These preferences, read at startup, turn on tracking with GPS.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("trackLocation", true).putBoolean("usingGps", true).commit();
        TestApp app = Robolectric.setupActivity(TestApp.class);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(47.2);
        location.setLongitude(-1.5);

        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The shadow queues the simulated fix, and idling the looper delivers it to
        // onLocationChanged.
        shadowOf(manager).simulateLocation(location);
        ShadowLooper.idleMainLooper();
        assertEquals(47.2, app.location.getLatitude(), 0.001);
    }

    @Test
    public void uncaughtExceptionsAreReportedToThePushServer() throws Exception {
        // Saved so that the finally block restores the JVM-wide handler for the tests that follow.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        StubServer.start();
        StubServer.reset();
        Throwable[] handedOn = new Throwable[1];
        // This handler records what it receives, so the test can see that the crash reporter
        // passes the exception on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn[0] = e);
        try {
            Robolectric.setupActivity(TestApp.class);
            // onCreate installs a CrashReporter as the default handler, wrapping the one set just
            // above.
            CrashReporter reporter = (CrashReporter) Thread.getDefaultUncaughtExceptionHandler();
            IllegalStateException boom = new IllegalStateException("boom");
            reporter.uncaughtException(Thread.currentThread(), boom);
            // the handler installed before still gets it, and ends the process
            assertSame(boom, handedOn[0]);

            // reportData keeps the throwable's toString, a stack trace that includes this test
            // method, and a non-empty timestamp.
            assertEquals("java.lang.IllegalStateException: boom", reporter.reportData.get("throwable"));
            assertTrue(((String) reporter.reportData.get("stacktrace")).contains("uncaughtExceptionsAreReportedToThePushServer"));
            assertFalse(reporter.reportData.get("timestamp").toString().isEmpty());
            // The report reaches the push stub server as an exception message, with its data
            // joined as key=value### pairs.
            JSONObject report = GCMIntentServiceTest.crossroad(1).get(0);
            assertEquals("exception", report.getString("messagetype"));
            assertTrue(report.getString("extraparams").contains("throwable=java.lang.IllegalStateException: boom###"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
