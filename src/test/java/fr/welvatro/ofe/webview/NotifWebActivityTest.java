/*
 * Robolectric tests of two web-page activities, each built from an intent that
 * ActivitySimpleWeb.createIntent makes from the activity class, a title and a URL. The first test
 * checks that a notification page loads the given URL, puts the loaded page's title in its title
 * bar, and on Back starts ActivityOuestFranceEmploi and finishes. The second checks that the
 * other-apps page hands market: links to another activity and leaves http links to the WebView.
 */
package fr.welvatro.ofe.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.Host;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotifWebActivityTest {

    private static final String PAGE = "http://pages.example/events/m/cgu";

    /**
     * Fetched for each test instance; shadowOf(app) then reads the activities started through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        // Runs once, before either test builds an activity.
        Host.server();
    }

    @Test
    public void aNotificationPageTakesTheTitleOfThePageAndBackGoesToTheSearch() {
        NotifWebActivity page = Robolectric.buildActivity(NotifWebActivity.class,
                ActivitySimpleWeb.createIntent(app, NotifWebActivity.class, "", PAGE)).setup().get();
        WebView web = page.findViewById(R.id.webview);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        Host.loadPage(web);
        // The text must equal the title the WebView reports once Host.loadPage has run, not the
        // title given in the intent.
        assertEquals(web.getTitle(), ((TextView) page.findViewById(R.id.commons_title_text)).getText().toString());

        // True means the activity kept the Back key for itself; the next two lines check what it
        // did with it.
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // getNextStartedActivity takes the oldest started intent not yet read, so this is the
        // first activity the page started.
        assertEquals(ActivityOuestFranceEmploi.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(page.isFinishing());
    }

    @Test
    public void theOtherAppsPageOpensStoreLinksInTheStore() {
        OtherAppsWebActivity page = Robolectric.buildActivity(OtherAppsWebActivity.class, ActivitySimpleWeb.createIntent(app,
                OtherAppsWebActivity.class, "Nos autres applications", "http://pages.example/events/m/applis")).setup().get();
        WebView web = page.findViewById(R.id.webview);
        // True means the activity's client took the URL away from the WebView, here by starting an
        // activity with that data.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.other"));
        assertEquals("market://details?id=com.example.other", shadowOf(app).getNextStartedActivity().getDataString());
        // An ordinary page URL gives false, so the WebView loads it itself.
        assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://pages.example/events/m/cgu"));
    }
}
