/*
 * Robolectric tests that click each button of the plus screen and check the intent it starts. The
 * first test then builds the started web activity from the terms intent, to check the URL it loads
 * and its title bar. The second test makes starting an intent fail when no installed activity
 * handles it, so that store links have no target, and checks that neither screen closes.
 * `Host.server()` runs once before any test, and every click reads from the application's shared
 * queue of started intents.
 */
package fr.welvatro.ofe.plus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.webview.ActivitySimpleWeb;
import fr.welvatro.ofe.webview.OtherAppsWebActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ActivityPlusTest {

    /**
     * The shadow of this application records every intent started by any activity, and `click`
     * reads its intents from there.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() {
        Host.server();
    }

    /**
     * Clicks the view, then removes the oldest started intent that has not yet been read from the
     * queue. That intent is the one this click started, provided earlier clicks were also read
     * through here; if the click started nothing, the result is null.
     */
    private Intent click(ActivityPlus plus, int button) {
        plus.findViewById(button).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theFiveButtonsAndTheCredits() {
        ActivityPlus plus = Robolectric.buildActivity(ActivityPlus.class).setup().get();

        Intent cgu = click(plus, R.id.plus_button_cgu);
        ActivitySimpleWeb page = Robolectric.buildActivity(ActivitySimpleWeb.class, cgu).setup().get();
        // The web page is built from the intent the terms button started, so this URL and the
        // title below come from that intent's extras.
        assertEquals("http://pages.example/events/m/cgu", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.findViewById(R.id.titlebar).getVisibility());
        assertEquals("Conditions d'utilisation", ((TextView) page.findViewById(R.id.commons_title_text)).getText().toString());

        assertEquals("market://details?id=com.ouestfrance.emploi.android", click(plus, R.id.plus_button_rate).getDataString());
        assertEquals(SendIssueActivity.class.getName(), click(plus, R.id.plus_button_issue).getComponent().getClassName());
        // The started intent carries the mail intent in `EXTRA_INTENT`, as a chooser does, so its
        // type and text are read from that inner intent.
        Intent mail = click(plus, R.id.plus_button_recommend).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/html", mail.getType());
        assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("http://market.android.com/details?id=com.ouestfrance.emploi.android"));
        Intent others = click(plus, R.id.plus_button_otherapps);
        assertEquals(OtherAppsWebActivity.class.getName(), others.getComponent().getClassName());
        assertEquals("http://pages.example/events/m/applis", others.getStringExtra("url"));

        assertEquals(ActivityCredits.class.getName(), click(plus, R.id.commons_right_button).getComponent().getClassName());
    }

    @Test
    public void withNoStoreTheRateButtonAndTheOtherAppsStoreLinksOpenNothing() {
        // From here on, starting an intent that no registered activity resolves throws in
        // Robolectric, as it would on a device without a store.
        shadowOf(app).checkActivities(true);
        ActivityPlus plus = Robolectric.buildActivity(ActivityPlus.class).setup().get();
        // Clicked directly rather than through `click`, because nothing is started; the test only
        // needs the screen to survive the click.
        plus.findViewById(R.id.plus_button_rate).performClick();

        OtherAppsWebActivity others = Robolectric.buildActivity(OtherAppsWebActivity.class,
                click(plus, R.id.plus_button_otherapps)).setup().get();
        WebView web = others.findViewById(R.id.webview);
        // A true result means the web view client takes the market link itself instead of loading
        // it in the page.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.example.other"));
        assertFalse(plus.isFinishing() || others.isFinishing());
    }
}
