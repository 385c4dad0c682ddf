/*
 * Drives ActivitySplash under Robolectric against the StubServer and checks which screen it
 * starts, and when. The splash helper builds and resumes the activity, then polls in real time
 * until the splash reports its ad finished and, on a launcher start, until its web view has asked
 * for AD_PAGE. Each test then moves the main looper's clock forward with after and reads the
 * started intents in order with next. Notification extras ("url" or "ofe_id") change both the wait
 * and the screen that follows.
 */
package fr.welvatro.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.webview.NotifWebActivity;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ActivitySplashTest {

    /**
     * The page that a launcher start must have asked its web view for before splash returns; it is
     * compared with the shadow's last loaded URL.
     */
    private static final String AD_PAGE = "http://ads.example/events/m/AD_ZONE_ID";

    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Builds the splash and runs it through create, start and resume, then fails the test if the
     * expected state is not reached within Host.waitFor's 10 s of real time.
     */
    private ActivityController<ActivitySplash> splash(Intent intent) {
        ActivityController<ActivitySplash> splash = Robolectric.buildActivity(ActivitySplash.class, intent).setup();
        WebView ad = splash.get().findViewById(R.id.webview);
        // A notification start skips the ad, so only adFinished is awaited; a launcher intent has
        // neither extra, so notified is false and AD_PAGE must also have been requested.
        boolean notified = intent.hasExtra("url") || intent.hasExtra("ofe_id");
        assertTrue(Host.waitFor(() -> splash.get().adFinished
                && (notified || AD_PAGE.equals(shadowOf(ad).getLastLoadedUrl()))));
        return splash;
    }

    /**
     * The manifest's MAIN/LAUNCHER intent, the one a home screen sends.
     */
    private Intent launcher() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /**
     * Moves the main looper's clock, not real time, by millis and runs every task that falls due
     * in that span.
     */
    private static void after(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Takes the oldest intent from the queue of started activities, or null when none is queued;
     * each call consumes one.
     */
    private Intent next() {
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theAppStartsAndTheSplashShowsItsAdFiveSecondsBeforeTheMainScreen() {
        ActivitySplash splash = splash(launcher()).get();
        // Robolectric loads no page, so this reports the ad page as started and finished; the
        // splash then shows its ad panel.
        Host.loadPage(splash.findViewById(R.id.webview));

        assertEquals(View.VISIBLE, splash.adPanel.getVisibility());
        // At 1 s of app time nothing has started; the main screen has started by 6 s.
        after(1000);
        assertNull(next());
        after(5000);
        Intent main = next();
        assertEquals(ActivityOuestFranceEmploi.class.getName(), main.getComponent().getClassName());
        // Defaulting to true means a missing extra also fails: a launcher start must carry
        // auto_connect set to false.
        assertFalse(main.getBooleanExtra("auto_connect", true));
        assertTrue(splash.isFinishing());
        // The server's records are read only once the startup mobile session is up.
        Host.mobileSession();
        assertTrue(Host.received("ads.example", "GET", "/cam/eventsprod/xwrinp/events/m/splashandroid"));
        assertTrue(Host.received("api.jobboard.example", "GET", "/ref_emploi/liste_fonctions.csv"));
    }

    @Test
    public void withoutTheAdTheSplashWaitsItsFirstSecondAndAPageThatNeverLoadsItsTwentySeconds() {
        ActivityController<ActivitySplash> failed = splash(launcher());
        WebView ad = failed.get().findViewById(R.id.webview);
        // Code -2 is WebViewClient.ERROR_HOST_LOOKUP; an error before the page finishes keeps the
        // ad panel hidden.
        shadowOf(ad).getWebViewClient().onReceivedError(ad, -2, "unreachable", AD_PAGE);
        Host.loadPage(ad);
        assertEquals(View.GONE, failed.get().adPanel.getVisibility());
        assertNull(next());
        // Without the ad, the main screen follows after 1 s instead of waiting out the ad.
        after(1000);
        assertEquals(ActivityOuestFranceEmploi.class.getName(), next().getComponent().getClassName());
        // The failed splash's lifecycle ends before the second splash is built.
        failed.pause().stop().destroy();

        ActivityController<ActivitySplash> stuck = splash(launcher());
        // The page never gets its started or finished calls: nothing at 19 s, the main screen at
        // 20 s.
        after(19000);
        assertNull(next());
        after(1000);
        assertEquals(ActivityOuestFranceEmploi.class.getName(), next().getComponent().getClassName());
        stuck.pause().stop().destroy();
    }

    @Test
    public void aNotificationOpensItsPageAndAPushedSearchAConnectingMainScreen() {
        String page = "http://pages.example/events/m/cgu";
        // A url extra means no ad: the web view never loads anything, and the page is handed to
        // NotifWebActivity after 1 s.
        ActivityController<ActivitySplash> notified = splash(new Intent(app, ActivitySplash.class).putExtra("url", page));
        assertNull(shadowOf((WebView) notified.get().findViewById(R.id.webview)).getLastLoadedUrl());
        after(1000);
        Intent web = next();
        assertEquals(NotifWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(page, web.getStringExtra("url"));
        notified.pause().stop().destroy();

        // An ofe_id extra leads to the main screen with auto_connect true; the default of false
        // makes a missing extra fail.
        splash(new Intent(app, ActivitySplash.class).putExtra("ofe_id", "5"));
        after(1000);
        assertTrue(next().getBooleanExtra("auto_connect", false));
    }
}
