/*
 * Runs the member's lists through their singleton managers against StubServer:
 * JobApplicationManager for favourites and applications, ViewedOfferIds for viewed offers, and
 * SearchManager for saved searches. Before each test the recorded requests are cleared and
 * Host.member logs a member in. Waiting for offer 102 to show as a favourite means the reload that
 * the login starts has finished. Host.Result collects a callback's outcome, and Host.requests
 * lists the recorded calls for a method and path so their form fields can be checked.
 */
package fr.welvatro.ofe.data;

import static fr.welvatro.ofe.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.Host.Result;
import fr.welvatro.ofe.api.SavedSearchListCallback;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.api.model.SavedSearch;
import fr.welvatro.ofe.api.model.SearchedClassified;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

/** The member's favourites, applications, viewed offers and saved searches, through the managers. */
@RunWith(RobolectricTestRunner.class)
public class MemberListsTest {

    private final JobApplicationManager applications = JobApplicationManager.getInstance();

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Before
    public void member() throws Exception {
        StubServer.reset();
        Host.member();
        // the session change reloads the member's offers
        await(() -> applications.isFavorite(102));
    }

    /**
     * Joins offer ids with spaces; offers 101 and 102 give "101 102", and trim drops the trailing
     * space.
     */
    private static String ids(List offers) {
        StringBuilder ids = new StringBuilder();
        for (Object offer : offers) {
            ids.append(((DetailedOffer) offer).offerId).append(' ');
        }
        return ids.toString().trim();
    }

    @Test
    public void favouritesAreLoadedAddedAndRemoved() throws Exception {
        // getJobOffers(1) holds the favourite 102 and getJobOffers(2) the application 103, as
        // loaded after login.
        assertEquals("102", ids(applications.getJobOffers(1)));
        assertEquals("103", ids(applications.getJobOffers(2)));

        // addFavorite posts the new id. toggleFavorite on an existing favourite removes it through
        // a DELETE on its id.
        applications.addFavorite(new SearchedClassified(101));
        await(() -> applications.isFavorite(101));
        applications.toggleFavorite(new SearchedClassified(102));
        await(() -> !applications.isFavorite(102));

        // The form of the only POST carries id_annonce 101.
        assertEquals("101", Host.requests("api.jobboard.example", "POST", "/mes_annonces_favorites"::equals).getJSONObject(0)
                .getJSONObject("form").getString("id_annonce"));
        assertEquals(1, Host.requests("api.jobboard.example", "DELETE", "/mes_annonces_favorites/102"::equals).length());
    }

    @Test
    public void refusedApplicationReportsTheServerMessageAndLeavesTheStatus() {
        Result vocal = new Result();
        // The server refuses this application. The outcome reaches the Result callback, which
        // await blocks on.
        applications.applyToOfferWithDetails(new DetailedOffer(new SearchedClassified(105)), 1, 99, null, vocal);
        vocal.await();

        assertEquals("CV inconnu", vocal.error);
        // The refused offer's status stays at -1.
        assertEquals(-1, applications.getAppliedStatus(105));
    }

    @Test
    public void viewedOffersAreLoadedAndRecorded() throws Exception {
        ViewedOfferIds viewed = ViewedOfferIds.getInstance();
        // Offer 101 arrives as viewed in the load after login, while 104 does not.
        await(() -> viewed.isViewed(101));
        assertFalse(viewed.isViewed(104));

        // addViewed marks the offer and sends exactly one POST.
        viewed.addViewed(104);
        await(() -> viewed.isViewed(104));
        assertEquals(1, Host.requests("api.jobboard.example", "POST", "/mes_annonces_vues"::equals).length());
    }

    @Test
    public void savedSearchesAreListedSavedEditedAndDeleted() throws Exception {
        SearchManager searches = SearchManager.getInstance();
        boolean[] loaded = new boolean[1];
        searches.loadSearches(new SavedSearchListCallback() {
            public void onFailure() { }

            public void onLoaded(List list) {
                loaded[0] = true;
            }
        });
        await(() -> loaded[0]);
        assertEquals(1, searches.getCount());
        // Search 5 has no label, so its title is built from its keyword and place.
        assertEquals("java, Rennes", searches.findById(5).getTitle());
        assertEquals(Integer.valueOf(1), searches.findById(5).getCount());

        SavedSearch search = new SavedSearch("python", null);
        Result saved = new Result();
        // save sends a POST and fills the search's id from the answer, then adds the search to the
        // manager's list.
        searches.save(search, saved);
        saved.await();
        assertNotNull(search.getId());
        assertTrue(searches.contains(search));
        assertEquals("Recherche sauvegardée", ShadowToast.getTextOfLatestToast());
        JSONObject form = Host.requests("api.jobboard.example", "POST", "/mes_recherches_favorites"::equals).getJSONObject(0)
                .getJSONObject("form");
        assertEquals("python", form.getString("libelle"));
        // notification is sent as "1" for a search built from just a keyword.
        assertEquals("1", form.getString("notification"));

        // an edited search moves to the end of the list
        SavedSearch edited = new SavedSearch(5, "java junior", true, null, "java junior", null, null,
                null, null, null, null, null, null, null, null);
        Result updated = new Result();
        searches.edit(edited, updated);
        updated.await();
        assertTrue(updated.success);
        // After the edit, index 1 is the last of the two searches held.
        assertEquals(edited, searches.getSearchAt(1));
        assertEquals("Recherche modifiée", ShadowToast.getTextOfLatestToast());
        form = Host.requests("api.jobboard.example", "PUT", "/mes_recherches_favorites/5"::equals).getJSONObject(0)
                .getJSONObject("form");
        assertEquals("1", form.getString("alerte"));
        // A null place is sent as id_lieu "0", and the alert flag true is sent as "1".
        assertEquals("0", form.getString("id_lieu"));

        // Deleting the python search brings the count back to the single loaded search.
        searches.delete(search);
        await(() -> searches.getCount() == 1);
        assertEquals("Recherche supprimée", ShadowToast.getTextOfLatestToast());
        // A second delete of the same search ends in the failure toast.
        searches.delete(search);
        await(() -> "La recherche n'a pas pu être supprimée".equals(ShadowToast.getTextOfLatestToast()));
    }
}
