package fr.welvatro.ofe.details;

import static fr.welvatro.ofe.Host.idle;
import static fr.welvatro.ofe.offres.ContentRun.await;
import static fr.welvatro.ofe.offres.ContentRun.form;
import static fr.welvatro.ofe.offres.ContentRun.request;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ouestfrance.emploi.android.R;
import com.welvatro.android.commons.radiobuttonbar.RadioButtonBar;

import fr.welvatro.ofe.ActivityOuestFranceEmploi;
import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.api.model.DetailedOffer;
import fr.welvatro.ofe.api.model.SearchedClassified;
import fr.welvatro.ofe.data.JobApplicationManager;
import fr.welvatro.ofe.offres.ActivityVocalApplication;
import fr.welvatro.ofe.offres.ContentRun;

import org.json.JSONArray;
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

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ActivityJobDetailTest {
    /**
     * Kept beside the activity so the teardown can drive its lifecycle down to destroy.
     */
    private ActivityController<ActivityOuestFranceEmploi> screen;
    private ActivityOuestFranceEmploi main;

    @BeforeClass
    public static void startStandIns() {
        // Started once for the class; member resets it before each test so requests recorded by an
        // earlier test can never satisfy a later form or request lookup.
        StubServer.start();
    }

    @Before
    public void member() throws Exception {
        // The reset comes before device and member because the login in member is itself a request
        // that later lookups may find.
        StubServer.reset();
        ContentRun.device();
        ContentRun.member();
        // setup runs create, start and resume, so the tabs and search field exist before any test
        // clicks them.
        screen = Robolectric.buildActivity(ActivityOuestFranceEmploi.class).setup();
        main = screen.get();
        // Flushes the posts queued while the screen was set up.
        idle();
    }

    /** Its tabs would otherwise still load the favourites at each later login. */
    @After
    public void closeMainScreen() {
        // The guard skips the lifecycle calls when the activity was already destroyed.
        if (!main.isDestroyed()) {
            screen.pause().stop().destroy();
        }
    }

    /** The detail screen on an offer known by id and title, as a list holds it before its details. */
    private ActivityJobDetail open(int offerId, String title) throws Exception {
        // The single item carries only id and title, so the page must fetch everything else
        // itself; the raw List type is what start takes.
        final List offers = SearchedClassified.parseList(new JSONArray().put(new JSONObject().put("id_annonce", offerId).put("intitule", title)));
        // start only asks main to start an activity, which Robolectric records instead of
        // launching; the next line builds the detail page from that recorded intent.
        ActivityJobDetail.start(main, offers, 0);
        return Robolectric.buildActivity(ActivityJobDetail.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The apply dialog of the page, once the offer's details have come. */
    private static Dialog apply(ActivityJobDetail detail) {
        // The apply button is clicked only after the wait animation is gone, because the dialog's
        // message depends on the loaded offer's application mode.
        await(() -> detail.findViewById(R.id.wait_anim).getVisibility() == View.GONE);
        detail.findViewById(R.id.apply_btn).performClick();
        // Relies on the click showing its dialog synchronously, so the latest dialog is the apply
        // one.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void anOfferTappedInTheResultsOpensOnItsPageWithItsDetails() throws Exception {
        ((EditText) main.findViewById(R.id.edit_quoi)).setText("java");
        // The "java" search is expected to fill the results list with four rows, which the next
        // wait checks.
        main.findViewById(R.id.search_button).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("Offres") != null
                && ((ListView) main.findViewById(R.id.list_container).findViewById(android.R.id.list)).getCount() == 4);
        final ListView results = (ListView) main.findViewById(R.id.list_container).findViewById(android.R.id.list);
        // Tapping position 3 starts nothing, as the assertNull shows, while position 1 starts the
        // page with index 0, one below the row position.
        results.performItemClick(null, 3, 3);
        assertNull(shadowOf(main).getNextStartedActivity());
        results.performItemClick(null, 1, 1);
        final Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(0, intent.getIntExtra("index", -1));

        final ActivityJobDetail detail = Robolectric.buildActivity(ActivityJobDetail.class, intent).setup().get();
        // The title shows at once from the list item; the company needs the loaded details, hence
        // the wait before it.
        assertEquals("Développeur Java", text(detail.findViewById(R.id.header), R.id.title));
        await(() -> detail.findViewById(R.id.wait_anim).getVisibility() == View.GONE);
        assertEquals("Acme Logiciels", text(detail.findViewById(R.id.header), R.id.company));
        // The description is rendered as HTML into the WebView, and the shadow keeps the data of
        // the last loadDataWithBaseURL.
        final String page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("<dt>Référence</dt><dd>R101</dd>"));
        assertTrue(page.contains("Trois ans d'expérience en Java"));

        ((ViewPager) detail.findViewById(R.id.pager)).setCurrentItem(1);
        // Swiping to page 1 makes the page at index 1 post itself as viewed, with id 112.
        await(() -> "112".equals(form("POST", "/mes_annonces_vues", "id_annonce")));
    }

    @Test
    public void aFavouriteAddedOnTheDetailShowsInTheFavouritesTab() throws Exception {
        final ActivityJobDetail detail = open(104, "Chargé de marketing");
        await(() -> detail.findViewById(R.id.wait_anim).getVisibility() == View.GONE);
        detail.findViewById(R.id.favorite_btn).performClick();
        // Waits for the manager to report 104 as a favourite, then checks that the request carried
        // that id.
        await(() -> JobApplicationManager.getInstance().isFavorite(104));
        assertEquals("104", form("POST", "/mes_annonces_favorites", "id_annonce"));

        ((RadioButtonBar) main.findViewById(R.id.homebar)).checkButton(2);
        final List<Integer> favourites = new ArrayList<Integer>();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("Favoris") != null
                && ((ListView) main.findViewById(R.id.list_panel).findViewById(android.R.id.list)).getCount() == 2);
        final ListView list = (ListView) main.findViewById(R.id.list_panel).findViewById(android.R.id.list);
        for (int i = 0; i < list.getCount(); i++) {
            favourites.add(((DetailedOffer) list.getItemAtPosition(i)).offerId);
        }
        // The favourites come in the order 102 then 104.
        assertEquals(List.of(102, 104), favourites);
    }

    @Test
    public void applyingByPhoneRecordsTheApplicationAndCallsTheRecruiter() throws Exception {
        final ActivityJobDetail detail = open(102, "Technicien réseaux");
        final Dialog dialog = apply(detail);
        assertEquals("Appelez le 0298000102 pour postuler", text(dialog.findViewById(android.R.id.content), R.id.text_message));
        dialog.findViewById(R.id.button_yes).performClick();

        // Yes dials the number the dialog showed, through a tel: URI.
        assertEquals("tel:0298000102", shadowOf(detail).getNextStartedActivity().getDataString());
        // A phone application posts type 3, and the manager records the same value as the offer's
        // applied status.
        await(() -> "3".equals(form("POST", "/mes_candidatures", "type_candidature")));
        await(() -> JobApplicationManager.getInstance().getAppliedStatus(102) == 3);
    }

    @Test
    public void applyingByPostShowsTheAddressAndRecordsTheApplication() throws Exception {
        final Dialog dialog = apply(open(109, "Aide-soignant"));
        final String message = text(dialog.findViewById(android.R.id.content), R.id.text_message);
        // The postal address lines are joined with newlines under the heading line.
        assertEquals("Candidature par courrier\nRésidence Les Tilleuls\n8 allée des Tilleuls\n44000 Nantes", message);
        dialog.findViewById(R.id.button_yes).performClick();
        // A postal application posts type 4 and is stored as status 4.
        await(() -> "4".equals(form("POST", "/mes_candidatures", "type_candidature")));
        await(() -> JobApplicationManager.getInstance().getAppliedStatus(109) == 4);
    }

    @Test
    public void applyingOnTheWebKeepsTheOfferInTheFavourites() throws Exception {
        final Dialog dialog = apply(open(104, "Chargé de marketing"));
        dialog.findViewById(R.id.button_yes).performClick();
        await(() -> JobApplicationManager.getInstance().isFavorite(104));
        assertEquals("104", form("POST", "/mes_annonces_favorites", "id_annonce"));
        // A web application adds the offer to the favourites but posts nothing to
        // /mes_candidatures.
        assertNull(request("POST", "/mes_candidatures"));
    }

    @Test
    public void applyingByVoiceOpensTheRecordingScreen() throws Exception {
        final ActivityJobDetail detail = open(101, "Développeur Java");
        apply(detail).findViewById(R.id.button_yes).performClick();
        final Intent vocal = shadowOf(detail).getNextStartedActivity();
        // Voice applications hand over to the recording screen, passing the loaded DetailedOffer
        // as a serializable extra, and also make the offer a favourite.
        assertEquals(ActivityVocalApplication.class.getName(), vocal.getComponent().getClassName());
        assertEquals(Integer.valueOf(101), ((DetailedOffer) vocal.getSerializableExtra("offer")).offerId);
        await(() -> JobApplicationManager.getInstance().isFavorite(101));
    }

    @Test
    public void sharingSendsTheTitleAndTheOfferLink() throws Exception {
        final ActivityJobDetail detail = open(101, "Développeur Java");
        await(() -> detail.findViewById(R.id.wait_anim).getVisibility() == View.GONE);
        detail.findViewById(R.id.share_btn).performClick();
        // Sharing goes through a chooser, whose EXTRA_INTENT extra wraps the actual send intent
        // with the text.
        final Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Développeur Java : http://pages.example/annonce/101", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void anUnknownOfferAnsweringAfterThePageClosedIsLeftUntold() throws Exception {
        // Three offers are listed; 999 is the one the stub server does not know.
        final List offers = SearchedClassified.parseList(new JSONArray().put(new JSONObject().put("id_annonce", 101))
                .put(new JSONObject().put("id_annonce", 102)).put(new JSONObject().put("id_annonce", 999)));
        ActivityJobDetail.start(main, offers, 0);
        final ActivityController<ActivityJobDetail> screen =
                Robolectric.buildActivity(ActivityJobDetail.class, shadowOf(main).getNextStartedActivity()).setup();
        // the page of the unknown offer asks for it as the user swipes on, and the user leaves at once
        ((ViewPager) screen.get().findViewById(R.id.pager)).setCurrentItem(1);
        // The page is destroyed before the answer for offer 999 can arrive.
        screen.pause().stop().destroy();
        // Waits only until the request was sent, not until it was answered.
        await(() -> request("GET", "/annonce/999") != null);
        // The condition never holds, so this just idles the looper for a second while the late
        // answer lands on the destroyed page; the test passes if nothing throws.
        Host.waitFor(() -> false, 1000, Host::idle);
    }

    @Test
    public void anUnknownOfferTellsItIsGoneAndGoesBackToTheSearch() throws Exception {
        final ActivityJobDetail detail = open(999, "Offre retirée");
        // An unknown offer shows a dialog once its details request fails, hence the wait for the
        // dialog to appear.
        await(() -> ShadowDialog.getLatestDialog() != null);
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Cette offre n'est plus disponible", text(dialog.findViewById(android.R.id.content), R.id.text_message));
        dialog.findViewById(R.id.button_yes).performClick();
        // Confirming restarts the main screen and finishes the detail page.
        assertEquals(ActivityOuestFranceEmploi.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }
}
