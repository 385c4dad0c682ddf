/*
 * Drives the main activity's bottom bar to the member tabs and checks their lists against what
 * StubServer answers. Before each test, StubServer.reset and ContentRun.device put the session
 * back at device level, and ContentRun.member logs a member in where a test needs one. tab()
 * builds the activity, checks a bar button by index, and waits until the fragment with the given
 * tag exists, the waiting animation is gone and the list holds the expected count. Index 2 is
 * tagged "Favoris" and index 3 "Candidatures". The controller and activity are kept in fields so
 * that the @After step can tear the activity down.
 */
package fr.welvatro.ofe.classifieds;

import static fr.welvatro.ofe.Host.idle;
import static fr.welvatro.ofe.offres.ContentRun.await;
import static fr.welvatro.ofe.offres.ContentRun.request;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.radiobuttonbar.RadioButtonBar;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.connect.ActivityConnect;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;
import fr.welvatro.ofe.offres.ContentRun;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ClassifiedListFragmentTest {
    /**
     * Every test sets this, through tab() or directly, because closeMainScreen reads it
     * unconditionally.
     */
    private ActivityController<ActivityOuestFranceEmploi> screen;
    private ActivityOuestFranceEmploi main;

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Before
    public void mainScreen() throws Exception {
        // Clears the requests StubServer recorded, so request() only finds calls made by this
        // test.
        StubServer.reset();
        ContentRun.device();
    }

    /** Its tabs would otherwise still load the favourites at each later login. */
    @After
    public void closeMainScreen() {
        // Skipped when the activity is already destroyed, so the lifecycle is not driven a second
        // time.
        if (!main.isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    /** The list of a members' tab once its offers have come. */
    private ListView tab(int index, String tag, int count) {
        screen = Robolectric.buildActivity(ActivityOuestFranceEmploi.class).setup();
        main = screen.get();
        idle();
        ((RadioButtonBar) main.findViewById(R.id.homebar)).checkButton(index);
        // The wait animation turning GONE marks the end of loading; checking the tag alone could
        // return the fragment before its offers arrive.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(tag) != null
                && main.findViewById(R.id.wait_anim).getVisibility() == View.GONE);
        final ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(android.R.id.list);
        // Rows arrive asynchronously, so the count is polled. With count 1 the helper returns only
        // once one offer is listed.
        await(() -> list.getCount() == count);
        return list;
    }

    @Test
    public void theStarOfAFavouriteRemovesItAndTheTabShownAgainLeavesItOut() throws Exception {
        ContentRun.member();
        final ListView list = tab(2, "Favoris", 1);
        // The row is built straight from the adapter, so the test does not depend on the ListView
        // having laid out its children.
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals("Technicien réseaux", ((TextView) row.findViewById(R.id.classified_title)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.favorite_on).getVisibility());

        row.findViewById(R.id.favorite_button).performClick();
        // The star click sends a DELETE for offer 102, and the test waits for that request before
        // it checks the row.
        await(() -> request("DELETE", "/mes_annonces_favorites/102") != null);
        // A new row is built on each poll, because the view built earlier keeps the state it had
        // when it was made.
        await(() -> list.getAdapter().getView(0, null, list).findViewById(R.id.favorite_off).getVisibility() == View.VISIBLE);
        ((RadioButtonBar) main.findViewById(R.id.homebar)).checkButton(0);
        ((RadioButtonBar) main.findViewById(R.id.homebar)).checkButton(2);
        // Checking tab 0 and then tab 2 again reloads the favourites without offer 102, so the
        // list is empty and shows its empty text.
        await(() -> list.getCount() == 0);
        assertEquals("Vous n'avez aucune offre en favori", ((TextView) main.getSupportFragmentManager().findFragmentByTag("Favoris").getView().findViewById(android.R.id.empty)).getText().toString());
    }

    @Test
    public void theApplicationsListShowsHowTheMemberApplied() {
        ContentRun.member();
        final ListView list = tab(3, "Candidatures", 1);
        // offerId is an Integer, so the expected value is boxed for equals to compare like with
        // like.
        assertEquals(Integer.valueOf(103), ((DetailedOffer) list.getItemAtPosition(0)).offerId);
        final View row = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, row.findViewById(R.id.offre_postule).getVisibility());
        // The star is INVISIBLE rather than GONE, so the row keeps its space while showing the
        // applied marker instead.
        assertEquals(View.INVISIBLE, row.findViewById(R.id.favorite_on).getVisibility());
    }

    @Test
    public void withoutAMemberTheTabOffersToConnect() {
        // Disconnecting and then waiting for CONNECTED_MOBILE leaves a session without a member
        // before the activity is built.
        SessionManager.getInstance().disconnect();
        await(() -> SessionManager.getInstance().getState() == ConnectionState.CONNECTED_MOBILE);
        screen = Robolectric.buildActivity(ActivityOuestFranceEmploi.class).setup();
        main = screen.get();
        ((RadioButtonBar) main.findViewById(R.id.homebar)).checkButton(2);
        idle();
        final View favourites = main.getSupportFragmentManager().findFragmentByTag("Favoris").getView();
        // Without a member, the list panel is hidden and the fragment offers a connect button
        // instead.
        assertEquals(View.GONE, favourites.findViewById(R.id.list_panel).getVisibility());
        favourites.findViewById(R.id.connect_button).performClick();
        // The shadow records the intent that the click started instead of launching it, so its
        // target class can be read.
        assertEquals(ActivityConnect.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
