/*
 * Exercises the app's main activity end to end: tab switching and the Back key, restoring a tab
 * from the launch intent, the options menu and settings, push-token registration and logout for a
 * member, links to saved searches, and the connect prompt after a push. Every screen is built
 * through main, which sets up the activity, records its controller and drains the looper.
 * closeMainScreens then tears down any screen still alive after each case. Host is prepared once
 * per class and again before each case, and a case calls member or mobileSession on it to choose
 * the session it runs under.
 */
package fr.welvatro.ofe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.webkit.WebView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.connect.ActivityConnect;
import fr.welvatro.ofe.plus.ActivityPlus;
import fr.welvatro.ofe.preferences.PreferencesActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityOuestFranceEmploiTest {

    /**
     * Every tag a tab fragment may carry, including the extended search screen, which is reached
     * from a button rather than the tab bar.
     */
    private static final String[] TAGS = {"Recherche", "Recherche_ext", "Offres", "Favoris", "Candidatures"};

    private final Application app = RuntimeEnvironment.getApplication();
    /** The main screens that the case built. */
    private final List<ActivityController<ActivityOuestFranceEmploi>> screens = new ArrayList<>();

    /**
     * Runs once before the first case in the class, whereas device runs before every case.
     */
    @BeforeClass
    public static void server() {
        Host.server();
    }

    @Before
    public void device() {
        Host.device();
    }

    /** Their tabs would otherwise still load the favourites at each later login. */
    @After
    public void closeMainScreens() {
        // Screens a case let finish are still torn down here unless they are already destroyed.
        for (ActivityController<ActivityOuestFranceEmploi> screen : screens) {
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
    }

    private ActivityOuestFranceEmploi main(Intent intent) {
        // setup drives the activity through create, start, resume and becoming visible, so its
        // fragments and tab bar exist before the case acts on them.
        ActivityController<ActivityOuestFranceEmploi> screen = Robolectric.buildActivity(ActivityOuestFranceEmploi.class, intent).setup();
        screens.add(screen);
        ActivityOuestFranceEmploi main = screen.get();
        // Drains the work the activity posted while starting, such as fragment transactions, so
        // shown sees the final fragment state.
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The tag of the one tab fragment shown. */
    private static String shown(ActivityOuestFranceEmploi main) {
        // Stays null if no tab fragment is visible; the assertion inside fails if two are visible
        // at once.
        String tag = null;
        for (String t : TAGS) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(t);
            if (fragment != null && !fragment.isHidden()) {
                assertEquals(null, tag);
                tag = t;
            }
        }
        return tag;
    }

    private static void back(ActivityOuestFranceEmploi main) {
        // Sends a full press, down then up, as a hardware key would, then drains the looper so the
        // tab change has landed.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answer(int button) {
        // Acts on whichever dialog opened last, so each case calls it right after the prompt it
        // means to answer.
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent next() {
        // Pops the next intent started through the application; each call consumes one, so the
        // calls must follow the order in which the screens were started.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void theFourTabsAndTheBackKeyOfEach() {
        ActivityOuestFranceEmploi main = main(null);
        assertEquals("Recherche", shown(main));
        String[] tabs = {"Recherche", "Offres", "Favoris", "Candidatures"};
        // Tags 1 to 3 on the tab bar pick the offers, favourites and applications tabs; Back from
        // each returns to the search tab.
        for (int tab = 1; tab < 4; tab++) {
            main.tabBar.findViewWithTag(tab).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tabs[tab], shown(main));
            back(main);
            assertEquals("Recherche", shown(main));
        }
        main.findViewById(R.id.extended_search_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Recherche_ext", shown(main));
        back(main);
        assertEquals("Recherche", shown(main));
        assertFalse(main.isFinishing());
        // The first Back from extended search returned to the search tab; this second press, made
        // from the search tab, finishes the activity.
        back(main);
        assertTrue(main.isFinishing());
    }

    @Test
    public void theTabIsRestoredBeforeTheBarIsChecked() {
        // Index 2 selects the favourites tab, and Back still leads to the search tab, just as
        // after picking that tab by hand.
        ActivityOuestFranceEmploi main = main(new Intent(app, ActivityOuestFranceEmploi.class).putExtra("currentTabIndex", 2));
        assertEquals("Favoris", shown(main));
        back(main);
        assertEquals("Recherche", shown(main));
    }

    @Test
    public void theMenuOpensPlusAndTheSettingsAndOffersLogoutToAMemberOnTheSearchTab() {
        ActivityOuestFranceEmploi main = main(null);
        // A fake menu filled by calling the create and prepare hooks directly, so that item
        // visibility can be read without a real action bar.
        Menu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_disconnect).isVisible());
        assertTrue(menu.findItem(R.id.menu_plus).isVisible());

        shadowOf(main).clickMenuItem(R.id.menu_plus);
        assertEquals(ActivityPlus.class.getName(), next().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        // The settings intent builds the real preferences activity, so the checkbox is read
        // exactly as that screen sets it up.
        PreferencesActivity settings = Robolectric.buildActivity(PreferencesActivity.class, next()).setup().get();
        CheckBoxPreference push = (CheckBoxPreference) settings.getPreferenceScreen().findPreference("deliverNotifications");
        // Push notifications default to on, and unticking the box writes false to the default
        // shared preferences at once.
        assertTrue(push.isChecked());
        push.setChecked(false);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("deliverNotifications", true));

        // Logout appears once the session is a member's, and disappears again after tab 1 is
        // chosen.
        Host.member();
        main.onPrepareOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.menu_disconnect).isVisible());
        main.tabBar.findViewWithTag(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.onPrepareOptionsMenu(menu);
        assertFalse(menu.findItem(R.id.menu_disconnect).isVisible());
    }

    @Test
    public void aMemberRegistersThePushIdAndLogsOut() {
        Host.member();
        // a device that registered with the push service on an earlier start
        app.getSharedPreferences("com.google.android.gcm", 0).edit().putString("regId", "reg-42").commit();
        // Both stores hold the same id, reg-42, and the DELETE checked later carries that value in
        // its path.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("gcmRegID", "reg-42").commit();
        ActivityOuestFranceEmploi main = main(null);
        // waitFor is used because the token request may land after main returns.
        assertTrue(Host.waitFor(() -> Host.received("api.jobboard.example", "POST", "/mes_tokens")));

        shadowOf(main).clickMenuItem(R.id.menu_disconnect);
        // Confirms the logout dialog; the toast awaited next marks the point where logout has
        // completed.
        answer(R.id.button_yes);
        assertTrue(Host.waitFor(() -> "Vous êtes déconnecté.".equals(ShadowToast.getTextOfLatestToast())));
        // Logout deletes the stored push id by its value and ends the server session, after which
        // the state falls back to mobile.
        assertTrue(Host.received("api.jobboard.example", "DELETE", "/mes_tokens/reg-42"));
        assertTrue(Host.received("api.jobboard.example", "DELETE", "/session/"));
        assertTrue(Host.waitFor(() -> SessionManager.getInstance().getState() == ConnectionState.CONNECTED_MOBILE));
    }

    @Test
    public void aLinkToASavedSearchShowsItsOffersToAMember() {
        Host.member();
        // The saved search's address travels URL-encoded in the u parameter, and its id 5 is what
        // the search criteria must end up holding.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://pages.example/recherche?u=http%3A%2F%2Fjobs.example%2Falerte%3Fid%3D5"));
        // The manifest filter must route this link to the main activity while leaving the host's
        // other pages unresolved.
        assertEquals(ActivityOuestFranceEmploi.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // the host's other pages, such as the banner's, are not for the main screen
        assertNull(app.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://pages.example/events/m/applis")), 0));
        // Opened with the link, the screen shows the offers tab and passes the full link to the
        // web view with id dummy_webview.
        ActivityOuestFranceEmploi main = main(link);
        assertEquals("Offres", shown(main));
        assertEquals(Integer.valueOf(5), JobSearchManager.getInstance().getCriteria().getId());
        assertEquals(link.getDataString(), shadowOf((WebView) main.findViewById(R.id.dummy_webview)).getLastLoadedUrl());
    }

    @Test
    public void afterAPushTheMainScreenAsksToConnectAndReloadsOnceConnectedOrDeclined() {
        // A mobile session together with the auto_connect extra makes the screen prompt the user
        // to connect.
        Host.mobileSession();
        Intent pushed = new Intent(app, ActivityOuestFranceEmploi.class).putExtra("auto_connect", true);
        ActivityOuestFranceEmploi main = main(pushed);
        // Kept so the case can later check that the prompt was dismissed after it was answered.
        Dialog prompt = ShadowDialog.getLatestDialog();
        answer(R.id.button_yes);
        // Yes starts the connect screen for a result, using request code 1.
        assertEquals(1, shadowOf(main).getNextStartedActivityForResult().requestCode);
        assertEquals(ActivityConnect.class.getName(), next().getComponent().getClassName());
        Host.member();
        // Once the session belongs to a member, a new activity start is awaited; peek leaves that
        // intent queued for next.
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        // The relaunch turns auto_connect off, and the default here is true, so a reload does not
        // prompt again.
        assertFalse(next().getBooleanExtra("auto_connect", true));
        assertFalse(prompt.isShowing());

        // A second screen built from the same push intent; answering No also relaunches with
        // auto_connect off.
        main(pushed);
        answer(R.id.button_no);
        assertFalse(next().getBooleanExtra("auto_connect", true));
    }
}
