/*
 * Tests for editing a member's saved search. Each test opens the main screen, clicks the single
 * saved search on the search tab, and checks the results and title it shows. It then opens the
 * edition screen from the results tab's edit button. From there the tests save the changes, run
 * them without saving, delete the search after a confirmation, or try to save without a title. The
 * outcome is checked through the requests recorded by the stub server and through the search
 * managers' state.
 */
package fr.welvatro.ofe.recherche;

import static fr.welvatro.ofe.offres.ContentRun.await;
import static fr.welvatro.ofe.offres.ContentRun.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.data.JobSearchManager;
import fr.welvatro.ofe.data.SearchManager;
import fr.welvatro.ofe.offres.ContentRun;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivitySearchEditionTest {
    /**
     * Kept as a controller so that tests can pause and resume the main screen, and so that the
     * teardown can destroy it.
     */
    private ActivityController<ActivityOuestFranceEmploi> main;

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Before
    public void memberOnTheSearchTab() throws Exception {
        // Clears the stub server's records before each test, so a null from `request` means this
        // test sent no such request.
        StubServer.reset();
        ContentRun.device();
        ContentRun.member();
    }

    /** Its tabs would otherwise still load the favourites at each later login. */
    @After
    public void closeMainScreen() {
        // The guard avoids destroying an activity a second time.
        if (!main.get().isDestroyed()) {
            main.pause().stop().destroy();
        }
    }

    /** From the saved search listed on the search tab to its edition screen, through the results tab. */
    private ActivitySearchEdition openEdition() {
        // Saved searches load asynchronously for the member, so the list is awaited until it holds
        // exactly one entry.
        this.main = Robolectric.buildActivity(ActivityOuestFranceEmploi.class).setup();
        final ActivityOuestFranceEmploi main = this.main.get();
        final ListView saved = (ListView) main.findViewById(R.id.favorite_searches_panel).findViewById(android.R.id.list);
        await(() -> saved.getCount() == 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.favorite_searches_panel).getVisibility());
        // The row's label joins the search's keyword and place.
        assertEquals("java, Rennes", ((TextView) saved.getAdapter().getView(0, null, saved).findViewById(R.id.text)).getText().toString());
        shadowOf(saved).performItemClick(0);
        // Clicking the saved search runs it, and the results tab lists the single matching offer.
        assertEquals(java.util.List.of("Développeur Java"), SearchFragmentTest.results(main));
        final View edit = main.findViewById(R.id.edit_button);
        assertEquals("java, Rennes", SearchFragmentTest.text(main, "Offres", R.id.search_title));
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // The edit button starts the edition activity, and that started intent is used to build it
        // so that it edits this search.
        final Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(ActivitySearchEdition.class, intent).setup().get();
    }

    @Test
    public void anEditedSavedSearchIsSavedAndBecomesTheCurrentSearch() throws Exception {
        // The edition opens filled from the saved search, keyword included.
        final ActivitySearchEdition edition = openEdition();
        assertEquals("java", ((EditText) edition.findViewById(R.id.edit_quoi)).getText().toString());
        ((EditText) edition.findViewById(R.id.search_title)).setText("Java à Rennes");
        ((CheckBox) edition.findViewById(R.id.checkbox_notification)).performClick();
        ((CheckBox) edition.findViewById(R.id.checkbox_mail)).performClick();
        edition.findViewById(R.id.contract_btn).performClick();
        SearchFragmentTest.pick("CDD");
        ((ViewGroup) edition.findViewById(R.id.save_button_panel)).getChildAt(1).performClick();
        // Saving is asynchronous: the screen finishes only after the server answers.
        await(edition::isFinishing);

        // The PUT targets saved search 5. The two checkbox clicks flip the notification and mail
        // flags to "1" and "0", the place id 35238 is kept from the saved search, and the CDD pick
        // sends "1" as the contract ids.
        final JSONObject put = request("PUT", "/mes_recherches_favorites/5").getJSONObject("form");
        assertEquals("Java à Rennes", put.getString("libelle"));
        assertEquals("1", put.getString("notification"));
        assertEquals("0", put.getString("alerte"));
        assertEquals("35238", put.getString("id_lieu"));
        assertEquals("1", put.getString("ids_type_contrat"));
        // After the save, the current search carries the new title.
        assertEquals("Java à Rennes", JobSearchManager.getInstance().getCriteria().getTitle());
    }

    @Test
    public void theEditedCriteriaRunWithoutBeingSaved() throws Exception {
        // Clears the keywords and picks all contracts, then runs the search button rather than
        // saving; the edition closes at once.
        final ActivitySearchEdition edition = openEdition();
        ((EditText) edition.findViewById(R.id.edit_quoi)).setText("");
        edition.findViewById(R.id.contract_btn).performClick();
        SearchFragmentTest.pick("Tous les contrats");
        edition.findViewById(R.id.search_button).performClick();
        assertTrue(edition.isFinishing());

        // Pausing and resuming the main screen stands for coming back to it after the edition
        // closes; the results tab then lists the four offers of the wider criteria.
        main.pause().resume();
        assertEquals(java.util.List.of("Développeur Java", "Développeur mobile Android", "Chef de projet web", "Stage développeur Java"),
                SearchFragmentTest.results(main.get()));
        final JSONObject query = request("GET", "/annonces").getJSONObject("query");
        // The query sends an empty keyword and no contract key, and no PUT was recorded, so
        // nothing was saved.
        assertEquals("", query.optString("mot_cle"));
        assertFalse(query.has("id_type_contrat"));
        assertNull(request("PUT", "/mes_recherches_favorites"));
    }

    @Test
    public void aSavedSearchIsDeletedAfterConfirmation() throws Exception {
        final ActivitySearchEdition edition = openEdition();
        // The delete action is the right button of the edition's title bar, and it opens a
        // confirmation dialog first.
        edition.findViewById(R.id.titlebar).findViewById(R.id.commons_right_button).performClick();
        final Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Supprimer ?", ((TextView) confirm.findViewById(R.id.text_title)).getText().toString());
        confirm.findViewById(R.id.button_yes).performClick();

        // The DELETE is sent asynchronously after the confirmation, and the edition then starts
        // the main screen.
        await(() -> request("DELETE", "/mes_recherches_favorites/5") != null);
        assertEquals(ActivityOuestFranceEmploi.class.getName(), shadowOf(edition).getNextStartedActivity().getComponent().getClassName());
        // A refresh shows that the stub server no longer returns the deleted search.
        SearchManager.getInstance().refreshSearches();
        await(() -> SearchManager.getInstance().getCount() == 0);
    }

    @Test
    public void aSearchWithoutTitleIsNotSaved() throws Exception {
        final ActivitySearchEdition edition = openEdition();
        ((EditText) edition.findViewById(R.id.search_title)).setText("");
        ((ViewGroup) edition.findViewById(R.id.save_button_panel)).getChildAt(1).performClick();

        // An empty title is refused with a toast before any request is made: the screen stays open
        // and no PUT is recorded.
        assertEquals("Donnez un titre à votre recherche", ShadowToast.getTextOfLatestToast());
        assertFalse(edition.isFinishing());
        assertNull(request("PUT", "/mes_recherches_favorites"));
    }
}
