/*
 * Exercises ApiClient's offer detail, place lookup and banner calls against StubServer and checks
 * how their answers are mapped. Each test first waits for the startup mobile session. Asynchronous
 * answers are collected in callback objects and polled with Host.await, which fails after 15 s.
 * The place lookup is the exception, since it returns its list directly.
 */
package fr.welvatro.ofe.api;

import static fr.welvatro.ofe.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import fr.welvatro.ofe.api.model.Banner;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.api.model.Place;
import fr.welvatro.ofe.data.ConnectionState;
import fr.welvatro.ofe.data.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** Offer detail, places lookup and banners through ApiClient, as the screens call them. */
@RunWith(RobolectricTestRunner.class)
public class OfferLookupTest {

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Before
    public void mobileSession() {
        // With no mobile session after 15 s, the test fails before it starts.
        await(() -> SessionManager.getInstance().getState() == ConnectionState.CONNECTED_MOBILE);
    }

    /**
     * Holds whichever callback fired: a non-null offer marks a load, failed a refusal.
     */
    static final class Details implements AnnonceDetailCallback {
        DetailedOffer offer;
        boolean failed;

        public void onFailure() {
            failed = true;
        }

        public void onLoaded(DetailedOffer detailedOffer) {
            offer = detailedOffer;
        }
    }

    private static DetailedOffer details(int id) {
        Details details = new Details();
        ApiClient.getInstance().getOfferDetails(id, details);
        // Waits for a load only, so a refused id fails here on the 15 s limit rather than
        // returning null.
        await(() -> details.offer != null);
        return details.offer;
    }

    @Test
    public void offerDetailIsLoadedWithItsContactAndFunctions() {
        DetailedOffer offer = details(102);

        assertEquals("Brest", offer.getPlaceNames());
        assertEquals("0298000102", offer.contact.phone1);
        assertEquals("Reseaux et systemes", offer.functions.get(0).getLabel());
        assertEquals(-1, offer.getCandidatureStatus());
    }

    @Test
    public void unknownOfferFails() {
        Details details = new Details();
        ApiClient.getInstance().getOfferDetails(999, details);
        await(() -> details.failed);
    }

    @Test
    public void applicationModeFollowsTheOffer() {
        // voice, phone (contact phone), post (contact address), web (no type)
        assertEquals(1, details(101).getApplicationStatus());
        assertEquals(3, details(102).getApplicationStatus());
        assertEquals(4, details(103).getApplicationStatus());
        assertEquals(2, details(104).getApplicationStatus());
    }

    @Test
    public void placesAreLookedUpByTheirBeginning() {
        // Called without a callback, the lookup returns at once; "ren" matches one place by
        // prefix.
        List<Place> places = ApiClient.getInstance().getLocations("ren");

        assertEquals(1, places.size());
        assertEquals(Integer.valueOf(35238), places.get(0).getPlaceId());
        assertEquals("35000", places.get(0).getPostalCode());
        // An unmatched prefix gives an empty list, not null.
        assertTrue(ApiClient.getInstance().getLocations("xyz").isEmpty());
    }

    @Test
    public void bannersOfTheOfferListAreLoaded() {
        List<Banner> banners = new ArrayList<Banner>();
        // The callback adds the loaded banners; the wait ends when there is at least one.
        ApiClient.getInstance().loadAds("YOUR_APPLICATION_ID", "/liste/emploi/", list -> banners.addAll(list));
        await(() -> !banners.isEmpty());

        assertEquals("http://api.jobboard.example/images/banner.png", banners.get(0).getImage().toString());
        assertEquals("c1", banners.get(0).getCampaign());
    }
}
