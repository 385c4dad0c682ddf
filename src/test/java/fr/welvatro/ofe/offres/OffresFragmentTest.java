/*
 * Tests the search-results tab: row markers, the ad banner, loading the next page on scroll,
 * pull-to-refresh, saved searches and the release of manager observers. The setup logs the member
 * in, runs a search on an empty query and waits until the Offres fragment shows its list, keeping
 * the fragment and its ListView in fields. row rebuilds a single row through the adapter to read
 * its markers, and touch sends raw motion events to drive the pull gesture. Counts from
 * Host.requests check how many pages were fetched.
 */
package fr.welvatro.ofe.offres;

import static fr.welvatro.ofe.Host.idle;
import static fr.welvatro.ofe.offres.ContentRun.await;
import static fr.welvatro.ofe.offres.ContentRun.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.autoloadinglistview.AutoLoadingPTRListView;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.api.model.SearchedClassified;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.data.ViewedOfferIds;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class OffresFragmentTest {
    private ActivityController<ActivityOuestFranceEmploi> screen;
    private ActivityOuestFranceEmploi main;
    private OffresFragment offers;
    private ListView list;

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Before
    public void memberSearchesEverything() throws Exception {
        StubServer.reset();
        ContentRun.device();
        ContentRun.member();
        // as on a device that the user has touched
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        // Touch mode is set before the activity is built, so the screen starts in it.
        screen = Robolectric.buildActivity(ActivityOuestFranceEmploi.class).setup();
        main = screen.get();
        idle();
        ((EditText) main.findViewById(R.id.edit_quoi)).setText("");
        main.findViewById(R.id.search_button).performClick();
        // the results tab draws its empty list before page 1 arrives, as a device does
        idle();
        // Advances the clock 20 ms so the empty list gets laid out before page 1 fills it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        await(() -> main.getSupportFragmentManager().findFragmentByTag("Offres") != null);
        offers = (OffresFragment) main.getSupportFragmentManager().findFragmentByTag("Offres");
        // The list container becomes visible once page 1 is shown.
        await(() -> offers.getView().findViewById(R.id.list_container).getVisibility() == View.VISIBLE);
        list = offers.getListView();
    }

    /** Its lists would otherwise still follow the searches of the next tests. */
    @After
    public void closeMainScreen() {
        if (!main.isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    /** The row of an offer as the list draws it. */
    private View row(int offerId) {
        final OffresAdapter adapter = (OffresAdapter) offers.getListAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (((SearchedClassified) adapter.getItem(i)).offerId == offerId) {
                // With a null convertView the adapter inflates a fresh row for that offer, so the
                // markers come from the adapter and not from what is on screen.
                return adapter.getView(i, null, list);
            }
        }
        // An offer the adapter does not hold fails the test instead of returning null.
        throw new AssertionError("no row for " + offerId);
    }

    private void touch(int action, float y) {
        final long now = SystemClock.uptimeMillis();
        // Down and event times are equal and x stays at 50, so the gestures differ only by y; meta
        // state 0 means no modifier keys.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 50, y, 0));
    }

    @Test
    public void theListMarksOffersShowsTheBannerLoadsMoreAndRefreshes() throws Exception {
        // Page 1 holds 10 offers.
        assertEquals(10, offers.getListAdapter().getCount());
        assertEquals(View.VISIBLE, row(102).findViewById(R.id.favorite_on).getVisibility());
        assertEquals(View.VISIBLE, row(104).findViewById(R.id.favorite_off).getVisibility());
        assertEquals(View.VISIBLE, row(101).findViewById(R.id.veil).getVisibility());
        assertEquals(View.INVISIBLE, row(104).findViewById(R.id.veil).getVisibility());
        // Offer 103 was applied to, and its row hides the favourite toggle, unlike 104 whose off
        // marker shows.
        assertEquals(View.VISIBLE, row(103).findViewById(R.id.offre_postule).getVisibility());
        assertEquals(View.INVISIBLE, row(103).findViewById(R.id.favorite_off).getVisibility());
        await(() -> offers.getView().findViewById(R.id.ad).getVisibility() == View.VISIBLE);
        // a new search opens at the top of page 1, and page 2 waits for the user's scroll
        assertEquals(0, list.getFirstVisiblePosition());
        // One request so far: the next page has not been asked for.
        assertEquals(1, Host.requests("api.jobboard.example", "GET", p -> p.startsWith("/annonces")).length());

        // Selecting the top and idling first makes the jump near the end a real scroll that the
        // list reacts to.
        list.setSelection(0);
        idle();
        list.setSelection(list.getCount() - 2);
        // Page 2 adds two offers, so the count grows from 10 to 12.
        await(() -> offers.getListAdapter().getCount() == 12);
        assertEquals("2", request("GET", "/annonces").getJSONObject("query").getString("page"));
        // The ids of the offers page 2 brought, 111 and 112, are reported together with the
        // member's user id in one stats hit.
        await(() -> Host.received("stats.sample-jobs.example").contains("\"stat\":\"liste\",\"user_id\":\"42\",\"id\":\"111,112\""));

        list.setSelection(0);
        idle();
        // A drag from y 10 to 400 at the top of the list is a pull that starts a refresh.
        touch(MotionEvent.ACTION_DOWN, 10);
        touch(MotionEvent.ACTION_MOVE, 400);
        touch(MotionEvent.ACTION_UP, 400);
        assertTrue(((AutoLoadingPTRListView) list).isRefreshing());
        await(() -> !((AutoLoadingPTRListView) list).isRefreshing());
        final JSONObject refresh = request("GET", "/annonces").getJSONObject("query");
        assertEquals("1", refresh.getString("page"));
        // The refresh asks page 1 with nombre 20, the two pages of 10 loaded so far in one
        // request, and the list keeps its 12 offers.
        assertEquals("20", refresh.getString("nombre"));
        assertEquals(12, offers.getListAdapter().getCount());
    }

    @Test
    public void aSavedSearchTappedAfterALongListShowsItsOffersOnce() throws Exception {
        // Tab 0 holds the saved searches, where the member has one.
        main.goToTab(0);
        final ListView saved = (ListView) main.findViewById(R.id.favorite_searches_panel).findViewById(android.R.id.list);
        await(() -> saved.getCount() == 1);
        shadowOf(saved).performItemClick(0);
        final TextView counter = (TextView) offers.getView().findViewById(R.id.classifieds_counter);
        // Both the counter text and the adapter must show the single offer before the check for a
        // second copy.
        await(() -> "1 offre".equals(counter.getText().toString()) && offers.getListAdapter().getCount() == 1);
        // and no second copy of it comes
        assertFalse(Host.waitFor(() -> offers.getListAdapter().getCount() > 1, 1000,
                () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))));
        // page 1 of the first search, then page 1 of the saved search, each once
        assertEquals(2, Host.requests("api.jobboard.example", "GET", p -> p.startsWith("/annonces")).length());
    }

    @Test
    public void aSearchSavedFromTheListGetsTheEditButton() throws Exception {
        // A search not yet saved shows the save button.
        assertEquals(View.VISIBLE, offers.getView().findViewById(R.id.save_button).getVisibility());
        offers.getView().findViewById(R.id.save_button).performClick();
        await(() -> offers.getView().findViewById(R.id.edit_button).getVisibility() == View.VISIBLE);
        assertEquals(View.INVISIBLE, offers.getView().findViewById(R.id.save_button).getVisibility());
        // The saved search is posted with the label of the empty query.
        assertEquals("Toutes les offres", request("POST", "/mes_recherches_favorites").getJSONObject("form").getString("libelle"));
    }

    @Test
    public void aMissingSavedSearchAnsweringAfterTheScreenClosedIsLeftUntold() {
        // Counts earlier requests so the wait below reacts only to a new one.
        final int asked = Host.requests("api.jobboard.example", "GET", p -> p.startsWith("/mes_recherches_favorites")).length();
        main.goToTab(0);
        idle();
        // 999 is a saved search the stub server does not know.
        JobSearchManager.getInstance().setCriteria(new SavedSearch(999));
        main.goToTab(1);
        idle();
        // the results tab asks for the saved searches, and the user leaves at once
        screen.pause().stop().destroy();
        // Waits only until the request was sent, after the screen was destroyed.
        await(() -> Host.requests("api.jobboard.example", "GET", p -> p.startsWith("/mes_recherches_favorites")).length() > asked);
        // The condition never holds, so this idles a second while the late answer lands on the
        // closed screen; the test passes if nothing throws.
        Host.waitFor(() -> false, 1000, Host::idle);
    }

    @Test
    public void aNewSearchAndTheClosedScreenLeaveNoDroppedListFollowingTheManagers() {
        final ViewedOfferIds viewed = ViewedOfferIds.getInstance();
        // The observer count before the new search is the baseline.
        final int lists = viewed.countObservers();
        main.goToTab(0);
        idle();
        ((EditText) main.findViewById(R.id.edit_quoi)).setText("java");
        main.findViewById(R.id.search_button).performClick();
        // The "java" search brings two offers here.
        await(() -> offers.getListAdapter().getCount() == 2);
        // The new search reuses the list's observer instead of adding one.
        assertEquals(lists, viewed.countObservers());
        screen.pause().stop().destroy();
        // Destroying the screen removes exactly one observer, the results list's.
        assertEquals(lists - 1, viewed.countObservers());
    }
}
