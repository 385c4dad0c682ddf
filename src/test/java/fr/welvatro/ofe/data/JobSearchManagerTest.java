/*
 * Tests the paged offer search of JobSearchManager. setCriteria sets the search, and loadNextPage
 * and loadFirstPage query the server and report each page to a PagedResultListener, which here
 * appends the page's size, total and page number to pages. The manager is a singleton, so each
 * test sets new criteria first, and StubServer.reset clears the recorded requests so request
 * indices count from this test. With empty criteria the server holds 12 offers, served as 10 and
 * then 2.
 */
package fr.welvatro.ofe.data;

import static fr.welvatro.ofe.Host.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fr.welvatro.ofe.Host;
import fr.welvatro.ofe.api.ApiClient;
import fr.welvatro.ofe.api.model.Place;
import fr.welvatro.ofe.api.model.SavedSearch;

import java.util.ArrayList;
import java.util.List;
import java.util.Observer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/** The offer list's paged search, as the offers tab drives JobSearchManager. */
@RunWith(RobolectricTestRunner.class)
public class JobSearchManagerTest {

    private final JobSearchManager manager = JobSearchManager.getInstance();
    /**
     * Each entry is {page size, total, page number}, in the order the callbacks arrived.
     */
    private final List<int[]> pages = new ArrayList<int[]>();
    private final PagedResultListener listener = new PagedResultListener() {
        public void onPageLoaded(List pageResults, int total, int page) {
            pages.add(new int[] {pageResults.size(), total, page});
        }
    };

    @BeforeClass
    public static void startStandIns() {
        StubServer.start();
    }

    @Before
    public void mobileSession() throws Exception {
        // Each test starts only once the session is CONNECTED_MOBILE.
        await(() -> SessionManager.getInstance().getState() == ConnectionState.CONNECTED_MOBILE);
        StubServer.reset();
    }

    /**
     * Returns only after one more callback has arrived, so each call ends with its page loaded.
     */
    private void nextPage() {
        int before = pages.size();
        manager.loadNextPage(listener);
        await(() -> pages.size() > before);
    }

    @Test
    public void pagesAddUpToTheTotalAndARefreshReloadsThemAll() throws Exception {
        int[] notified = new int[1];
        // The observer stands in for the offers tab and counts how often the manager notifies it.
        Observer offersTab = (o, data) -> notified[0]++;
        manager.addObserver(offersTab);
        manager.setCriteria(new SavedSearch());

        nextPage();
        assertEquals(10, manager.getJobs().size());
        assertEquals(12, manager.getResultCount());
        assertTrue(manager.hasMoreJobs());
        // isFresh turns false once a page has loaded.
        assertFalse(manager.isFresh());
        nextPage();
        assertEquals(12, manager.getJobs().size());
        assertFalse(manager.hasMoreJobs());
        // The second page holds the 2 remaining offers; 10 + 2 = 12 reaches the total, so
        // hasMoreJobs turns false.
        assertEquals(2, pages.get(1)[0]);
        assertEquals(2, pages.get(1)[2]);

        // A refresh after two pages fetches everything already shown in one request. The third
        // /annonces query is page 1 with nombre 20, not 10, and the list keeps its 12 offers.
        manager.loadFirstPage(listener);
        await(() -> pages.size() == 3);
        assertEquals(12, manager.getJobs().size());
        JSONObject refresh = Host.requests("api.jobboard.example", "GET", "/annonces"::equals).getJSONObject(2)
                .getJSONObject("query");
        assertEquals("1", refresh.getString("page"));
        assertEquals("20", refresh.getString("nombre"));
        assertEquals(3, notified[0]);
        manager.deleteObserver(offersTab);
    }

    @Test
    public void aRefreshBeforeAnyPageLoadsTheFirstPage() {
        manager.setCriteria(new SavedSearch());

        // With nothing loaded yet, loadFirstPage fetches an ordinary first page of 10.
        manager.loadFirstPage(listener);
        await(() -> pages.size() == 1);
        assertEquals(10, manager.getJobs().size());
    }

    @Test
    public void newCriteriaRestartTheListAndAreSent() throws Exception {
        manager.setCriteria(new SavedSearch());
        nextPage();
        // The Place comes from ApiClient.getLocations, so its id and label are the ones the server
        // knows.
        Place rennes = (Place) ApiClient.getInstance().getLocations("rennes").get(0);

        manager.setCriteria(new SavedSearch("java", rennes));
        // New criteria empty the list and mark it fresh before any request is sent.
        assertTrue(manager.isFresh());
        assertEquals(0, manager.getJobs().size());
        nextPage();

        // Index 1 is this test's second /annonces call, since index 0 was the empty search. It
        // carries the keyword and the place id.
        JSONObject query = Host.requests("api.jobboard.example", "GET", "/annonces"::equals).getJSONObject(1)
                .getJSONObject("query");
        assertEquals("java", query.getString("mot_cle"));
        assertEquals("35238", query.getString("id_lieu"));
        // The java-in-Rennes search fits in one page, so the loaded count equals the result count.
        assertEquals(manager.getResultCount(), manager.getJobs().size());
        assertEquals("java, Rennes", manager.getCriteria().getTitle());
    }
}
