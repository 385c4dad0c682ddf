/*
 * Tests for the search tab and the results tab of the main screen. Each test opens the main
 * screen, fills the quick or extended search form, and presses search. Static helpers read the
 * offer titles and view texts of the tagged fragments, and pick rows in list dialogs. The edition
 * tests reuse these helpers. The cases cover keywords, contract and school level picks, place
 * suggestions, empty keywords, no results, and a device without a network.
 */
package fr.welvatro.ofe.recherche;

import static fr.welvatro.ofe.Host.idle;
import static fr.welvatro.ofe.offres.ContentRun.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.api.model.SearchedClassified;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.offres.ContentRun;
import fr.welvatro.ofe.offres.OffresAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowListPopupWindow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    /**
     * The controller drives the main screen's lifecycle, and `main` is the activity it built.
     */
    private ActivityController<ActivityOuestFranceEmploi> screen;
    private ActivityOuestFranceEmploi main;

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Before
    public void openMainScreen() {
        ContentRun.device();
        screen = Robolectric.buildActivity(ActivityOuestFranceEmploi.class).setup();
        main = screen.get();
        // Lets the fragments' posted work run, so that the "Recherche" fragment has its view
        // before the tests type into it.
        idle();
    }

    /** Its tabs would otherwise still load the favourites at each later login. */
    @After
    public void closeMainScreen() {
        if (!main.isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    /** Titles of the offers listed on the results tab once the search has answered. */
    static List<String> results(ActivityOuestFranceEmploi main) {
        await(() -> main.getSupportFragmentManager().findFragmentByTag("Offres") != null);
        final ListFragment offers = (ListFragment) main.getSupportFragmentManager().findFragmentByTag("Offres");
        await(() -> offers.getView().findViewById(R.id.list_container).getVisibility() == View.VISIBLE);
        final List<String> titles = new ArrayList<String>();
        for (Object offer : ((OffresAdapter) offers.getListAdapter()).getItems()) {
            titles.add(((SearchedClassified) offer).title);
        }
        return titles;
    }

    /**
     * Reads the text of a view inside the fragment with that tag; it throws if the fragment is
     * missing or has no view yet.
     */
    static String text(ActivityOuestFranceEmploi main, String tag, int id) {
        return ((TextView) main.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id)).getText().toString();
    }

    /**
     * Types into the quick search form held by the "Recherche" fragment.
     */
    private void type(int id, String text) {
        ((EditText) main.getSupportFragmentManager().findFragmentByTag("Recherche").getView().findViewById(id)).setText(text);
    }

    @Test
    public void quickSearchListsTheOffersOfTheKeywordsOnTheResultsTab() {
        type(R.id.edit_quoi, "java");
        main.findViewById(R.id.search_button).performClick();

        assertEquals(List.of("Développeur Java", "Stage développeur Java"), results(main));
        assertEquals("java", text(main, "Offres", R.id.search_title));
        // The counter gives the total number of matching offers, here 2.
        assertEquals("2 offres", text(main, "Offres", R.id.classifieds_counter));
    }

    @Test
    public void extendedSearchStartsFromTheQuickDraftAndAddsContractAndLevel() {
        // Keywords typed in the quick form carry over into the extended form.
        type(R.id.edit_quoi, "java");
        main.findViewById(R.id.extended_search_button).performClick();
        idle();
        final View form = main.getSupportFragmentManager().findFragmentByTag("Recherche_ext").getView();
        assertEquals("java", ((EditText) form.findViewById(R.id.edit_quoi)).getText().toString());

        // Picking CDD and then "Tous les contrats" clears the contract button text to empty, and a
        // later CDI pick sets it again. A school level pick leaves the contract button unchanged.
        form.findViewById(R.id.contract_btn).performClick();
        pick("CDD");
        form.findViewById(R.id.contract_btn).performClick();
        pick("Tous les contrats");
        assertEquals("", ((Button) form.findViewById(R.id.contract_btn)).getText().toString());
        form.findViewById(R.id.contract_btn).performClick();
        pick("CDI");
        form.findViewById(R.id.school_level_btn).performClick();
        pick("Bac+5 et plus");
        assertEquals("CDI", ((Button) form.findViewById(R.id.contract_btn)).getText().toString());
        form.findViewById(R.id.search_button).performClick();

        assertEquals(List.of("Développeur Java"), results(main));
        // The results title joins the keyword, the contract and the level with ", ".
        assertEquals("java, CDI, Bac+5 et plus", text(main, "Offres", R.id.search_title));
    }

    /**
     * Works on the most recent dialog, so it must follow the click that opened a list dialog. It
     * clicks each row whose text matches, lets posted work run, and fails if the dialog is still
     * showing.
     */
    static void pick(String label) {
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getCount(); i++) {
            if (label.equals(dialog.getListView().getItemAtPosition(i).toString())) {
                shadowOf(dialog.getListView()).performItemClick(i);
            }
        }
        idle();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void placeSuggestionsComeFromTheServerAndAnEditDropsThePick() {
        // The place field gets its suggestions from the server as text is typed.
        final LocationAutoCompleteTextView where = (LocationAutoCompleteTextView) main.findViewById(R.id.edit_ou);
        where.requestFocus();
        where.setText("ren");
        // Suggestions arrive asynchronously, so the test waits until the adapter holds at least
        // one.
        await(() -> where.getAdapter().getCount() > 0);
        assertEquals("Rennes (35000)", ((TextView) where.getAdapter().getView(0, null, null)).getText().toString());

        where.showDropDown();
        idle();
        ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(0);
        // Picking the first suggestion writes the place name without its postcode and keeps place
        // id 35238 as the selected location.
        assertEquals("Rennes", where.getText().toString());
        assertEquals(Integer.valueOf(35238), where.getSelectedLocation().getPlaceId());

        main.findViewById(R.id.search_button).performClick();
        // A search on the place alone lists 6 offers, and its title is the place name.
        assertEquals(6, results(main).size());
        assertEquals("Rennes", text(main, "Offres", R.id.search_title));

        where.append("x");
        assertNull(where.getSelectedLocation());
    }

    @Test
    public void emptyKeywordsListAllOffersTenAtATime() {
        type(R.id.edit_quoi, "");
        main.findViewById(R.id.search_button).performClick();

        // Empty keywords match all offers: the list holds the first 10, while the counter shows
        // the total of 12, and the title reads "Toutes les offres".
        assertEquals(10, results(main).size());
        assertEquals("Toutes les offres", text(main, "Offres", R.id.search_title));
        assertEquals("12 offres", text(main, "Offres", R.id.classifieds_counter));
    }

    @Test
    public void aSearchWithoutResultShowsAnEmptyList() {
        type(R.id.edit_quoi, "plombier");
        main.findViewById(R.id.search_button).performClick();

        assertTrue(results(main).isEmpty());
        // A count of zero shows the singular "offre".
        assertEquals("0 offre", text(main, "Offres", R.id.classifieds_counter));
    }

    @Test
    public void offlineTheSearchTabAndTheResultsTabTellTheNetworkIsMissing() {
        // Marks every network disconnected. The search tab is then told it is shown again, so that
        // it checks the network and shows the offline text.
        for (NetworkInfo network : ((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).getAllNetworkInfo()) {
            shadowOf(network).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
        }
        main.getSupportFragmentManager().findFragmentByTag("Recherche").onHiddenChanged(false);
        assertEquals("Aucune connexion réseau", text(main, "Recherche", android.R.id.empty));

        type(R.id.edit_quoi, "java");
        main.findViewById(R.id.search_button).performClick();
        // The results tab is still created offline. It shows "Recherche impossible", a toast tells
        // the network is missing, and no jobs are stored.
        await(() -> main.getSupportFragmentManager().findFragmentByTag("Offres") != null);
        assertEquals("Recherche impossible", text(main, "Offres", R.id.search_title));
        assertEquals("Aucune connexion réseau", ShadowToast.getTextOfLatestToast());
        assertTrue(JobSearchManager.getInstance().getJobs().isEmpty());
    }
}
